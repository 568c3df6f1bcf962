/*
 * Builds two Leaflet HTML maps from one or more SQLite logbooks: one for activated summits (the
 * vomBerg column) and one for worked summits (zumBerg). _service_start runs the whole export as a
 * resumable state machine. _getdaten splits each logbook's rows into references and grid locators,
 * and these go into a fresh temporary KartenDB.db. Positions come from an attached BergePos
 * database and from get_gma_refs, and the page text is then assembled per band. _sql_k and _cur
 * are shared module-wide, so the logbook reads must finish before the temporary database is
 * opened.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

@SuppressWarnings("ALL")
public class karte {
	
	public static karte mostCurrent = new karte();
	/**
	 * Created once in the static block; the resumable sub resumes on it and WaitFor and Sleep
	 * register against it.
	 */
	public static BA ba;
	
	static {
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.karte", null);
		ba.loadHtSubs(karte.class);
		// Only under a shell BA are SHELL and CREATE raised here by hand; loadHtSubs above has
		// already registered this class's subs so events can reach them by name.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.karte", ba);
		}
		
	}
	
      /**
       * Passed as the caller to get_gma_refs._refliste_2_db, after which this module waits for
       * refliste_2_db_fin.
       */
      public static Class<?> getObject() {
		return karte.class;
	}
	
	/**
	 * Links to the program's other modules; all start as null here.
	 */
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
	public static b4j.udxlog_win.loc_service _loc_service = null;
	public static b4j.udxlog_win.logcheck _logcheck = null;
	public static b4j.udxlog_win.merge_service _merge_service = null;
	public static b4j.udxlog_win.setup _setup = null;
	public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
	public static b4j.udxlog_win.b4xpages _b4xpages = null;
	public static b4j.udxlog_win.httputils2service _httputils2service = null;
	public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
public static anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4j.objects.JFX _fx = null;
public static String _target = "";
/**
 * Output folder for both HTML files; they are opened with append false, so an earlier file of the
 * same name is replaced.
 */
public static String _ordner = "";
/**
 * Counts of distinct non-empty names in zumBergTable and vomBergTable; a count of zero means that
 * map file is not written.
 */
public static int _berge_wrk = 0;
public static int _berge_akt = 0;
/**
 * Page buffers, re-initialised before each export so text from an earlier run is not appended to.
 */
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _txt_out_wrk = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _txt_out_akt = null;
/**
 * Each value is String[] {folder, file name} of a logbook; only values are read, by index, so the
 * map's order decides the read order.
 */
public static anywheresoftware.b4a.objects.collections.Map _listedatein = null;
/**
 * One writer serves both files; each use initialises, writes and closes it before the next.
 */
public static anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _writer = null;
/**
 * Shared by _getdaten, _getposfromfile and the temporary database, so at most one of these may
 * have it open at a time.
 */
public static anywheresoftware.b4j.objects.SQL _sql_k = null;
/**
 * These four hold _getdaten's results, String[3] {reference or locator, comment, band}, split into
 * reference rows and locator rows per direction.
 */
public static anywheresoftware.b4a.objects.collections.List _l_vomberg = null;
public static anywheresoftware.b4a.objects.collections.List _l_zumberg = null;
public static anywheresoftware.b4a.objects.collections.List _l_loc_vomberg = null;
public static anywheresoftware.b4a.objects.collections.List _l_loc_zumberg = null;
/**
 * Shared cursor, closed after each query before the next reuse.
 */
public static anywheresoftware.b4j.objects.SQL.ResultSetWrapper _cur = null;
/**
 * When non-empty, appended verbatim after AND in _getdaten's WHERE clause, so it must be a
 * complete SQL condition on the log table.
 */
public static String _filter = "";
/**
 * Suffix for both file names: with "X" the files are Summits_Activated_X.htm and
 * Summits_Worked_X.htm.
 */
public static String _nameadd = "";
public static boolean _chklatlon = false;
/**
 * Filled with "Akt" and "Wrk" counts only on the success path; a failed batch or attach leaves it
 * empty.
 */
public static anywheresoftware.b4a.objects.collections.Map _sumexport = null;
/**
 * Names of the files written, without folder; reset at each start.
 */
public static anywheresoftware.b4a.objects.collections.List _expfiles = null;
  /**
   * Resets all module state to new, not yet initialized objects and defaults.
   */
  public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_target = "";
_ordner = "";
_berge_wrk = 0;
_berge_akt = 0;
_txt_out_wrk = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_txt_out_akt = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_listedatein = new anywheresoftware.b4a.objects.collections.Map();
_writer = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_sql_k = new anywheresoftware.b4j.objects.SQL();
_l_vomberg = new anywheresoftware.b4a.objects.collections.List();
_l_zumberg = new anywheresoftware.b4a.objects.collections.List();
_l_loc_vomberg = new anywheresoftware.b4a.objects.collections.List();
_l_loc_zumberg = new anywheresoftware.b4a.objects.collections.List();
_cur = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
_filter = "";
_nameadd = "";
_chklatlon = __c.False;
_sumexport = new anywheresoftware.b4a.objects.collections.Map();
_expfiles = new anywheresoftware.b4a.objects.collections.List();
return "";
}
/**
 * Collects rows for one direction, where _richtung ("vomBerg" or "zumBerg") is both the column
 * name and the switch for the locator source. It returns a Map: "Liste" holds rows with a
 * reference, "Locator" holds rows without one but with a locator. Rows with neither are dropped.
 */
