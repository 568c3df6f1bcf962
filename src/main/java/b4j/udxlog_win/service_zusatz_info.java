/*
 * Stores extra information per call sign (QSL info, locator or name) as key/value rows in a table
 * Infos, kept in one of three SQLite files chosen by a mode string "QSL", "Locator" or "Name".
 * Each operation first calls _initialize, which points the shared static connection _sql_n and the
 * file name _dateiinternal at the file for that mode, creating it with its table when missing, and
 * closes the connection when done. After writes, _updatenamen rebuilds the matching in-memory map
 * held in starter through _readmapnamen. Lookup, import and save are resumable subs that pause 100
 * ms before closing the connection; lookup and import then report their results to main or the
 * setup page.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class service_zusatz_info {
	public static service_zusatz_info mostCurrent = new service_zusatz_info();
	public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.service_zusatz_info", null);

	static {
		// Registers this module's subs with its BA; when the BA class name ends in ShellBA, SHELL
		// and CREATE events are also raised.
		ba.loadHtSubs(service_zusatz_info.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.service_zusatz_info", ba);
		}
	}
	
    public static Class<?> getObject() {
		return service_zusatz_info.class;
	}

	@SuppressWarnings("unused")
	public static String _process_globals() throws Exception {
        _sql_n = new anywheresoftware.b4j.objects.SQL();
        _fold = "";
        // The three database file names; _dateiinternal stays empty until _initialize or _deletedb
        // copies one of them into it.
        _dateiqsl = BA.ObjectToString("QSL_Info.db");
        _dateiloc = BA.ObjectToString("CallLoc.db");
        _dateiname = BA.ObjectToString("CallName.db");
        _dateiinternal = "";
        _ruecksprung = "";
        return "";
    }

	public static anywheresoftware.b4a.keywords.Common __c = null;
	public static anywheresoftware.b4j.objects.SQL _sql_n = null;
	/**
	 * Folder of the database files, copied from starter._pfad_service by _initialize.
	 */
	public static String _fold = "";
	public static String _dateiqsl = "";
	public static String _dateiloc = "";
	public static String _dateiname = "";
	public static String _dateiinternal = "";
	public static String _ruecksprung = "";
	public static b4j.example.cssutils _cssutils = null;
	public static b4j.example.dateutils _dateutils = null;
	public static b4j.udxlog_win.main _main = null;
	public static b4j.udxlog_win.servicemodul _servicemodul = null;
	public static b4j.udxlog_win.dbutils _dbutils = null;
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
	public static b4j.udxlog_win.setup _setup = null;
	public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
	public static b4j.udxlog_win.b4xpages _b4xpages = null;
	public static b4j.udxlog_win.httputils2service _httputils2service = null;
	public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
/**
 * Deletes every row whose key equals the call ignoring case, so "dl1abc" removes a key stored as
 * "DL1ABC". Unlike save and lookup, the call is used as given and not passed through
 * servicemodul._getcall. _updatenamen then reloads the map and closes the connection.
 */
public static String  _deletecall(String _modus,String _call) throws Exception{
_initialize(_modus);
_sql_n.ExecNonQuery2("DELETE FROM Infos WHERE UPPER(key)=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_call.toUpperCase()}));
_updatenamen(_modus);
return "";
}
/**
 * For any mode other than the three names, no map is cleared and _dateiinternal keeps the file
 * chosen by the previous call, which is the one deleted.
 */
public static String  _deletedb(String _modus) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("818022401","deletDB",0);
switch (BA.switchObjectToInt(_modus,BA.ObjectToString("QSL"),BA.ObjectToString("Locator"),BA.ObjectToString("Name"))) {
case 0: {
_dateiinternal = _dateiqsl;
_starter._callqsl.Clear();
 break; }
case 1: {
_dateiinternal = _dateiloc;
_starter._callloc.Clear();
 break; }
case 2: {
_dateiinternal = _dateiname;
_starter._callname.Clear();
 break; }
}
;
anywheresoftware.b4a.objects.streams.File.Delete(_fold,_dateiinternal);
return "";
}
/**
 * Writes two header lines, then one "KEY:value" line per row with the key upper-cased, e.g. row
 * (dl1abc, Hans) becomes "DL1ABC:Hans"; ':' is a valid Java property separator, so _import can
 * read the file back. Returns true only when every row was written without an exception.
 */
