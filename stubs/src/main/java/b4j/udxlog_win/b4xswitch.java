// Stand-in for the XUI Views library: the switch.
package b4j.udxlog_win;

public class b4xswitch {
    public String _setvalue(boolean _value) {
        return "";
    }
}
