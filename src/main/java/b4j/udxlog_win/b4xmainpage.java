/*
 * Runs the main window. When the page is created it loads the layout, shows today's date, selects
 * the first info mode and puts the window at its saved place. On each resize and close request it
 * saves the window position. Buttons open the setup, log view and export pages by their ids. The
 * call field and the info mode ask service_zusatz_info for a call's info, and they save or delete
 * it. The summit and locator fields and the map and profile boxes all end in
 * loc_service._setlocstatus.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

/**
 * B4XPage "MainPage" in the main window: the date, the own and the worked summit, the locator and
 * the frequency of the contact, and the buttons that open the other pages.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Sub table shared by all instances. It is loaded from the class on the first initialization
     * and handed to the BA of each later instance.
     */
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;

    /**
     * Creates this instance's FxBA only once. Every call then raises class_globals, which gives
     * the view fields fresh wrappers, so _initialize must run before the layout is loaded.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xmainpage", this);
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
        // Keeps the sender and reports SubNotFound for every name, so no sub is run by name here.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    public Common __c = null;
    public B4XViewWrapper _root = null;
    public LabelWrapper _lbl_datum = null;
    public LabelWrapper _lbl_dist = null;
    public TextInputControlWrapper.TextFieldWrapper _lbl_locator_in = null;
    public TextInputControlWrapper.TextFieldWrapper _lbl_vomberg = null;
    public TextInputControlWrapper.TextFieldWrapper _lbl_zumberg = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_qrg = null;
    public CheckboxWrapper _view_karte = null;
    public CheckboxWrapper _view_profil = null;
    /**
     * The Setup_SmallLayout setting as text. It is "0" when the key is missing.
     */
    public String _setup_smalllayout = "";
    public TextInputControlWrapper.TextFieldWrapper _txt_call = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_info = null;
    public b4xcombobox _cmb_zinfo_mode = null;

    public String _class_globals() throws Exception {
        _root = new B4XViewWrapper();
        _lbl_datum = new LabelWrapper();
        _lbl_dist = new LabelWrapper();
        _lbl_locator_in = new TextInputControlWrapper.TextFieldWrapper();
        _lbl_vomberg = new TextInputControlWrapper.TextFieldWrapper();
        _lbl_zumberg = new TextInputControlWrapper.TextFieldWrapper();
        _txt_qrg = new TextInputControlWrapper.TextFieldWrapper();
        _view_karte = new CheckboxWrapper();
        _view_profil = new CheckboxWrapper();
        _setup_smalllayout = "";
        _txt_call = new TextInputControlWrapper.TextFieldWrapper();
        _txt_info = new TextInputControlWrapper.TextFieldWrapper();
        _cmb_zinfo_mode = new b4xcombobox();
        return "";
    }

    public Object _initialize(BA _ba) throws Exception {
        innerInitialize(_ba);
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        anywheresoftware.b4j.objects.Form _frm = null;
        _root = _root1;
        // The layout must come first, because the combo box, label and window calls below act on
        // the views it holds.
        _root.LoadLayout("MainPage", ba);
        _cmb_zinfo_mode._setselectedindex(0);
        _frm = b4xpages._getnativeparent(this);
        _frm.setTitle("Log");
        _frm.setIcon(JFX.LoadImage(File.getDirAssets(), "logo.png").getObject());
        // Today's date in the display format, which main sets to dd.MM.yyyy before any page is
        // added.
        _lbl_datum.setText(DateTime.Date(DateTime.getNow()));
        _setup_smalllayout = BA.ObjectToString(main._setuppage._kvs._setupkey.GetDefault("Setup_SmallLayout", "0"));
        starter._setformfrommap(starter._windowposm, _frm, "mainpage");
        return "";
    }

    public String _b4xpage_resize(int _width, int _height) throws Exception {
        // Every resize stores the position under this page's id, so the map holds the latest size
        // even when no close request follows.
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception {
        ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest();
        // The position is saved before closing. The sub then completes at once with true, so the
        // close is never held back.
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        Common.ReturnFromResumableSub(rsub, true);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Only needed for the wrapper. Its result is set before it is returned, so resume has nothing
     * to do.
     */
    public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
        }
    }

    public String _btn_setup_click() throws Exception {
        b4xpages._showpage("Setup Page");
        return "";
    }

    public String _btn_logview_click() throws Exception {
        b4xpages._showpage("LogView");
        return "";
    }

    public String _btn_export_click() throws Exception {
        b4xpages._showpage("Export Page");
        return "";
    }

    /** Asks for the info of the call in the chosen mode; main.get_Z_Info_Fin shows the answer. */
    public String _txt_call_focuschanged(boolean _hasfocus) throws Exception {
        // Only losing focus starts a request. Enter and a mode change call this with false, so
        // they ask too. The call is sent as typed, including any prefix or suffix.
        if (_hasfocus == false) service_zusatz_info._get_z_info(_cmb_zinfo_mode._getselecteditem(), _txt_call.getText());
        return "";
    }

    public String _txt_call_action() throws Exception {
        return _txt_call_focuschanged(false);
    }

    public String _cmb_zinfo_mode_selectedindexchanged(int _index) throws Exception {
        return _txt_call_focuschanged(false);
    }

    public String _txt_info_action() throws Exception {
        // Saves under the chosen mode and the call as typed, not in the stripped form that the
        // delete button uses.
        service_zusatz_info._save_z_info(_cmb_zinfo_mode._getselecteditem(), _txt_call.getText(), _txt_info.getText());
        return "";
    }

    public String _btn_info_save_click() throws Exception {
        return _txt_info_action();
    }

    /** Deletes the entry under the call as it is stored: without prefix and suffix. */
    public String _btn_info_delete_click() throws Exception {
        // servicemodul._getcall keeps the longest part that holds letters and digits, so
        // "DL/OE1ABC/P" is deleted as OE1ABC.
        service_zusatz_info._deletecall(_cmb_zinfo_mode._getselecteditem(), servicemodul._getcall(_txt_call.getText()));
        _txt_info.setText("");
        return "";
    }

    /** A changed own summit, target summit or locator updates distance, map and profile. */
    public String _lbl_vomberg_action() throws Exception {
        loc_service._setlocstatus();
        return "";
    }

    public String _lbl_vomberg_focuschanged(boolean _hasfocus) throws Exception {
        // Does the same as Enter, but only when the field loses focus; gaining focus does nothing.
        if (_hasfocus == false) loc_service._setlocstatus();
        return "";
    }

    public String _lbl_zumberg_action() throws Exception {
        return _lbl_vomberg_action();
    }

    public String _lbl_zumberg_focuschanged(boolean _hasfocus) throws Exception {
        return _lbl_vomberg_focuschanged(_hasfocus);
    }

    public String _lbl_locator_in_action() throws Exception {
        return _lbl_vomberg_action();
    }

    public String _lbl_locator_in_focuschanged(boolean _hasfocus) throws Exception {
        return _lbl_vomberg_focuschanged(_hasfocus);
    }

    public String _view_karte_checkedchange(boolean _checked) throws Exception {
        // main creates both page objects at start, so they exist before any box is ticked.
        return _viewpage(_checked, "OSM_Karte", main._page_osm_karte);
    }

    public String _view_profil_checkedchange(boolean _checked) throws Exception {
        return _viewpage(_checked, "StreckenProfil", main._page_streckenprofil);
    }

    /**
     * Ticked: shows the map or profile page before _setlocstatus draws on it; when its window
     * opens, it is put where it was saved. Unticked: closes the page.
     */
    public String _viewpage(boolean _checked, String _id, Object _page) throws Exception {
        if (_checked == false) {
            b4xpages._closepage(_page);
            return "";
        }
        // Must be read before _showpage, because afterwards the stage is showing. Only a window
        // that opens now gets its saved position, so a window that is already open and was moved
        // stays where it is.
        boolean _opens = b4xpages._getnativeparent(_page).stage.isShowing() == false;
        b4xpages._showpage(_id);
        if (_opens) starter._setformfrommap(starter._windowposm, b4xpages._getnativeparent(_page), b4xpages._getpageid(_page));
        // Runs only when the box is ticked, after the page is shown.
        loc_service._setlocstatus();
        return "";
    }
}
