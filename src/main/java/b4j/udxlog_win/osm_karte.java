/*
 * Runs a map page for B4XPages around the cvmap view in _fcvmap, backed by the _fmap state object
 * that is handed to it. _initialize runs _class_globals, which allocates every field, including
 * the 20-entry _varzoomlevel table, so it must come before _b4xpage_created, which fills that
 * table, hooks mouse-wheel zoom and builds the first map from flags read out of the setup
 * key-value store. The view's events arrive in the _fcvmap_* methods; the menu and the center
 * click use resumable subs that wait on the shared preferences dialog. _zeichne_karte_line
 * replaces the map with a line and markers and sets _varwaszumloeschen, so a later _loesche_karte
 * call resets the map to its default. Close, disappear and resize all save the form state through
 * starter._formtomap_save.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implements SubDelegator so that the B4XPAGE_CREATED event, looked up by name, reaches
 * _b4xpage_created through callSub.
 */
public class osm_karte extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * A static table mapping sub names to methods. The first instance loads it from the class, and
     * every later instance reuses the same table instead of scanning again.
     */
    public static HashMap<String, Method> htSubs;

    /**
     * Creates the FxBA only on the first call, so the shared htSubs table is attached once.
     * Whichever branch runs below, _class_globals is executed and the fields get fresh objects.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.osm_karte", this);
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
            this.ba.htSubs = htSubs;
        }
        // In shell mode _class_globals is called by reflection with a null argument; otherwise it
        // is reached by raising the class_globals event.
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            this.getClass().getMethod("_class_globals", osm_karte.class).invoke(this, new Object[] {null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
            return _b4xpage_created((B4XViewWrapper) args[0]);
        }
        return BA.SubDelegator.SubNotFound;
    }

    public Common __c = null;
    public B4XViewWrapper _root = null;
    public B4XViewWrapper.XUI _fxui = null;
    public JFX _fx = null;
    public Form _form = null;
    public cvmap _fcvmap = null;
    public comaputilities._tmap _fmap = null;
    public b4xdialog _fdlg = null;
    public preferencesdialog _fprefdlg = null;
    /**
     * Set after _zeichne_karte_line or a double-click zoom. _loesche_karte rebuilds the map only
     * while this is true, then clears it again.
     */
    public boolean _varwaszumloeschen = false;
    /**
     * The center most recently given to the map: the default point at creation, a double-click
     * position, or the midpoint of a drawn line.
     */
    public comaputilities._tmaplatlng _varcentervalue = null;
    /**
     * Meters per pixel, indexed by zoom level 0 to 19. It is allocated in _class_globals, filled
     * in _b4xpage_created and read by _getzoomlevel_dist.
     */
    public double[] _varzoomlevel = null;
    /**
     * Timer for the 500 ms double-click window used by _fcvmap_mapclicked.
     */
    public Timer _kartetimerdouble = null;
    /**
     * True while the double-click window is open; _kartetimerdouble_tick and a detected double
     * click both set it back to false.
     */
    public boolean _kartetimerrun = false;
    /**
     * Latitude of the first click in the current window; the second click is compared with it.
     */
    public double _kartetemplat = 0;
    public double _kartetemplon = 0;
    public cssutils _cssutils = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public servicemodul _servicemodul = null;
    public dbutils _dbutils = null;
    public service_zusatz_info _service_zusatz_info = null;
    public starter _starter = null;
    public dxcc_modul _dxcc_modul = null;
    public comaputilities _comaputilities = null;
    public eqsl_upload _eqsl_upload = null;
    public get_gma_refs _get_gma_refs = null;
    public gpx_modul _gpx_modul = null;
    public gpx_service _gpx_service = null;
    public karte _karte = null;
    public loc_service _loc_service = null;
    public logcheck _logcheck = null;
    public merge_service _merge_service = null;
    public setup _setup = null;
    public b4xcollections _b4xcollections = null;
    public b4xpages _b4xpages = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Runs the close-request sub at once. It has no wait, so it finishes within this call, and the
     * returned wrapper lets the caller Wait For its result, which is True.
     */
    public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception {
        ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
        rsub.resume(ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * The case 0 branch sets state to -1 first, logs the page id, saves the form state under that
     * id and completes with true. The -1 branch completes with null and is reached only on a
     * further resume.
     */
    public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
        public ResumableSub_B4XPage_CloseRequest(osm_karte parent) {
            this.parent = parent;
        }

        osm_karte parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = -1;
                        Common.LogImpl("820578305", "Page: " + b4xpages._getpageid(parent) + " CloseRequest", 0);
                        starter._formtomap_save(b4xpages._getnativeparent(parent), b4xpages._getpageid(parent));
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Builds the page once per page instance. It loads the layout, sets the title and icon, routes
     * scroll events to _scroll_event, fills the zoom table, prepares both dialogs and creates the
     * initial _fmap. The view receives this map later, in _fcvmap_ready.
     */
    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        JavaObject _pane_java = null;
        Object _handler = null;
        List _marker = null;
        Common.LogImpl("819464193", "OSM Page Create...", 0);
        _root = _root1;
        _root.LoadLayout("OSMKarte", ba);
        b4xpages._settitle(this, "Karte, Kartendaten von OpenStreetMaps");
        Common.LogImpl("819464201", "Init OSM #2", 0);
        // The native Form behind the page; _getzoomlevel_dist later reads its width and height.
        _form = b4xpages._getnativeparent(this);
        _form.setIcon(JFX.LoadImage(File.getDirAssets(), "logo.png").getObject());
        _form.setTitle("Karte, Kartendaten von OpenStreetMaps");
        // mouse wheel on the root pane changes the zoom level (see _scroll_event)
        _pane_java = AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _form.getRootPane().getObject());
        // CreateEventFromUI wraps a javafx EventHandler whose events arrive at _scroll_event under
        // the event name "scroll". It is attached to the form's root pane, so wheel movement
        // anywhere in the window zooms the map.
        _handler = _pane_java.CreateEventFromUI(ba, "javafx.event.EventHandler", "scroll", Common.Null);
        _pane_java.RunMethod("setOnScroll", new Object[] {_handler});
        Common.LogImpl("819464217", "Init OSM #3", 0);
        // meters per pixel for each zoom level
        _varzoomlevel[0] = 156412.0;
        // Each entry is half of the one before (156412 → 78206 → 39103 …), so the table strictly
        // decreases with the index. _getzoomlevel_dist depends on that order.
        _varzoomlevel[1] = 78206.0;
        _varzoomlevel[2] = 39103.0;
        _varzoomlevel[3] = 19551.0;
        _varzoomlevel[4] = 9776.0;
        _varzoomlevel[5] = 4888.0;
        _varzoomlevel[6] = 2444.0;
        _varzoomlevel[7] = 1222.0;
        _varzoomlevel[8] = 610.984;
        _varzoomlevel[9] = 305.492;
        _varzoomlevel[10] = 152.746;
        _varzoomlevel[11] = 76.373;
        _varzoomlevel[12] = 38.187;
        _varzoomlevel[13] = 19.093;
        _varzoomlevel[14] = 9.547;
        _varzoomlevel[15] = 4.773;
        _varzoomlevel[16] = 2.387;
        _varzoomlevel[17] = 1.193;
        _varzoomlevel[18] = 0.596;
        _varzoomlevel[19] = 0.298;
        // One preferences dialog of 500 by 500 is shared by the center-click and menu subs; each
        // clears it and reloads its own JSON before showing it.
        _fprefdlg._initialize(ba, _root, "Map", 500, 500);
        _fdlg._initialize(ba, _root);
        _marker = new List();
        _marker.Initialize();
        // The default center. _loesche_karte rebuilds at the same point but uses zoom 9 instead of
        // the 8 used here.
        _varcentervalue = comaputilities._initlatlng(51.0, 13.0);
        // The initial map state has zoom 8, an empty marker list and a GPS position at 0/0 with 0.
        // The same argument pattern is repeated in _loesche_karte and _zeichne_karte_line.
        _fmap = comaputilities._initmap(_varcentervalue, 8, 0.0, false, true, false, false, false, false, true, true,
                false, true, _marker, true, false, comaputilities._initgps(comaputilities._initlatlng(0.0, 0.0), 0));
        // fShowCompass is forced to false here and again after each _setmap, so the compass stays
        // hidden whatever the map was built with.
        _fmap.fShowCompass = false;
        Common.LogImpl("819464257", "Init OSM #4", 0);
        // Each flag is stored as a number in the OSM key store and turned into a boolean by
        // _bintobool. All default to 0 except fShowZoom, which defaults to 1. These are the keys
        // the menu dialog saves.
        _fmap.fShowGrid = servicemodul._bintobool((int) BA.ObjectToNumber(main._setuppage._kvs._osm_key.GetDefault("ShowGrid", 0)));
        _fmap.fShowCenter = servicemodul._bintobool((int) BA.ObjectToNumber(main._setuppage._kvs._osm_key.GetDefault("ShowCenter", 0)));
        _fmap.fShowCenterLatLng = servicemodul._bintobool((int) BA.ObjectToNumber(main._setuppage._kvs._osm_key.GetDefault("fShowCenterLatLng", 0)));
        _fmap.fShowZoom = servicemodul._bintobool((int) BA.ObjectToNumber(main._setuppage._kvs._osm_key.GetDefault("fShowZoom", 1)));
        _fmap.fShowScale = servicemodul._bintobool((int) BA.ObjectToNumber(main._setuppage._kvs._osm_key.GetDefault("fShowScale", 0)));
        // The offline mode defaults to 4 and is applied directly to the view, not to _fmap; the
        // menu sub later reads it back from the view to preselect an option.
        _fcvmap._setofflinemode_multi((byte) BA.ObjectToNumber(main._setuppage._kvs._osm_key.GetDefault("OfflineMode_Multi", 4)));
        Common.LogImpl("819464266", "fin #4", 0);
        Common.LogImpl("819464268", "......finisch", 0);
        return "";
    }

    /**
     * Saves the form state under the page id each time the page disappears, just as close and
     * resize do.
     */
    public String _b4xpage_disappear() throws Exception {
        Common.LogImpl("820512769", "Page: " + b4xpages._getpageid(this) + " Disappear", 0);
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    /**
     * Saves the form state on every resize; the new width and height are only logged.
     */
    public String _b4xpage_resize(int _width, int _height) throws Exception {
        Common.LogImpl("820643841", "=> Resize OSM Karte: " + BA.NumberToString(_width) + ", " + BA.NumberToString(_height), 0);
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    /**
     * Replaces every object field with a new instance and resets the flags and the temporary click
     * position. Because it also allocates the 20-element zoom table, it must run before
     * _b4xpage_created.
     */
    public String _class_globals() throws Exception {
        _root = new B4XViewWrapper();
        _fxui = new B4XViewWrapper.XUI();
        _fx = new JFX();
        _form = new Form();
        // map view
        _fcvmap = new cvmap();
        _fmap = new comaputilities._tmap();
        _fdlg = new b4xdialog();
        _fprefdlg = new preferencesdialog();
        _varwaszumloeschen = false;
        _varcentervalue = new comaputilities._tmaplatlng();
        // 20 slots matching zoom levels 0 to 19, the range used by the fill in _b4xpage_created,
        // the loop limit in _getzoomlevel_dist and the cap in _fcvmap_mapclicked.
        _varzoomlevel = new double[20];
        _kartetimerdouble = new Timer();
        _kartetimerrun = false;
        _kartetemplat = 0;
        _kartetemplon = 0;
        return "";
    }

    public String _fcvmap_centerlatlngchanged(comaputilities._tmaplatlng _alatlng) throws Exception {
        return "";
    }

    /**
     * Starts the center-click dialog sub. The call returns as soon as the sub reaches its WaitFor,
     * before the user answers.
     */
    public void _fcvmap_centerlatlngclicked(comaputilities._tmaplatlng _alatlng) throws Exception {
        ResumableSub_fcvMap_CenterlatlngClicked rsub = new ResumableSub_fcvMap_CenterlatlngClicked(this, _alatlng);
        rsub.resume(ba, null);
    }

    /**
     * Shows a dialog prefilled with the clicked lat and lng and waits for it to complete. When the
     * result is positive, it recenters the map on the values read back from the same map and
     * redraws.
     */
    public static class ResumableSub_fcvMap_CenterlatlngClicked extends BA.ResumableSub {
        public ResumableSub_fcvMap_CenterlatlngClicked(osm_karte parent, comaputilities._tmaplatlng _alatlng) {
            this.parent = parent;
            this._alatlng = _alatlng;
        }

        osm_karte parent;
        comaputilities._tmaplatlng _alatlng;
        Map _d = null;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        parent._fprefdlg._clear();
                        parent._fprefdlg._loadfromjson(File.ReadString(File.getDirAssets(), "latlng.json"));
                        parent._fprefdlg._settitle("goto Lat/Lng");
                        // The keys lat and lng are written here and read back from _d in the
                        // positive branch, so the edited values come from this same map.
                        _d = Common.createMap(new Object[] {"lat", _alatlng.fLat, "lng", _alatlng.fLng});
                        // Registers this sub for the dialog's "complete" event and leaves resume.
                        // The next resume starts in state 5 with the dialog result in result[0].
                        Common.WaitFor("complete", ba, this, parent._fprefdlg._showdialog(_d, "OK", "CANCEL"));
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        // Any response other than positive, such as CANCEL, goes straight to state
                        // 4 and ends without changing the map.
                        if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // ObjectToNumber turns the dialog values into doubles. For example,
                        // entering 50.5 and 12.25 moves the center to 50.5/12.25 before redrawing.
                        parent._fcvmap._setcenterlatlng(comaputilities._initlatlng(BA.ObjectToNumber(_d.Get("lat")),
                                BA.ObjectToNumber(_d.Get("lng"))));
                        Common.LogImpl("820250632", "Draw #4", 0);
                        parent._fcvmap._draw();
                        continue;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    public void _complete(int _result) throws Exception {
    }

    /**
     * Any click on the compass resets its direction to 0.0, whatever _direction was.
     */
    public String _fcvmap_compassclicked(double _direction) throws Exception {
        _fcvmap._setcompassdirection(0.0);
        return "";
    }

    public String _fcvmap_compassdirectionchanged(double _direction) throws Exception {
        return "";
    }

    /**
     * Detects a double click with a timer: the first click opens a 500 ms window, and a second
     * click during that window near the first position zooms in by one level around the second
     * point.
     */
    public String _fcvmap_mapclicked(comaputilities._tmaplatlng _alatlng) throws Exception {
        Common.LogImpl("820381697", "Map Click..\n" + Common.SmartStringFormatter("", _alatlng.fLat) + "\n"
                + Common.SmartStringFormatter("", _alatlng.fLng) + "\n"
                + Common.SmartStringFormatter("", _kartetimerrun) + "\n", 0);
        // a second click while the timer is running counts as a double click
        if (!_kartetimerrun) {
            _kartetemplat = _alatlng.fLat;
            _kartetemplon = _alatlng.fLng;
            // The timer is reinitialized on every first click, with _kartetimerdouble_tick as its
            // tick handler. That tick ends the window.
            _kartetimerdouble.Initialize(ba, "KarteTimerDouble", 500L);
            _kartetimerdouble.setEnabled(true);
            _kartetimerrun = true;
        } else {
            Common.LogImpl("820381710", "Timer o.k..... \n"
                    + Common.SmartStringFormatter("", Common.Abs(_kartetemplat - _alatlng.fLat)) + "\n"
                    + Common.SmartStringFormatter("", Common.Abs(_kartetemplon - _alatlng.fLng)) + "", 0);
            // Both differences must be below 5.0. A first click at 51.0/13.0 and a second at
            // 51.2/13.1 give 0.2 and 0.1, which counts as a double click. A second click at
            // 57.0/13.0 gives 6.0, so nothing happens, the stored first position stays and the
            // timer keeps running until its tick.
            if (Common.Abs(_kartetemplat - _alatlng.fLat) < 5.0 && Common.Abs(_kartetemplon - _alatlng.fLng) < 5.0) {
                Common.LogImpl("820381715", "Doppelklick", 0);
                _kartetimerrun = false;
                _kartetimerdouble.setEnabled(false);
                _varcentervalue = comaputilities._initlatlng(_alatlng.fLat, _alatlng.fLng);
                _fmap.fShowCompass = false;
                // Zooms in by one but never past 19, the last table index. At 18 the result is 19;
                // at 19, Min(20, 19) keeps it at 19.
                _fcvmap._setzoomlevel((int) Common.Min(_fcvmap._getzoomlevel() + 1, 19));
                _fcvmap._setcenterlatlng(_varcentervalue);
                // Marks the map as changed so that a later _loesche_karte call resets it to the
                // default.
                _varwaszumloeschen = true;
                Common.LogImpl("820381729", "Draw #6", 0);
                _fcvmap._draw();
            }
        }
        return "";
    }

    /**
     * Starts the settings-menu sub; this call returns at the sub's WaitFor, before the dialog is
     * answered.
     */
    public void _fcvmap_menuclicked() throws Exception {
        ResumableSub_fcvMap_MenuClicked rsub = new ResumableSub_fcvMap_MenuClicked(this);
        rsub.resume(ba, null);
    }

    /**
     * First scans menu_neu.json for the OnlineOffline item and picks the option text that matches
     * the current offline mode. Then it shows the settings dialog from the same file. On OK it
     * applies each setting to the view, saves them under the OSM section and, if asked, empties
     * the offline store.
     */
    public static class ResumableSub_fcvMap_MenuClicked extends BA.ResumableSub {
        public ResumableSub_fcvMap_MenuClicked(osm_karte parent) {
            this.parent = parent;
        }

        osm_karte parent;
        byte _tmpofflinemode = 0;
        String _tmpofflinemode_string = "";
        JSONParser _parser = null;
        Map _jroot = null;
        List _items = null;
        Map _colitems = null;
        String _key = "";
        List _options = null;
        String _coloptions = "";
        Map _d = null;
        int _result = 0;
        String _s = "";
        byte _b = 0;
        Map _m = null;
        BA.IterableList group12;
        int index12;
        int groupLen12;
        BA.IterableList group36;
        int index36;
        int groupLen36;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // The current mode is read before the scan so that each option text can be
                        // compared with it.
                        _tmpofflinemode = parent._fcvmap._getofflinemode_multi();
                        _tmpofflinemode_string = "";
                        _parser = new JSONParser();
                        // menu_neu.json is parsed here only to find the options; it is read again
                        // in state 16 to build the dialog itself.
                        _parser.Initialize(File.ReadString(File.getDirAssets(), "menu_neu.json"));
                        _jroot = _parser.NextObject();
                        _items = AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _jroot.Get("Items"));
                        continue;
                    case 1:
                        state = 16;
                        _colitems = new Map();
                        group12 = _items;
                        index12 = 0;
                        groupLen12 = group12.getSize();
                        state = 25;
                        continue;
                    case 3:
                        state = 4;
                        _key = BA.ObjectToString(_colitems.Get("key"));
                        continue;
                    case 4:
                        state = 15;
                        // Only the item whose key is OnlineOffline is scanned. Other items pass
                        // through state 15 to the next index.
                        if (_key.equals("OnlineOffline")) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        // The options of that item are plain strings; states 27 and 28 loop over
                        // them with index36.
                        _options = AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _colitems.Get("options"));
                        continue;
                    case 7:
                        state = 14;
                        group36 = _options;
                        index36 = 0;
                        groupLen36 = group36.getSize();
                        state = 27;
                        continue;
                    case 9:
                        state = 10;
                        continue;
                    case 10:
                        state = 13;
                        // the option whose text starts with the current mode number is preselected
                        if (_coloptions.startsWith(BA.NumberToString(_tmpofflinemode))) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        state = 13;
                        // The loop never breaks, so if several options match, the last one wins.
                        // If none matches, the preselection stays as "". Mode 4, for example, is
                        // compared with the prefix "4".
                        _tmpofflinemode_string = _coloptions;
                        continue;
                    case 13:
                        state = 28;
                        Common.LogImpl("820054034", "ColOptions:" + _coloptions, 0);
                        continue;
                    case 14:
                        state = 15;
                        continue;
                    case 15:
                        state = 26;
                        continue;
                    case 16:
                        state = 17;
                        parent._fprefdlg._clear();
                        parent._fprefdlg._loadfromjson(File.ReadString(File.getDirAssets(), "menu_neu.json"));
                        parent._fprefdlg._settitle("Settings");
                        // Prefills the dialog from the view's current getters. OnlineOffline gets
                        // the matched option text, ClearOffline always starts false and T_Server
                        // comes from main._ftilteserver.
                        _d = Common.createMap(new Object[] {
                                "offlineMode", parent._fcvmap._getofflinemode(),
                                "showGrid", parent._fcvmap._getshowgrid(),
                                "showCenter", parent._fcvmap._getshowcenter(),
                                "showCenterLatLng", parent._fcvmap._getshowcenterlatlng(),
                                "showZoom", parent._fcvmap._getshowzoom(),
                                "showScale", parent._fcvmap._getshowscale(),
                                "OnlineOffline", _tmpofflinemode_string,
                                "ClearOffline", false,
                                "T_Server", main._ftilteserver});
                        // Waits for the dialog. The resume comes back in state 29, which stores
                        // the result and moves on to the check in state 17.
                        Common.WaitFor("complete", ba, this, parent._fprefdlg._showdialog(_d, "OK", "CANCEL"));
                        state = 29;
                        return;
                    case 17:
                        state = 24;
                        if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                            state = 19;
                        }
                        continue;
                    case 19:
                        state = 20;
                        // The booleans edited in _d are written back to the view one by one.
                        parent._fcvmap._setofflinemode(BA.ObjectToBoolean(_d.Get("offlineMode")));
                        parent._fcvmap._setshowgrid(BA.ObjectToBoolean(_d.Get("showGrid")));
                        parent._fcvmap._setshowcenter(BA.ObjectToBoolean(_d.Get("showCenter")));
                        parent._fcvmap._setshowcenterlatlng(BA.ObjectToBoolean(_d.Get("showCenterLatLng")));
                        parent._fcvmap._setshowzoom(BA.ObjectToBoolean(_d.Get("showZoom")));
                        parent._fcvmap._setshowscale(BA.ObjectToBoolean(_d.Get("showScale")));
                        // The chosen tile server is written back to the shared field in main.
                        main._ftilteserver = BA.ObjectToString(_d.Get("T_Server"));
                        _s = BA.ObjectToString(_d.GetDefault("OnlineOffline", ""));
                        // the first character of the chosen option is the offline mode number
                        _b = (byte) Double.parseDouble(_s.substring(0, 1));
                        // An option text beginning with "4" gives the substring "4", which parses
                        // to 4.0 and becomes byte 4. The same byte is saved under
                        // OfflineMode_Multi and restored in _b4xpage_created.
                        parent._fcvmap._setofflinemode_multi(_b);
                        Common.LogImpl("820054067", "Show Center: " + BA.ObjectToString(parent._fcvmap._getshowcenter()), 0);
                        // Only ShowCenter is copied into _fmap; the other display flags are kept
                        // on the view alone.
                        parent._fmap.fShowCenter = parent._fcvmap._getshowcenter();
                        // These keys are the ones read with GetDefault in _b4xpage_created,
                        // _fcvmap_ready and _loesche_karte.
                        _m = new Map();
                        _m.Initialize();
                        _m.Put("ShowGrid", parent._fcvmap._getshowgrid());
                        _m.Put("ShowCenter", parent._fcvmap._getshowcenter());
                        _m.Put("fShowCenterLatLng", parent._fcvmap._getshowcenterlatlng());
                        _m.Put("fShowZoom", parent._fcvmap._getshowzoom());
                        _m.Put("fShowScale", parent._fcvmap._getshowscale());
                        _m.Put("OfflineMode_Multi", _b);
                        // Saves the collected settings under the section name OSM.
                        main._setuppage._kvs._savesetupmap("OSM", _m);
                        continue;
                    case 20:
                        state = 23;
                        // Emptying the offline store happens only after the settings have been
                        // applied and saved, and only when ClearOffline was ticked.
                        if (BA.ObjectToBoolean(_d.GetDefault("ClearOffline", false))) {
                            state = 22;
                        }
                        continue;
                    case 22:
                        state = 23;
                        parent._fcvmap._emptydb();
                        continue;
                    case 23:
                        state = 24;
                        continue;
                    case 24:
                        state = -1;
                        continue;
                    // The outer loop head over the Items list; once index12 reaches the size,
                    // control goes to state 16 and the dialog is shown.
                    case 25:
                        state = 16;
                        if (index12 < groupLen12) {
                            state = 3;
                            _colitems = AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group12.Get(index12));
                        }
                        continue;
                    case 26:
                        state = 25;
                        index12++;
                        continue;
                    // The inner loop head over the options; once they are exhausted, control
                    // returns through states 14 and 15 to the next item.
                    case 27:
                        state = 14;
                        if (index36 < groupLen36) {
                            state = 9;
                            _coloptions = BA.ObjectToString(group36.Get(index36));
                        }
                        continue;
                    case 28:
                        state = 27;
                        index36++;
                        continue;
                    case 29:
                        state = 17;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Hands the current _fmap to the view once it reports ready. It then hides the compass,
     * reapplies ShowCenter from the key store and draws.
     */
    public String _fcvmap_ready() throws Exception {
        _fcvmap._setmap(_fmap);
        _fmap.fShowCompass = false;
        _fcvmap._setshowcenter(servicemodul._bintobool((int) BA.ObjectToNumber(main._setuppage._kvs._osm_key.GetDefault("ShowCenter", 0))));
        Common.LogImpl("819791882", "Draw #3", 0);
        _fcvmap._draw();
        return "";
    }

    /**
     * Logs half of the factor as meters per 128 pixels; a factor of 305.0 logs 152.5.
     */
    public String _fcvmap_scaleclicked(double _afactor) throws Exception {
        Common.LogImpl("820185089", "128px = \t" + BA.NumberToString(_afactor / 2.0) + " meters", 0);
        return "";
    }

    /**
     * Joins the data of every clicked shape, each followed by a newline, and joins the types with
     * no separator. The switch matches only the text "line" or "image", so one shape shows a
     * message box; a line and an image together give "lineimage", which matches neither, and no
     * box appears.
     */
    public String _fcvmap_shapesclicked(comaputilities._tmaplatlng _alatlng, List _ashapes) throws Exception {
        String _shape_list = "";
        String _shape_type = "";
        BA.IterableList group3;
        int index3;
        int groupLen3;
        group3 = _ashapes;
        index3 = 0;
        groupLen3 = group3.getSize();
        while (index3 < groupLen3) {
            Object _lshape = group3.Get(index3);
            // CallSubNew calls getShape_Data on each shape object; the result is formatted to text
            // before it is added.
            _shape_list = _shape_list + "" + Common.SmartStringFormatter("", Common.CallSubNew(ba, _lshape, "getShape_Data")) + ""
                    + Common.SmartStringFormatter("", "\n") + "";
            _shape_type = _shape_type + BA.ObjectToString(Common.CallSubNew(ba, _lshape, "getShape_Type"));
            index3++;
        }
        Common.LogImpl("820316171", "-+-+-+-+-+-+-+-+-", 0);
        Common.LogImpl("820316172", _shape_list, 0);
        Common.LogImpl("820316173", _shape_type, 0);
        Common.LogImpl("820316174", "-+-+-+-+-+-+-+-+-", 0);
        switch (BA.switchObjectToInt(_shape_type, "line", "image")) {
            case 0: {
                B4XViewWrapper.XUI.MsgboxAsync(ba, _shape_list, "Info");
                break;
            }
            case 1: {
                B4XViewWrapper.XUI.MsgboxAsync(ba, _shape_list, "Berg");
                break;
            }
        }
        return "";
    }

    public String _fcvmap_zoomlevelchanged(int _azoomlevel) throws Exception {
        return "";
    }

    /**
     * Picks the highest zoom level at which the distance, given in km, fits both the height and
     * the width of the form. Example: 100 km in an 800 × 1000 form needs 125 and 100 m/px. Level
     * 10 (152.746) exceeds both, level 11 (76.373) exceeds neither, so the result is 10. A
     * distance of 0 gives 19; a need above 156412 leaves 0.
     */
    public byte _getzoomlevel_dist(double _entfernung, int _di) throws Exception {
        int _i = 0;
        double _h = 0;
        double _b = 0;
        byte _res_h = 0;
        byte _res_b = 0;
        Common.LogImpl("819726337", "getZoomLevel", -16776961);
        // meters per pixel needed to show the distance in the window height and width
        _h = _entfernung * 1000 / _form.getHeight();
        _b = _entfernung * 1000 / _form.getWidth();
        {
            final int step9 = 1;
            final int limit9 = 19;
            _i = 0;
            // All 20 levels are checked with no break, so each later level whose value still
            // exceeds the need overwrites the earlier result. Because the table decreases, the
            // result is the last fitting index.
            for (; _i <= limit9; _i = _i + step9) {
                if (_h < _varzoomlevel[_i]) {
                    _res_h = (byte) _i;
                }
                if (_b < _varzoomlevel[_i]) {
                    _res_b = (byte) _i;
                }
            }
        }
        // The smaller of the two levels, so the distance fits in whichever dimension is more
        // limiting.
        return (byte) Common.Min(_res_h, _res_b);
    }

    /**
     * Must be called before the page is created, because it runs _class_globals, which allocates
     * the table and the objects that _b4xpage_created uses. Returns this instance.
     */
    public Object _initialize(BA _ba) throws Exception {
        innerInitialize(_ba);
        Common.LogImpl("819398657", "Init OSM #1", 0);
        return this;
    }

    /**
     * Ends the double-click window after 500 ms and stops the timer, so the next map click counts
     * as a first click again.
     */
    public String _kartetimerdouble_tick() throws Exception {
        Common.LogImpl("820447233", "KarteTimerDouble_Tick", 0);
        _kartetimerrun = false;
        _kartetimerdouble.setEnabled(false);
        return "";
    }

    /**
     * Rebuilds the map with no markers at the default center and zoom 9, reapplies ShowCenter and
     * redraws, then clears the flag. While the flag is false the call does nothing, so calling it
     * twice resets only once.
     */
    public String _loesche_karte() throws Exception {
        List _marker = null;
        comaputilities._tmaplatlng _center_neu = null;
        if (_varwaszumloeschen) {
            Common.LogImpl("819660802", "Lösche Karte", 0);
            _marker = new List();
            _marker.Initialize();
            _fmap.Initialize();
            _center_neu = comaputilities._initlatlng(51.0, 13.0);
            _fmap = comaputilities._initmap(_center_neu, 9, 0.0, false, true, false, false, false, false, true, true,
                    false, true, _marker, true, false, comaputilities._initgps(comaputilities._initlatlng(0.0, 0.0), 0));
            _fcvmap._setmap(_fmap);
            _fcvmap._setshowcenter(servicemodul._bintobool((int) BA.ObjectToNumber(main._setuppage._kvs._osm_key.GetDefault("ShowCenter", 0))));
            _fmap.fShowCompass = false;
            Common.LogImpl("819660817", "Draw #2", 0);
            _fcvmap._draw();
            _varwaszumloeschen = false;
        }
        return "";
    }

    /**
     * Changes the zoom by one step for each scroll event: a negative deltaY zooms out and anything
     * else, including 0, zooms in. Each change redraws at once.
     */
    public Object _scroll_event(String _eventname, Object[] _args) throws Exception {
        JavaObject _event = null;
        _event = AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _args[0]);
        Common.LogImpl("819529730", "Scroll Event: "
                + Common.SmartStringFormatter("", _event.RunMethod("getDeltaY", (Object[]) Common.Null)) + "", 0);
        if (BA.ObjectToNumber(_event.RunMethod("getDeltaY", (Object[]) Common.Null)) < 0.0) {
            _fcvmap._setzoomlevel(_fcvmap._getzoomlevel() - 1);
            _fcvmap._draw();
        } else {
            _fcvmap._setzoomlevel(_fcvmap._getzoomlevel() + 1);
            _fcvmap._draw();
        }
        return Common.Null;
    }

    /**
     * Takes a map with LatVon, LonVon, LatZum and LonZum in degrees, plus optional NameVon,
     * NameZum, NameLine and Band. It computes the distance and a zoom level, builds a label and
     * pin from Statistik.db when possible, places a line and three pins, and centers the new map
     * on the midpoint. It sets _varwaszumloeschen so _loesche_karte can undo the result.
     */
    public String _zeichne_karte_line(Map _neue_line) throws Exception {
        double _radius = 0;
        double _winkel = 0;
        double _orte_dist = 0;
        double _d = 0;
        double _i = 0;
        byte _zoomlevel = 0;
        String _namezum = "";
        String _data = "";
        Map _statistikzum = null;
        Map _timestamp0 = null;
        Map _timestamp1 = null;
        int _min_count = 0;
        String _pin_default = "";
        StringBuilderWrapper _pin_neu = null;
        SQL _db = null;
        List _marker = null;
        comaputilities._tmaptilenumberoffset _vy = null;
        comaputilities._tmaptilenumberoffset _vx = null;
        comaputilities._tmaptilenumberoffset _zy = null;
        comaputilities._tmaptilenumberoffset _zx = null;
        Common.LogImpl("819595265", "Zeichne_Karte_Linie", 0);
        Common.LogImpl("819595266", BA.ObjectToString(_neue_line), 0);
        // great circle distance in km between both places
        _radius = 6378.137;
        // Spherical law of cosines: the angle is acos(sin φ1·sin φ2 + cos φ1·cos φ2·cos Δλ), in
        // radians. Two points on the equator 1 degree apart give about 0.017453 rad, which is
        // about 111.3 km.
        _winkel = Common.ACos(Common.SinD(BA.ObjectToNumber(_neue_line.Get("LatVon"))) * Common.SinD(BA.ObjectToNumber(_neue_line.Get("LatZum")))
                + Common.CosD(BA.ObjectToNumber(_neue_line.Get("LatVon"))) * Common.CosD(BA.ObjectToNumber(_neue_line.Get("LatZum")))
                * Common.CosD(BA.ObjectToNumber(_neue_line.Get("LonVon")) - BA.ObjectToNumber(_neue_line.Get("LonZum"))));
        // Distance in km, the central angle times the radius 6378.137.
        _orte_dist = _radius * _winkel;
        // direction from the start to the target
        if (Common.Sin(BA.ObjectToNumber(_neue_line.Get("LonZum")) - BA.ObjectToNumber(_neue_line.Get("LonVon"))) >= 0.0) {
            _d = Common.ACos((Common.SinD(BA.ObjectToNumber(_neue_line.Get("LatZum")))
                    - Common.SinD(BA.ObjectToNumber(_neue_line.Get("LatVon"))) * Common.Cos(_winkel))
                    / (Common.Sin(_winkel) * Common.CosD(BA.ObjectToNumber(_neue_line.Get("LatVon")))));
        } else {
            _d = 2.0 * Common.PI - Common.ACos((Common.SinD(BA.ObjectToNumber(_neue_line.Get("LatZum")))
                    - Common.SinD(BA.ObjectToNumber(_neue_line.Get("LatVon"))) * Common.Cos(_winkel))
                    / (Common.Sin(_winkel) * Common.CosD(BA.ObjectToNumber(_neue_line.Get("LatVon")))));
        }
        // Converts the direction from radians to degrees.
        _d = _d * (180.0 / Common.PI) * 10.0 / 10.0;
        // Reduces the direction to its offset within its 90-degree quarter: 135 becomes 45 and 300
        // becomes 30.
        if (_d <= 90) {
            Common.LogImpl("819595290", "<=90", 0);
            _i = _d;
        } else if (_d <= 180) {
            _i = _d - 90;
        } else if (_d <= 270) {
            _i = _d - 180;
        } else {
            _i = _d - 270;
        }
        // The offset is rounded to a whole number with NumberFormat, commas are removed and the
        // text is parsed to int; 44.6 becomes 45. The zoom comes from the distance alone.
        _zoomlevel = _getzoomlevel_dist(_orte_dist, (int) Double.parseDouble(Common.NumberFormat(_i, 1, 0).replace(",", "")));
        Common.LogImpl("819595307", "xxxxx", 0);
        Common.LogImpl("819595323", BA.ObjectToString(_neue_line.GetDefault("Band", "2m")), 0);
        Common.LogImpl("819595325", "XXXXXX", 0);
        // The pin used when Statistik.db is missing, when NameZum is absent (default "Ziel"), when
        // Band matches none of the four cases, or when the lookup fails before the pin is built.
        _pin_default = "pin_multi.png";
        _pin_neu = new StringBuilderWrapper();
        _pin_neu.Initialize();
        _namezum = BA.ObjectToString(_neue_line.GetDefault("NameZum", "Ziel"));
        try {
            // The statistics lookup runs only when the database file exists and a real NameZum was
            // given.
            if (File.Exists(starter._pfad_karten, "Statistik.db") && !_neue_line.GetDefault("NameZum", "Ziel").equals("Ziel")) {
                _db = new SQL();
                // The false argument opens the existing file without creating a new one.
                _db.InitializeSQLite(starter._pfad_karten, "Statistik.db", false);
                // Row 1 of TimeStamp supplies the date and time shown in the label; row 2 is only
                // logged.
                _timestamp0 = dbutils._executemap(_db, "SELECT * FROM TimeStamp WHERE ID = 1", (String[]) Common.Null);
                Common.LogImpl("819595338", BA.ObjectToString(_timestamp0), 0);
                _timestamp1 = dbutils._executemap(_db, "SELECT * FROM TimeStamp WHERE ID = 2", (String[]) Common.Null);
                Common.LogImpl("819595341", BA.ObjectToString(_timestamp1), 0);
                // NameZum is wrapped in % signs, so any Berg value containing the name matches;
                // the result comes back as a map of column to value.
                _statistikzum = dbutils._executemap(_db, "SELECT * FROM StatistikZum WHERE Berg LIKE ?",
                        new String[] {"%" + BA.ObjectToString(_neue_line.GetDefault("NameZum", "Ziel")) + "%"});
                Common.LogImpl("819595344", BA.ObjectToString(_statistikzum), 0);
                // Replaces the target label with the Berg name, the time stamp and a value and
                // call count for each of 2m, 70cm, 23cm and 13cm.
                _namezum = "" + Common.SmartStringFormatter("", _statistikzum.Get("berg")) + ", Statistikwerte von: "
                        + Common.SmartStringFormatter("", _timestamp0.Get("datum")) + ", "
                        + Common.SmartStringFormatter("", _timestamp0.Get("zeit")) + "\n2m  : "
                        + Common.SmartStringFormatter("", _statistikzum.Get("m2")) + ", "
                        + Common.SmartStringFormatter("", _statistikzum.Get("m2_calls")) + "  \n70cm: "
                        + Common.SmartStringFormatter("", _statistikzum.Get("cm70")) + ", "
                        + Common.SmartStringFormatter("", _statistikzum.Get("cm70_calls")) + "\n23cm: "
                        + Common.SmartStringFormatter("", _statistikzum.Get("cm23")) + ", "
                        + Common.SmartStringFormatter("", _statistikzum.Get("cm23_calls")) + "\n13cm: "
                        + Common.SmartStringFormatter("", _statistikzum.Get("cm13")) + ", "
                        + Common.SmartStringFormatter("", _statistikzum.Get("cm13_calls")) + "";
                // pin file name: one colour letter per band of the selected band pair
                _pin_neu.Append("pin_");
                // Band defaults to "2m". Both 2m and 70cm select bands 1 and 2, while 23cm and
                // 13cm select bands 3 and 4. Any other text leaves _min_count at 0, so the default
                // pin is kept.
                switch (BA.switchObjectToInt(_neue_line.GetDefault("Band", "2m"), "2m", "70cm", "23cm", "13cm")) {
                    case 0:
                    case 1: {
                        Common.LogImpl("819595356", "2/70", 0);
                        _min_count = 1;
                        break;
                    }
                    case 2:
                    case 3: {
                        Common.LogImpl("819595359", "23/13", 0);
                        _min_count = 3;
                        break;
                    }
                }
                if (_min_count > 0) {
                    // Two passes, one per band of the pair; the second pass adds "_" before its
                    // letter. With Band 2m, m2 "X" and cm70 "-", the name becomes pin_g_b.png.
                    for (int _band = _min_count; _band <= _min_count + 1; _band++) {
                        _data = "";
                        switch (_band) {
                            case 1:
                                _data = BA.ObjectToString(_statistikzum.Get("m2"));
                                break;
                            case 2: {
                                _pin_neu.Append("_");
                                _data = BA.ObjectToString(_statistikzum.Get("cm70"));
                                break;
                            }
                            case 3:
                                _data = BA.ObjectToString(_statistikzum.Get("cm23"));
                                break;
                            case 4: {
                                _pin_neu.Append("_");
                                _data = BA.ObjectToString(_statistikzum.Get("cm13"));
                                break;
                            }
                        }
                        // Maps each value to a letter: "-" gives b, "X" gives g, "5" gives r, and
                        // any other value gives y.
                        switch (BA.switchObjectToInt(_data, "-", "X", "5")) {
                            case 0: {
                                _pin_neu.Append("b");
                                break;
                            }
                            case 1: {
                                _pin_neu.Append("g");
                                break;
                            }
                            case 2: {
                                _pin_neu.Append("r");
                                break;
                            }
                            default: {
                                _pin_neu.Append("y");
                                break;
                            }
                        }
                    }
                    _pin_neu.Append(".png");
                    _pin_default = _pin_neu.ToString();
                }
            }
        } catch (Exception e76) {
            // Any failure in the database part is logged. Drawing then continues with whatever
            // label and pin were set before the failure.
            ba.setLastException(e76);
            Common.LogImpl("819595397", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        // The database is closed whether or not an error occurred; it stays null when the file
        // check skipped the lookup.
        if (_db != null && _db.IsInitialized()) {
            _db.Close();
        }
        _marker = new List();
        _marker.Initialize();
        _marker.Add(comaputilities._instanceshapeline(_fcvmap, comaputilities._initshapeline(
                comaputilities._initlatlng(BA.ObjectToNumber(_neue_line.Get("LatVon")), BA.ObjectToNumber(_neue_line.Get("LonVon"))),
                comaputilities._initlatlng(BA.ObjectToNumber(_neue_line.Get("LatZum")), BA.ObjectToNumber(_neue_line.Get("LonZum"))),
                B4XViewWrapper.XUI.Color_Red, Common.DipToCurrent(2), _neue_line.GetDefault("NameLine", ""))));
        _marker.Add(comaputilities._instanceshapeimage(_fcvmap, comaputilities._initshapeimage(
                comaputilities._initlatlng(BA.ObjectToNumber(_neue_line.Get("LatVon")), BA.ObjectToNumber(_neue_line.Get("LonVon"))),
                B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "pin-orange-dot.png", Common.DipToCurrent(30), Common.DipToCurrent(40), true),
                0.0, "PointX")));
        _marker.Add(comaputilities._instanceshapeimage(_fcvmap, comaputilities._initshapeimage(
                comaputilities._initlatlng(BA.ObjectToNumber(_neue_line.Get("LatVon")), BA.ObjectToNumber(_neue_line.Get("LonVon"))),
                B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "pin-pink-dot.png", Common.DipToCurrent(30), Common.DipToCurrent(40), true),
                0.0, _neue_line.GetDefault("NameVon", "Home"))));
        // The target pin uses the image name chosen above, which must exist in the assets folder,
        // and the text from NameZum or the statistics label.
        _marker.Add(comaputilities._instanceshapeimage(_fcvmap, comaputilities._initshapeimage(
                comaputilities._initlatlng(BA.ObjectToNumber(_neue_line.Get("LatZum")), BA.ObjectToNumber(_neue_line.Get("LonZum"))),
                B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), _pin_default, Common.DipToCurrent(30), Common.DipToCurrent(40), true),
                0.0, _namezum)));
        // Converts both points to tile numbers with offsets at the chosen zoom. Only the y offsets
        // are tested below; the x values are only logged.
        _fmap.Initialize();
        _vy = _fcvmap._lattotiley(BA.ObjectToNumber(_neue_line.Get("LatVon")), _zoomlevel);
        _vx = _fcvmap._lngtotilex(BA.ObjectToNumber(_neue_line.Get("LonVon")), _zoomlevel);
        _zy = _fcvmap._lattotiley(BA.ObjectToNumber(_neue_line.Get("LatZum")), _zoomlevel);
        _zx = _fcvmap._lngtotilex(BA.ObjectToNumber(_neue_line.Get("LonZum")), _zoomlevel);
        Common.LogImpl("819595417", "vY: " + Common.SmartStringFormatter("", _vy) + "\nvX: "
                + Common.SmartStringFormatter("", _vx) + "\nzY: "
                + Common.SmartStringFormatter("", _zy) + "\nzX: "
                + Common.SmartStringFormatter("", _zx) + "", 0);
        // zoom out one level if a point lies too close to the tile edge
        if (_vy.fOffset < 50.0 || _zy.fOffset < 50.0) {
            Common.LogImpl("819595423", "--->> Zoom -1 wegen Offset", 0);
            // Zooms out by just one step and does not test again. For example, zoom 10 with a
            // start-point y offset of 30 becomes 9, and the tiles are recomputed at 9 only for the
            // log.
            _zoomlevel--;
            _vy = _fcvmap._lattotiley(BA.ObjectToNumber(_neue_line.Get("LatVon")), _zoomlevel);
            _vx = _fcvmap._lngtotilex(BA.ObjectToNumber(_neue_line.Get("LonVon")), _zoomlevel);
            _zy = _fcvmap._lattotiley(BA.ObjectToNumber(_neue_line.Get("LatZum")), _zoomlevel);
            _zx = _fcvmap._lngtotilex(BA.ObjectToNumber(_neue_line.Get("LonZum")), _zoomlevel);
            Common.LogImpl("819595430", "vY: " + Common.SmartStringFormatter("", _vy) + "\nvX: "
                    + Common.SmartStringFormatter("", _vx) + "\nzY: "
                    + Common.SmartStringFormatter("", _zy) + "\nzX: "
                    + Common.SmartStringFormatter("", _zx) + "", 0);
        }
        // The center is the plain mean of the two coordinates: 51.0/13.0 and 52.0/14.0 give
        // 51.5/13.5.
        _varcentervalue = comaputilities._initlatlng(
                (BA.ObjectToNumber(_neue_line.Get("LatVon")) + BA.ObjectToNumber(_neue_line.Get("LatZum"))) / 2.0,
                (BA.ObjectToNumber(_neue_line.Get("LonVon")) + BA.ObjectToNumber(_neue_line.Get("LonZum"))) / 2.0);
        // The new map with these markers replaces _fmap and is handed to the view, with ShowCenter
        // reapplied from the key store.
        _fmap = comaputilities._initmap(_varcentervalue, _zoomlevel, 0.0, false, true, false, false, false, false, true, true,
                false, true, _marker, true, false, comaputilities._initgps(comaputilities._initlatlng(0.0, 0.0), 0));
        _fcvmap._setmap(_fmap);
        _fcvmap._setshowcenter(servicemodul._bintobool((int) BA.ObjectToNumber(main._setuppage._kvs._osm_key.GetDefault("ShowCenter", 0))));
        _fmap.fShowCompass = false;
        // Lets _loesche_karte later remove this line and its pins.
        _varwaszumloeschen = true;
        Common.LogImpl("819595453", "Draw #1", 0);
        _fcvmap._draw();
        return "";
    }
}
