package b4j.udxlog_win;

/**
 * B4XPage "LogView": shows the log file, optionally filtered.
 */
public class logview {
public anywheresoftware.b4j.objects.SQL _sql_lv = null;
public b4xswitch _switch_filter = null;
public String _filter_on_off(boolean _on) {
return "";
}
}
