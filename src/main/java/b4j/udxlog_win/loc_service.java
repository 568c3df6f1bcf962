/*
 * Converts between six-character grid locators and latitude/longitude, measures great-circle
 * distance and bearing, and resolves a typed mountain reference or locator to a position.
 * _searchloc tries the BergePos.db SQLite file, then the starter's GMA locator map, then the text
 * itself if _chkloc accepts it, and turns list hits into coordinates with _loc2latlon.
 * _setlocstatus resolves a start position from the main or setup page and a target from the main
 * page. It may wait for get_gma_refs to store a reference, then passes both positions to _getdist
 * and hands the results to the map and elevation-profile pages. Position maps use "lat"/"lon" on
 * the distance side but "b"/"l" from _loc2latlon, so callers copy values across.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

/**
 * Static module: its helpers are static and share the ba context and module references declared
 * below.
 */
public class loc_service {
/**
 * Single instance through which the methods reach the module reference fields, as in
 * mostCurrent._starter.
 */
public static loc_service mostCurrent = new loc_service();
public static Class<?> getObject() {
    return loc_service.class;
}
/**
 * Shared BA context for this module; it records caught exceptions for LastException and hosts the
 * resumable _setlocstatus.
 */
public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.loc_service", null);
static {
    // Registers this class's subs with ba; the SHELL and CREATE events are raised only when ba's
    // class name ends in ShellBA.
    ba.loadHtSubs(loc_service.class);
    if (ba.getClass().getName().endsWith("ShellBA")) {
        ba.raiseEvent2(null, true, "SHELL", false);
        ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.loc_service", ba);
    }
}
/**
 * Typed references to the program's other modules, all left null in this file; the methods reach
 * the starter, service, page and database modules through them.
 */
public static anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4j.objects.JFX _fx = null;
public static b4j.example.cssutils _cssutils = null;
public static b4j.example.dateutils _dateutils = null;
public static b4j.udxlog_win.main _main = null;
public static b4j.udxlog_win.servicemodul _servicemodul = null;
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
public static b4j.udxlog_win.logcheck _logcheck = null;
public static b4j.udxlog_win.merge_service _merge_service = null;
public static b4j.udxlog_win.setup _setup = null;
public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
public static b4j.udxlog_win.b4xpages _b4xpages = null;
public static b4j.udxlog_win.httputils2service _httputils2service = null;
public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
/**
 * Returns true when the upper-cased text matches two letters A–R, two digits and two letters A–X,
 * so lower case such as "jo50aa" passes. Empty text returns false before the regex; a null
 * argument throws at the equals call, is caught, logged and also yields false.
 */
public static boolean  _chkloc(String _callloc) throws Exception{
try { 
if ((_callloc).equals("")) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
if (anywheresoftware.b4a.keywords.Common.Regex.IsMatch("[A-R]{2}[0-9]{2}[A-X]{2}",_callloc.toUpperCase())) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("850331657","Error bei ChkLoc",0);
anywheresoftware.b4a.keywords.Common.LogImpl("850331658",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
/**
 * Expects both maps to carry "lat" and "lon" in decimal degrees, as numbers or numeric text, and
 * returns "E", the distance in km to one decimal, and "R", the initial bearing in whole degrees,
 * both as formatted strings. The main page's distance label is cleared first and refilled only on
 * success, so an uninitialized map returns an empty map and leaves the label blank.
 */
public static anywheresoftware.b4a.objects.collections.Map  _getdist(anywheresoftware.b4a.objects.collections.Map _vposition,anywheresoftware.b4a.objects.collections.Map _zposition) throws Exception{
double _radius = 0;
double _azum = 0;
double _bogenmass = 0;
double _strecke = 0;
double _faktor = 0;
double _richtung = 0;
anywheresoftware.b4a.objects.collections.Map _result = null;
double _vla = 0;
double _vlo = 0;
double _zla = 0;
double _zlo = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("850200577","getDist",0);
_result = new anywheresoftware.b4a.objects.collections.Map();
_result.Initialize();
_b4xpages._mainpage()._lbl_dist.setText("");
if (_vposition.IsInitialized()) { 
if (_zposition.IsInitialized()) { 
try { 
_radius = 0;
_azum = 0;
_vla = 0;
_vlo = 0;
_zla = 0;
_zlo = 0;
// Earth radius in km; _getdistloc uses the same constant.
_radius = 6378.137;
_vla = BA.ObjectToNumber(_vposition.Get("lat"));
_vlo = BA.ObjectToNumber(_vposition.Get("lon"));
_zla = BA.ObjectToNumber(_zposition.Get("lat"));
_zlo = BA.ObjectToNumber(_zposition.Get("lon"));
// great-circle angle between both positions, in radians
_azum = anywheresoftware.b4a.keywords.Common.ACos(anywheresoftware.b4a.keywords.Common.SinD(_vla)*anywheresoftware.b4a.keywords.Common.SinD(_zla)+anywheresoftware.b4a.keywords.Common.CosD(_vla)*anywheresoftware.b4a.keywords.Common.CosD(_zla)*anywheresoftware.b4a.keywords.Common.CosD(_vlo-_zlo));
_bogenmass = 0;
_strecke = 0;
_bogenmass = _azum;
// Distance is radius times angle: for 50°N 10°E to 50°N 11°E the angle is about 0.01122 rad,
// giving about 71.6 km.
_strecke = _radius*_bogenmass;
_result.Put("E",anywheresoftware.b4a.keywords.Common.NumberFormat(_strecke,1,1));
_faktor = 0;
// The sign of sin(Δlon) picks the half-circle: eastward targets keep the arccos result in 0…π,
// westward ones take 2π minus it, so the bearing spans the full circle. Cos and Sin take _azum in
// radians, while latitudes go through SinD and CosD. The example above lies east and yields about
// 89.6°, shown as 90.
if (anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_zposition.Get("lon"))-BA.ObjectToNumber(_vposition.Get("lon")))>=0) { 
_faktor = anywheresoftware.b4a.keywords.Common.ACos((anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_zposition.Get("lat")))-anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_vposition.Get("lat")))*anywheresoftware.b4a.keywords.Common.Cos(_azum))/(anywheresoftware.b4a.keywords.Common.Sin(_azum)*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_vposition.Get("lat")))));
 }else {
_faktor = 2*anywheresoftware.b4a.keywords.Common.PI-anywheresoftware.b4a.keywords.Common.ACos((anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_zposition.Get("lat")))-anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_vposition.Get("lat")))*anywheresoftware.b4a.keywords.Common.Cos(_azum))/(anywheresoftware.b4a.keywords.Common.Sin(_azum)*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_vposition.Get("lat")))));
 };
