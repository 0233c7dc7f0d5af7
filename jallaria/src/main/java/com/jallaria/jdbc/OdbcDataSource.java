/*
 * Exposes an ODBC data source name as a javax.sql.DataSource. The three-argument constructor loads
 * the bridge driver class and then stores the name and credentials. Each getConnection call builds
 * a jdbc:odbc URL and asks DriverManager for a new connection.
 */
package com.jallaria.jdbc;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class OdbcDataSource implements DataSource {
    int loginTimeout = 0;
    String dataSourceName = null;
    PrintWriter logWriter = null;
    String user = null;
    String password = null;
    /**
     * This is set by the field initializer before the constructor body runs Class.forName on it.
     */
    String driverClassName = "sun.jdbc.odbc.JdbcOdbcDriver";

    public OdbcDataSource(String dataSourceName) throws ClassNotFoundException {
        this(dataSourceName, null, null);
    }

    public OdbcDataSource(String dataSourceName, String user, String password) throws ClassNotFoundException {
        // load the jdbc driver
        Class.forName(driverClassName);
        this.dataSourceName = dataSourceName;
        this.user = user;
        this.password = password;
    }

    public String getDriverClassName() {
        return this.driverClassName;
    }

    @Override
    public java.sql.Connection getConnection() throws java.sql.SQLException {
        // When both stored values are null, empty strings are sent. Otherwise the stored pair is
        // passed as it is, even if one of them is null.
        if (user == null && password == null) {
            return this.getConnection("", "");
        } else {
            return this.getConnection(user, password);
        }
    }

    public String getConnectionUrl() {
        StringBuffer buf = new StringBuffer();
        // For a data source name "Sales" this gives jdbc:odbc:Sales.
        buf.append("jdbc:odbc:").append(this.dataSourceName);
        return buf.toString();
    }

    @Override
    public java.sql.Connection getConnection(String username, String password) throws java.sql.SQLException {
        // Unlike the other data sources here, this method does not replace null username or
        // password with "". Both reach DriverManager unchanged.
        String con_url = getConnectionUrl();
        return java.sql.DriverManager.getConnection(con_url, username, password);
    }

    @Override
    public void setLoginTimeout(int seconds) throws java.sql.SQLException {
        // This always throws, so loginTimeout stays 0.
        throw new java.sql.SQLException("loginTimeout not support");
    }

    @Override
    public int getLoginTimeout() throws java.sql.SQLException {
        return this.loginTimeout;
    }

    @Override
    public void setLogWriter(PrintWriter out) {
        this.logWriter = out;
    }

    @Override
    public PrintWriter getLogWriter() {
        return this.logWriter;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return null;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }
}
