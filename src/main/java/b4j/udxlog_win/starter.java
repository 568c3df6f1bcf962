/*
 * Keeps the logger's shared state in static fields and fills it at start-up: window geometry maps,
 * call-sign and reference prefix lists, lookup maps, SQLite handles, log column names, a character
 * replacement table and the HTML text of two map pages. _process_globals must run first, because
 * it creates the collection and SQL objects that the other methods later call Initialize, Put,
 * ReadList or ExecNonQuery on; before it runs those fields are null. _start_genlisten then loads
 * asset files and setup-chosen files into the lists, runs _callliste by name to rebuild the call
 * list from calls.db, copies the localized log header into _colnamealias and builds _mreplace. The
 * window helpers write form geometry into _windowposm and the file WindowPos.udx, and
 * _setformfrommap applies stored geometry and pulls the window onto a connected screen.
 * _modemaps_init stands apart and refills the three mode maps whenever it is called.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

/**
 * Module made only of static state and static methods; the single instance in mostCurrent and the
 * BA object connect it to the B4J runtime for events, recorded exceptions and calls by name.
 */
public class starter {
    /**
     * Single instance of the module; the methods here are all static and do not read it.
     */
    public static starter mostCurrent = new starter();
    /**
     * Runtime context built from this package and class name; the catch blocks record exceptions
     * on it with setLastException, LastException reads them back, and CallSubNew uses it to run
     * _callliste by name.
     */
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.starter", null);

    static {
        // Loads the subs of this class into ba's lookup table, which the name-based CallSubNew
        // call for "CallListe" relies on; without this step that name would have nothing to
        // resolve to.
        ba.loadHtSubs(starter.class);
        // Only when ba's runtime class name ends in ShellBA are the SHELL and CREATE events
        // raised, CREATE carrying this class's full name and ba itself; in every other case the
        // static block does no more than load the subs.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.starter", ba);
        }
    }

    public static Common __c = null;
    /**
     * JavaFX helper created in _process_globals; _setformfrommap walks its list of screens to
     * check that a restored window lies on a connected screen.
     */
    public static JFX _fx = null;
    public static bctoast _toast = null;
    /**
     * Window geometry of every saved form, keyed as the target name with spaces turned into
     * underscores plus one of _iconified, _left, _top, _width or _height, for example
     * "main_page_left"; each save writes the whole map to WindowPos.udx in _pfad_service.
     */
    public static Map _windowposm = null;
    public static Map _windowposd = null;
    /**
     * Create statement for the log table: an autoincrement id followed by fourteen named columns,
     * which appear in the same order in _colname.
     */
    public static String _tablegenquery = "";
    /**
     * Lowercase two-letter call prefixes, filled with a fixed set in _start_genlisten.
     */
    public static List _varprefixlist = null;
    /**
     * Reference prefix groups named after the literal tags "1", "2", "3", "2_a", "2_b", "3_a" and
     * "3_b"; _start_genlisten fills each from the lines of gma_references.txt carrying that tag,
     * or from the built-in backup sets when the file cannot be read.
     */
    public static List _varrefprefix_1 = null;
    public static List _varrefprefix_2 = null;
    public static List _varrefprefix_3 = null;
    public static List _varrefprefix_2_a = null;
    public static List _varrefprefix_2_b = null;
    public static List _varrefprefix_3_a = null;
    public static List _varrefprefix_3_b = null;
    /**
     * Map read from gma_locator.txt in the directory held by _liste_gma_pos; it stays an empty
     * initialized map when that read fails.
     */
    public static Map _liste_gma = null;
    /**
     * Directory argument of the gma_locator.txt read; it is an empty string after _process_globals
     * and this class never assigns it.
     */
    public static String _liste_gma_pos = "";
    public static List _liste_gma_ar = null;
    public static String _liste_gma_ar_trenner = "";
    /**
     * Map read from the asset assoz_sota.txt; empty when that read fails.
     */
    public static Map _sota_assoz = null;
    /**
     * Lines of bergliste.txt from the assets or from the external Listen folder, with a leading
     * version line removed.
     */
    public static List _liste_berge = null;
    /**
     * Call list whose source follows the Setup_Pos_CallListe key in _callliste: an external file,
     * the rows of calls.db, or the asset file.
     */
    public static List _liste2 = null;
    /**
     * Holds "Bergliste, Vers. " plus the rest of the first list line when that line contains '#',
     * otherwise a single space.
     */
    public static String _vers_bergliste = "";
    /**
     * Fixed three-letter codes loaded in _start_genlisten.
     */
    public static List _varcotadllist = null;
    /**
     * Seven two-letter codes loaded in _start_genlisten; _variotalist_2 holds the same codes in
     * the same order with '-' appended, so index i of one list matches index i of the other.
     */
    public static List _variotalist = null;
    public static List _variotalist_2 = null;
    /**
     * Fixed four-letter codes, all starting with "TP", set in _start_genlisten.
     */
    public static List _vartplist = null;
    /**
     * Map read from the asset countryassoz.txt; empty when that read fails.
     */
    public static Map _varcountryassoz = null;
    /**
     * Per-call maps, each replaced in _start_genlisten by the result of
     * _service_zusatz_info._readmapnamen for the key "Name", "Locator" or "QSL".
     */
    public static Map _callname = null;
    public static Map _callloc = null;
    public static Map _callqsl = null;
    public static String _varfilter = "";
    public static String _varfilterold = "";
    /**
     * Second SQL object, created in _process_globals and never opened in this class.
     */
    public static SQL _sql_t = null;
    public static String _sql_t_datei = "";
    /**
     * Folder paths, empty strings after _process_globals and never assigned in this class;
     * _pfad_service is the folder where calls.db and WindowPos.udx are read and written, so it
     * must hold a usable path before _callliste or a window save runs.
     */
    public static String _pfad_syslog = "";
    public static String _pfad_service = "";
    public static String _pfad_karten = "";
    /**
     * Progress dialog flags; this class only sets them to false in _process_globals.
     */
    public static boolean _progdialogspin_run = false;
    public static boolean _progdialogalt_run = false;
    public static boolean _progdialogbar_run = false;
    /**
     * Date separator and the positions of day, month and year; empty and zero after
     * _process_globals, and never assigned in this class.
     */
    public static String _vardatumtrenn = "";
    public static byte _vardatumposd = 0;
    public static byte _vardatumposm = 0;
    public static byte _vardatumposy = 0;
    /**
     * Localized column titles, eleven slots filled from the ';'-separated header text in
     * _start_genlisten; slots past the header's last field keep their empty string.
     */
    public static String[] _colnamealias = null;
    /**
     * Log column names by index, fifteen slots; index 10 stays an empty string while 0 to 9 and 11
     * to 14 hold the names used in the log table.
     */
    public static String[] _colname = null;
    /**
     * Table from single characters to ASCII replacement text, built at the end of
     * _start_genlisten.
     */
    public static Map _mreplace = null;
    /**
     * Pieces of two map pages; the OpenLayers page is joined as _karte_html_grund, then the
     * caller's features and center, then _karte_html_ende_1 and _karte_html_ende_2, and the
     * Leaflet page as _karte_html_leaflet_head, then the caller's band data, then
     * _karte_html_leaflet.
     */
    public static String _karte_html_grund = "";
    public static String _karte_html_ende_1 = "";
    public static String _karte_html_ende_2 = "";
    public static String _karte_html_leaflet_head = "";
    public static String _karte_html_leaflet = "";
    /**
     * Connection to calls.db; _callliste opens it and closes it again before returning.
     */
    public static SQL _sql_calls = null;
    /**
     * Mode lookup maps that _modemaps_init initializes and fills; _data_edi and _data_cbr are only
     * created in _process_globals.
     */
    public static Map _mode_map = null;
    public static Map _mode_cbr = null;
    public static Map _mode_edi = null;
    public static Map _data_edi = null;
    public static Map _data_cbr = null;
    public static cssutils _cssutils = null;
    public static dateutils _dateutils = null;
    public static b4j.udxlog_win.main _main = null;
    public static b4j.udxlog_win.servicemodul _servicemodul = null;
    public static b4j.udxlog_win.dbutils _dbutils = null;
    public static b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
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
    public static b4j.udxlog_win.setup _setup = null;
    public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
    public static b4j.udxlog_win.b4xpages _b4xpages = null;
    public static b4j.udxlog_win.httputils2service _httputils2service = null;
    public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
	public static String _band = "";

	/**
	 * Returns the class itself, which CallSubNew needs as the target when it runs _callliste by
	 * name on this static module.
	 */
	public static Class<?> getObject() {
		return starter.class;
	}

/**
 * Rebuilds calls.db in _pfad_service and loads _liste2. An existing database is pruned, a missing
 * one is created and seeded from the asset callliste.txt, and then the list source follows the
 * setup key Setup_Pos_CallListe. The connection is closed before returning, so any later use of
 * _sql_calls must open it again.
 */
public static String  _callliste() throws Exception{
// One timestamp shared by every row seeded into a new database.
long _versiondatum = 0L;
// Loop index and current line of the seed file.
int _ri = 0;
String _rii = "";
anywheresoftware.b4a.objects.collections.List _l = null;
// Cursor over the Auto query result.
SQL.ResultSetWrapper _r = null;
// set only while the automatic list is loaded; a failure then falls back to the internal list
boolean _autoliste = false;
anywheresoftware.b4a.keywords.Common.LogImpl("829097985","=== Lade Call Liste ===",0);
// Only a database that did not exist yet is seeded; an existing one is only pruned.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_pfad_service,"calls.db")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("829097988","=C== Existiert, Counter begrenzen und alte Löschen",0);
// Opened without the create flag, since the file is already known to exist.
_sql_calls.InitializeSQLite(_pfad_service,"calls.db",anywheresoftware.b4a.keywords.Common.False);
// Caps Counter at 10, so a call with Counter 37 drops to 10; the delete after it removes rows
// whose LastHeard lies before now minus 86400000L*380L = 32,832,000,000 ms, a product that would
// overflow an int without the long literals, and keeps every row with DontDelete = 1.
_sql_calls.ExecNonQuery("UPDATE Calls SET Counter = 10 WHERE Counter > 10");
// drop calls not heard within 380 days unless they are protected
_sql_calls.ExecNonQuery("DELETE FROM Calls WHERE LastHeard < "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",DateTime.getNow()-(86400000L*380L))+" AND DontDelete <> 1");
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("829097993","=C== Wird angelegt",0);
// The create flag is true here, so SQLite makes the file.
_sql_calls.InitializeSQLite(_pfad_service,"calls.db",anywheresoftware.b4a.keywords.Common.True);
// Call is the primary key, giving one row per call; the seeding below depends on that through
// INSERT OR REPLACE.
_sql_calls.ExecNonQuery("CREATE TABLE IF NOT EXISTS Calls (Call TEXT PRIMARY KEY,LastHeard INTEGER, Counter INTEGER, DontDelete INTEGER)");
// Seed data comes from the asset copy of callliste.txt, not from the external file.
_l = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"callliste.txt");
// Seeded rows get the current time as LastHeard, so they pass the 380-day prune of later starts
// for that long after the database is created.
_versiondatum = DateTime.getNow();
anywheresoftware.b4a.keywords.Common.LogImpl("829097999",BA.NumberToString(_versiondatum),0);
{
final int step10 = 1;
// Inclusive bound of size minus one; an empty file gives -1 and the loop body never runs.
final int limit10 = _l.getSize()-1;
_ri = 0 ;
for (;_ri <= limit10 ;_ri = _ri + step10 ) {
// Raw line as text; it is trimmed both for the empty test and for the insert.
_rii = BA.ObjectToString(_l.Get(_ri));
// Blank and whitespace-only lines are skipped, so they never become a call with an empty name.
if ((_rii.trim().length()>0)) { 
// Seeded with Counter 5 and DontDelete 0; 5 meets the Counter >= 5 test of the Auto list, so every
// seeded call appears there, and a call listed twice in the file ends up as a single row.
_sql_calls.ExecNonQuery2("INSERT OR REPLACE INTO Calls VALUES (?, ?, 5, 0)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_rii.trim(),_versiondatum}));
 };
 }
};
 };
// Starts _liste2 empty; the Extern and default branches then replace the object with the list read
// from file, and the Auto branch adds to it.
_liste2.Initialize();
// The key is read with the default "Intern"; "Extern" maps to case 0, "Auto" to case 1, and any
// other value, "Intern" included, falls into the default branch.
try { switch (BA.switchObjectToInt(_main._setuppage._kvs._setupkey.GetDefault("Setup_Pos_CallListe","Intern"),"Extern","Auto")) {
case 0: {
anywheresoftware.b4a.keywords.Common.LogImpl("829098017","=C== Lade exteren Call Liste",0);
// External list location: the log folder, the system separator, then the Listen folder holding
// callliste.txt.
_liste2 = anywheresoftware.b4a.keywords.Common.File.ReadList(_main._setuppage._varlogpfad+_main._systrenner+"Listen","callliste.txt");
 break; }
case 1: {
anywheresoftware.b4a.keywords.Common.LogImpl("829098020","=C== Auto Liste laden....",0);
_autoliste = true;
// Counters are seeded at 5 and capped at 10 at each start, so this selects calls whose Counter
// lies from 5 to 10.
_r = _sql_calls.ExecQuery("SELECT Call FROM Calls WHERE Counter >=5");
while (_r.NextRow()) {
// Column 0 is Call, the only column selected.
_liste2.Add(_r.GetString2(0));
 }
;
// Logs how many calls passed the threshold.
anywheresoftware.b4a.keywords.Common.LogImpl("829098027","=C== Anzahl: "+BA.NumberToString(_liste2.getSize()),0);
 break; }
default: {
anywheresoftware.b4a.keywords.Common.LogImpl("829098029","=C== Lade Interne Call Liste",0);
// "Intern" and every unrecognized setting load the asset callliste.txt.
_liste2 = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"callliste.txt");
 break; }
}
;
 } 
       catch (Exception e54) {
			// Records the exception on ba before logging.
			ba.setLastException(e54);
// The log text names other lists, but it is printed for any failure in this block.
anywheresoftware.b4a.keywords.Common.LogImpl("829098033","Fehler beim Einlesen der Call Liste_Berge, File.Exists erkennt es nicht, daher SOTA_assoz",0);
// An Extern or default-branch failure does not reload anything, so _liste2 remains the empty list
// initialized above.
if (_autoliste) { 
anywheresoftware.b4a.keywords.Common.LogImpl("829098035","Lade Interne Call Liste",0);
_liste2 = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"callliste.txt");
 };
 };
