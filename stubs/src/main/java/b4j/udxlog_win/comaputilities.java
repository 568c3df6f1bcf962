// Stand-in for the cvMap library: the map utilities, their types and the shapes placed in a map.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;

public class comaputilities {
    public static class _tmaplatlng {
        public double fLat;
        public double fLng;
    }

    /** The map a cvmap shows; the view keeps this object, so later changes to it are seen. */
    public static class _tmap {
        public _tmaplatlng fCenter;
        public int fZoom;
        public double fCompassDirection;
        public boolean fShowGrid;
        public boolean fShowCompass;
        public boolean fShowCenter;
        public boolean fShowCenterLatLng;
        public boolean fShowScale;
        public boolean fShowZoom;
        /** The shape objects (_instanceshapeline / _instanceshapeimage). */
        public List fShapes;

        public void Initialize() {
            fCenter = new _tmaplatlng();
            fZoom = 0;
            fShapes = new List();
            fShapes.Initialize();
        }
    }

    /** A Web-Mercator tile number and the offset in pixels (0-256) within that tile. */
    public static class _tmaptilenumberoffset {
        public int fTileNumber;
        public double fOffset;

        @Override
        public String toString() {
            return "[fTileNumber=" + fTileNumber + ", fOffset=" + fOffset + "]";
        }
    }

    /** The GPS position is not shown by this stand-in. */
    public static class _tgps {
    }

    public static class _tshapeimage {
        public _tmaplatlng fLatLng;
        public B4XViewWrapper.B4XBitmapWrapper fImage;
        public Object fData;
    }

    public static class _tshapeline {
        public _tmaplatlng fFrom;
        public _tmaplatlng fTo;
        public int fColor;
        public int fWidth;
        public Object fData;
    }

    /** A shape in a map; answers the subs getShape_Data and getShape_Type when called by name. */
    public static class mapshape {
        public BA ba = new FxBA("b4j.udxlog_win", mapshape.class.getName(), this);
        public final _tshapeline line;
        public final _tshapeimage image;

        mapshape(_tshapeline line, _tshapeimage image) {
            this.line = line;
            this.image = image;
            ba.loadHtSubs(mapshape.class);
        }

        public String _getshape_data() {
            return BA.ObjectToString(line != null ? line.fData : image.fData);
        }

        public String _getshape_type() {
            return line != null ? "line" : "image";
        }
    }

    public static _tgps _initgps(_tmaplatlng _latlng, int _accuracy) {
        return new _tgps();
    }

    public static _tmaplatlng _initlatlng(double _lat, double _lng) {
        _tmaplatlng r = new _tmaplatlng();
        r.fLat = _lat;
        r.fLng = _lng;
        return r;
    }

    /** The flags 6 and 8 to 12 and _gps have no effect in this stand-in. */
    public static _tmap _initmap(_tmaplatlng _center, int _zoom, double _compassdirection, boolean _showgrid,
            boolean _showcompass, boolean _showcenter, boolean _showcenterlatlng, boolean _showscale,
            boolean _flag6, boolean _showzoom, boolean _flag8, boolean _flag9, boolean _flag10, List _shapes,
            boolean _flag11, boolean _flag12, _tgps _gps) {
        _tmap m = new _tmap();
        m.fCenter = _center;
        m.fZoom = _zoom;
        m.fCompassDirection = _compassdirection;
        m.fShowGrid = _showgrid;
        m.fShowCompass = _showcompass;
        m.fShowCenter = _showcenter;
        m.fShowCenterLatLng = _showcenterlatlng;
        m.fShowScale = _showscale;
        m.fShowZoom = _showzoom;
        m.fShapes = _shapes;
        return m;
    }

    /** The image is drawn with its bottom centre (the pin's tip) on the position; no rotation. */
    public static _tshapeimage _initshapeimage(_tmaplatlng _latlng, B4XViewWrapper.B4XBitmapWrapper _image,
            double _rotation, Object _data) {
        _tshapeimage s = new _tshapeimage();
        s.fLatLng = _latlng;
        s.fImage = _image;
        s.fData = _data;
        return s;
    }

    public static _tshapeline _initshapeline(_tmaplatlng _from, _tmaplatlng _to, int _color, int _width,
            Object _data) {
        _tshapeline s = new _tshapeline();
        s.fFrom = _from;
        s.fTo = _to;
        s.fColor = _color;
        s.fWidth = _width;
        s.fData = _data;
        return s;
    }

    public static Object _instanceshapeimage(cvmap _map, _tshapeimage _shape) {
        return new mapshape(null, _shape);
    }

    public static Object _instanceshapeline(cvmap _map, _tshapeline _shape) {
        return new mapshape(_shape, null);
    }
}
