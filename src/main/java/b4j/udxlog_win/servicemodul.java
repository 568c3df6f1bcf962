package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

/**
 * Helpers shared by the modules: references, calls, locators, dates, ADIF records, message boxes
 * and progress dialogs.
 */
public class servicemodul {
	public static servicemodul mostCurrent = new servicemodul();
	public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.servicemodul", null);

	static {
		ba.loadHtSubs(servicemodul.class);
		// The SHELL and CREATE events are raised here only when the runtime class name ends in
		// ShellBA.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.servicemodul", ba);
		}
	}

	public static Class<?> getObject() {
		return servicemodul.class;
	}

	public static anywheresoftware.b4a.keywords.Common __c = null;
	public static anywheresoftware.b4j.objects.JFX _fx = null;
	// A summit reference "assoc/region-number" (DL/AM-001, W7A/AE-001) or an area reference
	// "prefix-number" with an optional letter group (DLFF-0123, EU-001, DL-00123); the prefix holds
	// a letter. Neither may be glued to letters, digits, '/' or '-' before it.
	public static String _refmuster = "(?i)(?<![A-Z0-9/-])(?:[A-Z0-9]{1,4}/[A-Z0-9]{2,3}-[0-9]{3,4}|(?=[0-9]*[A-Z])[A-Z0-9]{1,6}(?:-[A-Z]{2,4})?-[0-9]{3,5})(?![A-Z0-9])";
	// A Maidenhead locator of 6, 8 or 10 characters standing alone.
	public static String _locmuster = "(?i)(?<![A-Z0-9])[A-R]{2}[0-9]{2}[A-X]{2}(?:[0-9]{2}(?:[A-X]{2})?)?(?![A-Z0-9])";
	// The open progress window (both kinds share it) with its text and its spinner.
	public static javafx.stage.Stage _progstage = null;
	public static javafx.scene.control.Label _proglabel = null;
	public static javafx.scene.control.ProgressIndicator _progindicator = null;
	// The message box opened last by _msgbox_html.
	public static javafx.stage.Stage _msgstage = null;
	public static b4j.example.cssutils _cssutils = null;
	public static b4j.example.dateutils _dateutils = null;
	public static b4j.udxlog_win.main _main = null;
	public static b4j.udxlog_win.dbutils _dbutils = null;
	public static b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
	public static b4j.udxlog_win.starter _starter = null;
	public static b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
	public static b4j.udxlog_win.comaputilities _comaputilities = null;
	public static b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
	public static b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
	public static b4j.udxlog_win.gpx_modul _gpx_modul = null;
	public static b4j.udxlog_win.gpx_service _gpx_service = null;
	public static b4j.udxlog_win.karte _karte = null;
	public static b4j.udxlog_win.loc_service _loc_service = null;
	public static b4j.udxlog_win.logcheck _logcheck = null;
	public static b4j.udxlog_win.merge_service _merge_service = null;
	public static b4j.udxlog_win.setup _setup = null;
	public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
	public static b4j.udxlog_win.b4xpages _b4xpages = null;
	public static b4j.udxlog_win.httputils2service _httputils2service = null;
	public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;

public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_progstage = null;
_proglabel = null;
_progindicator = null;
_msgstage = null;
return "";
}
/**
 * Rounds down to the next whole number; loc_service adds 1 to it.
 */
public static double  _abrunden(double _value) throws Exception{
if (true) return anywheresoftware.b4a.keywords.Common.Floor(_value);
return 0;
}
/**
 * 1 is True, every other value False (the settings keep flags as 1/0).
 */
public static boolean  _bintobool(int _value) throws Exception{
if (true) return _value==1;
return false;
}
/**
 * Returns the reference, upper-cased, when the whole trimmed part is one reference, else "".
 */
public static String  _chk_ref(String _ref) throws Exception{
String _tmp = "";
_tmp = _ext_ref_f_karte(_ref);
if ((_tmp).equals("") == false && _tmp.equalsIgnoreCase(_ref.trim())) { 
if (true) return _tmp;
 };
return "";
}
/**
 * Today's date as "Y" (four digits), "M" and "D" (two digits each), and "YMD", the three joined
 * with the separator. The display date format is left as it was.
 */
