/*
 * Tests PageManager lookups against a root page it holds statically, by int serial and by string
 * link param. The field keeps the root that was in place before the test, and restoreRoot puts it
 * back so other tests sharing the class still see it. The second test shows that a PageTracker
 * mirror can be found by title strings, which the plain tree in the first test cannot.
 */
package com.jallaria.mobile.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

public class PageManagerTest {
    /**
     * Captured when the instance is built, so each test's setRootPage is undone by restoreRoot.
     */
    MenuPage saved = PageManager.getRootPage();

    @After
    public void restoreRoot() {
        PageManager.setRootPage(saved);
    }

    @Test
    public void findsPagesBySerialAndByLinkParam() {
        MenuPage root = new MenuPage("root");
        MenuPage child = new MenuPage("child");
        MenuPage grandchild = new MenuPage("grandchild");
        root.addMenuPage(child);
        child.addMenuPage(grandchild);
        grandchild.setLinkParam("deep");
        PageManager.setRootPage(root);

        assertSame(grandchild, PageManager.getMenuPage(grandchild.getSerial()));
        assertSame(root, PageManager.getMenuPage(root.getSerial()));
        // The master serial belongs to no page in this tree, so the lookup gives null.
        assertNull(PageManager.getMenuPage(MenuPage.getMasterSerial()));
        assertSame(grandchild, PageManager.getMenuPage("deep"));
        // child has no link param, so looking up its title finds nothing.
        assertNull(PageManager.getMenuPage("child"));
    }

    @Test
    public void pageTrackerMirrorsTheTreeWithLinkParams() {
        MenuPage root = new MenuPage("메인");
        MenuPage notice = new MenuPage("공지");
        notice.setDescription("내용");
        MenuPage detail = new MenuPage("상세");
        root.addMenuPage(notice);
        notice.addMenuPage(detail);

        MenuPage mirror = new PageTracker(root).getMenuPage();
        // Each page found by its title below is a mirror copy, not the original, and it keeps the
        // original's title and memo.
        PageManager.setRootPage(mirror);
        assertEquals("메인", mirror.getTitle().toString());
        MenuPage found = PageManager.getMenuPage("공지");
        assertNotSame(notice, found);
        assertEquals("공지", found.getTitle().toString());
        assertEquals("내용", found.getMemo().toString());
        assertFalse(found.isRootPage());
        assertEquals("상세", PageManager.getMenuPage("상세").getTitle().toString());
    }
}
