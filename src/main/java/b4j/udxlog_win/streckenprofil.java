/*
 * Shows an elevation profile of the straight path between two coordinate pairs on a B4XPages page,
 * drawing it with an xchart next to a "direct" line from the first point to the last.
 * ZeichneProfil first looks for a zlib-compressed JSON profile in the local SQLite file
 * Elevation.db. When none is found, it calls API_elevationapi, waits for the API_Elevation_Fin
 * event that carries the point list, and stores that list for the next run. The points are
 * reversed when _winkel is 180 or more, and chart cursor touches use that same _resultlist order
 * to move the map. Page events save the window geometry, and LoescheProfil returns the page to its
 * placeholder text.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * B4XPages page class; each instance gets its BA through _initialize, and callSub routes only
 * B4XPage_Created directly.
 */
public class streckenprofil extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by all instances: it is filled by reflection on the first
     * innerInitialize and handed to the BA of each later instance.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the FxBA for this instance only once, then runs the class globals; it must run
     * before any other member touches ba or the fields that _class_globals resets.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.streckenprofil", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
                
        }
        // In shell mode, _class_globals is invoked by reflection with a null argument; otherwise
        // it is raised through the BA as the class_globals event.
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", b4j.udxlog_win.streckenprofil.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public anywheresoftware.b4j.objects.Form _form = null;
/**
 * _vlatd/_vlond and _zlatd/_zlond are the first and last point of the path; ZeichneProfil passes
 * them in that order to API_elevationapi and uses all four as the cache key, while this class
 * itself only resets them to zero.
 */
public double _vlond = 0;
public double _vlatd = 0;
public double _zlond = 0;
public double _zlatd = 0;
/**
 * Treated as kilometres: point labels append "km", and API_OpenElevation converts it to metres to
 * place one point per 125 m.
 */
public double _strecke = 0;
/**
 * Only chooses the plot direction: below 180 the points keep the order received, while 180 or more
 * reverses them and swaps the two axis names.
 */
public int _winkel = 0;
public b4j.udxlog_win.xchart _xchart1 = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_chart = null;
/**
 * Holds the point maps in plotted order, so a chart index addresses the same point here;
 * _resultlist_org collects the raw online reply and is the list that API_Elevation_Fin delivers.
 */
public anywheresoftware.b4a.objects.collections.List _resultlist = null;
public anywheresoftware.b4a.objects.collections.List _resultlist_org = null;
/**
 * Opened by each ZeichneProfil run and closed in its final step.
 */
public anywheresoftware.b4j.objects.SQL _sql_elev = null;
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public b4j.udxlog_win.main _main = null;
public b4j.udxlog_win.servicemodul _servicemodul = null;
public b4j.udxlog_win.dbutils _dbutils = null;
public b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
public b4j.udxlog_win.starter _starter = null;
public b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
public b4j.udxlog_win.comaputilities _comaputilities = null;
public b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
public b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
public b4j.udxlog_win.gpx_modul _gpx_modul = null;
public b4j.udxlog_win.gpx_service _gpx_service = null;
public b4j.udxlog_win.karte _karte = null;
public b4j.udxlog_win.loc_service _loc_service = null;
public b4j.udxlog_win.logcheck _logcheck = null;
public b4j.udxlog_win.merge_service _merge_service = null;
public b4j.udxlog_win.setup _setup = null;
public b4j.udxlog_win.b4xcollections _b4xcollections = null;
public b4j.udxlog_win.b4xpages _b4xpages = null;
public b4j.udxlog_win.httputils2service _httputils2service = null;
public b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
/**
 * Loads the LinkPfad layout, sets the title and icon on the native Form, and starts with the chart
 * hidden behind the text label that names the data source.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
__c.LogImpl("853936129","Create Strecken Profil",0);
_root = _root1;
_root.LoadLayout("LinkPfad",ba);
_b4xpages._settitle(this,"Höhenprofil");
_form = _b4xpages._getnativeparent(this);
_form.setIcon(_fx.LoadImage(__c.File.getDirAssets(),"logo.png").getObject());
_lbl_chart.setVisible(__c.True);
_lbl_chart.setText("Streckenprofil\n(Daten werden bereitgestellt von elevationapi.com,\nsiehe auch Handbuch)");
_xchart1._setvisible(__c.False);
return "";
}
/**
 * Each time the page goes out of view, the window position and size are handed to starter under
 * this page's id.
 */
public String  _b4xpage_disappear() throws Exception{
__c.LogImpl("854329345","Page: "+_b4xpages._getpageid(this)+" Disappear",0);
// Fensterposition und -größe sichern
_starter._formtomap_save(_b4xpages._getnativeparent(this),_b4xpages._getpageid(this));
return "";
}
/**
 * Saves the geometry on every resize as well, under the same page-id key used by Disappear and
 * CloseRequest.
 */
