/*
 * Imports GPX waypoints into a local SQLite table of summits and keeps a name-to-locator map,
 * either from a local file or from one downloaded over HTTP. _service_start dispatches on _dowhat:
 * "Parse" runs _parsegpxfile on _parsfile_pfad and _parsfile_datei, and "Download" calls
 * _get_data_from_db. _startdownload fetches _gpx_target into the temp folder and hands the copy to
 * the same parser. Both long tasks are resumable state machines that suspend on HTTP job
 * completion, SQL batch completion or sleeps, and they report outcomes through GPX_Service_Fin
 * calls. Progress text is shared through _gpx_prog_txt, which the one-second timer_dl tick pushes
 * to the progress dialog. _process_globals must run before _service_create and before any parse,
 * because it creates the Timer and SQL objects the other methods use.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

/**
 * All state lives in static fields shared by the service entry points, the two resumable tasks and
 * the timer handler. mostCurrent and ba give the runtime one instance and one context for this
 * module.
 */
public class gpx_service {
    public static gpx_service mostCurrent = new gpx_service();
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.gpx_service", null);
    public static Common __c;
    public static Timer _timer_dl;
    /**
     * Path and file name that _service_start hands to the parser when _dowhat is "Parse"; in this
     * class they are only read.
     */
    public static String _parsfile_pfad;
    public static String _parsfile_datei;
    /**
     * Selects the task in _service_start: "Download" or "Parse". Any other value, including the
     * initial empty string, starts nothing.
     */
    public static String _dowhat;
    /**
     * Number of waypoints queued for the database in the current parse; reset at the start of each
     * parse and used in the progress and error texts.
     */
    public static long _gpx_count;
    /**
     * Waypoints queued since the last progress update; reset to 0 each time it reaches 10.
     */
    public static long _gpx_count_tmp;
    /**
     * One SQLite connection to BergePos.db shared across parses. It is opened in ParseGPXFile and
     * closed at the end of a successful parse.
     */
    public static SQL _sql_g_in;
    public static String _query_gpx;
    /**
     * _gpx_target is the URL fetched by _startdownload; _gpx_target_neu is the value handed to
     * get_gma_refs._getdatendb.
     */
    public static String _gpx_target;
    public static String _gpx_target_neu;
    /**
     * Progress text read by the timer tick. An empty string makes the tick show "Download File",
     * and a finished parse leaves "-".
     */
    public static String _gpx_prog_txt;
    /**
     * Last text pushed to the dialog, kept so the tick can compare against it.
     */
    public static String _msg_txt_old;
    public static cssutils _cssutils;
    public static dateutils _dateutils;
    public static main _main;
    public static servicemodul _servicemodul;
    public static dbutils _dbutils;
    public static service_zusatz_info _service_zusatz_info;
    public static starter _starter;
    public static dxcc_modul _dxcc_modul;
    public static comaputilities _comaputilities;
    public static eqsl_upload _eqsl_upload;
    public static get_gma_refs _get_gma_refs;
    public static gpx_modul _gpx_modul;
    public static karte _karte;
    public static loc_service _loc_service;
    public static logcheck _logcheck;
    public static merge_service _merge_service;
    public static setup _setup;
    public static b4xcollections _b4xcollections;
    public static b4xpages _b4xpages;
    public static httputils2service _httputils2service;
    public static xuiviewsutils _xuiviewsutils;

    static {
        // Registers this class's subs with the runtime. Under a ShellBA context the SHELL and
        // CREATE events are raised before the fields get their defaults.
        ba.loadHtSubs(gpx_service.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.gpx_service", ba);
        }
        // Every field starts empty or null here; the Timer and SQL objects exist only after
        // _process_globals has run.
        __c = null;
        _timer_dl = null;
        _parsfile_pfad = "";
        _parsfile_datei = "";
        _dowhat = "";
        _gpx_count = 0L;
        _gpx_count_tmp = 0L;
        _sql_g_in = null;
        _query_gpx = "";
        _gpx_target = "";
        _gpx_target_neu = "";
        _gpx_prog_txt = "";
        _msg_txt_old = "";
        _cssutils = null;
        _dateutils = null;
        _main = null;
        _servicemodul = null;
        _dbutils = null;
        _service_zusatz_info = null;
        _starter = null;
        _dxcc_modul = null;
        _comaputilities = null;
        _eqsl_upload = null;
        _get_gma_refs = null;
        _gpx_modul = null;
        _karte = null;
        _loc_service = null;
        _logcheck = null;
        _merge_service = null;
        _setup = null;
        _b4xcollections = null;
        _b4xpages = null;
        _httputils2service = null;
        _xuiviewsutils = null;
    }

