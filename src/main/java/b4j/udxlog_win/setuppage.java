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
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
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
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    public Common __c = null;
    public B4XViewWrapper _root = null;
    public setupservice _kvs = null;
    public String _varlogpfad = "";
    public boolean _posrestored = false;
    public boolean _filling = false;
    public TextInputControlWrapper.TextFieldWrapper _box_setup_lat = null;
    public TextInputControlWrapper.TextFieldWrapper _box_setup_lon = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_logpfad = null;
    public ButtonWrapper.RadioButtonWrapper _rb_listen_extern = null;
    public ButtonWrapper.RadioButtonWrapper _rb_listen_intern = null;
    public ButtonWrapper.RadioButtonWrapper _rb_calls_intern = null;
    public ButtonWrapper.RadioButtonWrapper _rb_calls_extern = null;
    public ButtonWrapper.RadioButtonWrapper _rb_calls_auto = null;
    public CheckboxWrapper _chk_smalllayout = null;

    public String _class_globals() throws Exception {
        _root = new B4XViewWrapper();
        _kvs = new setupservice();
        _varlogpfad = "";
        _posrestored = false;
        _box_setup_lat = new TextInputControlWrapper.TextFieldWrapper();
        _box_setup_lon = new TextInputControlWrapper.TextFieldWrapper();
        _txt_logpfad = new TextInputControlWrapper.TextFieldWrapper();
        _rb_listen_extern = new ButtonWrapper.RadioButtonWrapper();
        _rb_listen_intern = new ButtonWrapper.RadioButtonWrapper();
        _rb_calls_intern = new ButtonWrapper.RadioButtonWrapper();
        _rb_calls_extern = new ButtonWrapper.RadioButtonWrapper();
        _rb_calls_auto = new ButtonWrapper.RadioButtonWrapper();
        _chk_smalllayout = new CheckboxWrapper();
        return "";
    }

    public Object _initialize(BA _ba) throws Exception {
        innerInitialize(_ba);
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        _root.LoadLayout("Setup", ba);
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
        _varlogpfad = BA.ObjectToString(_kvs._setupkey.GetDefault("Setup_LogPfad", File.DirData("UDXLog_Win") + main._systrenner + "Logs"));
        if (File.Exists(_varlogpfad, "") == false) {
            File.MakeDir(_varlogpfad, "");
        }
        _txt_logpfad.setText(_varlogpfad);
        _box_setup_lat.setText(BA.ObjectToString(_kvs._setupkey.GetDefault("Setup_Lat", "")));
        _box_setup_lon.setText(BA.ObjectToString(_kvs._setupkey.GetDefault("Setup_Lon", "")));
        _rb_listen_extern.setSelected(BA.ObjectToString(_kvs._setupkey.GetDefault("Setup_Listen_Extern", "0")).equals("1"));
        _rb_listen_intern.setSelected(_rb_listen_extern.getSelected() == false);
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
        _filling = false;
        return "";
    }

    /** Stores one Setup key at once. */
    public String _savekey(String _key, String _value) throws Exception {
        if (_filling) return "";
        _kvs._setupkey.Put((Object) (_key), (Object) (_value));
        _kvs._savesetup();
        return "";
    }

    public String _box_setup_lat_focuschanged(boolean _hasfocus) throws Exception {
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
        _dc.setInitialDirectory(new java.io.File(_varlogpfad));
        java.io.File _f = _dc.showDialog(b4xpages._getnativeparent(this).stage);
        if (_f != null) {
            _txt_logpfad.setText(_f.getPath());
            _txt_logpfad_focuschanged(false);
        }
        return "";
    }

    public String _rb_listen_extern_selectedchange(boolean _selected) throws Exception {
        _savekey("Setup_Listen_Extern", _selected ? "1" : "0");
        return "";
    }

    public String _rb_calls_intern_selectedchange(boolean _selected) throws Exception {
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
        if (_filling) return "";
        _savekey("Setup_SmallLayout", _checked ? "1" : "0");
        b4xpages._mainpage()._setup_smalllayout = _checked ? "1" : "0";
        return "";
    }

    public String _b4xpage_appear() throws Exception {
        if (_posrestored == false) {
            _posrestored = true;
            starter._setformfrommap(starter._windowposm, b4xpages._getnativeparent(this), "setup_page");
        }
        return "";
    }

    public String _b4xpage_disappear() throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }
}