public static boolean  _export(String _modus,String _pfad,String _datei) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _writer1 = null;
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs1 = null;
boolean _gelesen = false;
anywheresoftware.b4a.keywords.Common.LogImpl("817956865","Namen Service Export",0);
_writer1 = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_rs1 = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
_gelesen = __c.False;
_initialize(_modus);
// Append is false, so an existing export file is overwritten.
try { _writer1.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(_pfad,_datei,__c.False).getObject());
_writer1.WriteLine("#Java Property File Format");
_writer1.WriteLine("#Call:Name");
_rs1 = _sql_n.ExecQuery("SELECT key, value FROM Infos");
while (_rs1.NextRow()) {
_writer1.WriteLine(_rs1.GetString2(0).toUpperCase()+":"+_rs1.GetString2(1));
 };
_gelesen = __c.True;
 } 
       catch (Exception e15) {
			ba.setLastException(e15);
anywheresoftware.b4a.keywords.Common.LogImpl("817956882",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_gelesen = __c.False;
 };
// the writer or the result set stays uninitialized when the try block failed early
if (_rs1.IsInitialized()) {
_rs1.Close();
}
if (_writer1.IsInitialized()) {
_writer1.Close();
}
// Closes the connection opened by _initialize, on success and on failure alike.
_sql_n.Close();
return _gelesen;
}
/**
 * The resumable sub runs at once until its Sleep, then this method returns; main receives the
 * result later through get_Z_Info_Fin.
 */
public static void  _get_z_info(String _modus,String _call) throws Exception{
ResumableSub_get_Z_Info rsub = new ResumableSub_get_Z_Info(null,_modus,_call);
rsub.resume(ba, null);
}
/**
 * States: 0 opens the database, 1 enters the Try region with catch state 5, 3 does the lookup, 6
 * sleeps, 7 closes the connection and reports.
 */
public static class ResumableSub_get_Z_Info extends BA.ResumableSub {
public ResumableSub_get_Z_Info(b4j.udxlog_win.service_zusatz_info parent,String _modus,String _call) {
this.parent = parent;
this._modus = _modus;
this._call = _call;
}
b4j.udxlog_win.service_zusatz_info parent;
String _modus;
String _call;
/**
 * Stays "" when the lookup throws, so main gets "" on an error and "-" when the call is simply not
 * stored.
 */
String _tmploc = "";
String _extcall = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
		switch (state) {
			case -1:
return;
case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("817629185","get Z_Info:  "+BA.ObjectToString(_modus)+", "+BA.ObjectToString(_call)+"",0);
_initialize(_modus);
_tmploc = "";
if (true) break;

case 1:
//try
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
_extcall = parent._servicemodul._getcall(_call);
anywheresoftware.b4a.keywords.Common.LogImpl("817629193",_call+"->"+_extcall,0);
// The COALESCE query always yields one value: the stored info for the upper-cased call, or '-'
// when no key matches it ignoring case.
_tmploc = parent._sql_n.ExecQuerySingleResult2("SELECT COALESCE((SELECT value FROM Infos WHERE UPPER(key)= ?), '-') AS ergebnis",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_extcall.toUpperCase()}));
anywheresoftware.b4a.keywords.Common.LogImpl("817629195","Rückgabe tmpLoc: "+BA.ObjectToString(_tmploc),0);
 if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("817629197","Get Info Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
;
// Sleep hands control back to the caller; the sub resumes at state 7 after 100 ms.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 7;
return;
case 7:
this.state = -1;
;
parent._sql_n.Close();
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,parent._main.getObject(),"get_Z_Info_Fin",_tmploc);
if (true) break;

			}
        } catch (Exception e) {
            // exceptions inside a Try region continue at the matching catch state
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
		}
	}
}
/**
 * The parameter _fold names the folder of the file to import and hides the static _fold, which
 * still holds the database folder.
 */
