/*
 * Contract for named items that may link to a MobilePage; Menu implements it.
 */
package com.jallaria.mobile.menu;

public interface Linkage {
    String getName();

    boolean hasLinkedPage();

    MobilePage getLinkedMobilePage();

    void setLinkedMobilePage(MobilePage menuPage);
}
