/*
 * Backs a log filter window: its combo boxes list the distinct values of columns of the `log`
 * table, and the chosen values are turned into a SQL condition stored in `_starter._varfilter`.
 * `_b4xpage_created` loads the layout, enforces a minimum window size and initializes the shared
 * maps and operator lists, so it has to run before anything else fills or reads them.
 * `_logfiltereinstellen` and most selection events call `_fill_spinner_norm`, which calls
 * `_fill_spinner_filter` once per list. Each of those calls first runs `_gen_filter`, so every
 * list is narrowed by the current selections and `_filtersi` plus `_starter._varfilter` are
 * rewritten on each refill. Changing a date or the upper operator first runs `_warncangedate`,
 * which snapshots all selections into `_mapfilter` for `_resetspinner` to restore.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implements SubDelegator so the runtime can call subs by name. `callSub` handles only
 * B4XPAGE_CREATED directly and returns SubNotFound for every other name, leaving those to the
 * method table in `htSubs`.
 */
public class tablogfilter extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static, so it is shared by all instances. The first instance that initializes fills it, and
     * later instances reuse the same table.
     */
    public static HashMap<String, Method> htSubs;

    /**
     * Creates the FxBA only once per instance and loads the sub table only for the first instance.
     * It then runs `_class_globals`, so every field object exists before any page event arrives.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.tablogfilter", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode `_class_globals` is called through reflection. Otherwise it is raised as
        // an event through the BA, and both paths create the same fields.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass()
                    .getMethod("_class_globals",
                            b4j.udxlog_win.tablogfilter.class)
                    .invoke(this, new Object[]{null});
        else ba.raiseEvent2(null, true, "class_globals", false);
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args)
            throws Exception {
        // Sets the sender first so that code inside the dispatched sub sees the caller as its
        // sender.
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
            return _b4xpage_created((B4XViewWrapper) args[0]);
        return BA.SubDelegator.SubNotFound;
    }

    public Common __c = null;
    public B4XViewWrapper _root = null;
    public B4XViewWrapper.XUI _xui = null;
    public JFX _fx = null;
    public b4xcombobox _spn_vomberg = null;
    public b4xcombobox _spn_zumberg = null;
    public b4xcombobox _spn_band = null;
    public b4xcombobox _spn_mode = null;
    public b4xcombobox _spn_flt_von = null;
    public b4xcombobox _spn_flt_bis = null;
    public anywheresoftware.b4j.objects.ButtonWrapper _btn_ed_today = null;
    public anywheresoftware.b4j.objects.ButtonWrapper _btn_ed_actberg = null;
    public anywheresoftware.b4j.objects.LabelWrapper _lbl_bzb_filter = null;
    public anywheresoftware.b4j.objects.ButtonWrapper _btn_bzb_filter_hlp = null;
    public anywheresoftware.b4j.objects.LabelWrapper _lbl_ed_gma_upload = null;
    public anywheresoftware.b4j.objects.ButtonWrapper _btn_gma_upload_hlp = null;
    public anywheresoftware.b4j.objects.LabelWrapper _lbl_ed_qsl_send = null;
    public anywheresoftware.b4j.objects.CheckboxWrapper _chk_flt_qsl_rcvd = null;
    public anywheresoftware.b4j.objects.ButtonWrapper _btn_anwenden = null;
    /**
     * Only read in `_fill_spinner_filter`. There an `ed_<field>` or `m_<field>` key for vomBerg,
     * zumBerg, Call or Band makes the current selection stay in the refilled list.
     */
    public Map _spn_merker = null;
    /**
     * Holds the selections as captured by the last `_gen_filter(0)`. vomBerg, zumBerg, Call,
     * Datum, BisDatum, Mode and Band hold the selected text, flt_von and flt_bis hold operators,
     * and BzB, GMA_UP and QSL_Send hold selected indexes. It is cleared at the start of every
     * `_gen_filter`.
     */
    public Map _filtersi = null;
    /**
     * Localized labels for the special "empty" and "not empty" entries, set in
     * `_logfiltereinstellen`. `_gen_filter` maps them to `=''` and `<>''` conditions.
     */
    public String _vartxtleer = "";
    public String _vartxtnichtleer = "";
    public anywheresoftware.b4j.objects.ButtonWrapper _btn_cancel = null;
    public b4xcombobox _spn_datum = null;
    public b4xcombobox _spn_bisdatum = null;
    public b4xcombobox _spn_call = null;
    public b4xcombobox _spn_bzb_filter = null;
    public b4xcombobox _spn_gma_upload = null;
    public b4xcombobox _spn_flt_qsl_send = null;
    public anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rb_sortdate_1 = null;
    public anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rb_sortdate_2 = null;
    /**
     * Snapshot of the selections taken by `_warncangedate` and read back by `_resetspinner` after
     * a date change. Its keys have to match between the two methods.
     */
    public Map _mapfilter = null;
    public anywheresoftware.b4j.objects.ButtonWrapper _btn_clearfilter = null;
    /**
     * Minimum window height and width for the chosen layout, set in `_b4xpage_created`. They stay
     * 0 until then, so `_b4xpage_resize` clamps nothing before the page is created.
     */
    public int _h = 0;
    public int _w = 0;
    public cssutils _cssutils = null;
    public dateutils _dateutils = null;
    /**
     * Used to reach the log view page, its SQL connection `_sql_lv` and the localizer `_loc`.
     */
    public main _main = null;
    public servicemodul _servicemodul = null;
    public dbutils _dbutils = null;
    public service_zusatz_info _service_zusatz_info = null;
    public starter _starter = null;
    public dxcc_modul _dxcc_modul = null;
    public comaputilities _comaputilities = null;
    public eqsl_upload _eqsl_upload = null;
    public get_gma_refs _get_gma_refs = null;
    public gpx_modul _gpx_modul = null;
    public gpx_service _gpx_service = null;
    public karte _karte = null;
    public loc_service _loc_service = null;
    public logcheck _logcheck = null;
    public merge_service _merge_service = null;
    public setup _setup = null;
    public b4xcollections _b4xcollections = null;
    public b4xpages _b4xpages = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Makes sure the list offers "*", the empty label and the non-empty label, each at most once,
     * and keeps the current selection. Example: items "", A, B with B selected become "", A, B, *,
     * empty, not empty, and B is reselected at index 2.
     */
    public String _addspinnerdefault(b4xcombobox _spn) throws Exception {
        Common.LogImpl("854853633", "addSpinnerDefault", 0);
        anywheresoftware.b4a.objects.collections.List _items = new anywheresoftware.b4a.objects.collections.List();
        _items.Initialize();
        String _selitem = "";
        // Reads the selection only when the list has items and something is selected, so an empty
        // list or an index of -1 is never read.
        if (_spn._getsize() > 0 && _spn._getselectedindex() >= 0) {
            _selitem = _spn._getselecteditem();
        }
        {
            final int step79 = 1;
            final int limit79 = _spn._getsize() - 1;
            // Copies the existing items first, because `_setitems` replaces the whole list.
            for (int _i = 0; (step79 > 0 && _i <= limit79) || (step79 < 0 && _i >= limit79); _i = _i + step79) {
                _items.Add(_spn._getitem(_i));
            }
        }
        // The IndexOf checks prevent duplicates, because this runs again on every refill of the
        // same list.
        if (_items.IndexOf("*") < 0) _items.Add("*");
        if (_items.IndexOf(_vartxtleer) < 0) _items.Add(_vartxtleer);
        if (_items.IndexOf(_vartxtnichtleer) < 0) _items.Add(_vartxtnichtleer);
        _spn._setitems(_items);
        // `_indexof` gives -1 when the old selection is gone. Any failure while reselecting is
        // only logged, leaving the list with its new items.
        try {
            _spn._setselectedindex(_spn._indexof(_selitem));
        } catch (Exception e1) {
            ba.setLastException(e1);
            Common.LogImpl("854853661", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    /**
     * Only logs the page id and does nothing else.
     */
    public String _b4xpage_appear() throws Exception {
        Common.LogImpl("856426497", "Page: " + (_b4xpages._getpageid(this)) + " Appear", 0);
        return "";
    }

    public String _b4xpage_background() throws Exception {
        Common.LogImpl("856557569", "Page: " + (_b4xpages._getpageid(this)) + " Background", 0);
        return "";
    }

    /**
     * Runs the close handler as a resumable sub and hands the page framework a wrapper for it.
     * There is no wait inside, so the sub finishes within this call.
     */
    public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception {
        ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State machine behind `_b4xpage_closerequest`: state 0 does all the work in one pass, and -1
     * is the end state.
     */
    public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
        public ResumableSub_B4XPage_CloseRequest(b4j.udxlog_win.tablogfilter parent) {
            this.parent = parent;
        }

        b4j.udxlog_win.tablogfilter parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = -1;
                        Common.LogImpl("856688641", "Page: " + (parent._b4xpages._getpageid(parent)) + " CloseRequest", 0);
                        // remember the window position before the page closes
                        parent._starter._formtomap_save(parent._b4xpages._getnativeparent(parent), parent._b4xpages._getpageid(parent));
                        // Returning true lets the page close, after the window position has been
                        // stored.
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Sets up the page when the framework creates it. It loads one of two layouts, restores the
     * saved window position, enlarges the window to the layout minimum, initializes `_spn_merker`
     * and `_filtersi`, and fills the two operator lists. The value lists stay empty until
     * `_logfiltereinstellen` or a selection event fills them.
     */
    public String _b4xpage_created(B4XViewWrapper _root) throws Exception {
        anywheresoftware.b4j.objects.Form _frm = null;
        boolean _fchange = false;
        Common.LogImpl("854657025", "=== TabLogFilter Created ===", 0);
        this._root = _root;
        _frm = _b4xpages._getnativeparent(this);
        _frm.setIcon(_fx.LoadImage(File.getDirAssets(), "logo.png").getObject());
        // The main page's setup value "1" selects the small layout, 520 by 590, and any other
        // value selects the normal one, 550 by 670.
        if ((_b4xpages._mainpage()._setup_smalllayout).equals(BA.NumberToString(1))) {
            _w = 520;
            _h = 590;
            _root.LoadLayout("LogFilter_small", ba);
        } else {
            _w = 550;
            _h = 670;
            _root.LoadLayout("LogFilter", ba);
        }
        // Restores size and position saved under "logfilter" before the minimum size is checked,
        // so a smaller saved size is enlarged afterwards.
        _starter._setformfrommap(_starter._windowposm, _frm, "logfilter");
        Common.LogImpl("854657045", "Setze auf.... " + (Common.SmartStringFormatter("", _w)) + ", " + (Common.SmartStringFormatter("", _h))
                + "", 0);
        _fchange = false;
        // enforce the minimum window size of the chosen layout
        if (_frm.getWindowWidth() < _w) {
            _frm.setWindowWidth(_w);
            _fchange = true;
        }
        if (_frm.getWindowHeight() < _h) {
            _frm.setWindowHeight(_h);
            _fchange = true;
        }
        // After an enlargement the resize handler and the root view are updated too, so the layout
        // matches the new window size.
        if (_fchange) {
            _b4xpage_resize((int) (_frm.getWindowWidth()), (int) (_frm.getWindowHeight()));
            _root.setWidth(_frm.getWindowWidth());
            _root.setHeight(_frm.getWindowHeight());
        }
        // These maps must be initialized before `_gen_filter` or `_fill_spinner_filter` run,
        // because both read and write them.
        _spn_merker.Initialize();
        _filtersi.Initialize();
        // The positions matter: "=" is index 0 in both lists. `_btn_clearfilter_click` and
        // `_logfiltereinstellen` select index 0 of flt_von to get "=".
        _spn_flt_von._setitems(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"=", ">="}));
        _spn_flt_bis._setitems(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"=", "<="}));
        Common.LogImpl("854657071", "=== TabLogFilter Created finish ===", 0);
        return "";
    }

    /**
     * Besides logging, stores the window size and position under the page id each time the page
     * disappears.
     */
    public String _b4xpage_disappear() throws Exception {
        Common.LogImpl("856623105", "Page: " + (_b4xpages._getpageid(this)) + " Disappear", 0);
        _starter._formtomap_save(_b4xpages._getnativeparent(this), _b4xpages._getpageid(this));
        return "";
    }

    public String _b4xpage_foreground() throws Exception {
        Common.LogImpl("856492033", "Page: " + (_b4xpages._getpageid(this)) + " Foreground", 0);
        return "";
    }

    /**
     * Clamps the window to the minimum set at creation. Example: a width of 400 with `_w` = 550
     * sets the window width back to 550, and a height at or above `_h` is left unchanged.
     */
    public String _b4xpage_resize(int _width, int _height) throws Exception {
        anywheresoftware.b4j.objects.Form _frm = null;
        Common.LogImpl("856754177", "=> Resize Export: " + BA.NumberToString(_width) + ", " + BA.NumberToString(_height)
                , 0);
        _frm = _b4xpages._getnativeparent(this);
        if (_height < _h) {
            _frm.setWindowHeight(_h);
        }
        if (_width < _w) {
            _frm.setWindowWidth(_w);
        }
        return "";
    }

    /**
     * Builds the filter from the current selections and only then switches the log view's filter
     * on. The log view then works with the `_starter._varfilter` that was just written.
     */
    public String _btn_anwenden_click() throws Exception {
        _gen_filter((byte) (0));
        _main._page_logview._switch_filter._setvalue(anywheresoftware.b4a.keywords.Common.True);
        _main._page_logview._filter_on_off(anywheresoftware.b4a.keywords.Common.True);
        return "";
    }

    /**
     * Starts the help dialog as a resumable sub. The call returns as soon as the message box is
     * shown.
     */
    public void _btn_bzb_filter_hlp_click() throws Exception {
        new ResumableSub_btn_BzB_Filter_Hlp_Click(this).resume(ba, null);
    }

    /**
     * State 0 builds the help list and waits for the message box, and state 1 takes its result
     * when the box is closed.
     */
    public static class ResumableSub_btn_BzB_Filter_Hlp_Click extends BA.ResumableSub {
        public ResumableSub_btn_BzB_Filter_Hlp_Click(tablogfilter parent) {
            this.parent = parent;
        }

        tablogfilter parent;
        anywheresoftware.b4a.objects.collections.List _liste = null;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = -1;
                        _liste = new anywheresoftware.b4a.objects.collections.List();
                        _liste.Initialize();
                        // Each entry pairs a localized help text with "-", the two-field form
                        // passed to `_msgbox_html`.
                        _liste.Add(new String[]{parent._main._loc._localize("txt_BzB_hlp_1"), "-"});
                        _liste.Add(new String[]{parent._main._loc._localize("txt_BzB_hlp_2"), "-"});
                        _liste.Add(new String[]{parent._main._loc._localize("txt_BzB_hlp_3"), "-"});
                        _liste.Add(new String[]{parent._main._loc._localize("txt_BzB_hlp_4"), "-"});
                        // Suspends this sub until `_msgbox_html` signals completion; resume then
                        // continues in state 1 with the result.
                        anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._servicemodul._msgbox_html(_liste, parent._main._loc._localize("txt_BzB_lbl") + " " + parent._main._loc._localize("txt_menue_4"), "o.K.", "", "", "", parent._root));
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        _result = (Integer) result[0];
                        if (true) break;
                    default:
                        continue;
                }
            }
        }
    }

    public void _complete(int _result) throws Exception {
    }

    /**
     * Closes the page without building a filter, so `_starter._varfilter` keeps whatever the last
     * `_gen_filter` wrote.
     */
    public String _btn_cancel_click() throws Exception {
        _b4xpages._closepage(this);
        return "";
    }

    /**
     * _killspinner leaves the dates and operators alone, so they are cleared here, and flt_von
     * returns to "=" at index 0. The received-QSL checkbox is not changed. _gen_filter then
     * rewrites _starter._varfilter.
     */
    public String _btn_clearfilter_click() throws Exception {
        _killspinner();
        _spn_datum._setselectedindex(-1);
        _spn_bisdatum._setselectedindex(-1);
        _spn_flt_bis._setselectedindex(-1);
        _spn_flt_von._setselectedindex(0);
        _gen_filter((byte) (0));
        return "";
    }

    /**
     * Selects the vomBerg entry that matches the main page's current label. If the text is not in
     * the list, `_indexof` gives -1 and the selection is cleared.
     */
    public String _btn_ed_actberg_click() throws Exception {
        _spn_vomberg._setselectedindex(_spn_vomberg._indexof(_b4xpages._mainpage()._lbl_vomberg.getText()));
        return "";
    }

    /**
     * Same lookup as the button above, for the main page's current date label in the start-date
     * list.
     */
    public String _btn_ed_today_click() throws Exception {
        _spn_datum._setselectedindex(_spn_datum._indexof(_b4xpages._mainpage()._lbl_datum.getText()));
        return "";
    }

    /**
     * Shows the four localized help lines joined by line breaks. The message box is not awaited.
     */
    public String _btn_gma_upload_hlp_click() throws Exception {
        _xui.MsgboxAsync(ba, "" + (_main._loc._localize("txt_Exp_GMA_hlp")) + "\n" + (_main._loc._localize("txt_Exp_GMA_hlp_1")) + "\n" + (_main._loc._localize("txt_Exp_GMA_hlp_2")) + "\n" + (_main._loc._localize("txt_Exp_GMA_hlp_3")) + "\n", _main._loc._localize("txt_menue_4"));
        return "";
    }

    /**
     * Creates the field objects. The maps made here are not usable until `_b4xpage_created`
     * initializes them.
     */
    public String _class_globals() throws Exception {
        _root = new B4XViewWrapper();
        _xui = new B4XViewWrapper.XUI();
        _fx = new JFX();
        _spn_vomberg = new b4xcombobox();
        _spn_zumberg = new b4xcombobox();
        _spn_band = new b4xcombobox();
        _spn_mode = new b4xcombobox();
        _spn_flt_von = new b4xcombobox();
        _spn_flt_bis = new b4xcombobox();
        _btn_ed_today = new anywheresoftware.b4j.objects.ButtonWrapper();
        _btn_ed_actberg = new anywheresoftware.b4j.objects.ButtonWrapper();
        _lbl_bzb_filter = new anywheresoftware.b4j.objects.LabelWrapper();
        _btn_bzb_filter_hlp = new anywheresoftware.b4j.objects.ButtonWrapper();
        _lbl_ed_gma_upload = new anywheresoftware.b4j.objects.LabelWrapper();
        _btn_gma_upload_hlp = new anywheresoftware.b4j.objects.ButtonWrapper();
        _lbl_ed_qsl_send = new anywheresoftware.b4j.objects.LabelWrapper();
        _chk_flt_qsl_rcvd = new anywheresoftware.b4j.objects.CheckboxWrapper();
        _btn_anwenden = new anywheresoftware.b4j.objects.ButtonWrapper();
        _spn_merker = new anywheresoftware.b4a.objects.collections.Map();
        _filtersi = new anywheresoftware.b4a.objects.collections.Map();
        _vartxtleer = "";
        _vartxtnichtleer = "";
        _btn_cancel = new anywheresoftware.b4j.objects.ButtonWrapper();
        _spn_datum = new b4xcombobox();
        _spn_bisdatum = new b4xcombobox();
        _spn_call = new b4xcombobox();
        _spn_bzb_filter = new b4xcombobox();
        _spn_gma_upload = new b4xcombobox();
        _spn_flt_qsl_send = new b4xcombobox();
        _rb_sortdate_1 = new anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper();
        _rb_sortdate_2 = new anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper();
        _mapfilter = new anywheresoftware.b4a.objects.collections.Map();
        _btn_clearfilter = new anywheresoftware.b4j.objects.ButtonWrapper();
        _h = 0;
        _w = 0;
        return "";
    }

    /**
     * Refills one list with the distinct values of column `_feld`, narrowed by the current filter.
     * It keeps the old selection, rebuilds the filter, queries the table, adds a blank first entry
     * and the non-blank values, puts back the old selection when required, and reselects it.
     * `_msql` must be an open connection.
     */
    public String _fill_spinner_filter(anywheresoftware.b4j.objects.SQL _msql, b4xcombobox _spn,
                                       String _feld, String _sqlquery, boolean _onlyupper) throws Exception {
        anywheresoftware.b4a.keywords.StringBuilderWrapper _s = null;
        boolean _dropdead = false;
        anywheresoftware.b4a.objects.collections.List _items = null;
        anywheresoftware.b4j.objects.SQL.ResultSetWrapper _set = null;
        String _value = "";
        Common.LogImpl("854919169", "------------------------", 0);
        Common.LogImpl("854919170", "fill_Spinner_Filter", 0);
        Common.LogImpl("854919171", "Spinner (Feld): " + _feld, 0);
        Common.LogImpl("854919172", "Selected Index: " + BA.NumberToString(_spn._getselectedindex()), 0);
        String _selitem = "";
        _s = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
        _dropdead = false;
        // A selection that is a wildcard, contains % or *, or is one of the empty and non-empty
        // labels cannot come from the query. Such a value is added back after the refill.
        if (_spn._getsize() > 0 && _spn._getselectedindex() >= 0) {
            _selitem = _spn._getselecteditem();
            // wildcard and empty/non-empty entries are not in the query result, keep them selectable
            if (_spn._getselecteditem().contains("%") || _spn._getselecteditem().contains("*") || _spn._getselecteditem().equals(_vartxtleer) || _spn._getselecteditem().equals(_vartxtnichtleer)) {
                _dropdead = anywheresoftware.b4a.keywords.Common.True;
            }
        }
        Common.LogImpl("854919184", "selItem: " + _selitem, 0);
        // For the four named columns, a matching marker key in `_spn_merker` also keeps the
        // current selection. Other columns such as Mode or Datum only rely on the check above.
        switch (BA.switchObjectToInt(_feld, "vomBerg", "zumBerg", "Call", "Band")) {
            case 0:
                if (_spn_merker.ContainsKey("ed_vomBerg")) {
                    _dropdead = anywheresoftware.b4a.keywords.Common.True;
                }
                if (_spn_merker.ContainsKey("m_vomBerg")) {
                    _dropdead = anywheresoftware.b4a.keywords.Common.True;
                }
                break;
            case 1:
                if (_spn_merker.ContainsKey("ed_zumBerg")) {
                    _dropdead = anywheresoftware.b4a.keywords.Common.True;
                }
                if (_spn_merker.ContainsKey("m_zumBerg")) {
                    _dropdead = anywheresoftware.b4a.keywords.Common.True;
                }
                break;
            case 2:
                if (_spn_merker.ContainsKey("ed_Call")) {
                    _dropdead = anywheresoftware.b4a.keywords.Common.True;
                }
                if (_spn_merker.ContainsKey("m_Call")) {
                    _dropdead = anywheresoftware.b4a.keywords.Common.True;
                }
                break;
            case 3:
                if (_spn_merker.ContainsKey("ed_Band")) {
                    _dropdead = anywheresoftware.b4a.keywords.Common.True;
                }
                if (_spn_merker.ContainsKey("m_Band")) {
                    _dropdead = anywheresoftware.b4a.keywords.Common.True;
                }
                break;
            default:
                break;
        }
        _s.Initialize();
        // Rebuilds `_filtersi` and `_starter._varfilter` from the widgets as they are now. As a
        // result the list's own current selection narrows it too.
        _gen_filter((byte) (0));
        if (_onlyupper) {
            // Example: `_feld` "Call" with `_onlyupper` and filter "(Call LIKE 'DL%' )" gives
            // "SELECT DISTINCT UPPER(Call) FROM log WHERE (Call LIKE 'DL%' ) COLLATE NOCASE ORDER
            // By UPPER(Call) asc".
            _s.Append("SELECT DISTINCT UPPER(" + _feld + ") FROM log");
        } else {
            _s.Append("SELECT DISTINCT " + _feld + " FROM log");
        }
        // the date lists are not narrowed by the other filters
        if ((_starter._varfilter).equals("") == false && _feld.equals("Datum") == false) {
            _s.Append(" WHERE " + _starter._varfilter + " COLLATE NOCASE");
        }
        // Opens the parenthesis of UPPER, which one of the branches below closes together with the
        // sort direction.
        _s.Append(" ORDER By UPPER(" + _feld);
        // Only the date lists follow the sort radio buttons: button 1 sorts ascending, otherwise
        // descending. All other columns sort ascending.
        if (_feld.equals("Datum")) {
            if (_rb_sortdate_1.getSelected()) {
                _s.Append(") asc");
            } else {
                _s.Append(") desc");
            }
        } else {
            _s.Append(") asc");
        }
        Common.LogImpl("854919229", "fill_Spinner query: " + _s.ToString(), 0);
        _items = new anywheresoftware.b4a.objects.collections.List();
        _items.Initialize();
        // The blank first entry makes index 0 stand for "no choice". `_logfiltereinstellen` and
        // `_warncangedate` only count indexes above 0 in the value lists as a chosen value.
        _items.Add("");
        _set = _msql.ExecQuery(_s.ToString());
        while (_set.NextRow()) {
            _value = _set.GetString2(0);
            // Empty and single-space values are skipped, so the list holds exactly one blank
            // entry, the one at index 0.
            if ((_value).equals("") || (_value).equals(" ")) {
            } else {
                // Eight-character dates are shown through `_datumformatieren`. `_gen_filter`
                // splits that display form at `_vardatumtrenn` to get the stored form back.
                if (_set.GetString2(0).length() == 8 && _feld.equals("Datum")) {
                    _items.Add(_servicemodul._datumformatieren(_set.GetString2(0)));
                } else {
                    _items.Add(_set.GetString2(0));
                }
            }
        }
        _set.Close();
        // Appended last, after the query values, so a wildcard or label selection can still be
        // found and reselected below.
        if (_dropdead) {
            _items.Add(_selitem);
        }
        _spn._setitems(_items);
        // A failure while reselecting is only logged, and the list keeps the items it was given.
        try {
            _spn._setselectedindex(_spn._indexof(_selitem));
        } catch (Exception e62) {
            ba.setLastException(e62);
            Common.LogImpl("854919256", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    /**
     * Refills every value list in a fixed order. Each `_fill_spinner_filter` call rebuilds the
     * filter first, so a list filled later is narrowed by the lists refreshed before it. vomBerg,
     * zumBerg and Mode also get the "*", empty and not-empty entries, while Call, the two date
     * lists and Band do not.
     */
    public String _fill_spinner_norm() throws Exception {
        Common.LogImpl("854788097", "Fill_Spinner_Norm", 0);
        _fill_spinner_filter(_main._page_logview._sql_lv, _spn_vomberg, "vomBerg", _starter._varfilter, anywheresoftware.b4a.keywords.Common.False);
        _addspinnerdefault(_spn_vomberg);
        _fill_spinner_filter(_main._page_logview._sql_lv, _spn_zumberg, "zumBerg", _starter._varfilter, anywheresoftware.b4a.keywords.Common.False);
        _addspinnerdefault(_spn_zumberg);
        _fill_spinner_filter(_main._page_logview._sql_lv, _spn_call, "Call", _starter._varfilter, anywheresoftware.b4a.keywords.Common.True);
        // Both date lists are filled from the Datum column, and neither is narrowed by the other
        // filters.
        _fill_spinner_filter(_main._page_logview._sql_lv, _spn_datum, "Datum", _starter._varfilter, anywheresoftware.b4a.keywords.Common.False);
        _fill_spinner_filter(_main._page_logview._sql_lv, _spn_bisdatum, "Datum", _starter._varfilter, anywheresoftware.b4a.keywords.Common.False);
        _fill_spinner_filter(_main._page_logview._sql_lv, _spn_mode, "Mode", _starter._varfilter, anywheresoftware.b4a.keywords.Common.False);
        _addspinnerdefault(_spn_mode);
        _fill_spinner_filter(_main._page_logview._sql_lv, _spn_band, "Band", _starter._varfilter, anywheresoftware.b4a.keywords.Common.False);
        return "";
    }

    /**
     * Builds the SQL condition for the log view into `_starter._varfilter`. It probes every list,
     * captures the selections into `_filtersi` when called with 0, and then appends terms: prefix
     * or wildcard LIKE for vomBerg, zumBerg and Call, equality for Mode, an OR group for several
     * bands, and date bounds. After the closing parenthesis come the GMA upload, QSL sent and QSL
     * received conditions and an optional GROUP BY. Callers in this class pass 0.
     */
    public String _gen_filter(byte _createrqueryonly) throws Exception {
        String _feld = "";
        String _feldinfo = "";
        String _bvon = "";
        anywheresoftware.b4a.keywords.StringBuilderWrapper _s = null;
        anywheresoftware.b4a.keywords.StringBuilderWrapper _slist = null;
        String _onejob = "";
        String _clean = "";
        int _ix = 0;
        String _spliter = "";
        String[] _tmpstring = null;
        String _sitz = "";
        String[] _liste = null;
        int _listix = 0;
        String _band = "";
        boolean _error = false;
        Common.LogImpl("854984705", "gen_Filter " + BA.NumberToString(_createrqueryonly), 0);
        _s = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
        _filtersi.Initialize();
        _s.Initialize();
        // Escapes the date separator for `Regex.Split`, for example "." becomes "\." so it splits
        // on a literal dot.
        _spliter = "\\" + _starter._vardatumtrenn;
        _clean = "";
        // Cleared first, so with no selection at all the published filter ends up as an empty
        // string.
        _starter._varfilter = "";
        _error = anywheresoftware.b4a.keywords.Common.False;
        // Each probe only tests whether the selected item can be read, and `_clean` is overwritten
        // each time. A read that throws is logged and clears that list's selection, so the capture
        // step below reads -1 instead of failing the same way.
        try {
            Common.LogImpl("854984724", BA.NumberToString(_spn_vomberg._getselectedindex()), 0);
            Common.LogImpl("854984725", _spn_vomberg._getselecteditem(), 0);
            _clean = _spn_vomberg._getselecteditem();
        } catch (Exception e197) {
            ba.setLastException(e197);
            Common.LogImpl("854984728", "Fehler, vomBerg", 0);
            _spn_vomberg._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        try {
            _clean = _spn_zumberg._getselecteditem();
        } catch (Exception e203) {
            ba.setLastException(e203);
            Common.LogImpl("854984732", "Fehler, zumBerg", 0);
            _spn_zumberg._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        try {
            _clean = _spn_datum._getselecteditem();
        } catch (Exception e209) {
            ba.setLastException(e209);
            Common.LogImpl("854984733", "Fehler, Datum", 0);
            _spn_datum._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        try {
            _clean = _spn_bisdatum._getselecteditem();
        } catch (Exception e215) {
            ba.setLastException(e215);
            Common.LogImpl("854984734", "Fehler, bisDatum", 0);
            _spn_bisdatum._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        try {
            _clean = _spn_mode._getselecteditem();
        } catch (Exception e221) {
            ba.setLastException(e221);
            Common.LogImpl("854984735", "Fehler, Mode", 0);
            _spn_mode._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        try {
            _clean = _spn_band._getselecteditem();
        } catch (Exception e227) {
            ba.setLastException(e227);
            Common.LogImpl("854984736", "Fehler, Band", 0);
            _spn_band._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        try {
            _clean = _spn_flt_von._getselecteditem();
        } catch (Exception e233) {
            ba.setLastException(e233);
            Common.LogImpl("854984737", "Fehler, flt_von", 0);
            _spn_flt_von._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        try {
            _clean = _spn_flt_bis._getselecteditem();
        } catch (Exception e239) {
            ba.setLastException(e239);
            Common.LogImpl("854984738", "Fehler, flt_bis", 0);
            _spn_flt_bis._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        try {
            _clean = _spn_bzb_filter._getselecteditem();
        } catch (Exception e245) {
            ba.setLastException(e245);
            Common.LogImpl("854984739", "Fehler, spn_BzB_Filter", 0);
            _spn_bzb_filter._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        try {
            _clean = _spn_gma_upload._getselecteditem();
        } catch (Exception e251) {
            ba.setLastException(e251);
            Common.LogImpl("854984740", "Fehler, spn_GMA_Upload", 0);
            _spn_gma_upload._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        try {
            _clean = _spn_flt_qsl_send._getselecteditem();
        } catch (Exception e257) {
            ba.setLastException(e257);
            Common.LogImpl("854984741", "Fehler, spn_flt_QSL_Send", 0);
            _spn_flt_qsl_send._setselectedindex(-1);
            _error = anywheresoftware.b4a.keywords.Common.True;
        }
        Common.LogImpl("854984742", _clean, 0);
        // Gives BzB a number even when no capture happens, because the field loop converts it to a
        // number.
        _filtersi.Put("BzB", -1);
        switch (BA.switchObjectToInt(_createrqueryonly, (byte) (0), (byte) (1))) {
            case 0:
                try {
                    _filtersi.Put("vomBerg", _spn_vomberg._getselecteditem());
                } catch (Exception e266) {
                    ba.setLastException(e266);
                    Common.LogImpl("854984752", "Fehler Put vomBerg", 0);
                    _filtersi.Put("vomBerg", "");
                    _error = anywheresoftware.b4a.keywords.Common.True;
                }
                try {
                    _filtersi.Put("zumBerg", _spn_zumberg._getselecteditem());
                } catch (Exception e273) {
                    ba.setLastException(e273);
                    Common.LogImpl("854984756", "Fehler Put zumBerg", 0);
                    _filtersi.Put("zumBerg", "");
                    _error = anywheresoftware.b4a.keywords.Common.True;
                }
                try {
                    _filtersi.Put("Call", _spn_call._getselecteditem());
                } catch (Exception e280) {
                    ba.setLastException(e280);
                    Common.LogImpl("854984757", "Fehler Put Call", 0);
                    _filtersi.Put("Call", "");
                    _error = anywheresoftware.b4a.keywords.Common.True;
                }
                try {
                    _filtersi.Put("Datum", _spn_datum._getselecteditem());
                } catch (Exception e287) {
                    ba.setLastException(e287);
                    Common.LogImpl("854984758", "Fehler Put Datum", 0);
                    _filtersi.Put("Datum", "");
                    _error = anywheresoftware.b4a.keywords.Common.True;
                }
                try {
                    _filtersi.Put("BisDatum", _spn_bisdatum._getselecteditem());
                } catch (Exception e294) {
                    ba.setLastException(e294);
                    Common.LogImpl("854984759", "Fehler Put BisDatum", 0);
                    _filtersi.Put("BisDatum", "");
                    _error = anywheresoftware.b4a.keywords.Common.True;
                }
                try {
                    _filtersi.Put("Mode", _spn_mode._getselecteditem());
                } catch (Exception e301) {
                    ba.setLastException(e301);
                    Common.LogImpl("854984760", "Fehler Put Mode", 0);
                    _filtersi.Put("Mode", "");
                    _error = anywheresoftware.b4a.keywords.Common.True;
                }
                try {
                    _filtersi.Put("Band", _spn_band._getselecteditem());
                } catch (Exception e308) {
                    ba.setLastException(e308);
                    Common.LogImpl("854984761", "Fehler Put Band", 0);
                    _filtersi.Put("Band", "");
                    _error = anywheresoftware.b4a.keywords.Common.True;
                }
                // Without a chosen operator, both date bounds fall back to "=".
                if (_spn_flt_von._getselectedindex() < 0) {
                    _filtersi.Put("flt_von", "=");
                } else {
                    _filtersi.Put("flt_von", _spn_flt_von._getselecteditem());
                }
                if (_spn_flt_bis._getselectedindex() < 0) {
                    _filtersi.Put("flt_bis", "=");
                } else {
                    _filtersi.Put("flt_bis", _spn_flt_bis._getselecteditem());
                }
                try {
                    // These three are stored as indexes rather than text. Their conditions are
                    // picked by position further down.
                    _filtersi.Put("BzB", _spn_bzb_filter._getselectedindex());
                } catch (Exception e324) {
                    ba.setLastException(e324);
                    Common.LogImpl("854984768", "Fehler Put spn_BzB_Filter", 0);
                    _filtersi.Put("BzB", -1);
                    _error = anywheresoftware.b4a.keywords.Common.True;
                }
                try {
                    _filtersi.Put("GMA_UP", _spn_gma_upload._getselectedindex());
                } catch (Exception e330) {
                    ba.setLastException(e330);
                    Common.LogImpl("854984769", "Fehler Put spn_GMA_Upload", 0);
                    _filtersi.Put("GMA_UP", -1);
                    _error = anywheresoftware.b4a.keywords.Common.True;
                }
                try {
                    _filtersi.Put("QSL_Send", _spn_flt_qsl_send._getselectedindex());
                } catch (Exception e336) {
                    ba.setLastException(e336);
                    Common.LogImpl("854984770", "Fehler Put spn_flt_QSL_Send", 0);
                    _filtersi.Put("QSL_Send", -1);
                    _error = anywheresoftware.b4a.keywords.Common.True;
                }
                break;
            default:
                break;
        }
        Common.LogImpl("854984787", "FilterSI....", 0);
        Common.LogImpl("854984788", BA.ObjectToString(_filtersi), 0);
        {
            final int step339 = 1;
            final int limit339 = 3;
            // Runs for vomBerg (1), zumBerg (2) and Call (3), each turning its stored text into
            // one term.
            for (_ix = 1; (step339 > 0 && _ix <= limit339) || (step339 < 0 && _ix >= limit339); _ix = _ix + step339) {
                // summit-to-summit filter: both summits must be set, only the call is filtered further
                if (BA.ObjectToNumber(_filtersi.Get("BzB")) > 0) {
                    _s.Append("(").Append("vomberg <>'' AND zumBerg <>'' ");
                    // Setting `_ix` to 3 makes this pass handle Call and ends the loop afterwards,
                    // so vomBerg and zumBerg are only tested for being non-empty.
                    _ix = 3;
                }
                switch (_ix) {
                    case 1:
                        _feld = "vomBerg";
                        break;
                    case 2:
                        _feld = "zumBerg";
                        break;
                    case 3:
                        _feld = "Call";
                        break;
                    default:
                        break;
                }
                // An empty value adds no term for this field.
                if ((_filtersi.Get(_feld)).equals("") == false) {
                    // "*" matches any value, the empty label tests for '', and the not-empty label
                    // tests for <>''. Other text goes to the default branch.
                    switch (BA.switchObjectToInt((_filtersi.Get(_feld)), ("*"), (_vartxtleer), (_vartxtnichtleer))) {
                        case 0:
                            _bvon = _feld + " LIKE '%' ";
                            break;
                        case 1:
                            _bvon = _feld + " ='' ";
                            break;
                        case 2:
                            _bvon = _feld + " <>'' ";
                            break;
                        default:
                            // The user's * becomes %, a trailing % is always added, and a doubled
                            // %% collapses. Example: "DL*AB" gives "Call LIKE 'DL%AB%' ", and
                            // "DL*" gives "Call LIKE 'DL%' ".
                            if ((BA.ObjectToString(_filtersi.Get(_feld))).contains("*")) {
                                _bvon = _feld + " LIKE '" + _sqltext(BA.ObjectToString(_filtersi.Get(_feld)).replace("*", "%")) + "%' ";
                                _bvon = _bvon.replace("%%", "%");
                            } else {
                                // Plain text is a prefix match, for example "OE" gives "Call LIKE
                                // 'OE%' ".
                                _bvon = _feld + " LIKE '" + _sqltext(BA.ObjectToString(_filtersi.Get(_feld))) + "%' ";
                            }
                            break;
                    }
                    if ((_bvon).equals("") == false) {
                        _onejob = _bvon;
                        // The first term opens the group with "(" and each later term is joined
                        // with AND.
                        if (_s.getLength() == 0) {
                            _s.Append("(");
                        } else {
                            _s.Append(" AND ");
                        }
                        _s.Append(_onejob);
                        _bvon = "";
                    }
                }
            }
        }
        // Mode uses exact equality instead of a prefix, for example "CW" gives "Mode='CW' ", and
        // it keeps the same special values.
        if ((_filtersi.Get("Mode")).equals("") == false) {
            _feldinfo = "Mode";
            switch (BA.switchObjectToInt((_filtersi.Get(_feldinfo)), ("*"), (_vartxtleer), (_vartxtnichtleer))) {
                case 0:
                    _bvon = _feldinfo + " LIKE '%' ";
                    break;
                case 1:
                    _bvon = _feldinfo + " ='' ";
                    break;
                case 2:
                    _bvon = _feldinfo + " <>'' ";
                    break;
                default:
                    _bvon = _feldinfo + "='" + _sqltext(BA.ObjectToString(_filtersi.Get(_feldinfo))) + "' ";
                    break;
            }
            if ((_bvon).equals("") == false) {
                _onejob = _bvon;
                if (_s.getLength() > 0) {
                    _s.Append(" AND ");
                } else {
                    _s.Append("(");
                }
                _s.Append(_onejob);
                _bvon = "";
            }
        }
        _feldinfo = "";
        _bvon = "";
        _onejob = "";
        if ((_filtersi.Get("Band")).equals("") == false) {
            _feldinfo = "Band";
            _band = BA.ObjectToString(_filtersi.Get("Band"));
            // For Band only "*" is special here. The empty and not-empty labels fall through to
            // exact equality.
            if ((_filtersi.Get("Band")).equals("*")) {
                _bvon = _feldinfo + " LIKE '%' ";
            } else if (_band.contains(";")) {
                // several bands separated by ";" are combined with OR
                _liste = Regex.Split(";", _band);
                _slist = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
                _slist.Initialize();
                {
                    final int step420 = 1;
                    final int limit420 = _liste.length - 1;
                    _listix = 0;
                    for (; (step420 > 0 && _listix <= limit420) || (step420 < 0 && _listix >= limit420); _listix = (0 + _listix + step420)) {
                        _slist.Append(_feldinfo).Append("='").Append(_sqltext(_liste[_listix])).Append("' OR ");
                    }
                }
                // Cuts the trailing " OR " (four characters). Example: "20m;40m" gives "Band='20m'
                // OR Band='40m'".
                _slist.Remove(_slist.getLength() - 4, _slist.getLength());
                _bvon = _slist.ToString();
            } else {
                _bvon = _feldinfo + "='" + _sqltext(BA.ObjectToString(_filtersi.Get(_feldinfo))) + "' ";
            }
            if ((_bvon).equals("") == false) {
                _onejob = _bvon;
                // The OR group needs its own parentheses. Example: after "(Mode='CW' " this gives
                // "(Mode='CW' ) AND (Band='20m' OR Band='40m')", which already ends with ")".
                if (_band.contains(";")) {
                    if (_s.getLength() > 0) {
                        _s.Append(") AND (");
                        _s.Append(_onejob).Append(")");
                    } else {
                        _s.Append("(");
                        _s.Append(_onejob).Append(")");
                    }
                } else {
                    if (_s.getLength() > 0) {
                        _s.Append(" AND ");
                    } else {
                        _s.Append("(");
                    }
                    _s.Append(_onejob);
                }
                _bvon = "";
            }
        }
        _feldinfo = "";
        _bvon = "";
        _onejob = "";
        if ((_filtersi.Get("Datum")).equals("") == false) {
            // the displayed date is converted back to the stored yyyymmdd form
            _tmpstring = Regex.Split(_spliter, BA.ObjectToString(_filtersi.Get("Datum")));
            // `_vardatumposy`, `_vardatumposm` and `_vardatumposd` pick the year, month and day
            // parts of the split display value, which are then joined in that order. A value that
            // does not split into enough parts throws here.
            _sitz = _tmpstring[_starter._vardatumposy] + _tmpstring[_starter._vardatumposm] + _tmpstring[_starter._vardatumposd];
            if (_s.getLength() > 0) {
                _s.Append(" AND ");
            } else {
                _s.Append("(");
            }
            _s.Append("Datum");
            // The flt_von operator sets the lower bound, for example ">=" gives "Datum>='yyyymmdd'
            // " with the rebuilt value.
            _s.Append(BA.ObjectToString(_filtersi.Get("flt_von")));
            _s.Append("'");
            _s.Append(_sqltext(_sitz));
            _s.Append("' ");
        }
        if ((_filtersi.Get("BisDatum")).equals("") == false) {
            _tmpstring = Regex.Split(_spliter, BA.ObjectToString(_filtersi.Get("BisDatum")));
            _sitz = _tmpstring[_starter._vardatumposy] + _tmpstring[_starter._vardatumposm] + _tmpstring[_starter._vardatumposd];
            if (_s.getLength() > 0) {
                _s.Append(" AND ");
            } else {
                _s.Append("(");
            }
            _s.Append("Datum");
            // The flt_bis operator sets the upper bound in the same way, so ">=" and "<=" together
            // form a date range.
            _s.Append(BA.ObjectToString(_filtersi.Get("flt_bis")));
            _s.Append("'");
            _s.Append(_sqltext(_sitz));
            _s.Append("' ");
        }
        // Closes the group unless it already ends with ")", which happens when the band OR group
        // was the last term. An empty builder stays empty.
        if (_s.ToString().endsWith(")") == anywheresoftware.b4a.keywords.Common.False) {
            if (_s.ToString().length() > 0) {
                _s.Append(")");
            }
        }
        try {
            // GMA_UP indexes 1, 2 and 3 map to the three conditions in order. AND is only added
            // for an index above 0, and index 0 or -1 adds no condition.
            if ((_filtersi.Get("GMA_UP")).equals("") == false) {
                if (_s.getLength() > 0 && BA.ObjectToNumber(_filtersi.GetDefault("GMA_UP", -1)) > 0) {
                    _s.Append(" AND ");
                }
                switch (BA.switchObjectToInt((_filtersi.GetDefault("GMA_UP", (-1))), (1), (2), (3))) {
                    case 0:
                        _s.Append(" GMA_Upload = ''");
                        break;
                    case 1:
                        _s.Append(" GMA_Upload <> ''");
                        break;
                    case 2:
                        _s.Append(" GMA_Upload LIKE '%_E'");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e414) {
            ba.setLastException(e414);
            Common.LogImpl("854984934", "Fehler bei FilterSI.GET, GMA_UP", 0);
            Common.LogImpl("854984935", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        try {
            // AND is added only when the QSL_Send index is above 0. The condition uses the text
            // before the first ";", trimmed and uppercased, for example "abc;xyz" gives " QSL_SND
            // LIKE '%ABC%'". Blank text adds nothing.
            if (_s.getLength() > 0 && BA.ObjectToNumber(_filtersi.GetDefault("QSL_Send", -1)) > 0) {
                _s.Append(" AND ");
            }
            _liste = Regex.Split(";", _spn_flt_qsl_send._getselecteditem());
            if (_liste.length < 0) {
                _liste = new String[]{""};
            }
            if (_liste[0].trim().length() > 0) {
                _s.Append(" QSL_SND LIKE '%").Append(_sqltext(_liste[0].trim().toUpperCase())).Append("%'");
            }
        } catch (Exception e431) {
            ba.setLastException(e431);
            Common.LogImpl("854984949", "Fehler bei FilterSI.GET, QSL SEND", 0);
            Common.LogImpl("854984950", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        try {
            Common.LogImpl("854984954", "FLT QSL Rcvd: " + BA.ObjectToString(_chk_flt_qsl_rcvd.getChecked()), 0);
            // When the checkbox is ticked, only rows whose QSL_RCV is not empty pass. AND is added
            // only if something came before.
            if (_chk_flt_qsl_rcvd.getChecked() == anywheresoftware.b4a.keywords.Common.True) {
                _s.Append(_s.getLength() > 0 ? " AND" : "").Append(" QSL_RCV <>''");
            }
        } catch (Exception e441) {
            ba.setLastException(e441);
            Common.LogImpl("854984959", "Fehler bei FilterSI.GET, QSL RCVD", 0);
            Common.LogImpl("854984960", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        // BzB index 2 appends GROUP BY, so each vomBerg and zumBerg pair comes back as one row.
        if (2 == BA.ObjectToNumber((_filtersi.Get("BzB")))) {
            _s.Append(" GROUP by vomBerg,zumBerg ");
        }
        // Publishes the finished condition. `_fill_spinner_filter` and the log view read it from
        // `_starter`.
        _starter._varfilter = _s.ToString();
        Common.LogImpl("854984970", "Filter:", 0);
        Common.LogImpl("854984971", _starter._varfilter, 0);
        return "";
    }

    /**
     * Must be called once before use, because it creates the BA and all field objects through
     * `innerInitialize`.
     */
    public Object _initialize(BA ba) throws Exception {
        innerInitialize(ba);
        return this;
    }

    /**
     * Doubles single quotes so a value stays inside its SQL string literal, for example O'X
     * becomes O''X. Null gives an empty string.
     */
    private static String _sqltext(String _value) {
        return _value == null ? "" : _value.replace("'", "''");
    }

    /**
     * Clears the value lists and the three index lists. Dates, the operators and the QSL received
     * checkbox are not changed.
     */
    public String _killspinner() throws Exception {
        _spn_call._setselectedindex(-1);
        _spn_vomberg._setselectedindex(-1);
        _spn_zumberg._setselectedindex(-1);
        _spn_band._setselectedindex(-1);
        _spn_mode._setselectedindex(-1);
        _spn_bzb_filter._setselectedindex(-1);
        _spn_gma_upload._setselectedindex(-1);
        _spn_flt_qsl_send._setselectedindex(-1);
        return "";
    }

    /**
     * Prepares the window for display: it loads the two localized labels, refills all lists and
     * reselects the values from `_filtersi`. The maps must already be initialized by
     * `_b4xpage_created`. Because the refill runs `_gen_filter`, `_filtersi` reflects the
     * selections as they were during the last fill.
     */
    public String _logfiltereinstellen() throws Exception {
        Common.LogImpl("854722561", "LogFilterEinstellen", 0);
        _vartxtleer = _main._loc._localize("txt_leer");
        _vartxtnichtleer = _main._loc._localize("txt_nicht_leer");
        _fill_spinner_norm();
        // Only an index above 0 counts, because index 0 is the blank entry. A missing or blank
        // value clears the selection to -1.
        if (_spn_vomberg._indexof(BA.ObjectToString(_filtersi.Get("vomBerg"))) > 0) {
            _spn_vomberg._setselectedindex(_spn_vomberg._indexof(BA.ObjectToString(_filtersi.Get("vomBerg"))));
        } else {
            _spn_vomberg._setselectedindex(-1);
        }
        if (_spn_zumberg._indexof(BA.ObjectToString(_filtersi.Get("zumBerg"))) > 0) {
            _spn_zumberg._setselectedindex(_spn_zumberg._indexof(BA.ObjectToString(_filtersi.Get("zumBerg"))));
        } else {
            _spn_zumberg._setselectedindex(-1);
        }
        if (_spn_call._indexof(BA.ObjectToString(_filtersi.Get("Call"))) > 0) {
            _spn_call._setselectedindex(_spn_call._indexof(BA.ObjectToString(_filtersi.Get("Call"))));
        } else {
            _spn_call._setselectedindex(-1);
        }
        if (_spn_datum._indexof(BA.ObjectToString(_filtersi.Get("Datum"))) > 0) {
            _spn_datum._setselectedindex(_spn_datum._indexof(BA.ObjectToString(_filtersi.Get("Datum"))));
        } else {
            _spn_datum._setselectedindex(-1);
        }
        if (_spn_bisdatum._indexof(BA.ObjectToString(_filtersi.Get("BisDatum"))) > 0) {
            _spn_bisdatum._setselectedindex(_spn_bisdatum._indexof(BA.ObjectToString(_filtersi.Get("BisDatum"))));
        } else {
            _spn_bisdatum._setselectedindex(-1);
        }
        if (_spn_mode._indexof(BA.ObjectToString(_filtersi.Get("Mode"))) > 0) {
            _spn_mode._setselectedindex(_spn_mode._indexof(BA.ObjectToString(_filtersi.Get("Mode"))));
        } else {
            _spn_mode._setselectedindex(-1);
        }
        if (_spn_band._indexof(BA.ObjectToString(_filtersi.Get("Band"))) > 0) {
            _spn_band._setselectedindex(_spn_band._indexof(BA.ObjectToString(_filtersi.Get("Band"))));
        } else {
            _spn_band._setselectedindex(-1);
        }
        // Unlike the other lists, flt_von falls back to index 0, which is "=". A stored "=" is
        // found at index 0 and also lands there through the else branch.
        if (_spn_flt_von._indexof(BA.ObjectToString(_filtersi.Get("flt_von"))) > 0) {
            _spn_flt_von._setselectedindex(_spn_flt_von._indexof(BA.ObjectToString(_filtersi.Get("flt_von"))));
        } else {
            _spn_flt_von._setselectedindex(0);
        }
        if (_spn_flt_bis._indexof(BA.ObjectToString(_filtersi.Get("flt_bis"))) > 0) {
            _spn_flt_bis._setselectedindex(_spn_flt_bis._indexof(BA.ObjectToString(_filtersi.Get("flt_bis"))));
        } else {
            _spn_flt_bis._setselectedindex(-1);
        }
        return "";
    }

    /**
     * Changing the sort button refills every list, so the date lists pick up the new sort
     * direction.
     */
    public String _rb_sortdate_1_selectedchange(boolean _selected) throws Exception {
        _fill_spinner_norm();
        return "";
    }

    public String _rb_sortdate_2_selectedchange(boolean _selected) throws Exception {
        _fill_spinner_norm();
        return "";
    }

    /**
     * Puts the `_mapfilter` snapshot back into the refilled lists. A value that no longer appears
     * in its list gets index -1 from `_indexof`.
     */
    public String _resetspinner() throws Exception {
        _spn_call._setselectedindex(_spn_call._indexof(BA.ObjectToString(_mapfilter.Get("Call"))));
        _spn_vomberg._setselectedindex(_spn_vomberg._indexof(BA.ObjectToString(_mapfilter.Get("vomBerg"))));
        _spn_zumberg._setselectedindex(_spn_zumberg._indexof(BA.ObjectToString(_mapfilter.Get("zumBerg"))));
        _spn_band._setselectedindex(_spn_band._indexof(BA.ObjectToString(_mapfilter.Get("Band"))));
        _spn_mode._setselectedindex(_spn_mode._indexof(BA.ObjectToString(_mapfilter.Get("Mode"))));
        _spn_bzb_filter._setselectedindex(_spn_bzb_filter._indexof(BA.ObjectToString(_mapfilter.Get("BzB"))));
        _spn_gma_upload._setselectedindex(_spn_gma_upload._indexof(BA.ObjectToString(_mapfilter.Get("GMA_Upload"))));
        _spn_flt_qsl_send._setselectedindex(_spn_flt_qsl_send._indexof(BA.ObjectToString(_mapfilter.Get("QSL_Send"))));
        return "";
    }

    /**
     * Like the other value lists, a new band choice refills every list so each one is narrowed by
     * it.
     */
    public String _spn_band_selectedindexchanged(int _index) throws Exception {
        _fill_spinner_norm();
        return "";
    }

    /**
     * Waits for `_warncangedate` and refills the lists once it reports true.
     */
    public void _spn_bisdatum_selectedindexchanged(int _index) throws Exception {
        new ResumableSub_spn_bisDatum_SelectedIndexChanged(this, _index).resume(ba, null);
    }

    /**
     * State 0 starts the wait, state 7 stores the result, state 1 decides, state 3 refills, and
     * state 6 leads to the end state -1.
     */
    public static class ResumableSub_spn_bisDatum_SelectedIndexChanged extends BA.ResumableSub {
        public ResumableSub_spn_bisDatum_SelectedIndexChanged(b4j.udxlog_win.tablogfilter parent, int _index) {
            this.parent = parent;
            this._index = _index;
        }

        b4j.udxlog_win.tablogfilter parent;
        int _index;
        boolean _r = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        // Suspends until `_warncangedate` completes. That sub has no wait of its
                        // own, so it completes with True during this call.
                        anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._warncangedate());
                        this.state = 7;
                        return;
                    case 7:
                        this.state = 1;
                        _r = (Boolean) result[0];
                        if (true) break;

                    case 1:
                        this.state = 6;
                        if (_r) {
                            this.state = 3;
                        }
                        if (true) break;

                    case 3:
                        this.state = 6;
                        parent._fill_spinner_norm();
                        if (true) break;

                    case 6:
                        this.state = -1;
                        if (true) break;
                    default:
                        continue;
                }
            }
        }
    }

    public String _spn_call_selectedindexchanged(int _index) throws Exception {
        _fill_spinner_norm();
        return "";
    }

    /**
     * After `_warncangedate` returns true, the other selections are cleared, the lists are
     * refilled so they are narrowed only by the dates, and then whatever still exists from the
     * snapshot is reselected.
     */
    public void _spn_datum_selectedindexchanged(int _index) throws Exception {
        new ResumableSub_spn_Datum_SelectedIndexChanged(this, _index).resume(ba, null);
    }

    /**
     * Same state flow as the end-date handler, except that state 3 runs the kill, refill and reset
     * sequence.
     */
    public static class ResumableSub_spn_Datum_SelectedIndexChanged extends BA.ResumableSub {
        public ResumableSub_spn_Datum_SelectedIndexChanged(b4j.udxlog_win.tablogfilter parent, int _index) {
            this.parent = parent;
            this._index = _index;
        }

        b4j.udxlog_win.tablogfilter parent;
        int _index;
        boolean _r = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._warncangedate());
                        this.state = 5;
                        return;
                    case 5:
                        this.state = 1;
                        _r = (Boolean) result[0];
                        if (true) break;

                    case 1:
                        this.state = 4;
                        if (_r) {
                            this.state = 3;
                        }
                        if (true) break;

                    case 3:
                        this.state = 4;
                        // The order matters. Clearing before the refill keeps old choices from
                        // narrowing the new lists, and restoring afterwards only keeps values that
                        // still occur.
                        parent._killspinner();
                        parent._fill_spinner_norm();
                        parent._resetspinner();
                        // The snapshot is emptied after use, so a later `_resetspinner` finds no
                        // old values.
                        parent._mapfilter.Clear();
                        if (true) break;

                    case 4:
                        this.state = -1;
                        if (true) break;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Same flow as the end-date handler: it refills all lists after `_warncangedate` reports true.
     */
    public void _spn_flt_bis_selectedindexchanged(int _index) throws Exception {
        new ResumableSub_spn_flt_bis_SelectedIndexChanged(this, _index).resume(ba, null);
    }

    public static class ResumableSub_spn_flt_bis_SelectedIndexChanged extends BA.ResumableSub {
        public ResumableSub_spn_flt_bis_SelectedIndexChanged(b4j.udxlog_win.tablogfilter parent, int _index) {
            this.parent = parent;
            this._index = _index;
        }

        b4j.udxlog_win.tablogfilter parent;
        int _index;
        boolean _r = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._warncangedate());
                        this.state = 7;
                        return;
                    case 7:
                        this.state = 1;
                        _r = (Boolean) result[0];
                        if (true) break;

                    case 1:
                        this.state = 6;
                        if (_r) {
                            this.state = 3;
                        }
                        if (true) break;

                    case 3:
                        this.state = 6;
                        parent._fill_spinner_norm();
                        if (true) break;

                    case 6:
                        this.state = -1;
                        if (true) break;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Choosing ">=" as the lower operator also sets the upper operator to "<=", which forms a
     * range. The lists are then refilled.
     */
    public String _spn_flt_von_selectedindexchanged(int _index) throws Exception {
        if ((_spn_flt_von._getselecteditem()).equals(">=")) {
            _spn_flt_bis._setselectedindex(_spn_flt_bis._indexof("<="));
        }
        _fill_spinner_norm();
        return "";
    }

    public String _spn_mode_selectedindexchanged(int _index) throws Exception {
        _fill_spinner_norm();
        return "";
    }

    public String _spn_vomberg_selectedindexchanged(int _index) throws Exception {
        _fill_spinner_norm();
        return "";
    }

    public String _spn_zumberg_selectedindexchanged(int _index) throws Exception {
        _fill_spinner_norm();
        return "";
    }

    /**
     * Runs the check as a resumable sub and returns its wrapper, so the callers can wait on it
     * with WaitFor.
     */
    public Common.ResumableSubWrapper _warncangedate() throws Exception {
        ResumableSub_WarnCangeDate rsub = new ResumableSub_WarnCangeDate(this);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State 1 decides whether to show the notice, state 3 shows it, and state 4 takes the snapshot
     * and completes with True.
     */
    public static class ResumableSub_WarnCangeDate extends BA.ResumableSub {
        public ResumableSub_WarnCangeDate(b4j.udxlog_win.tablogfilter parent) {
            this.parent = parent;
        }

        b4j.udxlog_win.tablogfilter parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        if (true) break;

                    case 1:
                        this.state = 4;
                        // warn only when other filters are active
                        if ((parent._spn_call._getselectedindex() > 0 || parent._spn_vomberg._getselectedindex() > 0 || parent._spn_zumberg._getselectedindex() > 0 || parent._spn_band._getselectedindex() > 0 || parent._spn_mode._getselectedindex() > 0 || parent._spn_bzb_filter._getselectedindex() >= 0 || parent._spn_gma_upload._getselectedindex() >= 0) || (parent._spn_flt_qsl_send._getselectedindex() >= 0)) {
                            this.state = 3;
                        }
                        if (true) break;

                    case 3:
                        this.state = 4;
                        // The message box is not awaited, so the snapshot is taken and True
                        // returned while it is still showing.
                        parent._xui.MsgboxAsync(ba, "Filter werden zur\u00fcck gesetzt", "");
                        if (true) break;

                    case 4:
                        this.state = -1;
                        // remember the current selections so they can be restored after refilling
                        parent._mapfilter.Initialize();
                        parent._mapfilter.Put("Datum", parent._spn_datum._getselecteditem());
                        parent._mapfilter.Put("DatumBis", parent._spn_bisdatum._getselecteditem());
                        parent._mapfilter.Put("Call", parent._spn_call._getselecteditem());
                        parent._mapfilter.Put("BzB", parent._spn_bzb_filter._getselecteditem());
                        parent._mapfilter.Put("GMA_Upload", parent._spn_gma_upload._getselecteditem());
                        parent._mapfilter.Put("QSL_Send", parent._spn_flt_qsl_send._getselecteditem());
                        parent._mapfilter.Put("vomBerg", parent._spn_vomberg._getselecteditem());
                        parent._mapfilter.Put("zumBerg", parent._spn_zumberg._getselecteditem());
                        parent._mapfilter.Put("Band", parent._spn_band._getselecteditem());
                        parent._mapfilter.Put("Mode", parent._spn_mode._getselecteditem());
                        parent._mapfilter.Put("flt_von", parent._spn_flt_von._getselecteditem());
                        parent._mapfilter.Put("flt_bis", parent._spn_flt_bis._getselecteditem());
                        // Completes with True, which the waiting date and operator handlers read
                        // as the go-ahead to refill.
                        Common.ReturnFromResumableSub(this, anywheresoftware.b4a.keywords.Common.True);
                        return;
                    default:
                        continue;
                }
            }
        }
    }
}
