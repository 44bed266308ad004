package com.taobao.pha.core.tabcontainer;

import java.util.List;

/** The tab activity's tabs: the pages it shows, none until a tab page list is given. */
public class TabController {

    private List<TabPageModel.Page> pages;

    public List<TabPageModel.Page> getPages() {
        return pages;
    }
}
