// Stand-in for the generated code's runtime: the SQL wrapper over an SQLite connection (sqlite-jdbc).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class SQL extends AbsObjectWrapper<Connection> {
    private final java.util.List<Object[]> batch = new ArrayList<Object[]>();

    public static class ResultSetWrapper extends AbsObjectWrapper<ResultSet> {
        public boolean NextRow() throws SQLException {
            return getObject().next();
        }

        public String GetString(String column) throws SQLException {
            return getObject().getString(column);
        }

        public String GetString2(int index) throws SQLException {
            return getObject().getString(index + 1);
        }

        public byte[] GetBlob(String column) throws SQLException {
            return getObject().getBytes(column);
        }

        public int getColumnCount() throws SQLException {
            return getObject().getMetaData().getColumnCount();
        }

        public String GetColumnName(int index) throws SQLException {
            return getObject().getMetaData().getColumnName(index + 1);
        }

        public void Close() throws SQLException {
            getObject().close();
        }
    }

    /** Opens dir/file; fails when the file is missing and createIfNeeded is false. */
    public void InitializeSQLite(String dir, String file, boolean createIfNeeded) throws SQLException {
        if (IsInitialized()) Close();
        java.io.File f = new java.io.File(dir, file);
        if (!createIfNeeded && !f.exists()) throw new SQLException("Database file not found: " + f);
        setObject(DriverManager.getConnection("jdbc:sqlite:" + f.getPath()));
    }

    public void Close() throws SQLException {
        if (IsInitialized()) getObject().close();
        setObject(null);
    }

    /** Booleans are stored as 1/0, other values as they are. */
    private PreparedStatement prepare(String sql, List args) throws SQLException {
        PreparedStatement p = getObject().prepareStatement(sql);
        java.util.List<Object> values = args.getObject();
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            p.setObject(i + 1, v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v);
        }
        return p;
    }

    private static ResultSetWrapper wrap(Statement s, ResultSet rs) throws SQLException {
        s.closeOnCompletion();
        ResultSetWrapper w = new ResultSetWrapper();
        w.setObject(rs);
        return w;
    }

    public void ExecNonQuery(String sql) throws SQLException {
        try (Statement s = getObject().createStatement()) {
            s.execute(sql);
        }
    }

    public void ExecNonQuery2(String sql, List args) throws SQLException {
        try (PreparedStatement p = prepare(sql, args)) {
            p.execute();
        }
    }

    public ResultSetWrapper ExecQuery(String sql) throws SQLException {
        Statement s = getObject().createStatement();
        return wrap(s, s.executeQuery(sql));
    }

    public ResultSetWrapper ExecQuery2(String sql, List args) throws SQLException {
        PreparedStatement p = prepare(sql, args);
        return wrap(p, p.executeQuery());
    }

    /** The first column of the first row as text, or null. */
    public String ExecQuerySingleResult(String sql) throws SQLException {
        try (Statement s = getObject().createStatement(); ResultSet rs = s.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public String ExecQuerySingleResult2(String sql, List args) throws SQLException {
        try (PreparedStatement p = prepare(sql, args); ResultSet rs = p.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public void AddNonQueryToBatch(String sql, List args) {
        batch.add(new Object[] {sql, args});
    }

    /**
     * Runs the batch in one transaction, then raises <prefix>_NonQueryComplete(success) through the
     * queue with the returned object as sender.
     */
    public Object ExecNonQueryBatch(BA ba, String eventPrefix) throws SQLException {
        Object sender = new Object();
        boolean success = true;
        Connection c = getObject();
        c.setAutoCommit(false);
        try {
            // The statements run here on the calling thread, and all of them finish before this
            // method returns. The B4X SQL library instead runs ExecNonQueryBatch asynchronously in
            // the background and returns at once.
            for (Object[] q : batch) {
                try (PreparedStatement p = prepare((String) q[0], (List) q[1])) {
                    p.execute();
                }
            }
            c.commit();
        } catch (SQLException e) {
            success = false;
            Common.LogImpl("", "ExecNonQueryBatch: " + e, 0);
            c.rollback();
        } finally {
            batch.clear();
            c.setAutoCommit(true);
        }
        ba.raiseEventFromUI(sender, eventPrefix + "_NonQueryComplete", success);
        return sender;
    }
}
