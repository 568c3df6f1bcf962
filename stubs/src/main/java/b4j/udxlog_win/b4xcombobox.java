// Stand-in for the XUI Views library: B4XComboBox.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import java.util.ArrayList;
import java.util.Arrays;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.Pane;

public class b4xcombobox {
    private final ComboBox<String> cmb = new ComboBox<String>();
    private BA ba;
    private String eventName;
    /** True while code changes the items or the selection: those changes raise no event. */
    private boolean inCode;

    public String _initialize(BA _ba, Object _callback, String _eventname) {
        ba = _ba;
        eventName = _eventname;
        cmb.getSelectionModel().selectedIndexProperty().addListener((o, old, index) -> {
            // The _callback argument is ignored and the event goes through the given BA with this
            // object as sender, while the library's B4XComboBox calls the event sub on the
            // callback object it was initialized with.
            if (!inCode) ba.raiseEvent(this, eventName + "_selectedindexchanged", index.intValue());
        });
        return "";
    }

    /** Fills the base pane; items given in the layout ("a|b|c") are set, none selected. */
    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) {
        Pane base = (Pane) _base;
        cmb.prefWidthProperty().bind(base.widthProperty());
        cmb.prefHeightProperty().bind(base.heightProperty());
        base.getChildren().add(cmb);
        if (_props.ContainsKey("items")) {
            List items = new List();
            items.setObject(new ArrayList<Object>(Arrays.asList(BA.ObjectToString(_props.Get("items")).split("\\|"))));
            _setitems(items);
        }
        return "";
    }

    /** Replaces the items; nothing is selected afterwards. */
    public String _setitems(List _items) {
        ArrayList<String> texts = new ArrayList<String>();
        for (Object o : _items.getObject()) texts.add(BA.ObjectToString(o));
        inCode = true;
        try {
            cmb.getItems().setAll(texts);
            cmb.getSelectionModel().clearSelection();
        } finally {
            inCode = false;
        }
        return "";
    }

    public String _getitem(int _index) {
        return cmb.getItems().get(_index);
    }

    public int _getsize() {
        return cmb.getItems().size();
    }

    public int _getselectedindex() {
        return cmb.getSelectionModel().getSelectedIndex();
    }

    public String _getselecteditem() {
        int index = _getselectedindex();
        return index < 0 ? "" : cmb.getItems().get(index);
    }

    /** Selects the item at the index; -1 clears the selection. */
    public String _setselectedindex(int _index) {
        inCode = true;
        try {
            if (_index < 0) cmb.getSelectionModel().clearSelection();
            else cmb.getSelectionModel().select(_index);
        } finally {
            inCode = false;
        }
        return "";
    }

    public int _indexof(String _item) {
        return cmb.getItems().indexOf(_item);
    }
}
