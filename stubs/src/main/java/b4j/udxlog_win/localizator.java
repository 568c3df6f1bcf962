// Stand-in for the Localizator library: the string table.
package b4j.udxlog_win;

import anywheresoftware.b4a.objects.collections.List;

public class localizator {
    public String _localize(String _key) {
        return "";
    }

    public String _localizeparams(String _key, List _params) {
        return "";
    }
}
