// Stand-in for the B4XPages library: the page manager.
package b4j.udxlog_win;

import anywheresoftware.b4j.objects.Form;

public class b4xpages {
    public static String _closepage(Object _page) {
        return "";
    }

    public static b4xpagesmanager _getmanager() {
        return null;
    }

    public static Form _getnativeparent(Object _page) {
        return null;
    }

    public static Object _getpage(String _id) {
        return null;
    }

    public static String _getpageid(Object _page) {
        return "";
    }

    public static b4xmainpage _mainpage() {
        return null;
    }

    public static String _settitle(Object _page, String _title) {
        return "";
    }

    public static String _showpage(String _id) {
        return "";
    }
}
