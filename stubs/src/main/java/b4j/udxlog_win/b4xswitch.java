// Stand-in for the XUI Views library: B4XSwitch.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Pane;

public class b4xswitch {
    /**
     * A plain JavaFX CheckBox stands in for the switch, unlike XUI Views, whose B4XSwitch draws
     * its own switch.
     */
    private final CheckBox chk = new CheckBox();
    private BA ba;
    private String eventName;
    /** True while code sets the value: that change raises no event. */
    private boolean inCode;

    public String _initialize(BA _ba, Object _callback, String _eventname) {
        ba = _ba;
        eventName = _eventname;
        chk.selectedProperty().addListener((o, old, value) -> {
            if (!inCode) ba.raiseEvent(this, eventName + "_valuechanged", value);
        });
        return "";
    }

    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) {
        ((Pane) _base).getChildren().add(chk);
        return "";
    }

    public boolean _getvalue() {
        return chk.isSelected();
    }

    public String _setvalue(boolean _value) {
        inCode = true;
        try {
            chk.setSelected(_value);
        } finally {
            inCode = false;
        }
        return "";
    }
}