// Reached after every branch and after the catch, so the connection is closed on each of those
// paths.
_sql_calls.Close();
return "";
}
/**
 * Saves one form's geometry into _windowposm and rewrites WindowPos.udx. The iconified flag is
 * stored on every call, position and size only when the window is not minimized.
 */
public static String  _formtomap_save(anywheresoftware.b4j.objects.Form _form,String _target) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("828901378","Write Window Pos nach: "+_pfad_service,0);
anywheresoftware.b4a.keywords.Common.LogImpl("828901379","Target: : "+_target,0);
// Wraps the form as a JavaObject to reach its field named stage, the JavaFX window behind the
// form.
anywheresoftware.b4j.object.JavaObject _jo2 = AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _form);
// isIconified is the stage's minimized state.
final boolean _iconified = BA.ObjectToBoolean(_jo2.GetFieldJO("stage").RunMethod("isIconified",(Object[]) (anywheresoftware.b4a.keywords.Common.Null)));
// Keys replace spaces in the target, so target "log page" stores "log_page_iconified";
// _setformfrommap reads keys with the target unchanged, so a target with spaces must be passed
// there in its underscore form.
_windowposm.Put(_target.replace(" ","_")+"_iconified",_iconified);
// a minimized window keeps its last stored position
if (_iconified==anywheresoftware.b4a.keywords.Common.False) { 
// Position and size come from the form wrapper as numbers, the same quantities that
// _setformfrommap later writes back.
_windowposm.Put(_target.replace(" ","_")+"_left",_form.getWindowLeft());
_windowposm.Put(_target.replace(" ","_")+"_top",_form.getWindowTop());
_windowposm.Put(_target.replace(" ","_")+"_width",_form.getWindowWidth());
_windowposm.Put(_target.replace(" ","_")+"_height",_form.getWindowHeight());
 };
// Logs the whole map, entries of all targets included.
anywheresoftware.b4a.keywords.Common.LogImpl("828901397",BA.ObjectToString(_windowposm),0);
// The full map is rewritten on each call, keeping the entries of every other target saved so far.
anywheresoftware.b4a.keywords.Common.File.WriteMap(_pfad_service,"WindowPos.udx",_windowposm);
return "";
}
/**
 * Stores given geometry for a target, always with iconified false, and rewrites WindowPos.udx. The
 * parameters come in the order left, top, height, width, which differs from the order in which the
 * keys are written.
 */
public static String  _formtomap_save2(double _left,double _top,double _height,double _width,String _target) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("828966914","Write Window Pos 2 nach: "+_pfad_service,0);
// Same key scheme as _formtomap_save, spaces in the target turned into underscores.
_windowposm.Put(_target.replace(" ","_")+"_iconified",anywheresoftware.b4a.keywords.Common.False);
_windowposm.Put(_target.replace(" ","_")+"_left",_left);
_windowposm.Put(_target.replace(" ","_")+"_top",_top);
_windowposm.Put(_target.replace(" ","_")+"_width",_width);
_windowposm.Put(_target.replace(" ","_")+"_height",_height);
anywheresoftware.b4a.keywords.Common.LogImpl("828966928",BA.ObjectToString(_windowposm),0);
anywheresoftware.b4a.keywords.Common.File.WriteMap(_pfad_service,"WindowPos.udx",_windowposm);
return "";
}
/**
 * Puts the form's stage into full-screen mode through its stage field; this is full screen rather
 * than a maximized window, and nothing in this class switches it back.
 */
public static String  _maximizeform(anywheresoftware.b4j.objects.Form _form) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _form);
_jo.GetFieldJO("stage").RunMethod("setFullScreen",new Object[]{anywheresoftware.b4a.keywords.Common.True});
return "";
}
/**
 * Fills the three mode maps; each Initialize clears earlier entries, so repeated calls give the
 * same contents. Mode keys are upper case, so a lookup with "ssb" finds no entry.
 */
public static String  _modemaps_init() throws Exception{
// AM, FM and SSB share value 1.
_mode_map.Initialize();
_mode_map.Put("AM",1);
_mode_map.Put("FM",1);
_mode_map.Put("SSB",1);
// CW, RTTY and SSTV share value 2.
_mode_map.Put("CW",2);
_mode_map.Put("RTTY",2);
_mode_map.Put("SSTV",2);
_mode_cbr.Initialize();
// AM and SSB both give "PH"; RTTY gives "RY" and SSTV "DG".
_mode_cbr.Put("AM","PH");
_mode_cbr.Put("FM","FM");
_mode_cbr.Put("SSB","PH");
_mode_cbr.Put("CW","CW");
_mode_cbr.Put("RTTY","RY");
_mode_cbr.Put("SSTV","DG");
_mode_edi.Initialize();
// Each mode gets its own number here; no key receives 3 or 4.
_mode_edi.Put("SSB",1);
_mode_edi.Put("CW",2);
_mode_edi.Put("AM",5);
_mode_edi.Put("FM",6);
_mode_edi.Put("RTTY",7);
_mode_edi.Put("SSTV",8);
// ATV appears only in this map, so looking it up in _mode_map or _mode_cbr finds nothing.
_mode_edi.Put("ATV",9);
return "";
}
/**
 * Creates the shared objects and sets all constant strings; it must run before every other method
 * here, because they call methods on these fields, which are null until it runs.
 */
