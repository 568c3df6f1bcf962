// Stand-in for the Localizator library: the string table read from key=value lines.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import java.util.HashMap;

public class localizator {
    private final HashMap<String, String> strings = new HashMap<String, String>();

    /** Reads the lines key=value of dir/file; keys are compared lower-cased. */
    public String _initialize(BA ba, String dir, String file) throws Exception {
        List lines = Common.File.ReadList(dir, file);
        for (int i = 0; i < lines.getSize(); i++) {
            String line = String.valueOf(lines.Get(i));
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith("#")) strings.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1));
        }
        return "";
    }

    /** The text of the key, or the key itself when it is missing. */
    public String _localize(String _key) {
        String s = strings.get(_key.toLowerCase());
        return s == null ? _key : s;
    }

    /** The text with {1}, {2}, ... replaced by the parameters. */
    public String _localizeparams(String _key, List _params) {
        String s = _localize(_key);
        for (int i = 0; i < _params.getSize(); i++) s = s.replace("{" + (i + 1) + "}", BA.ObjectToString(_params.Get(i)));
        return s;
    }
}
