// Stand-in for the Xml2Map library: the XML parser.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

public class xml2map {
    public String _initialize(BA _ba) {
        return "";
    }

    public Map _parse2(File.InputStreamWrapper _in) {
        return null;
    }
}