public static anywheresoftware.b4a.objects.collections.Map  _getdaten(String _richtung) throws Exception{
String[] _datei = null;
String[] _daten = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _query = null;
anywheresoftware.b4a.objects.collections.List _dateinliste = null;
anywheresoftware.b4a.objects.collections.List _locatorliste = null;
anywheresoftware.b4a.objects.collections.Map _ergebnis = null;
String _pfad = "";
String _dateiname = "";
String _ref = "";
String _extref = "";
String _locator = "";
__c.LogImpl("848955393","GetDaten",0);
_query = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_dateinliste = new anywheresoftware.b4a.objects.collections.List();
_locatorliste = new anywheresoftware.b4a.objects.collections.List();
_ergebnis = new anywheresoftware.b4a.objects.collections.Map();
_query.Initialize();
_dateinliste.Initialize();
_locatorliste.Initialize();
_ergebnis.Initialize();
// A row qualifies if the direction column is non-empty or the comment holds a six-character ADIF
// GRIDSQUARE field, matched case-insensitively via UPPER.
_query.Append("SELECT "+__c.SmartStringFormatter("",_richtung)+", Kommentar, Band FROM log WHERE ("+__c.SmartStringFormatter("",_richtung)+"<>'' OR (Kommentar Is NOT Null AND UPPER(Kommentar) LIKE '%GRIDSQUARE:6>%'))");
if ((_filter).equals("") == false) { 
_query.Append(" AND "+__c.SmartStringFormatter("",_filter)+" ");};
// Grouping on all three columns keeps one row per distinct combination, but only within one file.
_query.Append(" GROUP BY "+__c.SmartStringFormatter("",_richtung)+", Kommentar, Band");
__c.LogImpl("848955410","Query: "+_query.ToString(),0);
{
// Every logbook is queried in turn, so a reference present in two files appears twice in the
// lists.
final int limit11 = _listedatein.getSize()-1;
for (int _i = 0; _i <= limit11; _i++) {
// Eintrag: 0 = Pfad, 1 = Dateiname
_datei = (String[])(_listedatein.GetValueAt(_i));
_pfad = _datei[0];
_dateiname = _datei[1];
__c.LogImpl("848955414","Get Daten From: "+__c.SmartStringFormatter("",_pfad)+", "+__c.SmartStringFormatter("",_dateiname)+"",0);
// Reopened for each file and closed at the end of the iteration; create false means no new file is
// made.
_sql_k.InitializeSQLite(_pfad,_dateiname,__c.False);
_cur = _sql_k.ExecQuery(_query.ToString());
while (_cur.NextRow()) {
// Daten: 0 = Referenz oder Locator, 1 = Kommentar, 2 = Band
_daten = new String[3];
// Filling with "" keeps slot 0 empty rather than null until a reference or locator is written into
// it.
java.util.Arrays.fill(_daten,"");
_ref = _cur.GetString2(0);
_daten[1] = _cur.GetString2(1);
_daten[2] = _cur.GetString2(2);
// A reference found in the direction column wins, and its uppercase form is what the temp table
// and the BergePos lookup later match on.
_extref = _servicemodul._ext_ref_f_karte(_ref);
if ((_extref).equals("") == false) { 
_daten[0] = _extref.toUpperCase();
__c.LogImpl("848955427","Add Ref: "+_daten[0]+","+BA.ObjectToString(_daten),0);
_dateinliste.Add(_daten);
continue;
}
__c.LogImpl("848955430","Bei "+__c.SmartStringFormatter("",_ref)+" keine Referenz extrahieren können",0);
_locator = "";
// Without a reference, activated rows take the own locator from the comment and worked rows derive
// it from the column text. Any other direction yields no locator, so the row is dropped.
if ((_richtung).equals("vomBerg")) { 
_locator = _servicemodul._getmylocator(_daten[1]);
__c.LogImpl("848955434","Add Locator, von, "+__c.SmartStringFormatter("",_daten[1])+", "+__c.SmartStringFormatter("",_locator)+"",0);
}else if ((_richtung).equals("zumBerg")) { 
_locator = _servicemodul._getlocator(_ref);
__c.LogImpl("848955437","Add Locator, zum, "+__c.SmartStringFormatter("",_daten[1])+", "+__c.SmartStringFormatter("",_locator)+"",0);
}
if ((_locator).equals("") == false) { 
_daten[0] = _locator;
// The same array goes in, with slot 0 now holding the locator instead of the reference text.
_locatorliste.Add(_daten);
}
}
_cur.Close();
_sql_k.Close();
}
};
// The raw java.util.List objects are stored; _service_start wraps them back into List wrappers.
_ergebnis.Put("Liste",_dateinliste.getObject());
_ergebnis.Put("Locator",_locatorliste.getObject());
__c.LogImpl("848955453","Size: "+__c.SmartStringFormatter("",_dateinliste.getSize())+", "+__c.SmartStringFormatter("",_locatorliste.getSize())+", "+__c.SmartStringFormatter("",_ergebnis.getSize())+"",0);
return _ergebnis;
}
/**
 * Reads every logbook for comments containing an ADIF mylat field (case-insensitive via LOWER) and
 * splits each distinct comment with _trennadif. An entry is added only when both mylat and mylon
 * are present; equal positions from different comments or files each give an entry.
 */
