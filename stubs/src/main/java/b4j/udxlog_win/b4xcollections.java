// Stand-in for the B4XCollections library: only a field type here.
package b4j.udxlog_win;

public class b4xcollections {
}