_bogenmass = _faktor;
// bearing in degrees
_richtung = _bogenmass*(180/anywheresoftware.b4a.keywords.Common.PI)*10/10;
_result.Put("R",anywheresoftware.b4a.keywords.Common.NumberFormat(_richtung,1,0));
// Built from the same formatted values as "E" and "R", e.g. "71.6km, 90°".
_b4xpages._mainpage()._lbl_dist.setText(""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",anywheresoftware.b4a.keywords.Common.NumberFormat(_strecke,1,1))+"km, "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",anywheresoftware.b4a.keywords.Common.NumberFormat(_richtung,1,0))+"°");
 } 
       catch (Exception e) {
			ba.setLastException(e);
// Errors are only logged; a key already written, such as "E", stays in the returned map.
anywheresoftware.b4a.keywords.Common.LogImpl("850200611",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
 };
 };
if (true) return _result;
return null;
}
/**
 * Distance in km between two locators, each reduced by _loc2latlon to its subsquare centre. With
 * _abrunden true the result is servicemodul._abrunden of the raw distance plus one; otherwise
 * NumberFormat rounds to whole km and its grouping commas are removed before parsing, e.g. 1234.3
 * becomes "1,234" and then 1234. On any exception the distance stays 0 and still passes through
 * this final step.
 */
public static double  _getdistloc(String _vlocator,String _zlocator,boolean _abrunden) throws Exception{
anywheresoftware.b4a.objects.collections.Map _poszum = null;
anywheresoftware.b4a.objects.collections.Map _posvon = null;
double _destance = 0;
_poszum = new anywheresoftware.b4a.objects.collections.Map();
_posvon = new anywheresoftware.b4a.objects.collections.Map();
_destance = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("850135041","getDistLoc",0);
try { 
_posvon.Initialize();
_posvon = _loc2latlon(_vlocator);
_poszum.Initialize();
_poszum = _loc2latlon(_zlocator);
// _loc2latlon initializes its map on both branches, so this test holds whenever both conversions
// returned; a locator shorter than six characters enters the formula as 0°/0°.
if (_posvon.IsInitialized() && _poszum.IsInitialized()) { 
_destance = 6378.137*anywheresoftware.b4a.keywords.Common.ACos(anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_posvon.Get("b")))*anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_poszum.Get("b")))+anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_posvon.Get("b")))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_poszum.Get("b")))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_posvon.Get("l"))-BA.ObjectToNumber(_poszum.Get("l"))));
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("850135072","getDistLoc Error",0);
anywheresoftware.b4a.keywords.Common.LogImpl("850135073",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
if (_abrunden==anywheresoftware.b4a.keywords.Common.True) { 
if (true) return mostCurrent._servicemodul._abrunden(_destance)+1;
 }else {
if (true) return Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_destance,1,0).replace(",",""));
 };
return 0;
}
/**
 * Builds a grid locator from decimal degrees and returns it as "norm" with six characters and
 * "fine" with ten. Each level takes the integer part of the current value as a character and
 * scales the fractional remainder to the next level, ×10 for a digit and ×24 for a letter.
 */
