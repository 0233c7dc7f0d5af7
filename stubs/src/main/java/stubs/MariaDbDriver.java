package stubs;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Base of the JDBC driver stand-ins (SQL Server, Oracle, JDBC-ODBC bridge), whose real drivers or
 * servers can't be had here. Each accepts only URLs with its own prefix and hands the connection
 * on to MariaDB through the MySQL driver, at the host, port and database that its URL names.
 */
public abstract class MariaDbDriver implements Driver {
    String prefix = null;

    protected MariaDbDriver(String prefix) {
        this.prefix = prefix;
    }

    /** The MySQL driver's URL for one of this driver's own URLs. */
    protected abstract String mysqlUrl(String url);

    protected static void register(Driver driver) {
        try {
            DriverManager.registerDriver(driver);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        return DriverManager.getConnection(mysqlUrl(url), info);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(prefix);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    /**
     * Fixed at 1.0, whereas each real driver reports its own version.
     */
    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