public String  _b4xpage_resize(int _width,int _height) throws Exception{
__c.LogImpl("854460417","=>Resize"+_b4xpages._getpageid(this)+": "+BA.NumberToString(_width)+", "+BA.NumberToString(_height),0);
_starter._formtomap_save(_b4xpages._getnativeparent(this),_b4xpages._getpageid(this));
return "";
}
/**
 * Gives every field a fresh object or zero; innerInitialize runs it on each initialisation, so
 * earlier coordinates and point lists are dropped.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_fx = new anywheresoftware.b4j.objects.JFX();
_form = new anywheresoftware.b4j.objects.Form();
_vlond = 0;
_vlatd = 0;
_zlond = 0;
_zlatd = 0;
_strecke = 0;
_winkel = 0;
_xchart1 = new b4j.udxlog_win.xchart();
_lbl_chart = new anywheresoftware.b4j.objects.LabelWrapper();
_resultlist = new anywheresoftware.b4a.objects.collections.List();
_resultlist_org = new anywheresoftware.b4a.objects.collections.List();
_sql_elev = new anywheresoftware.b4j.objects.SQL();
return "";
}
/**
 * Returns this instance, already prepared by innerInitialize, so the caller can keep the page
 * object.
 */
public Object  _initialize(BA _ba) throws Exception{
 innerInitialize(_ba);
__c.LogImpl("853870593","Init Strecken Profil",0);
return this;
}
/**
 * Clears the chart and redraws it empty before hiding it, then shows the placeholder text again;
 * _resultlist and the coordinates are left untouched.
 */
public String  _loescheprofil() throws Exception{
_xchart1._cleardata();
_xchart1._drawchart();
_xchart1._setvisible(__c.False);
_lbl_chart.setVisible(__c.True);
_lbl_chart.setText("Streckenprofil\n(Daten werden bereitgestellt von elevationapi.com,\nsiehe auch Handbuch)");
return "";
}
/**
 * Chart cursor callback: _index selects the cursor action, and _value is the position of the
 * touched point in _resultlist.
 */
public String  _xchart1_cursortouch(int _index,int _value) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
b4j.udxlog_win.comaputilities._tmaplatlng _cords = null;
_m = new anywheresoftware.b4a.objects.collections.Map();
_cords = new b4j.udxlog_win.comaputilities._tmaplatlng();
// Aktion 2 (Bewegen): Karte auf den berührten Streckenpunkt verschieben
if (_index==2) { 
// Because _value indexes _resultlist in plotted order, it still finds the point under the cursor
// after a reversal for a _winkel of 180 or more; the map then moves to that point's latitude and
// longitude with the "PointX" marker name.
_m.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_resultlist.Get(_value)));
_cords.fLat = BA.ObjectToNumber(_m.Get("latitude"));
_cords.fLng = BA.ObjectToNumber(_m.Get("longitude"));
_main._page_osm_karte._fcvmap._moveto(_cords,"PointX");
 };
return "";
}
/**
 * Starts the online line request and returns a wrapper that callers may Wait For; the points
 * themselves arrive separately through the API_Elevation_Fin event. Argument order is start
 * latitude, end latitude, start longitude, end longitude.
 */
public Common.ResumableSubWrapper  _api_elevationapi(double _latvon,double _latzum,double _lonvon,double _lonzum) throws Exception{
ResumableSub_API_elevationapi rsub = new ResumableSub_API_elevationapi(this,_latvon,_latzum,_lonvon,_lonzum);
rsub.resume(ba, null);
return (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub));
}
/**
 * Each resume call runs the steps selected by state until WaitFor suspends it or state -1 ends it;
 * locals are kept as fields so they survive the suspension.
 */
