package b4j.udxlog_win;

/**
 * eQSL upload module: only linked from the other modules here.
 */
public class eqsl_upload {
}