public static anywheresoftware.b4a.objects.collections.Map  _latlon2loc(double _lat,double _lon) throws Exception{
double _dlon = 0;
double _dlat = 0;
double _dlon_fein = 0;
double _dlat_fein = 0;
double _dlon_fein_10 = 0;
double _dlat_fein_10 = 0;
double _dlon_fein_sub = 0;
double _dlat_fein_sub = 0;
double _dlon_fein_sub_10 = 0;
double _dlat_fein_sub_10 = 0;
double _dlon_fein_sub_sub = 0;
double _dlat_fein_sub_sub = 0;
double _dlon_fein_sub_sub_10 = 0;
double _dlat_fein_sub_sub_10 = 0;
double _dlon_fein_sub_sub_sub = 0;
double _dlat_fein_sub_sub_sub = 0;
double _dlon_fein_sub_sub_sub_10 = 0;
double _dlat_fein_sub_sub_sub_10 = 0;
double _dlon_fein_sub_sub_sub_sub = 0;
double _dlat_fein_sub_sub_sub_sub = 0;
anywheresoftware.b4a.objects.collections.Map _loc = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _s = null;
_dlon = 0;
_dlat = 0;
_dlon_fein = 0;
_dlat_fein = 0;
_dlon_fein_10 = 0;
_dlat_fein_10 = 0;
_dlon_fein_sub = 0;
_dlat_fein_sub = 0;
_dlon_fein_sub_10 = 0;
_dlat_fein_sub_10 = 0;
_dlon_fein_sub_sub = 0;
_dlat_fein_sub_sub = 0;
_loc = new anywheresoftware.b4a.objects.collections.Map();
_loc.Initialize();
_s = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_s.Initialize();
// Shifts longitude to 0…360 and latitude to 0…180; inputs must stay below 180° and 90° for the
// first pair to remain within A–R, since 180 or 90 itself gives index 18.
_dlon = _lon+180;
_dlat = _lat+90;
// Fields are 20° of longitude by 10° of latitude; the tiny addend lifts a value lying a rounding
// error below a whole number back onto it, so a boundary point is not put in the cell below. For
// 50°N 10°E: 190/20 = 9.5 and 140/10 = 14, giving "J" and "O".
_dlon_fein = _dlon/20+0.0000001;
_dlat_fein = _dlat/10+0.0000001;
_s.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_dlon_fein)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_dlat_fein))));
_dlon_fein_10 = _dlon_fein-(anywheresoftware.b4a.keywords.Common.Floor(_dlon_fein));
_dlat_fein_10 = _dlat_fein-anywheresoftware.b4a.keywords.Common.Floor(_dlat_fein);
_dlon_fein_sub = _dlon_fein_10*10;
_dlat_fein_sub = _dlat_fein_10*10;
// Square digits come from the fraction ×10: in the example 0.5×10 = 5 and 0×10 = 0, giving "JO50".
_s.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_dlon_fein_sub)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_dlat_fein_sub))));
_dlon_fein_sub_10 = _dlon_fein_sub-anywheresoftware.b4a.keywords.Common.Floor(_dlon_fein_sub);
_dlat_fein_sub_10 = _dlat_fein_sub-anywheresoftware.b4a.keywords.Common.Floor(_dlat_fein_sub);
_dlon_fein_sub_sub = _dlon_fein_sub_10*24;
_dlat_fein_sub_sub = _dlat_fein_sub_10*24;
// Subsquare letters scale the remaining fraction by 24; nothing is left in the example, so both
// are "A" and "norm" is "JO50AA".
_s.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_dlon_fein_sub_sub)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_dlat_fein_sub_sub))));
_loc.Put("norm",_s.ToString());
// the fine locator continues the same builder and extends the six-character one
_dlon_fein_sub_sub_10 = _dlon_fein_sub_sub-anywheresoftware.b4a.keywords.Common.Floor(_dlon_fein_sub_sub);
_dlat_fein_sub_sub_10 = _dlat_fein_sub_sub-anywheresoftware.b4a.keywords.Common.Floor(_dlat_fein_sub_sub);
_dlon_fein_sub_sub_sub = _dlon_fein_sub_sub_10*10;
_dlat_fein_sub_sub_sub = _dlat_fein_sub_sub_10*10;
// Same digit and letter steps one level finer; the example appends "00" and then "AA", so "fine"
// is "JO50AA00AA".
_s.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_dlon_fein_sub_sub_sub)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_dlat_fein_sub_sub_sub))));
_dlon_fein_sub_sub_sub_10 = _dlon_fein_sub_sub_sub-anywheresoftware.b4a.keywords.Common.Floor(_dlon_fein_sub_sub_sub);
_dlat_fein_sub_sub_sub_10 = _dlat_fein_sub_sub_sub-anywheresoftware.b4a.keywords.Common.Floor(_dlat_fein_sub_sub_sub);
_dlon_fein_sub_sub_sub_sub = _dlon_fein_sub_sub_sub_10*24;
_dlat_fein_sub_sub_sub_sub = _dlat_fein_sub_sub_sub_10*24;
_s.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_dlon_fein_sub_sub_sub_sub)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_dlat_fein_sub_sub_sub_sub))));
_loc.Put("fine",_s.ToString());
if (true) return _loc;
return null;
}
/**
 * Creates the JavaFX helper held in _fx; no other module reference is set here.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
return "";
}
/**
 * Returns the centre of the six-character subsquare a locator names, as "l" (longitude) and "b"
 * (latitude) in degrees; characters past the sixth are ignored, and text shorter than six gives 0
 * for both. Each position is matched by scanning its alphabet, so a character outside it adds
 * nothing, e.g. a letter where a digit belongs counts as 0. Example "JO50AA": J→0, O→50, 5→+10,
 * 0→+0, A→+1/24 and +1/48, giving about 10.042°E, 50.021°N.
 */
