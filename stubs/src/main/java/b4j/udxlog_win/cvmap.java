// Stand-in for the cvMap library: the map view, a plain Web-Mercator renderer without tiles.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

public class cvmap {
    private static final double TILE = 256;
    private BA ba;
    private String eventName;
    private Canvas canvas = new Canvas();
    private boolean ready;
    /** The map shown (centre fCenter, zoom fZoom, flags, shapes fShapes); the object given to _setmap. */
    public comaputilities._tmap _map;
    public boolean _offlinemode;
    public byte _offlinemode_multi;
    /** Offline store: keys "zoom/x/y" of the tiles drawn while the offline mode multi is 2 or 4 (storing). */
    public final Set<String> _offlinestore = new LinkedHashSet<String>();

    public String _initialize(BA _ba, Object _callback, String _eventname) {
        ba = _ba;
        eventName = _eventname;
        _map = new comaputilities._tmap();
        _map.Initialize();
        return "";
    }

    /** Puts the canvas in the base pane; Ready is raised once the view has a size. */
    public void _designercreateview(Object _base, LabelWrapper _lbl, Map _props) {
        Pane base = (Pane) _base;
        canvas.setManaged(false);
        canvas.widthProperty().bind(base.widthProperty());
        canvas.heightProperty().bind(base.heightProperty());
        base.getChildren().add(canvas);
        canvas.widthProperty().addListener((o, a, b) -> resized());
        canvas.heightProperty().addListener((o, a, b) -> resized());
        canvas.setOnMouseClicked(this::clicked);
    }

    private void resized() {
        if (!ready && canvas.getWidth() > 0 && canvas.getHeight() > 0) {
            ready = true;
            ba.raiseEventFromUI(this, eventName + "_ready");
        }
        _draw();
    }

    // ---- Web Mercator: world pixels at a zoom level ----

    private static double worldX(double lng, int zoom) {
        return (lng + 180) / 360 * TILE * Math.pow(2, zoom);
    }

