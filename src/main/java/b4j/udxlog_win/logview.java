/*
 * Opens one SQLite log file of the log folder at a time and shows its rows in a table. The combo
 * box is refilled with the log files at each appearance. Choosing one, or typing a new name, goes
 * through _openlog, which makes table log when it is missing, records the name and reloads the
 * rows. The filter switch and starter._varfilter decide in _filter_on_off whether a WHERE clause
 * is added. The window position is restored on creation and saved on each disappearance.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * B4XPage "LogView": shows the rows of the open log file, all or filtered.
 */
public class logview extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.logview", this);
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
     * One connection, opened again by _openlog whenever the log changes.
     */
    public SQL _sql_lv = null;
    public b4xswitch _switch_filter = null;
    public b4xcombobox _cmb_logfile = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_newlog = null;
    public ButtonWrapper _btn_filter = null;
    /**
     * Each table row holds the column values of one result row as strings.
     */
    public NodeWrapper<TableView<String[]>> _tbl_log = null;
    /** Name of the open log file, without ".db". */
    public String _logname = "";

    public String _class_globals() throws Exception {
        _root = new B4XViewWrapper();
        _sql_lv = new SQL();
        _switch_filter = new b4xswitch();
        _cmb_logfile = new b4xcombobox();
        _txt_newlog = new TextInputControlWrapper.TextFieldWrapper();
        _btn_filter = new ButtonWrapper();
        _tbl_log = new NodeWrapper<TableView<String[]>>();
        _logname = "";
        return "";
    }

    public Object _initialize(BA _ba) throws Exception {
        innerInitialize(_ba);
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        anywheresoftware.b4j.objects.Form _frm = null;
        _root = _root1;
        _root.LoadLayout("LogView", ba);
        _frm = b4xpages._getnativeparent(this);
        _frm.setTitle("Log");
        _frm.setIcon(JFX.LoadImage(File.getDirAssets(), "logo.png").getObject());
        // The position is set only here, on creation. _openlog later replaces the title with the
        // log name.
        starter._setformfrommap(starter._windowposm, _frm, "logview");
        return "";
    }

    /** The log folder may have changed on the setup page, so the list is read again. */
    public String _b4xpage_appear() throws Exception {
        _filllogliste();
        return "";
    }

    public String _b4xpage_disappear() throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    /** Lists the names of the log files (*.db) in the log folder and selects the open one. */
    public String _filllogliste() throws Exception {
        List _namen = new List();
        _namen.Initialize();
        List _dateien = File.ListFiles(main._setuppage._varlogpfad);
        for (int i = 0; i < _dateien.getSize(); i++) {
            String _datei = BA.ObjectToString(_dateien.Get(i));
            // Example: "Alpen.DB" is listed as "Alpen". The last three characters are cut whatever
            // their case.
            if (_datei.toLowerCase().endsWith(".db")) _namen.Add(_datei.substring(0, _datei.length() - 3));
        }
        _namen.getObject().sort(null);
        _cmb_logfile._setitems(_namen);
        // The open log's name is looked up again, so a refreshed list still shows it as selected.
        _cmb_logfile._setselectedindex(_cmb_logfile._indexof(_logname));
        return "";
    }

    public String _cmb_logfile_selectedindexchanged(int _index) throws Exception {
        // A negative index means no selection and opens nothing.
        if (_index >= 0) _openlog(_cmb_logfile._getselecteditem());
        return "";
    }

    /** A name typed here opens that log; a log that does not exist yet is made. */
    public String _txt_newlog_action() throws Exception {
        String _name = _txt_newlog.getText().trim();
        if (_name.equals("")) return "";
        _openlog(_name);
        _txt_newlog.setText("");
        // Refilled after _openlog has set _logname, so a newly made file appears and is selected.
        _filllogliste();
        return "";
    }

    /**
     * Opens <name>.db in the log folder as _sql_lv and shows its rows as the switch says. A new
     * (or empty) file gets table log.
     */
    public String _openlog(String _name) throws Exception {
        // The last argument lets the file be created when it does not exist.
        _sql_lv.InitializeSQLite(main._setuppage._varlogpfad, _name + ".db", true);
        // sqlite_master lists the tables. A count of "0" for the name log means a file without
        // that table, so it gets the table from starter._tablegenquery.
        if (_sql_lv.ExecQuerySingleResult2("SELECT COUNT(*) FROM sqlite_master WHERE name = ?", Common.ArrayToList(new String[]{"log"})).equals("0")) {
            _sql_lv.ExecNonQuery(starter._tablegenquery);
        }
        // Set only after the table exists, so the list and the title follow a log that can be
        // read.
        _logname = _name;
        b4xpages._settitle(this, "Log: " + _name);
        _btn_filter.setEnabled(true);
        // Reloads with the switch's current state, so a newly opened log keeps the chosen view.
        _filter_on_off(_switch_filter._getvalue());
        return "";
    }

    public String _switch_filter_valuechanged(boolean _value) throws Exception {
        _filter_on_off(_value);
        return "";
    }

    /** The filter page needs the open log and its marker texts before it builds any filter. */
    public String _btn_filter_click() throws Exception {
        b4xpages._showpage("LogFilter");
        main._page_logfilter._logfiltereinstellen();
        return "";
    }

    /** On: only the rows matching starter._varfilter (all when it is empty); off: all rows. */
    public String _filter_on_off(boolean _on) throws Exception {
        // The switch can change before any log is open; then there is nothing to query.
        if (_sql_lv.IsInitialized() == false) return "";
        String _query = "SELECT * FROM log";
        // starter._varfilter is appended as it stands, so it must be a valid SQL condition: a
        // filter F gives SELECT * FROM log WHERE F.
        if (_on && starter._varfilter.equals("") == false) _query = _query + " WHERE " + starter._varfilter;
        SQL.ResultSetWrapper _set = _sql_lv.ExecQuery(_query);
        TableView<String[]> _tv = _tbl_log.getObject();
        int _n = _set.getColumnCount();
        // Columns are made only once, named from the first result. Later results reuse them by
        // position.
        if (_tv.getColumns().isEmpty()) {
            for (int i = 0; i < _n; i++) {
                final int _ix = i;
                TableColumn<String[], String> _col = new TableColumn<String[], String>(_set.GetColumnName(i));
                // Each column reads its own index from the row array. _ix is a final copy because
                // the lambda needs one.
                _col.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue()[_ix]));
                _tv.getColumns().add(_col);
            }
        }
        java.util.ArrayList<String[]> _rows = new java.util.ArrayList<String[]>();
        while (_set.NextRow()) {
            String[] _row = new String[_n];
            for (int i = 0; i < _n; i++) _row[i] = _set.GetString2(i);
            _rows.add(_row);
        }
        // The result set is closed before the table is filled. setAll replaces the old rows in one
        // step.
        _set.Close();
        _tv.getItems().setAll(_rows);
        return "";
    }
}
