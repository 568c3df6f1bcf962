// Stand-in for the XUI Views library: only a field type here.
package b4j.udxlog_win;

public class xuiviewsutils {
}
