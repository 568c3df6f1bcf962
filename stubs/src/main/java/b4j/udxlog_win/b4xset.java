// Stand-in for the B4XCollections library: the set type (insertion order kept).
package b4j.udxlog_win;

import anywheresoftware.b4a.objects.collections.List;

public class b4xset {
    private final List items = new List();

    public b4xset() {
        items.Initialize();
    }

    public void _add(Object item) {
        if (items.IndexOf(item) < 0) items.Add(item);
    }

    public void _remove(Object item) {
        items.getObject().remove(item);
    }

    public List _aslist() {
        return items;
    }
}