public static String  _process_globals() throws Exception{
// JavaFX helper used for the screen list in _setformfrommap.
_fx = new anywheresoftware.b4j.objects.JFX();
_toast = new b4j.udxlog_win.bctoast();
// Window geometry map saved and read by the window helpers.
_windowposm = new anywheresoftware.b4a.objects.collections.Map();
_windowposd = new anywheresoftware.b4a.objects.collections.Map();
// Log table definition; its column order matches _colname.
_tablegenquery = "CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, Datum TEXT, Zeit TEXT, Call TEXT, Send TEXT, Recive TEXT,Band TEXT, Mode TEXT, vomBerg TEXT, zumBerg TEXT, Kommentar TEXT,GMA_Upload TEXT, QSL_SND TEXT, QSL_SND_Date TEXT, QSL_RCV TEXT)";
// One list per prefix group, initialized and filled in _start_genlisten.
_varprefixlist = new anywheresoftware.b4a.objects.collections.List();
_varrefprefix_1 = new anywheresoftware.b4a.objects.collections.List();
_varrefprefix_2 = new anywheresoftware.b4a.objects.collections.List();
_varrefprefix_3 = new anywheresoftware.b4a.objects.collections.List();
_varrefprefix_2_a = new anywheresoftware.b4a.objects.collections.List();
_varrefprefix_2_b = new anywheresoftware.b4a.objects.collections.List();
_varrefprefix_3_a = new anywheresoftware.b4a.objects.collections.List();
_varrefprefix_3_b = new anywheresoftware.b4a.objects.collections.List();
_liste_gma = new anywheresoftware.b4a.objects.collections.Map();
_liste_gma_pos = "";
_liste_gma_ar = new anywheresoftware.b4a.objects.collections.List();
_liste_gma_ar_trenner = "";
_sota_assoz = new anywheresoftware.b4a.objects.collections.Map();
_liste_berge = new anywheresoftware.b4a.objects.collections.List();
_liste2 = new anywheresoftware.b4a.objects.collections.List();
_vers_bergliste = "";
_varcotadllist = new anywheresoftware.b4a.objects.collections.List();
_variotalist = new anywheresoftware.b4a.objects.collections.List();
// continent list with trailing '-'
_variotalist_2 = new anywheresoftware.b4a.objects.collections.List();
_vartplist = new anywheresoftware.b4a.objects.collections.List();
_varcountryassoz = new anywheresoftware.b4a.objects.collections.Map();
_callname = new anywheresoftware.b4a.objects.collections.Map();
_callloc = new anywheresoftware.b4a.objects.collections.Map();
_callqsl = new anywheresoftware.b4a.objects.collections.Map();
_varfilter = "";
_varfilterold = "";
// SQL object for _sql_t.
_sql_t = new SQL();
_sql_t_datei = "";
_pfad_syslog = "";
_pfad_service = "";
_pfad_karten = "";
_progdialogspin_run = anywheresoftware.b4a.keywords.Common.False;
_progdialogalt_run = anywheresoftware.b4a.keywords.Common.False;
_progdialogbar_run = anywheresoftware.b4a.keywords.Common.False;
_vardatumtrenn = "";
_vardatumposd = 0;
_vardatumposm = 0;
_vardatumposy = 0;
// Arrays.fill makes every slot an empty string rather than null, so string use of an untouched
// slot does not fail.
_colnamealias = new String[11];
java.util.Arrays.fill(_colnamealias,"");
// Same fill for the fifteen column name slots.
_colname = new String[15];
java.util.Arrays.fill(_colname,"");
_colname[0] = "Datum";
_colname[1] = "Zeit";
_colname[2] = "Call";
_colname[3] = "Send";
_colname[4] = "Recive";
_colname[5] = "Band";
_colname[6] = "Mode";
_colname[7] = "vomBerg";
_colname[8] = "zumBerg";
_colname[9] = "Kommentar";
// Index 10 is skipped, so _colname[10] keeps the empty string from the fill.
_colname[11] = "GMA_Upload";
_colname[12] = "QSL_SND";
_colname[13] = "QSL_SND_Date";
_colname[14] = "QSL_RCV";
_mreplace = new anywheresoftware.b4a.objects.collections.Map();
// Opening of an OpenLayers page: it loads the library and defines init() with a Mercator map, an
// OpenStreetMap layer and a vector layer titled "Berge", then declares pin style objects. The text
// stops inside init(), so the caller's features must follow, and _karte_html_ende_1 and
// _karte_html_ende_2 complete the function and the page.
_karte_html_grund = "\n"+
"<!DOCTYPE html>\n"+
"<html>\n"+
"<head>\n"+
"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n"+
"<title>Erstellt mit UDXLog</title>\n"+
"\n"+
"<script type=\"text/javascript\"\n"+
"   src=\"https://mapassets.example/OpenLayers/OpenLayers.js\"></script>\n"+
"\n"+
"<script type=\"text/javascript\">\n"+
"  PROJECTION_4326 = new OpenLayers.Projection(\"EPSG:4326\");\n"+
"  PROJECTION_MERC = new OpenLayers.Projection(\"EPSG:900913\");\n"+
"\n"+
"  function init() {\n"+
"     map = new OpenLayers.Map(\"map\", {\n"+
"      controls : [ new OpenLayers.Control.PanZoomBar(),\n"+
"        new OpenLayers.Control.Navigation(),\n"+
"        new OpenLayers.Control.LayerSwitcher(),\n"+
"        new OpenLayers.Control.MousePosition(),\n"+
"        new OpenLayers.Control.Attribution()],\n"+
"      maxExtent : new OpenLayers.Bounds(-20037508.34, -20037508.34, 20037508.34, 20037508.34),\n"+
"      numZoomLevels : 18,\n"+
"      maxResolution : 156543,\n"+
"      units : 'm',\n"+
"      projection : PROJECTION_MERC,\n"+
"      displayProjection : PROJECTION_4326\n"+
"    });\n"+
"\n"+
"    // OSM Layer\n"+
"    var osmLayer = new OpenLayers.Layer.OSM(\"OpenStreetMap\");\n"+
"    map.addLayer(osmLayer);\n"+
"\n"+
"    \n"+
"    // Vector Layer\n"+
"    var VectorLayer = new OpenLayers.Layer.Vector(\"Berge\");\n"+
"    map.addLayer(VectorLayer);\n"+
"\n"+
"\tvar b_b = {externalGraphic: 'https://www.cqgma.org/pins/b_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar y_b = {externalGraphic: 'https://www.cqgma.org/pins/y_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar r_b = {externalGraphic: 'https://www.cqgma.org/pins/r_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar g_b = {externalGraphic: 'https://www.cqgma.org/pins/g_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar b_y = {externalGraphic: 'https://www.cqgma.org/pins/b_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar y_y = {externalGraphic: 'https://www.cqgma.org/pins/y_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar r_y = {externalGraphic: 'https://www.cqgma.org/pins/r_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar g_y = {externalGraphic: 'https://www.cqgma.org/pins/g_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar b_r = {externalGraphic: 'https://www.cqgma.org/pins/b_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar y_r = {externalGraphic: 'https://www.cqgma.org/pins/y_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar r_r = {externalGraphic: 'https://www.cqgma.org/pins/r_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar g_r = {externalGraphic: 'https://www.cqgma.org/pins/g_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar b_g = {externalGraphic: 'https://www.cqgma.org/pins/b_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar y_g = {externalGraphic: 'https://www.cqgma.org/pins/y_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar r_g = {externalGraphic: 'https://www.cqgma.org/pins/r_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar g_g = {externalGraphic: 'https://www.cqgma.org/pins/g_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\n"+
"\tvar icon0 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/green-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar icon1 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/red-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar icon2 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/yellow-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar icon3 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/blue-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar icon4 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/purple-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\n"+
"";
// Continues init(): adds a select control on VectorLayer and wires its select and unselect events
// to onFeatureSelect and onFeatureUnselect, which only _karte_html_ende_2 defines, so that piece
// must follow this one.
_karte_html_ende_1 = "\n"+
"\t\t\n"+
"    // Interaction; not needed for initial display.\n"+
"    selectControl = new OpenLayers.Control.SelectFeature(VectorLayer);\n"+
"    map.addControl(selectControl);\n"+
"    selectControl.activate();\n"+
"\n"+
"    VectorLayer.events.on({\n"+
"\t'featureselected' : onFeatureSelect,\n"+
"\t'featureunselected' : onFeatureUnselect\n"+
"    });\n"+
"";
// Ends init() by projecting the variable center from EPSG:4326 to the Mercator projection and
// centering at zoom 8; none of the three pieces declares center, so the caller's text before this
// piece must. It then defines popup handlers that show a feature's title and description
// attributes, full-size map styling, and a body whose onload runs init().
_karte_html_ende_2 = "\n"+
"    var centerAsMerc = center.transform(PROJECTION_4326, PROJECTION_MERC);\n"+
"    map.setCenter(centerAsMerc, 8);\n"+
"  }\n"+
"\n"+
"  // code of: http://docs.openlayers.org/library/overlays.html#displaying-popups\n"+
"\n"+
"  function onPopupClose(evt) {\n"+
"\t// 'this' is the popup.\n"+
"    selectControl.unselect(this.feature);\n"+
"  }\n"+
"\n"+
"  function onFeatureSelect(evt) {\n"+
"    feature = evt.feature;\n"+
"    popup = new OpenLayers.Popup.FramedCloud(\"featurePopup\",\n"+
"      feature.geometry.getBounds().getCenterLonLat(),\n"+
"        new OpenLayers.Size(5, 5), \"<br>\"\n"+
"          + feature.attributes.title + \"<br>\"\n"+
"          + feature.attributes.description, null, true,\n"+
"        onPopupClose);\n"+
"    feature.popup = popup;\n"+
"    popup.feature = feature;\n"+
"    map.addPopup(popup);\n"+
"  }\n"+
"\n"+
"  function onFeatureUnselect(evt) {\n"+
"    feature = evt.feature;\n"+
"    if (feature.popup) {\n"+
"      popup.feature = null;\n"+
"      map.removePopup(feature.popup);\n"+
"      feature.popup.destroy();\n"+
"      feature.popup = null;\n"+
"    }\n"+
"  }\n"+
"</script>\n"+
"\n"+
"<style type=\"text/css\">\n"+
"html,body,#map {\n"+
"  width: 100%;\n"+
"  height: 100%;\n"+
"  margin: 0;\n"+
"}\n"+
"</style>\n"+
"\n"+
"</head>\n"+
"<body onload=\"init()\">\n"+
"  <div id=\"map\"></div>\n"+
"</body>\n"+
"</html>\n"+
"";
// First part of a Leaflet page: a side panel with grid and line checkboxes and three band tables
// whose ids hfBands, vhfBands and shfBands are rebuilt in the script as group name plus "Bands".
// It loads Leaflet, sets centralCoord as both the first view center at zoom 7 and the start of
// every line, and defines bandGroups. It ends inside the script; the second part uses bandData, an
// object from band name to an array of {lat, lon, name}, which neither part declares, so the
// caller must insert it between them.
_karte_html_leaflet_head = "<!DOCTYPE html>\n"+
"<html lang=\"de\">\n"+
"\t<head>\n"+
"\t\t<meta charset=\"UTF-8\" />\n"+
"\t\t<title>Erstellt mit UDXLog</title>\n"+
"\t\t<link rel=\"stylesheet\" href=\"https://mapassets.example/Service/JS/leaflet/leaflet.css\"/>\n"+
"\t\t<style>\n"+
"\t\t    html, body {\n"+
"\t\t      height: 100%;\n"+
"\t\t      margin: 0;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    .container {\n"+
"\t\t      display: flex;\n"+
"\t\t      height: 100%;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    #controls {\n"+
"\t\t      width: 260px;\n"+
"\t\t      padding: 10px;\n"+
"\t\t      box-sizing: border-box;\n"+
"\t\t      background: #f8f8f8;\n"+
"\t\t      overflow-y: auto;\n"+
"\t\t      border-right: 1px solid #ccc;\n"+
"\t\t      font-family: Arial, sans-serif;\n"+
"\t\t      font-size: 0.9em;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    #map {\n"+
"\t\t      flex-grow: 1;\n"+
"\t\t      height: 100%;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    .bandGroup {\n"+
"\t\t      margin-bottom: 20px;\n"+
"\t\t      border-bottom: 1px solid #ccc;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    .bandHeader {\n"+
"\t\t      font-weight: bold;\n"+
"\t\t      cursor: pointer;\n"+
"\t\t      margin-bottom: 5px;\n"+
"\t\t      user-select: none;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    .bandHeader::after {\n"+
"\t\t      content: \" ▼\";\n"+
"\t\t      font-size: 0.8em;\n"+
"\t\t      float: right;\n"+
"\t\t      transition: transform 0.3s ease;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    .bandHeader.collapsed::after {\n"+
"\t\t      content: \" ▶\";\n"+
"\t\t    }\n"+
"\n"+
"\t\t    table.bandsTable {\n"+
"\t\t      border-collapse: collapse;\n"+
"\t\t      width: 100%;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    table.bandsTable th, table.bandsTable td {\n"+
"\t\t      padding: 4px 8px;\n"+
"\t\t      vertical-align: middle;\n"+
"\t\t      text-align: left;\n"+
"\t\t      border-bottom: 1px solid #ddd;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    table.bandsTable th {\n"+
"\t\t      background-color: #eee;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    label {\n"+
"\t\t      display: flex;\n"+
"\t\t      align-items: center;\n"+
"\t\t      gap: 4px;\n"+
"\t\t      user-select: none;\n"+
"\t\t      cursor: pointer;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    label img {\n"+
"\t\t      width: 20px;\n"+
"\t\t      height: 20px;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    select.dropdown {\n"+
"\t\t      width: 90%;\n"+
"\t\t      font-size: 0.85em;\n"+
"\t\t      cursor: pointer;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    input.colorPicker {\n"+
"\t\t      width: 80%;\n"+
"\t\t      height: 15px;\n"+
"\t\t      border: none;\n"+
"\t\t      padding: 0;\n"+
"\t\t      cursor: pointer;\n"+
"\t\t      background: none;\n"+
"\t\t    }\n"+
"\n"+
"\t\t\tinput[type=\"color\"]:focus {\n"+
"\t\t\t  outline: 2px solid #007BFF;\n"+
"\t\t\t}\n"+
"\t\t\t\n"+
"\t\t    input[type=checkbox] {\n"+
"\t\t      width: 18px;\n"+
"\t\t      height: 18px;\n"+
"\t\t      cursor: pointer;\n"+
"\t\t    }\n"+
"\t\t\t\n"+
"\t\t\tlabel:hover {\n"+
"\t\t\t\tcolor: #007BFF; /* Blau bei Hover */\n"+
"\t\t\t}\n"+
"\t\t\t\n"+
"            .locator-label {\n"+
"              font-size: 8px;\n"+
"              font-family: Arial, sans-serif;\n"+
"              background-color: rgba(255, 255, 255, 0.7);\n"+
"              padding: 2px;\n"+
"              border-radius: 4px;\n"+
"              text-align: center;\n"+
"              color: rgba(255, 0, 0, 0.6);\n"+
"            }\n"+
"\t\t\t\n"+
"\t\t\t/*Für Modal */\n"+
"\t\t\t/* Gruppentitel */\n"+
"\t\t\t.group-container h3 {\n"+
"\t\t\t  margin: 0;\n"+
"\t\t\t  font-size: 1.2rem;\n"+
"\t\t\t  text-align: left;\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\t/* Hintergrund für Gruppen */\n"+
"\t\t\t.group-container {\n"+
"\t\t\t  display: flex;\n"+
"\t\t\t  flex-direction: column;\n"+
"\t\t\t  align-items: center;\n"+
"\t\t\t  margin-bottom: 20px; /* Abstand unten */\n"+
"\t\t\t  margin-right: 20px; /* Abstand rechts */\n"+
"\t\t\t  border: 1px solid #ccc;\n"+
"\t\t\t  border-radius: 8px;\n"+
"\t\t\t  padding: 10px;\n"+
"\t\t\t  background-color: #f9f9f9;\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\t/* Alternativ: Abstand durch Flexbox (empfohlen) */\n"+
"\t\t\t#iconPickerList {\n"+
"\t\t\t  display: flex;\n"+
"\t\t\t  flex-wrap: wrap; \t /* Zeilenumbruch aktivieren */\n"+
"\t\t\t  gap: 20px; \t\t /* Einheitlicher Abstand zwischen den Gruppen */\n"+
"\t\t\t  max-height: 60vh;  /* Nur die Liste begrenzen */\n"+
"\t\t\t  overflow-y: auto;  /* Scrollen aktivieren */\n"+
"\t\t\t}\t\t\t\n"+
"\t\t\t\n"+
"\t\t\t#iconPickerModal {\n"+
"\t\t\t  position: fixed;\n"+
"\t\t\t  top: 10%;\n"+
"\t\t\t  left: 50%;\n"+
"\t\t\t  transform: translateX(-50%);\n"+
"\t\t\t  max-width: 80%;\n"+
"\t\t\t  max-height: 80vh;\n"+
"\t\t\t  overflow-y: auto;\n"+
"\t\t\t  border-radius: 8px;\n"+
"\t\t\t  box-shadow: 0 4px 8px rgba(0, 0, 0, 0.3);\n"+
"\t\t\t  background: white;\n"+
"\t\t\t  transition: width 0.3s ease;\n"+
"\t\t\t  padding: 20px;\n"+
"\t\t\t  z-index: 1000;\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\t#closeModalButton {\n"+
"\t\t\t  padding: 10px 20px; /* Größere Fläche */\n"+
"\t\t\t  font-size: 1.2rem; /* Größere Schrift */\n"+
"\t\t\t  color: white; /* Weißer Text */\n"+
"\t\t\t  background-color: #007BFF; /* Blau (Bootstrap-Stil) */\n"+
"\t\t\t  border: none; /* Kein Rahmen */\n"+
"\t\t\t  border-radius: 6px; /* Abgerundete Ecken */\n"+
"\t\t\t  cursor: pointer; /* Zeigt Maushand an */\n"+
"\t\t\t  transition: background-color 0.3s ease, transform 0.2s ease; /* Animationen */\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\t#closeModalButton:hover {\n"+
"\t\t\t  background-color: #0056b3; /* Dunkleres Blau bei Hover */\n"+
"\t\t\t  transform: scale(1.05); /* Leichtes Vergrößern bei Hover */\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\t#closeModalButton:active {\n"+
"\t\t\t  background-color: #003f7f; /* Noch dunkleres Blau beim Klicken */\n"+
"\t\t\t  transform: scale(0.95); /* Leichtes Verkleinern beim Klicken */\n"+
"\t\t\t}\n"+
"\t\t</style>\n"+
"\t</head>\n"+
"\t<body>\n"+
"\t\n"+
"\t<div class=\"container\">\n"+
"\t\t<div id=\"controls\">\n"+
"\t\t\t<h3><input type=\"checkbox\" id=\"toggleLocatorGrid\" checked> Locator-Gitter anzeigen</h3>\n"+
"\t\t\t\n"+
"\t\t\t<h3><input Type=\"checkbox\" id=\"toggleLines\" checked> Linien anzeigen</h3>\t\n"+
"\t\t\n"+
"\t\t\t<div class=\"bandGroup\">\n"+
"\t\t\t\t<div class=\"bandHeader\" onclick=\"toggleGroup('hf')\">HF-Bänder</div>\n"+
"\t\t\t\t<table class=\"bandsTable\" id=\"hfBands\"></table>\n"+
"\t\t\t\t<input Type=\"checkbox\" id=\"toggleAllHF\" checked onchange=\"toggleAll('hf')\"> Alle/Keine anzeigen\n"+
"\t\t\t</div>\n"+
"\t\t\n"+
"\t\t\t<div class=\"bandGroup\">\n"+
"\t\t\t\t<div class=\"bandHeader\" onclick=\"toggleGroup('vhf')\">VHF/UHF</div>\n"+
"\t\t\t\t<table class=\"bandsTable\" id=\"vhfBands\"></table>\n"+
"\t\t\t\t<input Type=\"checkbox\" id=\"toggleAllVHF\" checked onchange=\"toggleAll('vhf')\"> Alle/Keine anzeigen\n"+
"\t\t\t</div>\n"+
"\t\t\n"+
"\t\t\t<div class=\"bandGroup\">\n"+
"\t\t\t\t<div class=\"bandHeader\" onclick=\"toggleGroup('shf')\">SHF</div>\n"+
"\t\t\t\t<table class=\"bandsTable\" id=\"shfBands\"></table>\n"+
"\t\t\t\t<input Type=\"checkbox\" id=\"toggleAllSHF\" checked onchange=\"toggleAll('shf')\"> Alle/Keine anzeigen\n"+
"\t\t\t</div>\n"+
"\t\t</div>\n"+
"\t\t<div id=\"map\"></div>\n"+
"\t</div>\n"+
"\t\n"+
"\t<script src=\"https://mapassets.example/Service/JS/leaflet/leaflet.js\"></script>\n"+
"\n"+
"\t<script>\n"+
"\t\n"+
"\t//Ausgangspunkt für die Linien\n"+
"\tconst centralCoord = [50.0, 10.0];\t//durch Code (Replace) anpassen lassen\n"+
"    const map = L.map('map').setView(centralCoord, 7);\t\n"+
"\t\n"+
"\t// Marker-Icon erstellen\n"+
"\tconst centralIcon = L.icon({\n"+
"\t  iconUrl: 'https://www.cqgma.org/pins/multi.png',\n"+
"\t  iconSize: [24, 24], // Größe des Icons (Breite, Höhe)\n"+
"\t  iconAnchor: [12, 24], // Ankerpunkt (Mitte der Unterkante: [Breite/2, Höhe])\n"+
"\t  popupAnchor: [0, -24] // Offset für Popup (falls benötigt)\n"+
"\t});\n"+
"\t\n"+
"\tconst bandGroups = {\n"+
"\thf: [\"160m\", \"80m\", \"60m\", \"40m\", \"30m\", \"20m\", \"17m\", \"15m\", \"12m\", \"10m\", \"6m\", \"4m\"],\n"+
"\tvhf: [\"2m\", \"70cm\"],\n"+
"\tshf: [\"23cm\", \"13cm\", \"9cm\", \"6cm\", \"3cm\", \"1,2cm\"]\n"+
"\t};\n"+
"";
// Rest of the Leaflet script: it drops repeated points per band by the key lat-lon-name, gives
// bands their group color (hf blue, vhf green, any other band the shf red), adds a Maidenhead
// grid, builds table rows only for bands with data and runs updateMap, which makes one marker
// group per band and calls updateLines. A point with three active bands gets three dashed lines
// with dashArray "8,8,8" and offsets 0, 8 and 16. At zoom 6 to 10, lon 10 and lat 50 give x 190, y
// 140, hence "JO" plus digits 5 and 0: "JO50".
_karte_html_leaflet = "\n"+
"\tconst groupedPins = {\n"+
"\t\t\"Blue\":[\"blue-dot2\",\"blue-dot3\",\"blue-dot4\",\"blue-dot5\",\"blue-dot6\",\"blue-dot7\",\"blue-dot8\",\"blue-dot9\",\"blue-dotx\"],\n"+
"\t\t\"Darkgreen\":[\"darkgreen-dot\",\"darkgreen-dot2\",\"darkgreen-dot3\",\"darkgreen-dot4\",\"darkgreen-dot5\",\"darkgreen-dot6\",\"darkgreen-dot7\",\"darkgreen-dot8\",\"darkgreen-dot9\",\"darkgreen-dotx\",\"darkgreen\"],\n"+
"\t\t\"Dark-Red\":[\"darkred-dot\",\"darkred-dot2\",\"darkred-dot3\",\"darkred-dot4\",\"darkred-dot5\",\"darkred-dot6\",\"darkred-dot7\",\"darkred-dot8\",\"darkred-dot9\",\"darkred-dotx\",\"darkred\"],\n"+
"\t\t\"Green\":[\"green-dot2\",\"green-dot3\",\"green-dot4\",\"green-dot5\",\"green-dot6\",\"green-dot7\",\"green-dot8\",\"green-dot9\",\"green-dotx\"],\n"+
"\t\t\"Light Pink\":[\"lightpink-dot\",\"lightpink-dot2\",\"lightpink-dot3\",\"lightpink-dot4\",\"lightpink-dot5\",\"lightpink-dot6\",\"lightpink-dot7\",\"lightpink-dot8\",\"lightpink-dot9\",\"lightpink-dotx\",\"lightpink\"],\n"+
"\t\t\"Light Blue\":[\"ltblue-dot2\",\"ltblue-dot3\",\"ltblue-dot4\",\"ltblue-dot5\",\"ltblue-dot6\",\"ltblue-dot7\",\"ltblue-dot8\",\"ltblue-dot9\",\"ltblue-dotx\"],\n"+
"\t\t\"Orange\":[\"orange-dot2\",\"orange-dot3\",\"orange-dot4\",\"orange-dot5\",\"orange-dot6\",\"orange-dot7\",\"orange-dot8\",\"orange-dot9\",\"orange-dotx\"],\n"+
"\t\t\"Pink\":[\"pink-dot2\",\"pink-dot3\",\"pink-dot4\",\"pink-dot5\",\"pink-dot6\",\"pink-dot7\",\"pink-dot8\",\"pink-dot9\",\"pink-dotx\"],\n"+
"\t\t\"Purple\":[\"purple-dot2\",\"purple-dot3\",\"purple-dot4\",\"purple-dot5\",\"purple-dot6\",\"purple-dot7\",\"purple-dot8\",\"purple-dot9\",\"purple-dotx\"],\n"+
"\t\t\"Red\":[\"red-dot2\",\"red-dot3\",\"red-dot4\",\"red-dot5\",\"red-dot6\",\"red-dot7\",\"red-dot8\",\"red-dot9\",\"red-dotx\"],\n"+
"\t\t\"White\":[\"white-dot\",\"white-dot3\",\"white-dot4\",\"white-dot5\",\"white-dot6\",\"white-dot8\",\"white-dot9\",\"white-dotx\",\"white\"],\n"+
"\t\t\"Yellow\":[\"yellow-dot2\",\"yellow-dot3\",\"yellow-dot4\",\"yellow-dot5\",\"yellow-dot6\",\"yellow-dot7\",\"yellow-dot8\",\"yellow-dot9\",\"yellow-dotx\"]\n"+
"\t};\n"+
"\n"+
"\tconst availablePins = Object.values(groupedPins).flat();\n"+
"\n"+
"  const defaultColors = {\n"+
"    hf: '#0000ff',\n"+
"    vhf: '#008000',\n"+
"    shf: '#ff0000'\n"+
"  };\n"+
"\n"+
"\tconst bandIcons = {\n"+
"\t  // HF (Kurzwelle)\n"+
"\t  \"160m\": \"blue-dot2\",\n"+
"\t  \"80m\":  \"yellow-dot3\",\n"+
"\t  \"60m\":  \"red-dot4\",\n"+
"\t  \"40m\":  \"green-dot5\",\n"+
"\t  \"30m\":  \"orange-dot3\",\n"+
"\t  \"20m\":  \"purple-dot2\",\n"+
"\t  \"17m\":  \"lightpink-dot\",\n"+
"\t  \"15m\":  \"ltblue-dot4\",\n"+
"\t  \"12m\":  \"darkgreen-dot2\",\n"+
"\t  \"10m\":  \"pink-dot5\",\n"+
"\n"+
"\t  // VHF/UHF\n"+
"\t  \"6m\":   \"blue-dot5\",\n"+
"\t  \"4m\":   \"yellow-dot6\",\n"+
"\t  \"2m\":   \"red-dot6\",\n"+
"\t  \"70cm\": \"green-dot7\",\n"+
"\n"+
"\t  // SHF\n"+
"\t  \"23cm\": \"orange-dot7\",\n"+
"\t  \"13cm\": \"purple-dot5\",\n"+
"\t  \"9cm\":  \"lightpink-dot6\",\n"+
"\t  \"6cm\":  \"ltblue-dot7\",\n"+
"\t  \"3cm\":  \"darkgreen-dot4\",\n"+
"\t  \"1,2cm\": \"pink-dot7\"\n"+
"\t};\n"+
"\n"+
"\t\n"+
"\tconst bandColors = {};\n"+
"\t\n"+
"\t// Sortierreihenfolge der Bänder anhand von bandIcons\n"+
"\tconst bandOrder = Object.keys(bandIcons);\n"+
"\n"+
"\t//Doups aus bandData löschen\n"+
"\tfunction removeDuplicatesInPlaceWithLogging(bandData) {\n"+
"\t  Object.keys(bandData).forEach(band => {\n"+
"\t\tconst seen = new Set(); // Sammlung einzigartiger Einträge\n"+
"\t\tconst removedEntries = []; // Temporäre Sammlung für entfernte Duplikate\n"+
"\n"+
"\t\tbandData[band] = bandData[band].filter(({ lat, lon, name }) => {\n"+
"\t\t  const key = lat + \"-\" + lon + \"-\" + name;\n"+
"\t\t  if (seen.has(key)) {\n"+
"\t\t\t// Duplikat gefunden, speichern und entfernen\n"+
"\t\t\tremovedEntries.push({ lat, lon, name });\n"+
"\t\t\treturn false; // Duplikat wird entfernt\n"+
"\t\t  }\n"+
"\t\t  seen.add(key);\n"+
"\t\t  return true; // Eindeutiger Eintrag bleibt erhalten\n"+
"\t\t});\n"+
"\n"+
"\t\t// Protokollierung der entfernten Einträge\n"+
"\t\tif (removedEntries.length > 0) {\n"+
"\t\t  console.log(\"Entfernte Duplikate aus Band \" + band + \":\", removedEntries);\n"+
"\t\t}\n"+
"\t  });\n"+
"\n"+
"\t  console.log(\"Bereinigung abgeschlossen.\");\n"+
"\t}\n"+
"\n"+
"\tremoveDuplicatesInPlaceWithLogging(bandData);\n"+
"\n"+
"\n"+
"\t// Hilfsfunktion zum Vergleich von Bändern\n"+
"\tfunction getBandSortIndex(band) {\n"+
"\t  const index = bandOrder.indexOf(band);\n"+
"\t  return index !== -1 ? index : 9999; // Unbekannte Bänder ans Ende\n"+
"\t}\n"+
"\n"+
"\n"+
"   Object.keys(bandData).forEach(band => {\n"+
"    let group = 'shf';\n"+
"    if (bandGroups.hf.includes(band)) group = 'hf';\n"+
"    else if (bandGroups.vhf.includes(band)) group = 'vhf';\n"+
"    //bandIcons[band] = availablePins[Math.floor(Math.random() * availablePins.length)];\t//Fest auf Const gestellt, dynamisch dieses wieder freigeben\n"+
"    bandColors[band] = defaultColors[group];\n"+
"  });\n"+
"\n"+
"\n"+
"//-->neu  \n"+
"//hier wird der Central Maker gesetzt, kann über Replace gelöscht werden wenn nicht benötigt\n"+
"\tconst centralMarker = L.marker(centralCoord, { icon: centralIcon }).addTo(map);\n"+
"// Optional: Popup für den Marker\n"+
"\t//centralMarker.bindPopup('<b>Zentrumspunkt</b><br>Dies ist der zentrale Marker.');\n"+
"\n"+
"\tL.tileLayer('https://{s}.tile.openstreetmap.org/{z}/{x}/{y}.png', {\n"+
"\t\tattribution: '&copy; OpenStreetMap'\n"+
"\t}).addTo(map);\n"+
"\n"+
"    // Maidenhead-Gitter-Plugin (class)\n"+
"        L.Maidenhead = L.LayerGroup.extend({\n"+
"            options: {\n"+
"                // Line and label color\n"+
"                color: 'rgba(0, 0, 255, 0.4)',\n"+
"\t\t\t\tcolorBig: 'rgba(255, 0, 0, 0.4)',\n"+
"\t\t\t\t// Redraw on move or moveend\n"+
"                redraw: 'move'\n"+
"            },\n"+
"\t\t\t\n"+
"\n"+
"            initialize: function (options) {\n"+
"                L.LayerGroup.prototype.initialize.call(this);\n"+
"                L.Util.setOptions(this, options);\n"+
"            },\n"+
"\n"+
"            onAdd: function (map) {\n"+
"                this._map = map;\n"+
"                this.redraw();\n"+
"                this._map.on('viewreset ' + this.options.redraw, this.redraw, this);\n"+
"\n"+
"                this.eachLayer(map.addLayer, map);\n"+
"            },\n"+
"\n"+
"            onRemove: function (map) {\n"+
"                // Remove layer listeners and elements\n"+
"                map.off('viewreset ' + this.options.redraw, this.redraw, this);\n"+
"                this.eachLayer(this.removeLayer, this);\n"+
"            },\n"+
"\t\t\t\n"+
"\t\t\tgetZoomProperties: function (zoom) {\n"+
"\t\t\t\tlet unit, unitBig, precision;\n"+
"\n"+
"\t\t\t\t// Werte für d3 (unit)\n"+
"\t\t\t\tif (zoom === 0) {\n"+
"\t\t\t\t\tunit = 20;\n"+
"\t\t\t\t\tunitBig = 20;\n"+
"\t\t\t\t\tprecision = 0;\n"+
"\t\t\t\t} else if (zoom >= 1 && zoom <= 5) {\n"+
"\t\t\t\t\tunit = 10;\n"+
"\t\t\t\t\tunitBig = 20;\n"+
"\t\t\t\t\tprecision = 1;\n"+
"\t\t\t\t} else if (zoom >= 6 && zoom <= 10) {\n"+
"\t\t\t\t\tunit = 1;\n"+
"\t\t\t\t\tunitBig = 10;\n"+
"\t\t\t\t\tprecision = 2;\n"+
"\t\t\t\t} else if (zoom >= 11 && zoom <= 14) {\n"+
"\t\t\t\t\tunit = 1 / 24;\n"+
"\t\t\t\t\tunitBig = 1;\n"+
"\t\t\t\t\tprecision = 3;\n"+
"\t\t\t\t} else if (zoom >= 15 && zoom <= 18) {\n"+
"\t\t\t\t\tunit = 1 / 240;\n"+
"\t\t\t\t\tunitBig = 1 / 24;\n"+
"\t\t\t\t\tprecision = 4;\n"+
"\t\t\t\t} else if (zoom >= 19 && zoom <= 20) {\n"+
"\t\t\t\t\tunit = 1 / 240 / 24;\n"+
"\t\t\t\t\tunitBig = 1 / 240;\n"+
"\t\t\t\t\tprecision = 5;\n"+
"\t\t\t\t} else {\n"+
"\t\t\t\t\tconsole.warn(\"Zoom-Level \" + zoom+ \" liegt außerhalb des definierten Bereichs für d3.\");\n"+
"\t\t\t\t\tunit = 1; // Fallback-Wert\n"+
"\t\t\t\t\tprecision = 0; // Fallback-Wert\n"+
"\t\t\t\t}\n"+
"\n"+
"\t\t\t\treturn { unit, unitBig, precision };\n"+
"\t\t\t},\n"+
"\n"+
"\n"+
"            redraw: function () {\n"+
"                //var d3 = [20, 10, 10, 10, 10, 10, 1, 1, 1, 1, 1 , 1 / 24, 1 / 24, 1 / 24, 1 / 24, 1 / 240, 1 / 240, 1 / 240, 1 / 240, 1 / 240 / 24, 1 / 240 / 24];\n"+
"                var lat_cor = [0, 8, 8, 8, 10, 14, 6, 8, 8, 8, 1.4, 2.5, 3, 3.5, 4, 4, 3.5, 3.5, 3, 1.8, 1.6];\n"+
"                var bounds = this._map.getBounds();\n"+
"                var zoom = this._map.getZoom();\n"+
"\n"+
"\t\t\t    // Hole die Werte für das aktuelle Zoom-Level\n"+
"\t\t\t\tconst { unit, unitBig, precision } = this.getZoomProperties(zoom);\n"+
"\t\t\t\tconsole.log(\"Zoom: \" + zoom + \", Unit: \" + unit + \", Precision: \" + precision);\n"+
"                //var unit = d3[zoom];\n"+
"                \n"+
"\t\t\t\tvar lcor = lat_cor[zoom];\n"+
"                var w = bounds.getWest();\n"+
"                var e = bounds.getEast();\n"+
"                var n = bounds.getNorth();\n"+
"                var s = bounds.getSouth();\n"+
"                if (zoom == 1) { var c = 2; } else { var c = 0.1; }\n"+
"                if (n > 85) n = 85;\n"+
"                if (s < -85) s = -85;\n"+
"                var left = Math.floor(w / (unit * 2)) * (unit * 2);\n"+
"                var right = Math.ceil(e / (unit * 2)) * (unit * 2);\n"+
"                var top = Math.ceil(n / unit) * unit;\n"+
"                var bottom = Math.floor(s / unit) * unit;\n"+
"                this.eachLayer(this.removeLayer, this);\n"+
"                for (var lon = left; lon < right; lon += (unit * 2)) {\n"+
"                    for (var lat = bottom; lat < top; lat += unit) {\n"+
"                        var bounds = [[lat, lon], [lat + unit, lon + (unit * 2)]];\n"+
"                        this.addLayer(L.rectangle(bounds, { color: this.options.color, weight: 1, fill: false, interactive: false }));\n"+
"                        this.addLayer(this._getLabel(lon + unit - (unit / lcor), lat + (unit / 2) + (unit / lcor * c)));\n"+
"                    }\n"+
"                }\n"+
"\t\t\t\t\n"+
"\t\t\t\tif (unit < 10 ) {\n"+
"\t\t\t\t\tvar left = Math.floor(w / (unitBig * 2)) * (unitBig * 2);\n"+
"\t\t\t\t\tvar right = Math.ceil(e / (unitBig * 2)) * (unitBig * 2);\n"+
"\t\t\t\t\tvar top = Math.ceil(n / unitBig) * unitBig;\n"+
"\t\t\t\t\tvar bottom = Math.floor(s / unitBig) * unitBig;\n"+
"\t\t\t\t\tfor (var lon = left; lon < right; lon += (unitBig * 2)) {\n"+
"\t\t\t\t\t\tfor (var lat = bottom; lat < top; lat += unitBig) {\n"+
"\t\t\t\t\t\t\tvar bounds = [[lat, lon], [lat + unitBig, lon + (unitBig * 2)]];\n"+
"\t\t\t\t\t\t\tthis.addLayer(L.rectangle(bounds, { color: this.options.colorBig, weight: 4, fill: false, interactive: false }));\n"+
"\t\t\t\t\t\t}\n"+
"\t\t\t\t\t}\n"+
"\t\t\t\t}\n"+
"                return this;\n"+
"            },\n"+
"\n"+
"            _getLabel: function (lon, lat) {\n"+
"                var title_size = [0, 10, 12, 16, 20, 26, 12, 16, 24, 36, 12, 14, 20, 36, 60, 12, 20, 36, 60, 12, 24];\n"+
"                var zoom = this._map.getZoom();\n"+
"                var size = title_size[zoom] + 'px';\n"+
"                var title = '<span style=\"cursor: crosshair;\"><font style=\"color:' + this.options.color + '; font-size:' + size + '; font-weight: 900; display:inline-block;\">' + this._getLocator(lon, lat) + '</font></span>';\n"+
"                var myIcon = L.divIcon({ className: 'my-div-icon', html: title });\n"+
"                var marker = L.marker([lat, lon], { icon: myIcon, interactive: false });\n"+
"                return marker;\n"+
"            },\n"+
"\n"+
"            _getLocator: function (lon, lat) {\n"+
"                var ydiv_arr = [10, 1, 1 / 24, 1 / 240, 1 / 240 / 24];\n"+
"                var d1 = \"ABCDEFGHIJKLMNOPQR\".split(\"\");\n"+
"                var d2 = \"ABCDEFGHIJKLMNOPQRSTUVWX\".split(\"\");\n"+
"                //var d4 = [0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5];\n"+
"                var locator = \"\";\n"+
"                var x = lon;\n"+
"                var y = lat;\n"+
"                //var precision = d4[this._map.getZoom()];\n"+
"\t\t\t\tconst { unit, unitBig, precision } = this.getZoomProperties(this._map.getZoom());\n"+
"\t\t\t\t\n"+
"                while (x < -180) { x += 360; }\n"+
"                while (x > 180) { x -= 360; }\n"+
"                x = x + 180;\n"+
"                y = y + 90;\n"+
"                locator = locator + d1[Math.floor(x / 20)] + d1[Math.floor(y / 10)];\n"+
"                for (var i = 0; i < 4; i = i + 1) {\n"+
"                    if (precision > i + 1) {\n"+
"                        var rlon = x % (ydiv_arr[i] * 2);\n"+
"                        var rlat = y % (ydiv_arr[i]);\n"+
"                        if ((i % 2) == 0) {\n"+
"                            locator += Math.floor(rlon / (ydiv_arr[i + 1] * 2)) + \"\" + Math.floor(rlat / (ydiv_arr[i + 1]));\n"+
"                        } else {\n"+
"                            locator += d2[Math.floor(rlon / (ydiv_arr[i + 1] * 2))] + \"\" + d2[Math.floor(rlat / (ydiv_arr[i + 1]))];\n"+
"                        }\n"+
"                    }\n"+
"                }\n"+
"                return locator;\n"+
"            }\n"+
"        });\n"+
"\n"+
"        L.maidenhead = function (options) {\n"+
"            return new L.Maidenhead(options);\n"+
"        };\n"+
"\n"+
"    // Add the Maidenhead layer\n"+
"    var maidenheadLayer = L.maidenhead({ color: 'rgba(0, 0, 255, 0.5)' });\n"+
"    map.addLayer(maidenheadLayer);\n"+
"\t  \n"+
"\tconst markerGroups = {};\n"+
"\n"+
"\n"+
"    // Checkbox: Locator-Gitter ein-/ausschalten\n"+
"    document.getElementById(\"toggleLocatorGrid\").addEventListener(\"change\", function() {\n"+
"      if (this.checked) {\n"+
"        map.addLayer(maidenheadLayer);\n"+
"      } else {\n"+
"        map.removeLayer(maidenheadLayer);\n"+
"      }\n"+
"    });\n"+
"\n"+
"\tfunction toggleGroup(group) {\n"+
"\t  const content = document.getElementById(group + 'Bands');\n"+
"\t  const header = content.previousElementSibling; // bandHeader davor\n"+
"\n"+
"\t  if (content.style.display === 'none' || content.style.display === '') {\n"+
"\t\tcontent.style.display = 'table';\n"+
"\t\theader.classList.remove('collapsed');\n"+
"\t  } else {\n"+
"\t\tcontent.style.display = 'none';\n"+
"\t\theader.classList.add('collapsed');\n"+
"\t  }\n"+
"\t}\n"+
"\n"+
"\tfunction toggleAll(group) {\n"+
"\t\tconst allChecked = document.getElementById('toggleAll' + group.toUpperCase()).checked;\n"+
"\t\tbandGroups[group].forEach(band => {\n"+
"\t\t\tconst cb = document.getElementById(band);\n"+
"\t\t\tif (cb) {\n"+
"\t\t\t\tcb.checked = allChecked;\n"+
"\t\t\t\tcb.dispatchEvent(new Event(\"change\"));\n"+
"\t\t\t}\n"+
"\t\t});\n"+
"\t}\n"+
"\n"+
"\tfunction areAllBandColorsEqual(bands) {\n"+
"\t  const firstColor = bandColors[bands[0]];\n"+
"\t  return bands.every(b => bandColors[b] === firstColor);\n"+
"\t}\n"+
"\n"+
"\tlet lineGroups = {};\n"+
"\n"+
"\tfunction updateBandColorsFromPickers() {\n"+
"\t  Object.keys(bandColors).forEach(band => {\n"+
"\t\tconst picker = document.getElementById(\"colorPicker_\" + band);\n"+
"\t\tif (picker) {\n"+
"\t\t  bandColors[band] = picker.value;\n"+
"\t\t}\n"+
"\t  });\n"+
"\t}\n"+
"\n"+
"\tfunction getActiveBands() {\n"+
"\t  return Object.keys(bandColors).filter(band => {\n"+
"\t\tconst checkbox = document.getElementById(band);\n"+
"\t\treturn checkbox && checkbox.checked;\n"+
"\t  });\n"+
"\t}\n"+
"\n"+
"\tfunction updateLines() {\n"+
"\t  updateBandColorsFromPickers();\n"+
"\n"+
"\t  Object.values(lineGroups).forEach(group => map.removeLayer(group));\n"+
"\t  lineGroups = {};\n"+
"\n"+
"\t  if (!document.getElementById(\"toggleLines\").checked) {\n"+
"\t\treturn;\n"+
"\t  }\n"+
"\n"+
"\t  const activeBands = getActiveBands();\n"+
"\n"+
"\t  Object.entries(bandData).forEach(([band, points]) => {\n"+
"\t\tif (!activeBands.includes(band)) {\n"+
"\t\t  // Band ist nicht aktiv, überspringen\n"+
"\t\t  return;\n"+
"\t\t}\n"+
"\n"+
"\t\tconst lineGroup = L.layerGroup();\n"+
"\t\tlineGroups[band] = lineGroup;\n"+
"\n"+
"\t\tpoints.forEach(({ lat, lon }) => {\n"+
"\t\t  // Hole alle Bänder an diesem Ort, filtere nur aktive\n"+
"\t\t  let bandsHere = getBandsAtLocation(lat, lon).filter(b => activeBands.includes(b));\n"+
"\n"+
"\t\t  if (!bandsHere.includes(band)) bandsHere.push(band);\n"+
"\n"+
"\t\t  const sortedBands = bandsHere.sort((a, b) => getBandSortIndex(a) - getBandSortIndex(b));\n"+
"\t\t  const numBands = sortedBands.length;\n"+
"\n"+
"\t\t  if (numBands === 1) {\n"+
"\t\t\t// Nur eine Farbe: durchgezogene Linie\n"+
"\t\t\tconst line = L.polyline([centralCoord, [lat, lon]], {\n"+
"\t\t\t  color: bandColors[sortedBands[0]],\n"+
"\t\t\t  weight: 2\n"+
"\t\t\t}).bindTooltip(sortedBands[0]);\n"+
"\t\t\tline.addTo(lineGroup).bringToFront();\n"+
"\t\t  } else {\n"+
"\t\t\tconst segmentLength = 8;\n"+
"\t\t\tconst dashArray = Array(numBands).fill(segmentLength).join(',');\n"+
"\n"+
"\t\t\tsortedBands.forEach((b, i) => {\n"+
"\t\t\t  const line = L.polyline([centralCoord, [lat, lon]], {\n"+
"\t\t\t\tcolor: bandColors[b],\n"+
"\t\t\t\tweight: 1,\n"+
"\t\t\t\tdashArray: dashArray,\n"+
"\t\t\t\tdashOffset: i * segmentLength\n"+
"\t\t\t  }).bindTooltip(b);\n"+
"\t\t\t  line.addTo(lineGroup).bringToFront();\n"+
"\t\t\t});\n"+
"\t\t  }\n"+
"\t\t});\n"+
"\n"+
"\t\tlineGroup.addTo(map);\n"+
"\t  });\n"+
"\t}\n"+
"\n"+
"\tfunction createTableRow(band, groupDivId) {\n"+
"\t  const table = document.getElementById(groupDivId);\n"+
"\n"+
"\t  // Kopfzeile mit Gruppencolorpicker nur beim ersten Einfügen\n"+
"\t  if (table.rows.length === 0) {\n"+
"\t\tconst header = table.createTHead();\n"+
"\t\tconst headerRow = header.insertRow();\n"+
"\n"+
"\t\t[\"Pin\", \"Band\", \"Linie\"].forEach((text) => {\n"+
"\t\t  const th = document.createElement(\"th\");\n"+
"\n"+
"\t\t  if (text === \"Linie\") {\n"+
"\t\t\tth.textContent = text;\n"+
"\n"+
"\t\t\t// Gruppencolorpicker hinzufügen\n"+
"\t\t\tconst groupColorPicker = document.createElement(\"input\");\n"+
"\t\t\tgroupColorPicker.type = \"color\";\n"+
"\t\t\tgroupColorPicker.className = \"colorPicker\";\n"+
"\t\t\tgroupColorPicker.title = \"Alle Farben dieser Gruppe setzen\";\n"+
"\t\t\tgroupColorPicker.dataset.group = groupDivId;\n"+
"\n"+
"\t\t\t// Gruppe bestimmen\n"+
"\t\t\tlet groupKey = null;\n"+
"\t\t\tif (groupDivId === \"hfBands\") groupKey = \"hf\";\n"+
"\t\t\telse if (groupDivId === \"vhfBands\") groupKey = \"vhf\";\n"+
"\t\t\telse if (groupDivId === \"shfBands\") groupKey = \"shf\";\n"+
"\n"+
"\t\t\t// Anfangswert aus erstem Band der Gruppe oder default schwarz\n"+
"\t\t\tif (groupKey) {\n"+
"\t\t\t  const firstBand = bandGroups[groupKey].find(b => bandColors[b]);\n"+
"\t\t\t  groupColorPicker.value = firstBand ? bandColors[firstBand] : \"#000000\";\n"+
"\t\t\t} else {\n"+
"\t\t\t  groupColorPicker.value = \"#000000\";\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\tgroupColorPicker.onchange = (e) => {\n"+
"\t\t\t  const newColor = e.target.value;\n"+
"\t\t\t  const groupDiv = e.target.dataset.group;\n"+
"\n"+
"\t\t\t  let group = null;\n"+
"\t\t\t  if (groupDiv === \"hfBands\") group = \"hf\";\n"+
"\t\t\t  else if (groupDiv === \"vhfBands\") group = \"vhf\";\n"+
"\t\t\t  else if (groupDiv === \"shfBands\") group = \"shf\";\n"+
"\n"+
"\t\t\t  if (group) {\n"+
"\t\t\t\tbandGroups[group].forEach(bandName => {\n"+
"\t\t\t\t  bandColors[bandName] = newColor;\n"+
"\t\t\t\t  const cp = document.getElementById(\"colorPicker_\" + bandName);\n"+
"\t\t\t\t  if (cp) cp.value = newColor;\n"+
"\t\t\t\t});\n"+
"\t\t\t\tupdateLines();\n"+
"\t\t\t  }\n"+
"\t\t\t};\n"+
"\n"+
"\t\t\tth.appendChild(document.createElement(\"br\"));\n"+
"\t\t\tth.appendChild(groupColorPicker);\n"+
"\n"+
"\t\t  } else {\n"+
"\t\t\tth.textContent = text;\n"+
"\t\t  }\n"+
"\n"+
"\t\t  headerRow.appendChild(th);\n"+
"\t\t});\n"+
"\t  }\n"+
"\n"+
"\t  // Neue Tabellenzeile einfügen\n"+
"\t  const row = table.insertRow();\n"+
"\n"+
"\t  // Spalte A: Pin Bild\n"+
"\t  const cellPin = row.insertCell();\n"+
"\t  const img = document.createElement(\"img\");\n"+
"\t  img.src = \"https://mapassets.example/Service/pins/\" + bandIcons[band] + \".png\";\n"+
"\t  img.alt = band;\n"+
"\t  img.id = `previewIcon_${band}`;\n"+
"\t  img.style.width = \"24px\";\n"+
"\t  img.style.height = \"24px\";\n"+
"\t  img.style.cursor = \"pointer\";\n"+
"\t  img.title = \"Marker auswählen\";\n"+
"\t  img.onclick = () => openIconPicker(band); // Öffne Modal bei Klick\n"+
"\t  cellPin.appendChild(img);\n"+
"\n"+
"\t  // Spalte B: Checkbox mit Label\n"+
"\t  const cellCheckbox = row.insertCell();\n"+
"\t  const label = document.createElement(\"label\");\n"+
"\t  label.htmlFor = band;\n"+
"\t  label.style.cursor = \"pointer\";\n"+
"\n"+
"\t  const checkbox = document.createElement(\"input\");\n"+
"\t  checkbox.type = \"checkbox\";\n"+
"\t  checkbox.id = band;\n"+
"\t  checkbox.checked = true;\n"+
"\t  label.appendChild(checkbox);\n"+
"\t  label.appendChild(document.createTextNode(band));\n"+
"\t  cellCheckbox.appendChild(label);\n"+
"\n"+
"\t  // Spalte C: Farb-Picker (Einzeln)\n"+
"\t  const cellColor = row.insertCell();\n"+
"\t  const colorInput = document.createElement(\"input\");\n"+
"\t  colorInput.type = \"color\";\n"+
"\t  colorInput.className = \"colorPicker\";\n"+
"\t  colorInput.id = \"colorPicker_\" + band;\n"+
"\t  colorInput.value = bandColors[band];\n"+
"\t  colorInput.title = \"Linienfarbe ändern\";\n"+
"\t  colorInput.onchange = () => {\n"+
"\t\tbandColors[band] = colorInput.value;\n"+
"\t\tupdateLines();\n"+
"\t  };\n"+
"\t  cellColor.appendChild(colorInput);\n"+
"\n"+
"\t  // Checkbox Event: Marker ein/aus\n"+
"\t  checkbox.onchange = () => {\n"+
"\t\tif (checkbox.checked) {\n"+
"\t\t  markerGroups[band].addTo(map);\n"+
"\t\t} else {\n"+
"\t\t  map.removeLayer(markerGroups[band]);\n"+
"\t\t}\n"+
"\t\tupdateLines();\n"+
"\t  };\n"+
"\t}\n"+
"\n"+
"\n"+
"\tfunction getBandsAtLocation(lat, lon) {\n"+
"\t  const bands = [];\n"+
"\n"+
"\t  Object.entries(bandData).forEach(([band, points]) => {\n"+
"\t    points.forEach(p => {\n"+
"\t      if (p.lat === lat && p.lon === lon) {\n"+
"\t        bands.push(band);\n"+
"\t      }\n"+
"\t    });\n"+
"\t  });\n"+
"\n"+
"\t  // Duplikate entfernen:\n"+
"\t  const uniqueBands = [...new Set(bands)];\n"+
"\n"+
"\t  // Optional: nach bandIcons-Reihenfolge sortieren:\n"+
"\t  return uniqueBands.sort((a, b) => getBandSortIndex(a) - getBandSortIndex(b));\n"+
"\t}\n"+
"\n"+
"\tfunction updateMap() {\n"+
"\t//console.log(\"updateMap() wird ausgeführt\");\n"+
"\n"+
"\t  Object.keys(markerGroups).forEach(function(band) {\n"+
"\t    map.removeLayer(markerGroups[band]);\n"+
"\t  });\n"+
"\n"+
"\t  const allLatLngs = [];\n"+
"\n"+
"\t  Object.entries(bandData).forEach(function([band, points]) {\n"+
"\t    const group = L.layerGroup();\n"+
"\t    points.forEach(function({ lat, lon, name }) {\n"+
"\t      const bandsHere = getBandsAtLocation(lat, lon);\n"+
"\n"+
"\t      const sortedBands = bandsHere.sort((a, b) => getBandSortIndex(a) - getBandSortIndex(b));\n"+
"\t      const bandList = sortedBands.join(\", \");\n"+
"\n"+
"\t      const popupText = \"<b>\" + name + \"</b><br>Bänder: \" + bandList;\n"+
"\n"+
"\t      const marker = L.marker([lat, lon], {\n"+
"\t        icon: L.icon({\n"+
"\t          iconUrl: \"https://mapassets.example/Service/pins/\" + bandIcons[band] + \".png\",\n"+
"\t          iconSize: [24, 24],\n"+
"\t          iconAnchor: [12, 24]\n"+
"\t        })\n"+
"\t      }).bindPopup(popupText, {\n"+
"\t\t\t\t\t\toffset: L.point(0, -15)  // x- und y-Versatz in Pixel\n"+
"\t\t\t\t\t\t});\n"+
"\t      group.addLayer(marker);\n"+
"\t      allLatLngs.push([lat, lon]);\n"+
"\t    });\n"+
"\t    markerGroups[band] = group;\n"+
"\n"+
"\t    const checkbox = document.getElementById(band);\n"+
"\t    if (checkbox && checkbox.checked) {\n"+
"\t      group.addTo(map);\n"+
"\t    }\n"+
"\t  });\n"+
"\n"+
"\t  updateLines();\n"+
"\n"+
"\t  if (allLatLngs.length > 0) {\n"+
"\t    const bounds = L.latLngBounds(allLatLngs);\n"+
"\t    map.fitBounds(bounds, { padding: [50, 50] });\n"+
"\t  }\n"+
"\t}\n"+
"\n"+
"// Init: nur Bänder mit Daten anzeigen, Gruppen ohne Daten ausblenden\n"+
"\tObject.entries(bandGroups).forEach(([group, bands]) => {\n"+
"\t  const tableId = group + \"Bands\";\n"+
"\t  const groupDiv = document.getElementById(tableId).parentElement;\n"+
"\t  const hasData = bands.some(band => bandData.hasOwnProperty(band));\n"+
"\n"+
"\t  if (hasData) {\n"+
"\t    bands.forEach(band => {\n"+
"\t      if (bandData.hasOwnProperty(band)) {\n"+
"\t        createTableRow(band, tableId);\n"+
"\t      }\n"+
"\t    });\n"+
"\t  } else {\n"+
"\t    groupDiv.style.display = \"none\";\n"+
"\t  }\n"+
"\t});\n"+
"\n"+
"\tdocument.getElementById(\"toggleLines\").onchange = () => updateLines();\n"+
"\n"+
"\tupdateMap();\n"+
"\n"+
"// Initial: alle Gruppen anzeigen und Header ohne \"collapsed\"\n"+
"\tObject.keys(bandGroups).forEach(group => {\n"+
"\t  const content = document.getElementById(group + 'Bands');\n"+
"\t  const header = content.previousElementSibling;\n"+
"\t  content.style.display = 'table';\n"+
"\t  header.classList.remove('collapsed');\n"+
"\t});\n"+
"\n"+
"\n"+
"\t//Modal Dialog\n"+
"function openIconPicker(band) {\n"+
"  const modal = document.getElementById('iconPickerModal');\n"+
"  const overlay = document.getElementById('iconOverlay');\n"+
"  const iconList = document.getElementById('iconPickerList');\n"+
"\n"+
"  // Speichere das aktuelle Band, für das der Marker geändert wird\n"+
"  modal.dataset.currentBand = band;\n"+
"\n"+
"  // Liste leeren und neu aufbauen\n"+
"  iconList.innerHTML = '';\n"+
"\n"+
"  // Iteriere über die Gruppen\n"+
"  Object.entries(groupedPins).forEach(([groupName, pins]) => {\n"+
"    // Füge einen Container für die gesamte Gruppe hinzu\n"+
"    const groupContainer = document.createElement('div');\n"+
"    groupContainer.classList.add('group-container');\n"+
"\n"+
"    // Füge den Titel zur Gruppe hinzu\n"+
"    const groupTitle = document.createElement('h3');\n"+
"    groupTitle.textContent = groupName;\n"+
"    groupContainer.appendChild(groupTitle);\n"+
"\n"+
"    // Erstelle einen flexiblen Container für die Marker\n"+
"    const markerContainer = document.createElement('div');\n"+
"    markerContainer.style.display = 'flex';\n"+
"    markerContainer.style.flexWrap = 'wrap';\n"+
"    markerContainer.style.gap = '10px';\n"+
"    markerContainer.style.justifyContent = 'center';\n"+
"\n"+
"    // Iteriere über die Pins in der Gruppe\n"+
"    pins.forEach(pin => {\n"+
"      const icon = document.createElement('img');\n"+
"      icon.src = \"https://mapassets.example/Service/pins/\" + pin + \".png\";\n"+
"      icon.alt = pin;\n"+
"      icon.style.width = '40px';\n"+
"      icon.style.height = '40px';\n"+
"      icon.style.cursor = 'pointer';\n"+
"\t  icon.style.padding = '5px';\n"+
"      icon.style.border = bandIcons[band] === pin ? '4px solid #007BFF' : '2px solid transparent';\n"+
"\n"+
"      // Event: Bei Klick Icon auswählen\n"+
"      icon.addEventListener('click', () => selectIconForBand(pin));\n"+
"\n"+
"      // Hover-Effekt\n"+
"      icon.addEventListener('mouseenter', () => icon.style.border = '2px solid #007BFF');\n"+
"      icon.addEventListener('mouseleave', () => {\n"+
"        if (bandIcons[band] !== pin) {\n"+
"          icon.style.border = '2px solid transparent';\n"+
"        }\n"+
"      });\n"+
"\n"+
"      markerContainer.appendChild(icon);\n"+
"    });\n"+
"\n"+
"    groupContainer.appendChild(markerContainer);\n"+
"    iconList.appendChild(groupContainer);\n"+
"  });\n"+
"\n"+
"  // Zeige das Modal und das Overlay an\n"+
"  modal.style.display = 'block';\n"+
"  overlay.style.display = 'block';\n"+
"\n"+
"\t// Dynamisch die Breite des Modals anpassen\n"+
"\tsetTimeout(() => {\n"+
"\t  const modalPadding = 20;\n"+
"\t  const screenWidth = window.innerWidth;\n"+
"\t  const groupContainers = iconList.getElementsByClassName('group-container');\n"+
"\n"+
"\t  if (groupContainers.length > 0) {\n"+
"\t\tlet maxGroupWidth = 0;\n"+
"\t\tArray.from(groupContainers).forEach(container => {\n"+
"\t\t  const width = container.offsetWidth;\n"+
"\t\t  if (width > maxGroupWidth) {\n"+
"\t\t\tmaxGroupWidth = width;\n"+
"\t\t  }\n"+
"\t\t});\n"+
"\n"+
"\t\tconst modalWidth = maxGroupWidth + 66;\n"+
"\t\tmodal.style.width = Math.min(modalWidth, screenWidth - modalPadding * 2) + 'px';\n"+
"\t  } else {\n"+
"\t\tmodal.style.width = '50%';\n"+
"\t  }\n"+
"\t}, 0);\n"+
"}\n"+
"\n"+
"\n"+
"\t// Schließt das Modal\n"+
"\tfunction closeIconPicker() {\n"+
"\t  document.getElementById('iconPickerModal').style.display = 'none';\n"+
"\t  document.getElementById('iconOverlay').style.display = 'none';\n"+
"\t}\n"+
"\n"+
"\t// Wählt das Icon für das aktuelle Band aus und schließt das Modal\n"+
"\tfunction selectIconForBand(selectedPin) {\n"+
"\t  const modal = document.getElementById('iconPickerModal');\n"+
"\t  const band = modal.dataset.currentBand; // Aktuelles Band aus dem Modal abrufen\n"+
"\n"+
"\t  // Icon-Änderung für das Band anwenden\n"+
"\t  bandIcons[band] = selectedPin;\n"+
"\n"+
"\t  // Aktualisiere das Vorschaubild für das Band\n"+
"\t  const preview = document.getElementById(\"previewIcon_\" + band);\n"+
"\t  if (preview) {\n"+
"\t\tpreview.src = \"https://mapassets.example/Service/pins/\" + selectedPin + \".png\";\n"+
"\t  }\n"+
"\n"+
"\t  // Aktualisiere Marker auf der Karte\n"+
"\t  updateMap();\n"+
"\n"+
"\t  // Schließe das Modal\n"+
"\t  closeIconPicker();\n"+
"\t}\n"+
"\n"+
"  \n"+
"</script>\n"+
"\n"+
"\n"+
"<!-- Modal Dialog für Pin Picker -->\n"+
"<div id=\"iconPickerModal\" style=\"display: none;\">\n"+
"  <h2 style=\"text-align: center;\">Wähle einen Marker</h2>\n"+
"  <div id=\"iconPickerList\" style=\"display: flex; flex-wrap: wrap; gap: 5px; justify-content: center;\">\n"+
"    <!-- Dynamisch generierte Liste der Marker -->\n"+
"  </div>\n"+
"  <div style=\"display: flex; justify-content: flex-end; margin-top: 20px;\">\n"+
"    <button id=\"closeModalButton\" onclick=\"closeIconPicker()\">Abbrechen</button>\n"+
"  </div>\n"+
"</div>\n"+
"\n"+
"<!-- Overlay-Hintergrund -->\n"+
"<div id=\"iconOverlay\" style=\"display: none; position: fixed; top: 0; left: 0; width: 100%; height: 100%; background: rgba(0, 0, 0, 0.5); z-index: 999;\" onclick=\"closeIconPicker()\"></div>\n"+
"\n"+
"\n"+
"</body>\n"+
"</html>";
// Connection object that _callliste opens and closes.
_sql_calls = new SQL();
// Mode maps are only created here; _modemaps_init initializes and fills them.
_mode_map = new anywheresoftware.b4a.objects.collections.Map();
_mode_cbr = new anywheresoftware.b4a.objects.collections.Map();
_mode_edi = new anywheresoftware.b4a.objects.collections.Map();
_data_edi = new anywheresoftware.b4a.objects.collections.Map();
_data_cbr = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
/**
 * Applies the geometry stored under target in map1 to form1, then checks it against every
 * connected screen: left and top are kept only when they fall inside some screen's x or y range,
 * otherwise set to 0, and width and height are cut for each screen they exceed. Any exception
 * while reading or applying is logged and skips the rest of the try. Keys use the target as given,
 * without the space-to-underscore change of the save methods.
 */
public static String  _setformfrommap(anywheresoftware.b4a.objects.collections.Map _map1,anywheresoftware.b4j.objects.Form _form1,String _target) throws Exception{
boolean _left_ok = false;
boolean _top_ok = false;
anywheresoftware.b4j.objects.JFX.ScreenWrapper _sc = null;
// Both flags start false and only turn true when some screen contains the value.
_left_ok = anywheresoftware.b4a.keywords.Common.False;
_top_ok = anywheresoftware.b4a.keywords.Common.False;
_sc = new anywheresoftware.b4j.objects.JFX.ScreenWrapper();
anywheresoftware.b4a.keywords.Common.LogImpl("828835844","+++++++++++++++++++++++++++++++++++++++\nSetFrom Map: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_target)+"\n"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_map1.getObject())+"",0);
// For target "main" the values come from "main_left", "main_top", "main_width" and "main_height".
try { _form1.setWindowLeft(BA.ObjectToNumber(_map1.Get(_target+"_left")));
_form1.setWindowTop(BA.ObjectToNumber(_map1.Get(_target+"_top")));
_form1.setWindowWidth(BA.ObjectToNumber(_map1.Get(_target+"_width")));
_form1.setWindowHeight(BA.ObjectToNumber(_map1.Get(_target+"_height")));
// keep the window on a visible screen and no larger than it
{
// Screens are checked one after another; a single matching screen is enough to set a flag, and no
// later screen clears it.
final anywheresoftware.b4a.BA.IterableList group17 = _fx.getScreens();
final int groupLen17 = group17.getSize()
;int index17 = 0;
;
for (; index17 < groupLen17;index17++){
// Each list entry is a JavaFX Screen, wrapped to read its bounds.
_sc = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.ScreenWrapper(), (javafx.stage.Screen)(group17.Get(index17)));
// Example: screens spanning x 0 to 1920 and 1920 to 3840 accept a stored left of 2500 through the
// second; with only the first connected, 2500 fails and left is set to 0 after the loop.
if (_form1.getWindowLeft()>=_sc.getMinX() && _form1.getWindowLeft()<=_sc.getMaxX()) { 
_left_ok = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("828835865","Left",0);
anywheresoftware.b4a.keywords.Common.LogImpl("828835866","Screen min "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_sc.getMinX())+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_sc.getMaxX())+"",0);
 };
// Same test for top against each screen's y range.
if (_form1.getWindowTop()>=_sc.getMinY() && _form1.getWindowTop()<=_sc.getMaxY()) { 
_top_ok = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("828835871","Top",0);
anywheresoftware.b4a.keywords.Common.LogImpl("828835872","Screen min "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_sc.getMinY())+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_sc.getMaxY())+"",0);
 };
// Height is compared with the screen's maxY, not its height; with maxY 1080 a height of 1200
// becomes 1030. The clamp runs per screen, so with screens of maxY 1080 and 1440 in that order the
// first one already cuts 1200 to 1030 and the second leaves it.
if (_form1.getWindowHeight()>_sc.getMaxY()) { 
_form1.setWindowHeight(_sc.getMaxY()-50);
anywheresoftware.b4a.keywords.Common.LogImpl("828835877","Hight",0);
 };
// Width works the same way: against maxX 1920 a width of 2500 becomes 1900, and a later screen
// with a larger maxX does not widen it again.
if (_form1.getWindowWidth()>_sc.getMaxX()) { 
_form1.setWindowWidth(_sc.getMaxX()-20);
anywheresoftware.b4a.keywords.Common.LogImpl("828835882","Width",0);
 };
 }
};
// No screen contained the left edge, so the window moves to x 0.
if (_left_ok==anywheresoftware.b4a.keywords.Common.False) { 
_form1.setWindowLeft(0);
anywheresoftware.b4a.keywords.Common.LogImpl("828835887","Left 1",0);
 };