public static class ResumableSub_API_elevationapi extends BA.ResumableSub {
public ResumableSub_API_elevationapi(b4j.udxlog_win.streckenprofil parent,double _latvon,double _latzum,double _lonvon,double _lonzum) {
this.parent = parent;
this._latvon = _latvon;
this._latzum = _latzum;
this._lonvon = _lonvon;
this._lonzum = _lonzum;
}
b4j.udxlog_win.streckenprofil parent;
double _latvon;
double _latzum;
double _lonvon;
double _lonzum;
anywheresoftware.b4a.objects.collections.List _locations = null;
anywheresoftware.b4a.objects.collections.Map _colgeopoints = null;
anywheresoftware.b4a.objects.collections.Map _jroot = null;
anywheresoftware.b4j.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.List _geopoints = null;
b4j.udxlog_win.httpjob _getelev = null;
String _dls = "";
BA.IterableList groupGeoPoints;
int indexGeoPoints;
int groupLenGeoPoints;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
parent.__c.LogImpl("854132737","API_elevationapi",0);
_locations = new anywheresoftware.b4a.objects.collections.List();
_locations.Initialize();
// Reinitialised and cleared here, so the results of an earlier request never mix into this one.
parent._resultlist_org.Initialize();
parent._resultlist_org.Clear();
parent.__c.LogImpl("854132747","Rufe Daten ab",0);
_getelev = new b4j.udxlog_win.httpjob();
_getelev._initialize(ba,"GetElev",parent);
_dls = "";
// The path carries the start pair as latitude,longitude followed by the end pair; the query asks
// for the SRTM_GL3 data set with reduceResolution=0.
_dls = "https://api.elevationapi.com/api/Elevation/line/"+parent.__c.SmartStringFormatter("",_latvon)+","+parent.__c.SmartStringFormatter("",_lonvon)+"/"+parent.__c.SmartStringFormatter("",_latzum)+","+parent.__c.SmartStringFormatter("",_lonzum)+"?dataSet=SRTM_GL3&reduceResolution=0";
parent.__c.LogImpl("854132750",_dls,0);
_getelev._download(_dls);
// Suspends until the job raises JobDone with _getelev as sender; state 11 then takes the finished
// job from result[0].
parent.__c.WaitFor("jobdone", ba, this, _getelev);
this.state = 11;
return;
case 11:
this.state = 1;
_getelev = (b4j.udxlog_win.httpjob) result[0];
if (true) break;

case 1:
this.state = 10;
// Success leads to JSON parsing in state 3 and failure to logging in state 9; both paths end in
// state 10.
if (_getelev._success==parent.__c.True) { 
this.state = 3;
}else {
this.state = 9;
}if (true) break;

case 3:
this.state = 4;
parent.__c.LogImpl("854132757","Sucess",0);
_parser = new anywheresoftware.b4j.objects.collections.JSONParser();
_parser.Initialize(_getelev._getstring());
_jroot = _parser.NextObject();
_geopoints = new anywheresoftware.b4a.objects.collections.List();
// The reply is one JSON object whose "geoPoints" array holds one map per point.
_geopoints = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(_geopoints,(java.util.List)(_jroot.Get("geoPoints")));
if (true) break;

case 4:
this.state = 7;
_colgeopoints = new anywheresoftware.b4a.objects.collections.Map();
groupGeoPoints = _geopoints;
indexGeoPoints = 0;
groupLenGeoPoints = groupGeoPoints.getSize();
this.state = 12;
if (true) break;

case 6:
this.state = 13;
// Copies only elevation, latitude and longitude into a new map, so every _resultlist_org entry has
// these three keys whatever else the service returns.
parent._resultlist_org.Add(parent.__c.createMap(new Object[] {"elevation",_colgeopoints.Get("elevation"),"latitude",_colgeopoints.Get("latitude"),"longitude",_colgeopoints.Get("longitude")}).getObject());
 if (true) break;

case 7:
this.state = 10;
 if (true) break;

case 9:
this.state = 10;
parent.__c.LogImpl("854132769","Error",0);
parent.__c.LogImpl("854132770",_getelev._errormessage,0);
// On failure _resultlist_org stays empty and the label shows the German error text.
parent._lbl_chart.setText("Fehler beim anfordern der Daten");
 if (true) break;

// Reached on success and on failure alike: the job is released, then API_Elevation_Fin is raised
// with the list, which is empty after a failed or empty reply.
case 10:
this.state = -1;
_getelev._release();
parent.__c.LogImpl("854132776","Fin",0);
parent.__c.LogImpl("854132777",BA.NumberToString(parent._resultlist_org.getSize()),0);
// Raising the event by name is what resumes ZeichneProfil, which waits on api_elevation_fin.
parent.__c.CallSubNew2(ba,parent,"API_Elevation_Fin",parent._resultlist_org);
if (true) break;

// Loop over geoPoints: while the index is below the length, state 6 handles the point and state 13
// advances; once done, state 7 leads on to 10.
case 12:
this.state = 7;
if (indexGeoPoints < groupLenGeoPoints) {
this.state = 6;
_colgeopoints = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(groupGeoPoints.Get(indexGeoPoints)));
}
if (true) break;

case 13:
this.state = 12;
indexGeoPoints++;
if (true) break;

            }
        }
    }
}
/**
 * Empty target for the jobdone event name that the resumable subs pass to WaitFor; they receive
 * the finished job through WaitFor, not through this body.
 */
public void  _jobdone(b4j.udxlog_win.httpjob _j) throws Exception{
}
/**
 * Alternative elevation source: it samples the straight path itself and posts every point in one
 * request; arguments follow the same order as API_elevationapi, and the result is also raised as
 * API_Elevation_Fin.
 */