public static anywheresoftware.b4a.objects.collections.Map  _datum_ymd(String _trenner) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
String _format = "";
String _heute = "";
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
_format = DateTime.getDateFormat();
DateTime.setDateFormat("yyyyMMdd");
_heute = DateTime.Date(DateTime.getNow());
DateTime.setDateFormat(_format);
_m.Put((Object)("Y"),(Object)(_heute.substring((int) (0),(int) (4))));
_m.Put((Object)("M"),(Object)(_heute.substring((int) (4),(int) (6))));
_m.Put((Object)("D"),(Object)(_heute.substring((int) (6),(int) (8))));
_m.Put((Object)("YMD"),(Object)(_heute.substring((int) (0),(int) (4))+_trenner+_heute.substring((int) (4),(int) (6))+_trenner+_heute.substring((int) (6),(int) (8))));
if (true) return _m;
return null;
}
/**
 * Turns a stored date yyyymmdd into the display form: year, month and day put at the positions
 * _datumformatservice found, joined with its separator. The year keeps four digits and month and
 * day two, so tablogfilter's split rebuilds the same yyyymmdd whatever the letter counts of the
 * format.
 */
public static String  _datumformatieren(String _datum) throws Exception{
String[] _teile = null;
_teile = new String[(int) (3)];
java.util.Arrays.fill(_teile,"");
_teile[_starter._vardatumposy] = _datum.substring((int) (0),(int) (4));
_teile[_starter._vardatumposm] = _datum.substring((int) (4),(int) (6));
_teile[_starter._vardatumposd] = _datum.substring((int) (6),(int) (8));
if (true) return _teile[(int) (0)]+_starter._vardatumtrenn+_teile[(int) (1)]+_starter._vardatumtrenn+_teile[(int) (2)];
return "";
}
/**
 * Reads the display date format: the separator is its first character that is not a letter, and
 * the parts between the separators give the positions of day (d), month (M) and year (y). Example:
 * "dd.MM.yyyy" gives ".", day 0, month 1, year 2. A format without a separator changes nothing.
 */
public static String  _datumformatservice() throws Exception{
String _format = "";
String[] _teile = null;
int _i = 0;
_format = DateTime.getDateFormat();
anywheresoftware.b4a.keywords.Common.LogImpl("851052547","Datumsformat: "+_format,0);
_starter._vardatumtrenn = "";
{
final int step5 = 1;
final int limit5 = (int) (_format.length()-1);
_i = (int) (0) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
if (Character.isLetter(_format.charAt(_i))==false) { 
_starter._vardatumtrenn = _format.substring(_i,(int) (_i+1));
if (true) break;
 };
 }
};
if ((_starter._vardatumtrenn).equals("")) { 
if (true) return "";
 };
_teile = anywheresoftware.b4a.keywords.Common.Regex.Split("\\"+_starter._vardatumtrenn,_format);
{
final int step14 = 1;
final int limit14 = (int) (_teile.length-1);
_i = (int) (0) ;
for (;_i <= limit14 ;_i = _i + step14 ) {
switch (BA.switchObjectToInt(_teile[_i].toLowerCase().substring((int) (0),(int) (1)),"d","m","y")) {
case 0: 
_starter._vardatumposd = (byte) (_i);
 break;
case 1: 
_starter._vardatumposm = (byte) (_i);
 break;
case 2: 
_starter._vardatumposy = (byte) (_i);
 break;
}
;
 }
};
return "";
}
/**
 * The first reference in free text, upper-cased (e.g. "DL/AM-001 Brocken" gives "DL/AM-001").
 * Text without a reference gives its part before the first ';', trimmed, so a name still serves
 * as search key and map label.
 */
public static String  _ext_gma_ref(String _ref) throws Exception{
String _tmp = "";
_tmp = _ext_ref_f_karte(_ref);
if ((_tmp).equals("") && _ref != null) { 
_tmp = _ref;
if (_tmp.contains(";")) { 
_tmp = _tmp.substring((int) (0),_tmp.indexOf(";"));
 };
_tmp = _tmp.trim();
 };
if (true) return _tmp;
return "";
}
/**
 * The first reference in a log column value, upper-cased, or "" when there is none (also for a
 * NULL column).
 */
public static String  _ext_ref_f_karte(String _ref) throws Exception{
anywheresoftware.b4a.keywords.Regex.MatcherWrapper _matcher = null;
if (_ref == null) { 
if (true) return "";
 };
_matcher = anywheresoftware.b4a.keywords.Common.Regex.Matcher(_refmuster,_ref);
if (_matcher.Find()) { 
if (true) return _matcher.getMatch().toUpperCase();
 };
return "";
}
/**
 * The lookup key of a logged call: of the parts between '/' the longest one that holds a letter
 * and a digit and has at least three characters; on equal length the later part wins, as a
 * portable prefix comes first ("DL/OE1ABC/P" and "EA8/DL1ABC" give the home call). The case is
 * kept. "" when no part qualifies.
 */
