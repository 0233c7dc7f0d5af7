/*
 * Tests Parameters, the server's holder of form values, headers, cookies and sessions. Repeated
 * names are joined with ^ on put and split again by getParameterValues. A session made through one
 * instance is found again by a new instance that carries the same session_id cookie. Headers stay
 * apart from form values of the same name.
 */
package com.jallaria.mobile.mobilegate.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ParametersTest {

    @Test
    public void repeatedNamesAreJoinedWithCaretAndSplitBack() {
        Parameters p = new Parameters();
        p.put("tttt", "9");
        p.put("tttt", "33333333");
        // An empty value still adds a separator, so the joined text ends in ^ and the split keeps
        // a trailing empty string.
        p.put("tttt", "");
        assertEquals("9^33333333^", p.getParameter("tttt"));
        assertArrayEquals(new String[] {"9", "33333333", ""}, p.getParameterValues("tttt"));
        // Two empty values join to "^" and split back to two empties, while one empty value stays
        // a single element.
        assertArrayEquals(new String[] {"", ""}, valuesOf("", ""));
        assertArrayEquals(new String[] {""}, valuesOf(""));
        // An absent name gives an empty array, not null.
        assertArrayEquals(new String[0], p.getParameterValues("none"));
    }

    static String[] valuesOf(String... values) {
        Parameters p = new Parameters();
        for (int i = 0; i < values.length; i++) p.put("q", values[i]);
        return p.getParameterValues("q");
    }

    @Test
    public void cookiesSessionsAndHeadersAreKeptApartFromParameters() {
        Parameters first = new Parameters();
        // This cookie names a session id that does not exist, so no session is found until
        // getSession(true) makes one.
        first.setCookieHeader("lang=ko; session_id=unknown");
        assertEquals("ko", first.getCookieProperties().getProperty("lang"));
        assertNull(first.getSession(false));
        RDHttpSession session = first.getSession(true);
        assertSame(session, first.getSession(false));
        session.putValue("cart", "dog");

        Parameters next = new Parameters();
        // A new Parameters finds the same session object by the id in its cookie, so sessions
        // outlive each Parameters instance.
        next.setCookieHeader("session_id=" + session.getId());
        assertSame(session, next.getSession(false));
        assertEquals("dog", next.getSession(true).getAttribute("cart"));

        next.setHeader("User-Agent", "SKT11");
        // Header names match regardless of case, while a form value named user-agent is kept apart
        // and does not replace the header.
        next.put("user-agent", "form value");
        assertEquals("SKT11", next.getHeader("USER-AGENT"));
        assertEquals("SKT11", next.getUserAgent());
        assertEquals("form value", next.getParameter("user-agent"));
    }
}
