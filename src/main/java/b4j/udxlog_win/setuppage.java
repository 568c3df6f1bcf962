/*
 * Settings page that shows the program settings and saves each one as soon as it is edited. When
 * the page is created it loads the layout, opens the settings store _kvs and fills the views
 * through _showsetup; _filling is set during that fill so the views' change events do not write
 * values back. Each edit handler writes a single key through _savekey, which updates the
 * _kvs._setupkey map and saves the whole setup at once. The list, GPX and extra-info buttons hand
 * their work to get_gma_refs, gpx_service and service_zusatz_info, and the finishing subs below
 * write the outcome into the status labels. The window position is restored on the first appear
 * and saved on each disappear.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

/**
 * B4XPage "Setup Page": the program settings (own position, log folder, list sources, layout),
 * each shown from and saved to its key of table Setup through the settings store _kvs.
 */
public class setuppage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Shared by all instances: the first instance loads the sub table from the class, and later
     * instances reuse it.
     */
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        // The BA is made only once per instance, but class_globals is raised on every call, so
        // each field gets its start value again.
        if (ba == null) {
            ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.setuppage", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Puts the sender into BA.senderHolder and always answers SubNotFound, so no sub is run
        // from here.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    public Common __c = null;
    public B4XViewWrapper _root = null;
    public setupservice _kvs = null;
    /**
     * The log folder as last shown, which _txt_logpfad_focuschanged compares with the box to tell
     * whether the path was changed.
     */
    public String _varlogpfad = "";
    /**
     * Makes sure the stored window position is applied only on the first appear.
     */
    public boolean _posrestored = false;
    /**
     * True only while _showsetup fills the views; _savekey and the small-layout handler return at
     * once while it is set.
     */
    public boolean _filling = false;
    public TextInputControlWrapper.TextFieldWrapper _txt_refprefix = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_refinfo = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_gpx_url = null;
    public anywheresoftware.b4j.objects.LabelWrapper _lbl_refinfo = null;
    public anywheresoftware.b4j.objects.LabelWrapper _lbl_service = null;
    /** The DXCC list of the table _ar_tabelle (tv_cota, lh or mills). */
    public b4xcombobox _cmb_ar = null;
    /**
     * Set by _ar_laden and read by _btn_ar_update_click to pick the update routine; while it
     * matches none of the three names, the update button calls nothing.
     */
    public String _ar_tabelle = "";
    public TextInputControlWrapper.TextFieldWrapper _box_setup_lat = null;
    public TextInputControlWrapper.TextFieldWrapper _box_setup_lon = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_logpfad = null;
    public ButtonWrapper.RadioButtonWrapper _rb_listen_extern = null;
    public ButtonWrapper.RadioButtonWrapper _rb_listen_intern = null;
    public ButtonWrapper.RadioButtonWrapper _rb_calls_intern = null;
    public ButtonWrapper.RadioButtonWrapper _rb_calls_extern = null;
    public ButtonWrapper.RadioButtonWrapper _rb_calls_auto = null;
    public CheckboxWrapper _chk_smalllayout = null;
    public anywheresoftware.b4j.objects.LabelWrapper _lbl_kvs = null;
    public anywheresoftware.b4j.objects.LabelWrapper _lbl_zinfo = null;
    public b4xcombobox _cmb_zinfo_setup = null;

    public String _class_globals() throws Exception {
        _root = new B4XViewWrapper();
        _kvs = new setupservice();
        _varlogpfad = "";
        _posrestored = false;
        _txt_refprefix = new TextInputControlWrapper.TextFieldWrapper();
        _txt_refinfo = new TextInputControlWrapper.TextFieldWrapper();
        _txt_gpx_url = new TextInputControlWrapper.TextFieldWrapper();
        _lbl_refinfo = new anywheresoftware.b4j.objects.LabelWrapper();
        _lbl_service = new anywheresoftware.b4j.objects.LabelWrapper();
        _cmb_ar = new b4xcombobox();
        _ar_tabelle = "";
        _box_setup_lat = new TextInputControlWrapper.TextFieldWrapper();
        _box_setup_lon = new TextInputControlWrapper.TextFieldWrapper();
        _txt_logpfad = new TextInputControlWrapper.TextFieldWrapper();
        _rb_listen_extern = new ButtonWrapper.RadioButtonWrapper();
        _rb_listen_intern = new ButtonWrapper.RadioButtonWrapper();
        _rb_calls_intern = new ButtonWrapper.RadioButtonWrapper();
        _rb_calls_extern = new ButtonWrapper.RadioButtonWrapper();
        _rb_calls_auto = new ButtonWrapper.RadioButtonWrapper();
        _chk_smalllayout = new CheckboxWrapper();
        _lbl_kvs = new anywheresoftware.b4j.objects.LabelWrapper();
        _lbl_zinfo = new anywheresoftware.b4j.objects.LabelWrapper();
        _cmb_zinfo_setup = new b4xcombobox();
        return "";
    }

    public Object _initialize(BA _ba) throws Exception {
        innerInitialize(_ba);
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        // The layout must be loaded before any view field is touched, because the following lines
        // use the views it creates.
        _root.LoadLayout("Setup", ba);
        // Selects the first database name, which the extra-info import, export and delete buttons
        // read.
        _cmb_zinfo_setup._setselectedindex(0);
        b4xpages._settitle(this, "Setup");
        // the settings store opens (or makes) the setup database before the views are filled
        _kvs._initialize(ba);
        _showsetup();
        return "";
    }

    /** Fills the views from the Setup keys; the log folder defaults to Logs in the data folder. */
    public String _showsetup() throws Exception {
        // the views raise their change events while they are filled; _savekey skips those
        _filling = true;
        // Without a stored key, the path is the parent of _kvs._fold joined with main._systrenner
        // and "Logs"; for a _fold of ".../udx/kvs" the parent is ".../udx", which becomes
        // ".../udx" + _systrenner + "Logs".
        _varlogpfad = BA.ObjectToString(_kvs._setupkey.GetDefault("Setup_LogPfad", new java.io.File(_kvs._fold).getParent() + main._systrenner + "Logs"));
        // The folder is created when it is missing, so the path shown in the box exists on disk
        // after each fill.
        if (File.Exists(_varlogpfad, "") == false) {
            File.MakeDir(_varlogpfad, "");
        }
        _txt_logpfad.setText(_varlogpfad);
        _box_setup_lat.setText(BA.ObjectToString(_kvs._setupkey.GetDefault("Setup_Lat", "")));
        _box_setup_lon.setText(BA.ObjectToString(_kvs._setupkey.GetDefault("Setup_Lon", "")));
        // Only a stored "1" selects external lists; "0", a missing key or any other value leaves
        // the internal button selected on the next line.
        _rb_listen_extern.setSelected(BA.ObjectToString(_kvs._setupkey.GetDefault("Setup_Listen_Extern", "0")).equals("1"));
        _rb_listen_intern.setSelected(_rb_listen_extern.getSelected() == false);
        // "Extern" maps to 0 and "Auto" to 1; "Intern", a missing key and any unknown value fall
        // to the default branch.
        switch (BA.switchObjectToInt(_kvs._setupkey.GetDefault("Setup_Pos_CallListe", "Intern"), "Extern", "Auto")) {
            case 0:
                _rb_calls_extern.setSelected(true);
                break;
            case 1:
                _rb_calls_auto.setSelected(true);
                break;
            default:
                _rb_calls_intern.setSelected(true);
                break;
        }
        _chk_smalllayout.setChecked(BA.ObjectToString(_kvs._setupkey.GetDefault("Setup_SmallLayout", "0")).equals("1"));
        // Cleared last, so every change the user makes after the fill is stored.
        _filling = false;
        return "";
    }

    /** Stores one Setup key at once. */
    public String _savekey(String _key, String _value) throws Exception {
        if (_filling) return "";
        // Each call saves the full setup right away, so no separate save step exists on this page.
        _kvs._setupkey.Put((Object) (_key), (Object) (_value));
        _kvs._savesetup();
        return "";
    }

    public String _box_setup_lat_focuschanged(boolean _hasfocus) throws Exception {
        // The value is saved trimmed when the box loses focus; pressing Enter goes through the
        // same path by way of the action handler.
        if (_hasfocus == false) _savekey("Setup_Lat", _box_setup_lat.getText().trim());
        return "";
    }

    public String _box_setup_lat_action() throws Exception {
        return _box_setup_lat_focuschanged(false);
    }

    public String _box_setup_lon_focuschanged(boolean _hasfocus) throws Exception {
        if (_hasfocus == false) _savekey("Setup_Lon", _box_setup_lon.getText().trim());
        return "";
    }

    public String _box_setup_lon_action() throws Exception {
        return _box_setup_lon_focuschanged(false);
    }

    public String _txt_logpfad_focuschanged(boolean _hasfocus) throws Exception {
        // A save happens only when the trimmed text differs from the folder last shown. _showsetup
        // then reads the key back, creates the folder and updates _varlogpfad; for example, "
        // D:\Logs " is stored as "D:\Logs".
        if (_hasfocus == false && _txt_logpfad.getText().trim().equals(_varlogpfad) == false) {
            _savekey("Setup_LogPfad", _txt_logpfad.getText().trim());
            _showsetup();
        }
        return "";
    }

    public String _txt_logpfad_action() throws Exception {
        return _txt_logpfad_focuschanged(false);
    }

    public String _btn_logpfad_click() throws Exception {
        javafx.stage.DirectoryChooser _dc = new javafx.stage.DirectoryChooser();
        // The chooser opens in the current log folder, which _showsetup has already created.
        _dc.setInitialDirectory(new java.io.File(_varlogpfad));
        java.io.File _f = _dc.showDialog(b4xpages._getnativeparent(this).stage);
        if (_f != null) {
            _txt_logpfad.setText(_f.getPath());
            // The handler is reused so that a chosen folder is saved and created just like a typed
            // one; choosing the current folder again saves nothing.
            _txt_logpfad_focuschanged(false);
        }
        return "";
    }

    public String _rb_listen_extern_selectedchange(boolean _selected) throws Exception {
        // Only the external button writes this key, because its selected state alone gives "1" or
        // "0"; selecting the internal button deselects this one and so stores "0".
        _savekey("Setup_Listen_Extern", _selected ? "1" : "0");
        return "";
    }

    public String _rb_calls_intern_selectedchange(boolean _selected) throws Exception {
        // Each of the three handlers writes only on selection, so the deselect events of the other
        // two never overwrite the new value.
        if (_selected) _savekey("Setup_Pos_CallListe", "Intern");
        return "";
    }

    public String _rb_calls_extern_selectedchange(boolean _selected) throws Exception {
        if (_selected) _savekey("Setup_Pos_CallListe", "Extern");
        return "";
    }

    public String _rb_calls_auto_selectedchange(boolean _selected) throws Exception {
        if (_selected) _savekey("Setup_Pos_CallListe", "Auto");
        return "";
    }

    public String _chk_smalllayout_checkedchange(boolean _checked) throws Exception {
        // This check runs before _savekey's own check, so that a fill changes neither the store
        // nor the main page's value.
        if (_filling) return "";
        _savekey("Setup_SmallLayout", _checked ? "1" : "0");
        // The main page gets the new value at once, without reading the store again.
        b4xpages._mainpage()._setup_smalllayout = _checked ? "1" : "0";
        return "";
    }

    /** Copies the setup database into a chosen folder and shows whether that worked. */
    public String _btn_kvs_save_click() throws Exception {
        javafx.stage.DirectoryChooser _dc = new javafx.stage.DirectoryChooser();
        java.io.File _f = _dc.showDialog(b4xpages._getnativeparent(this).stage);
        if (_f != null) {
            // The copy reports its result through setup._kvs_save, and on failure
            // setup._kvs_save_err holds the text that is shown.
            _kvs._copykvs_file(_f.getPath());
            _lbl_kvs.setText(setup._kvs_save ? "Einstellungen gesichert in " + _f.getPath() : setup._kvs_save_err);
        }
        return "";
    }

    /** Makes the setup database anew with the QRG defaults and shows the values again. */
    public void _btn_kvs_reset_click() throws Exception {
        ResumableSub_btn_KVS_Reset_Click rsub = new ResumableSub_btn_KVS_Reset_Click(this);
        // The first state runs at once; the rest runs after the sleep, when the framework resumes
        // the sub.
        rsub.resume(ba, null);
    }

    public static class ResumableSub_btn_KVS_Reset_Click extends BA.ResumableSub {
        setuppage parent;

        public ResumableSub_btn_KVS_Reset_Click(setuppage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            switch (state) {
                case 0:
                    parent._kvs._cleartabels();
                    // _cleartabels deletes and makes the file after its own Sleep of 100 ms
                    state = 1;
                    // 200 ms is longer than the 100 ms sleep inside _cleartabels, so the new file
                    // exists before _showsetup reads from it.
                    Common.Sleep(ba, this, 200);
                    return;
                case 1:
                    state = -1;
                    parent._showsetup();
                    // The fill runs with _filling set, so the checkbox handler does not pass the
                    // reset value to the main page; it is copied over here.
                    b4xpages._mainpage()._setup_smalllayout = parent._chk_smalllayout.getChecked() ? "1" : "0";
                    parent._lbl_kvs.setText("Einstellungen zurückgesetzt");
                    return;
            }
        }
    }

    public String _btn_zinfo_import_click() throws Exception {
        // Any file type can be picked, and the file's folder and name are passed separately along
        // with the selected database name.
        java.io.File _f = new javafx.stage.FileChooser().showOpenDialog(b4xpages._getnativeparent(this).stage);
        if (_f != null) service_zusatz_info._import(_cmb_zinfo_setup._getselecteditem(), _f.getParent(), _f.getName());
        return "";
    }

    /** Result of service_zusatz_info._import: entries read (blank ones included) and failed inserts. */
    public String _z_info_service_import_fin(int _imported, int _failed) throws Exception {
        _lbl_zinfo.setText("Gelesen: " + BA.NumberToString(_imported) + ", Fehler: " + BA.NumberToString(_failed));
        return "";
    }

    public String _btn_zinfo_export_click() throws Exception {
        javafx.stage.FileChooser _fc = new javafx.stage.FileChooser();
        // The suggested file name is the selected database name with ".txt" added, for example "X"
        // becomes "X.txt".
        _fc.setInitialFileName(_cmb_zinfo_setup._getselecteditem() + ".txt");
        java.io.File _f = _fc.showSaveDialog(b4xpages._getnativeparent(this).stage);
        if (_f != null) {
            // _export returns whether it succeeded, and the label shows the full path on success.
            _lbl_zinfo.setText(service_zusatz_info._export(_cmb_zinfo_setup._getselecteditem(), _f.getParent(), _f.getName()) ? "Exportiert: " + _f.getPath() : "Export fehlgeschlagen");
        }
        return "";
    }

    public String _btn_zinfo_delete_click() throws Exception {
        // The database is deleted without asking first, and the label names the database from the
        // current selection.
        service_zusatz_info._deletedb(_cmb_zinfo_setup._getselecteditem());
        _lbl_zinfo.setText(_cmb_zinfo_setup._getselecteditem() + ": Datenbank gelöscht");
        return "";
    }

    /** Imports the summits whose reference starts with the prefix (gpx_service hands on to get_gma_refs). */
    public String _btn_loadsummits_click() throws Exception {
        _lbl_service.setText("");
        // gpx_service reads _dowhat to choose its job, so the mode and the prefix must be set
        // before _service_start.
        gpx_service._dowhat = "Download";
        gpx_service._gpx_target_neu = _txt_refprefix.getText().trim();
        gpx_service._service_start();
        return "";
    }

    public String _btn_list_cota_click() throws Exception {
        return _ar_laden("tv_cota");
    }

    public String _btn_list_lh_click() throws Exception {
        return _ar_laden("lh");
    }

    public String _btn_list_mills_click() throws Exception {
        return _ar_laden("mills");
    }

    /** Asks for the DXCC list of the table; the answer comes to GetDatenDB_AR_List_Fin. */
    public String _ar_laden(String _tabelle) throws Exception {
        // Stored first, because both the answer and a later update refer to the table asked for
        // last.
        _ar_tabelle = _tabelle;
        _lbl_service.setText("");
        get_gma_refs._cota_lh_get_ar(_tabelle);
        return "";
    }

    /** The DXCC list ("DXCC" or "DXCC;region" entries) of the table asked for last. */
    public String _getdatendb_ar_list_fin(boolean _success, anywheresoftware.b4a.objects.collections.List _liste) throws Exception {
        // Closes the progress dialog before the list is shown.
        servicemodul._progdiagalt_off();
        _cmb_ar._setitems(_liste);
        // An entry is selected only when the list has items, since index 0 does not exist in an
        // empty list.
        if (_liste.getSize() > 0) {
            _cmb_ar._setselectedindex(0);
        }
        // On success the label shows the count; for example, 42 items shows "42 Einträge geladen".
        _lbl_service.setText(_success ? BA.NumberToString(_liste.getSize()) + " Einträge geladen" : "Liste nicht geladen");
        return "";
    }

    /** Imports the entries of the chosen DXCC from the table the choice holds. */
    public String _btn_ar_update_click() throws Exception {
        String _dxcc = _cmb_ar._getselecteditem();
        // Without a selected DXCC no update is started.
        if (_dxcc.equals("")) {
            return "";
        }
        _lbl_service.setText("");
        switch (BA.switchObjectToInt(_ar_tabelle, "tv_cota", "lh", "mills")) {
            case 0:
                get_gma_refs._cota_update(_dxcc);
                break;
            case 1:
                get_gma_refs._lh_update(_dxcc);
                break;
            case 2:
                get_gma_refs._mills_update(_dxcc);
                break;
        }
        return "";
    }

    /** Shows the row of BergePos.db holding the reference; an unknown one is fetched first. */
    public void _btn_refinfo_click() throws Exception {
        ResumableSub_btn_RefInfo_Click rsub = new ResumableSub_btn_RefInfo_Click(this);
        rsub.resume(ba, null);
    }

    public static class ResumableSub_btn_RefInfo_Click extends BA.ResumableSub {
        setuppage parent;
        String _ref = "";
        anywheresoftware.b4a.objects.collections.Map _m = null;

        public ResumableSub_btn_RefInfo_Click(setuppage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            switch (state) {
                case 0:
                    // The reference is read trimmed and the label is cleared before waiting, so a
                    // stale result is not left in view.
                    _ref = parent._txt_refinfo.getText().trim();
                    parent._lbl_refinfo.setText("");
                    state = 1;
                    // Resumes in state 1 when _refinfo_abfragen raises "complete"; result[0] then
                    // holds the map it passed.
                    Common.WaitFor("complete", ba, this, get_gma_refs._refinfo_abfragen(_ref));
                    return;
                case 1:
                    state = -1;
                    _m = (anywheresoftware.b4a.objects.collections.Map) result[0];
                    // A map that was never initialized stands for a reference with no row, which
                    // is reported as "keine Daten".
                    if (_m.IsInitialized()) {
                        // The fields are joined by " | ", with " m" after the elevation and ", "
                        // between latitude and longitude.
                        parent._lbl_refinfo.setText(BA.ObjectToString(_m.Get("berg")) + " | " + BA.ObjectToString(_m.Get("cmt")) + " | "
                                + BA.ObjectToString(_m.Get("loc")) + " | " + BA.ObjectToString(_m.Get("ele")) + " m | "
                                + BA.ObjectToString(_m.Get("lat")) + ", " + BA.ObjectToString(_m.Get("lon")));
                    } else {
                        parent._lbl_refinfo.setText(_ref + ": keine Daten");
                    }
                    return;
            }
        }
    }

    /** get_gma_refs writes the main references found in more than one row to the log. */
    public String _btn_cleandb_click() throws Exception {
        get_gma_refs._cleandb();
        _lbl_service.setText("Doppelte Referenzen ins Log geschrieben");
        return "";
    }

    public String _btn_gpx_import_click() throws Exception {
        javafx.stage.FileChooser _fc = new javafx.stage.FileChooser();
        // The open dialog lists only files ending in .gpx.
        _fc.getExtensionFilters().add(new javafx.stage.FileChooser.ExtensionFilter("GPX", "*.gpx"));
        java.io.File _f = _fc.showOpenDialog(b4xpages._getnativeparent(this).stage);
        if (_f != null) {
            _lbl_service.setText("");
            // For parsing, the mode, folder and file name must all be set before the service
            // starts.
            gpx_service._dowhat = "Parse";
            gpx_service._parsfile_pfad = _f.getParent();
            gpx_service._parsfile_datei = _f.getName();
            gpx_service._service_start();
        }
        return "";
    }

    public String _btn_gpx_download_click() throws Exception {
        _lbl_service.setText("");
        // Unlike import and prefix download, this URL download starts through _startdownload
        // rather than _service_start.
        gpx_service._gpx_target = _txt_gpx_url.getText().trim();
        gpx_service._startdownload();
        return "";
    }

    /**
     * End of an import of gpx_service or get_gma_refs (a failed GPX download comes through main):
     * stops the download's progress timer, closes the progress dialog and shows the outcome.
     */
    public String _gpx_service_fin(boolean _success, String _text) throws Exception {
        gpx_service._endtimer();
        servicemodul._progdiagalt_off();
        // On failure a non-empty text is added after ": "; for example, false with "timeout" shows
        // "Import fehlgeschlagen: timeout".
        _lbl_service.setText(_success ? "Import abgeschlossen" : "Import fehlgeschlagen" + (_text.equals("") ? "" : ": " + _text));
        return "";
    }

    public String _b4xpage_appear() throws Exception {
        if (_posrestored == false) {
            _posrestored = true;
            // The position is read from starter._windowposm under the key "setup_page".
            starter._setformfrommap(starter._windowposm, b4xpages._getnativeparent(this), "setup_page");
        }
        return "";
    }

    public String _b4xpage_disappear() throws Exception {
        // The position is saved under the page id that b4xpages reports for this page.
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }
}
