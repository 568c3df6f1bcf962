// Stand-in for the B4XPreferencesDialog library: a settings dialog built from the JSON items.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.collections.JSONParser;
import java.util.ArrayList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class preferencesdialog {
    private B4XViewWrapper parent;
    private String title = "";
    private int width, height;
    private final java.util.List<Map.MyMap> items = new ArrayList<Map.MyMap>();
    /** The dialog shown last; its buttons have the ids "ok" and "cancel". */
    public Stage stage;

    public String _initialize(BA _ba, B4XViewWrapper _parent, String _title, int _width, int _height) {
        parent = _parent;
        title = _title;
        width = _width;
        height = _height;
        return "";
    }

    public String _clear() {
        items.clear();
        return "";
    }

    /** Reads the "Items" list: {key, title, type, required, options}. */
    public String _loadfromjson(String _json) {
        JSONParser p = new JSONParser();
        p.Initialize(_json);
        for (Object item : (java.util.List<?>) p.NextObject().Get("Items")) items.add((Map.MyMap) item);
        return "";
    }

    public String _settitle(String _title) {
        title = _title;
        return "";
    }

    /**
     * Shows the items pre-filled from _data (window-modal, without blocking). OK writes the values
     * back (Boolean, Double for "Decimal Number", else String) and completes with
     * DialogResponse_Positive; Cancel or closing the window completes with DialogResponse_Cancel.
     */
    @SuppressWarnings("unchecked")
    public Common.ResumableSubWrapper _showdialog(Map _data, Object _yes, Object _cancel) {
        BA.ResumableSub rs = new BA.ResumableSub() {
            @Override
            public void resume(BA ba, Object[] result) {
            }
        };
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(8);
        grid.setPadding(new Insets(12));
        java.util.List<Node> controls = new ArrayList<Node>();
        // Only Boolean, Options and Short Options get their own controls in this stub. Every other
        // type becomes a plain text field, including types that the library edits with dedicated
        // pickers such as Date or Color. The required flag is never checked, whereas the library
        // keeps the dialog open until its required items are filled.
        for (Map.MyMap item : items) {
            Object v = _data.GetDefault(item.get("key"), null);
            String type = String.valueOf(item.get("type"));
            Node c;
            if (type.equals("Boolean")) {
                CheckBox cb = new CheckBox();
                cb.setSelected(v != null && BA.ObjectToBoolean(v));
                c = cb;
            } else if (type.equals("Options") || type.equals("Short Options")) {
                ChoiceBox<Object> ch = new ChoiceBox<Object>();
                ch.getItems().addAll((java.util.List<Object>) item.get("options"));
                if (ch.getItems().contains(v)) ch.setValue(v);
                c = ch;
            } else {
                c = new TextField(v == null ? "" : BA.ObjectToString(v));
            }
            Label l = new Label(String.valueOf(item.get("title")));
            l.setMinWidth(Region.USE_PREF_SIZE);
            grid.addRow(controls.size(), l, c);
            controls.add(c);
        }
        Button ok = new Button(String.valueOf(_yes));
        ok.setId("ok");
        ok.setDefaultButton(true);
        Button cancel = new Button(String.valueOf(_cancel));
        cancel.setId("cancel");
        cancel.setCancelButton(true);
        grid.addRow(controls.size(), ok, cancel);
        // The dialog opens in its own Stage owned by the parent's window, whereas the library's
        // dialog is drawn as an overlay inside the parent view.
        Stage s = new Stage();
        stage = s;
        ok.setOnAction(e -> {
            Object[] values = new Object[controls.size()];
            for (int i = 0; i < values.length; i++) {
                Node c = controls.get(i);
                if (c instanceof CheckBox) values[i] = ((CheckBox) c).isSelected();
                else if (c instanceof ChoiceBox) values[i] = ((ChoiceBox<?>) c).getValue();
                else values[i] = ((TextField) c).getText();
                if ("Decimal Number".equals(items.get(i).get("type"))) {
                    try {
                        values[i] = Double.parseDouble(((String) values[i]).trim());
                    } catch (NumberFormatException ex) {
                        return;
                    }
                }
            }
            for (int i = 0; i < values.length; i++) if (values[i] != null) _data.Put(items.get(i).get("key"), values[i]);
            s.close();
            Common.ReturnFromResumableSub(rs, B4XViewWrapper.XUI.DialogResponse_Positive);
        });
        cancel.setOnAction(e -> {
            s.close();
            Common.ReturnFromResumableSub(rs, B4XViewWrapper.XUI.DialogResponse_Cancel);
        });
        s.setOnCloseRequest(e -> cancel.fire());
        Window owner = parent == null || ((Node) parent.getObject()).getScene() == null ? null
                : ((Node) parent.getObject()).getScene().getWindow();
        if (owner != null) {
            s.initOwner(owner);
            s.initModality(Modality.WINDOW_MODAL);
        }
        s.setTitle(title);
        s.setScene(new Scene(grid, width, height));
        s.show();
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rs);
    }
}
