/*
 * Runs one live server and one gate agent for the whole class, and every test talks to them over
 * sockets. The server's responses are checked per phone type: WML for SKT and LGT, HTML for KTF
 * and cell-phone browsers, and a refusal for desktop browsers. Other tests send commands and forms
 * to the agent through the Host name, hear a MenuListener fire, upload a new tree and reload it
 * from tree.ser, and post to the dogshop echo page. Tests share the server's static page tree, so
 * the upload test restores the default tree when it ends.
 */
package com.jallaria.mobile.mobilegate.server;

import static com.jallaria.mobile.mobilegate.server.ServerHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallaria.mobile.menu.MenuEvent;
import com.jallaria.mobile.menu.MenuListener;
import com.jallaria.mobile.menu.MenuPage;
import com.jallaria.mobile.menu.PageManager;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServerTest {
    /**
     * Shared by every test; it is set once by startServerAndAgent.
     */
    static int port;

    @BeforeClass
    public static void startServerAndAgent() throws Exception {
        // Removes tree.ser left by an earlier run, so the server starts with its default tree
        // titled RD mobile.
        cleanup();
        port = start();
        startAgent("agent1", port);
    }

    @AfterClass
    public static void removeFiles() {
        cleanup();
    }

    /**
     * The failure message includes the whole response, so a mismatch shows what the server
     * actually sent.
     */
    static void assertHas(String text, String part) {
        assertTrue("expected " + part + " in " + text, text.contains(part));
    }

    @Test
    public void rootPageInEachMarkupAndWebRefusal() throws Exception {
        // SKT gets WML encoded as euc-kr, with the root page's soft keys linking by pid.
        String skt = get(port, "/", SKT);
        assertTrue(skt, skt.startsWith("HTTP/1.0 200 OK\r\nContent-Type: text/vnd.wap.wml;charset=euc-kr\r\n"));
        assertHas(skt, "<wml><card title=\"RD mobile\"><do type=\"vnd.skmn1\" label=\"관리자모드\"><go href=\"/mobilegate/mobilegate.jsp?pid=");

        String ktf = getKtf(port, "/", "");
        assertHas(ktf, "Content-Type: text/html\r\n");
        assertHas(ktf, "<html><head><title>RD mobile</title></head><body><a href=/mobilegate/mobilegate.jsp?pid=");

        // t=lgt with no phone header gives the LGT WML layout, which uses a select list instead of
        // soft keys.
        assertHas(get(port, "/?t=lgt", ""), "<wml><card><p align=\"center\">RD mobile</p><p mode=\"nowrap\"><select><option onpick=");
        // A cell-phone browser agent gets HTML, while the desktop browser below is refused.
        assertHas(send(port, "GET / HTTP/1.0\r\nUser-Agent: Mozilla CellPhone\r\n\r\n\r\n"), "<html><head><title>RD mobile</title>");
        assertHas(get(port, "/", "User-Agent: SKT11\r\n"), "<wml><card title=\"RD mobile\">");
        assertHas(get(port, "/", "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)\r\n"), "접근을 불허합니다");
    }

    @Test
    public void commandPageShowsTheGateAgentsReply() throws Exception {
        String tax = follow(port, "사용자모드", "보고서출력", "세금계산서");
        // The first label of the Host name picks the gate agent, and the agent's reply echoes the
        // command and its parameters.
        assertHas(get(port, tax, SKT + "Host: agent1.localhost:" + port + "\r\n"), "<p>print<br/>name=세금계산서<br/></p>");
        assertHas(get(port, tax, SKT + "Host: nobody.localhost\r\n"), "<p>gateagent not found<br/></p>");
        // pid 99999 matches no page, yet the request still reaches agent1 and the card is titled
        // with the link value.
        assertHas(get(port, "/mobilegate/mobilegate.jsp?pid=99999&link=users", SKT + "Host: agent1.localhost\r\n"), "<card title=\"users\"><p>users<br/>");
    }

    @Test
    public void formIsSentThroughHiddenServletAndAsHtmlGet() throws Exception {
        String list = follow(port, "사용자모드", "보고서출력", "지역별거래업체목록");
        String host = "Host: agent1.localhost\r\n";

        // Takes the HiddenServlet href from the WML form and fills in $(parameter) as a phone
        // would fill in the WML variable.
        Matcher go = Pattern.compile("<go href=\"(/servlet/HiddenServlet/[^\"]*)\"").matcher(get(port, list, SKT));
        assertTrue(go.find());
        String wml = get(port, go.group(1).replace("$(parameter)", "서울").replace("&amp;", "&"), SKT + host);
        assertHas(wml, "<card title=\"지역별거래출력\"><p>print<br/>");
        assertHas(wml, "<br/>parameter=서울<br/>");
        assertHas(wml, "<br/>name=지역별거래업체목록<br/>");

        String query = "parameter=" + URLEncoder.encode("부산");
        // The hidden inputs of the KTF form supply command, link and name, and are added to the
        // visible parameter to build an HTML GET.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(getKtf(port, list, ""));
        while (hidden.find()) query += "&" + hidden.group(1) + "=" + URLEncoder.encode(hidden.group(2));
        String html = getKtf(port, "/mobilegate/mobilegate.jsp?" + query, host);
        assertHas(html, "<title>지역별거래출력</title></head><body><p align=\"left\">print<br>");
        assertHas(html, "<br>parameter=부산<br>");

        // The same query without a Host that names an agent finds no gate agent.
        assertHas(get(port, "/mobilegate/mobilegate.jsp?" + query, SKT), "<p>gateagent not found<br/></p>");
    }

    @Test
    public void menuListenerHearsTheSelection() throws Exception {
        String user = follow(port, "사용자모드");
        // The pid is read between pid= and the first &, as the root page's links place it.
        String pid = user.substring(user.indexOf("pid=") + 4, user.indexOf("&"));
        final Vector<MenuEvent> events = new Vector<MenuEvent>();
        // The test shares the JVM and the static PageManager with the server, so a listener added
        // here hears live requests.
        MenuPage page = PageManager.getMenuPage(Integer.parseInt(pid));
        page.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent event) {
                events.addElement(event);
            }
        });
        get(port, user, SKT);
        // One request fires the listener exactly once, and the event carries the menu name, the
        // caller's number and the request parameters.
        assertEquals(1, events.size());
        assertEquals("사용자모드", events.get(0).getMenuName());
        assertEquals("0111234567", events.get(0).getPhoneNumber());
        assertEquals(pid, events.get(0).getParameterProperties().getProperty("pid"));
    }

    @Test
    public void uploadedTreeIsServedAndLoadedAtTheNextStart() throws Exception {
        MenuPage root = new MenuPage("업로드 메뉴");
        MenuPage child = new MenuPage("하위 메뉴");
        child.setDescription("업로드된 설명");
        root.addMenuPage(child);
        // The tree loops back to its root, so the upload also exercises serializing a cycle.
        child.addMenuPage(root);
        try {
            // A wrong password gets no reply; the server just closes the connection.
            assertEquals(-1, login(port, "wrong").getInputStream().read());
            assertHas(get(port, "/", SKT), "<card title=\"RD mobile\">");
            upload(port, root);
            assertHas(get(port, "/", SKT), "<card title=\"업로드 메뉴\"><do type=\"vnd.skmn1\" label=\"하위 메뉴\">");
            assertHas(get(port, "/mobilegate/mobilegate.jsp?pid=99999&link=x", SKT), "<card title=\"x\">");
            // The upload is saved as tree.ser in the working directory.
            assertTrue(new File("tree.ser").exists());

            // The in-memory tree is reset before a second server starts, so the uploaded page it
            // serves must come from tree.ser.
            Server.createTree();
            int next = start();
            assertHas(get(next, link(get(next, "/", SKT), "하위 메뉴"), SKT), "<p>업로드된 설명<br/></p>");
        } finally {
            // Removes the saved tree and resets the default, so other tests again see RD mobile.
            new File("tree.ser").delete();
            Server.createTree();
        }
    }

    @Test
    public void dogshopEchoesGetAndMultipartPost() throws Exception {
        // The dogshop page echoes its parameters as plain text with no-store, followed by ok.
        String got = get(port, "/dogshop/menu.jsp?menu=dog", "");
        assertTrue(got, got.startsWith("HTTP/1.0 200 OK\r\nContent-Type: text/plain;charset=euc-kr\r\nCache-Control: no-store\r\n"));
        assertHas(got, "menu=dog");
        assertHas(got, "\nok");

        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"menu\"\r\n\r\ncat\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"dog.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nwoof woof\r\n--XyZ--\r\n";
        // The body is ASCII, so its length in characters equals the byte count that Content-Length
        // needs.
        String posted = send(port, "POST /dogshop/menu.jsp HTTP/1.0\r\nContent-Type: multipart/form-data; boundary=XyZ\r\n"
                + "Content-Length: " + body.length() + "\r\n\r\n" + body);
        assertTrue(posted, posted.startsWith("HTTP/1.0 200 OK\r\n"));
        assertHas(posted, "menu=cat");
        assertHas(posted, "tag is photo\r\ntype is text/plain\r\n");
        assertHas(posted, "original filename is dog.txt\r\n");
        // The file part "woof woof" is 9 bytes.
        assertHas(posted, "file size is 9\r\n");
        assertHas(posted, "\nok");
        // An octet-stream body is not read as form fields, so menu=cat is not echoed.
        String octets = send(port, "POST /dogshop/menu.jsp HTTP/1.0\r\nContent-Type: application/octet-stream\r\nContent-Length: 8\r\n\r\nmenu=cat");
        assertHas(octets, "\nok");
        assertTrue(octets, !octets.contains("menu=cat"));
        // Only the multipart file was saved, and its name ends in the original file name.
        File[] saved = new File("upload").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("-dog.txt"));
        byte[] content = new byte[9];
        FileInputStream in = new FileInputStream(saved[0]);
        assertEquals(9, in.read(content));
        in.close();
        assertEquals("woof woof", new String(content));
    }
}
