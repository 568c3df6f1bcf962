// Stand-in for the generated code's runtime: Button and RadioButton views.
package anywheresoftware.b4j.objects;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.RadioButton;

public class ButtonWrapper extends NodeWrapper<ButtonBase> {
    public static class RadioButtonWrapper extends NodeWrapper<RadioButton> {
        public boolean getSelected() {
            return getObject().isSelected();
        }

        public void setSelected(boolean selected) {
            getObject().setSelected(selected);
        }
    }
}
