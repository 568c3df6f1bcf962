/*
 * Keeps the program's settings in the SQLite file Setup_UDX.db inside a Service folder under the
 * UDXLog_Win data directory, as key/value tables Setup, QRG, SBW and OSM mirrored into four string
 * maps. _initialize must come first: innerInitialize builds the BA and runs class globals, then
 * _init opens or creates the file, loads the maps and fills missing QRG defaults. _savesetupmap
 * and _removemap change rows key by key and then re-read all four tables, so the map fields are
 * replaced after every write. clearTabels closes, deletes and re-creates the database, and
 * copyKVS_File copies it out and reports the result through flags on the setup module.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class setupservice extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance: the first instance to initialize loads the sub table from this
     * class by reflection, and later instances reuse it instead of loading it again.
     */
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created only when missing; if this runs again on the same instance, only the
        // class globals step repeats, which replaces the connection and maps with fresh, unopened
        // objects.
        if (ba == null) {
            ba = new anywheresoftware.b4j.objects.FxBA("b4j.udxlog_win", "b4j.udxlog_win.setupservice", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
            
        }
        // In shell mode class globals are called by reflection, otherwise raised as an event, and
        // either way every field below has its first object before _init uses it.
        if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", b4j.udxlog_win.setupservice.class).invoke(this, new Object[] {null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * The one SQLite connection all methods share; class globals leave it unopened until _init,
 * _removemap or _savesetupmap opens it.
 */
public anywheresoftware.b4j.objects.SQL _sql_su = null;
/**
 * Folder holding Setup_UDX.db; empty until _init sets it, and every other method builds the
 * database path from it.
 */
public String _fold = "";
/**
 * String-to-string copies of the Setup, QRG, SBW and OSM tables; each save or remove replaces all
 * four with freshly read Map objects.
 */
public anywheresoftware.b4a.objects.collections.Map _setupkey = null;
public anywheresoftware.b4a.objects.collections.Map _qrg_key = null;
public anywheresoftware.b4a.objects.collections.Map _sbw_key = null;
public anywheresoftware.b4a.objects.collections.Map _osm_key = null;
public anywheresoftware.b4a.objects.collections.Map _import_ftp = null;
public anywheresoftware.b4a.objects.collections.Map _import_qrg = null;
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public b4j.udxlog_win.main _main = null;
public b4j.udxlog_win.servicemodul _servicemodul = null;
public b4j.udxlog_win.dbutils _dbutils = null;
public b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
public b4j.udxlog_win.starter _starter = null;
public b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
public b4j.udxlog_win.comaputilities _comaputilities = null;
public b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
public b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
public b4j.udxlog_win.gpx_modul _gpx_modul = null;
public b4j.udxlog_win.gpx_service _gpx_service = null;
public b4j.udxlog_win.karte _karte = null;
public b4j.udxlog_win.loc_service _loc_service = null;
public b4j.udxlog_win.logcheck _logcheck = null;
public b4j.udxlog_win.merge_service _merge_service = null;
public b4j.udxlog_win.setup _setup = null;
public b4j.udxlog_win.b4xcollections _b4xcollections = null;
public b4j.udxlog_win.b4xpages _b4xpages = null;
public b4j.udxlog_win.httputils2service _httputils2service = null;
public b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
/**
 * Gives each field a new object; the four table maps only become usable once _init swaps in the
 * initialized maps that _readmap returns.
 */
public String  _class_globals() throws Exception{
_sql_su = new anywheresoftware.b4j.objects.SQL();
_fold = "";
_setupkey = new anywheresoftware.b4a.objects.collections.Map();
_qrg_key = new anywheresoftware.b4a.objects.collections.Map();
_sbw_key = new anywheresoftware.b4a.objects.collections.Map();
_osm_key = new anywheresoftware.b4a.objects.collections.Map();
_import_ftp = new anywheresoftware.b4a.objects.collections.Map();
_import_qrg = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
/**
 * Returns to the caller at the first Sleep, so the caller carries on before the database is
 * closed, deleted and re-created.
 */
public void _cleartabels() throws Exception{
ResumableSub_clearTabels rsub = new ResumableSub_clearTabels(this);
rsub.resume(ba, null);
}
public static class ResumableSub_clearTabels extends BA.ResumableSub {
public ResumableSub_clearTabels(b4j.udxlog_win.setupservice parent) {
this.parent = parent;
}
b4j.udxlog_win.setupservice parent;

// state machine: wait, close the database, delete the setup file, then re-create it via Init
@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
// Sleep hands control back for 100 ms; state 7 is set before returning so the next resume starts
// by closing the connection.
state = 1;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 7;
return;

case 7:
this.state = 1;
;
// Closed before the file is deleted and before _init opens a new connection on the same field.
parent._sql_su.Close();
if (true) break;

case 1:
this.state = 6;
// If the file is already gone, state 6 stays and only the re-create step runs.
if (anywheresoftware.b4a.keywords.Common.File.Exists(parent._fold,"Setup_UDX.db")==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
anywheresoftware.b4a.keywords.Common.File.Delete(parent._fold,"Setup_UDX.db");
 if (true) break;

case 6:
this.state = -1;
;
// _init now finds no file, builds a new database with empty Setup and QRG tables, and since QRG
// has 0 rows, refills its defaults.
parent._init();
 if (true) break;
            }
        }
    }
}
/**
 * Copies the database file to _path under the same name while the connection stays open. setup's
 * _kvs_save goes False before the copy and back to True only after it succeeds, so a failed copy
 * leaves it False with the exception text in _kvs_save_err.
 */
