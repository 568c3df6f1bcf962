// Stand-in for the DBUtils library: the first row of a query as a map.
package b4j.udxlog_win;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;

public class dbutils {
    /** The first row with lower-cased column names as keys; an uninitialized Map when there is no row. */
    public static Map _executemap(SQL _sql, String _query, String[] _args) throws Exception {
        Common.LogImpl("", "ExecuteMap: " + _query, 0);
        return _executemap_nolog(_sql, _query, _args);
    }

    public static Map _executemap_nolog(SQL _sql, String _query, String[] _args) throws Exception {
        Map m = new Map();
        SQL.ResultSetWrapper rs = _args == null ? _sql.ExecQuery(_query) : _sql.ExecQuery2(_query, Common.ArrayToList(_args));
        try {
            if (rs.NextRow()) {
                m.Initialize();
                for (int i = 0; i < rs.getColumnCount(); i++) m.Put(rs.GetColumnName(i).toLowerCase(), rs.GetString2(i));
            }
        } finally {
            rs.Close();
        }
        return m;
    }
}