// No screen contained the top edge, so the window moves to y 0.
if (_top_ok==anywheresoftware.b4a.keywords.Common.False) { 
_form1.setWindowTop(0);
anywheresoftware.b4a.keywords.Common.LogImpl("828835891","Top 1",0);
 };
 } 
       catch (Exception e48) {
			ba.setLastException(e48);
// Logs the failing target, then the recorded exception text.
anywheresoftware.b4a.keywords.Common.LogImpl("828835894","Fehler beim einlesen von "+_target,0);
anywheresoftware.b4a.keywords.Common.LogImpl("828835895",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
// Extra height log only for the target "setup_page".
if ((_target).equals("setup_page")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("828835900","Info: "+BA.NumberToString(_form1.getWindowHeight()),0);};
anywheresoftware.b4a.keywords.Common.LogImpl("828835903","-------------------------------------------------------",0);
return "";
}
/**
 * Fills the shared lists and maps at start-up, in this order: fixed code lists, asset maps,
 * per-call maps, reference prefixes, the mountain list, the call list through CallListe, the gma
 * locator map, the localized column titles, then _mreplace. It needs _process_globals to have run
 * and _main._setuppage to be set, since it reads setup controls and fields from there. Asset map
 * reads, the reference file and the gma locator read are wrapped so their failure does not stop
 * the rest; the mountain list read and the calls into other modules are not.
 */
public static String  _start_genlisten() throws Exception{
String _s = "";
String _s2 = "";
anywheresoftware.b4a.objects.collections.List _ar = null;
int _i = 0;
_varprefixlist.Initialize();
// Initialize clears earlier entries first, so a repeated run does not double the prefixes.
_varprefixlist.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"da","db","dc","dd","de","df","dg","dh","dj","dk","dl","dm","dn","do","dq","dr","ok","ol","om","sp","sq","sn","so","hf","hg","oe","hb","pa","pe","pg","pi","pf","ph","pc","oz","sm","sk","sa","se","sc","si","sg","sj","sf"}));
_varcotadllist.Initialize();
// Cleared and refilled the same way.
_varcotadllist.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"BBN","BLB","BOB","BRB","FBN","HBN","HHB","KAB","MVB","NBN","NRB","NSB","OBB","RBN","RPB","SAB","SAR","SAX","SHB","SWB","THB","WBB","WNB","WSB"}));
// Initialize2 sets the list to exactly these items.
_vartplist.Initialize2(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"TPBM","TPDO","TPKA","TPLI","TPSA","TPSX","TPTH","TPUS"}));
_variotalist.Initialize();
_variotalist.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"EU","AS","AF","NA","SA","OC","AN"}));
// Initialize2 resets the list to these seven items, so after both calls it holds each code once,
// not twice.
_variotalist.Initialize2(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"EU","AS","AF","NA","SA","OC","AN"}));
// Same seven codes in the same order with '-' appended, so index i pairs across the two lists.
_variotalist_2.Initialize2(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"EU-","AS-","AF-","NA-","SA-","OC-","AN-"}));
// Initialized before the read so that a failed read leaves an empty, initialized map.
_varcountryassoz.Initialize();
try { anywheresoftware.b4a.keywords.Common.LogImpl("828770326","Lese ContryAssoz File",0);
_varcountryassoz = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"countryassoz.txt");
 } 
       catch (Exception e17) {
			ba.setLastException(e17);
anywheresoftware.b4a.keywords.Common.LogImpl("828770329","ContryAssoz File exestiert nicht",0);
 };
