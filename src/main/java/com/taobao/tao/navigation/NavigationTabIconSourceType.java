/*
 * Lists the two icon source kinds checked against the tab icon's element types.
 */
package com.taobao.tao.navigation;

public enum NavigationTabIconSourceType {
    DRAWABLE, URL
}
