/*
 * Declares the setup module's shared state: the JavaFX object, a flag and error text for saving
 * through kvs, and a sort setting for the log view.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

/**
 * Holds only settings globals and links to the other modules; its only sub is _process_globals.
 */
public class setup {
	public static setup mostCurrent = new setup();
	public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.setup", null);

	static {
		ba.loadHtSubs(setup.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.setup", ba);
		}
	}
	
    public static Class<?> getObject() {
		return setup.class;
	}

	@SuppressWarnings("unused")
	public static String _process_globals() throws Exception {
        _fx = new anywheresoftware.b4j.objects.JFX();
        // Starts false and the error text starts empty; other modules can read both as static
        // fields.
        _kvs_save = false;
        _kvs_save_err = "";
        _varsetup3_sortlogview = "";
        return "";
    }

	public static anywheresoftware.b4a.keywords.Common __c = null;
	public static anywheresoftware.b4j.objects.JFX _fx = null;
	public static boolean _kvs_save = false;
	public static String _kvs_save_err = "";
	/**
	 * Empty by default; it has no value here until another module sets it.
	 */
	public static String _varsetup3_sortlogview = "";
	public static b4j.example.cssutils _cssutils = null;
	public static b4j.example.dateutils _dateutils = null;
	public static b4j.udxlog_win.main _main = null;
	public static b4j.udxlog_win.servicemodul _servicemodul = null;
	public static b4j.udxlog_win.dbutils _dbutils = null;
	public static b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
	public static b4j.udxlog_win.starter _starter = null;
	public static b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
	public static b4j.udxlog_win.comaputilities _comaputilities = null;
	public static b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
	public static b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
	public static b4j.udxlog_win.gpx_modul _gpx_modul = null;
	public static b4j.udxlog_win.gpx_service _gpx_service = null;
	public static b4j.udxlog_win.karte _karte = null;
	public static b4j.udxlog_win.loc_service _loc_service = null;
	public static b4j.udxlog_win.logcheck _logcheck = null;
	public static b4j.udxlog_win.merge_service _merge_service = null;
	public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
	public static b4j.udxlog_win.b4xpages _b4xpages = null;
	public static b4j.udxlog_win.httputils2service _httputils2service = null;
	public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
}