    /**
     * Returns the class so CallSubDelayed and httpjob can reach this module's subs by name.
     */
    public static Class<?> getObject() {
        return gpx_service.class;
    }

    /**
     * Stops the progress tick. In this class it is called only from the download failure path.
     */
    public static String _endtimer() throws Exception {
        _timer_dl.setEnabled(false);
        return "";
    }

    /**
     * Handles the "Download" choice of _service_start: it shows a connecting message and then
     * passes _gpx_target_neu to get_gma_refs._getdatendb.
     */
    public static String _get_data_from_db() throws Exception {
        Common.LogImpl("848693249", "Get Data from DB", 0);
        servicemodul._progdiagalt_change(main._loc._localize("txt_connect_DB"), main._setuppage._root);
        get_gma_refs._getdatendb(_gpx_target_neu);
        return "";
    }

    /**
     * Starts the parse task. The call returns as soon as the task first suspends or ends, so the
     * import may still be running when it returns.
     */
    public static void _parsegpxfile(String pfad, String datei) throws Exception {
        new ResumableSub_ParseGPXFile(null, pfad, datei).resume(ba, null);
    }

    /**
     * Waypoint import written as a state machine. The state field selects the next step, and each
     * return after Common.WaitFor or Common.Sleep suspends until the runtime calls resume again
     * with the result array. The fields below keep local values across those suspensions.
     */
    public static class ResumableSub_ParseGPXFile extends BA.ResumableSub {
        gpx_service parent;
        String _gpx_pfad;
        String _gpx_file;

        public ResumableSub_ParseGPXFile(gpx_service parent, String pfad, String datei) {
            this.parent = parent;
            _gpx_pfad = pfad;
            _gpx_file = datei;
        }