// Same fallback: a failed read leaves the empty initialized map.
_sota_assoz.Initialize();
try { _sota_assoz = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"assoz_sota.txt");
 } 
       catch (Exception e24) {
			ba.setLastException(e24);
anywheresoftware.b4a.keywords.Common.LogImpl("828770339","File assoz_SOTA existiert nicht",0);
 };
// Each map is replaced by the result of _readmapnamen for "Name", "Locator" or "QSL"; these calls
// are outside any try, so an exception there ends _start_genlisten before the lists below are
// loaded.
_callname.Initialize();
_callname = _service_zusatz_info._readmapnamen("Name");
_callloc.Initialize();
_callloc = _service_zusatz_info._readmapnamen("Locator");
_callqsl.Initialize();
_callqsl = _service_zusatz_info._readmapnamen("QSL");
// Cleared before the try so that both the file path and the backup path add to empty lists.
_varrefprefix_1.Initialize();
_varrefprefix_2.Initialize();
_varrefprefix_3.Initialize();
_varrefprefix_2_a.Initialize();
_varrefprefix_2_b.Initialize();
_varrefprefix_3_a.Initialize();
_varrefprefix_3_b.Initialize();
// Holds the raw lines of the reference file.
_ar = new anywheresoftware.b4a.objects.collections.List();
try { anywheresoftware.b4a.keywords.Common.LogImpl("828770365","Referenzliste wird geladen, File: gma_references.txt",0);
// For example the line "DL:2" splits into "DL" and "2" and goes into _varrefprefix_2.
_ar = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"gma_references.txt");
// each line is "prefix:group"
{
final int step19 = 1;
final int limit19 = _ar.getSize()-1;
_i = 0 ;
for (;_i <= limit19 ;_i = _i + step19 ) {
// One line of the reference file.
_s = BA.ObjectToString(_ar.Get(_i));
String[] _s_text = anywheresoftware.b4a.keywords.Common.Regex.Split(":",_s);
// A line without ':' has one part and is skipped; parts after the second are ignored.
if (_s_text.length>1) { 
// Tags are matched exactly; a tag such as "4" or "2a" matches no case and the line is dropped.
switch (BA.switchObjectToInt(_s_text[1],"1","2","3","2_a","2_b","3_a","3_b")) {
case 0: 
_varrefprefix_1.Add(_s_text[0]);
 break;
case 1: 
_varrefprefix_2.Add(_s_text[0]);
 break;
case 2: 
_varrefprefix_3.Add(_s_text[0]);
 break;
case 3: 
_varrefprefix_2_a.Add(_s_text[0]);
 break;
case 4: 
_varrefprefix_2_b.Add(_s_text[0]);
 break;
case 5: 
_varrefprefix_3_a.Add(_s_text[0]);
 break;
case 6: 
_varrefprefix_3_b.Add(_s_text[0]);
 break;
}
;
 };
 }
};
 } 
       catch (Exception e82) {
			ba.setLastException(e82);
// The backup sets are appended; if the failure came partway through the file, they follow the
// entries already added, so some prefixes can appear twice.
anywheresoftware.b4a.keywords.Common.LogImpl("828770382","Achtung, Referenzliste konnte nicht geladen werden!!!, Backup wird eingespielt",0);
// Built-in backup for each group; "6K", "9A", "9H" and "9V" sit in both group 2 and group 2_b.
_varrefprefix_1.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"F","W","I","M","G"}));
_varrefprefix_2.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"6K","9A","9H","9V","CT","CU","DA","DL","DM","EC","EI","ES","FA","FC","FK","FR","GD","GI","GM","GW","HA","HB","HG","HL","IT","JA","JW","LA","LB","LX","LZ","MM","MW","OD","OE","OF","OH","OK","OL","OM","ON","OV","OX","OY","OZ","PA","PB","SA","SM","SO","SP","SV","TF","TK","UT","XG","YO","YP","YU","ZS","ZT"}));
_varrefprefix_2_a.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"E2","E5","E7","K1","K6","R1","R2","R3","R4","R5","R6","R7","R8","S5","V5","W1","W2","W3","W6","W9","Z3"}));
_varrefprefix_2_b.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"6K","9A","9H","9V"}));
_varrefprefix_3.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"KLA","KLF","KLS"}));
_varrefprefix_3_a.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"AX2","AX3","AX4","CT3","EA1","EA2","EA3","EA4","EA5","EA6","EA7","EA8","EC1","EC2","EC3","EC4","EC6","EC7","EC8","EC9","HB0","HB9","IS0","JA5","JA6","JA8","KH6","KP4","OM0","OE0","OF0","S50","PJ2","PJ4","PJ5","PJ6","PJ7","VA7","VE1","VE2","VE6","VE7","VE9","VK1","VK2","VK3","VK4","VK5","VK6","VK7","VK8","VK9","VP8","ZL1","ZL3","ZL7","ZL8","ZL9"}));
_varrefprefix_3_b.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"K0M","K4T","K5N","K5T","K4C","R9U","W4A","W4C","W4G","W4K","W4T","W4V","W5A","W5M","W5N","W5O","W5T","W0C","W0D","W0M","W0N","W7A","W7I","W7M","W7N","W7O","W7U","W7W","W7Y","W8M","W8O","W8V"}));
 };
