/*
 * ActivateTypedBean subtype adding a banner URL and a banner image string, both null until set;
 * loading registers one ComponentRegistry id.
 */
package com.taobao.search.searchdoor.sf.widgets.suggest.data;

import com.taobao.search.searchdoor.sf.widgets.activate.data.bean.ActivateTypedBean;

import tb.ComponentRegistry;

public class SuggestBannerCellBean extends ActivateTypedBean {
    public String bannerUrl;
    public String bannerImg;

    static {
        ComponentRegistry.register(575764063);
    }
}
