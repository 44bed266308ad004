/*
 * Builds the tab list Navigation loads at init and on reset.
 */
package com.taobao.tao.navigation;

import java.util.ArrayList;

public interface NavigationFactory {
    ArrayList<NavigationTab> createNavigationTabs();
}
