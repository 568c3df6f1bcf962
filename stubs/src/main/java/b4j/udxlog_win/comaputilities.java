// Stand-in for the cvMap library: the map utilities and their types.
package b4j.udxlog_win;

import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class comaputilities {
    public static class _tmaplatlng {
        public double fLat;
        public double fLng;
    }

    public static class _tmap {
        public boolean fShowCenter;
        public boolean fShowCenterLatLng;
        public boolean fShowCompass;
        public boolean fShowGrid;
        public boolean fShowScale;
        public boolean fShowZoom;

        public void Initialize() {
        }
    }

    public static class _tmaptilenumberoffset {
        public double fOffset;
    }

    public static class _tgps {
    }

    public static class _tshapeimage {
    }

    public static class _tshapeline {
    }

    public static _tgps _initgps(_tmaplatlng _latlng, int _accuracy) {
        return null;
    }

    public static _tmaplatlng _initlatlng(double _lat, double _lng) {
        return null;
    }

    public static _tmap _initmap(_tmaplatlng _center, int _zoom, double _compass, boolean _b1, boolean _b2,
            boolean _b3, boolean _b4, boolean _b5, boolean _b6, boolean _b7, boolean _b8, boolean _b9,
            boolean _b10, List _shapes, boolean _b11, boolean _b12, _tgps _gps) {
        return null;
    }

    public static _tshapeimage _initshapeimage(_tmaplatlng _latlng, B4XViewWrapper.B4XBitmapWrapper _image,
            double _size, Object _name) {
        return null;
    }

    public static _tshapeline _initshapeline(_tmaplatlng _from, _tmaplatlng _to, int _color, int _width,
            Object _name) {
        return null;
    }

    public static Object _instanceshapeimage(cvmap _map, _tshapeimage _shape) {
        return null;
    }

    public static Object _instanceshapeline(cvmap _map, _tshapeline _shape) {
        return null;
    }
}
