// Stand-in for the HttpUtils2 library: only a field type here.
package b4j.udxlog_win;

public class httputils2service {
}