public Common.ResumableSubWrapper  _api_openelevation(double _latvon,double _latzum,double _lonvon,double _lonzum) throws Exception{
ResumableSub_API_OpenElevation rsub = new ResumableSub_API_OpenElevation(this,_latvon,_latzum,_lonvon,_lonzum);
rsub.resume(ba, null);
return (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub));
}
public static class ResumableSub_API_OpenElevation extends BA.ResumableSub {
public ResumableSub_API_OpenElevation(b4j.udxlog_win.streckenprofil parent,double _latvon,double _latzum,double _lonvon,double _lonzum) {
this.parent = parent;
this._latvon = _latvon;
this._latzum = _latzum;
this._lonvon = _lonvon;
this._lonzum = _lonzum;
}
b4j.udxlog_win.streckenprofil parent;
double _latvon;
double _latzum;
double _lonvon;
double _lonzum;
anywheresoftware.b4a.objects.collections.List _locations = null;
int _interval = 0;
double _interval_lat = 0;
double _interval_lon = 0;
anywheresoftware.b4a.objects.collections.List _lat_list = null;
anywheresoftware.b4a.objects.collections.List _lon_list = null;
double _lat0 = 0;
double _lon0 = 0;
double _lat_step = 0;
double _lon_step = 0;
int _i = 0;
anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator _jsongenerator = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
b4j.udxlog_win.httpjob _getelev = null;
anywheresoftware.b4j.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _jroot = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
parent.__c.LogImpl("854067201","API_OpenElevation",0);
_locations = new anywheresoftware.b4a.objects.collections.List();
_locations.Initialize();
parent._resultlist_org.Initialize();
_interval = 0;
_interval_lat = 0;
_interval_lon = 0;
// Anzahl der Zwischenpunkte (ca. alle 125 m, höchstens 900)
_interval = (int) (parent.__c.Min(900,parent._strecke*1000/125));
// Each step adds the same latitude and longitude change, so the points lie on a straight line in
// degrees. For example, 50 km gives 50000/125 = 400 steps, and from latitude 50.0 to 51.0 each
// step adds 0.0025; 200 km would give 1600 and is capped at 900, and the int cast turns 10.1 km
// into 80 steps.
_interval_lat = (parent._zlatd-parent._vlatd)/_interval;
_interval_lon = (parent._zlond-parent._vlond)/_interval;
parent.__c.LogImpl("854067221","Intervall: "+parent.__c.SmartStringFormatter("",_interval)+"",0);
_lat_list = new anywheresoftware.b4a.objects.collections.List();
_lon_list = new anywheresoftware.b4a.objects.collections.List();
_lat_list.Initialize();
_lon_list.Initialize();
_lat_list.Add(parent._vlatd);
_lon_list.Add(parent._vlond);
_lat0 = parent._vlatd;
_lon0 = parent._vlond;
// The start point goes in first and the loop adds _interval more, giving _interval + 1 locations
// that end at the end coordinates up to rounding; below 0.125 km _interval is 0, the loop runs no
// step and only the start point is sent.
_locations.Add(parent.__c.createMap(new Object[] {"latitude",_lat0,"longitude",_lon0}).getObject());
_lat_step = 0;
_lon_step = 0;
if (true) break;

case 1:
this.state = 4;
step = 1;
// Counting loop from 1 to _interval with step 1: state 11 tests the bound, state 3 adds a point
// and state 12 increments.
limit = _interval;
_i = 1 ;
this.state = 11;
if (true) break;

case 3:
this.state = 12;
_lat_step = _lat0+_interval_lat;
_lon_step = _lon0+_interval_lon;
_lon0 = _lon_step;
_lat0 = _lat_step;
_locations.Add(parent.__c.createMap(new Object[] {"latitude",_lat_step,"longitude",_lon_step}).getObject());
 if (true) break;

case 4:
this.state = 5;
_jsongenerator = new anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator();
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
// The request body becomes {"locations":[{latitude, longitude}, ...]}, built from _locations.
_m.Put("locations",_locations.getObject());
_jsongenerator.Initialize(_m);
parent.__c.LogImpl("854067254","Rufe Daten ab",0);
_getelev = new b4j.udxlog_win.httpjob();
_getelev._initialize(ba,"GetElev",parent);
_getelev._poststring("https://api.open-elevation.com/api/v1/lookup",_jsongenerator.ToString());
// The JSON content type is set on the request that PostString has prepared, before the WaitFor
// suspends.
_getelev._getrequest().SetContentType("application/json");
parent.__c.WaitFor("jobdone", ba, this, _getelev);
this.state = 13;
return;
case 13:
this.state = 5;
_getelev = (b4j.udxlog_win.httpjob) result[0];
if (true) break;

case 5:
this.state = 10;
if (_getelev._success==parent.__c.True) { 
this.state = 7;
}else {
this.state = 9;
}if (true) break;

case 7:
this.state = 10;
parent.__c.LogImpl("854067264","Sucess",0);
_parser = new anywheresoftware.b4j.objects.collections.JSONParser();
_parser.Initialize(_getelev._getstring());
_jroot = _parser.NextObject();
// On success, _resultlist_org is replaced by the reply's "results" list as received, without the
// reduction to three keys that API_elevationapi applies.
parent._resultlist_org = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_jroot.Get("results")));
 if (true) break;