public static anywheresoftware.b4a.objects.collections.Map  _loc2latlon(String _loc) throws Exception{
double _llon = 0;
double _llat = 0;
double _llon_feld = 0;
double _llat_feld = 0;
double _llon_sub = 0;
double _llat_sub = 0;
double _lat = 0;
double _lon = 0;
anywheresoftware.b4a.objects.collections.Map _maploclatlon = null;
int _i = 0;
String[] _loclat_a = null;
_llon = 0;
_llat = 0;
_llon_feld = 0;
_llat_feld = 0;
_llon_sub = 0;
_llat_sub = 0;
_lat = 0;
_lon = 0;
_maploclatlon = new anywheresoftware.b4a.objects.collections.Map();
_i = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("850266113","Loc2LatLon von: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_loc)+"",0);
if (_loc.length()>=6) { 
_llon = 0;
_llat = 0;
_llon_feld = 0;
_llat_feld = 0;
_llat_sub = 0;
_llon_sub = 0;
_lat = 0;
_lon = 0;
// Upper-cases and splits the locator into one-character strings so each position can be compared
// with Chr and NumberToString results.
_loclat_a = new String[_loc.length()];
java.util.Arrays.fill(_loclat_a,"");
{
final int step24 = 1;
final int limit24 = _loc.length()-1;
_i = 0 ;
for (;(step24 > 0 && _i <= limit24) || (step24 < 0 && _i >= limit24);_i = (0 + _i + step24)  ) {
_loclat_a[_i] = _loc.toUpperCase().substring(_i,_i+1);
 }
};
{
final int step33 = 1;
final int limit33 = 17;
_i = 0 ;
for (;(step33 > 0 && _i <= limit33) || (step33 < 0 && _i >= limit33);_i = (0 + _i + step33)  ) {
if ((_loclat_a[0]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(65+_i)))) { 
// Field letters A–R step longitude by 20° from −180.
_llon = -180+_i*20;
 };
 }
};
{
final int step38 = 1;
final int limit38 = 17;
_i = 0 ;
for (;(step38 > 0 && _i <= limit38) || (step38 < 0 && _i >= limit38);_i = (0 + _i + step38)  ) {
if ((_loclat_a[1]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(65+_i)))) { 
// Field letters step latitude by 10° from −90.
_llat = -90+_i*10;
 };
 }
};
{
final int step43 = 1;
final int limit43 = 9;
_i = 0 ;
for (;(step43 > 0 && _i <= limit43) || (step43 < 0 && _i >= limit43);_i = (0 + _i + step43)  ) {
if ((_loclat_a[2]).equals(BA.NumberToString(_i))) { 
// Each square digit adds 2° of longitude.
_llon_feld = _i*2;
 };
 }
};
{
final int step48 = 1;
final int limit48 = 9;
_i = 0 ;
for (;(step48 > 0 && _i <= limit48) || (step48 < 0 && _i >= limit48);_i = (0 + _i + step48)  ) {
if ((_loclat_a[3]).equals(BA.NumberToString(_i))) { 
// Each square digit adds 1° of latitude.
_llat_feld = _i;
 };
 }
};
{
final int step53 = 1;
final int limit53 = 23;
_i = 0 ;
for (;(step53 > 0 && _i <= limit53) || (step53 < 0 && _i >= limit53);_i = (0 + _i + step53)  ) {
if ((_loclat_a[4]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(65+_i)))) { 
// Longitude subsquares are 2°/24 = 1/12° wide; adding half of that, 1/24°, moves to the centre.
_llon_sub = _i/(double)12+1/(double)24;
 };
 }
};
{
final int step58 = 1;
final int limit58 = 23;
_i = 0 ;
for (;(step58 > 0 && _i <= limit58) || (step58 < 0 && _i >= limit58);_i = (0 + _i + step58)  ) {
if ((_loclat_a[5]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(65+_i)))) { 
// Latitude subsquares are 1/24° tall, so the centre offset is 1/48°.
_llat_sub = _i/(double)24+1/(double)48;
 };
 }
};
_lon = _llon+_llon_feld+_llon_sub;
_lat = _llat+_llat_feld+_llat_sub;
_maploclatlon.Initialize();
_maploclatlon.Put("l",_lon);
_maploclatlon.Put("b",_lat);
 }else {
_maploclatlon.Initialize();
_maploclatlon.Put("l",0);
_maploclatlon.Put("b",0);
 };
