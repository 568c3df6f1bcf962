// Stand-in for the B4XPages library: the static access to the page manager.
package b4j.udxlog_win;

import anywheresoftware.b4j.objects.Form;

public class b4xpages {
    private static final b4xpagesmanager manager = new b4xpagesmanager();

    public static b4xpagesmanager _getmanager() {
        return manager;
    }

    public static String _addpage(String _id, Object _page) throws Exception {
        manager.add(_id, _page, false);
        return "";
    }

    public static String _addpageandcreate(String _id, Object _page) throws Exception {
        manager.add(_id, _page, true);
        return "";
    }

    public static String _showpage(String _id) throws Exception {
        manager.show(_id);
        return "";
    }

    public static String _closepage(Object _page) {
        manager.close(_page);
        return "";
    }

    public static Object _getpage(String _id) {
        b4xpagesmanager.PageInfo p = manager.pages.get(_id.toLowerCase());
        return p == null ? null : p.page;
    }

    public static String _getpageid(Object _page) {
        b4xpagesmanager.PageInfo p = manager.info(_page);
        return p == null ? "" : p.id;
    }

    public static Form _getnativeparent(Object _page) {
        b4xpagesmanager.PageInfo p = manager.info(_page);
        return p == null ? null : p.form;
    }

    public static b4xmainpage _mainpage() {
        return (b4xmainpage) _getpage("MainPage");
    }

    public static String _settitle(Object _page, String _title) {
        _getnativeparent(_page).setTitle(_title);
        return "";
    }
}