        String _tmperr = "";
        long _varmesstime = 0L;
        xml2map _xm = null;
        boolean _fehler = false;
        Map _parseddata = null;
        String _lon = "";
        String _lat = "";
        String _name = "";
        String _cmt = "";
        String _ele = "";
        Map _gpx = null;
        List _wpt = null;
        Map _colwpt = null;
        Map _attributes = null;
        Regex.MatcherWrapper _matcher1 = null;
        String _loc = "";
        Map _loc_m = null;
        long _varmesstimediff = 0L;
        long _varmessende = 0L;
        Object _senderfilter = null;
        boolean _success = false;
        /**
         * Iteration cursor over the waypoint list, held in fields like the other locals.
         */
        BA.IterableList _wptgroup;
        int _wptindex;
        int _wptcount;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Outer loop with try/catch. An exception jumps to catchState when that is non-zero
            // and is recorded as the last exception; otherwise it propagates to the caller.
            // Example: a parse failure in state 15 lands in state 17, because state 13 set
            // catchState to 17.
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                {
                                    state = 1;
                                    Common.LogImpl("848758785", "GPX Service ParseGPXFile", 0);
                                    _tmperr = "";
                                    servicemodul._progdiagalt_change(main._loc._localize("txt_GPX_Verarbeite"),
                                            main._setuppage._root);
                                    continue;
                                }
                            case 1:
                                {
                                    // The create branch (state 3) and the open branch (states 5 to
                                    // 11) both rejoin at state 12.
                                    state = 12;
                                    if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                        state = 3;
                                        continue;
                                    }
                                    state = 5;
                                    continue;
                                }
                            case 3:
                                {
                                    // database does not exist yet: create it with the table
                                    state = 12;
                                    Common.LogImpl("848758793", "Datei wird angelegt (BergePos.db)", 0);
                                    gpx_service._sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                    gpx_service._query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                    // Berg has no unique constraint, so matching an existing row
                                    // depends on the id subselect in state 47.
                                    gpx_service._sql_g_in.ExecNonQuery(gpx_service._query_gpx);
                                    continue;
                                }
                            case 5:
                                state = 6;
                                Common.LogImpl("848758798", "Datei wird ge\u00f6ffnet", 0);
                                continue;
                            case 6:
                                {
                                    state = 11;
                                    // Reached only when the file already exists. The connection is
                                    // opened only if it is not open yet, so an open handle is
                                    // reused.
                                    if (!gpx_service._sql_g_in.IsInitialized()) {
                                        state = 8;
                                    }
                                    continue;
                                }
                            case 8:
                                {
                                    state = 11;
                                    gpx_service._sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                    continue;
                                }
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                {
                                    state = 13;
                                    // The counters restart for each parse, so progress numbers
                                    // refer to this file only.
                                    gpx_service._gpx_count = 0L;
                                    gpx_service._gpx_count_tmp = 0L;
                                    _varmesstime = DateTime.getNow();
                                    Common.LogImpl("848758806", "StartTime: " + BA.NumberToString(_varmesstime), 0);
                                    // xml2map turns the XML into nested Maps: child elements
                                    // become keys, and element attributes sit under an
                                    // "Attributes" map, as read in state 23.
                                    _xm = new xml2map();
                                    _xm._initialize(ba);
                                    _fehler = false;
                                    continue;
                                }
                            case 13:
                                // Arms catchState 17 so that any exception while opening or
                                // parsing the file is handled there instead of propagating.
                                state = 18;
                                catchState = 17;
                                state = 15;
                                continue;
                            case 15:
                                {
                                    state = 18;
                                    catchState = 17;
                                    _parseddata = _xm._parse2(File.OpenInput(_gpx_pfad, _gpx_file));
                                    _fehler = false;
                                    continue;
                                }
                            case 17:
                                state = 18;
                                catchState = 0;
                                _fehler = true;
                                Common.LogImpl("848758818", "Fehler bei Parsing", 0);
                                // Keeps the exception text for the failure report sent in state
                                // 60.
                                _tmperr = BA.ObjectToString(Common.LastException(ba));
                                Common.LogImpl("848758820", _tmperr, 0);
                                continue;
                            case 18:
                                state = 61;
                                catchState = 0;
                                // A failed parse skips the waypoint loop, the database write and
                                // the locator file, and goes straight to the failure report.
                                if (!_fehler) {
                                    state = 20;
                                    continue;
                                }
                                state = 60;
                                continue;
                            case 20:
                                state = 21;
                                Common.LogImpl("848758824", "Parsen Finish", 0);
                                _lon = "";
                                _lat = "";
                                _name = "";
                                _cmt = "";
                                _ele = "";
                                // Expects a root gpx element; its wpt entry feeds the loop.
                                _gpx = AbsObjectWrapper.ConvertToWrapper(new Map(),
                                        (Map.MyMap) _parseddata.Get("gpx"));
                                // xml2map gives a single waypoint as a Map, several as a List
                                _wpt = AbsObjectWrapper.ConvertToWrapper(new List(), _gpx.Get("wpt") instanceof Map.MyMap
                                        ? java.util.Arrays.asList(_gpx.Get("wpt")) : (java.util.List) _gpx.Get("wpt"));
                                continue;
                            case 21:
                                // loop over all waypoints
                                state = 52;
                                _colwpt = new Map();
                                _wptgroup = _wpt;
                                _wptindex = 0;
                                _wptcount = _wptgroup.getSize();
                                state = 62;
                                continue;
                            case 23:
                                {
                                    state = 24;
                                    _attributes = AbsObjectWrapper.ConvertToWrapper(new Map(),
                                            (Map.MyMap) _colwpt.Get("Attributes"));
                                    // Coordinates come from the wpt attributes and the other
                                    // values from child elements, each turned into a string.
                                    _lon = BA.ObjectToString(_attributes.Get("lon"));
                                    _lat = BA.ObjectToString(_attributes.Get("lat"));
                                    _name = BA.ObjectToString(_colwpt.Get("name"));
                                    _cmt = BA.ObjectToString(_colwpt.Get("cmt"));
                                    _ele = BA.ObjectToString(_colwpt.Get("ele"));
                                    _matcher1 = new Regex.MatcherWrapper();
                                    _loc = "";
                                    // Maidenhead locator in the comment, e.g. JN58TD
                                    _matcher1 = Regex.Matcher("[A-Z]{2}\\d{2}[A-Z]{2}", _cmt);
                                    continue;
                                }
                            case 24:
                                state = 27;
                                // Find is called again after each match through state 26, so when
                                // the comment holds several locators the last one wins. For
                                // example, "JN58TD JN58TE" yields JN58TE.
                                if (_matcher1.Find()) {
                                    state = 26;
                                }
                                continue;
                            case 26:
                                state = 24;
                                _loc = _matcher1.getMatch();
                                continue;
                            case 27:
                                state = 30;
                                if (_loc.equals("")) {
                                    state = 29;
                                }
                                continue;
                            case 29:
                                {
                                    // no locator in the comment: compute it from the coordinates
                                    state = 30;
                                    _loc_m = new Map();
                                    _loc_m.Initialize();
                                    // Lat and lon must parse as doubles here. No catch state is
                                    // armed at this point, so a non-numeric value propagates out
                                    // of the task.
                                    _loc_m = loc_service._latlon2loc(Double.parseDouble(_lat), Double.parseDouble(_lon));
                                    _loc = BA.ObjectToString(_loc_m.Get("norm"));
                                    continue;
                                }
                            case 30:
                                state = 35;
                                // Only waypoints with a locator enter starter._liste_gma. Put is
                                // keyed by name, so a later waypoint with the same name overwrites
                                // the earlier locator.
                                if (!_loc.equals("")) {
                                    state = 32;
                                }
                                continue;
                            case 32:
                                {
                                    state = 35;
                                    starter._liste_gma.Put(_name, _loc);
                                    continue;
                                }
                            case 35:
                                state = 36;
                                continue;
                            case 36:
                                state = 47;
                                // catchState 46 covers only the elevation check, so a non-numeric
                                // ele is logged and blanked instead of ending the task.
                                catchState = 46;
                                state = 38;
                                continue;
                            case 38:
                                state = 39;
                                catchState = 46;
                                continue;
                            case 39:
                                state = 44;
                                // Elevations of 1.0 or less are stored empty: "0" becomes "",
                                // while "1523.4" stays as it is.
                                if (Double.parseDouble(_ele) <= 1.0) {
                                    state = 41;
                                }
                                continue;
                            case 41:
                                state = 44;
                                _ele = "";
                                continue;
                            case 44:
                                state = 47;
                                continue;
                            case 46:
                                {
                                    state = 47;
                                    catchState = 0;
                                    // _gpx_count is not yet incremented for this waypoint, so the
                                    // first waypoint is reported as #0.
                                    Common.LogImpl("848758864",
                                            "Fehler H\u00f6he bei Datensatz #" + BA.NumberToString(gpx_service._gpx_count), 0);
                                    Common.LogImpl("848758865",
                                            _name + ", " + _lat + ", " + _lon + ", " + _cmt.replace(_loc, "") + ", "
                                            + _loc, 0);
                                    _ele = "";
                                    continue;
                                }
                            case 47:
                                {
                                    state = 48;
                                    catchState = 0;
                                    // reuse the id of an existing entry with the same name
                                    gpx_service._query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
                                    // Statements are only queued here; nothing reaches the
                                    // database until ExecNonQueryBatch runs in state 52. The first
                                    // parameter is the uppercased name for the id subselect, and
                                    // when no row matches, the subselect yields NULL and SQLite
                                    // assigns a new id. Cmt is stored with the locator text
                                    // removed.
                                    gpx_service._sql_g_in.AddNonQueryToBatch(gpx_service._query_gpx,
                                            Common.ArrayToList(new Object[]{_name.toUpperCase(), _name, _lat, _lon,
                                            _cmt.replace(_loc, ""), _loc, _ele}));
                                    gpx_service._gpx_count += 1L;
                                    gpx_service._gpx_count_tmp += 1L;
                                    continue;
                                }
                            case 48:
                                {
                                    state = 51;
                                    // Progress text changes every 10 waypoints: after the 10th it
                                    // reads "Lade Summit # 10" and after the 20th "Lade Summit #
                                    // 20". A file with 7 waypoints never changes it.
                                    if (gpx_service._gpx_count_tmp >= 10L) {
                                        state = 50;
                                    }
                                    continue;
                                }
                            case 50:
                                {
                                    state = 51;
                                    gpx_service._gpx_prog_txt = "Lade Summit # " + BA.NumberToString(gpx_service._gpx_count);
                                    gpx_service._gpx_count_tmp = 0L;
                                    Common.LogImpl("848758878", gpx_service._gpx_prog_txt, 0);
                                    continue;
                                }
                            case 51:
                                state = 63;
                                continue;
                            case 52:
                                {
                                    state = 53;
                                    // This timing covers parsing and queuing only; state 65
                                    // measures again after the batch and the file write.
                                    _varmesstimediff = DateTime.getNow() - _varmesstime;
                                    _varmessende = DateTime.getNow();
                                    Common.LogImpl("848758889", "EndTime: " + BA.NumberToString(_varmessende), 0);
                                    Common.LogImpl("848758890", "DiffTime: " + BA.NumberToString(_varmesstimediff), 0);
                                    gpx_service._gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save",
                                            Common.ArrayToList(new String[]{BA.NumberToString(gpx_service._gpx_count),
                                            main._loc._localize("txt_GPX_Save_Summits")}));
                                    // Runs all queued inserts in one asynchronous batch. The task
                                    // suspends and resumes in state 64 when sql_nonquerycomplete
                                    // is raised for this sender.
                                    _senderfilter = gpx_service._sql_g_in.ExecNonQueryBatch(ba, "SQL");
                                    Common.WaitFor("sql_nonquerycomplete", ba, this, _senderfilter);
                                    state = 64;
                                    return;
                                }
                            case 53:
                                state = 58;
                                catchState = 57;
                                state = 55;
                                continue;
                            case 55:
                                {
                                    state = 58;
                                    catchState = 57;
                                    // Writes the whole shared locator map to gma_locator.txt, not
                                    // only this file's entries. A failure here is logged in state
                                    // 57 and does not stop the task.
                                    File.WriteMap(starter._liste_gma_pos, "gma_locator.txt", starter._liste_gma);
                                    continue;
                                }
                            case 57:
                                {
                                    state = 58;
                                    catchState = 0;
                                    Common.LogImpl("848758903", "Save GMA_Locator.txt fehlgeschlagen", 0);
                                    Common.LogImpl("848758904",
                                            servicemodul._http_err_check(Common.LastException(ba).getMessage(),
                                            "GPX_Save_GMA_Locator"), 0);
                                    continue;
                                }
                            case 58:
                                state = 61;
                                catchState = 0;
                                // Pauses 100 ms before the task resumes in state 65 to close the
                                // connection.
                                Common.Sleep(ba, this, 100);
                                state = 65;
                                return;
                            case 60:
                                {
                                    state = 61;
                                    // Failure report to the Setup Page: false plus the parse error
                                    // text.
                                    Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false,
                                            _tmperr);
                                    continue;
                                }
                            case 61:
                                state = -1;
                                continue;
                            case 62:
                                state = 52;
                                if (_wptindex < _wptcount) {
                                    state = 23;
                                    _colwpt = AbsObjectWrapper.ConvertToWrapper(new Map(),
                                            (Map.MyMap) _wptgroup.Get(_wptindex));
                                }
                                continue;
                            case 63:
                                state = 62;
                                _wptindex++;
                                continue;
                            case 64:
                                state = 53;
                                // The batch result arrives as the first element of the resume
                                // array. It is only logged, so the task goes on to the file write
                                // and the success report either way.
                                _success = (Boolean) result[0];
                                Common.LogImpl("848758897", "NonQuery: " + BA.ObjectToString(Boolean.valueOf(_success)),
                                        0);
                                continue;
                            case 65:
                                {
                                    state = 61;
                                    // Closes the shared connection, so the next parse reopens it
                                    // in state 8. After this the timer shows "-".
                                    gpx_service._sql_g_in.Close();
                                    gpx_service._gpx_prog_txt = "-";
                                    _varmesstimediff = DateTime.getNow() - _varmesstime;
                                    _varmessende = DateTime.getNow();
                                    Common.LogImpl("848758915", "EndTime_2: " + BA.NumberToString(_varmessende), 0);
                                    Common.LogImpl("848758916", "DiffTime_2: " + BA.NumberToString(_varmesstimediff), 0);
                                    // Success report to the Setup Page, with an empty message.
                                    Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", true, "");
                                    continue;
                                }
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Event target for batch completion. The body is empty because the waiting parse task receives
     * the success flag through Common.WaitFor.
     */
    public static void _sql_nonquerycomplete(boolean success) throws Exception {}

    /**
     * Creates the Timer and SQL objects and resets all texts and counters. It must run before
     * _service_create and before any parse.
     */
    public static String _process_globals() throws Exception {
        _timer_dl = new Timer();
        _parsfile_pfad = "";
        _parsfile_datei = "";
        _dowhat = "";
        _gpx_count = 0L;
        _gpx_count_tmp = 0L;
        _sql_g_in = new SQL();
        _query_gpx = "";
        _gpx_target = "";
        _gpx_target_neu = "";
        _gpx_prog_txt = "";
        _msg_txt_old = "";
        return "";
    }

    public static String _service_create() throws Exception {
        // Ticks every 1000 ms, and the timer_dl prefix routes each tick to _timer_dl_tick. The
        // timer runs only after _starttimer enables it.
        _timer_dl.Initialize(ba, "timer_dl", 1000L);
        return "";
    }

    public static String _service_start() throws Exception {
        Common.LogImpl("848365569", "GPX Service Start", 0);
        // switchObjectToInt maps "Download" to 0 and "Parse" to 1; any other value falls to
        // default and does nothing.
        switch (BA.switchObjectToInt(_dowhat, "Download", "Parse")) {
            case 0:
                {
                    _get_data_from_db();
                    break;
                }
            case 1:
                {
                    // Opens the progress dialog whose text the parser and the timer later change.
                    servicemodul._progdiagalt("Parse File", main._setuppage._root);
                    _parsegpxfile(_parsfile_pfad, _parsfile_datei);
                    break;
                }
            default:
                break;
        }
        return "";
    }

    /**
     * Starts the download task. The call returns at the first wait, before the file has arrived.
     */
    public static void _startdownload() throws Exception {
        new ResumableSub_StartDownload(null).resume(ba, null);
    }

    /**
     * Download task as a state machine: first attempt, one retry, then either saving the file and
     * parsing it or reporting the error.
     */
    public static class ResumableSub_StartDownload extends BA.ResumableSub {
        gpx_service parent;

        public ResumableSub_StartDownload(gpx_service parent) {
            this.parent = parent;
        }

        httpjob _h_dl_gpx = null;
        File.InputStreamWrapper _instr = null;
        File.OutputStreamWrapper _out = null;
        String _sreturn = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        {
                            state = 1;
                            Common.LogImpl("848627713", "GPX Service StartDL", 0);
                            Common.LogImpl("848627714", gpx_service._gpx_target, 0);
                            gpx_service._gpx_prog_txt = "Download File";
                            // StartTimer is queued with CallSubDelayed, so the tick starts after
                            // the current event finishes rather than at once.
                            Common.CallSubDelayed(ba, gpx_service.getObject(), "StartTimer");
                            servicemodul._progdiagalt_change("Download File", main._setuppage._root);
                            _h_dl_gpx = new httpjob();
                            _h_dl_gpx._initialize(ba, "", gpx_service.getObject());
                            _h_dl_gpx._download(gpx_service._gpx_target);
                            // Suspends until jobdone is raised for this job, then resumes in state
                            // 10 with the finished job.
                            Common.WaitFor("jobdone", ba, this, _h_dl_gpx);
                            state = 10;
                            return;
                        }
                    case 1:
                        state = 4;
                        if (!_h_dl_gpx._success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        {
                            // retry the download, falling back to plain http
                            state = 4;
                            _h_dl_gpx._release();
                            _h_dl_gpx._initialize(ba, "", gpx_service.getObject());
                            _h_dl_gpx._download(gpx_service._gpx_target.replace("https", "http"));
                            Common.WaitFor("jobdone", ba, this, _h_dl_gpx);
                            state = 11;
                            return;
                        }
                    case 4:
                        state = 9;
                        // Checks the result of whichever attempt ran last, the first one or the
                        // retry.
                        if (_h_dl_gpx._success) {
                            state = 6;
                            continue;
                        }
                        state = 8;
                        continue;
                    case 6:
                        {
                            state = 9;
                            Common.LogImpl("848627741", "DL Success!", 0);
                            _instr = _h_dl_gpx._getinputstream();
                            // The file name is fixed and append is false, so each download
                            // overwrites the previous temp copy.
                            _out = File.OpenOutput(File.getDirTemp(), "DownloadGPXFile.gpx", false);
                            File.Copy2(_instr.getObject(), _out.getObject());
                            _out.Close();
                            _instr.Close();
                            _h_dl_gpx._release();
                            // Sleep(0) yields to the message loop once before parsing starts in
                            // state 12.
                            Common.Sleep(ba, this, 0);
                            state = 12;
                            return;
                        }
                    case 8:
                        {
                            state = 9;
                            _sreturn = _h_dl_gpx._errormessage;
                            Common.LogImpl("848627752", "GPX Service Error: " + _sreturn, 0);
                            _h_dl_gpx._release();
                            // Stops the tick before reporting. Download failures go to main's
                            // GPX_Service_Fin, while parse outcomes go to the Setup Page.
                            gpx_service._endtimer();
                            Common.CallSubNew3(ba, main.getObject(), "GPX_Service_Fin", false, _sreturn);
                            continue;
                        }
                    case 9:
                        state = -1;
                        continue;
                    case 10:
                        state = 1;
                        _h_dl_gpx = (httpjob) result[0];
                        continue;
                    case 11:
                        state = 4;
                        _h_dl_gpx = (httpjob) result[0];
                        continue;
                    case 12:
                        {
                            state = 9;
                            Common.LogImpl("848627747", "Stream/Copy Fin", 0);
                            // Parsing the temp copy runs as its own task; this task ends right
                            // after starting it.
                            gpx_service._parsegpxfile(File.getDirTemp(), "DownloadGPXFile.gpx");
                            continue;
                        }
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Event target for httpjob completion. The body is empty because the download task receives
     * the job through Common.WaitFor.
     */
    public static void _jobdone(httpjob job) throws Exception {}

    public static String _starttimer() throws Exception {
        _timer_dl.setEnabled(true);
        return "";
    }

    /**
     * Pushes the current progress text to the dialog on each tick, and an empty text shows
     * "Download File". If reading the text throws, the error is logged and msg stays empty.
     */
    public static String _timer_dl_tick() throws Exception {
        String msg = "";
        try {
            if (_gpx_prog_txt.length() < 1) {
                msg = "Download File";
            } else {
                msg = _gpx_prog_txt;
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("848431117", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        // only refresh the progress dialog when the text changed
        if (!msg.equals(_msg_txt_old)) {
            servicemodul._progdiagalt_change(msg, main._setuppage._root);
            _msg_txt_old = msg;
        }
        return "";
    }
}
