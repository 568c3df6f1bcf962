// Stand-in for the generated code's runtime: the BA of the JavaFX programs.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

public class FxBA extends BA {
    public FxBA(String packageName, String className, Object eventTarget) {
        super(packageName, className, eventTarget);
    }
}
