package b4j.udxlog_win;

/**
 * GPX module: only linked from the other modules here.
 */
public class gpx_modul {
}
