/*
 * Declares a single method that implementers use to return a String, the help center page name.
 */
package com.taobao.android.shop.features.homepage.fragment;

public interface IHelpCenter {
    String getHelpCenterPageName();
}