public static anywheresoftware.b4a.objects.collections.List  _getposfromfile() throws Exception{
String[] _datei = null;
anywheresoftware.b4a.objects.collections.List _posliste = null;
anywheresoftware.b4a.objects.collections.Map _adif = null;
__c.LogImpl("849020929","GetPosFromFile",0);
_posliste = new anywheresoftware.b4a.objects.collections.List();
_adif = new anywheresoftware.b4a.objects.collections.Map();
_posliste.Initialize();
{
final int limit5 = _listedatein.getSize()-1;
for (int _i = 0; _i <= limit5; _i++) {
_datei = (String[])(_listedatein.GetValueAt(_i));
// Uses the shared _sql_k and _cur exactly as _getdaten does, closing both after each file.
_sql_k.InitializeSQLite(_datei[0],_datei[1],__c.False);
_cur = _sql_k.ExecQuery("SELECT Kommentar FROM log WHERE LOWER(Kommentar) LIKE '%<mylat:%' GROUP BY Kommentar");
while (_cur.NextRow()) {
_adif.Initialize();
_adif = _servicemodul._trennadif(_cur.GetString2(0));
if (_adif.ContainsKey("mylat") && _adif.ContainsKey("mylon")) { 
// Eintrag: 0 = "lat, lon", 1 = lat, 2 = lon
_posliste.Add(new String[]{""+__c.SmartStringFormatter("",_adif.Get("mylat"))+", "+__c.SmartStringFormatter("",_adif.Get("mylon"))+"",BA.ObjectToString(_adif.Get("mylat")),BA.ObjectToString(_adif.Get("mylon"))});
}
}
_cur.Close();
_sql_k.Close();
}
};
return _posliste;
}
public static void  _service_start() throws Exception{
// parent is null here; every parent._ access in the sub reaches a static field, which Java
// resolves without an instance.
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null);
rsub.resume(ba, null);
}
/**
 * Keeps _service_start's locals across suspensions; state picks the next block and catchState the
 * block that takes an exception.
 */
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(b4j.udxlog_win.karte parent) {
this.parent = parent;
}
b4j.udxlog_win.karte parent;
anywheresoftware.b4a.objects.collections.Map _datemap = null;
anywheresoftware.b4a.objects.collections.Map _m_vomberg = null;
anywheresoftware.b4a.objects.collections.Map _m_zumberg = null;
String[] _daten = null;
int _z = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;
Object _senderfilter = null;
boolean _success = false;
String _sql_k_query = "";
anywheresoftware.b4a.objects.collections.List _missinglist = null;
anywheresoftware.b4a.objects.collections.List _baenderliste = null;
int _b = 0;
String _band = "";
String _avglatvom = "";
String _avglonvom = "";
String _strtowrite = "";
String _avglatzum = "";
String _avglonzum = "";
int step28;
int limit28;
int step34;
int limit34;
int step41;
int limit41;
int step47;
int limit47;
int step109;
int limit109;
int step139;
int limit139;

@Override
public void resume(BA ba, Object[] result) throws Exception {

    // state machine for the Wait For / Sleep points
    while (true) {
        try {

        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
__c.LogImpl("848889857","========================================",0);
__c.LogImpl("848889858","Start Service Karte",0);
_datemap = new anywheresoftware.b4a.objects.collections.Map();
_datemap.Initialize();
_datemap = parent._servicemodul._datum_ymd(", ");
// Reset per run so counts and file names from an earlier export don't carry over.
parent._sumexport.Initialize();
parent._expfiles.Initialize();
_m_vomberg = new anywheresoftware.b4a.objects.collections.Map();
_m_zumberg = new anywheresoftware.b4a.objects.collections.Map();
_m_vomberg.Initialize();
_m_zumberg.Initialize();
// Both directions are read completely here, before _sql_k is reused below for the temporary
// database.
_m_vomberg = _getdaten("vomBerg");
_m_zumberg = _getdaten("zumBerg");
parent._l_vomberg.Initialize();
parent._l_loc_vomberg.Initialize();
parent._l_vomberg = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_vomberg.Get("Liste")));
parent._l_loc_vomberg = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_vomberg.Get("Locator")));
parent._l_zumberg.Initialize();
parent._l_loc_zumberg.Initialize();
parent._l_zumberg = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_zumberg.Get("Liste")));
parent._l_loc_zumberg = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_zumberg.Get("Locator")));
__c.LogImpl("848889887","Ordner Temp: "+__c.SmartStringFormatter("",__c.File.getDirTemp())+"",0);
// Deleting first means each run starts from empty tables; create true then makes a fresh file in
// the temp folder.
__c.File.Delete(__c.File.getDirTemp(),"KartenDB.db");
parent._sql_k.InitializeSQLite(__c.File.getDirTemp(),"KartenDB.db",__c.True);
// Reference rows go in with empty lat and lon, to be filled from db2 later; locator rows get their
// position at insert time.
parent._sql_k.ExecNonQuery("CREATE TABLE vomBergTable (id INTEGER PRIMARY KEY AUTOINCREMENT, vomBerg TEXT, lat TEXT, lon TEXT, Band TEXT)");
parent._sql_k.ExecNonQuery("CREATE TABLE zumBergTable (id INTEGER PRIMARY KEY AUTOINCREMENT, zumBerg TEXT, lat TEXT, lon TEXT, Band TEXT)");
_daten = new String[0];
java.util.Arrays.fill(_daten,"");
__c.LogImpl("848889895","vomBerg, Referenzen",0);
if (true) break;

case 1:
this.state = 4;
step28 = 1;
// Each loop below has step 1, so it runs z from 0 to size-1. An empty list gives limit -1 and the
// loop is skipped at once.
limit28 = parent._l_vomberg.getSize()-1;
_z = 0 ;
this.state = 73;
if (true) break;

case 73:
this.state = 4;
if ((step28 > 0 && _z <= limit28) || (step28 < 0 && _z >= limit28)) this.state = 3;
if (true) break;

case 74:
this.state = 73;
_z = (0 + _z + step28) ;
if (true) break;