case 9:
this.state = 10;
parent.__c.LogImpl("854067273","Error",0);
parent.__c.LogImpl("854067274",_getelev._errormessage,0);
parent._lbl_chart.setText("Fehler beim anfordern der Daten");
 if (true) break;

// As in API_elevationapi, the job is released and API_Elevation_Fin is raised on both paths.
case 10:
this.state = -1;
_getelev._release();
parent.__c.LogImpl("854067280","Größe: "+BA.NumberToString(parent._resultlist_org.getSize()),0);
parent.__c.CallSubNew2(ba,parent,"API_Elevation_Fin",parent._resultlist_org);
if (true) break;

case 11:
this.state = 4;
// Bound test written for either step sign; with step 1 it stops once _i exceeds _interval.
if (step > 0 && _i <= limit || step < 0 && _i >= limit) {
this.state = 3;
}
if (true) break;

case 12:
this.state = 11;
_i = 0 + _i + step;
 if (true) break;

            }
        }
    }
int step;
int limit;
}
/**
 * Saves the geometry and completes with True, which B4XPages takes as permission to close the
 * page.
 */
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub));
}
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(b4j.udxlog_win.streckenprofil parent) {
this.parent = parent;
}
b4j.udxlog_win.streckenprofil parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = -1;
parent.__c.LogImpl("854394881","Page: "+parent._b4xpages._getpageid(parent)+" CloseRequest",0);
parent._starter._formtomap_save(parent._b4xpages._getnativeparent(parent),parent._b4xpages._getpageid(parent));
// Completes at once without any Wait For; the True value is the answer to the close request.
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

            }
        }
    }
}
/**
 * Builds and shows the profile for the current coordinates; the caller gets no wrapper to wait on.
 */
public void  _zeichneprofil() throws Exception{
ResumableSub_ZeichneProfil rsub = new ResumableSub_ZeichneProfil(this);
rsub.resume(ba, null);
}
/**
 * An exception thrown in a step jumps to catchState when one is set, which is the case inside the
 * two Try blocks around the cache read; otherwise it propagates out of resume.
 */
