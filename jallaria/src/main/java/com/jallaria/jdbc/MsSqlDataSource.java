/*
 * Exposes SQL Server connection settings through the javax.sql.DataSource interface. Every
 * constructor ends in the five-argument one, which loads the driver class before it stores host,
 * port, database and credentials. Each getConnection call builds a fresh URL and asks
 * DriverManager for a new connection. Nothing is cached or pooled.
 */
package com.jallaria.jdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class MsSqlDataSource implements DataSource {
    int loginTimeout = 0;
    String databaseName = null;
    PrintWriter logWriter = null;
    String ip = null;
    int port = 1433;
    String user = null;
    String password = null;
    /**
     * Field initializers run before the constructor body, so this name is already set when
     * Class.forName reads it.
     */
    String driverClassName = "com.microsoft.jdbc.sqlserver.SQLServerDriver";

    public MsSqlDataSource(String ip, String databaseName) throws ClassNotFoundException {
        this(ip, 1433, databaseName);
    }

    public MsSqlDataSource(String ip, String databaseName, String loginName, String password) throws ClassNotFoundException {
        this(ip, 1433, databaseName, loginName, password);
    }

    public MsSqlDataSource(String ip, int port, String databaseName) throws ClassNotFoundException {
        this(ip, port, databaseName, null, null);
    }

    /**
     * Loading the class lets the driver register with DriverManager, and a missing driver fails
     * construction with ClassNotFoundException. A null ip or database name is stored as it is and
     * shows up as the text null in the URL.
     */
    public MsSqlDataSource(String ip, int port, String databaseName, String user, String password) throws ClassNotFoundException {
        // load the jdbc driver
        Class.forName(driverClassName);
        this.ip = ip;
        this.port = port;
        this.databaseName = databaseName;
        this.user = user;
        this.password = password;
    }

    public String getDriverClassName() {
        return this.driverClassName;
    }

    @Override
    public Connection getConnection() throws java.sql.SQLException {
        // Empty strings are sent only when both values are null. With user "sa" and password null,
        // the stored pair goes through and the two-argument form turns the null password into "".
        if (user == null && password == null) {
            return getConnection("", "");
        } else {
            return getConnection(user, password);
        }
    }

    public String getConnectionUrl() {
        StringBuffer buf = new StringBuffer();
        buf.append("jdbc:microsoft:sqlserver://").append(ip).append(":").append(port).append(";DatabaseName=").append(this.databaseName);
        return buf.toString();
    }

    @Override
    public Connection getConnection(String username, String password) throws java.sql.SQLException {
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
        // This always throws, so loginTimeout keeps its initial 0 and getLoginTimeout reports 0.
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