case 3:
this.state = 74;
_daten = (String[])(parent._l_vomberg.Get(_z));
__c.LogImpl("848889898",""+__c.SmartStringFormatter("",_z)+": "+__c.SmartStringFormatter("",_daten[0])+"",0);
// Only queued; nothing is written until ExecNonQueryBatch runs the whole batch.
parent._sql_k.AddNonQueryToBatch("INSERT INTO vomBergTable (vomBerg, lat, lon, Band) VALUES (?,?,?,?)",__c.ArrayToList(new Object[]{_daten[0],"","",_daten[2]}));
if (true) break;

case 4:
this.state = 5;
__c.LogImpl("848889901","vomBerg, Locator",0);
if (true) break;

case 5:
this.state = 8;
step34 = 1;
limit34 = parent._l_loc_vomberg.getSize()-1;
_z = 0 ;
this.state = 75;
if (true) break;

case 75:
this.state = 8;
if ((step34 > 0 && _z <= limit34) || (step34 < 0 && _z >= limit34)) this.state = 7;
if (true) break;

case 76:
this.state = 75;
_z = (0 + _z + step34) ;
if (true) break;

case 7:
this.state = 76;
_daten = (String[])(parent._l_loc_vomberg.Get(_z));
__c.LogImpl("848889904",""+__c.SmartStringFormatter("",_z)+": "+__c.SmartStringFormatter("",_daten[0])+"",0);
// The returned map carries latitude under "b" and longitude under "l", which go to the lat and lon
// columns.
_m = parent._loc_service._loc2latlon(_daten[0]);
parent._sql_k.AddNonQueryToBatch("INSERT INTO vomBergTable (vomBerg, lat, lon, Band) VALUES (?,?,?,?)",__c.ArrayToList(new Object[]{_daten[0],_m.Get("b"),_m.Get("l"),_daten[2]}));
if (true) break;

case 8:
this.state = 9;
__c.LogImpl("848889909","zumBerg, Referenzen",0);
if (true) break;

case 9:
this.state = 12;
step41 = 1;
limit41 = parent._l_zumberg.getSize()-1;
_z = 0 ;
this.state = 77;
if (true) break;

case 77:
this.state = 12;
if ((step41 > 0 && _z <= limit41) || (step41 < 0 && _z >= limit41)) this.state = 11;
if (true) break;

case 78:
this.state = 77;
_z = (0 + _z + step41) ;
if (true) break;

case 11:
this.state = 78;
_daten = (String[])(parent._l_zumberg.Get(_z));
__c.LogImpl("848889912",""+__c.SmartStringFormatter("",_z)+": "+__c.SmartStringFormatter("",_daten[0])+"",0);
parent._sql_k.AddNonQueryToBatch("INSERT INTO zumBergTable (zumBerg, lat, lon, Band) VALUES (?,?,?,?)",__c.ArrayToList(new Object[]{_daten[0],"","",_daten[2]}));
if (true) break;

case 12:
this.state = 13;
__c.LogImpl("848889915","zumBerg, Locator",0);
if (true) break;

case 13:
this.state = 16;
step47 = 1;
limit47 = parent._l_loc_zumberg.getSize()-1;
_z = 0 ;
this.state = 79;
if (true) break;

case 79:
this.state = 16;
if ((step47 > 0 && _z <= limit47) || (step47 < 0 && _z >= limit47)) this.state = 15;
if (true) break;

case 80:
this.state = 79;
_z = (0 + _z + step47) ;
if (true) break;

case 15:
this.state = 80;
_daten = (String[])(parent._l_loc_zumberg.Get(_z));
__c.LogImpl("848889918",""+__c.SmartStringFormatter("",_z)+": "+__c.SmartStringFormatter("",_daten[0])+"",0);
_m = parent._loc_service._loc2latlon(_daten[0]);
parent._sql_k.AddNonQueryToBatch("INSERT INTO zumBergTable (zumBerg, lat, lon, Band) VALUES (?,?,?,?)",__c.ArrayToList(new Object[]{_daten[0],_m.Get("b"),_m.Get("l"),_daten[2]}));
if (true) break;

case 16:
this.state = 17;
// Runs all queued inserts as one asynchronous batch under the event prefix SQL_K; the returned
// sender lets WaitFor accept only this batch's completion.
_senderfilter = parent._sql_k.ExecNonQueryBatch(ba,"SQL_K");
__c.WaitFor("sql_k_nonquerycomplete", ba, this, _senderfilter);
this.state = 81;
return;
case 81:
this.state = 17;
// result[0] is the success flag of the completion event.
_success = (Boolean) result[0];
__c.LogImpl("848889927","NonQuery: "+BA.ObjectToString(_success),0);
if (true) break;

case 17:
this.state = 72;
// On failure no map is built: control goes through 71 to 72, which closes the database and reports
// false.
if (_success) { 
this.state = 19;
}else {
this.state = 71;
}if (true) break;

case 19:
this.state = 20;
if (true) break;

case 20:
this.state = 31;
// An exception while copying or attaching goes to state 30, which logs it and ends the export as
// failed through state 71, since the UPDATEs below need db2.
this.catchState = 30;
this.state = 22;
if (true) break;

case 22:
this.state = 23;
this.catchState = 30;
if (true) break;

case 23:
this.state = 28;
// If BergePos.db is missing from the service folder, the bundled BergePos_sx.db is copied there
// and attached instead. Either file is reachable as db2.
if (__c.File.Exists(parent._starter._pfad_service,"BergePos.db")==__c.False) { 
this.state = 25;
}else {
this.state = 27;
}if (true) break;