public static String  _getcall(String _call) throws Exception{
String[] _teile = null;
String _best = "";
String _teil = "";
int _i = 0;
_teile = anywheresoftware.b4a.keywords.Common.Regex.Split("/",_call.trim());
_best = "";
{
final int step4 = 1;
final int limit4 = (int) (_teile.length-1);
_i = (int) (0) ;
for (;_i <= limit4 ;_i = _i + step4 ) {
_teil = _teile[_i].trim();
if (anywheresoftware.b4a.keywords.Common.Regex.IsMatch("(?i)(?=.*[A-Z])(?=.*[0-9])[A-Z0-9]{3,}",_teil) && _teil.length()>=_best.length()) { 
_best = _teil;
 };
 }
};
if (true) return _best;
return "";
}
/**
 * A locator for a zumBerg value: the first locator in the text, else the locator starter._liste_gma
 * holds for the trimmed value or for its reference, else "".
 */
public static String  _getlocator(String _text) throws Exception{
anywheresoftware.b4a.keywords.Regex.MatcherWrapper _matcher = null;
String _key = "";
if (_text == null) { 
if (true) return "";
 };
_matcher = anywheresoftware.b4a.keywords.Common.Regex.Matcher(_locmuster,_text);
if (_matcher.Find()) { 
if (true) return _matcher.getMatch().toUpperCase();
 };
_key = _text.trim();
if (_starter._liste_gma.ContainsKey((Object)(_key))==anywheresoftware.b4a.keywords.Common.False) { 
_key = _ext_ref_f_karte(_text);
 };
if ((_key).equals("") == false && _starter._liste_gma.ContainsKey((Object)(_key))) { 
if (true) return BA.ObjectToString(_starter._liste_gma.Get((Object)(_key)));
 };
return "";
}
/**
 * The own locator from the comment's <MY_GRIDSQUARE:n> tag, upper-cased, when it is a locator of 6,
 * 8 or 10 characters, else "".
 */
public static String  _getmylocator(String _text) throws Exception{
anywheresoftware.b4a.objects.collections.Map _adif = null;
String _loc = "";
_adif = _trennadif(_text);
_loc = BA.ObjectToString(_adif.GetDefault((Object)("my_gridsquare"),(Object)(""))).trim().toUpperCase();
if (anywheresoftware.b4a.keywords.Common.Regex.IsMatch(_locmuster,_loc)) { 
if (true) return _loc;
 };
return "";
}
/**
 * One line "<where>: <reason>" for a failed web or file operation: the usual network and file
 * exception texts get a short reason, any other message is kept on one line.
 */
