package com.taobao.pha.core.tabcontainer;

/** Makes the web views of the tab pages. */
public interface TabPageProvider {

    TabWebView createWebView();
}
