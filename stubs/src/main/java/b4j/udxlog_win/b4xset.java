// Stand-in for the B4XCollections library: the set type.
package b4j.udxlog_win;

import anywheresoftware.b4a.objects.collections.List;

public class b4xset {
    public List _aslist() {
        return null;
    }
}
