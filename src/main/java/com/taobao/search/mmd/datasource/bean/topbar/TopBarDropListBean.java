/*
 * Data holder for a button's drop list: a sub-list type, a Weex bean and the list of cells.
 */
package com.taobao.search.mmd.datasource.bean.topbar;

import com.taobao.search.weex.data.WeexStandardBean;

import java.util.List;

public class TopBarDropListBean {
    public String subListType;
    public WeexStandardBean weexStandardBean;
    public List<TopBarDropListCellBean> subList;
}
