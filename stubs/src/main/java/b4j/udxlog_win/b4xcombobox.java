// Stand-in for the XUI Views library: the combo box.
package b4j.udxlog_win;

import anywheresoftware.b4a.objects.collections.List;

public class b4xcombobox {
    public String _getitem(int _index) {
        return "";
    }

    public int _getselectedindex() {
        return 0;
    }

    public String _getselecteditem() {
        return "";
    }

    public int _getsize() {
        return 0;
    }

    public int _indexof(String _item) {
        return 0;
    }

    public String _setitems(List _items) {
        return "";
    }

    public String _setselectedindex(int _index) {
        return "";
    }
}
