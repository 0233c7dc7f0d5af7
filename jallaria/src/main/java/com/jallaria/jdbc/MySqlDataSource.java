/*
 * Exposes MySQL connection settings through the javax.sql.DataSource interface. Both constructors
 * end in the four-argument one, which loads the driver class before it stores host, database and
 * credentials. Each getConnection call builds the URL and gets a new connection from
 * DriverManager.
 */
package com.jallaria.jdbc;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class MySqlDataSource implements DataSource {
    int loginTimeout = 0;
    String databaseName = null;
    PrintWriter logWriter = null;
    String ip = null;
    String user = null;
    String password = null;
    /**
     * The field initializer runs before the constructor body, so Class.forName sees this name.
     */
    String driverClassName = "org.gjt.mm.mysql.Driver";

    public MySqlDataSource(String ip, String databaseName) throws ClassNotFoundException {
        this(ip, databaseName, null, null);
    }

    public MySqlDataSource(String ip, String databaseName, String user, String password) throws ClassNotFoundException {
        // load the jdbc driver
        Class.forName(driverClassName);
        this.ip = ip;
        this.databaseName = databaseName;
        this.user = user;
        this.password = password;
    }

    public String getDriverClassName() {
        return this.driverClassName;
    }

    @Override
    public java.sql.Connection getConnection() throws java.sql.SQLException {
        // Empty strings are sent only when both stored values are null. A single null is passed on
        // and replaced by "" in the two-argument form.
        if (user == null && password == null) {
            return this.getConnection("", "");
        } else {
            return this.getConnection(user, password);
        }
    }

    public String getConnectionUrl() {
        StringBuffer buf = new StringBuffer();
        buf.append("jdbc:mysql://").append(ip).append("/").append(this.databaseName);
        return buf.toString();
    }

    @Override
    public java.sql.Connection getConnection(String username, String password) throws java.sql.SQLException {
        String con_url = getConnectionUrl();

        if (username == null)
            username = "";
        if (password == null)
            password = "";

        return java.sql.DriverManager.getConnection(con_url, username, password);
    }

    @Override
    public void setLoginTimeout(int seconds) throws java.sql.SQLException {
        // This always throws, so getLoginTimeout keeps returning the initial 0.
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
