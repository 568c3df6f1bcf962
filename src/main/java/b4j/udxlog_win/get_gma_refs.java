/*
 * Fills and reads a local SQLite database of reference points (file BergePos.db, table Berge) from
 * a web service that returns JSON arrays, single JSON objects or <br>-separated text. Each import
 * or lookup is a resumable sub. A static wrapper creates it, runs it up to its first Wait For, and
 * hands back a wrapper that callers can wait on; from then on the httpjob download, the jobdone
 * event and Sleep calls drive it through a numbered state machine. The subs that touch the
 * database share one static SQL connection. Each of them creates the file and table when missing,
 * otherwise opens it unless it is already open, and most close it when done. Bulk imports reset
 * shared static progress counters, drive a spinner through servicemodul and report to the Setup
 * Page's GPX_Service_Fin. RefInfo_Abfragen falls back to SingleRefToDB, which in turn uses
 * GetSingleRef, when a reference is not stored yet.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.cssutils;
import b4j.example.dateutils;

/**
 * A code module: every member is static, so all resumable subs below share the SQL handle, the
 * query text and the three progress counters. The counters are reset at the start of each bulk
 * import and read again by that import's progress steps, so their values only mean something
 * within one running import.
 */
public class get_gma_refs {
	public static get_gma_refs mostCurrent = new get_gma_refs();
	/**
	 * The module's BA, set once in the static block; the wrappers pass it to every resumable sub,
	 * and each httpjob, Wait For, Sleep and CallSub here runs against it.
	 */
	public static BA ba;
    
