// Stand-in for the DBUtils library: the SQL helpers.
package b4j.udxlog_win;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;

public class dbutils {
    public static Map _executemap(SQL _sql, String _query, String[] _args) {
        return null;
    }

    public static Map _executemap_nolog(SQL _sql, String _query, String[] _args) {
        return null;
    }
}
