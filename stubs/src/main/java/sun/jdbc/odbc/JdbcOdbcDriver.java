package sun.jdbc.odbc;

import stubs.MariaDbDriver;

/**
 * Stand-in for the JDBC-ODBC bridge, which no registry serves: jdbc:odbc:DSN connects to the
 * MariaDB on this machine, with the data source name as the database.
 */
public class JdbcOdbcDriver extends MariaDbDriver {
    static {
        register(new JdbcOdbcDriver());
    }

    public JdbcOdbcDriver() {
        super("jdbc:odbc:");
    }

    protected String mysqlUrl(String url) {
        // The bridge's attributes after the DSN stay in the name here.
        return "jdbc:mysql://localhost/" + url.substring("jdbc:odbc:".length());
    }
}