public static class ResumableSub_ZeichneProfil extends BA.ResumableSub {
public ResumableSub_ZeichneProfil(b4j.udxlog_win.streckenprofil parent) {
this.parent = parent;
}
b4j.udxlog_win.streckenprofil parent;
int _interval = 0;
anywheresoftware.b4a.randomaccessfile.CompressedStreams _compress = null;
anywheresoftware.b4a.objects.collections.List _loclist = null;
String _q = "";
int _id = 0;
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _c = null;
byte[] _b = null;
anywheresoftware.b4j.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.List _reslist = null;
anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator _jsongenerator = null;
byte[] _compressed = null;
int _i = 0;
int _minh = 0;
int _maxh = 0;
double _streckepunkt = 0;
double _p = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;
int _temp_z_org = 0;
int _temp_s_org = 0;
int _temp_z = 0;
int _temp_s = 0;
double _h_stufe = 0;
double _h = 0;
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _colresults = null;
int _elevation = 0;
int step;
int limit;
BA.IterableList groupResults;
int indexResults;
int groupLenResults;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            switch (state) {
            case -1:
return;
case 0:
this.state = 1;
parent.__c.LogImpl("854001665","vLat: "+parent.__c.SmartStringFormatter("",parent._vlatd)+parent.__c.CRLF+"vLon: "+parent.__c.SmartStringFormatter("",parent._vlond)+parent.__c.CRLF+"zLat: "+parent.__c.SmartStringFormatter("",parent._zlatd)+parent.__c.CRLF+"zLon: "+parent.__c.SmartStringFormatter("",parent._zlond)+parent.__c.CRLF+"Strekenlänge: "+parent.__c.SmartStringFormatter("",parent._strecke)+parent.__c.CRLF+"Winkel: "+parent.__c.SmartStringFormatter("",parent._winkel)+"",0);
_interval = 0;
_compress = new anywheresoftware.b4a.randomaccessfile.CompressedStreams();
_loclist = new anywheresoftware.b4a.objects.collections.List();
_loclist.Initialize();
_loclist.Clear();
// "Lade Daten...." stays visible, with the chart hidden, until drawing completes or fails.
parent._lbl_chart.setVisible(parent.__c.True);
parent._lbl_chart.setText("Lade Daten....");
parent._xchart1._setvisible(parent.__c.False);
if (true) break;

case 1:
this.state = 29;
// The cache file lives in starter._pfad_service; if it is missing, state 28 creates it with the
// table so that the online result can be stored.
if (parent.__c.File.Exists(parent._starter._pfad_service,"Elevation.db")) { 
this.state = 3;
}else {
this.state = 28;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 26;
// Outer Try: a failure while opening or reading the cache goes to state 25, which logs it and
// continues with an empty _loclist, so the online request follows.
this.catchState = 25;
this.state = 6;
if (true) break;

case 6:
this.state = 7;
this.catchState = 25;
// Gespeichertes Profil zu dieser Strecke suchen
parent._sql_elev.InitializeSQLite(parent._starter._pfad_service,"Elevation.db",parent.__c.False);
// A row matches only when all four stored TEXT columns equal the coordinates formatted by
// SmartStringFormatter.
_q = "SELECT id FROM Elevation WHERE (LatVon = '"+parent.__c.SmartStringFormatter("",parent._vlatd)+"' AND LatZum ='"+parent.__c.SmartStringFormatter("",parent._zlatd)+"' AND LonVon = '"+parent.__c.SmartStringFormatter("",parent._vlond)+"' AND LonZum ='"+parent.__c.SmartStringFormatter("",parent._zlond)+"')";
parent.__c.LogImpl("854001687",_q,0);
// The single result is parsed as a number; if no usable id comes back, the exception goes to state
// 25 and _loclist stays empty.
_id = (int)(Double.parseDouble(parent._sql_elev.ExecQuerySingleResult(_q)));
parent.__c.LogImpl("854001689","ID: "+BA.NumberToString(_id),0);
if (true) break;

case 7:
this.state = 23;
// Only a positive id leads to reading the blob; any other id leaves _loclist empty.
if (_id>0) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 19;
// Inner Try around the read: an error logs only its message in state 18, and state 19 still closes
// the cursor.
this.catchState = 18;
this.state = 12;
if (true) break;

case 12:
this.state = 13;
this.catchState = 18;
_c = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
_c = parent._sql_elev.ExecQuery("SELECT Daten FROM Elevation WHERE id = '"+parent.__c.SmartStringFormatter("",_id)+"'");
if (true) break;

case 13:
this.state = 16;
if (_c.NextRow()) {
this.state = 15;
}
if (true) break;

case 15:
this.state = 16;
// gespeicherte Daten sind zlib-komprimiertes JSON
_b = _compress.DecompressBytes(_c.GetBlob("Daten"),"zlib");
_jsonparser = new anywheresoftware.b4j.objects.collections.JSONParser();
// The bytes are decoded as UTF-8 and parsed as a JSON array, the form that state 34 writes.
_jsonparser.Initialize(parent.__c.BytesToString(_b,0,_b.length,"UTF-8"));
_loclist = new anywheresoftware.b4a.objects.collections.List();
_loclist = _jsonparser.NextArray();
 if (true) break;

case 16:
this.state = 19;
 if (true) break;

case 18:
this.state = 19;
this.catchState = 25;
parent.__c.LogImpl("854001703",parent.__c.LastException(ba).getMessage(),0);
 if (true) break;

case 19:
this.state = 22;
this.catchState = 25;
// Closes the cursor only if ExecQuery actually produced one.
if (_c.IsInitialized()) {
this.state = 21;
}
if (true) break;

case 21:
this.state = 22;
_c.Close();
 if (true) break;

case 22:
this.state = 23;
 if (true) break;

case 23:
this.state = 26;
 if (true) break;

// Outer handler: logs the exception and resets catchState to 0, so later errors are no longer
// caught here.
case 25:
this.state = 26;
this.catchState = 0;
parent.__c.LogImpl("854001713",BA.ObjectToString(parent.__c.LastException(ba)),0);
 if (true) break;

case 26:
this.state = 29;
this.catchState = 0;
 if (true) break;

case 28:
this.state = 29;
// Opening with create set to True makes the file, and the table keeps the four coordinates as TEXT
// and the profile as a BLOB.
parent._sql_elev.InitializeSQLite(parent._starter._pfad_service,"Elevation.db",parent.__c.True);
parent._sql_elev.ExecNonQuery("CREATE TABLE IF NOT EXISTS Elevation(id INTEGER PRIMARY KEY AUTOINCREMENT, LatVon TEXT, LatZum TEXT, LonVon TEXT, LonZum TEXT, Daten BLOB)");
 if (true) break;

case 29:
this.state = 38;
// An empty _loclist means no cached profile, so the data is fetched online; otherwise the cached
// list is used directly.
if (_loclist.getSize()<1) { 
this.state = 31;
}else {
this.state = 37;
}if (true) break;

case 31:
this.state = 32;
// Keine gespeicherten Daten: online abrufen
parent._api_elevationapi(parent._vlatd,parent._zlatd,parent._vlond,parent._zlond);
// Waits for the API_Elevation_Fin call that API_elevationapi raises; with a null sender any raiser
// of that event resumes it, and state 70 takes the list from result[0].
parent.__c.WaitFor("api_elevation_fin", ba, this, null);
this.state = 70;
return;
case 70:
this.state = 32;
_reslist = (anywheresoftware.b4a.objects.collections.List) result[0];
if (true) break;

case 32:
this.state = 35;
// Only non-empty results are stored, so a failed or empty request leaves the cache unchanged and a
// later run tries online again.
if (_reslist.getSize()>0) { 
this.state = 34;
}if (true) break;

case 34:
this.state = 35;
parent.__c.LogImpl("854001727",BA.ObjectToString(_reslist),0);
_jsongenerator = new anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator();
_jsongenerator.Initialize2(_reslist);
_compressed = new byte[0];
// Serialised to JSON text, encoded as UTF-8 and zlib-compressed: the reverse of the read in state
// 15.
_compressed = _compress.CompressBytes(_jsongenerator.ToString().getBytes("UTF8"),"zlib");
// The new row carries the four coordinates in the same order as the lookup, with id assigned by
// AUTOINCREMENT.
parent._sql_elev.ExecNonQuery2("INSERT OR REPLACE INTO Elevation(LatVon, LatZum, LonVon, LonZum, Daten) VALUES (?,?,?,?,?)",parent.__c.ArrayToList(new Object[]{parent._vlatd,parent._zlatd,parent._vlond,parent._zlond,_compressed}));
 if (true) break;

case 35:
this.state = 38;
if (true) break;

case 37:
this.state = 38;
// The cached list is wrapped in _reslist so that both sources continue through the same drawing
// steps.
_reslist = new anywheresoftware.b4a.objects.collections.List();
_reslist.Initialize2(_loclist);
if (true) break;

case 38:
this.state = 69;
// With nothing to draw, state 68 logs and state 69 closes the database; the label keeps "Lade
// Daten...." or the error text set by the request.
if (_reslist.getSize()>0) { 
this.state = 40;
}else {
this.state = 68;
}if (true) break;

case 40:
this.state = 41;
// Number of gaps between points: for example, 5 points give 4.
_interval = _reslist.getSize()-1;
parent._resultlist.Initialize();
parent._resultlist.Clear();
if (true) break;

case 41:
this.state = 50;
if (parent._winkel<180) { 
this.state = 43;
}else {
this.state = 45;
}if (true) break;

case 43:
this.state = 50;
// Below 180, _resultlist takes the points in the order received.
parent._resultlist.Initialize2(_reslist);
if (true) break;

case 45:
this.state = 46;
if (true) break;

case 46:
this.state = 49;
// Winkel ab 180: Punkte in umgekehrter Reihenfolge übernehmen
step = -1;
limit = 0;
// Reverse copy: _i runs from the last index down to 0 inclusive; state 71 tests, state 48 adds and
// state 72 decrements.
_i = _reslist.getSize()-1;
this.state = 71;
if (true) break;

case 48:
this.state = 72;
parent._resultlist.Add(_reslist.Get(_i));
if (true) break;

case 49:
this.state = 50;
if (true) break;

case 50:
this.state = 51;
_minh = 0;
_maxh = 0;
// _minh starts high so the first elevation sets it, while _maxh starts at 0 and so never drops
// below 0.
_minh = 500000;
// Distance per point for the labels: _strecke 20 with 5 points gives 20/4 = 5, so the labels read
// 20.0, 15.0, 10.0, 5.0 and 0.0 km.
_streckepunkt = parent._strecke/_interval;
_p = parent._strecke;
_m = new anywheresoftware.b4a.objects.collections.Map();
// First and last elevation of _resultlist, already in plotted order, become the ends of the direct
// line.
_m.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(parent._resultlist.Get(0)));
_temp_z_org = (int) (BA.ObjectToNumber(_m.Get("elevation")));
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(parent._resultlist.Get(parent._resultlist.getSize()-1)));
_temp_s_org = (int) (BA.ObjectToNumber(_m.Get("elevation")));
_temp_z = 0;
_temp_s = 0;
if (true) break;

case 51:
this.state = 56;
// Both branches give a line from the first plotted elevation to the last: with first 300, last 100
// and _interval 2, either branch yields _h_stufe (100-300)/2 = -100 and _h values 300, 200, 100.
if (parent._winkel<180) { 
this.state = 53;
}else {
this.state = 55;
}if (true) break;

case 53:
this.state = 56;
_temp_z = _temp_z_org;
_temp_s = _temp_s_org;
// Höhenänderung der direkten Linie je Streckenpunkt
_h_stufe = (_temp_s-_temp_z)/(double)_interval;
_h = _temp_z;
 if (true) break;

case 55:
this.state = 56;
_temp_z = _temp_s_org;
_temp_s = _temp_z_org;
_h_stufe = (_temp_z-_temp_s)/(double)_interval;
_h = _temp_s;
 if (true) break;

case 56:
this.state = 57;
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
parent._xchart1._cleardata();
// Lines are added in this order, and each point below passes its values in the same order:
// elevation first, then the direct line.
parent._xchart1._addline("Höhe",parent._xui.Color_DarkGray);
parent._xchart1._addline("Direkt",parent._xui.Color_Red);
if (true) break;

case 57:
this.state = 60;
_colresults = new anywheresoftware.b4a.objects.collections.Map();
groupResults = parent._resultlist;
indexResults = 0;
groupLenResults = groupResults.getSize();
this.state = 73;
if (true) break;

case 59:
this.state = 74;
// The cast to int drops any decimal part of the elevation.
_elevation = (int) (BA.ObjectToNumber(_colresults.Get("elevation")));
_minh = (int) (parent.__c.Min(_minh,_elevation));
_maxh = (int) (parent.__c.Max(_maxh,_elevation));
// The label is the remaining distance with one decimal, counting down from _strecke to about 0.
parent._xchart1._addbarmultiplepoint(""+parent.__c.SmartStringFormatter("",parent.__c.NumberFormat(_p,1,1))+"km",new double[]{_elevation,_h});
_p = _p-_streckepunkt;
_h = _h+_h_stufe;
_l.Add(_elevation);
 if (true) break;

case 60:
this.state = 61;
// Fixed scales with a 5 m margin, equal on both axes: elevations from 120 to 480 give 115 to 485,
// and the lower bound never goes below 0.
parent._xchart1._setautomaticscale(parent.__c.False);
parent._xchart1._setyscalenminvalue(0,parent.__c.Max(0,_minh-5));
parent._xchart1._setyscalenminvalue(1,parent.__c.Max(0,_minh-5));
parent._xchart1._setyscalenmaxvalue(0,_maxh+5);
parent._xchart1._setyscalenmaxvalue(1,_maxh+5);
parent._xchart1._setscalevalues("1!5!10");
parent._xchart1._setdifferentscales(parent.__c.True);
if (true) break;

case 61:
this.state = 66;
// The axis labels swap with the direction, to match the reversed point order.
if (parent._winkel>=180) { 
this.state = 63;
}else {
this.state = 65;
}if (true) break;

case 63:
this.state = 66;
parent._xchart1._setyaxisname("zum QTH");
parent._xchart1._setyaxisname2("Eigener Standort");
 if (true) break;

case 65:
this.state = 66;
parent._xchart1._setyaxisname2("zum QTH");
parent._xchart1._setyaxisname("Eigener Standort");
 if (true) break;

case 66:
this.state = 69;
// The chart is drawn only after every point and setting is in place, and then shown in place of
// the label.
parent._xchart1._setdrawxscale(parent.__c.False);
parent._xchart1._setxaxisname("");
parent._xchart1._settitle("");
parent._xchart1._drawchart();
parent._xchart1._setvisible(parent.__c.True);
parent._lbl_chart.setVisible(parent.__c.False);
 if (true) break;

case 68:
this.state = 69;
parent.__c.LogImpl("854001850","Error Zeichne Profil",0);
parent.__c.LogImpl("854001851",BA.ObjectToString(parent.__c.LastException(ba)),0);
 if (true) break;

case 69:
this.state = -1;
// The database opened at the start of the run is closed here, including after an empty result.
parent._sql_elev.Close();
if (true) break;

case 71:
this.state = 49;
// With step -1, the copy continues while _i is at least 0.
if (step > 0 && _i <= limit || step < 0 && _i >= limit) {
this.state = 48;
}
if (true) break;

case 72:
this.state = 71;
_i = 0 + _i + step;
if (true) break;

// Loop over _resultlist: state 59 handles one point, state 74 advances, and state 60 follows once
// all points are done.
case 73:
this.state = 60;
if (indexResults < groupLenResults) {
this.state = 59;
_colresults = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(groupResults.Get(indexResults)));
}
if (true) break;

case 74:
this.state = 73;
indexResults++;
if (true) break;

            }
        } 
        catch (Exception e) {
			// A catchState of 0 means no Try is active, so the exception is rethrown; otherwise
			// execution continues at the handler state with LastException set for its log.
			if (catchState == 0) throw e;
			state = catchState;
			ba.setLastException(e);}
    }
}
}
/**
 * Empty target for the API_Elevation_Fin event raised by CallSubNew2; ZeichneProfil receives the
 * list through its WaitFor.
 */
public void  _api_elevation_fin(anywheresoftware.b4a.objects.collections.List _reslist) throws Exception{
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender first, so Sender inside the called sub refers to the caller.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
// Any name other than B4XPAGE_CREATED returns SubNotFound.
return BA.SubDelegator.SubNotFound;
}
}
