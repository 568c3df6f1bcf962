// Stand-in for the generated code's runtime: cross-platform view, XUI and layouts loaded from FXML.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.LabelWrapper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
    public static class B4XBitmapWrapper extends AbsObjectWrapper<Image> {
    }

    public static class XUI {
        public static final int Color_Red = 0xFFFF0000;
        public static final int Color_DarkGray = 0xFF444444;
        public static final int DialogResponse_Positive = -1;
        public static final int DialogResponse_Cancel = -3;
        public static final int DialogResponse_Negative = -2;

        /**
         * This stub only shows the alert and returns it, so no Msgbox_Result event is ever raised;
         * XUI's MsgboxAsync raises Msgbox_Result with the response when the dialog closes.
         */
        public static Object MsgboxAsync(BA ba, String message, String title) {
            Alert a = new Alert(Alert.AlertType.INFORMATION, message);
            a.setTitle(title);
            a.setHeaderText(null);
            a.show();
            return a;
        }

        public static B4XBitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height, boolean keepAspectRatio) throws Exception {
            B4XBitmapWrapper b = new B4XBitmapWrapper();
            b.setObject(new Image(File.OpenInput(dir, fileName).getObject(), width, height, keepAspectRatio, true));
            return b;
        }
    }

    public void setWidth(double width) {
        ((Region) getObject()).setPrefWidth(width);
    }

    public void setHeight(double height) {
        ((Region) getObject()).setPrefHeight(height);
    }

    public double getWidth() {
        return ((Region) getObject()).getWidth();
    }

    public double getHeight() {
        return ((Region) getObject()).getHeight();
    }

    /**
     * Loads Files/<name>.fxml into this pane. A node with fx:id="X" is bound to the field _x of the
     * BA's class instance and raises its events there as X_Click, X_SelectedChange,
     * X_CheckedChange, X_Action, X_TextChanged and X_FocusChanged. A field of a custom view class
     * (one with _designercreateview) gets that view created on the placeholder pane.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void LoadLayout(String name, BA ba) throws Exception {
        FXMLLoader loader = new FXMLLoader(File.assetURL(name + ".fxml"));
        Parent layout = loader.load();
        Pane pane = (Pane) getObject();
        pane.getChildren().add(layout);
        AnchorPane.setTopAnchor(layout, 0.0);
        AnchorPane.setLeftAnchor(layout, 0.0);
        AnchorPane.setRightAnchor(layout, 0.0);
        AnchorPane.setBottomAnchor(layout, 0.0);
        Object target = ba.eventTarget;
        for (java.util.Map.Entry<String, Object> e : loader.getNamespace().entrySet()) {
            if (!(e.getValue() instanceof Node)) continue;
            String id = e.getKey();
            Node node = (Node) e.getValue();
            Field f = target == null ? null : findField(target.getClass(), "_" + id.toLowerCase());
            if (f != null) {
                Class<?> type = f.getType();
                Method create = findMethod(type, "_designercreateview");
                if (create != null) {
                    Object view = type.getDeclaredConstructor().newInstance();
                    findMethod(type, "_initialize").invoke(view, ba, target, id);
                    // The custom view gets a new blank Label and the node's own JavaFX properties
                    // as Props, unlike the B4X designer, which passes a label carrying the
                    // designer's text and font and a map of the view's designer properties.
                    LabelWrapper lbl = new LabelWrapper();
                    lbl.setObject(new Label());
                    Map props = new Map();
                    props.Initialize();
                    for (java.util.Map.Entry<Object, Object> p : node.getProperties().entrySet()) props.Put(p.getKey(), p.getValue());
                    f.set(target, view);
                    create.invoke(view, node, lbl, props);
                    continue;
                }
                if (AbsObjectWrapper.class.isAssignableFrom(type)) {
                    AbsObjectWrapper w = (AbsObjectWrapper) f.get(target);
                    if (w == null) {
                        w = (AbsObjectWrapper) type.getDeclaredConstructor().newInstance();
                        f.set(target, w);
                    }
                    w.setObject(node);
                }
            }
            addEvents(ba, node, id);
        }
    }

    private static void addEvents(BA ba, Node node, String id) {
        if (node instanceof RadioButton) {
            ((RadioButton) node).selectedProperty().addListener((o, old, v) -> ba.raiseEvent(node, id + "_selectedchange", v));
        } else if (node instanceof CheckBox) {
            ((CheckBox) node).selectedProperty().addListener((o, old, v) -> ba.raiseEvent(node, id + "_checkedchange", v));
        } else if (node instanceof ButtonBase) {
            ((ButtonBase) node).setOnAction(ev -> ba.raiseEvent(node, id + "_click"));
        } else if (node instanceof TextField) {
            TextField t = (TextField) node;
            t.setOnAction(ev -> ba.raiseEvent(node, id + "_action"));
            t.textProperty().addListener((o, old, v) -> ba.raiseEvent(node, id + "_textchanged", old, v));
            t.focusedProperty().addListener((o, old, v) -> ba.raiseEvent(node, id + "_focuschanged", v));
        }
    }

    private static Field findField(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> c, String name) {
        for (Method m : c.getMethods()) if (m.getName().equals(name)) return m;
        return null;
    }
}
