package b4j.udxlog_win;

/**
 * Start module: holds the pages, the localizer and the path separator shared by all modules.
 */
public class main {
public static String _systrenner = "";
public static localizator _loc = null;
public static setuppage _setuppage = null;
public static logview _page_logview = null;
public static osm_karte _page_osm_karte = null;
public static streckenprofil _page_streckenprofil = null;
public static String _ftilteserver = "";
public static Class<?> getObject() {
    return main.class;
}
}