    static {
        // Builds the module's BA under the application package and this class name; loadHtSubs
        // then collects this class's subs so they can be found by name, for example the jobdone
        // and complete handlers.
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.get_gma_refs", null);
        ba.loadHtSubs(get_gma_refs.class);
        // The SHELL and CREATE events are raised only when the BA's class name ends in ShellBA;
        // with a plain FxBA the block stops after loading the subs.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.get_gma_refs", ba);
        }
    }
	public static Common __c;
	/**
	 * Rows written by the running bulk import; it feeds both the percentage and the final count
	 * shown in the progress dialog.
	 */
	public static long _gpx_count = 0L;
	/**
	 * Rows written since the spinner last moved. It is reset only when the shown percentage
	 * actually rises, so while the percentage stays flat the check repeats on every following row.
	 */
	public static long _gpx_count_tmp = 0L;
	/**
	 * Last percentage sent to the spinner, 0 to 100, which fits in a byte; a new value is shown
	 * only if it is higher than this one.
	 */
	public static byte _gpx_procount = 0;
	/**
	 * Shared connection to BergePos.db. Callers check IsInitialized before opening it and reuse it
	 * when already open. Several subs close it at their end, so a sub that waits on another one
	 * (RefInfo_Abfragen on SingleRefToDB) must reopen it afterwards.
	 */
	public static SQL _sql_g_in;
	/**
	 * Scratch holder for the SQL text of the statement about to run; it carries no meaning between
	 * calls.
	 */
	public static String _query_gpx = "";
	/**
	 * Progress text of the running import; set to "-" once an import has finished successfully.
	 */
	public static String _gpx_prog_txt = "";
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
	public static gpx_modul _gpx_modul;
	public static gpx_service _gpx_service;
	public static karte _karte;
	public static loc_service _loc_service;
	public static logcheck _logcheck;
	public static merge_service _merge_service;
	public static setup _setup;
	public static b4xcollections _b4xcollections;
	public static b4xpages _b4xpages;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;

    /**
     * Returns this class. Each httpjob here receives it as its event target when initialized, so
     * the finished job's jobdone event comes back to this module, where the waiting sub picks it
     * up.
     */
    public static Class<?> getObject() {
        return get_gma_refs.class;
    }

    /**
     * Opens BergePos.db, creating it with an empty Berge table when the file is missing. It then
     * logs every main reference that is stored in more than one row and closes the connection. It
     * changes no rows and returns an empty string.
     */
    public static String _cleandb() throws Exception {
        Common.LogImpl("847644673", "Clean DB", 0);
        // Table Berge is created only together with a new file; when the file already exists, the
        // table is taken to be there. Every sub that touches the database repeats this same
        // create-or-open step before its first query.
        if (!File.Exists(starter._pfad_service, "BergePos.db")) {
            Common.LogImpl("847644676", "Datei wird angelegt (BergePos.db)", 0);
            _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
            _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
            _sql_g_in.ExecNonQuery(_query_gpx);
        } else {
            Common.LogImpl("847644681", "Datei wird ge\u00f6ffnet", 0);
            // An already open shared connection is reused rather than opened a second time; it may
            // still be open from a sub that did not reach its close.
            if (!_sql_g_in.IsInitialized()) {
                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
            }
        }
        // main references (text before the first ';') that occur more than once
        SQL.ResultSetWrapper duplicates = _sql_g_in.ExecQuery("Select\n    TRIM(SUBSTR(Berg, 1, INSTR(Berg, ';') - 1)) AS Berg_ID,\n    COUNT(*) As Anzahl\nFROM \n    Berge\nWHERE \n    Berg LIKE '%;%'\nGROUP BY \n    Berg_ID\nHAVING \n    COUNT(*) > 1;");
        List duplicateIds = new List();
        duplicateIds.Initialize();
        while (duplicates.NextRow()) {
            duplicateIds.Add(duplicates.GetString("Berg_ID"));
        }
        // For an empty result, last is -1, so the loop body never runs and nothing is logged.
        int last = duplicateIds.getSize() - 1;
        for (int index = 0; index <= last; index++) {
            // Each duplicate is only logged as its index and main reference, e.g. "0: AB/CD-001";
            // no row is removed or merged.
            Common.LogImpl("847644705",
                    "" + Common.SmartStringFormatter("", Integer.valueOf(index)) + ": "
                    + Common.SmartStringFormatter("", duplicateIds.Get(index)) + "", 0);
        }
        // The shared connection is closed even when it was already open before this call, so a
        // caller still using _sql_g_in must reopen it.
        _sql_g_in.Close();
        return "";
    }

    /**
     * Starts the resumable sub with the table name and returns a wrapper on which a caller can
     * Wait For the complete event. The list itself goes to the Setup Page through
     * GetDatenDB_AR_List_Fin; the sub completes with null.
     */
    public static Common.ResumableSubWrapper _cota_lh_get_ar(String _tabelle) throws Exception {
        ResumableSub_COTA_LH_Get_AR rsub = new ResumableSub_COTA_LH_Get_AR(null, _tabelle);
        // Runs the new sub synchronously up to its first Wait For. The download has therefore
        // already started when the wrapper reaches the caller.
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Downloads a text list for one table and splits it at each <br>. It keeps the trimmed,
     * non-empty pieces and passes them with a success flag to the Setup Page. The case numbers are
     * jump targets: each case sets the next state and continues, and a return after Wait For parks
     * the sub until resume is called again with the event data.
     */
    public static class ResumableSub_COTA_LH_Get_AR extends BA.ResumableSub {
        get_gma_refs parent;
        String _tabelle;

        public ResumableSub_COTA_LH_Get_AR(get_gma_refs parent, String _tabelle) {
            this.parent = parent;
            this._tabelle = _tabelle;
        }

        List _ar_list = null;
        /**
         * The download job. It is replaced by the job delivered with the jobdone event before its
         * result is read.
         */
        httpjob _getrefsinfo = null;
        String _tempstring = "";
        String[] _tmparry = null;
        int _i = 0;
        /**
         * Bounds of the piece loop. step17 is always 1 and limit17 is the last array index, so a
         * three-piece split runs _i over 0, 1 and 2.
         */
        int step17;
        int limit17;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Each pass runs one case. A continue moves on to the state just set, while a return
            // leaves resume until the framework calls it again with the awaited event's parameters
            // in result. This sub has no try handling, so an exception leaves resume directly.
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    // Entry step. The list is created here so that the failure branch has an
                    // initialized, empty list to pass on.
                    case 0:
                        state = 1;
                        Common.LogImpl("847316993", "COTA_LH_Get_AR", 0);
                        _ar_list = new List();
                        _ar_list.Initialize();
                        // Shows the loading text in the progress dialog on the setup page's root;
                        // this sub does not change the dialog again.
                        servicemodul._progdiagalt_change(main._loc._localize("txt_Load_from_DB"), main._setuppage._root);
                        _getrefsinfo = new httpjob();
                        _getrefsinfo._initialize(ba, "", get_gma_refs.getObject());
                        // The table name is appended to the query string as given;
                        // SmartStringFormatter with an empty format only turns it into text.
                        _getrefsinfo._download("https://www.gmarefs.example/api/Get_COTA_LH_AR.php?Tabelle="
                                + Common.SmartStringFormatter("", _tabelle) + "");
                        // Parks the sub until this job raises jobdone; resume continues at state
                        // 17, which reads the finished job from result[0].
                        Common.WaitFor("jobdone", ba, this, _getrefsinfo);
                        state = 17;
                        return;
                    case 1:
                        state = 16;
                        // Only a successful download is parsed; any failure takes state 15, which
                        // reports false.
                        if (_getrefsinfo._success) {
                            state = 3;
                        } else {
                            state = 15;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // The whole body is read as one string; its length and piece count are
                        // logged for checking.
                        _tempstring = _getrefsinfo._getstring();
                        Common.LogImpl("847317011",
                                "R\u00fcckmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                        Common.LogImpl("847317012", BA.NumberToString(_tempstring.length()), 0);
                        // A fresh list replaces the one from case 0, so the result holds only
                        // entries from this response.
                        _ar_list = new List();
                        _ar_list.Initialize();
                        // Regex.Split takes a pattern; "<br>" contains no special characters, so
                        // the split happens at each literal <br>. Example: "AB <br> <br>CD" gives
                        // "AB ", " " and "CD", and the check in state 7 keeps "AB" and "CD".
                        _tmparry = Regex.Split("<br>", _tempstring);
                        Common.LogImpl("847317017", BA.NumberToString(_tmparry.length), 0);
                        continue;
                    case 4:
                        state = 13;
                        step17 = 1;
                        limit17 = _tmparry.length - 1;
                        _i = 0;
                        state = 18;
                        continue;
                    case 6:
                        state = 7;
                        continue;
                    case 7:
                        state = 12;
                        // Blank pieces, including those between two adjacent <br> tags, are
                        // skipped; kept entries are stored trimmed.
                        if (!_tmparry[_i].trim().equals("")) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 12;
                        _ar_list.Add(_tmparry[_i].trim());
                        continue;
                    case 12:
                        state = 19;
                        continue;
                    case 13:
                        state = 16;
                        // Success path. The job is released first, then the Setup Page's
                        // GetDatenDB_AR_List_Fin is called directly with true and the collected
                        // list.
                        _getrefsinfo._release();
                        Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GetDatenDB_AR_List_Fin", true,
                                _ar_list);
                        continue;
                    case 15:
                        state = 16;
                        // Download failure. The same callback receives false and the empty list
                        // created in case 0.
                        _getrefsinfo._release();
                        Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GetDatenDB_AR_List_Fin", false,
                                _ar_list);
                        continue;
                    case 16:
                        state = -1;
                        continue;
                    case 17:
                        state = 1;
                        // result[0] is the job passed with the jobdone event; it replaces the
                        // local reference before the success check in state 1.
                        _getrefsinfo = (httpjob) result[0];
                        continue;
                    case 18:
                        state = 13;
                        // Loop test written for either step sign; with step17 fixed at 1, it
                        // reduces to _i <= limit17.
                        if (step17 > 0 && _i <= limit17 || step17 < 0 && _i >= limit17) {
                            state = 6;
                        }
                        continue;
                    case 19:
                        state = 18;
                        // Advances to the next piece and returns to the loop test in state 18.
                        _i = 0 + _i + step17;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Empty handler for the jobdone event raised by this module's httpjobs; each download is
     * awaited with Wait For, which receives the finished job instead.
     */
    public static void _jobdone(httpjob _job) throws Exception {
    }

    /**
     * Starts the COTA import for one DXCC value and returns a wrapper a caller can Wait For. The
     * outcome goes to the Setup Page through GPX_Service_Fin, and the sub itself completes with
     * null.
     */
    public static Common.ResumableSubWrapper _cota_update(String _dxcc) throws Exception {
        ResumableSub_COTA_Update rsub = new ResumableSub_COTA_Update(null, _dxcc);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Imports all COTA entries of one DXCC from the service into Berge. After the reply is checked
     * and the JSON array parsed, each object becomes one row whose Berg lists its ref, cota1 and
     * cota2 values joined by " ;". The row is stored with an insert-or-replace keyed on the whole
     * Berg text. Progress goes to a spinner; at the end the gma locator map is written and
     * GPX_Service_Fin receives the result.
     */
    public static class ResumableSub_COTA_Update extends BA.ResumableSub {
        get_gma_refs parent;
        String _dxcc;

        public ResumableSub_COTA_Update(get_gma_refs parent, String _dxcc) {
            this.parent = parent;
            this._dxcc = _dxcc;
        }

        /**
         * Error text handed to GPX_Service_Fin on the failure paths; it is set to an empty string
         * in case 0.
         */
        String _tmperr = "";
        httpjob _getrefsinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        int _varcountresult = 0;
        Map _coljroot = null;
        String _ref = "";
        String _latitude = "";
        String _ref_name = "";
        String _locator = "";
        String _cota2 = "";
        String _longitude = "";
        String _cota1 = "";
        StringBuilderWrapper _sb = null;
        String _name = "";
        byte _varbyte = 0;
        /**
         * group35, index35 and groupLen35 drive the For Each over the parsed array. The length is
         * taken once before the loop, and each pass wraps the next element as a Map.
         */
        BA.IterableList group35;
        int index35;
        int groupLen35;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Unlike COTA_LH_Get_AR, this resume wraps the state machine in a try. An exception
            // thrown while catchState is non-zero is stored and execution resumes at state
            // catchState, so a failure in one of the per-field blocks below does not end the
            // import.
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("847513601", "GetDatenDB_COTA", 0);
                                _tmperr = "";
                                // Shows the loading text in the progress dialog through
                                // servicemodul before the database is touched.
                                servicemodul._progdiagalt(main._loc._localize("txt_Load_from_DB"), main._setuppage._root);
                                continue;
                            case 1:
                                state = 12;
                                // Same create-or-open step as in CleanDB. A missing file is
                                // created with an empty Berge table; an existing file is opened
                                // unless the shared connection is already open.
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 3;
                                } else {
                                    state = 5;
                                }
                                continue;
                            case 3:
                                state = 12;
                                Common.LogImpl("847513609", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 5:
                                state = 6;
                                Common.LogImpl("847513614", "Datei wird ge\u00f6ffnet", 0);
                                continue;
                            case 6:
                                state = 11;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 11;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                // The progress counters are shared statics, so they are zeroed
                                // here before the download; the percentage steps later assume they
                                // start at 0.
                                _gpx_count = 0L;
                                _gpx_count_tmp = 0L;
                                _gpx_procount = 0;
                                Common.LogImpl("847513621",
                                        "Sub COTA, Rufe php auf:\nhttps://www.gmarefs.example/api/Get_COTA_LH.php?Tabelle=tv_cota&dxcc="
                                        + Common.SmartStringFormatter("", _dxcc) + "", 0);
                                _getrefsinfo = new httpjob();
                                _getrefsinfo._initialize(ba, "", get_gma_refs.getObject());
                                // The DXCC value goes into the query string unchanged, with table
                                // tv_cota; LH_Update calls the same script with table lh.
                                _getrefsinfo._download("https://www.gmarefs.example/api/Get_COTA_LH.php?Tabelle=tv_cota&dxcc="
                                        + Common.SmartStringFormatter("", _dxcc) + "");
                                // Waits for jobdone; state 89 takes the finished job from
                                // result[0] and continues at the success check in state 13.
                                Common.WaitFor("jobdone", ba, this, _getrefsinfo);
                                state = 89;
                                return;
                            case 13:
                                state = 88;
                                if (_getrefsinfo._success) {
                                    state = 15;
                                } else {
                                    state = 87;
                                }
                                continue;
                            case 15:
                                state = 16;
                                _tempstring = _getrefsinfo._getstring();
                                Common.LogImpl("847513633",
                                        "R\u00fcckmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 16:
                                state = 85;
                                // A body of 20 characters or fewer, or one containing "failed",
                                // counts as no data and is reported as failure. Example: an empty
                                // JSON array "[]" has 2 characters, so it takes state 84 and
                                // GPX_Service_Fin gets false, even though the download itself
                                // succeeded.
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 18;
                                } else {
                                    state = 84;
                                }
                                continue;
                            case 18:
                                {
                                    state = 19;
                                    Common.LogImpl("847513636", "Query: sugcess 3", 0);
                                    _parser = new JSONParser();
                                    _parser.Initialize(_tempstring);
                                    // The body must be a JSON array, or NextArray throws. Because
                                    // catchState is 0 at this point, the exception leaves resume
                                    // and the import stops without calling GPX_Service_Fin.
                                    _jroot = _parser.NextArray();
                                    // The element count is the divisor of the percentage. It is
                                    // used only inside the loop, which does not run for an empty
                                    // array, so it is never zero there.
                                    _varcountresult = _jroot.getSize();
                                    Common.LogImpl("847513644", "StarteSpinner", 0);
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(new String[]{
                                            BA.NumberToString(_varcountresult), main._loc._localize("txt_GPX_Save_COTA")}));
                                    // Switches the dialog to a spinner at 0, with a text built
                                    // from the element count and the COTA label.
                                    servicemodul._progdiagspin(_gpx_prog_txt, 0L, main._setuppage._root);
                                    Common.LogImpl("847513647", "gestartet 3", 0);
                                    Common.LogImpl("847513648", _gpx_prog_txt, 0);
                                    // Sleep(0) gives the UI a chance to draw the spinner before
                                    // the loop starts; resume continues at state 90, which jumps
                                    // to the loop setup in state 19.
                                    Common.Sleep(ba, this, 0);
                                    state = 90;
                                    return;
                                }
                            case 19:
                                state = 76;
                                _coljroot = new Map();
                                // The parsed list is iterated by index; the Map created on the
                                // line before is replaced by each element's wrapper in state 91.
                                group35 = _jroot;
                                index35 = 0;
                                groupLen35 = group35.getSize();
                                state = 91;
                                continue;
                            case 21:
                                state = 22;
                                // Each field is read as text; the checks below treat "" and "null"
                                // in any letter case alike as missing.
                                _ref = BA.ObjectToString(_coljroot.Get("ref"));
                                _latitude = BA.ObjectToString(_coljroot.Get("latitude"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                _cota2 = BA.ObjectToString(_coljroot.Get("cota2"));
                                _longitude = BA.ObjectToString(_coljroot.Get("longitude"));
                                _cota1 = BA.ObjectToString(_coljroot.Get("cota1"));
                                // Berg collects all references of the entry, separated by " ;"
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                continue;
                            case 22:
                                // Each of the three fields is appended inside its own try block:
                                // catchState 36 covers ref, 51 covers cota1 and 66 covers cota2. A
                                // failure inside one block is logged, and the next block still
                                // runs with whatever _sb already holds.
                                state = 37;
                                catchState = 36;
                                state = 24;
                                continue;
                            case 24:
                                state = 25;
                                catchState = 36;
                                continue;
                            case 25:
                                state = 34;
                                // A value is added only if it is non-empty, not "null" and not
                                // already a substring of _sb. Example: ref "AB-01", cota1 "XY-05",
                                // cota2 "XY-05" gives "AB-01 ;XY-05", and the second XY-05 is
                                // skipped. A value contained in one stored earlier is dropped as
                                // well, so "XY-0" after "XY-05" is not added.
                                if (!_ref.equals("") && !_ref.toLowerCase().equals("null")
                                        && !_sb.ToString().contains(_ref)) {
                                    state = 27;
                                }
                                continue;
                            case 27:
                                state = 28;
                                continue;
                            case 28:
                                state = 33;
                                // The separator " ;" precedes every value except the first one
                                // that actually lands in _sb, so an empty ref does not cause a
                                // leading separator.
                                if (_sb.getLength() > 0) {
                                    state = 30;
                                }
                                continue;
                            case 30:
                                state = 33;
                                _sb.Append(" ;");
                                continue;
                            case 33:
                                state = 34;
                                _sb.Append(_ref);
                                continue;
                            case 34:
                                state = 37;
                                continue;
                            case 36:
                                state = 37;
                                catchState = 0;
                                // catchState is back at 0 before logging, so an exception raised
                                // here would leave resume. The log line carries the text built so
                                // far and the exception message.
                                Common.LogImpl("847513671",
                                        "Error bei ref, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 37:
                                state = 52;
                                catchState = 0;
                                // Opens the cota1 block: any failure inside it now resumes at
                                // state 51.
                                catchState = 51;
                                state = 39;
                                continue;
                            case 39:
                                state = 40;
                                catchState = 51;
                                continue;
                            case 40:
                                state = 49;
                                if (!_cota1.equals("") && !_cota1.toLowerCase().equals("null")
                                        && !_sb.ToString().contains(_cota1)) {
                                    state = 42;
                                }
                                continue;
                            case 42:
                                state = 43;
                                continue;
                            case 43:
                                state = 48;
                                if (_sb.getLength() > 0) {
                                    state = 45;
                                }
                                continue;
                            case 45:
                                state = 48;
                                _sb.Append(" ;");
                                continue;
                            case 48:
                                state = 49;
                                _sb.Append(_cota1);
                                continue;
                            case 49:
                                state = 52;
                                continue;
                            case 51:
                                state = 52;
                                catchState = 0;
                                Common.LogImpl("847513680",
                                        "Error bei cota1, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 52:
                                state = 67;
                                catchState = 0;
                                // Opens the cota2 block, with handler state 66.
                                catchState = 66;
                                state = 54;
                                continue;
                            case 54:
                                state = 55;
                                catchState = 66;
                                continue;
                            case 55:
                                state = 64;
                                if (!_cota2.equals("") && !_cota2.toLowerCase().equals("null")
                                        && !_sb.ToString().contains(_cota2)) {
                                    state = 57;
                                }
                                continue;
                            case 57:
                                state = 58;
                                continue;
                            case 58:
                                state = 63;
                                if (_sb.getLength() > 0) {
                                    state = 60;
                                }
                                continue;
                            case 60:
                                state = 63;
                                _sb.Append(" ;");
                                continue;
                            case 63:
                                state = 64;
                                _sb.Append(_cota2);
                                continue;
                            case 64:
                                state = 67;
                                continue;
                            case 66:
                                state = 67;
                                catchState = 0;
                                Common.LogImpl("847513689",
                                        "Error bei cota2, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 67:
                                state = 68;
                                catchState = 0;
                                _name = _sb.ToString();
                                // Insert-or-replace keyed on the whole Berg text, compared in
                                // upper case. The subquery yields the id of the first row whose
                                // UPPER(Berg) equals the upper-cased _name, so that row is
                                // replaced. With no match the id is NULL and SQLite assigns a new
                                // one. A stored row with the same ref but a different list of
                                // references is not matched, so a second row is added. Ele is
                                // stored as an empty string here.
                                _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
                                _sql_g_in.ExecNonQuery2(_query_gpx,
                                        Common.ArrayToList(new Object[]{_name.toUpperCase(), _name, _latitude, _longitude,
                                        _ref_name, _locator, ""}));
                                // Sleep(0) after each row lets other events run during a long
                                // import; state 93 counts the row and moves on to the progress
                                // check in state 68.
                                Common.Sleep(ba, this, 0);
                                state = 93;
                                return;
                            case 68:
                                state = 75;
                                // update the progress display every 20 records
                                if (_gpx_count_tmp >= 20L) {
                                    state = 70;
                                }
                                continue;
                            case 70:
                                state = 71;
                                // Percentage of rows stored so far, rounded to a whole number.
                                // Example with 5000 elements: after 20 rows, 20*100/5000 = 0.4
                                // rounds to 0 and nothing is shown. _gpx_count_tmp stays at 20 or
                                // more, so the check repeats on each row, and at 26 rows 0.52
                                // rounds to 1, which is shown.
                                _varbyte = (byte) Common.Round2((double) (_gpx_count * 100L) / _varcountresult, 0);
                                continue;
                            case 71:
                                state = 74;
                                // Only a higher percentage is sent. When it is shown, the
                                // per-update counter restarts, so the next check waits for another
                                // 20 rows.
                                if (_varbyte > _gpx_procount) {
                                    state = 73;
                                }
                                continue;
                            case 73:
                                state = 74;
                                servicemodul._progdiagspin_value(_varbyte, main._setuppage._root);
                                _gpx_procount = _varbyte;
                                _gpx_count_tmp = 0L;
                                // Another Sleep(0) so the spinner can draw its new value; state 94
                                // rejoins the loop.
                                Common.Sleep(ba, this, 0);
                                state = 94;
                                return;
                            case 74:
                                state = 75;
                                continue;
                            case 75:
                                state = 92;
                                continue;
                            case 76:
                                {
                                    state = 77;
                                    // After the loop, the dialog text is rebuilt with the number
                                    // of rows stored in this import.
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(new String[]{
                                            BA.NumberToString(_gpx_count), main._loc._localize("txt_GPX_Save_COTA")}));
                                    servicemodul._progdiagalt_change(_gpx_prog_txt, main._setuppage._root);
                                    continue;
                                }
                            case 77:
                                state = 82;
                                catchState = 81;
                                state = 79;
                                continue;
                            case 79:
                                state = 82;
                                catchState = 81;
                                // Writes the starter module's gma map to gma_locator.txt in its
                                // folder; this sub does not change that map. A write failure is
                                // caught at state 81 and only logged, and the import still counts
                                // as successful.
                                File.WriteMap(starter._liste_gma_pos, "gma_locator.txt", starter._liste_gma);
                                continue;
                            case 81:
                                state = 82;
                                catchState = 0;
                                Common.LogImpl("847513725", "Save GMA_Locator.txt fehlgeschlagen", 0);
                                continue;
                            case 82:
                                state = 85;
                                catchState = 0;
                                // A 100 ms pause; state 95 then closes the connection, releases
                                // the job and reports success with an empty error text.
                                Common.Sleep(ba, this, 100);
                                state = 95;
                                return;
                            case 84:
                                state = 85;
                                // Reached when the body was too short or contained "failed". The
                                // job is released and GPX_Service_Fin gets false; the connection
                                // opened above is left open.
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false,
                                        _tmperr);
                                continue;
                            case 85:
                                state = 88;
                                continue;
                            case 87:
                                state = 88;
                                // Download failure: reported the same way as a too-short reply.
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false,
                                        _tmperr);
                                continue;
                            case 88:
                                state = -1;
                                continue;
                            case 89:
                                state = 13;
                                // result[0] is the finished job delivered with jobdone.
                                _getrefsinfo = (httpjob) result[0];
                                continue;
                            case 90:
                                state = 19;
                                continue;
                            case 91:
                                state = 76;
                                // Wraps the element at index35 as a Map for the field reads in
                                // state 21; once the index reaches the length, the loop exits to
                                // state 76.
                                if (index35 < groupLen35) {
                                    state = 21;
                                    _coljroot = AbsObjectWrapper.ConvertToWrapper(new Map(),
                                            (Map.MyMap) group35.Get(index35));
                                }
                                continue;
                            case 92:
                                state = 91;
                                index35++;
                                continue;
                            case 93:
                                state = 68;
                                // _gpx_count counts rows written in this import, and
                                // _gpx_count_tmp counts rows since the last spinner update.
                                _gpx_count += 1L;
                                _gpx_count_tmp += 1L;
                                continue;
                            case 94:
                                state = 74;
                                continue;
                            case 95:
                                state = 85;
                                _sql_g_in.Close();
                                // The progress text becomes "-" once the import has finished.
                                _gpx_prog_txt = "-";
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", true, "");
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // With catchState 0, no handler is active and the exception leaves resume.
                    // Otherwise the exception is stored so LastException can read it, and the
                    // machine continues at the handler state.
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
     * Starts the summit import for one reference value, which is sent as Ref to Get_Sumits.php,
     * and returns a wrapper to wait on. Like the other bulk imports, it reports through
     * GPX_Service_Fin and completes with null.
     */
    public static Common.ResumableSubWrapper _getdatendb(String _referenz) throws Exception {
        ResumableSub_GetDatenDB rsub = new ResumableSub_GetDatenDB(null, _referenz);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Imports summit records into Berge. Unlike the area imports, Berg starts with the record's
     * ref, followed by its wff, gna, cota, wca, gca, wlota and iota values. Rows are matched by
     * their main reference, so a record whose extra references changed replaces its old row
     * instead of adding one. No per-field try blocks are used; only the gma locator write is
     * guarded.
     */
    public static class ResumableSub_GetDatenDB extends BA.ResumableSub {
        get_gma_refs parent;
        String _referenz;

        public ResumableSub_GetDatenDB(get_gma_refs parent, String _referenz) {
            this.parent = parent;
            this._referenz = _referenz;
        }

        String _tmperr = "";
        httpjob _getrefsinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        int _varcountresult = 0;
        Map _coljroot = null;
        String _gca = "";
        String _ref = "";
        String _wca = "";
        String _wlota = "";
        String _height = "";
        String _longitude = "";
        String _iota = "";
        String _ref_name = "";
        String _locator = "";
        String _latitude = "";
        String _gna = "";
        String _wff = "";
        String _cota = "";
        StringBuilderWrapper _sb = null;
        String _name = "";
        byte _varbyte = 0;
        BA.IterableList group40;
        int index40;
        int groupLen40;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("847382529", "GetDatenDB", 0);
                                _tmperr = "";
                                // This import changes the dialog text at its start, where the area
                                // imports call _progdiagalt.
                                servicemodul._progdiagalt_change(main._loc._localize("txt_Load_from_DB"), main._setuppage._root);
                                continue;
                            case 1:
                                state = 12;
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 3;
                                } else {
                                    state = 5;
                                }
                                continue;
                            case 3:
                                state = 12;
                                Common.LogImpl("847382539", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 5:
                                state = 6;
                                Common.LogImpl("847382544", "Datei wird ge\u00f6ffnet", 0);
                                continue;
                            case 6:
                                state = 11;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 11;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                // The counters are reset before the download, as in the other bulk
                                // imports.
                                _gpx_count = 0L;
                                _gpx_count_tmp = 0L;
                                _gpx_procount = 0;
                                Common.LogImpl("847382552",
                                        "Sub GetDatenDB, Rufe Get_Sumits.php auf:\nhttps://www.gmarefs.example/api/Get_Sumits.php?Ref="
                                        + Common.SmartStringFormatter("", _referenz) + "", 0);
                                _getrefsinfo = new httpjob();
                                _getrefsinfo._initialize(ba, "", get_gma_refs.getObject());
                                _getrefsinfo._download("https://www.gmarefs.example/api/Get_Sumits.php?Ref="
                                        + Common.SmartStringFormatter("", _referenz) + "");
                                Common.LogImpl("847382562", "Wait....", 0);
                                // Waits for jobdone; state 107 stores the finished job and goes on
                                // to the success check in state 13.
                                Common.WaitFor("jobdone", ba, this, _getrefsinfo);
                                state = 107;
                                return;
                            case 13:
                                state = 106;
                                if (_getrefsinfo._success) {
                                    state = 15;
                                } else {
                                    state = 105;
                                }
                                continue;
                            case 15:
                                state = 16;
                                Common.LogImpl("847382566", "und success", 0);
                                _tempstring = _getrefsinfo._getstring();
                                Common.LogImpl("847382568",
                                        "R\u00fcckmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 16:
                                state = 103;
                                // Same minimum-length and "failed" test as in the other imports; a
                                // failing reply reports false from state 102.
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 18;
                                } else {
                                    state = 102;
                                }
                                continue;
                            case 18:
                                state = 19;
                                Common.LogImpl("847382571", "Query: sugcess 3", 0);
                                _parser = new JSONParser();
                                _parser.Initialize(_tempstring);
                                _jroot = _parser.NextArray();
                                _varcountresult = _jroot.getSize();
                                // Here the loading dialog is switched off first. After a Sleep(0),
                                // state 108 starts the spinner and sleeps once more before the
                                // loop begins.
                                servicemodul._progdiagalt_off();
                                Common.Sleep(ba, this, 0);
                                state = 108;
                                return;
                            case 19:
                                state = 94;
                                _coljroot = new Map();
                                // The For Each over the parsed array: state 110 fetches each
                                // element, and state 111 advances the index.
                                group40 = _jroot;
                                index40 = 0;
                                groupLen40 = group40.getSize();
                                state = 110;
                                continue;
                            case 21:
                                state = 22;
                                _gca = BA.ObjectToString(_coljroot.Get("gca"));
                                _ref = BA.ObjectToString(_coljroot.Get("ref"));
                                _wca = BA.ObjectToString(_coljroot.Get("wca"));
                                _wlota = BA.ObjectToString(_coljroot.Get("wlota"));
                                _height = BA.ObjectToString(_coljroot.Get("height"));
                                _longitude = BA.ObjectToString(_coljroot.Get("longitude"));
                                _iota = BA.ObjectToString(_coljroot.Get("iota"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                _latitude = BA.ObjectToString(_coljroot.Get("latitude"));
                                _gna = BA.ObjectToString(_coljroot.Get("gna"));
                                _wff = BA.ObjectToString(_coljroot.Get("wff"));
                                _cota = BA.ObjectToString(_coljroot.Get("cota"));
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                // The main reference always comes first, even when empty; the
                                // upsert below matches rows by this leading part.
                                _sb.Append(_ref);
                                continue;
                            case 22:
                                state = 31;
                                // Extra references follow the ref in a fixed order: wff, gna,
                                // cota, wca, gca, wlota, iota. Each is added only if non-empty,
                                // not exactly the lower-case "null" (this import compares
                                // case-sensitively) and not already a substring of _sb. Example:
                                // ref "AB/CD-001", wff "ABFF-0001", gna "null", cota "" gives
                                // "AB/CD-001 ;ABFF-0001".
                                if (!_wff.equals("") && !_wff.equals("null") && !_sb.ToString().contains(_wff)) {
                                    state = 24;
                                }
                                continue;
                            case 24:
                                state = 25;
                                continue;
                            case 25:
                                state = 30;
                                // _sb is empty here only when ref was empty; the first extra value
                                // then starts Berg without a separator.
                                if (_sb.getLength() > 0) {
                                    state = 27;
                                }
                                continue;
                            case 27:
                                state = 30;
                                _sb.Append(" ;");
                                continue;
                            case 30:
                                state = 31;
                                _sb.Append(_wff);
                                continue;
                            case 31:
                                state = 40;
                                if (!_gna.equals("") && !_gna.equals("null") && !_sb.ToString().contains(_gna)) {
                                    state = 33;
                                }
                                continue;
                            case 33:
                                state = 34;
                                continue;
                            case 34:
                                state = 39;
                                if (_sb.getLength() > 0) {
                                    state = 36;
                                }
                                continue;
                            case 36:
                                state = 39;
                                _sb.Append(" ;");
                                continue;
                            case 39:
                                state = 40;
                                _sb.Append(_gna);
                                continue;
                            case 40:
                                state = 49;
                                if (!_cota.equals("") && !_cota.equals("null") && !_sb.ToString().contains(_cota)) {
                                    state = 42;
                                }
                                continue;
                            case 42:
                                state = 43;
                                continue;
                            case 43:
                                state = 48;
                                if (_sb.getLength() > 0) {
                                    state = 45;
                                }
                                continue;
                            case 45:
                                state = 48;
                                _sb.Append(" ;");
                                continue;
                            case 48:
                                state = 49;
                                _sb.Append(_cota);
                                continue;
                            case 49:
                                state = 58;
                                if (!_wca.equals("") && !_wca.equals("null") && !_sb.ToString().contains(_wca)) {
                                    state = 51;
                                }
                                continue;
                            case 51:
                                state = 52;
                                continue;
                            case 52:
                                state = 57;
                                if (_sb.getLength() > 0) {
                                    state = 54;
                                }
                                continue;
                            case 54:
                                state = 57;
                                _sb.Append(" ;");
                                continue;
                            case 57:
                                state = 58;
                                _sb.Append(_wca);
                                continue;
                            case 58:
                                state = 67;
                                if (!_gca.equals("") && !_gca.equals("null") && !_sb.ToString().contains(_gca)) {
                                    state = 60;
                                }
                                continue;
                            case 60:
                                state = 61;
                                continue;
                            case 61:
                                state = 66;
                                if (_sb.getLength() > 0) {
                                    state = 63;
                                }
                                continue;
                            case 63:
                                state = 66;
                                _sb.Append(" ;");
                                continue;
                            case 66:
                                state = 67;
                                _sb.Append(_gca);
                                continue;
                            case 67:
                                state = 76;
                                if (!_wlota.equals("") && !_wlota.equals("null") && !_sb.ToString().contains(_wlota)) {
                                    state = 69;
                                }
                                continue;
                            case 69:
                                state = 70;
                                continue;
                            case 70:
                                state = 75;
                                if (_sb.getLength() > 0) {
                                    state = 72;
                                }
                                continue;
                            case 72:
                                state = 75;
                                _sb.Append(" ;");
                                continue;
                            case 75:
                                state = 76;
                                _sb.Append(_wlota);
                                continue;
                            case 76:
                                state = 85;
                                if (!_iota.equals("") && !_iota.equals("null") && !_sb.ToString().contains(_iota)) {
                                    state = 78;
                                }
                                continue;
                            case 78:
                                state = 79;
                                continue;
                            case 79:
                                state = 84;
                                if (_sb.getLength() > 0) {
                                    state = 81;
                                }
                                continue;
                            case 81:
                                state = 84;
                                _sb.Append(" ;");
                                continue;
                            case 84:
                                state = 85;
                                _sb.Append(_iota);
                                continue;
                            case 85:
                                state = 86;
                                _name = _sb.ToString();
                                // match existing rows by their main reference (text before the first ';')
                                _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(TRIM(SUBSTR(Berg, 1, INSTR(Berg || ';', ';') - 1))) = ?), ?, ?, ?, ?, ?, ?)";
                                // The key is the upper-cased ref. The subquery applies the same
                                // trim-and-upper rule to the part of each stored Berg before its
                                // first ';'. Example: a stored "AB/CD-001 ;ABFF-0001" has main
                                // part AB/CD-001 and is replaced by a new "AB/CD-001 ;ABFF-0001
                                // ;XY-05" for ref ab/cd-001. Appending ';' inside INSTR makes a
                                // Berg without ';' count as a whole. Ele receives the height.
                                _sql_g_in.ExecNonQuery2(_query_gpx,
                                        Common.ArrayToList(new Object[]{_ref.toUpperCase(), _name, _latitude, _longitude, _ref_name,
                                        _locator, _height}));
                                // Yields after each row; state 112 counts it, then the same
                                // every-20-rows progress update as in the area imports runs.
                                Common.Sleep(ba, this, 0);
                                state = 112;
                                return;
                            case 86:
                                state = 93;
                                if (_gpx_count_tmp >= 20L) {
                                    state = 88;
                                }
                                continue;
                            case 88:
                                state = 89;
                                // Same rounded percentage as in COTA_Update, taken against the
                                // length of the summit list.
                                _varbyte = (byte) Common.Round2((double) (_gpx_count * 100L) / _varcountresult, 0);
                                continue;
                            case 89:
                                state = 92;
                                if (_varbyte > _gpx_procount) {
                                    state = 91;
                                }
                                continue;
                            case 91:
                                state = 92;
                                // Sends the higher percentage, restarts the per-update counter and
                                // yields so the spinner can redraw; state 113 rejoins the loop.
                                servicemodul._progdiagspin_value(_varbyte, main._setuppage._root);
                                _gpx_procount = _varbyte;
                                _gpx_count_tmp = 0L;
                                Common.Sleep(ba, this, 0);
                                state = 113;
                                return;
                            case 92:
                                state = 93;
                                continue;
                            case 93:
                                state = 111;
                                continue;
                            case 94:
                                {
                                    state = 95;
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(new String[]{
                                            BA.NumberToString(_gpx_count), main._loc._localize("txt_GPX_Save_Summits")}));
                                    servicemodul._progdiagalt_change(_gpx_prog_txt, main._setuppage._root);
                                    continue;
                                }
                            case 95:
                                state = 100;
                                catchState = 99;
                                state = 97;
                                continue;
                            case 97:
                                state = 100;
                                catchState = 99;
                                // Writes the gma locator map as the other imports do; a failure is
                                // caught at state 99 and only logged.
                                File.WriteMap(starter._liste_gma_pos, "gma_locator.txt", starter._liste_gma);
                                continue;
                            case 99:
                                state = 100;
                                catchState = 0;
                                Common.LogImpl("847382731", "Save GMA_Locator.txt fehlgeschlagen", 0);
                                continue;
                            case 100:
                                state = 103;
                                catchState = 0;
                                // A 100 ms pause; state 114 then closes the connection, resets the
                                // progress text, releases the job and reports success.
                                Common.Sleep(ba, this, 100);
                                state = 114;
                                return;
                            case 102:
                                state = 103;
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false,
                                        _tmperr);
                                continue;
                            case 103:
                                state = 106;
                                continue;
                            case 105:
                                state = 106;
                                // Failed download: logged, then reported the same way as a
                                // too-short reply.
                                Common.LogImpl("847382746", "mist, Fehler", 0);
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false,
                                        _tmperr);
                                continue;
                            case 106:
                                state = -1;
                                continue;
                            case 107:
                                state = 13;
                                // result[0] is the finished job; the log line marks the end of the
                                // wait.
                                _getrefsinfo = (httpjob) result[0];
                                Common.LogImpl("847382564", "Fin...", 0);
                                continue;
                            case 108:
                                {
                                    state = 19;
                                    Common.LogImpl("847382581", "StarteSpinner", 0);
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(new String[]{
                                            BA.NumberToString(_varcountresult), main._loc._localize("txt_GPX_Save_Summits")}));
                                    // The spinner starts at 0 with the element count and the
                                    // summit label; the Sleep(0) that follows lets it draw before
                                    // the loop.
                                    servicemodul._progdiagspin(_gpx_prog_txt, 0L, main._setuppage._root);
                                    Common.LogImpl("847382584", "gestartet 3", 0);
                                    Common.LogImpl("847382585", _gpx_prog_txt, 0);
                                    Common.Sleep(ba, this, 0);
                                    state = 109;
                                    return;
                                }
                            case 109:
                                state = 19;
                                continue;
                            case 110:
                                state = 94;
                                // Loop test; each element is wrapped as a Map for the field reads
                                // in state 21.
                                if (index40 < groupLen40) {
                                    state = 21;
                                    _coljroot = AbsObjectWrapper.ConvertToWrapper(new Map(),
                                            (Map.MyMap) group40.Get(index40));
                                }
                                continue;
                            case 111:
                                state = 110;
                                index40++;
                                continue;
                            case 112:
                                state = 86;
                                _gpx_count += 1L;
                                _gpx_count_tmp += 1L;
                                continue;
                            case 113:
                                state = 92;
                                continue;
                            case 114:
                                state = 103;
                                _sql_g_in.Close();
                                _gpx_prog_txt = "-";
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", true, "");
                                continue;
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
     * Starts the lookup of one reference and returns a wrapper. Waiting on it yields a Map with
     * Success set to true, or a Map without Success when the download, the reply check or the
     * parsing failed.
     */
    public static Common.ResumableSubWrapper _getsingleref(String _reference) throws Exception {
        ResumableSub_GetSingleRef rsub = new ResumableSub_GetSingleRef(null, _reference);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Fetches one reference and turns the reply into a result Map without touching the database.
     * It expects a single JSON object rather than an array. It builds Referenzen from ref plus
     * wwff, cota, wca, wlota and iota, and returns lat, lon, Ref_Name, locator and ele alongside.
     * The normal paths all end in state 44, where the job is released and the Map returned;
     * callers such as SingleRefToDB test Success with a false default.
     */
    public static class ResumableSub_GetSingleRef extends BA.ResumableSub {
        get_gma_refs parent;
        String _reference;

        public ResumableSub_GetSingleRef(get_gma_refs parent, String _reference) {
            this.parent = parent;
            this._reference = _reference;
        }

        /**
         * The result Map: empty unless the reply was parsed, then filled with the reference data
         * and Success.
         */
        Map _retmap = null;
        httpjob _getrefinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        Map _jroot = null;
        String _lat = "";
        String _lon = "";
        String _ele = "";
        String _ref = "";
        String _wca = "";
        String _wwff = "";
        String _wlota = "";
        String _iota = "";
        String _cota = "";
        String _ref_name = "";
        String _locator = "";
        StringBuilderWrapper _sb = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("847120385", "GetSingleRef f\u00fcr " + _reference, 0);
                                // The Map is initialized before the download, so a failed request
                                // still returns an initialized, empty Map.
                                _retmap = new Map();
                                _retmap.Initialize();
                                _getrefinfo = new httpjob();
                                _getrefinfo._initialize(ba, "", get_gma_refs.getObject());
                                // This request uses http, where the bulk imports use https; the
                                // reference goes into the query string unchanged.
                                _getrefinfo._download("http://www.gmarefs.example/api/Get_Sumits.php?Ref="
                                        + Common.SmartStringFormatter("", _reference) + "");
                                // Waits for jobdone; state 45 takes the job from result[0] and
                                // continues at state 1.
                                Common.WaitFor("jobdone", ba, this, _getrefinfo);
                                state = 45;
                                return;
                            case 1:
                                state = 44;
                                // Without success, the machine goes straight to state 44 and
                                // returns the empty Map.
                                if (_getrefinfo._success) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                _tempstring = _getrefinfo._getstring();
                                Common.LogImpl("847120399",
                                        "R\u00fcckmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 4:
                                state = 43;
                                // A body of 20 characters or fewer, or one containing "failed",
                                // also leads to the empty Map.
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 7;
                                continue;
                            case 7:
                                state = 42;
                                // Parsing and building run inside a try with handler 41, so
                                // malformed JSON is logged and the Map is returned without
                                // Success.
                                catchState = 41;
                                state = 9;
                                continue;
                            case 9:
                                state = 10;
                                catchState = 41;
                                _parser = new JSONParser();
                                _parser.Initialize(_tempstring);
                                _jroot = new Map();
                                // NextObject replaces the Map created on the line before; a reply
                                // that is an array rather than an object throws here and takes the
                                // handler.
                                _jroot = _parser.NextObject();
                                _lat = BA.ObjectToString(_jroot.Get("latitude"));
                                _lon = BA.ObjectToString(_jroot.Get("longitude"));
                                _ele = BA.ObjectToString(_jroot.Get("height"));
                                _ref = BA.ObjectToString(_jroot.Get("ref"));
                                _wca = BA.ObjectToString(_jroot.Get("wca"));
                                // This reply is read with the key wwff, while the bulk summit
                                // import reads wff.
                                _wwff = BA.ObjectToString(_jroot.Get("wwff"));
                                _wlota = BA.ObjectToString(_jroot.Get("wlota"));
                                _iota = BA.ObjectToString(_jroot.Get("iota"));
                                _cota = BA.ObjectToString(_jroot.Get("cota"));
                                _ref_name = BA.ObjectToString(_jroot.Get("name"));
                                _locator = BA.ObjectToString(_jroot.Get("locator"));
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                _sb.Append(_ref);
                                continue;
                            case 10:
                                state = 15;
                                // Unlike the bulk imports, a value is appended whenever it is not
                                // the empty string. There is no "null" test and no duplicate test,
                                // and " ;" always precedes the value because _sb already holds the
                                // ref. Example: ref "AB/CD-001", wwff "ABFF-0001", cota "XY-05"
                                // gives "AB/CD-001 ;ABFF-0001 ;XY-05".
                                if (!_wwff.equals("")) {
                                    state = 12;
                                }
                                continue;
                            case 12:
                                state = 15;
                                _sb.Append(" ;").Append(_wwff);
                                continue;
                            case 15:
                                state = 16;
                                continue;
                            case 16:
                                state = 21;
                                if (!_cota.equals("")) {
                                    state = 18;
                                }
                                continue;
                            case 18:
                                state = 21;
                                _sb.Append(" ;").Append(_cota);
                                continue;
                            case 21:
                                state = 22;
                                continue;
                            case 22:
                                state = 27;
                                if (!_wca.equals("")) {
                                    state = 24;
                                }
                                continue;
                            case 24:
                                state = 27;
                                _sb.Append(" ;").Append(_wca);
                                continue;
                            case 27:
                                state = 28;
                                continue;
                            case 28:
                                state = 33;
                                if (!_wlota.equals("")) {
                                    state = 30;
                                }
                                continue;
                            case 30:
                                state = 33;
                                _sb.Append(" ;").Append(_wlota);
                                continue;
                            case 33:
                                state = 34;
                                continue;
                            case 34:
                                state = 39;
                                if (!_iota.equals("")) {
                                    state = 36;
                                }
                                continue;
                            case 36:
                                state = 39;
                                _sb.Append(" ;").Append(_iota);
                                continue;
                            case 39:
                                state = 42;
                                // Keys of the result: Referenzen (the joined list), lat, lon,
                                // Ref_Name, locator and ele. Success is put last, so it is present
                                // only when every step before it succeeded.
                                _retmap.Put("Referenzen", _sb.ToString());
                                _retmap.Put("lat", _lat);
                                _retmap.Put("lon", _lon);
                                _retmap.Put("Ref_Name", _ref_name);
                                _retmap.Put("locator", _locator);
                                _retmap.Put("ele", _ele);
                                _retmap.Put("Success", true);
                                continue;
                            case 41:
                                state = 42;
                                catchState = 0;
                                // Handler: logs the exception and falls through to the common end,
                                // leaving Success absent.
                                Common.LogImpl("847120452", "Feler bei GetSingleRef", 0);
                                Common.LogImpl("847120453", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 42:
                                state = 43;
                                catchState = 0;
                                continue;
                            case 43:
                                state = 44;
                                continue;
                            case 44:
                                state = -1;
                                // Common end: the job is released and the Map returned, and resume
                                // exits without passing through state -1.
                                _getrefinfo._release();
                                Common.ReturnFromResumableSub(this, _retmap);
                                return;
                            case 45:
                                state = 1;
                                _getrefinfo = (httpjob) result[0];
                                continue;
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
     * Starts the import of table lh for one DXCC value; it returns a wrapper, reports through
     * GPX_Service_Fin and completes with null.
     */
    public static Common.ResumableSubWrapper _lh_update(String _dxcc) throws Exception {
        ResumableSub_LH_Update rsub = new ResumableSub_LH_Update(null, _dxcc);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Same flow as COTA_Update with table lh, but records have no ref field, so Berg is built from
     * wlota, arlhs and illw alone, joined by " ;". There are no per-field try blocks, and "null"
     * is compared case-sensitively. Rows are matched on the whole Berg text in upper case, and Ele
     * stays empty.
     */
    public static class ResumableSub_LH_Update extends BA.ResumableSub {
        get_gma_refs parent;
        String _dxcc;

        public ResumableSub_LH_Update(get_gma_refs parent, String _dxcc) {
            this.parent = parent;
            this._dxcc = _dxcc;
        }

        String _tmperr = "";
        httpjob _getrefsinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        int _varcountresult = 0;
        Map _coljroot = null;
        String _latitude = "";
        String _longitude = "";
        String _wlota = "";
        String _ref_name = "";
        String _arlhs = "";
        String _locator = "";
        String _illw = "";
        StringBuilderWrapper _sb = null;
        String _name = "";
        byte _varbyte = 0;
        BA.IterableList group35;
        int index35;
        int groupLen35;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("847448065", "GetDatenDB LH", 0);
                                _tmperr = "";
                                servicemodul._progdiagalt(main._loc._localize("txt_Load_from_DB"), main._setuppage._root);
                                continue;
                            case 1:
                                state = 12;
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 3;
                                } else {
                                    state = 5;
                                }
                                continue;
                            case 3:
                                state = 12;
                                Common.LogImpl("847448073", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 5:
                                state = 6;
                                Common.LogImpl("847448078", "Datei wird ge\u00f6ffnet", 0);
                                continue;
                            case 6:
                                state = 11;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 11;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                _gpx_count = 0L;
                                _gpx_count_tmp = 0L;
                                _gpx_procount = 0;
                                Common.LogImpl("847448086",
                                        "Sub LH_Update, Rufe php auf:\nhttps://www.gmarefs.example/api/Get_COTA_LH.php?Tabelle=lh&dxcc="
                                        + Common.SmartStringFormatter("", _dxcc) + "", 0);
                                _getrefsinfo = new httpjob();
                                _getrefsinfo._initialize(ba, "", get_gma_refs.getObject());
                                // Same script as COTA_Update, here with Tabelle=lh; the DXCC value
                                // is appended unchanged.
                                _getrefsinfo._download("https://www.gmarefs.example/api/Get_COTA_LH.php?Tabelle=lh&dxcc="
                                        + Common.SmartStringFormatter("", _dxcc) + "");
                                Common.WaitFor("jobdone", ba, this, _getrefsinfo);
                                state = 71;
                                return;
                            case 13:
                                state = 70;
                                if (_getrefsinfo._success) {
                                    state = 15;
                                } else {
                                    state = 69;
                                }
                                continue;
                            case 15:
                                state = 16;
                                _tempstring = _getrefsinfo._getstring();
                                Common.LogImpl("847448098",
                                        "R\u00fcckmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 16:
                                state = 67;
                                // A too-short reply or one containing "failed" goes to state 66
                                // and reports false.
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 18;
                                } else {
                                    state = 66;
                                }
                                continue;
                            case 18:
                                {
                                    state = 19;
                                    Common.LogImpl("847448101", "Query: sugcess 3", 0);
                                    _parser = new JSONParser();
                                    _parser.Initialize(_tempstring);
                                    // Expects a JSON array; anything else throws while catchState
                                    // is 0 and ends the sub without a report.
                                    _jroot = _parser.NextArray();
                                    _varcountresult = _jroot.getSize();
                                    Common.LogImpl("847448109", "StarteSpinner", 0);
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(new String[]{
                                            BA.NumberToString(_varcountresult), main._loc._localize("txt_GPX_Save_LH")}));
                                    servicemodul._progdiagspin(_gpx_prog_txt, 0L, main._setuppage._root);
                                    Common.LogImpl("847448112", "gestartet 3", 0);
                                    Common.LogImpl("847448113", _gpx_prog_txt, 0);
                                    Common.Sleep(ba, this, 0);
                                    state = 72;
                                    return;
                                }
                            case 19:
                                state = 58;
                                _coljroot = new Map();
                                group35 = _jroot;
                                index35 = 0;
                                groupLen35 = group35.getSize();
                                state = 73;
                                continue;
                            case 21:
                                state = 22;
                                _latitude = BA.ObjectToString(_coljroot.Get("latitude"));
                                _longitude = BA.ObjectToString(_coljroot.Get("longitude"));
                                _wlota = BA.ObjectToString(_coljroot.Get("wlota"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _arlhs = BA.ObjectToString(_coljroot.Get("arlhs"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                _illw = BA.ObjectToString(_coljroot.Get("illw"));
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                continue;
                            case 22:
                                state = 31;
                                // The first value that passes becomes the start of Berg. Example:
                                // wlota "", arlhs "ABC-123", illw "DE-0001" gives "ABC-123
                                // ;DE-0001".
                                if (!_wlota.equals("") && !_wlota.equals("null") && !_sb.ToString().contains(_wlota)) {
                                    state = 24;
                                }
                                continue;
                            case 24:
                                state = 25;
                                continue;
                            case 25:
                                state = 30;
                                if (_sb.getLength() > 0) {
                                    state = 27;
                                }
                                continue;
                            case 27:
                                state = 30;
                                _sb.Append(" ;");
                                continue;
                            case 30:
                                state = 31;
                                _sb.Append(_wlota);
                                continue;
                            case 31:
                                state = 40;
                                if (!_arlhs.equals("") && !_arlhs.equals("null") && !_sb.ToString().contains(_arlhs)) {
                                    state = 33;
                                }
                                continue;
                            case 33:
                                state = 34;
                                continue;
                            case 34:
                                state = 39;
                                if (_sb.getLength() > 0) {
                                    state = 36;
                                }
                                continue;
                            case 36:
                                state = 39;
                                _sb.Append(" ;");
                                continue;
                            case 39:
                                state = 40;
                                _sb.Append(_arlhs);
                                continue;
                            case 40:
                                state = 49;
                                if (!_illw.equals("") && !_illw.equals("null") && !_sb.ToString().contains(_illw)) {
                                    state = 42;
                                }
                                continue;
                            case 42:
                                state = 43;
                                continue;
                            case 43:
                                state = 48;
                                if (_sb.getLength() > 0) {
                                    state = 45;
                                }
                                continue;
                            case 45:
                                state = 48;
                                _sb.Append(" ;");
                                continue;
                            case 48:
                                state = 49;
                                _sb.Append(_illw);
                                continue;
                            case 49:
                                state = 50;
                                _name = _sb.ToString();
                                // Matched on the whole Berg compared in upper case. With no ref
                                // part to anchor it, a record that gains or loses one of its three
                                // values is stored as a new row.
                                _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
                                _sql_g_in.ExecNonQuery2(_query_gpx,
                                        Common.ArrayToList(new Object[]{_name.toUpperCase(), _name, _latitude, _longitude,
                                        _ref_name, _locator, ""}));
                                Common.Sleep(ba, this, 0);
                                state = 75;
                                return;
                            case 50:
                                state = 57;
                                if (_gpx_count_tmp >= 20L) {
                                    state = 52;
                                }
                                continue;
                            case 52:
                                state = 53;
                                // Same rounded percentage as in the other imports; for example, 40
                                // of 200 rows gives 20.
                                _varbyte = (byte) Common.Round2((double) (_gpx_count * 100L) / _varcountresult, 0);
                                continue;
                            case 53:
                                state = 56;
                                if (_varbyte > _gpx_procount) {
                                    state = 55;
                                }
                                continue;
                            case 55:
                                state = 56;
                                servicemodul._progdiagspin_value(_varbyte, main._setuppage._root);
                                _gpx_procount = _varbyte;
                                _gpx_count_tmp = 0L;
                                Common.Sleep(ba, this, 0);
                                state = 76;
                                return;
                            case 56:
                                state = 57;
                                continue;
                            case 57:
                                state = 74;
                                continue;
                            case 58:
                                {
                                    state = 59;
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(new String[]{
                                            BA.NumberToString(_gpx_count), main._loc._localize("txt_GPX_Save_LH")}));
                                    servicemodul._progdiagalt_change(_gpx_prog_txt, main._setuppage._root);
                                    continue;
                                }
                            case 59:
                                state = 64;
                                catchState = 63;
                                state = 61;
                                continue;
                            case 61:
                                state = 64;
                                catchState = 63;
                                // The gma locator map is written here as in the other imports; a
                                // failure is logged at state 63.
                                File.WriteMap(starter._liste_gma_pos, "gma_locator.txt", starter._liste_gma);
                                continue;
                            case 63:
                                state = 64;
                                catchState = 0;
                                Common.LogImpl("847448178", "Save GMA_Locator.txt fehlgeschlagen", 0);
                                continue;
                            case 64:
                                state = 67;
                                catchState = 0;
                                Common.Sleep(ba, this, 100);
                                state = 77;
                                return;
                            case 66:
                                state = 67;
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false,
                                        _tmperr);
                                continue;
                            case 67:
                                state = 70;
                                continue;
                            case 69:
                                state = 70;
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false,
                                        _tmperr);
                                continue;
                            case 70:
                                state = -1;
                                continue;
                            case 71:
                                state = 13;
                                _getrefsinfo = (httpjob) result[0];
                                continue;
                            case 72:
                                state = 19;
                                continue;
                            case 73:
                                state = 58;
                                if (index35 < groupLen35) {
                                    state = 21;
                                    _coljroot = AbsObjectWrapper.ConvertToWrapper(new Map(),
                                            (Map.MyMap) group35.Get(index35));
                                }
                                continue;
                            case 74:
                                state = 73;
                                index35++;
                                continue;
                            case 75:
                                state = 50;
                                _gpx_count += 1L;
                                _gpx_count_tmp += 1L;
                                continue;
                            case 76:
                                state = 56;
                                continue;
                            case 77:
                                state = 67;
                                _sql_g_in.Close();
                                _gpx_prog_txt = "-";
                                _getrefsinfo._release();
                                // Success is reported after the connection is closed, the progress
                                // text reset and the job released.
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", true, "");
                                continue;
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
     * Starts the import from Get_MILLS.php for one DXCC value, which may carry a region part; it
     * returns a wrapper and reports through GPX_Service_Fin.
     */
    public static Common.ResumableSubWrapper _mills_update(String _dxcc) throws Exception {
        ResumableSub_MILLS_Update rsub = new ResumableSub_MILLS_Update(null, _dxcc);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Like COTA_Update, but the DXCC value is first split by starter._liste_gma_ar_trenner, and
     * the request carries dxcc and, when present, regio. Berg is built from ref, wff and iota,
     * with a try block per field. Rows are matched on the whole Berg in upper case. Unlike the
     * other bulk imports, the gma locator map is not written and the dialog text is not refreshed
     * at the end.
     */
    public static class ResumableSub_MILLS_Update extends BA.ResumableSub {
        get_gma_refs parent;
        String _dxcc;

        public ResumableSub_MILLS_Update(get_gma_refs parent, String _dxcc) {
            this.parent = parent;
            this._dxcc = _dxcc;
        }

        String _tmperr = "";
        /**
         * The split DXCC parts; at most the first two are used.
         */
        String[] _tmpstr = null;
        httpjob _getrefsinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        int _varcountresult = 0;
        Map _coljroot = null;
        String _iota = "";
        String _latitude = "";
        String _ref = "";
        String _wff = "";
        String _ref_name = "";
        String _locator = "";
        String _longitude = "";
        StringBuilderWrapper _sb = null;
        String _name = "";
        byte _varbyte = 0;
        BA.IterableList group41;
        int index41;
        int groupLen41;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("847579137", "GetDatenDB_MILLS", 0);
                                _tmperr = "";
                                servicemodul._progdiagalt(main._loc._localize("txt_Load_from_DB"), main._setuppage._root);
                                continue;
                            case 1:
                                state = 12;
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 3;
                                } else {
                                    state = 5;
                                }
                                continue;
                            case 3:
                                state = 12;
                                Common.LogImpl("847579145", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 5:
                                state = 6;
                                Common.LogImpl("847579150", "Datei wird ge\u00f6ffnet", 0);
                                continue;
                            case 6:
                                state = 11;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 11;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                _gpx_count = 0L;
                                _gpx_count_tmp = 0L;
                                _gpx_procount = 0;
                                // a DXCC with a region part is split into dxcc and regio
                                _tmpstr = Regex.Split(starter._liste_gma_ar_trenner, _dxcc);
                                Common.LogImpl("847579160", BA.NumberToString(_tmpstr.length), 0);
                                // The job is initialized here, but the download starts only in
                                // state 15 or 17; state 18 then waits for it.
                                _getrefsinfo = new httpjob();
                                _getrefsinfo._initialize(ba, "", get_gma_refs.getObject());
                                Common.LogImpl("847579165", "Sub MILLS Update, Rufe php auf", 0);
                                continue;
                            case 13:
                                state = 18;
                                // With two or more parts, part 0 is sent as dxcc and part 1 as
                                // regio; any further parts are ignored.
                                if (_tmpstr.length > 1) {
                                    state = 15;
                                } else {
                                    state = 17;
                                }
                                continue;
                            case 15:
                                state = 18;
                                _getrefsinfo._download("https://www.gmarefs.example/api/Get_MILLS.php?dxcc="
                                        + Common.SmartStringFormatter("", _tmpstr[0]) + "&regio="
                                        + Common.SmartStringFormatter("", _tmpstr[1]) + "");
                                continue;
                            case 17:
                                state = 18;
                                _getrefsinfo._download("https://www.gmarefs.example/api/Get_MILLS.php?dxcc="
                                        + Common.SmartStringFormatter("", _dxcc) + "");
                                continue;
                            case 18:
                                state = 19;
                                // Waits for jobdone; state 89 picks up the finished job and
                                // continues at the success check in state 19.
                                Common.WaitFor("jobdone", ba, this, _getrefsinfo);
                                state = 89;
                                return;
                            case 19:
                                state = 88;
                                if (_getrefsinfo._success) {
                                    state = 21;
                                } else {
                                    state = 87;
                                }
                                continue;
                            case 21:
                                state = 22;
                                _tempstring = _getrefsinfo._getstring();
                                Common.LogImpl("847579178",
                                        "R\u00fcckmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 22:
                                state = 85;
                                // Same minimum-length and "failed" test as in the other imports;
                                // failures report false from state 84.
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 24;
                                } else {
                                    state = 84;
                                }
                                continue;
                            case 24:
                                {
                                    state = 25;
                                    Common.LogImpl("847579181", "Query: sugcess 3", 0);
                                    _parser = new JSONParser();
                                    _parser.Initialize(_tempstring);
                                    _jroot = _parser.NextArray();
                                    _varcountresult = _jroot.getSize();
                                    Common.LogImpl("847579188", "StarteSpinner", 0);
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(new String[]{
                                            BA.NumberToString(_varcountresult), main._loc._localize("txt_GPX_Save_MILLS")}));
                                    servicemodul._progdiagspin(_gpx_prog_txt, 0L, main._setuppage._root);
                                    Common.LogImpl("847579191", "gestartet 3", 0);
                                    Common.LogImpl("847579192", _gpx_prog_txt, 0);
                                    Common.Sleep(ba, this, 0);
                                    state = 90;
                                    return;
                                }
                            case 25:
                                state = 82;
                                _coljroot = new Map();
                                group41 = _jroot;
                                index41 = 0;
                                groupLen41 = group41.getSize();
                                state = 91;
                                continue;
                            case 27:
                                state = 28;
                                _iota = BA.ObjectToString(_coljroot.Get("iota"));
                                _latitude = BA.ObjectToString(_coljroot.Get("latitude"));
                                _ref = BA.ObjectToString(_coljroot.Get("ref"));
                                _wff = BA.ObjectToString(_coljroot.Get("wff"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                _longitude = BA.ObjectToString(_coljroot.Get("longitude"));
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                continue;
                            case 28:
                                state = 43;
                                // Three guarded blocks: handler 42 for ref, 57 for wff and 72 for
                                // iota. A failure in one is logged, and the next one still runs.
                                catchState = 42;
                                state = 30;
                                continue;
                            case 30:
                                state = 31;
                                catchState = 42;
                                continue;
                            case 31:
                                state = 40;
                                // Same rule as in COTA_Update: a value is skipped when empty,
                                // "null" in any case, or already a substring of _sb.
                                if (!_ref.equals("") && !_ref.toLowerCase().equals("null")
                                        && !_sb.ToString().contains(_ref)) {
                                    state = 33;
                                }
                                continue;
                            case 33:
                                state = 34;
                                continue;
                            case 34:
                                state = 39;
                                if (_sb.getLength() > 0) {
                                    state = 36;
                                }
                                continue;
                            case 36:
                                state = 39;
                                _sb.Append(" ;");
                                continue;
                            case 39:
                                state = 40;
                                _sb.Append(_ref);
                                continue;
                            case 40:
                                state = 43;
                                continue;
                            case 42:
                                state = 43;
                                catchState = 0;
                                Common.LogImpl("847579231",
                                        "Error bei ref, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 43:
                                state = 58;
                                catchState = 0;
                                catchState = 57;
                                state = 45;
                                continue;
                            case 45:
                                state = 46;
                                catchState = 57;
                                continue;
                            case 46:
                                state = 55;
                                if (!_wff.equals("") && !_wff.toLowerCase().equals("null")
                                        && !_sb.ToString().contains(_wff)) {
                                    state = 48;
                                }
                                continue;
                            case 48:
                                state = 49;
                                continue;
                            case 49:
                                state = 54;
                                if (_sb.getLength() > 0) {
                                    state = 51;
                                }
                                continue;
                            case 51:
                                state = 54;
                                _sb.Append(" ;");
                                continue;
                            case 54:
                                state = 55;
                                _sb.Append(_wff);
                                continue;
                            case 55:
                                state = 58;
                                continue;
                            case 57:
                                state = 58;
                                catchState = 0;
                                Common.LogImpl("847579241",
                                        "Error bei wff, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 58:
                                state = 73;
                                catchState = 0;
                                catchState = 72;
                                state = 60;
                                continue;
                            case 60:
                                state = 61;
                                catchState = 72;
                                continue;
                            case 61:
                                state = 70;
                                if (!_iota.equals("") && !_iota.toLowerCase().equals("null")
                                        && !_sb.ToString().contains(_iota)) {
                                    state = 63;
                                }
                                continue;
                            case 63:
                                state = 64;
                                continue;
                            case 64:
                                state = 69;
                                if (_sb.getLength() > 0) {
                                    state = 66;
                                }
                                continue;
                            case 66:
                                state = 69;
                                _sb.Append(" ;");
                                continue;
                            case 69:
                                state = 70;
                                _sb.Append(_iota);
                                continue;
                            case 70:
                                state = 73;
                                continue;
                            case 72:
                                state = 73;
                                catchState = 0;
                                Common.LogImpl("847579250",
                                        "Error bei iota, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 73:
                                state = 74;
                                catchState = 0;
                                _name = _sb.ToString();
                                // Insert-or-replace keyed on the whole Berg text in upper case,
                                // with an empty Ele, as in COTA_Update.
                                _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
                                _sql_g_in.ExecNonQuery2(_query_gpx,
                                        Common.ArrayToList(new Object[]{_name.toUpperCase(), _name, _latitude, _longitude,
                                        _ref_name, _locator, ""}));
                                // Yields after each row; state 93 counts the row before the
                                // every-20-rows progress check in state 74.
                                Common.Sleep(ba, this, 0);
                                state = 93;
                                return;
                            case 74:
                                state = 81;
                                if (_gpx_count_tmp >= 20L) {
                                    state = 76;
                                }
                                continue;
                            case 76:
                                state = 77;
                                _varbyte = (byte) Common.Round2((double) (_gpx_count * 100L) / _varcountresult, 0);
                                continue;
                            case 77:
                                state = 80;
                                if (_varbyte > _gpx_procount) {
                                    state = 79;
                                }
                                continue;
                            case 79:
                                state = 80;
                                servicemodul._progdiagspin_value(_varbyte, main._setuppage._root);
                                _gpx_procount = _varbyte;
                                _gpx_count_tmp = 0L;
                                Common.Sleep(ba, this, 0);
                                state = 94;
                                return;
                            case 80:
                                state = 81;
                                continue;
                            case 81:
                                state = 92;
                                continue;
                            // End of the loop: goes straight to a 100 ms pause. State 95 then
                            // closes the connection, resets the progress text, releases the job
                            // and reports success.
                            case 82:
                                state = 85;
                                Common.Sleep(ba, this, 100);
                                state = 95;
                                return;
                            case 84:
                                state = 85;
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false,
                                        _tmperr);
                                continue;
                            case 85:
                                state = 88;
                                continue;
                            case 87:
                                state = 88;
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false,
                                        _tmperr);
                                continue;
                            case 88:
                                state = -1;
                                continue;
                            case 89:
                                state = 19;
                                _getrefsinfo = (httpjob) result[0];
                                continue;
                            case 90:
                                state = 25;
                                continue;
                            case 91:
                                state = 82;
                                if (index41 < groupLen41) {
                                    state = 27;
                                    _coljroot = AbsObjectWrapper.ConvertToWrapper(new Map(),
                                            (Map.MyMap) group41.Get(index41));
                                }
                                continue;
                            case 92:
                                state = 91;
                                index41++;
                                continue;
                            case 93:
                                state = 74;
                                _gpx_count += 1L;
                                _gpx_count_tmp += 1L;
                                continue;
                            case 94:
                                state = 80;
                                continue;
                            case 95:
                                state = 85;
                                _sql_g_in.Close();
                                _gpx_prog_txt = "-";
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", true, "");
                                continue;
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
     * Sets the shared fields to their start values. _sql_g_in becomes a new SQL object that is not
     * opened yet, which is why each sub checks IsInitialized before using it.
     */
    public static String _process_globals() throws Exception {
        _gpx_count = 0L;
        _gpx_count_tmp = 0L;
        _gpx_procount = 0;
        _sql_g_in = new SQL();
        _query_gpx = "";
        _gpx_prog_txt = "";
        return "";
    }

    /**
     * Starts the lookup of one reference in the local database and returns a wrapper; waiting on
     * it yields the Map described on the class.
     */
    public static Common.ResumableSubWrapper _refinfo_abfragen(String _referenzen) throws Exception {
        ResumableSub_RefInfo_Abfragen rsub = new ResumableSub_RefInfo_Abfragen(null, _referenzen);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Looks up a reference in Berge. If no row contains it, the reference is first fetched and
     * stored through SingleRefToDB. Then the first row whose Berg contains it is returned as the map
     * built by dbutils._executemap.
     */
    public static class ResumableSub_RefInfo_Abfragen extends BA.ResumableSub {
        get_gma_refs parent;
        String _referenzen;

        public ResumableSub_RefInfo_Abfragen(get_gma_refs parent, String _referenzen) {
            this.parent = parent;
            this._referenzen = _referenzen;
        }

        Map _mapreturn = null;
        String _tmpref = "";
        String _id = "";
        /**
         * Whether a row containing the key exists; after SingleRefToDB, it holds that sub's result
         * instead.
         */
        boolean _vorhanden = false;
        boolean _r = false;
        String _ele = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("847251457", "RefInfo Abfragen", 0);
                                // This Map is replaced by the database result in state 30 before
                                // it is returned.
                                _mapreturn = new Map();
                                continue;
                            case 1:
                                state = 12;
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 3;
                                } else {
                                    state = 5;
                                }
                                continue;
                            case 3:
                                state = 12;
                                Common.LogImpl("847251461", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 5:
                                state = 6;
                                Common.LogImpl("847251466", "Datei wird ge\u00f6ffnet", 0);
                                continue;
                            case 6:
                                state = 11;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 11;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                // The key used in all three queries comes from
                                // servicemodul._ext_gma_ref applied to the input.
                                _tmpref = servicemodul._ext_gma_ref(_referenzen);
                                // LIKE with % on both sides matches the key anywhere in Berg,
                                // ignoring ASCII case as SQLite's LIKE does. A '_' or '%' inside
                                // the key acts as a wildcard. Example: key AB/CD-001 also matches
                                // a row "AB/CD-0012 ;X", and of several hits the first decides.
                                // ExecQuerySingleResult2 gives the first row's ID, or null when
                                // there is none.
                                _id = _sql_g_in.ExecQuerySingleResult2("SELECT ID FROM Berge WHERE Berg LIKE ?",
                                        Common.ArrayToList(new Object[]{"%" + _tmpref + "%"}));
                                Common.LogImpl("847251472", "ID: " + Common.SmartStringFormatter("", _id) + "", 0);
                                _vorhanden = false;
                                continue;
                            case 13:
                                state = 24;
                                // The presence test sits in a try with handler 23; an exception
                                // there is logged and _vorhanden stays false.
                                catchState = 23;
                                state = 15;
                                continue;
                            case 15:
                                state = 16;
                                catchState = 23;
                                continue;
                            case 16:
                                state = 21;
                                // A null or empty ID means no stored row contains the key.
                                if (_id != null && !_id.equals("")) {
                                    state = 18;
                                }
                                continue;
                            case 18:
                                state = 21;
                                _vorhanden = true;
                                continue;
                            case 21:
                                state = 24;
                                continue;
                            case 23:
                                state = 24;
                                catchState = 0;
                                Common.LogImpl("847251479", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 24:
                                state = 25;
                                catchState = 0;
                                Common.LogImpl("847251482",
                                        "vorhanden??" + BA.ObjectToString(Boolean.valueOf(_vorhanden)), 0);
                                continue;
                            case 25:
                                state = 30;
                                if (Common.Not(_vorhanden)) {
                                    state = 27;
                                } else {
                                    state = 29;
                                }
                                continue;
                            case 27:
                                state = 30;
                                // unknown reference: load it from the server into the database first
                                Common.WaitFor("complete", ba, this, get_gma_refs._singlereftodb(_tmpref));
                                // The awaited sub completes with true or false; state 31 receives
                                // the value.
                                state = 31;
                                return;
                            case 29:
                                state = 30;
                                // Ele of the first matching row is read only for the log; the
                                // returned Map comes from the query in state 30.
                                _ele = _sql_g_in.ExecQuerySingleResult2("SELECT ele FROM Berge WHERE Berg LIKE ?",
                                        Common.ArrayToList(new Object[]{"%" + _tmpref + "%"}));
                                Common.LogImpl("847251489", "Ele: " + Common.SmartStringFormatter("", _ele) + "", 0);
                                continue;
                            case 30:
                                // Both branches meet here, and the row is read even when
                                // SingleRefToDB reported false.
                                state = -1;
                                // The result is the first row that contains the key. The
                                // connection is closed right after, before the map is returned.
                                _mapreturn = dbutils._executemap(_sql_g_in,
                                        "SELECT * FROM Berge WHERE Berg  LIKE ?",
                                        new String[]{"%" + _tmpref + "%"});
                                _sql_g_in.Close();
                                Common.ReturnFromResumableSub(this, _mapreturn);
                                return;
                            case 31:
                                state = 30;
                                // result[0] is the Boolean that SingleRefToDB completes with: true
                                // after storing, false when GetSingleRef returned no Success.
                                _r = (Boolean) result[0];
                                _vorhanden = _r;
                                // SingleRefToDB closes the shared connection after a successful
                                // store, so it is opened again here when it no longer reports
                                // initialized; the read in state 30 needs it.
                                if (!_sql_g_in.IsInitialized()) {
                                    _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                }
                                continue;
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
     * Empty handler for the complete event; the Wait For calls on other resumable subs receive the
     * value instead.
     */
    public static void _complete(boolean _r) throws Exception {
    }

    /**
     * Starts fetching several references in one request and storing them. The outcome is queued to
     * _target's RefListe_2_db_Fin as a Boolean, while the returned wrapper completes with null.
     */
    public static Common.ResumableSubWrapper _refliste_2_db(Object _target, List _referenzen) throws Exception {
        ResumableSub_RefListe_2_db rsub = new ResumableSub_RefListe_2_db(null, _target, _referenzen);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Joins the references with commas, fetches them from Get_Sumits_List.php as one JSON array
     * and stores each element in Berge like the summit import. Berg starts with ref, followed by
     * wwff, cota, wca, wlota and iota where non-empty, and rows are matched by main reference,
     * with Ele set to the height. The database is opened only after a usable reply and closed once
     * storing ends or fails.
     */
    public static class ResumableSub_RefListe_2_db extends BA.ResumableSub {
        get_gma_refs parent;
        Object _target;
        List _referenzen;

        public ResumableSub_RefListe_2_db(get_gma_refs parent, Object _target, List _referenzen) {
            this.parent = parent;
            this._target = _target;
            this._referenzen = _referenzen;
        }

        Map _retmap = null;
        boolean _erfolg = false;
        StringBuilderWrapper _sb = null;
        int _i = 0;
        httpjob _getrefinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        Map _coljroot = null;
        String _lat = "";
        String _lon = "";
        String _ele = "";
        String _ref = "";
        String _wca = "";
        String _wwff = "";
        String _wlota = "";
        String _iota = "";
        String _cota = "";
        String _ref_name = "";
        String _locator = "";
        /**
         * _sbtemp builds one element's Berg text, while _sb holds the comma-joined request list.
         */
        StringBuilderWrapper _sbtemp = null;
        int step7;
        int limit7;
        BA.IterableList group32;
        int index32;
        int groupLen32;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("847054849", "RefListe_2_db", 0);
                                _retmap = new Map();
                                _retmap.Initialize();
                                // _erfolg stays false unless every element has been stored; only
                                // state 65, after the loop, sets it.
                                _erfolg = false;
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                continue;
                            case 1:
                                state = 10;
                                step7 = 1;
                                // Loop over the input list. For an empty list, limit7 is -1 and
                                // the request is sent with an empty Ref value.
                                limit7 = _referenzen.getSize() - 1;
                                _i = 0;
                                state = 71;
                                continue;
                            case 3:
                                state = 4;
                                continue;
                            case 4:
                                state = 9;
                                // A comma precedes every item but the first. Example: A, B, C
                                // gives "A,B,C".
                                if (_i > 0) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 9;
                                _sb.Append(",");
                                continue;
                            case 9:
                                state = 72;
                                // Each list item is converted to text before it is appended.
                                _sb.Append(BA.ObjectToString(_referenzen.Get(_i)));
                                continue;
                            case 10:
                                state = 11;
                                _getrefinfo = new httpjob();
                                _getrefinfo._initialize(ba, "", get_gma_refs.getObject());
                                // Uses http like GetSingleRef; the joined list goes into the query
                                // string unchanged.
                                _getrefinfo._download("http://www.gmarefs.example/api/Get_Sumits_List.php?Ref="
                                        + Common.SmartStringFormatter("", _sb.ToString()) + "");
                                // Waits for jobdone; state 73 stores the job and continues at the
                                // success check.
                                Common.WaitFor("jobdone", ba, this, _getrefinfo);
                                state = 73;
                                return;
                            case 11:
                                state = 70;
                                // A failed download goes straight to state 70: nothing is opened
                                // or stored, and the target receives false.
                                if (_getrefinfo._success) {
                                    state = 13;
                                }
                                continue;
                            case 13:
                                state = 14;
                                _tempstring = _getrefinfo._getstring();
                                Common.LogImpl("847054872",
                                        "R\u00fcckmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 14:
                                state = 69;
                                // A short reply or one containing "failed" likewise skips storing
                                // and reports false.
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 16;
                                }
                                continue;
                            case 16:
                                state = 17;
                                continue;
                            case 17:
                                state = 68;
                                // Opening the database, parsing and storing all run inside one try
                                // with handler 67. The first exception ends the storing, leaves
                                // _erfolg false and still reaches the close in state 68. Rows
                                // written before it stay in the table.
                                catchState = 67;
                                state = 19;
                                continue;
                            case 19:
                                state = 20;
                                catchState = 67;
                                continue;
                            case 20:
                                state = 31;
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 22;
                                } else {
                                    state = 24;
                                }
                                continue;
                            case 22:
                                state = 31;
                                Common.LogImpl("847054878", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 24:
                                state = 25;
                                Common.LogImpl("847054883", "Datei wird ge\u00f6ffnet", 0);
                                continue;
                            case 25:
                                state = 30;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 27;
                                }
                                continue;
                            case 27:
                                state = 30;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 30:
                                state = 31;
                                continue;
                            case 31:
                                state = 32;
                                _parser = new JSONParser();
                                _parser.Initialize(_tempstring);
                                // The reply must be a JSON array; otherwise the handler at state
                                // 67 takes over.
                                _jroot = _parser.NextArray();
                                continue;
                            case 32:
                                state = 65;
                                _coljroot = new Map();
                                group32 = _jroot;
                                index32 = 0;
                                groupLen32 = group32.getSize();
                                state = 74;
                                continue;
                            case 34:
                                state = 35;
                                _lat = BA.ObjectToString(_coljroot.Get("latitude"));
                                _lon = BA.ObjectToString(_coljroot.Get("longitude"));
                                _ele = BA.ObjectToString(_coljroot.Get("height"));
                                _ref = BA.ObjectToString(_coljroot.Get("ref"));
                                _wca = BA.ObjectToString(_coljroot.Get("wca"));
                                _wwff = BA.ObjectToString(_coljroot.Get("wwff"));
                                _wlota = BA.ObjectToString(_coljroot.Get("wlota"));
                                _iota = BA.ObjectToString(_coljroot.Get("iota"));
                                _cota = BA.ObjectToString(_coljroot.Get("cota"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                _sbtemp = new StringBuilderWrapper();
                                _sbtemp.Initialize();
                                _sbtemp.Append(_ref);
                                continue;
                            case 35:
                                state = 40;
                                // Values are appended with " ;" whenever non-empty, with no "null"
                                // or duplicate test, the same rule as in GetSingleRef.
                                if (!_wwff.equals("")) {
                                    state = 37;
                                }
                                continue;
                            case 37:
                                state = 40;
                                _sbtemp.Append(" ;").Append(_wwff);
                                continue;
                            case 40:
                                state = 41;
                                continue;
                            case 41:
                                state = 46;
                                if (!_cota.equals("")) {
                                    state = 43;
                                }
                                continue;
                            case 43:
                                state = 46;
                                _sbtemp.Append(" ;").Append(_cota);
                                continue;
                            case 46:
                                state = 47;
                                continue;
                            case 47:
                                state = 52;
                                if (!_wca.equals("")) {
                                    state = 49;
                                }
                                continue;
                            case 49:
                                state = 52;
                                _sbtemp.Append(" ;").Append(_wca);
                                continue;
                            case 52:
                                state = 53;
                                continue;
                            case 53:
                                state = 58;
                                if (!_wlota.equals("")) {
                                    state = 55;
                                }
                                continue;
                            case 55:
                                state = 58;
                                _sbtemp.Append(" ;").Append(_wlota);
                                continue;
                            case 58:
                                state = 59;
                                continue;
                            case 59:
                                state = 64;
                                if (!_iota.equals("")) {
                                    state = 61;
                                }
                                continue;
                            case 61:
                                state = 64;
                                _sbtemp.Append(" ;").Append(_iota);
                                continue;
                            case 64:
                                state = 75;
                                // As in the summit import, the row with the same main reference (text
                                // before the first ';') is replaced. Unlike the area imports, Ele
                                // receives the height.
                                _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(TRIM(SUBSTR(Berg, 1, INSTR(Berg || ';', ';') - 1))) = ?),?,?,?,?,?,?)";
                                _sql_g_in.ExecNonQuery2(_query_gpx,
                                        Common.ArrayToList(new Object[]{_ref.toUpperCase(), _sbtemp.ToString(),
                                        _lat, _lon, _ref_name, _locator, _ele}));
                                // A 100 ms pause after every row: storing 50 elements takes at
                                // least 5 seconds.
                                Common.Sleep(ba, this, 100);
                                state = 76;
                                return;
                            case 65:
                                state = 68;
                                // Reached only when the loop finished without an exception.
                                _erfolg = true;
                                continue;
                            case 67:
                                state = 68;
                                // Handler: logs the exception, and _erfolg keeps its false value.
                                catchState = 0;
                                Common.LogImpl("847054939", "Feler bei RefListe_2_db", 0);
                                Common.LogImpl("847054940", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 68:
                                state = 69;
                                catchState = 0;
                                // Once a usable reply was received, the connection is closed on
                                // both the success path and the error path.
                                _sql_g_in.Close();
                                continue;
                            case 69:
                                state = 70;
                                continue;
                            case 70:
                                state = -1;
                                // The job is released on every path that reaches here, before the
                                // result is queued to the target.
                                _getrefinfo._release();
                                // The call is queued and runs after this sub has ended; the target
                                // receives only the flag. The sub then ends through case -1 and
                                // completes with null for any waiter.
                                Common.CallSubDelayed2(ba, _target, "RefListe_2_db_Fin", _erfolg);
                                continue;
                            case 71:
                                state = 10;
                                // Loop test for the join; step7 is fixed at 1.
                                if (step7 > 0 && _i <= limit7 || step7 < 0 && _i >= limit7) {
                                    state = 3;
                                }
                                continue;
                            case 72:
                                state = 71;
                                _i = 0 + _i + step7;
                                continue;
                            case 73:
                                state = 11;
                                _getrefinfo = (httpjob) result[0];
                                continue;
                            case 74:
                                state = 65;
                                if (index32 < groupLen32) {
                                    state = 34;
                                    _coljroot = AbsObjectWrapper.ConvertToWrapper(new Map(),
                                            (Map.MyMap) group32.Get(index32));
                                }
                                continue;
                            case 75:
                                state = 74;
                                index32++;
                                continue;
                            case 76:
                                state = 75;
                                continue;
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
     * Only logs that the module was created.
     */
    public static String _service_create() throws Exception {
        Common.LogImpl("846989313", "create Service Get_GMA_Refs", 0);
        return "";
    }

    /**
     * Starts fetching one reference and storing it. Waiting on the wrapper yields true after the
     * row is stored, or false when the fetch had no Success.
     */
    public static Common.ResumableSubWrapper _singlereftodb(String _reference) throws Exception {
        ResumableSub_SingleRefToDB rsub = new ResumableSub_SingleRefToDB(null, _reference);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Waits for GetSingleRef and stores its Map in Berge. Only when Success is true is the
     * database opened or created and the row written, keyed on the whole Referenzen text in upper
     * case, with ele as Ele; the sub then closes the connection and completes with true. Otherwise
     * it completes with false without touching the database.
     */
    public static class ResumableSub_SingleRefToDB extends BA.ResumableSub {
        get_gma_refs parent;
        String _reference;

        public ResumableSub_SingleRefToDB(get_gma_refs parent, String _reference) {
            this.parent = parent;
            this._reference = _reference;
        }

        Map _retm = null;
        String _varsuchref = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("847185921", "SingleRefToDB f\u00fcr: " + _reference, 0);
                        // Waits on GetSingleRef's complete event; state 19 stores the returned Map
                        // before the Success check.
                        Common.WaitFor("complete", ba, this, get_gma_refs._getsingleref(_reference));
                        state = 19;
                        return;
                    case 1:
                        state = 18;
                        // GetDefault with false treats a missing Success key, which is how
                        // GetSingleRef signals failure, as false.
                        if (BA.ObjectToBoolean(_retm.GetDefault("Success", false))) {
                            state = 3;
                        } else {
                            state = 17;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 15;
                        if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                            state = 6;
                        } else {
                            state = 8;
                        }
                        continue;
                    case 6:
                        state = 15;
                        Common.LogImpl("847185930", "Datei wird angelegt (BergePos.db)", 0);
                        _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                        _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                        _sql_g_in.ExecNonQuery(_query_gpx);
                        continue;
                    case 8:
                        state = 9;
                        Common.LogImpl("847185935", "Datei wird ge\u00f6ffnet", 0);
                        continue;
                    case 9:
                        state = 14;
                        if (!_sql_g_in.IsInitialized()) {
                            state = 11;
                        }
                        continue;
                    case 11:
                        state = 14;
                        _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                        continue;
                    case 14:
                        state = 15;
                        continue;
                    case 15:
                        state = 18;
                        _varsuchref = BA.ObjectToString(_retm.Get("Referenzen"));
                        // Matched on the whole Referenzen text compared in upper case, unlike the
                        // summit import's main-reference key. Example: a stored "AB/CD-001
                        // ;ABFF-0001" is not replaced by a new "AB/CD-001 ;ABFF-0001 ;XY-05"; the
                        // new text goes into a second row.
                        _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
                        _sql_g_in.ExecNonQuery2(_query_gpx,
                                Common.ArrayToList(new Object[]{_varsuchref.toUpperCase(), _retm.Get("Referenzen"),
                                _retm.Get("lat"), _retm.Get("lon"), _retm.Get("Ref_Name"), _retm.Get("locator"),
                                _retm.Get("ele")}));
                        // A 100 ms pause after the write; state 20 then closes the connection and
                        // completes with true.
                        Common.Sleep(ba, this, 100);
                        state = 20;
                        return;
                    case 17:
                        state = 18;
                        // Fetch without Success: completes with false at once, and the database is
                        // not opened.
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 18:
                        state = -1;
                        continue;
                    case 19:
                        state = 1;
                        _retm = (Map) result[0];
                        continue;
                    case 20:
                        state = 18;
                        // The shared connection is closed here, so a caller that waited on this
                        // sub, like RefInfo_Abfragen, must reopen it before further queries.
                        _sql_g_in.Close();
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }
}