case 25:
this.state = 28;
__c.LogImpl("848889932","Copy BergePos SX",0);
// The bundled database is copied from the assets folder into the service folder, and that copy is
// then attached.
__c.File.Copy(__c.File.getDirAssets(),"BergePos_sx.db",parent._starter._pfad_service,"BergePos_sx.db");
parent._sql_k.ExecNonQuery2("ATTACH DATABASE ? AS db2",__c.ArrayToList(new Object[]{__c.File.Combine(parent._starter._pfad_service,"BergePos_sx.db")}));
if (true) break;

case 27:
this.state = 28;
__c.LogImpl("848889936","BergePos Existiert",0);
parent._sql_k.ExecNonQuery2("ATTACH DATABASE ? AS db2",__c.ArrayToList(new Object[]{__c.File.Combine(parent._starter._pfad_service,"BergePos.db")}));
if (true) break;

case 28:
this.state = 31;
if (true) break;

case 30:
this.state = 71;
// Cleared so that a later exception is rethrown instead of being routed here again.
this.catchState = 0;
__c.LogImpl("848889940","Error Datenbank ATTACH",0);
_success = __c.False;
if (true) break;

case 31:
this.state = 32;
// Leaving the guarded block; from here on an exception propagates out of resume.
this.catchState = 0;
__c.LogImpl("848889945","Übertrage vom Berg",0);
// Each row takes Lat and Lon from the db2.Berge row with the highest ID whose Berg text contains
// this row's name (INSTR, so a partial match counts). Only the reference rows, stored with an empty
// lat, are rewritten; the locator rows keep the position of their locator.
_sql_k_query = "UPDATE vomBergTable\n\tSET \n\t\tLat = (SELECT Lat \n\t\t\t\tFROM db2.Berge\n\t\t\t\tWHERE INSTR(Berg, vomBerg) > 0 \n\t\t\t\tORDER BY ID DESC \n\t\t\t\tLIMIT 1),\n\t\tLon = (SELECT Lon \n\t\t\t\tFROM db2.Berge \n\t\t\t\tWHERE INSTR(Berg, vomBerg) > 0 \n\t\t\t\tORDER BY ID DESC \n\t\t\t\tLIMIT 1)\n\tWHERE lat = ''";
__c.LogImpl("848889958",_sql_k_query,0);
parent._sql_k.ExecNonQuery(_sql_k_query);
// Yields for 100 ms and resumes at state 82 with the worked-summits update.
__c.Sleep(ba,this,100);
this.state = 82;
return;
case 82:
this.state = 32;
__c.LogImpl("848889962","Übertrage zum Berg",0);
_sql_k_query = "UPDATE zumBergTable\n\tSET \n\t\tLat = (SELECT Lat \n\t\t\t\tFROM db2.Berge\n\t\t\t\tWHERE INSTR(Berg, zumBerg) > 0 \n\t\t\t\tORDER BY ID DESC \n\t\t\t\tLIMIT 1),\n\t\tLon = (SELECT Lon \n\t\t\t\tFROM db2.Berge \n\t\t\t\tWHERE INSTR(Berg, zumBerg) > 0 \n\t\t\t\tORDER BY ID DESC \n\t\t\t\tLIMIT 1)\n\tWHERE lat = ''";
__c.LogImpl("848889975",_sql_k_query,0);
parent._sql_k.ExecNonQuery(_sql_k_query);
__c.LogImpl("848889979","Abfrage Einträge ohne Lat/Lon",0);
// A scalar subquery that finds no Berge row sets Lat and Lon to NULL, which the IS NULL test
// catches. GROUP BY lists a name once even when it is missing in both tables.
_sql_k_query = "SELECT Name\n\tFROM (\n\t    Select vomBerg As Name\n\t    FROM vomBergTable\n\t    WHERE (Lat Is Null Or Lat = '') AND (Lon IS NULL OR Lon = '')\n\tUNION ALL\n\t    Select zumBerg As Name\n\t    FROM zumBergTable\n\t    WHERE (Lat Is Null Or Lat = '') AND (Lon IS NULL OR Lon = '')\n\t)\n\tGROUP BY Name";
_missinglist = new anywheresoftware.b4a.objects.collections.List();
_missinglist.Initialize();
parent._cur = parent._sql_k.ExecQuery(_sql_k_query);
if (true) break;

case 32:
this.state = 35;
// Each visit advances one row: a row sends control to 34, which records it and returns here. When
// rows run out, state stays 35.
while (parent._cur.NextRow()) {
this.state = 34;
if (true) break;
}
if (true) break;

case 34:
this.state = 32;
_missinglist.Add(parent._cur.GetString2(0));
__c.LogImpl("848889996",parent._cur.GetString2(0),0);
if (true) break;

case 35:
this.state = 36;
parent._cur.Close();
__c.LogImpl("848889999","Hohle Daten und lasse in DB Schreiben",0);
// Called even with an empty list, and the WaitFor below waits for refliste_2_db_fin either way.
parent._get_gma_refs._refliste_2_db(karte.getObject(),_missinglist);
__c.LogImpl("848890001","Warte auf Finish",0);
__c.WaitFor("refliste_2_db_fin", ba, this, null);
this.state = 83;
return;
case 83:
this.state = 36;
// With references missing, _success now holds the result of _refliste_2_db, and this is the value
// reported to the export page at the end; with none missing, it stays true.
if (_missinglist.getSize() > 0) _success = (Boolean) result[0];
__c.LogImpl("848890003","Done",0);
__c.LogImpl("848890005","Abfrage Bänder",0);
// Bands whose text contains m, such as "20m" or "70cm", taken from both tables; UNION removes
// duplicates, so each band gets one entry per map.
_sql_k_query = "SELECT DISTINCT Band FROM vomBergTable WHERE Band LIKE '%m%'\n\tUNION\n\tSelect DISTINCT Band FROM zumBergTable WHERE Band LIKE '%m%'";
_baenderliste = new anywheresoftware.b4a.objects.collections.List();
_baenderliste.Initialize();
parent._cur = parent._sql_k.ExecQuery(_sql_k_query);
if (true) break;