public static String  _http_err_check(String _message,String _where) throws Exception{
String _m = "";
String _grund = "";
anywheresoftware.b4a.keywords.Regex.MatcherWrapper _matcher = null;
_m = "";
if (_message != null) { 
_m = _message.toLowerCase();
 };
_matcher = anywheresoftware.b4a.keywords.Common.Regex.Matcher("http\\D{0,20}[1-5][0-9]{2}",_m);
if ((_m).equals("")) { 
_grund = "unbekannter Fehler";
}else if (_m.contains("unknownhost") || _m.contains("unknown host") || _m.contains("not known") || _m.contains("nodename nor servname")) { 
_grund = "Server nicht gefunden";
}else if (_m.contains("connection refused")) { 
_grund = "Verbindung abgelehnt";
}else if (_m.contains("timed out") || _m.contains("timeout")) { 
_grund = "Zeitüberschreitung";
}else if (_matcher.Find()) { 
_grund = "HTTP-Fehler "+_matcher.getMatch().substring((int) (_matcher.getMatch().length()-3));
}else if (_m.contains("no such file") || _m.contains("filenotfound") || _m.contains("cannot find")) { 
_grund = "Datei oder Ordner nicht gefunden";
}else if (_m.contains("permission denied") || _m.contains("access is denied")) { 
_grund = "Zugriff verweigert";
}else {
_grund = _message.replace("\r","").replace("\n"," ").trim();
}
if (true) return _where+": "+_grund;
return "";
}
/**
 * Opens a message box over the parent's window: one text line per row (String[]{text, "-"}) and a
 * button for each non-empty button text (Positive, Cancel, Negative). It is shown without waiting;
 * the returned sub completes through "complete" with the XUI response of the pressed button, or
 * Cancel when the window is closed.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _msgbox_html(anywheresoftware.b4a.objects.collections.List _lines,String _title,String _button1,String _button2,String _button3,String _button4,anywheresoftware.b4a.objects.B4XViewWrapper _root) throws Exception{
final ResumableSub_MsgBox_Html rsub = new ResumableSub_MsgBox_Html();
final javafx.stage.Stage _stage = new javafx.stage.Stage();
javafx.scene.layout.VBox _box = null;
javafx.scene.layout.HBox _buttons = null;
javafx.scene.control.Label _lbl = null;
String[] _texte = null;
int[] _antworten = null;
String[] _ids = null;
int _i = 0;
_box = new javafx.scene.layout.VBox(8);
_box.setPadding(new javafx.geometry.Insets(12));
{
final int step6 = 1;
final int limit6 = (int) (_lines.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
_lbl = new javafx.scene.control.Label(((String[])(_lines.Get(_i)))[(int) (0)]);
_lbl.setId("msgbox_row"+BA.NumberToString(_i));
_lbl.setWrapText(anywheresoftware.b4a.keywords.Common.True);
_lbl.setMaxWidth(500);
_box.getChildren().add(_lbl);
 }
};
_buttons = new javafx.scene.layout.HBox(8);
_buttons.setAlignment(javafx.geometry.Pos.CENTER_RIGHT);
_texte = new String[]{_button1,_button2,_button3};
_antworten = new int[]{B4XViewWrapper.XUI.DialogResponse_Positive,B4XViewWrapper.XUI.DialogResponse_Cancel,B4XViewWrapper.XUI.DialogResponse_Negative};
_ids = new String[]{"msgbox_positive","msgbox_cancel","msgbox_negative"};
{
final int step22 = 1;
final int limit22 = (int) (2);
_i = (int) (0) ;
for (;_i <= limit22 ;_i = _i + step22 ) {
if ((_texte[_i]).equals("") == false) { 
final int _antwort = _antworten[_i];
javafx.scene.control.Button _btn = new javafx.scene.control.Button(_texte[_i]);
_btn.setId(_ids[_i]);
_btn.setOnAction(e -> {
_stage.close();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(rsub,(Object)(_antwort));
});
_buttons.getChildren().add(_btn);
 };
 }
};
_box.getChildren().add(_buttons);
_stage.setScene(new javafx.scene.Scene(_box));
_stage.setTitle(_title);
_stage.initModality(javafx.stage.Modality.WINDOW_MODAL);
_stage.initOwner(((javafx.scene.Node) _root.getObject()).getScene().getWindow());
// Closing the window counts as Cancel. Closing through a button raises no close request.
_stage.setOnCloseRequest(e -> anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(rsub,(Object)(B4XViewWrapper.XUI.DialogResponse_Cancel)));
_msgstage = _stage;
_stage.show();
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Stands for the open message box: it has nothing to resume; the buttons complete it.
 */
public static class ResumableSub_MsgBox_Html extends BA.ResumableSub {
@Override
public void resume(BA ba, Object[] result) throws Exception {
}
}
/**
 * Opens the progress window with a turning spinner and the text; an open progress window is
 * reused and its spinner set back to turning.
 */
