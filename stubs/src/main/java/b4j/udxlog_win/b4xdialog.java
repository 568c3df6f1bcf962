// Stand-in for the XUI Views library: the B4XDialog; the page only initializes it.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdialog {
    public String _initialize(BA _ba, B4XViewWrapper _parent) {
        return "";
    }
}
