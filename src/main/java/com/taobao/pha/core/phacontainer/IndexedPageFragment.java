package com.taobao.pha.core.phacontainer;

/** A page fragment of the tab container that knows its tab index and its page. */
public interface IndexedPageFragment {

    int getPageIndex();

    void setPageIndex(int index);

    PHAContainerModel.Page getPageModel();

    void updatePageModel(PHAContainerModel.Page page);

    PHAWebView getWebView();

    void destroy();
}
