/*
 * Holds a SQL query with '?' placeholders and turns its result into plain text. The constructor
 * counts the placeholders. Callers then name them with setQmarkNames, give each a java.sql.Types
 * code, and add the columns to output. runSql binds each placeholder by name from the inherited
 * parameters Properties, runs the query, and stores the joined column values. getString and
 * toString return that stored text afterwards.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * <p>
 * SqlTitle Class
 * </p>
 * 
 * <p>
 * sql 과 Title 을 가지고 있다.
 * </p>
 * 
 */
public class SqlTitle extends Title implements Serializable, QMark {
    static final long serialVersionUID = 7336505780120061592L;
    String sql = null;
    /**
     * Null until runSql completes, so getString and toString return null before the first run.
     */
    String result = null;
    Vector presentations = new Vector();
    /**
     * Set once from the constructor's SQL. runSql binds exactly this many parameters, and the
     * names and types arrays must have at least this many entries.
     */
    int qcount = 0;
    /**
     * Indexed in parallel with the placeholders: entry 0 names the first '?', and its value is
     * looked up in the parameters Properties.
     */
    String[] qmark_names = null;
    /**
     * Parallel to qmark_names. It holds java.sql.Types codes that choose the setter used in
     * runSql.
     */
    int[] qmark_types = null;

    public SqlTitle(String sql) {
        super("sql title");
        this.sql = sql;
        searchQMark(sql);
    }

    public String[] getQmarkNames() {
        return qmark_names;
    }

    public int[] getQmarkTypes() {
        return qmark_types;
    }

    public void setQmarkNames(String[] qn) {
        qmark_names = qn;
        if (qmark_names == null) {
            qmark_types = null;
        } else {
            // Replacing the names also replaces the types with a zero-filled array of the same
            // length, so types must be set again after names.
            qmark_types = new int[qn.length];
        }
    }

    public String getQmarkName(int n) {
        return qmark_names[n];
    }

    /**
     * Every name is followed by a comma and space, e.g. {"id","code"} gives "id, code, ". An unset
     * names array gives an empty string.
     */
    public String getQmarkNamesString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; qmark_names != null && i < qmark_names.length; i++) {
            sb.append(qmark_names[i]+", ");
        }
        return sb.toString();
    }

    public void setQmarkType(int n, int type) {
        qmark_types[n] = type;
    }

    public void setQmarkTypes(int[] qt) {
        qmark_types = qt;
    }

    public int getQmarkTypeCount() {
        if (qmark_types == null)
            return 0;
        else
            return qmark_types.length;
    }

    public int getQmarkType(int n) {
        return qmark_types[n];
    }

    public int getQCount() {
        return qcount;
    }

    /**
     * Scans forward from just past each match, e.g. "a=? and b=?" finds '?' at 2 and 10, giving a
     * count of 2.
     */
    void searchQMark(String sql) {
        int index = -1;
        int qcount = 0;
        int end = 0;
        while (true) {
            index = sql.indexOf("?", end);
            if (index == -1) {
                break;
            }
            qcount++;
            end = index + 1;
        }
        this.qcount = qcount;
    }

    public String getSql() {
        return sql;
    }

    public String getString() {
        return result;
    }

    public String toString() {
        return result;
    }

    public void addPresentationColumn(String name) {
        presentations.addElement(name);
    }

    public String[] getPresentationColumns() {
        int n = presentations.size();
        String[] cnames = new String[n];
        for (int i = 0; i < n; i++) {
            cnames[i] = (String) presentations.elementAt(i);
        }
        return cnames;
    }

    String runSql(Connection con) throws SQLException {
        StringBuffer sb = new StringBuffer();
        PreparedStatement ps = con.prepareStatement(sql);
        // JDBC indexes start at 1, so placeholder i is bound at i + 1. The null-parameters check
        // runs only when there is at least one placeholder.
        for (int i = 0, n = getQCount(); i < n; i++) {
            if (parameters == null)
                throw new SQLException("SqlMemo : parameter list Properties is null");
            String qname = getQmarkName(i);
            String param = null;
            try {
                param = parameters.getProperty(qname);
                System.out.println(sql + " index:" + (i + 1) + " qname:" + qname + " param:" + param);
                int type = qmark_types[i];
                if ((type == Types.VARCHAR)||
                        (type == Types.CHAR)) {
                    ps.setString(i + 1, param);
                } else if (type == Types.INTEGER) {
                    ps.setInt(i + 1, Integer.parseInt(param));
                } else if (type == Types.FLOAT) {
                    ps.setFloat(i + 1, Float.parseFloat(param));
                } else if (type == Types.DOUBLE) {
                    ps.setDouble(i + 1, Double.parseDouble(param));
                } else if (type == Types.DATE) {
                    // DATE and TIME values are read as epoch milliseconds in decimal, e.g.
                    // "86400000" becomes the day after the epoch.
                    ps.setDate(i + 1, new java.sql.Date(Long.parseLong(param)));
                } else if (type == Types.TIME) {
                    ps.setTime(i + 1, new java.sql.Time(Long.parseLong(param)));
                }
            } catch (SQLException ex) {
                System.out.println(sql + " index:" + (i + 1) + " qname:" + qname + " param:" + param);
                ex.printStackTrace();
                throw new SQLException("SqlMemo: " + sql + " : " + ex.getMessage());
            }
        }
        ResultSet rs = ps.executeQuery();
        String[] columns = getPresentationColumns();
        // Each row writes one line per presentation column, read by column label and trimmed. A
        // SQL NULL gives an empty line, so 2 rows of 3 columns give 6 CRLF-terminated lines.
        while (rs.next()) {
            for (int i = 0; i < columns.length; i++) {
                String value = "";
                Object o = rs.getObject(columns[i]);
                if (o != null) {
                    value = o.toString();
                    if (value != null) {
                        value = value.trim();
                    }
                }
                sb.append(value);
                sb.append("\r\n");
            }
        }
        rs.close();
        ps.close();
        result = sb.toString();
        return result;
    }
}
