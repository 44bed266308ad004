/*
 * Data holder for a top bar: a button list, three display flags, a filter title and one extra
 * button.
 */
package com.taobao.search.mmd.datasource.bean.topbar;

import java.util.List;

public class TopBarBean {
    public List<TopBarButtonBean> topBarButtonList;
    public boolean isShowStyle;
    public boolean isShowFilter;
    public boolean needRefresh;
    public String filterTitle;
    public TopBarButtonBean botSearchButton;
}