public String  _copykvs_file(String _path) throws Exception{
try {
anywheresoftware.b4a.keywords.Common.LogImpl("853673986","copyKVS_File",0);
_setup._kvs_save = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.File.Copy(_fold,"Setup_UDX.db",_path,"Setup_UDX.db");
anywheresoftware.b4a.keywords.Common.LogImpl("853673990","success",0);
_setup._kvs_save = anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("853673993","Error",0);
anywheresoftware.b4a.keywords.Common.LogImpl("853673994",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_setup._kvs_save_err = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba));
 };
return "";
}
// default QRG values for band/mode keys that are missing
public String  _fillqrgdefault() throws Exception{
// Each key joins mode and band; a key already present keeps its stored value, so this method never
// overwrites a setting, and an empty string marks a pair with no default frequency.
if (_qrg_key.ContainsKey("cw_160m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_160m","1810");
 };
if (_qrg_key.ContainsKey("digi_160m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_160m","");
 };
if (_qrg_key.ContainsKey("ssb_160m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_160m","1843");
 };
if (_qrg_key.ContainsKey("cw_80m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_80m","3561");
 };
if (_qrg_key.ContainsKey("digi_80m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_80m","");
 };
if (_qrg_key.ContainsKey("ssb_80m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_80m","3691");
 };
if (_qrg_key.ContainsKey("cw_40m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_40m","7034");
 };
if (_qrg_key.ContainsKey("digi_40m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_40m","");
 };
if (_qrg_key.ContainsKey("ssb_40m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_40m","7060");
 };
if (_qrg_key.ContainsKey("cw_30m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_30m","10118");
 };
if (_qrg_key.ContainsKey("digi_30m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_30m","");
 };
if (_qrg_key.ContainsKey("cw_20m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_20m","14061");
 };
if (_qrg_key.ContainsKey("digi_20m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_20m","");
 };
if (_qrg_key.ContainsKey("ssb_20m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_20m","14280");
 };
if (_qrg_key.ContainsKey("cw_17m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_17m","18096");
 };
if (_qrg_key.ContainsKey("digi_17m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_17m","");
 };
if (_qrg_key.ContainsKey("ssb_17m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_17m","18130");
 };
if (_qrg_key.ContainsKey("cw_15m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_15m","21060");
 };
if (_qrg_key.ContainsKey("digi_15m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_15m","");
 };
if (_qrg_key.ContainsKey("ssb_15m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_15m","21285");
 };
if (_qrg_key.ContainsKey("cw_12m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_12m","24910");
 };
if (_qrg_key.ContainsKey("digi_12m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_12m","");
 };
if (_qrg_key.ContainsKey("ssb_12m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_12m","24950");
 };
if (_qrg_key.ContainsKey("cw_10m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_10m","28060");
 };
if (_qrg_key.ContainsKey("digi_10m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_10m","");
 };
if (_qrg_key.ContainsKey("ssb_10m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_10m","28360");
 };
if (_qrg_key.ContainsKey("cw_6m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_6m","");
 };
if (_qrg_key.ContainsKey("digi_6m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_6m","");
 };
if (_qrg_key.ContainsKey("ssb_6m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_6m","");
 };
if (_qrg_key.ContainsKey("cw_2m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_2m","");
 };
if (_qrg_key.ContainsKey("digi_2m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_2m","");
 };
if (_qrg_key.ContainsKey("fm_2m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("fm_2m","145425");
 };
if (_qrg_key.ContainsKey("ssb_2m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_2m","144195");
 };
if (_qrg_key.ContainsKey("cw_70cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_70cm","");
 };
if (_qrg_key.ContainsKey("digi_70cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_70cm","");
 };
if (_qrg_key.ContainsKey("fm_70cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("fm_70cm","430150");
 };
if (_qrg_key.ContainsKey("ssb_70cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_70cm","");
 };
if (_qrg_key.ContainsKey("cw_23cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_23cm","");
 };
if (_qrg_key.ContainsKey("digi_23cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_23cm","");
 };
if (_qrg_key.ContainsKey("fm_23cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("fm_23cm","1297500");
 };
if (_qrg_key.ContainsKey("ssb_13cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_13cm","2320200");
 };
if (_qrg_key.ContainsKey("cw_13cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_13cm","2320200");
 };
if (_qrg_key.ContainsKey("digi_13cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_13cm","");
 };
if (_qrg_key.ContainsKey("fm_13cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("fm_13cm","2321475");
 };
if (_qrg_key.ContainsKey("ssb_13cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_13cm","");
 };
if (_qrg_key.ContainsKey("cw_4m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_4m","");
 };
if (_qrg_key.ContainsKey("digi_4m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_4m","");
 };
if (_qrg_key.ContainsKey("ssb_4m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_4m","");
 };
if (_qrg_key.ContainsKey("cw_60m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_60m","");
 };
if (_qrg_key.ContainsKey("digi_60m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_60m","");
 };
if (_qrg_key.ContainsKey("ssb_60m")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_60m","");
 };
if (_qrg_key.ContainsKey("ssb_3cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_3cm","10368100");
 };
if (_qrg_key.ContainsKey("cw_3cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_3cm","");
 };
if (_qrg_key.ContainsKey("digi_3cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_3cm","");
 };
if (_qrg_key.ContainsKey("fm_3cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("fm_3cm","");
 };
if (_qrg_key.ContainsKey("ssb_3cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_3cm","");
 };
if (_qrg_key.ContainsKey("ssb_1,2cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_1,2cm","");
 };
if (_qrg_key.ContainsKey("cw_1,2cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("cw_1,2cm","");
 };
if (_qrg_key.ContainsKey("digi_1,2cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("digi_1,2cm","");
 };
if (_qrg_key.ContainsKey("fm_1,2cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("fm_1,2cm","");
 };
if (_qrg_key.ContainsKey("ssb_1,2cm")==anywheresoftware.b4a.keywords.Common.False) { 
_qrg_key.Put("ssb_1,2cm","");
 };
// Writes every QRG key back, not only the added ones, and the reload inside replaces _qrg_key with
// a new Map.
_savesetupmap("QRG",_qrg_key);
return "";
}
/**
 * Needs innerInitialize to have run so _sql_su exists; it is called from _initialize and again at
 * the end of the clearTabels reset.
 */
public String  _init() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("853215233","Init SetupService",0);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.DirData("UDXLog_Win"),"Service")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.DirData("UDXLog_Win"),"Service");
 };
// main._systrenner is placed between the data folder and Service to build the folder path.
_fold = anywheresoftware.b4a.keywords.Common.File.DirData("UDXLog_Win")+_main._systrenner+"Service";
if (anywheresoftware.b4a.keywords.Common.File.Exists(_fold,"Setup_UDX.db")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.LogImpl("853215241","SetUpFile wird angelegt",0);
// True lets SQLite create the file; only this new-file branch creates the Setup table.
_sql_su.InitializeSQLite(_fold,"Setup_UDX.db",anywheresoftware.b4a.keywords.Common.True);
_sql_su.ExecNonQuery("CREATE TABLE IF NOT EXISTS Setup (key TEXT PRIMARY KEY, value TEXT)");
_sql_su.ExecNonQuery("CREATE TABLE IF NOT EXISTS QRG (key TEXT PRIMARY KEY, value TEXT)");
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("853215246","Open Setup File",0);
// An existing file is opened without create; if it lacks a Setup table, _readmap("setup") logs the
// error and returns an empty map.
_sql_su.InitializeSQLite(_fold,"Setup_UDX.db",anywheresoftware.b4a.keywords.Common.False);
 };
// Runs in both branches so an opened file lacking QRG, SBW or OSM gains them; IF NOT EXISTS makes
// it a no-op otherwise.
_sql_su.ExecNonQuery("CREATE TABLE IF NOT EXISTS QRG (key TEXT PRIMARY KEY, value TEXT)");
_sql_su.ExecNonQuery("CREATE TABLE IF NOT EXISTS SBW (key TEXT PRIMARY KEY, value TEXT)");
_sql_su.ExecNonQuery("CREATE TABLE IF NOT EXISTS OSM (key TEXT PRIMARY KEY, value TEXT)");
// SQLite matches table names without regard to case, so "setup" reads the Setup table.
_setupkey = _readmap("setup");
_qrg_key = _readmap("QRG");
_sbw_key = _readmap("SBW");
_osm_key = _readmap("OSM");
// fill in missing QRG defaults when the table is incomplete
if (_qrg_key.getSize()<=60) { 
_fillqrgdefault();
 };
return "";
}
/**
 * After this returns, the BA, globals, connection and all four maps are ready for the other
 * methods.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4a.keywords.Common.LogImpl("853149697","===Init SetUpService===",0);
_init();
return "";
}
/**
 * Builds a new Map from every row of _table, column 0 as key and column 1 as value. The table name
 * is joined into the SQL text rather than bound; on a query error the rows read so far are
 * returned, an empty Map if the table is missing.
 */
public anywheresoftware.b4a.objects.collections.Map  _readmap(String _table) throws Exception{
anywheresoftware.b4a.objects.collections.Map _result = null;
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.keywords.Common.LogImpl("853280769","readMap, Table: "+_table,0);
_result = new anywheresoftware.b4a.objects.collections.Map();
_result.Initialize();
_result.Clear();
try {
_rs = _sql_su.ExecQuery("SELECT key, value FROM "+_table);
while (_rs.NextRow()) {
_result.Put(_rs.GetString2(0),_rs.GetString2(1));
 }
;
_rs.Close();
 } 
       catch (Exception e11) {
			ba.setLastException(e11);
anywheresoftware.b4a.keywords.Common.LogImpl("853280782","readMap Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
return _result;
}
/**
 * Deletes from _table each key of _mytemp and ignores its values; absent keys delete nothing, and
 * an empty map deletes nothing but still reloads all four maps.
 */
public String  _removemap(String _table,anywheresoftware.b4a.objects.collections.Map _mytemp) throws Exception{
String _result = "";
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
String _key = "";
_result = "";
anywheresoftware.b4a.keywords.Common.LogImpl("853477377","RemoveMap",0);
// Opens the file without create only when no connection has been made yet.
if (_sql_su.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_sql_su.InitializeSQLite(_fold,"Setup_UDX.db",anywheresoftware.b4a.keywords.Common.False);
 };
group2 = _mytemp.Keys();
index2 = 0;
groupLen2 = group2.getSize();
while (index2 < groupLen2) {
_key = BA.ObjectToString(group2.Get(index2));
index2++;
_sql_su.ExecNonQuery2("DELETE FROM "+_table+" WHERE key = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_key}));
 }
;
// The reload makes the maps match the database after the deletes, replacing any Map objects
// callers still hold.
_setupkey = _readmap("setup");
_qrg_key = _readmap("QRG");
_sbw_key = _readmap("SBW");
_osm_key = _readmap("OSM");
return "";
}
public String  _save_backup_dateset(String _filename,String _backupfold) throws Exception{
return "";
}
/**
 * Writes the whole _setupkey map to the Setup table; keys dropped from the map stay in the table
 * until _removemap deletes them.
 */
public String  _savesetup() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("853411841","SaveSetup",0);
_savesetupmap("setup",_setupkey);
return "";
}
/**
 * Upserts each key of _mytemp into _table by a delete followed by an insert, with no transaction
 * around the loop. Rows whose keys are not in the map stay as they are: saving {a=1} over rows a=0
 * and b=2 leaves a=1 and b=2.
 */
public String  _savesetupmap(String _table,anywheresoftware.b4a.objects.collections.Map _mytemp) throws Exception{
String _result = "";
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
String _key = "";
_result = "";
anywheresoftware.b4a.keywords.Common.LogImpl("853542913","SaveSetupMap",0);
anywheresoftware.b4a.keywords.Common.LogImpl("853542914","Folder: "+_fold,0);
anywheresoftware.b4a.keywords.Common.LogImpl("853542915","Map: "+_table,0);
// Opens the database only when no connection exists yet, as RemoveMap does, so no connection is
// left open behind a new one.
if (_sql_su.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_sql_su.InitializeSQLite(_fold,"Setup_UDX.db",anywheresoftware.b4a.keywords.Common.False);
 };
group2 = _mytemp.Keys();
index2 = 0;
groupLen2 = group2.getSize();
while (index2 < groupLen2) {
_key = BA.ObjectToString(group2.Get(index2));
index2++;
// Deleting first keeps the insert from failing on the key PRIMARY KEY when the key already exists;
// VALUES(?, ?) relies on the column order key, value.
_sql_su.ExecNonQuery2("DELETE FROM "+_table+" WHERE key = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_key}));
_sql_su.ExecNonQuery2("INSERT INTO "+_table+" VALUES(?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_key,_mytemp.Get(_key)}));
 }
;
// Passing _qrg_key or _setupkey in as _mytemp is fine here because the loop has finished reading
// it before these fields are replaced.
_setupkey = _readmap("setup");
_qrg_key = _readmap("QRG");
_sbw_key = _readmap("SBW");
_osm_key = _readmap("OSM");
return "";
}
/**
 * Records the sender and answers SubNotFound for every name, so this method dispatches no sub
 * itself.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
