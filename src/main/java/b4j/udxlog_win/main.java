package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;

/**
 * Start module: starts JavaFX, the modules and the pages, and holds the pages, the localizer and
 * the path separator shared by all modules.
 */
public class main {
	public static main mostCurrent = new main();
	public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.main", null);

	static {
		ba.loadHtSubs(main.class);
	}

	public static Class<?> getObject() {
		return main.class;
	}

	public static Common __c = null;
	public static Form _mainform = null;
	public static String _systrenner = "";
	public static localizator _loc = null;
	public static setuppage _setuppage = null;
	public static logview _page_logview = null;
	public static osm_karte _page_osm_karte = null;
	public static streckenprofil _page_streckenprofil = null;
	public static tablogfilter _page_logfilter = null;
	public static exportpage _page_export = null;
	public static String _ftilteserver = "";

	public static void main(String[] args) {
		javafx.application.Platform.startup(() -> {
			try {
				_mainform = new Form();
				_mainform.Initialize("MainForm", 800, 500);
				_appstart(_mainform, args);
			} catch (Exception e) {
				Common.logError("AppStart", e);
				javafx.application.Platform.exit();
			}
		});
	}

	public static String _process_globals() throws Exception {
		_systrenner = "";
		_ftilteserver = "";
		return "";
	}

	/**
	 * The start order matters: the setup page and its settings store come first (starter and the
	 * map page read its keys), then the data folder paths, the strings, the other pages and the
	 * lists. The map and profile pages are created at once, not shown: loc_service clears them.
	 */
	public static String _appstart(Form _form1, String[] _args) throws Exception {
		_mainform = _form1;
		_process_globals();
		starter._process_globals();
		setup._process_globals();
		servicemodul._process_globals();
		service_zusatz_info._process_globals();
		get_gma_refs._process_globals();
		gpx_service._process_globals();
		karte._process_globals();
		loc_service._process_globals();
		_systrenner = java.io.File.separator;
		DateTime.setDateFormat("dd.MM.yyyy");
		b4xpages._getmanager()._initialize(_mainform);
		_setuppage = new setuppage();
		_setuppage._initialize(ba);
		b4xpages._addpageandcreate("Setup Page", _setuppage);
		starter._pfad_service = _setuppage._kvs._fold;
		starter._pfad_karten = starter._pfad_service + _systrenner + "Karten";
		starter._liste_gma_pos = starter._pfad_service;
		starter._liste_gma_ar_trenner = ";";
		if (File.Exists(starter._pfad_service, "WindowPos.udx")) {
			starter._windowposm = File.ReadMap(starter._pfad_service, "WindowPos.udx");
		} else {
			starter._windowposm.Initialize();
		}
		_loc = new localizator();
		_loc._initialize(ba, File.getDirAssets(), "strings.txt");
		b4xpages._addpage("MainPage", new b4xmainpage()._initialize(ba));
		_page_logview = new logview();
		b4xpages._addpage("LogView", _page_logview._initialize(ba));
		_page_logfilter = new tablogfilter();
		b4xpages._addpage("LogFilter", _page_logfilter._initialize(ba));
		_page_osm_karte = new osm_karte();
		b4xpages._addpageandcreate("OSM_Karte", _page_osm_karte._initialize(ba));
		_page_streckenprofil = new streckenprofil();
		b4xpages._addpageandcreate("StreckenProfil", _page_streckenprofil._initialize(ba));
		_page_export = new exportpage();
		b4xpages._addpage("Export Page", _page_export._initialize(ba));
		// imported summit locators are kept in the data folder; the first start copies the bundled list
		if (File.Exists(starter._liste_gma_pos, "gma_locator.txt") == false) {
			File.Copy(File.getDirAssets(), "gma_locator.txt", starter._liste_gma_pos, "gma_locator.txt");
		}
		starter._modemaps_init();
		// a list that can't be read is logged; the main window still comes up so the setup can be changed
		try {
			starter._start_genlisten();
		} catch (Exception e) {
			Common.logError("start_GenListen", e);
		}
		gpx_service._service_create();
		get_gma_refs._service_create();
		_mainform.Show();
		return "";
	}

	/** Failure of gpx_service's download (it reports here): handed on to the setup page. */
	public static String _gpx_service_fin(boolean _success, String _text) throws Exception {
		_setuppage._gpx_service_fin(_success, _text);
		return "";
	}

	/**
	 * Answer of service_zusatz_info._get_z_info, shown in the main page's info field: "-" means
	 * no entry (empty field), "" a failed lookup (nothing shown, logged).
	 */
	public static String _get_z_info_fin(String _value) throws Exception {
		if (_value.equals("")) {
			Common.LogImpl("", "get_Z_Info_Fin: Abfrage fehlgeschlagen", 0);
		}
		b4xpages._mainpage()._txt_info.setText(_value.equals("-") ? "" : _value);
		return "";
	}
}
