/*
 * Lets the user tick log files (*.db) of the log folder and choose an output folder and a name
 * suffix, then hands them to karte. Either karte's export is started and reports back through
 * _exportkarte_fin, or this page writes one HTML map of the own positions that karte reads from
 * the ticked files. _dateienwahl must run before either export, since it fills karte's file list,
 * folder and suffix. The window position is restored on the first appearance and saved on each
 * disappearance.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import javafx.scene.control.CheckBox;

/**
 * B4XPage "Export Page": exports summit maps of the ticked log files of the log folder as HTML
 * (karte), and a map of the own positions logged in their comments.
 */
public class exportpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.exportpage", this);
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
    /**
     * False until the first appearance. It keeps later appearances from moving the window back to
     * its saved place.
     */
    public boolean _posrestored = false;
    /**
     * The log folder as read at the last appearance. _dateienwahl pairs each ticked file with it.
     */
    public String _logpfad = "";
    public PaneWrapper.ConcretePaneWrapper _pnl_dateien = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_ordner = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_nameadd = null;
    public LabelWrapper _lbl_ergebnis = null;

    public String _class_globals() throws Exception {
        _root = new B4XViewWrapper();
        _posrestored = false;
        _logpfad = "";
        _pnl_dateien = new PaneWrapper.ConcretePaneWrapper();
        _txt_ordner = new TextInputControlWrapper.TextFieldWrapper();
        _txt_nameadd = new TextInputControlWrapper.TextFieldWrapper();
        _lbl_ergebnis = new LabelWrapper();
        return "";
    }

    public Object _initialize(BA _ba) throws Exception {
        innerInitialize(_ba);
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        _root.LoadLayout("Export", ba);
        b4xpages._settitle(this, "Export");
        return "";
    }

    /** Lists the log files (*.db) of the log folder to tick; the output folder defaults to it. */
    public String _b4xpage_appear() throws Exception {
        if (_posrestored == false) {
            _posrestored = true;
            starter._setformfrommap(starter._windowposm, b4xpages._getnativeparent(this), "export_page");
        }
        _logpfad = main._setuppage._varlogpfad;
        List _dateien = File.ListFiles(_logpfad);
        // Sorted in plain String order, so upper-case names come before lower-case ones.
        _dateien.getObject().sort(null);
        // Clearing first keeps a repeated appearance from doubling the list. Ticks set earlier are
        // lost.
        _pnl_dateien.getObject().getChildren().clear();
        for (int _i = 0; _i < _dateien.getSize(); _i++) {
            String _name = BA.ObjectToString(_dateien.Get(_i));
            // The check ignores case, so "Alpen.DB" is listed too.
            if (_name.toLowerCase().endsWith(".db") == false) continue;
            CheckBox _chk = new CheckBox(_name);
            // "_" in a file name is no mnemonic
            _chk.setMnemonicParsing(false);
            _pnl_dateien.getObject().getChildren().add(_chk);
        }
        // Only an empty field takes the log folder, so a folder chosen earlier is kept.
        if (_txt_ordner.getText().trim().equals("")) _txt_ordner.setText(_logpfad);
        return "";
    }

    public String _b4xpage_disappear() throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    public String _btn_ordner_click() throws Exception {
        javafx.stage.DirectoryChooser _dc = new javafx.stage.DirectoryChooser();
        java.io.File _d = new java.io.File(_txt_ordner.getText().trim());
        // The dialog starts in the typed folder only when that folder exists. A cancelled dialog
        // returns null and leaves the field as it was.
        if (_d.isDirectory()) _dc.setInitialDirectory(_d);
        java.io.File _f = _dc.showDialog(b4xpages._getnativeparent(this).stage);
        if (_f != null) _txt_ordner.setText(_f.getPath());
        return "";
    }

    /**
     * Hands the ticked files, the output folder (empty: the log folder; made when missing) and the
     * suffix to karte; false when none is ticked.
     */
    public boolean _dateienwahl() throws Exception {
        // Clears karte's list, so each export sees only the files ticked now.
        karte._listedatein.Initialize();
        for (javafx.scene.Node _n : _pnl_dateien.getObject().getChildren()) {
            // The panel holds only the check boxes that _b4xpage_appear added.
            CheckBox _chk = (CheckBox) _n;
            // The key is the file name; the value is the pair {log folder, file name}.
            if (_chk.isSelected()) karte._listedatein.Put(_chk.getText(), new String[] {_logpfad, _chk.getText()});
        }
        // Example: an empty field with the log folder C:\Logs gives the output folder C:\Logs.
        karte._ordner = _txt_ordner.getText().trim().equals("") ? _logpfad : _txt_ordner.getText().trim();
        karte._nameadd = _txt_nameadd.getText().trim();
        karte._filter = "";
        if (karte._listedatein.getSize() == 0) {
            _lbl_ergebnis.setText("Keine Log-Datei gewählt.");
            return false;
        }
        // The folder is made only once at least one file is ticked, so an empty choice creates
        // nothing.
        if (File.Exists(karte._ordner, "") == false) File.MakeDir(karte._ordner, "");
        return true;
    }

    public String _btn_exportkarte_click() throws Exception {
        if (_dateienwahl() == false) return "";
        _lbl_ergebnis.setText("Export läuft ...");
        // This only starts the export; the result arrives later through _exportkarte_fin.
        karte._service_start();
        return "";
    }

    /** Called by karte when the export ended: the counts and the files written. */
    public String _exportkarte_fin(boolean _success) throws Exception {
        StringBuilder _sb = new StringBuilder(_success ? "Export fertig." : "Export mit Fehlern beendet (Log-Dateien oder Abfrage fehlender Referenzen).");
        // A missing count shows as 0.
        _sb.append("\nAktivierte Berge: ").append(karte._sumexport.GetDefault("Akt", 0));
        _sb.append(", gearbeitete Berge: ").append(karte._sumexport.GetDefault("Wrk", 0));
        for (int _i = 0; _i < karte._expfiles.getSize(); _i++) {
            _sb.append("\n").append(File.Combine(karte._ordner, BA.ObjectToString(karte._expfiles.Get(_i))));
        }
        _lbl_ergebnis.setText(_sb.toString());
        return "";
    }

    /**
     * Writes Positions_<suffix>.htm: the own positions of the comments as markers between starter's
     * OpenLayers parts, centred on their mean.
     */
    public String _btn_exportpos_click() throws Exception {
        if (_dateienwahl() == false) return "";
        List _pos = karte._getposfromfile();
        if (_pos.getSize() == 0) {
            _lbl_ergebnis.setText("Keine eigenen Positionen in den Log-Dateien.");
            return "";
        }
        double _lat = 0;
        double _lon = 0;
        for (int _i = 0; _i < _pos.getSize(); _i++) {
            // Each entry is a String array with the latitude at index 1 and the longitude at index
            // 2. A value that is not a number throws, and nothing is written.
            _lat += Double.parseDouble(((String[]) _pos.Get(_i))[1].trim());
            _lon += Double.parseDouble(((String[]) _pos.Get(_i))[2].trim());
        }
        // An empty suffix gives Positions_.htm. An existing file of that name is replaced.
        String _datei = "Positions_" + karte._nameadd + ".htm";
        // The centre is the plain mean, with longitude first as LonLat expects. Example: positions
        // at latitude 50 and 52 give a centre latitude of 51.
        File.WriteString(karte._ordner, _datei, starter._karte_html_grund + karte._writemain(_pos, "rot")
                + "    var center = new OpenLayers.LonLat(" + (_lon / _pos.getSize()) + ", " + (_lat / _pos.getSize()) + ");\n"
                + starter._karte_html_ende_1 + starter._karte_html_ende_2);
        _lbl_ergebnis.setText(_pos.getSize() + " eigene Positionen: " + File.Combine(karte._ordner, _datei));
        return "";
    }
}
