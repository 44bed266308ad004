/*
 * Typed bean that carries a parsed PromotionBannerBean to the banner widget; a null value means no
 * banner.
 */
package com.taobao.search.sf.widgets.list.promotionbanner;

import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.search.mmd.datasource.bean.PromotionBannerBean;

public class SFPromotionBannerBean extends BaseTypedBean {
    public PromotionBannerBean oldPromotionBannerBean;
}
