package b4j.udxlog_win;

/**
 * Log check module: only linked from the other modules here.
 */
public class logcheck {
}
