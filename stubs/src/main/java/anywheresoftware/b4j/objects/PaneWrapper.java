// Stand-in for the generated code's runtime: Pane view.
package anywheresoftware.b4j.objects;

import javafx.scene.layout.Pane;

public class PaneWrapper {
    public static class ConcretePaneWrapper extends NodeWrapper<Pane> {
    }
}