case 36:
this.state = 39;
while (parent._cur.NextRow()) {
this.state = 38;
if (true) break;
}
if (true) break;

case 38:
this.state = 36;
_baenderliste.Add(parent._cur.GetString2(0));
if (true) break;

case 39:
this.state = 40;
parent._cur.Close();
parent._txt_out_akt.Initialize();
parent._txt_out_wrk.Initialize();
__c.LogImpl("848890022","vom Berg....",0);
__c.LogImpl("848890023","Schreibe Aktivierte",0);
// ExecQuerySingleResult returns text, so the count is parsed through Double; COUNT always yields a
// number.
parent._berge_akt = (int)(Double.parseDouble(parent._sql_k.ExecQuerySingleResult("SELECT COUNT(DISTINCT vomBerg) FROM vomBergTable WHERE vomBerg <> '';")));
__c.LogImpl("848890026","Count Akt: "+__c.SmartStringFormatter("",parent._berge_akt)+"",0);
if (true) break;

case 40:
this.state = 51;
// With no activated summits no activated file is written and none is added to _expfiles, but the
// zero count still goes into _sumexport.
if (parent._berge_akt>0) { 
this.state = 42;
}if (true) break;

case 42:
this.state = 43;
// A page is the head text, a bandData object literal and then the body text from starter, which
// holds the placeholders replaced below.
parent._txt_out_akt.Append(parent._starter._karte_html_leaflet_head).Append("\n").Append("\n");
parent._txt_out_akt.Append("  const bandData = {");
if (true) break;

case 43:
this.state = 50;
step109 = 1;
limit109 = _baenderliste.getSize()-1;
_b = 0 ;
this.state = 84;
if (true) break;

case 84:
this.state = 50;
if ((step109 > 0 && _b <= limit109) || (step109 < 0 && _b >= limit109)) this.state = 45;
if (true) break;

case 85:
this.state = 84;
_b = (0 + _b + step109) ;
if (true) break;

case 45:
this.state = 46;
_band = BA.ObjectToString(_baenderliste.Get(_b));
// Each band becomes an entry such as "20m": [{lat: 47.1, lon:11.2 , name:"X"},], where JavaScript
// accepts the trailing commas.
parent._txt_out_akt.Append("\""+_jsescape(_band)+"\": [");
// The band text is the LIKE pattern, so it matches case-insensitively. GROUP BY gives each summit
// once per band, with lat and lon taken from one of its rows.
parent._cur = parent._sql_k.ExecQuery2("SELECT vomBerg, lat, lon, Band FROM vomBergTable WHERE Band LIKE ? GROUP BY vomBerg",__c.ArrayToList(new Object[]{_band}));
if (true) break;

case 46:
this.state = 49;
while (parent._cur.NextRow()) {
this.state = 48;
if (true) break;
}
if (true) break;

case 48:
this.state = 46;
parent._txt_out_akt.Append("{lat: "+_jsnumber(parent._cur.GetString2(1))+", lon:"+_jsnumber(parent._cur.GetString2(2))+" , name:\""+_jsescape(parent._cur.GetString2(0))+"\"},");
if (true) break;

case 49:
this.state = 85;
parent._cur.Close();
parent._txt_out_akt.Append("],").Append(__c.CRLF);
if (true) break;

case 50:
this.state = 51;
parent._txt_out_akt.Append("  };");
parent._txt_out_akt.Append(parent._starter._karte_html_leaflet);
// Averages over every row of the table, reference and locator rows alike; SQLite's avg skips NULL
// values.
_avglatvom = parent._sql_k.ExecQuerySingleResult("SELECT avg(lat) FROM vomBergTable");
_avglonvom = parent._sql_k.ExecQuerySingleResult("SELECT avg(lon) FROM vomBergTable");
// replace swaps each exact occurrence; if the template lacks that text, the default centre stays.
_strtowrite = parent._txt_out_akt.ToString().replace("const centralCoord = [50.0, 10.0];","const centralCoord = ["+__c.SmartStringFormatter("",_avglatvom)+", "+__c.SmartStringFormatter("",_avglonvom)+"];");
// Hides the lines toggle, leaves it unchecked and removes the central marker from the activated
// map.
_strtowrite = _strtowrite.replace("<h3><input Type=\"checkbox\" id=\"toggleLines\" checked> Linien anzeigen</h3>","<h3 style=\"display: none;\"><input Type=\"checkbox\" id=\"toggleLines\" > Linien anzeigen</h3>");
_strtowrite = _strtowrite.replace("const centralMarker = L.marker(centralCoord, { icon: centralIcon }).addTo(map);","");
__c.LogImpl("848890055","Schreibe nach: "+__c.SmartStringFormatter("",parent._ordner)+"",0);
parent._writer.Initialize(__c.File.OpenOutput(parent._ordner,"Summits_Activated_"+__c.SmartStringFormatter("",parent._nameadd)+".htm",__c.False).getObject());
parent._writer.Write(_strtowrite);
parent._writer.Close();
parent._expfiles.Add("Summits_Activated_"+__c.SmartStringFormatter("",parent._nameadd)+".htm");
if (true) break;

