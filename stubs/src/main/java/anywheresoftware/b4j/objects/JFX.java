// Stand-in for the generated code's runtime: JavaFX helpers (images, screens).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import java.util.ArrayList;
import javafx.scene.image.Image;
import javafx.stage.Screen;

public class JFX {
    public static class ScreenWrapper extends AbsObjectWrapper<Screen> {
        public double getMinX() {
            return getObject().getVisualBounds().getMinX();
        }

        public double getMinY() {
            return getObject().getVisualBounds().getMinY();
        }

        public double getMaxX() {
            return getObject().getVisualBounds().getMaxX();
        }

        public double getMaxY() {
            return getObject().getVisualBounds().getMaxY();
        }
    }

    public BA.IterableList getScreens() {
        List l = new List();
        l.setObject(new ArrayList<Object>(Screen.getScreens()));
        return l;
    }

    public static ImageViewWrapper.ImageWrapper LoadImage(String dir, String fileName) throws Exception {
        ImageViewWrapper.ImageWrapper w = new ImageViewWrapper.ImageWrapper();
        w.setObject(new Image(File.OpenInput(dir, fileName).getObject()));
        return w;
    }
}