_liste_berge.Initialize();
// Source follows the setup page's external-list radio button; neither read has a try, so a missing
// file ends the method here.
if (_main._setuppage._rb_listen_extern.getSelected()) { 
anywheresoftware.b4a.keywords.Common.LogImpl("828770405","Lade externe Berg Liste",0);
// External mountain list from the Listen folder under the log path.
_liste_berge = anywheresoftware.b4a.keywords.Common.File.ReadList(_main._setuppage._varlogpfad+_main._systrenner+"Listen","bergliste.txt");
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("828770408","Lade interne Berg Liste",0);
// Mountain list from the assets.
_liste_berge = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bergliste.txt");
 };
// a first line containing '#' carries the list version
if (_liste_berge.getSize()>0) { 
String _t = "";
// Only the first line is checked for the marker.
_t = BA.ObjectToString(_liste_berge.Get(0));
if (_t.contains("#")) { 
// substring(2) drops the first two characters, so the first line "# abc" gives "Bergliste, Vers.
// abc"; the '#' may sit anywhere in the line, and a one-character line such as "#" makes substring
// throw.
_vers_bergliste = "Bergliste, Vers. "+_t.substring(2);
// Removing the version line leaves only entries in the list.
_liste_berge.RemoveAt(0);
 }else {
// A single space, not an empty string, when there is no version line.
_vers_bergliste = " ";
 };
 };
