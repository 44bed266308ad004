/*
 * A top bar bean that adds one string naming the filter to show.
 */
package com.taobao.search.sf.widgets.topfilter;

import com.taobao.search.sf.widgets.topbar.SFTopBarBean;

public class TopFilterBean extends SFTopBarBean {

    public String showedFilter;

}
