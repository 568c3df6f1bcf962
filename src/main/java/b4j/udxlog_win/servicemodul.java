package b4j.udxlog_win;

import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Helpers shared by the modules: references, calls, locators, dates, ADIF records, message boxes
 * and progress dialogs.
 */
public class servicemodul {
public static double _abrunden(double _value) {
return 0;
}
public static boolean _bintobool(int _value) {
return false;
}
public static String _chk_ref(String _ref) {
return "";
}
public static Map _datum_ymd(String _datum) {
return null;
}
public static String _datumformatieren(String _datum) {
return "";
}
public static String _datumformatservice() {
return "";
}
public static String _ext_gma_ref(String _ref) {
return "";
}
public static String _ext_ref_f_karte(String _ref) {
return "";
}
public static String _getcall(String _call) {
return "";
}
public static String _getlocator(String _text) {
return "";
}
public static String _getmylocator(String _text) {
return "";
}
public static String _http_err_check(String _message, String _where) {
return "";
}
public static Object _msgbox_html(List _lines, String _title, String _button1, String _button2, String _button3, String _button4, B4XViewWrapper _root) {
return null;
}
public static String _progdiagalt(String _text, B4XViewWrapper _root) {
return "";
}
public static String _progdiagalt_change(String _text, B4XViewWrapper _root) {
return "";
}
public static String _progdiagalt_off() {
return "";
}
public static String _progdiagspin(String _text, long _max, B4XViewWrapper _root) {
return "";
}
public static String _progdiagspin_value(byte _value, B4XViewWrapper _root) {
return "";
}
public static String _qrg_band_to_band() {
return "";
}
public static Map _trennadif(String _adif) {
return null;
}
}