if (true) return _maploclatlon;
return null;
}
/**
 * Resolves a search text, possibly several alternatives joined by ";", to a position map. The
 * result always holds "FoundInDB"; "loc", "lat" and "lon" come from the first source that yields a
 * locator, and "cmt" and "ele" come only from the database.
 */
public static anywheresoftware.b4a.objects.collections.Map  _searchloc(String _loczum) throws Exception{
String[] _s = null;
anywheresoftware.b4a.objects.collections.Map _tmpmap = null;
String _tmpstr = "";
String _erweitert = "";
anywheresoftware.b4a.objects.collections.Map _m_z = null;
int _i = 0;
String _tmp = "";
int _z = 0;
anywheresoftware.b4j.objects.SQL _sql = null;
anywheresoftware.b4a.keywords.Common.LogImpl("850003969","Searchloc",0);
_s = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_loczum);
_tmpmap = new anywheresoftware.b4a.objects.collections.Map();
_tmpmap.Initialize();
_tmpstr = "";
_m_z = new anywheresoftware.b4a.objects.collections.Map();
_m_z.Initialize();
_i = 0;
_z = 0;
_tmp = "";
_m_z.Initialize();
_m_z.Put("FoundInDB",anywheresoftware.b4a.keywords.Common.False);
// The database pass runs only if BergePos.db exists in the starter's service folder; the
// connection is opened and closed within this block.
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._starter._pfad_service,"BergePos.db")) { 
_sql = new anywheresoftware.b4j.objects.SQL();
_sql.InitializeSQLite(mostCurrent._starter._pfad_service,"BergePos.db",anywheresoftware.b4a.keywords.Common.False);
_tmpmap = new anywheresoftware.b4a.objects.collections.Map();
{
final int step44 = 1;
final int limit44 = _s.length-1;
_i = 0 ;
for (;(step44 > 0 && _i <= limit44) || (step44 < 0 && _i >= limit44);_i = (0 + _i + step44)  ) {
anywheresoftware.b4a.keywords.Common.LogImpl("850003987","Suche: "+BA.NumberToString(_i)+":"+_s[_i].trim()+"-",0);
// A part is queried only when servicemodul._chk_ref returns non-empty text for it; the query then
// binds the trimmed part as a %…% pattern, not that returned text.
_tmp = mostCurrent._servicemodul._chk_ref(_s[_i].trim());
if ((_tmp).equals("") == false) { 
_tmp = "SELECT COUNT(*) FROM (Select 1 FROM Berge WHERE Berg LIKE ? COLLATE NOCASE GROUP BY Lat, Lon) As Gruppen";
anywheresoftware.b4a.keywords.Common.LogImpl("850003991",_tmp,0);
// Counts distinct Lat/Lon groups among case-insensitive substring matches; only exactly one group
// is taken, so a name matching two positions, or none, falls through to the next part.
_z = (int)(Double.parseDouble(_sql.ExecQuerySingleResult2(_tmp,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{"%"+_s[_i].trim()+"%"}))));
if (_z==1) { 
// GROUP BY collapses duplicate rows of that single position; its loc, lat, lon, cmt and ele are
// copied and the loop stops at this first unambiguous part.
_tmpmap = mostCurrent._dbutils._executemap_nolog(_sql,"SELECT * FROM Berge WHERE Berg LIKE ? COLLATE NOCASE GROUP by Lat, Lon",new String[]{"%"+_s[_i].trim()+"%"});
if (_tmpmap.IsInitialized()) { 
anywheresoftware.b4a.keywords.Common.LogImpl("850004000","Referenz gefunden in der BergePos.db",0);
_m_z.Put("loc",_tmpmap.Get("loc"));
_m_z.Put("lat",_tmpmap.Get("lat"));
_m_z.Put("lon",_tmpmap.Get("lon"));
_m_z.Put("cmt",_tmpmap.Get("cmt"));
_m_z.Put("ele",_tmpmap.Get("ele"));
_m_z.Put("FoundInDB",anywheresoftware.b4a.keywords.Common.True);
if (true) break;
 };
 };
 };
 }
};
// Runs after the loop whether it finished or broke out early.
_sql.Close();
 };
// The list passes run only when no database hit set "loc".
if ((_m_z.GetDefault("loc","").equals(""))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("850004015","mp loc leer",0);
{
final int step64 = 1;
final int limit64 = mostCurrent._starter._liste_berge.getSize()-1;
_i = 0 ;
for (;(step64 > 0 && _i <= limit64) || (step64 < 0 && _i >= limit64);_i = (0 + _i + step64)  ) {
_tmpstr = BA.ObjectToString(mostCurrent._starter._liste_berge.Get(_i));
if (_tmpstr.toLowerCase().contains(_loczum.toLowerCase()) && (_loczum.toLowerCase().equals(_tmpstr.toLowerCase())==false)) { 
_erweitert = _loczum+";"+_tmpstr;
if (true) break;
 };
 }
};
{
final int step71 = 1;
final int limit71 = _s.length-1;
_i = 0 ;
for (;(step71 > 0 && _i <= limit71) || (step71 < 0 && _i >= limit71);_i = (0 + _i + step71)  ) {
// Parts are looked up in the GMA map exactly as split, without the trimming of the database pass;
// the locator found becomes "loc" and its subsquare centre supplies lat and lon.
if (mostCurrent._starter._liste_gma.ContainsKey(_s[_i])) { 
anywheresoftware.b4a.keywords.Common.LogImpl("850004031","Locator aus GMA Liste, Lat/Lon Berechnet",0);
_tmpstr = BA.ObjectToString(mostCurrent._starter._liste_gma.Get(_s[_i]));
_tmpmap = _loc2latlon(_tmpstr);
_m_z.Put("loc",_tmpstr);
_m_z.Put("lat",_tmpmap.Get("b"));
_m_z.Put("lon",_tmpmap.Get("l"));
if (true) break;
 };
 }
};
 };