public static void  _import(String _modus,String _fold,String _startfile) throws Exception{
ResumableSub_import rsub = new ResumableSub_import(null,_modus,_fold,_startfile);
rsub.resume(ba, null);
}
public static class ResumableSub_import extends BA.ResumableSub {
public ResumableSub_import(b4j.udxlog_win.service_zusatz_info parent,String _modus,String _fold,String _startfile) {
this.parent = parent;
this._modus = _modus;
this._fold = _fold;
this._startfile = _startfile;
}
b4j.udxlog_win.service_zusatz_info parent;
String _modus;
String _fold;
String _startfile;
anywheresoftware.b4a.objects.collections.Map _m = null;
/**
 * _gc counts entries processed without an exception and _bc those that threw.
 */
int _gc = 0;
int _bc = 0;
String _extname = "";
int _i = 0;
String _extcall = "";
int step7;
int limit7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
		switch (state) {
			case -1:
return;
case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("817760257","Import Z_Info",0);
_m = new anywheresoftware.b4a.objects.collections.Map();
_gc = 0;
_bc = 0;
_initialize(_modus);
// ReadMap parses the file as Java properties, so each key is a call and each value its
// information, matching the format _export writes.
_m = anywheresoftware.b4a.keywords.Common.File.ReadMap(_fold,_startfile);
_extname = "";
if (true) break;

case 1:
//for
this.state = 14;
step7 = 1;
// limit7 is size minus one, so an empty map gives -1 and state 22 jumps straight to state 14
// without running the body.
limit7 = _m.getSize()-1;
_i = 0 ;
this.state = 22;
if (true) break;

case 22:
this.state = 14;
if ((step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7)) this.state = 3;
if (true) break;

case 23:
this.state = 22;
_i = (0 + _i + step7) ;
if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
//try
this.state = 13;
this.catchState = 12;
this.state = 6;
if (true) break;

case 6:
this.state = 7;
this.catchState = 12;
_extname = BA.ObjectToString(_m.GetValueAt(_i));
_extcall = parent._servicemodul._getcall(BA.ObjectToString(_m.GetKeyAt(_i)));
if (true) break;

case 7:
//if
this.state = 10;
// Entries whose call or value is blank after trimming are not written but still reach state 10 and
// count as successful; e.g. 5 entries with one blank value give _gc 5 with 4 rows written.
if (!_extcall.trim().equals("") && !_extname.trim().equals("")) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// the sub-select keeps the id of an existing entry for this call, so it gets replaced
parent._sql_n.ExecNonQuery2("INSERT OR REPLACE INTO Infos (id, key, value) VALUES ((SELECT id FROM Infos WHERE UPPER(key)=?),?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_extcall.trim().toUpperCase(),_extcall.trim(),_extname.trim()}));
 if (true) break;

case 10:
this.state = 13;
_gc = _gc+1;
anywheresoftware.b4a.keywords.Common.LogImpl("817760274","erfolgreich: "+BA.NumberToString(_gc)+": -"+_extcall.trim()+"-; -"+_extname.trim()+"-",0);
 if (true) break;

// After a failure the loop continues with the next entry through state 13, so one bad entry does
// not stop the import.
case 12:
this.state = 13;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("817760276","Import Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_bc = _bc+1;
anywheresoftware.b4a.keywords.Common.LogImpl("817760278",""+BA.NumberToString(_bc)+": -"+_extcall.trim()+"-; -"+_extname.trim()+"-",0);
 if (true) break;

case 13:
this.state = 23;
this.catchState = 0;
;
 if (true) break;

case 14:
this.state = 21;
;
// After the loop the in-memory map for the mode is rebuilt as in _updatenamen; an unknown mode
// goes straight to state 21.
switch (BA.switchObjectToInt(_modus,"QSL","Locator","Name")) {
case 0: {
this.state = 16;
break; }
case 1: {
this.state = 18;
break; }
case 2: {
this.state = 20;
break; }
}
if (true) break;

case 16:
this.state = 21;
parent._starter._callqsl.Clear();
parent._starter._callqsl = _readmapnamen("QSL");
 if (true) break;

case 18:
this.state = 21;
parent._starter._callloc.Clear();
parent._starter._callloc = _readmapnamen("Locator");
 if (true) break;

case 20:
this.state = 21;
parent._starter._callname.Clear();
parent._starter._callname = _readmapnamen("Name");
 if (true) break;

case 21:
this.state = -1;
;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 24;
return;
case 24:
this.state = -1;
;
parent._sql_n.Close();
// Reports success and failure counts to the setup page's Z_Info_Service_Import_Fin.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,parent._main._setuppage,"Z_Info_Service_Import_Fin",_gc,_bc);
if (true) break;

			}
        } catch (Exception e) {
            // exceptions inside a Try region continue at the matching catch state
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
		}
	}
}
/**
 * Must run before any query, since it selects and opens the file; an unknown mode keeps the file
 * chosen earlier. The table is only created when the file does not exist yet.
 */
