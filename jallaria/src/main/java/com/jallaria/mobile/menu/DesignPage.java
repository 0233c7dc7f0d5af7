/*
 * Declares no members, so implementing it only marks a type.
 */
package com.jallaria.mobile.menu;

public interface DesignPage {
}
