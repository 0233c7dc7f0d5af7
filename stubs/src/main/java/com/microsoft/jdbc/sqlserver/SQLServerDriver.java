package com.microsoft.jdbc.sqlserver;

import stubs.MariaDbDriver;

/**
 * Stand-in for the SQL Server driver of this name, which no registry serves:
 * jdbc:microsoft:sqlserver://ip:port;DatabaseName=db connects to MariaDB at ip:port, database db.
 */
public class SQLServerDriver extends MariaDbDriver {
    static {
        register(new SQLServerDriver());
    }

    public SQLServerDriver() {
        super("jdbc:microsoft:sqlserver://");
    }

    protected String mysqlUrl(String url) {
        // Properties after DatabaseName stay in the database name, unlike the real driver.
        String hostPort = url.substring("jdbc:microsoft:sqlserver://".length(), url.indexOf(';'));
        String database = url.substring(url.indexOf("DatabaseName=") + "DatabaseName=".length());
        return "jdbc:mysql://" + hostPort + "/" + database;
    }
}
