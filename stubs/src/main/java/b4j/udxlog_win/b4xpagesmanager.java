// Stand-in for the B4XPages library: the manager object that holds the stack of shown pages.
package b4j.udxlog_win;

public class b4xpagesmanager {
    public b4xset _mstackofpageids = null;
}