// Last resort: the whole search text is used when _chkloc accepts it, e.g. "jo50aa" is stored as
// typed with the centre of JO50AA.
if ((_m_z.GetDefault("loc","").equals(""))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("850004044",_loczum,0);
if (_chkloc(_loczum)) { 
_tmpmap = _loc2latlon(_loczum);
_m_z.Put("loc",_loczum);
_m_z.Put("lat",_tmpmap.Get("b"));
_m_z.Put("lon",_tmpmap.Get("l"));
 };
 };
if (true) return _m_z;
return null;
}
/**
 * Starts the resumable state machine below without a parent; the call returns at its first
 * WaitFor, and the rest runs when the awaited event arrives.
 */
public static void  _setlocstatus() throws Exception{
ResumableSub_setLocStatus rsub = new ResumableSub_setLocStatus(null);
rsub.resume(ba, null);
}
/**
 * State machine behind _setlocstatus: state selects the next block, catchState the block entered
 * after an exception, and the fields keep locals alive across the wait.
 */
public static class ResumableSub_setLocStatus extends BA.ResumableSub {
public ResumableSub_setLocStatus(b4j.udxlog_win.loc_service parent) {
this.parent = parent;
}
b4j.udxlog_win.loc_service parent;
String _loczum = "";
anywheresoftware.b4a.objects.collections.Map _m_v = null;
anywheresoftware.b4a.objects.collections.Map _m_z = null;
anywheresoftware.b4a.objects.collections.Map _loc = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
String _tmpref = "";
boolean _r = false;
anywheresoftware.b4a.objects.collections.Map _maposm = null;
double _tmpdbl = 0;
b4j.udxlog_win.b4xset _pages = null;
anywheresoftware.b4a.objects.collections.List _pageslist = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

