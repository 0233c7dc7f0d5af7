/*
 * Exposes Oracle thin-driver connection settings as a javax.sql.DataSource. Every constructor ends
 * in the five-argument one, which loads the driver class and then stores host, port, SID and
 * credentials. The constructors without a port fill in 1521. Each getConnection call builds the
 * URL and gets a new connection from DriverManager.
 */
package com.jallaria.jdbc;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class OracleDataSource implements DataSource {
    int loginTimeout = 0;
    String sid = null;
    PrintWriter logWriter = null;
    String ip = null;
    int port = 1521;
    String user = null;
    String password = null;
    /**
     * The field initializer runs before the constructor body, so Class.forName sees this name.
     */
    String driverClassName = "oracle.jdbc.driver.OracleDriver";

    public OracleDataSource(String ip, String sid) throws ClassNotFoundException {
        this(ip, 1521, sid);
    }

    public OracleDataSource(String ip, String sid, String user, String password) throws ClassNotFoundException {
        this(ip, 1521, sid, user, password);
    }

    public OracleDataSource(String ip, int port, String sid) throws ClassNotFoundException {
        this(ip, port, sid, null, null);
    }

    /**
     * A missing driver class makes construction fail with ClassNotFoundException before any field
     * is assigned.
     */
    public OracleDataSource(String ip, int port, String sid, String user, String password) throws ClassNotFoundException {
        // load the jdbc driver
        Class.forName(driverClassName);
        this.ip = ip;
        this.port = port;
        this.sid = sid;
        this.user = user;
        this.password = password;
    }

    public String getDriverClassName() {
        return this.driverClassName;
    }

    @Override
    public java.sql.Connection getConnection() throws java.sql.SQLException {
        // Empty strings are sent only when both are null. A single null is turned into "" by the
        // two-argument form.
        if (user == null && password == null) {
            return this.getConnection("", "");
        } else {
            return this.getConnection(user, password);
        }
    }

    public String getConnectionUrl() {
        StringBuffer buf = new StringBuffer();
        // For ip "host", port 1521 and SID "ORCL" this yields jdbc:oracle:thin:@host:1521:ORCL.
        buf.append("jdbc:oracle:thin:@").append(ip).append(":").append(port).append(":").append(this.sid);
        return buf.toString();
    }

    @Override
    public java.sql.Connection getConnection(String username, String password) throws java.sql.SQLException {
        String con_url = getConnectionUrl();

        if (username == null) {
            username = "";
        }

        if (password == null) {
            password = "";
        }

        return java.sql.DriverManager.getConnection(con_url, username, password);
    }

    @Override
    public void setLoginTimeout(int seconds) throws java.sql.SQLException {
        // This always throws, so getLoginTimeout keeps reporting 0.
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