    private static double worldY(double lat, int zoom) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * TILE * Math.pow(2, zoom);
    }

    private static comaputilities._tmaptilenumberoffset tile(double world) {
        comaputilities._tmaptilenumberoffset r = new comaputilities._tmaptilenumberoffset();
        r.fTileNumber = (int) Math.floor(world / TILE);
        r.fOffset = world - r.fTileNumber * TILE;
        return r;
    }

    public comaputilities._tmaptilenumberoffset _lattotiley(double _lat, byte _zoom) {
        return tile(worldY(_lat, _zoom));
    }

    public comaputilities._tmaptilenumberoffset _lngtotilex(double _lng, byte _zoom) {
        return tile(worldX(_lng, _zoom));
    }

    /** World pixels of the canvas' top left corner. */
    private double left() {
        return worldX(_map.fCenter.fLng, _map.fZoom) - canvas.getWidth() / 2;
    }

    private double top() {
        return worldY(_map.fCenter.fLat, _map.fZoom) - canvas.getHeight() / 2;
    }

    private comaputilities._tmaplatlng latLngAt(double x, double y) {
        double size = TILE * Math.pow(2, _map.fZoom);
        double wx = left() + x, wy = top() + y;
        return comaputilities._initlatlng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size)))),
                wx / size * 360 - 180);
    }

    private double metersPerPixel() {
        return 156543.03 * Math.cos(Math.toRadians(_map.fCenter.fLat)) / Math.pow(2, _map.fZoom);
    }

    // ---- map state ----

    public String _setmap(comaputilities._tmap _amap) {
        _map = _amap;
        _map.fZoom = Math.max(0, Math.min(19, _map.fZoom));
        return "";
    }

    public String _setcenterlatlng(comaputilities._tmaplatlng _latlng) {
        boolean changed = _latlng.fLat != _map.fCenter.fLat || _latlng.fLng != _map.fCenter.fLng;
        _map.fCenter = _latlng;
        if (changed) ba.raiseEvent(this, eventName + "_centerlatlngchanged", _latlng);
        return "";
    }

    public int _getzoomlevel() {
        return _map.fZoom;
    }

    public String _setzoomlevel(int _zoom) {
        int z = Math.max(0, Math.min(19, _zoom));
        if (z == _map.fZoom) return "";
        _map.fZoom = z;
        ba.raiseEvent(this, eventName + "_zoomlevelchanged", z);
        return "";
    }

    public String _setcompassdirection(double _direction) {
        if (_direction == _map.fCompassDirection) return "";
        _map.fCompassDirection = _direction;
        ba.raiseEvent(this, eventName + "_compassdirectionchanged", _direction);
        return "";
    }

    public boolean _getshowgrid() {
        return _map.fShowGrid;
    }

    public String _setshowgrid(boolean _value) {
        _map.fShowGrid = _value;
        return "";
    }

    public boolean _getshowcenter() {
        return _map.fShowCenter;
    }

    public String _setshowcenter(boolean _value) {
        _map.fShowCenter = _value;
        return "";
    }

    public boolean _getshowcenterlatlng() {
        return _map.fShowCenterLatLng;
    }

    public String _setshowcenterlatlng(boolean _value) {
        _map.fShowCenterLatLng = _value;
        return "";
    }

    public boolean _getshowzoom() {
        return _map.fShowZoom;
    }

    public String _setshowzoom(boolean _value) {
        _map.fShowZoom = _value;
        return "";
    }

    public boolean _getshowscale() {
        return _map.fShowScale;
    }

    public String _setshowscale(boolean _value) {
        _map.fShowScale = _value;
        return "";
    }

    public boolean _getofflinemode() {
        return _offlinemode;
    }

    public String _setofflinemode(boolean _value) {
        _offlinemode = _value;
        return "";
    }

    public byte _getofflinemode_multi() {
        return _offlinemode_multi;
    }

    public String _setofflinemode_multi(byte _value) {
        _offlinemode_multi = _value;
        return "";
    }

    public String _emptydb() {
        _offlinestore.clear();
        return "";
    }

    /** Moves the shape whose data text is _data (an image, or the start of a line) and redraws. */
    public String _moveto(comaputilities._tmaplatlng _latlng, String _data) {
        for (Object o : _map.fShapes.getObject()) {
            comaputilities.mapshape s = (comaputilities.mapshape) o;
            if (!s._getshape_data().equals(_data)) continue;
            if (s.image != null) s.image.fLatLng = _latlng;
            else s.line.fFrom = _latlng;
        }
        _draw();
        return "";
    }

    // ---- drawing ----

    private static Color color(int argb) {
        return Color.rgb((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, ((argb >>> 24) & 255) / 255.0);
    }

    public String _draw() {
        GraphicsContext g = canvas.getGraphicsContext2D();
        double w = canvas.getWidth(), h = canvas.getHeight(), left = left(), top = top();
        int z = _map.fZoom;
        g.setFill(Color.rgb(232, 238, 226));
        g.fillRect(0, 0, w, h);
        if (_offlinemode_multi == 2 || _offlinemode_multi == 4) {
            int max = (1 << z) - 1;
            for (int x = (int) Math.max(0, Math.floor(left / TILE)); x <= Math.min(max, Math.floor((left + w) / TILE)); x++)
                for (int y = (int) Math.max(0, Math.floor(top / TILE)); y <= Math.min(max, Math.floor((top + h) / TILE)); y++)
                    _offlinestore.add(z + "/" + x + "/" + y);
        }
        g.setLineWidth(1);
        if (_map.fShowGrid) {
            g.setStroke(Color.rgb(160, 170, 160));
            for (double x = Math.ceil(left / TILE) * TILE - left; x < w; x += TILE) g.strokeLine(x, 0, x, h);
            for (double y = Math.ceil(top / TILE) * TILE - top; y < h; y += TILE) g.strokeLine(0, y, w, y);
        }
        for (Object o : _map.fShapes.getObject()) {
            comaputilities.mapshape s = (comaputilities.mapshape) o;
            if (s.line != null) {
                g.setStroke(color(s.line.fColor));
                g.setLineWidth(s.line.fWidth);
                g.strokeLine(worldX(s.line.fFrom.fLng, z) - left, worldY(s.line.fFrom.fLat, z) - top,
                        worldX(s.line.fTo.fLng, z) - left, worldY(s.line.fTo.fLat, z) - top);
            } else {
                Image img = s.image.fImage.getObject();
                g.drawImage(img, worldX(s.image.fLatLng.fLng, z) - left - img.getWidth() / 2,
                        worldY(s.image.fLatLng.fLat, z) - top - img.getHeight());
            }
        }
        g.setLineWidth(1);
        g.setStroke(Color.BLACK);
        g.setFill(Color.BLACK);
        if (_map.fShowCenter) {
            g.strokeLine(w / 2 - 10, h / 2, w / 2 + 10, h / 2);
            g.strokeLine(w / 2, h / 2 - 10, w / 2, h / 2 + 10);
        }
        g.setTextAlign(TextAlignment.CENTER);
        if (_map.fShowCenterLatLng) {
            g.fillText(String.format(Locale.US, "%.5f, %.5f", _map.fCenter.fLat, _map.fCenter.fLng), w / 2, 24);
        }
        if (_map.fShowZoom) g.fillText("Zoom " + z, w - 45, 24);
        if (_map.fShowScale) {
            g.strokeLine(10, h - 15, 138, h - 15);
            g.strokeLine(10, h - 20, 10, h - 10);
            g.strokeLine(138, h - 20, 138, h - 10);
            g.fillText(Math.round(metersPerPixel() * 128) + " m", 74, h - 22);
        }
        if (_map.fShowCompass) {
            double d = Math.toRadians(_map.fCompassDirection);
            g.strokeOval(w - 48, 42, 36, 36);
            g.setStroke(Color.RED);
            g.strokeLine(w - 30, 60, w - 30 + 16 * Math.sin(d), 60 - 16 * Math.cos(d));
        }
        g.setFill(Color.rgb(60, 60, 60));
        for (int i = 0; i < 3; i++) g.fillRect(10, 12 + i * 8, 24, 4);
        return "";
    }

    // ---- clicks ----

    private void clicked(MouseEvent e) {
        double x = e.getX(), y = e.getY(), w = canvas.getWidth(), h = canvas.getHeight();
        if (x >= 8 && x <= 36 && y >= 8 && y <= 36) {
            ba.raiseEvent(this, eventName + "_menuclicked");
        } else if (_map.fShowCompass && Math.hypot(x - (w - 30), y - 60) <= 18) {
            ba.raiseEvent(this, eventName + "_compassclicked", _map.fCompassDirection);
        } else if (_map.fShowScale && x >= 10 && x <= 138 && y >= h - 34 && y <= h - 8) {
            ba.raiseEvent(this, eventName + "_scaleclicked", metersPerPixel() * TILE);
        } else if (_map.fShowCenterLatLng && Math.abs(x - w / 2) <= 90 && y >= 8 && y <= 30) {
            ba.raiseEvent(this, eventName + "_centerlatlngclicked", _map.fCenter);
        } else {
            comaputilities._tmaplatlng at = latLngAt(x, y);
            ba.raiseEvent(this, eventName + "_mapclicked", at);
            List hit = shapesAt(x, y);
            // The second click of a double click only counts for the page's double click timer.
            if (e.getClickCount() == 1 && hit.getSize() > 0) ba.raiseEvent(this, eventName + "_shapesclicked", at, hit);
        }
    }

    private List shapesAt(double x, double y) {
        List hit = new List();
        hit.Initialize();
        double left = left(), top = top();
        int z = _map.fZoom;
        for (Object o : _map.fShapes.getObject()) {
            comaputilities.mapshape s = (comaputilities.mapshape) o;
            if (s.line != null) {
                double x1 = worldX(s.line.fFrom.fLng, z) - left, y1 = worldY(s.line.fFrom.fLat, z) - top;
                double dx = worldX(s.line.fTo.fLng, z) - left - x1, dy = worldY(s.line.fTo.fLat, z) - top - y1;
                double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / (dx * dx + dy * dy)));
                if (Math.hypot(x - x1 - t * dx, y - y1 - t * dy) <= s.line.fWidth / 2.0 + 4) hit.Add(s);
            } else {
                Image img = s.image.fImage.getObject();
                double px = worldX(s.image.fLatLng.fLng, z) - left, py = worldY(s.image.fLatLng.fLat, z) - top;
                if (Math.abs(x - px) <= img.getWidth() / 2 && y <= py && y >= py - img.getHeight()) hit.Add(s);
            }
        }
        return hit;
    }
}
