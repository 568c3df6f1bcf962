package b4j.udxlog_win;

/**
 * DXCC module: only linked from the other modules here.
 */
public class dxcc_modul {
}
