// Stand-in for the cvMap library: the map view.
package b4j.udxlog_win;

public class cvmap {
    public String _draw() {
        return "";
    }

    public String _emptydb() {
        return "";
    }

    public boolean _getofflinemode() {
        return false;
    }

    public byte _getofflinemode_multi() {
        return 0;
    }

    public boolean _getshowcenter() {
        return false;
    }

    public boolean _getshowcenterlatlng() {
        return false;
    }

    public boolean _getshowgrid() {
        return false;
    }

    public boolean _getshowscale() {
        return false;
    }

    public boolean _getshowzoom() {
        return false;
    }

    public int _getzoomlevel() {
        return 0;
    }

    public comaputilities._tmaptilenumberoffset _lattotiley(double _lat, byte _zoom) {
        return null;
    }

    public comaputilities._tmaptilenumberoffset _lngtotilex(double _lng, byte _zoom) {
        return null;
    }

    public String _moveto(comaputilities._tmaplatlng _latlng, String _name) {
        return "";
    }

    public String _setcenterlatlng(comaputilities._tmaplatlng _latlng) {
        return "";
    }

    public String _setcompassdirection(double _direction) {
        return "";
    }

    public String _setmap(comaputilities._tmap _map) {
        return "";
    }

    public String _setofflinemode(boolean _value) {
        return "";
    }

    public String _setofflinemode_multi(byte _value) {
        return "";
    }

    public String _setshowcenter(boolean _value) {
        return "";
    }

    public String _setshowcenterlatlng(boolean _value) {
        return "";
    }

    public String _setshowgrid(boolean _value) {
        return "";
    }

    public String _setshowscale(boolean _value) {
        return "";
    }

    public String _setshowzoom(boolean _value) {
        return "";
    }

    public String _setzoomlevel(int _zoom) {
        return "";
    }
}