            while (true) {
                switch (state) {
                    case -1:
return;

case 0:
//C
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("850069505","SetLocStatus",0);
_loczum = "";
_m_v = new anywheresoftware.b4a.objects.collections.Map();
_m_z = new anywheresoftware.b4a.objects.collections.Map();
_loc = new anywheresoftware.b4a.objects.collections.Map();
_m = new anywheresoftware.b4a.objects.collections.Map();
_m_v.Initialize();
_m_z.Initialize();
_loc.Initialize();
anywheresoftware.b4a.keywords.Common.LogImpl("850069518","=>Pos Von",0);
if (true) break;

case 1:
//if
this.state = 10;
// Start position: a start label longer than five characters is resolved through _searchloc;
// otherwise the setup page's latitude and longitude are used when both boxes are filled.
if (mostCurrent._b4xpages._mainpage()._lbl_vomberg.getText().equals("") == false && mostCurrent._b4xpages._mainpage()._lbl_vomberg.getText().length()>5) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
//C
this.state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("850069520","von Pos aus GMA Locator Liste",0);
_m_v = _searchloc(mostCurrent._b4xpages._mainpage()._lbl_vomberg.getText());
 if (true) break;

case 5:
//C
this.state = 6;
anywheresoftware.b4a.keywords.Common.LogImpl("850069524","von Pos aus Setup",0);
 if (true) break;

case 6:
//if
this.state = 9;
if (mostCurrent._main._setuppage._box_setup_lat.getText().equals("") == false && mostCurrent._main._setuppage._box_setup_lon.getText().equals("") == false) { 
this.state = 8;
}if (true) break;

case 8:
//C
this.state = 9;
// Stored as text; ObjectToNumber converts them later. With either box empty, _m_v gets no "lat"
// and all drawing below is skipped.
_m_v.Put("lat",mostCurrent._main._setuppage._box_setup_lat.getText());
_m_v.Put("lon",mostCurrent._main._setuppage._box_setup_lon.getText());
 if (true) break;

case 9:
//C
this.state = 10;
;
 if (true) break;

case 10:
//C
this.state = 11;
;
anywheresoftware.b4a.keywords.Common.LogImpl("850069536","=>Pos Zum",0);
 if (true) break;

case 11:
//if
this.state = 22;
// Target: a target label longer than five characters goes through _searchloc; otherwise a locator
// field of at least six characters is converted directly. With neither, _loczum stays empty and
// the final branch clears map and profile.
if (mostCurrent._b4xpages._mainpage()._lbl_zumberg.getText().equals("") == false && mostCurrent._b4xpages._mainpage()._lbl_zumberg.getText().length()>5) { 
this.state = 13;
}else if (mostCurrent._b4xpages._mainpage()._lbl_locator_in.getText().length()>=6) { 
this.state = 21;
}if (true) break;

case 13:
//C
this.state = 14;
_m_z = _searchloc(mostCurrent._b4xpages._mainpage()._lbl_zumberg.getText());
_loczum = BA.ObjectToString(_m_z.Get("loc"));
 if (true) break;

case 14:
//if
this.state = 19;
// Only logs; "cmt" is present only after a database hit.
if (_m_z.ContainsKey("cmt")) { 
this.state = 16;
}if (true) break;

case 16:
//C
this.state = 19;
anywheresoftware.b4a.keywords.Common.LogImpl("850069542",", nach Pos mit Lat/Lon aus BergePos.db",0);
 if (true) break;

case 19:
//C
this.state = 22;
;
 if (true) break;

case 21:
//C
this.state = 22;
anywheresoftware.b4a.keywords.Common.LogImpl("850069545",", nach Pos aus Locator Feld",0);
_loczum = mostCurrent._b4xpages._mainpage()._lbl_locator_in.getText();
_m = _loc2latlon(_loczum);
_m_z.Put("lat",_m.Get("b"));
_m_z.Put("lon",_m.Get("l"));
 if (true) break;

case 22:
//C
this.state = 23;
;
anywheresoftware.b4a.keywords.Common.LogImpl("850069553","locZum:"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_loczum)+"-",0);
anywheresoftware.b4a.keywords.Common.LogImpl("850069554","m_z: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_m_z.getObject())+"",0);
if (true) break;

case 23:
//if
this.state = 26;
// A target-label result that did not come from the database triggers one more attempt: the
// reference from servicemodul._ext_gma_ref goes to get_gma_refs, and after its "complete" event
// the search is repeated. The locator-field branch never gets here, because it requires the label
// test to have failed.
if (_m_z.GetDefault("FoundInDB",anywheresoftware.b4a.keywords.Common.False).equals(anywheresoftware.b4a.keywords.Common.False) && mostCurrent._b4xpages._mainpage()._lbl_zumberg.getText().equals("") == false && mostCurrent._b4xpages._mainpage()._lbl_zumberg.getText().length()>5) { 
this.state = 25;
}if (true) break;

case 25:
//C
this.state = 26;
anywheresoftware.b4a.keywords.Common.LogImpl("850069557","bis jetzt nix gefunden, Abfrage bei GMA und Write in DB",0);
_tmpref = mostCurrent._servicemodul._ext_gma_ref(mostCurrent._b4xpages._mainpage()._lbl_zumberg.getText());
// Suspends here; resume is called again with the event's arguments in result and continues at
// state 61.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, mostCurrent._get_gma_refs._singlereftodb(_tmpref));
this.state = 61;
return;
case 61:
//C
this.state = 26;
// The search below runs whatever this outcome is.
_r = (Boolean) result[0];
;
_m_z = _searchloc(mostCurrent._b4xpages._mainpage()._lbl_zumberg.getText());
_loczum = BA.ObjectToString(_m_z.Get("loc"));
anywheresoftware.b4a.keywords.Common.LogImpl("850069562","Locator gefunden: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_loczum)+"",0);
 if (true) break;

case 26:
//C
this.state = 27;
;
anywheresoftware.b4a.keywords.Common.LogImpl("850069564","-----------------------------",0);
mostCurrent._b4xpages._mainpage()._lbl_dist.setText("");
if (true) break;

case 27:
//if
this.state = 60;
// Distance, map and profile are handled only for a target locator that passes _chkloc; anything
// else clears both pages.
if (_loczum.equals("") == false && _chkloc(_loczum)) { 
this.state = 29;
}else {
this.state = 59;
}if (true) break;

case 29:
//C
this.state = 30;
if (true) break;

case 30:
//try
this.state = 57;
// Exceptions from here to state 54 jump to state 56 via catchState; state 57 resets it to 0 so
// later ones propagate.
this.catchState = 56;
this.state = 32;
if (true) break;

case 32:
//C
this.state = 33;
this.catchState = 56;
if (true) break;

case 33:
//if
this.state = 54;
// Needs a non-zero start latitude: a missing start reads as 0 and skips all drawing, as does a
// start exactly on the equator.
if (0 != BA.ObjectToNumber(_m_v.GetDefault("lat",0))) { 
this.state = 35;
}if (true) break;

case 35:
//C
this.state = 36;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
// _getdist also rewrites the main page's distance label.
_m = _getdist(_m_v,_m_z);
 if (true) break;

case 36:
//if
this.state = 39;
if (mostCurrent._b4xpages._mainpage()._view_karte.getChecked()) { 
this.state = 38;
}if (true) break;

case 38:
//C
this.state = 39;
// Line data for the map page: both positions as numbers, a caption with the target label and
// distance, and the band from servicemodul._qrg_band_to_band.
_maposm = new anywheresoftware.b4a.objects.collections.Map();
_maposm.Initialize();
_tmpdbl = 0;
_tmpdbl = BA.ObjectToNumber(_m_v.Get("lat"));
_maposm.Put("LatVon",_tmpdbl);
_tmpdbl = BA.ObjectToNumber(_m_v.Get("lon"));
_maposm.Put("LonVon",_tmpdbl);
_tmpdbl = BA.ObjectToNumber(_m_z.Get("lat"));
_maposm.Put("LatZum",_tmpdbl);
_tmpdbl = BA.ObjectToNumber(_m_z.Get("lon"));
_maposm.Put("LonZum",_tmpdbl);
_maposm.Put("NameLine","Home nach "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",mostCurrent._b4xpages._mainpage()._lbl_zumberg.getText())+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_m.Get("E"))+"km");
_maposm.Put("NameVon","Ich");
_maposm.Put("NameZum",mostCurrent._servicemodul._ext_gma_ref(mostCurrent._b4xpages._mainpage()._lbl_zumberg.getText()));
_maposm.Put("Entfernung",_m.Get("E"));
_maposm.Put("Band",mostCurrent._servicemodul._qrg_band_to_band());
mostCurrent._main._page_osm_karte._zeichne_karte_line(_maposm);
 if (true) break;

case 39:
//if
this.state = 52;
if (mostCurrent._b4xpages._mainpage()._view_profil.getChecked()) { 
this.state = 41;
}if (true) break;

case 41:
//C
this.state = 42;
anywheresoftware.b4a.keywords.Common.LogImpl("850069606","Zeichne Höhenprofil",0);
mostCurrent._main._page_streckenprofil._vlatd = BA.ObjectToNumber(_m_v.Get("lat"));
mostCurrent._main._page_streckenprofil._vlond = BA.ObjectToNumber(_m_v.Get("lon"));
mostCurrent._main._page_streckenprofil._zlatd = BA.ObjectToNumber(_m_z.Get("lat"));
mostCurrent._main._page_streckenprofil._zlond = BA.ObjectToNumber(_m_z.Get("lon"));
// "E" carries NumberFormat's grouping commas from 1000 km on; they are stripped as in _getdistloc.
mostCurrent._main._page_streckenprofil._strecke = Double.parseDouble(BA.ObjectToString(_m.Get("E")).replace(",",""));
// The bearing text, such as "90", becomes an int angle.
mostCurrent._main._page_streckenprofil._winkel = (int) (BA.ObjectToNumber(_m.Get("R")));
// The profile page is shown only if "streckenprofil" is not already among the page manager's
// stacked page ids.
_pages = mostCurrent._b4xpages._getmanager()._mstackofpageids;
_pageslist = new anywheresoftware.b4a.objects.collections.List();
_pageslist.Initialize2(_pages._aslist());
 if (true) break;

case 42:
//if
this.state = 47;
if (_pageslist.IndexOf("streckenprofil")<0) { 
this.state = 44;
}if (true) break;

case 44:
//C
this.state = 47;
mostCurrent._b4xpages._showpage("StreckenProfil");
 if (true) break;

case 47:
//C
this.state = 48;
;
 if (true) break;

case 48:
//if
this.state = 51;
// The profile is drawn unless a load is running, that is unless the chart's label is visible and
// shows this loading text (compared exactly, dots included).
if (mostCurrent._main._page_streckenprofil._lbl_chart.getVisible() == false || mostCurrent._main._page_streckenprofil._lbl_chart.getText().equals("Lade Daten....") == false) { 
this.state = 50;
}if (true) break;

case 50:
//C
this.state = 51;
anywheresoftware.b4a.keywords.Common.LogImpl("850069626","Zeichne",0);
mostCurrent._main._page_streckenprofil._zeichneprofil();
 if (true) break;

case 51:
//C
this.state = 52;
;
 if (true) break;

case 52:
//C
this.state = 53;
;
 if (true) break;

case 53:
//C
this.state = 54;
;
 if (true) break;

case 54:
//C
this.state = 57;
;
 if (true) break;

case 56:
//C
this.state = 57;
this.catchState = 0;
// Logged only; the machine then finishes through states 57 and 60.
anywheresoftware.b4a.keywords.Common.LogImpl("850069633",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 57:
//C
this.state = 60;
this.catchState = 0;
;
 if (true) break;

case 59:
//C
this.state = 60;
// No usable target locator: the map page and the elevation profile are both cleared.
mostCurrent._main._page_osm_karte._loesche_karte();
mostCurrent._main._page_streckenprofil._loescheprofil();
 if (true) break;

case 60:
//C
this.state = -1;
;
if (true) break;

                }
            }
        } catch (Exception e) {
            // With catchState 0, outside the try region, the exception leaves resume; otherwise
            // execution continues at the catch state after recording the exception for
            // LastException.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}
/**
 * Has no body; the "complete" event awaited in _setlocstatus reaches the state machine through its
 * result array.
 */
public static void  _complete(boolean _complete) throws Exception{
}
}