public static String  _progdiagalt(String _text,anywheresoftware.b4a.objects.B4XViewWrapper _root) throws Exception{
_progdiagalt_change(_text,_root);
_progindicator.setProgress(javafx.scene.control.ProgressIndicator.INDETERMINATE_PROGRESS);
_starter._progdialogspin_run = anywheresoftware.b4a.keywords.Common.False;
_starter._progdialogalt_run = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Changes the text of the open progress window. When none is open, it opens one with a turning
 * spinner: modal to the parent's window and shown without waiting.
 */
public static String  _progdiagalt_change(String _text,anywheresoftware.b4a.objects.B4XViewWrapper _root) throws Exception{
javafx.scene.layout.VBox _box = null;
if (_progstage == null) { 
final javafx.stage.Stage _stage = new javafx.stage.Stage();
_proglabel = new javafx.scene.control.Label();
_proglabel.setId("progdiag_text");
_progindicator = new javafx.scene.control.ProgressIndicator();
_progindicator.setId("progdiag_spinner");
_box = new javafx.scene.layout.VBox(10,_progindicator,_proglabel);
_box.setAlignment(javafx.geometry.Pos.CENTER);
_box.setPadding(new javafx.geometry.Insets(16));
_box.setPrefWidth(320);
_stage.setScene(new javafx.scene.Scene(_box));
_stage.initModality(javafx.stage.Modality.WINDOW_MODAL);
_stage.initOwner(((javafx.scene.Node) _root.getObject()).getScene().getWindow());
// closed by _progdiagalt_off or by the user: both flags go back to False
_stage.setOnHidden(e -> {
if (_progstage == _stage) { 
_progstage = null;
_starter._progdialogalt_run = anywheresoftware.b4a.keywords.Common.False;
_starter._progdialogspin_run = anywheresoftware.b4a.keywords.Common.False;
 };
});
_progstage = _stage;
_starter._progdialogalt_run = anywheresoftware.b4a.keywords.Common.True;
_stage.show();
 };
_proglabel.setText(_text);
return "";
}
/**
 * Closes the progress window, whichever kind is open.
 */
public static String  _progdiagalt_off() throws Exception{
if (_progstage != null) { 
_progstage.close();
 };
_progstage = null;
_starter._progdialogalt_run = anywheresoftware.b4a.keywords.Common.False;
_starter._progdialogspin_run = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Opens the progress window (or reuses the open one) with the text and a spinner at the percentage.
 */
public static String  _progdiagspin(String _text,long _max,anywheresoftware.b4a.objects.B4XViewWrapper _root) throws Exception{
_progdiagalt_change(_text,_root);
_progdiagspin_value((byte) (_max),_root);
return "";
}
/**
 * Sets the spinner of the progress window to the percentage (0 to 100), opening the window when
 * none is open.
 */
public static String  _progdiagspin_value(byte _value,anywheresoftware.b4a.objects.B4XViewWrapper _root) throws Exception{
if (_progstage == null) { 
_progdiagalt_change("",_root);
 };
_progindicator.setProgress(_value/(double)100);
_starter._progdialogalt_run = anywheresoftware.b4a.keywords.Common.False;
_starter._progdialogspin_run = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * The band of the frequency in kHz in the main page's QRG field, named as in setupservice's QRG
 * keys; "" outside every band or when the field holds no number. Band edges are inclusive.
 */
public static String  _qrg_band_to_band() throws Exception{
double _qrg = 0;
String[] _baender = null;
double[] _von = null;
double[] _bis = null;
int _i = 0;
try { 
_qrg = Double.parseDouble(_b4xpages._mainpage()._txt_qrg.getText().trim());
 } 
       catch (Exception e) {
			ba.setLastException(e);
if (true) return "";
 };
_baender = new String[]{"160m","80m","60m","40m","30m","20m","17m","15m","12m","10m","6m","4m","2m","70cm","23cm","13cm","3cm"};
_von = new double[]{1800,3500,5250,7000,10100,14000,18068,21000,24890,28000,50000,70000,144000,420000,1240000,2300000,10000000};
_bis = new double[]{2000,4000,5450,7300,10150,14350,18168,21450,24990,29700,54000,70500,148000,450000,1300000,2450000,10500000};
{
final int step8 = 1;
final int limit8 = (int) (_baender.length-1);
_i = (int) (0) ;
for (;_i <= limit8 ;_i = _i + step8 ) {
if (_qrg>=_von[_i] && _qrg<=_bis[_i]) { 
if (true) return _baender[_i];
 };
 }
};
return "";
}
/**
 * Splits an ADIF-style text into its <tag:length>value (or <tag:length:type>value) fields: keys
 * lower-case, each value exactly length characters (what is left when the text is shorter). Text
 * between fields and tags without a length are skipped; NULL gives an empty map.
 */
public static anywheresoftware.b4a.objects.collections.Map  _trennadif(String _adif) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
java.util.regex.Matcher _matcher = null;
int _pos = 0;
int _ende = 0;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
if (_adif == null) { 
if (true) return _m;
 };
_matcher = java.util.regex.Pattern.compile("<([^<>:]+):([0-9]+)(?::[^<>]*)?>").matcher(_adif);
_pos = 0;
while (_matcher.find(_pos)) {
_ende = (int) (anywheresoftware.b4a.keywords.Common.Min(_matcher.end()+Integer.parseInt(_matcher.group(2)),_adif.length()));
_m.Put((Object)(_matcher.group(1).trim().toLowerCase()),(Object)(_adif.substring(_matcher.end(),_ende)));
_pos = _ende;
}
;
if (true) return _m;
return null;
}
}
