/*
 * Checks two things about menu pages. Forms render as HTML with markup code 2 and as WML with
 * markup code 1, and parameter titles and memos fill their tokens from request properties.
 * PageTracker mirrors a page graph that loops back on itself, and a page tree with a form and a
 * parameter title comes back whole from Java serialization. reportForm builds a new form on each
 * call, so no test changes another's fixture.
 */
package com.jallaria.mobile.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.Properties;

import org.junit.Test;

public class MenuPageTest {

    /**
     * The two hidden parameters are rendered after the command field that setCommandName adds, in
     * the order they are added here.
     */
    static Form reportForm() {
        Form form = new Form("출력인자입력");
        form.setCommandName("print");
        form.addHiddenParameter(new HiddenParameter("link", "지역별거래출력"));
        form.addHiddenParameter(new HiddenParameter("name", "지역별거래업체목록"));
        form.addFormParameter(new FormParameter("파라미터", "parameter"));
        form.setFormSubmit(new FormSubmit("실행"));
        return form;
    }

    @Test
    public void formRendersHiddenParametersAsHtmlInputs() {
        // In HTML each form parameter becomes a labelled text input, and the command and hidden
        // parameters become hidden inputs.
        assertEquals("출력인자입력<br><form method=\"get\" action=\"/mobilegate/mobilegate.jsp\" >"
                + "파라미터:<input type=\"text\" name=\"parameter\" >"
                + "<input type=\"hidden\" name=\"command\" value=\"print\" >"
                + "<input type=\"hidden\" name=\"link\" value=\"지역별거래출력\" >"
                + "<input type=\"hidden\" name=\"name\" value=\"지역별거래업체목록\" >"
                + "<input type=submit value=\"실행\" ></form>", reportForm().getMobileString(2));
    }

    @Test
    public void formSendsHiddenParametersThroughHiddenServletInWml() {
        // In WML the hidden values are joined as a query string that also holds the form action as
        // url. That string is URL-encoded into the HiddenServlet path, and the visible parameter
        // travels as the WML variable $(parameter).
        String hidden = URLEncoder.encode("command=print&link=지역별거래출력&name=지역별거래업체목록&url=/mobilegate/mobilegate.jsp");
        assertEquals("<p align=\"left\">출력인자입력</p>\r\n"
                + "<p>파라미터:<input name=\"parameter\" type=\"text\" emptyok=\"true\" /></p>"
                + "<do type=\"accept\" label=\"실행\">"
                + "<go href=\"/servlet/HiddenServlet/" + hidden + "?parameter=$(parameter)&amp;\" /></do>",
                reportForm().getMobileString(1));
    }

    @Test
    public void parameterTitleAndMemoFillKeysFromParameters() {
        Properties p = new Properties();
        // The value has spaces around it, and the title below shows it trimmed.
        p.put("name", " 홍길동 ");
        ParameterTitle title = new ParameterTitle(new CompositeString("고객 <%= name %> 님"));
        title.setParameters(p);
        assertEquals("고객 홍길동 님", title.toString());

        // A token with no matching property is rendered as its own key name, so unknown stays in
        // the text. Tokens with or without inner spaces are both found.
        ParameterMemo memo = new ParameterMemo(new CompositeString("<%=name%>: <%= unknown %>."));
        memo.setParameters(p);
        assertEquals("홍길동: unknown.", memo.toString());
    }

    @Test
    public void pageTrackerMirrorsALinkBackToTheTop() {
        MenuPage top = new MenuPage("top");
        MenuPage child = new MenuPage("child");
        top.addMenuPage(child);
        // The child links back to top, so the mirror must reuse the mirrored top rather than copy
        // it again; the identity check below proves this.
        child.addMenuPage(top);
        MenuPage mirror = new PageTracker(top).getMenuPage();
        MenuPage mirroredChild = ((Menu) mirror.getLinkages()[0]).getLinkedPage();
        assertEquals("child", mirroredChild.getTitle().toString());
        assertTrue(((Menu) mirroredChild.getLinkages()[0]).getLinkedPage() == mirror);
    }

    @Test
    public void pageTreeWithFormAndParameterTitleSurvivesSerialization() throws Exception {
        MenuPage root = new MenuPage("RD mobile");
        MenuPage child = new MenuPage();
        // This title resolves only once request parameters are set, so the test also checks that
        // the copy keeps working after deserialization.
        child.setTitle(new ParameterTitle(new CompositeString("<%= name %> 조회")));
        child.setForm(reportForm());
        root.addMenuPage(child);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(root);
        out.close();
        MenuPage copy = (MenuPage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(root.getMobilePage(), copy.getMobilePage());
        MenuPage copiedChild = ((Menu) copy.getLinkages()[0]).getLinkedPage();
        // The copied child keeps the serial of the original, which is what page lookups by pid
        // rely on.
        assertEquals(child.getSerial(), copiedChild.getSerial());
        Properties p = new Properties();
        p.put("name", "홍길동");
        // Both trees get the same parameters so the token resolves to 홍길동 in each before their
        // pages are compared.
        copiedChild.setRequestParameters(p);
        child.setRequestParameters(p);
        assertTrue(copiedChild.getMobilePage().startsWith("<wml><card title=\"홍길동 조회\">"));
        assertEquals(child.getMobilePage(), copiedChild.getMobilePage());
    }
}