case 51:
this.state = 52;
// Recorded whether or not the activated file was written.
parent._sumexport.Put("Akt",parent._berge_akt);
__c.LogImpl("848890065","Schreibe Gearbeitete",0);
parent._berge_wrk = (int)(Double.parseDouble(parent._sql_k.ExecQuerySingleResult("SELECT COUNT(DISTINCT zumBerg) FROM zumBergTable WHERE zumBerg <> '';")));
__c.LogImpl("848890068","Count Work: "+__c.SmartStringFormatter("",parent._berge_wrk)+"",0);
if (true) break;

case 52:
this.state = 69;
// With no worked summits no worked file is written, and _strtowrite is not used.
if (parent._berge_wrk>0) { 
this.state = 54;
}if (true) break;

case 54:
this.state = 55;
parent._txt_out_wrk.Append(parent._starter._karte_html_leaflet_head).Append("\n").Append("\n");
parent._txt_out_wrk.Append("  const bandData = {");
if (true) break;

case 55:
this.state = 62;
step139 = 1;
limit139 = _baenderliste.getSize()-1;
_b = 0 ;
this.state = 86;
if (true) break;

case 86:
this.state = 62;
if ((step139 > 0 && _b <= limit139) || (step139 < 0 && _b >= limit139)) this.state = 57;
if (true) break;

case 87:
this.state = 86;
_b = (0 + _b + step139) ;
if (true) break;

case 57:
this.state = 58;
_band = BA.ObjectToString(_baenderliste.Get(_b));
parent._txt_out_wrk.Append("\""+_jsescape(_band)+"\": [");
// Same per-band grouping as the activated map, over zumBergTable.
parent._cur = parent._sql_k.ExecQuery2("SELECT zumBerg, lat, lon, Band FROM zumBergTable WHERE Band LIKE ? GROUP BY zumBerg",__c.ArrayToList(new Object[]{_band}));
if (true) break;

case 58:
this.state = 61;
while (parent._cur.NextRow()) {
this.state = 60;
if (true) break;
}
if (true) break;

case 60:
this.state = 58;
parent._txt_out_wrk.Append("{lat: "+_jsnumber(parent._cur.GetString2(1))+", lon:"+_jsnumber(parent._cur.GetString2(2))+" , name:\""+_jsescape(parent._cur.GetString2(0))+"\"},");
if (true) break;

case 61:
this.state = 87;
parent._cur.Close();
parent._txt_out_wrk.Append("],").Append(__c.CRLF);
if (true) break;

case 62:
this.state = 63;
parent._txt_out_wrk.Append("  };");
parent._txt_out_wrk.Append(parent._starter._karte_html_leaflet);
if (true) break;

case 63:
this.state = 68;
// with exactly one activated summit the map is centred on it
if (parent._berge_akt!=1) { 
this.state = 65;
}else {
this.state = 67;
}if (true) break;

case 65:
this.state = 68;
// With zero or several activated summits, the worked map centres on the average of all worked
// positions and gets the same two edits as the activated map.
_avglatzum = parent._sql_k.ExecQuerySingleResult("SELECT avg(lat) FROM zumBergTable");
_avglonzum = parent._sql_k.ExecQuerySingleResult("SELECT avg(lon) FROM zumBergTable");
_strtowrite = parent._txt_out_wrk.ToString().replace("const centralCoord = [50.0, 10.0];","const centralCoord = ["+__c.SmartStringFormatter("",_avglatzum)+", "+__c.SmartStringFormatter("",_avglonzum)+"];");
_strtowrite = _strtowrite.replace("<h3><input Type=\"checkbox\" id=\"toggleLines\" checked> Linien anzeigen</h3>","<h3 style=\"display: none;\"><input Type=\"checkbox\" id=\"toggleLines\" > Linien anzeigen</h3>");
_strtowrite = _strtowrite.replace("const centralMarker = L.marker(centralCoord, { icon: centralIcon }).addTo(map);","");
if (true) break;

case 67:
this.state = 68;
// With exactly one distinct vomBerg, grouping yields one row, whose lat and lon become the centre;
// the lines toggle and central marker stay as in the template.
_avglatzum = parent._sql_k.ExecQuerySingleResult("SELECT lat FROM vomBergTable WHERE vomBerg <>'' GROUP BY vomBerg");
_avglonzum = parent._sql_k.ExecQuerySingleResult("SELECT lon FROM vomBergTable WHERE vomBerg <>'' GROUP BY vomBerg");
_strtowrite = parent._txt_out_wrk.ToString().replace("const centralCoord = [50.0, 10.0];","const centralCoord = ["+_jsnumber(_avglatzum)+", "+_jsnumber(_avglonzum)+"];");
if (true) break;

case 68:
this.state = 69;
__c.LogImpl("848890105","Schreibe nach: "+__c.SmartStringFormatter("",parent._ordner)+"",0);
parent._writer.Initialize(__c.File.OpenOutput(parent._ordner,"Summits_Worked_"+__c.SmartStringFormatter("",parent._nameadd)+".htm",__c.False).getObject());
parent._writer.Write(_strtowrite);
parent._writer.Close();
parent._expfiles.Add("Summits_Worked_"+__c.SmartStringFormatter("",parent._nameadd)+".htm");
if (true) break;

case 69:
this.state = 72;
parent._sumexport.Put("Wrk",parent._berge_wrk);
__c.LogImpl("848890118","Karte, Sucess True",0);
if (true) break;

case 71:
this.state = 72;
__c.LogImpl("848890120","Karte, Sucess False",0);
if (true) break;

