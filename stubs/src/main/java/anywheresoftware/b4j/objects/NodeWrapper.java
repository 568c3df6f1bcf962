// Stand-in for the generated code's runtime: base of the JavaFX view wrappers.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.Node;

public class NodeWrapper<T extends Node> extends AbsObjectWrapper<T> {
    public void setVisible(boolean visible) {
        getObject().setVisible(visible);
    }

    public boolean getVisible() {
        return getObject().isVisible();
    }

    public void setEnabled(boolean enabled) {
        getObject().setDisable(!enabled);
    }
}