public static String  _initialize(String _modus) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("817498113","Init Service Z_Info: "+_modus,0);
_fold = _starter._pfad_service;
switch (BA.switchObjectToInt(_modus,BA.ObjectToString("QSL"),BA.ObjectToString("Locator"),BA.ObjectToString("Name"))) {
case 0: {
_dateiinternal = _dateiqsl;
 break; }
case 1: {
_dateiinternal = _dateiloc;
 break; }
case 2: {
_dateiinternal = _dateiname;
 break; }
}
;
// A connection still open from the calling method is closed before the file is opened again.
_sql_n.Close();
if (anywheresoftware.b4a.keywords.Common.File.Exists(_fold,_dateiinternal)==__c.False) { 
anywheresoftware.b4a.keywords.Common.LogImpl("817498124",_dateiinternal+" wird angelegt",0);
_sql_n.InitializeSQLite(_fold,_dateiinternal,anywheresoftware.b4a.keywords.Common.True);
_sql_n.ExecNonQuery("CREATE TABLE IF NOT EXISTS Infos (id INTEGER PRIMARY KEY, key TEXT, value TEXT)");
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("817498128","Open File: "+_dateiinternal,0);
_sql_n.InitializeSQLite(_fold,_dateiinternal,anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Returns a new Map with upper-cased keys. Keys that differ only in case collapse into one entry;
 * with ORDER BY key ASC, "DL1ABC" sorts before "dl1abc", so the later row's value wins. On an
 * error the rows read so far are returned.
 */
public static anywheresoftware.b4a.objects.collections.Map  _readmapnamen(String _modus) throws Exception{
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.objects.collections.Map _m_qsl = null;
anywheresoftware.b4a.keywords.Common.LogImpl("817891329","ReadMap:"+_modus,0);
_rs = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
_m_qsl = new anywheresoftware.b4a.objects.collections.Map();
_m_qsl.Initialize();
_m_qsl.Clear();
_initialize(_modus);
try { _rs = _sql_n.ExecQuery("SELECT key, value FROM Infos ORDER BY key ASC");
while (_rs.NextRow()) {
_m_qsl.Put(_rs.GetString2(0).toUpperCase(),_rs.GetString2(1));
 }
;
_rs.Close();
 } 
       catch (Exception e13) {
			ba.setLastException(e13);
anywheresoftware.b4a.keywords.Common.LogImpl("817891343","readMapNamen Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
_sql_n.Close();
return _m_qsl;
}
public static void  _save_z_info(String _modus,String _call,String _information) throws Exception{
ResumableSub_save_Z_Info rsub = new ResumableSub_save_Z_Info(null,_modus,_call,_information);
rsub.resume(ba, null);
}
public static class ResumableSub_save_Z_Info extends BA.ResumableSub {
public ResumableSub_save_Z_Info(b4j.udxlog_win.service_zusatz_info parent,String _modus,String _call,String _information) {
this.parent = parent;
this._modus = _modus;
this._call = _call;
this._information = _information;
}
b4j.udxlog_win.service_zusatz_info parent;
String _modus;
String _call;
String _information;
String _extcall = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
		switch (state) {
			case -1:
return;
case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("817563649","save Z_Info:  "+BA.ObjectToString(_modus)+", "+BA.ObjectToString(_call)+", "+BA.ObjectToString(_information)+"",0);
_initialize(_modus);
if (true) break;

case 1:
//try
this.state = 10;
this.catchState = 9;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 9;
_extcall = parent._servicemodul._getcall(_call);
anywheresoftware.b4a.keywords.Common.LogImpl("817563655",_call+"->"+_extcall,0);
 if (true) break;

case 4:
//if
this.state = 7;
// Unlike import, neither call nor information is trimmed here, so only exactly empty strings are
// skipped.
if (!_extcall.equals("") && !_information.equals("")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// the sub-select keeps the id of an existing entry for this call, so it gets replaced
parent._sql_n.ExecNonQuery2("INSERT OR REPLACE INTO Infos (id, key, value) VALUES ((SELECT id FROM Infos WHERE UPPER(key)=?),?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_extcall.toUpperCase(),_extcall.toUpperCase(),_information}));
// Rebuilds the map right after the write; _readmapnamen reopens the same file and closes the
// connection again.
_updatenamen(_modus);
 if (true) break;

case 7:
this.state = 10;
;
 if (true) break;

case 9:
this.state = 10;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("817563661","Save Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 10:
this.state = -1;
this.catchState = 0;
;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 11;
return;
case 11:
this.state = -1;
;
parent._sql_n.Close();
if (true) break;

			}
        } catch (Exception e) {
            // exceptions inside a Try region continue at the matching catch state
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
		}
	}
}
/**
 * Clear empties the previous Map object before the starter field is replaced with the freshly read
 * one; any other holder of the old reference sees it empty.
 */
public static String  _updatenamen(String _modus) throws Exception{
switch (BA.switchObjectToInt(_modus,BA.ObjectToString("QSL"),BA.ObjectToString("Locator"),BA.ObjectToString("Name"))) {
case 0: {
_starter._callqsl.Clear();
_starter._callqsl = _readmapnamen("QSL");
 break; }
case 1: {
_starter._callloc.Clear();
_starter._callloc = _readmapnamen("Locator");
 break; }
case 2: {
_starter._callname.Clear();
_starter._callname = _readmapnamen("Name");
 break; }
}
;
return "";
}
}
