package b4j.udxlog_win;

/**
 * Log merge module: only linked from the other modules here.
 */
public class merge_service {
}