// Runs _callliste by name through ba; this depends on the subs loaded in the static block and on
// getObject.
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,getObject(),"CallListe");
_liste_gma.Initialize();
// A failed read is logged and _liste_gma stays the empty map initialized just before.
try { _liste_gma = anywheresoftware.b4a.keywords.Common.File.ReadMap(_liste_gma_pos,"gma_locator.txt");
 } 
       catch (Exception e122) {
			ba.setLastException(e122);
anywheresoftware.b4a.keywords.Common.LogImpl("828770439","Err mit Liste gma_locator",0);
 };
// Localized log header, fields separated by ';'.
_s = _main._loc._localize("txt_LogHead");
String[] _t = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_s);
{
final int step61 = 1;
// _colnamealias has eleven slots: the header "A;B;C" fills slots 0 to 2 and leaves 3 to 10 empty,
// while a twelfth field would raise ArrayIndexOutOfBoundsException.
final int limit61 = _t.length-1;
_i = 0 ;
for (;_i <= limit61 ;_i = _i + step61 ) {
// Field i goes to slot i.
_colnamealias[_i] = _t[_i];
 }
};
servicemodul._datumformatservice();
// Builds the table from single characters to ASCII replacements: accented Latin letters map to
// their base letter, Ä, Ö, Ü and their lower-case forms to two letters such as "AE", ß to "ss";
// Initialize clears earlier content first.
_mreplace.Initialize();
_mreplace.Put("À","A");
_mreplace.Put("Á","A");
_mreplace.Put("Â","A");
_mreplace.Put("Ã","A");
_mreplace.Put("Ä","AE");
_mreplace.Put("Å","A");
_mreplace.Put("Ā","A");
_mreplace.Put("Ă","A");
_mreplace.Put("Ą","A");
_mreplace.Put("Ǎ","A");
_mreplace.Put("Ǻ","A");
_mreplace.Put("Æ","AE");
_mreplace.Put("Ǽ","AE");
_mreplace.Put("Ç","C");
_mreplace.Put("Ć","C");
_mreplace.Put("Ĉ","C");
_mreplace.Put("Ċ","C");
_mreplace.Put("Č","C");
_mreplace.Put("Ð","D");
_mreplace.Put("Ď","D");
_mreplace.Put("Đ","D");
_mreplace.Put("È","E");
_mreplace.Put("É","E");
_mreplace.Put("Ê","E");
_mreplace.Put("Ë","E");
_mreplace.Put("Ē","E");
_mreplace.Put("Ĕ","E");
_mreplace.Put("Ė","E");
_mreplace.Put("Ę","E");
_mreplace.Put("Ě","E");
_mreplace.Put("Ĝ","G");
_mreplace.Put("Ġ","G");
_mreplace.Put("Ģ","G");
_mreplace.Put("Ğ","G");
_mreplace.Put("Ĥ","H");
_mreplace.Put("Ħ","H");
_mreplace.Put("Ì","I");
_mreplace.Put("Í","I");
_mreplace.Put("Î","I");
_mreplace.Put("Ï","I");
_mreplace.Put("Ĩ","I");
_mreplace.Put("Ī","I");
_mreplace.Put("Ĭ","I");
_mreplace.Put("Į","I");
_mreplace.Put("İ","I");
_mreplace.Put("Ǐ","I");
// Ĳ and ĳ map to a single letter, while Æ and Œ map to two.
_mreplace.Put("Ĳ","J");
_mreplace.Put("Ĵ","J");
_mreplace.Put("Ķ","K");
_mreplace.Put("Ĺ","L");
_mreplace.Put("Ļ","L");
_mreplace.Put("Ľ","L");
_mreplace.Put("Ŀ","L");
_mreplace.Put("Ł","L");
_mreplace.Put("Ń","N");
_mreplace.Put("Ņ","N");
_mreplace.Put("Ň","N");
_mreplace.Put("Ñ","N");
_mreplace.Put("Ò","O");
_mreplace.Put("Ó","O");
_mreplace.Put("Ô","O");
_mreplace.Put("Õ","O");
_mreplace.Put("Ö","OE");
_mreplace.Put("Ø","O");
_mreplace.Put("Ō","O");
_mreplace.Put("Ŏ","O");
_mreplace.Put("Ő","O");
_mreplace.Put("Ơ","O");
_mreplace.Put("Ǒ","O");
_mreplace.Put("Ǿ","O");
_mreplace.Put("Ŕ","R");
_mreplace.Put("Ŗ","R");
_mreplace.Put("Ř","R");
_mreplace.Put("Ś","S");
_mreplace.Put("Ŝ","S");
_mreplace.Put("Ş","S");
_mreplace.Put("Š","S");
_mreplace.Put("Ţ","T");
_mreplace.Put("Ť","T");
_mreplace.Put("Ŧ","T");
_mreplace.Put("Ũ","U");
_mreplace.Put("Ū","U");
_mreplace.Put("Ŭ","U");
_mreplace.Put("Ů","U");
_mreplace.Put("Ű","U");
_mreplace.Put("Ų","U");
_mreplace.Put("Ù","U");
_mreplace.Put("Ú","U");
_mreplace.Put("Û","U");
_mreplace.Put("Ü","UE");
_mreplace.Put("Ư","U");
_mreplace.Put("Ǔ","U");
_mreplace.Put("Ǖ","U");
_mreplace.Put("Ǘ","U");
_mreplace.Put("Ǚ","U");
_mreplace.Put("Ǜ","U");
_mreplace.Put("ß","ss");
_mreplace.Put("Ŵ","W");
_mreplace.Put("Ý","Y");
_mreplace.Put("Ŷ","Y");
_mreplace.Put("Ÿ","Y");
_mreplace.Put("Ź","Z");
_mreplace.Put("Ż","Z");
_mreplace.Put("Ž","Z");
_mreplace.Put("à","a");
_mreplace.Put("á","a");
_mreplace.Put("â","a");
_mreplace.Put("ã","a");
_mreplace.Put("ä","ae");
_mreplace.Put("å","a");
_mreplace.Put("ā","a");
_mreplace.Put("ă","a");
_mreplace.Put("ą","a");
_mreplace.Put("ǎ","a");
_mreplace.Put("ǻ","a");
_mreplace.Put("æ","ae");
_mreplace.Put("œ","oe");
_mreplace.Put("ǽ","ae");
_mreplace.Put("ć","c");
_mreplace.Put("ĉ","c");
_mreplace.Put("ċ","c");
_mreplace.Put("č","c");
_mreplace.Put("ç","c");
_mreplace.Put("ď","d");
_mreplace.Put("đ","d");
_mreplace.Put("è","e");
_mreplace.Put("é","e");
_mreplace.Put("ê","e");
_mreplace.Put("ë","e");
_mreplace.Put("ē","e");
_mreplace.Put("ĕ","e");
_mreplace.Put("ė","e");
_mreplace.Put("ę","e");
_mreplace.Put("ě","e");
_mreplace.Put("ſ","f");
_mreplace.Put("ƒ","f");
_mreplace.Put("ĝ","g");
_mreplace.Put("ğ","g");
_mreplace.Put("ġ","g");
_mreplace.Put("ģ","g");
_mreplace.Put("ĥ","h");
_mreplace.Put("ħ","h");
_mreplace.Put("ì","i");
_mreplace.Put("í","i");
_mreplace.Put("î","i");
_mreplace.Put("ï","i");
_mreplace.Put("ı","i");
_mreplace.Put("į","i");
_mreplace.Put("ĭ","i");
_mreplace.Put("ī","i");
_mreplace.Put("ĩ","i");
_mreplace.Put("ǐ","i");
_mreplace.Put("ĳ","j");
_mreplace.Put("ĵ","j");
_mreplace.Put("ķ","k");
_mreplace.Put("ŀ","l");
_mreplace.Put("ľ","l");
_mreplace.Put("ļ","l");
_mreplace.Put("ĺ","l");
_mreplace.Put("ł","l");
_mreplace.Put("ñ","n");
_mreplace.Put("ň","n");
_mreplace.Put("ņ","n");
_mreplace.Put("ń","n");
_mreplace.Put("ŉ","n");
_mreplace.Put("ò","o");
_mreplace.Put("ó","o");
_mreplace.Put("ô","o");
_mreplace.Put("õ","o");
_mreplace.Put("ö","oe");
_mreplace.Put("ø","o");
_mreplace.Put("ǿ","o");
_mreplace.Put("ō","o");
_mreplace.Put("ŏ","o");
_mreplace.Put("ő","o");
_mreplace.Put("ơ","o");
_mreplace.Put("ǒ","o");
_mreplace.Put("ŕ","r");
_mreplace.Put("ŗ","r");
_mreplace.Put("ř","r");
_mreplace.Put("ś","s");
_mreplace.Put("ŝ","s");
_mreplace.Put("ş","s");
_mreplace.Put("š","s");
_mreplace.Put("ţ","t");
_mreplace.Put("ť","t");
_mreplace.Put("ŧ","t");
_mreplace.Put("ù","u");
_mreplace.Put("ú","u");
_mreplace.Put("û","u");
_mreplace.Put("ü","ue");
_mreplace.Put("ū","u");
_mreplace.Put("ũ","u");
_mreplace.Put("ŭ","u");
_mreplace.Put("ů","u");
_mreplace.Put("ű","u");
_mreplace.Put("ų","u");
_mreplace.Put("ǜ","u");
_mreplace.Put("ǚ","u");
_mreplace.Put("ǘ","u");
_mreplace.Put("ǖ","u");
_mreplace.Put("ǔ","u");
_mreplace.Put("ư","u");
_mreplace.Put("ŵ","w");
_mreplace.Put("ŷ","y");
_mreplace.Put("ý","y");
_mreplace.Put("ÿ","y");
_mreplace.Put("ź","z");
_mreplace.Put("ż","z");
_mreplace.Put("ž","z");
// Œ is put after the lower-case block; the order of Put calls does not affect the map.
_mreplace.Put("Œ","OE");
// printable ASCII maps to itself
{
// Codes 32 to 126 inclusive, 95 characters from space to '~'; characters outside this range and
// not listed above have no entry in the map.
final int step294 = 1;
final int limit294 = 126;
_i = 32 ;
for (;_i <= limit294 ;_i = _i + step294 ) {
_s2 = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_i));
_mreplace.Put(_s2,_s2);
 }
};
anywheresoftware.b4a.keywords.Common.LogImpl("828770485","Ende starter",0);
return "";
}
}
