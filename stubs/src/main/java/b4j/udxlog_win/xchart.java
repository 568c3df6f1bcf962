// Stand-in for the xChart library: the chart view.
package b4j.udxlog_win;

public class xchart {
    public String _addbarmultiplepoint(String _x, double[] _values) {
        return "";
    }

    public String _addline(String _name, int _color) {
        return "";
    }

    public String _cleardata() {
        return "";
    }

    public String _drawchart() {
        return "";
    }

    public String _setautomaticscale(boolean _value) {
        return "";
    }

    public String _setdifferentscales(boolean _value) {
        return "";
    }

    public String _setdrawxscale(boolean _value) {
        return "";
    }

    public String _setscalevalues(String _values) {
        return "";
    }

    public String _settitle(String _title) {
        return "";
    }

    public String _setvisible(boolean _value) {
        return "";
    }

    public String _setxaxisname(String _name) {
        return "";
    }

    public String _setyaxisname(String _name) {
        return "";
    }

    public String _setyaxisname2(String _name) {
        return "";
    }

    public String _setyscalenmaxvalue(int _axis, double _value) {
        return "";
    }

    public String _setyscalenminvalue(int _axis, double _value) {
        return "";
    }
}
