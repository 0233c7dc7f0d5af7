package com.jallaria.mobile.mobilegate.server;

import static com.jallaria.mobile.mobilegate.server.ServerHarness.*;
import static com.jallaria.mobile.mobilegate.server.ServerTest.assertHas;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallaria.jdbc.MySqlDataSource;
import com.jallaria.mobile.menu.CompositeString;
import com.jallaria.mobile.menu.MenuPage;
import com.jallaria.mobile.menu.ParameterTitle;
import com.jallaria.mobile.menu.SqlMemo;
import com.jallaria.mobile.menu.SqlMenu;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;

public class SqlPagesTest {

    static ServerConfig config(String dbmsName) throws Exception {
        FileWriter w = new FileWriter("server.conf");
        // The key=value lines are separated by newlines, and the password value is left empty.
        w.write("dbms.name=" + dbmsName + "\ndbms.ip=127.0.0.1\ndbms.port=3306\ndbms.database=test\ndbms.user=root\ndbms.password=\n");
        w.close();
        return new ServerConfig(new File("server.conf"));
    }

    @After
    public void removeFiles() throws Exception {
        new File("server.conf").delete();
        cleanup();
        Server.createTree();
        // The table is dropped here too, so a failed test cannot leave rows behind for the next
        // one.
        Connection con = new MySqlDataSource("127.0.0.1", "test", "root", "").getConnection();
        con.createStatement().execute("DROP TABLE IF EXISTS jallaria_dog");
        con.close();
    }

    @Test
    public void everyDbmsNameReachesMariaDb() throws Exception {
        // All four names must reach the same MariaDB server, which the version string confirms for
        // each one.
        String[] names = {"mysql", "mssql", "oracle", "odbc"};
        for (int i = 0; i < names.length; i++) {
            Connection con = config(names[i]).createDataSource().getConnection();
            ResultSet rs = con.createStatement().executeQuery("SELECT VERSION()");
            assertTrue(rs.next());
            assertTrue(names[i], rs.getString(1).contains("MariaDB"));
            con.close();
        }
        // A DBMS name outside these four gives no data source.
        assertNull(config("db2").createDataSource());
    }

    @Test
    public void sqlPagesShowRowsAndLinkWithTheirParameters() throws Exception {
        Connection con = new MySqlDataSource("127.0.0.1", "test", "root", "").getConnection();
        con.createStatement().execute("DROP TABLE IF EXISTS jallaria_dog");
        // utf8mb4 lets the Korean dog names be stored and read back unchanged.
        con.createStatement().execute("CREATE TABLE jallaria_dog (id INT, name VARCHAR(40), price INT) DEFAULT CHARSET=utf8mb4");
        PreparedStatement insert = con.prepareStatement("INSERT INTO jallaria_dog VALUES (?, ?, ?)");
        String[] dogs = {"푸들", "진돗개"};
        for (int i = 0; i < dogs.length; i++) {
            insert.setInt(1, i + 1);
            insert.setString(2, dogs[i]);
            // Row 1 costs 15000 and row 2 costs 30000.
            insert.setInt(3, (i + 1) * 15000);
            insert.executeUpdate();
        }
        // Under ORDER BY id the null row sorts first. It shows up as an empty memo line and as a
        // soft key with an empty label and id=.
        con.createStatement().execute("INSERT INTO jallaria_dog VALUES (NULL, NULL, NULL)");
        con.close();

        MenuPage root = new MenuPage("강아지");
        SqlMemo names = new SqlMemo("SELECT name FROM jallaria_dog ORDER BY id");
        names.addPresentationColumn("name");
        root.setMemo(names);
        SqlMenu menu = new SqlMenu("SELECT id, name FROM jallaria_dog ORDER BY id");
        // The name column labels each soft key, and the id column is added to its link as a query
        // parameter.
        menu.setPresentaionNames(new String[] {"name"});
        menu.setParameterNames(new String[] {"id"});
        MenuPage detail = new MenuPage();
        // The detail title shows the link value, which carries the label of the chosen row.
        detail.setTitle(new ParameterTitle(new CompositeString("<%= link %> 가격")));
        SqlMemo price = new SqlMemo("SELECT price FROM jallaria_dog WHERE id = ?");
        // The request parameter id is bound to the first ? as an INTEGER.
        price.setQmarkNames(new String[] {"id"});
        price.setQmarkType(0, Types.INTEGER);
        price.addPresentationColumn("price");
        detail.setMemo(price);
        menu.setLinkedMobilePage(detail);
        root.addSqlMenu(menu);

        // The returned config is not used; this call only writes server.conf before start.
        config("mysql");
        int port = start();
        upload(port, root);

        String page = get(port, "/", SKT);
        assertHas(page, "<card title=\"강아지\"><p><br/>푸들<br/>진돗개<br/></p><do type=\"vnd.skmn1\" label=\"\"><go href=\"/mobilegate/mobilegate.jsp?id=&pid=");
        String second = link(page, "진돗개");
        // The second row's link carries id=2 and the detail page's serial, so the detail memo can
        // query price 30000.
        assertTrue(second, second.startsWith("/mobilegate/mobilegate.jsp?id=2&pid=" + detail.getSerial() + "&link="));
        assertHas(get(port, second, SKT), "<card title=\"진돗개 가격\"><p>30000<br/></p>");
        // With no id, binding the ? fails, and the parse error text is shown in the memo.
        assertHas(get(port, "/mobilegate/mobilegate.jsp?pid=" + detail.getSerial() + "&link=x", SKT),
                "<card title=\"x 가격\"><p>Cannot parse null string");
    }

    @Test
    public void sqlPagesGiveBackTheirConnections() throws Exception {
        MenuPage root = new MenuPage("db");
        SqlMemo version = new SqlMemo("SELECT VERSION() AS v");
        version.addPresentationColumn("v");
        root.setMemo(version);
        config("mysql");
        int port = start();
        upload(port, root);

        Connection con = new MySqlDataSource("127.0.0.1", "test", "root", "").getConnection();
        // Threads_connected counts open connections. After 30 requests it may rise by at most 4,
        // so each page's connection must be closed or reused.
        int before = threadsConnected(con);
        for (int i = 0; i < 30; i++) assertHas(get(port, "/", SKT), "MariaDB");
        int after = threadsConnected(con);
        con.close();
        assertTrue(before + " then " + after, after < before + 5);
    }

    /**
     * SHOW STATUS returns a name column and a value column, and the count is read from the second.
     */
    static int threadsConnected(Connection con) throws Exception {
        ResultSet rs = con.createStatement().executeQuery("SHOW STATUS LIKE 'Threads_connected'");
        rs.next();
        return rs.getInt(2);
    }
}
