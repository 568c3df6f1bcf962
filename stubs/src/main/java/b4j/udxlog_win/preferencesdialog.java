// Stand-in for the XUI Views library: the preferences dialog.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class preferencesdialog {
    public String _initialize(BA _ba, B4XViewWrapper _parent, String _title, int _width, int _height) {
        return "";
    }

    public String _clear() {
        return "";
    }

    public String _loadfromjson(String _json) {
        return "";
    }

    public String _settitle(String _title) {
        return "";
    }

    public Common.ResumableSubWrapper _showdialog(Map _data, String _yes, String _cancel) {
        return null;
    }
}
