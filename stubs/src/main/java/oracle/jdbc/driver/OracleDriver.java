package oracle.jdbc.driver;

import stubs.MariaDbDriver;

/**
 * Stand-in for the Oracle thin driver (no Oracle server runs here):
 * jdbc:oracle:thin:@ip:port:sid connects to MariaDB at ip:port, database sid.
 */
public class OracleDriver extends MariaDbDriver {
    static {
        register(new OracleDriver());
    }

    public OracleDriver() {
        super("jdbc:oracle:thin:@");
    }

    protected String mysqlUrl(String url) {
        // Only host:port:sid is understood, unlike the real thin driver.
        String address = url.substring("jdbc:oracle:thin:@".length());
        int sid = address.lastIndexOf(':');
        return "jdbc:mysql://" + address.substring(0, sid) + "/" + address.substring(sid + 1);
    }
}