// The end for success and for both failure branches: _sql_k is closed and ExportKarte_Fin is
// called with _success on the page registered as "Export Page".
case 72:
this.state = -1;
parent._sql_k.Close();
__c.CallSubNew2(ba,parent._b4xpages._getpage("Export Page"),"ExportKarte_Fin",_success);
if (true) break;

default:
break;
        }
        }
        catch (Exception e) {
            // Outside the attach block catchState is 0 and the exception propagates; inside it the
            // loop continues at catchState with the exception stored.
            if (catchState == 0)
                throw e;
            else {
                state = catchState;
                ba.setLastException(e);
            }
        }
    }
}
}
/**
 * Empty targets for the event names the WaitFor calls listen on; WaitFor receives the event's
 * success value as result[0].
 */
public static void  _sql_k_nonquerycomplete(boolean _success) throws Exception{
}
public static void  _refliste_2_db_fin(boolean _success) throws Exception{
}
/**
 * Escapes text for a double-quoted JavaScript string inside an HTML page. Backslash, both quotes,
 * newline and carriage return get backslash escapes; the characters less-than, greater-than and
 * ampersand become backslash-u escapes, so text like a closing script tag can't end the script
 * element. null gives the bare text null, which inside quotes reads as the word.
 */
private static String _jsescape(String _s) {
if (_s == null) return "null";
StringBuilder _sb = new StringBuilder(_s.length());
for (int _i = 0; _i < _s.length(); _i++) {
char _ch = _s.charAt(_i);
switch (_ch) {
case '\\': _sb.append("\\\\"); break;
case '"': _sb.append("\\\""); break;
case '\'': _sb.append("\\'"); break;
case '\n': _sb.append("\\n"); break;
case '\r': _sb.append("\\r"); break;
// %04x gives four lowercase hex digits, so less-than (0x3c) becomes backslash-u then 003c.
case '<': case '>': case '&': _sb.append(String.format("\\u%04x", (int) _ch)); break;
default:
// Other control characters and U+2028/U+2029, which JavaScript treats as line terminators, are
// escaped the same way so the literal stays on one line.
if (_ch < 0x20 || _ch == 0x2028 || _ch == 0x2029) _sb.append(String.format("\\u%04x", (int) _ch));
else _sb.append(_ch);
}
}
return _sb.toString();
}
/**
 * Returns the trimmed text when Double.parseDouble accepts it, so " 47.5 " gives "47.5".
 * null gives "null" and unparsable text gives "".
 */
private static String _jsnumber(String _s) {
if (_s == null) return "null";
try {
// Parsing is only a check; the trimmed text itself is returned, so 47.50 stays 47.50 rather than
// being reformatted.
Double.parseDouble(_s.trim());
return _s.trim();
} catch (NumberFormatException _e) {
return "";
}
}
/**
 * Turns a list of points into OpenLayers JavaScript statements, one block per point, each followed
 * by two CRLFs. Each entry is String[] {title, lat, lon, optional description} and needs at least
 * three elements. _color picks the icon variable suffix.
 */
public static String  _writemain(anywheresoftware.b4a.objects.collections.List _punktliste,String _color) throws Exception{
String[] _data = null;
String _icon = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _text = null;
String _name = "";
String _desc = "";
int _p = 0;
__c.LogImpl("849086465","WriteMain",0);
// gruen, rot, gelb and blau map to 0 to 3; anything else, including a different letter case, maps
// to 4. The number names a JavaScript variable icon0 to icon4.
switch (BA.switchObjectToInt(_color,"gruen","rot","gelb","blau")) {
case 0:
_icon = BA.NumberToString(0);
break;
case 1:
_icon = BA.NumberToString(1);
break;
case 2:
_icon = BA.NumberToString(2);
break;
case 3:
_icon = BA.NumberToString(3);
 break;
default:
_icon = BA.NumberToString(4);
 break;
}
;
_text = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_text.Initialize();
{
final int step145 = 1;
final int limit145 = _punktliste.getSize()-1;
for (_p = 0 ; (step145 > 0 && _p <= limit145) || (step145 < 0 && _p >= limit145) ; _p = (0 + _p + step145) ) {
// data: 0 = Titel, 1 = lat, 2 = lon, 3 = Beschreibung (optional)
_data = (String[])(_punktliste.Get(_p));
_desc = "";
if (_data.length>=4) { 
_desc = _data[3];};
// Every block reuses the same variable names, but each feature is added to VectorLayer before the
// next block reassigns them, so no point is lost.
_name = "TestPoint1";
// OpenLayers points take x then y, so longitude comes first; transform then reprojects from
// geographic coordinates to Mercator.
_text.Append("    var "+__c.SmartStringFormatter("",_name)+" = new OpenLayers.Geometry.Point("+_jsnumber(_data[2])+", "+_jsnumber(_data[1])+").transform(PROJECTION_4326, PROJECTION_MERC);").Append("\n");
_text.Append("    var "+__c.SmartStringFormatter("",_name)+"_Attributes = {title: \""+_jsescape(_data[0])+"\", description: \""+_jsescape(_desc)+"\"};").Append("\n");
_text.Append("	var "+__c.SmartStringFormatter("",_name)+"_Feature = new OpenLayers.Feature.Vector("+__c.SmartStringFormatter("",_name)+", "+__c.SmartStringFormatter("",_name)+"_Attributes,icon"+__c.SmartStringFormatter("",_icon)+");").Append("\n");
_text.Append("    VectorLayer.addFeatures("+__c.SmartStringFormatter("",_name)+"_Feature);");
_text.Append(__c.CRLF);
_text.Append(__c.CRLF);
 }
};
return _text.ToString();
}
}
