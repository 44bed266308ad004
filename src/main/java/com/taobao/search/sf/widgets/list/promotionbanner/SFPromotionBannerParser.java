/*
 * Turns a search-response module of type nt_promotionbanner into an SFPromotionBannerBean.
 * createBean supplies an empty bean, getBeanClass and getTypeName identify it, and onAdaptParse
 * fills it through PromotionBannerBean.parsePromotionBanner, using the module JSON together with
 * the keyword of the current search result.
 */
package com.taobao.search.sf.widgets.list.promotionbanner;

import android.support.annotation.NonNull;

import com.taobao.search.mmd.datasource.bean.PromotionBannerBean;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.parser.ModAdapterParser;

import org.json.JSONObject;

public class SFPromotionBannerParser extends ModAdapterParser<SFPromotionBannerBean> {
    @Override
    protected SFPromotionBannerBean createBean() {
        return new SFPromotionBannerBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "nt_promotionbanner";
    }

    @NonNull
    @Override
    public Class<SFPromotionBannerBean> getBeanClass() {
        return SFPromotionBannerBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull SFPromotionBannerBean bean, CommonSearchResult searchResult) throws Exception {
        // The keyword is read from the result's main info, so getMainInfo must return a non-null
        // value when this runs.
        bean.oldPromotionBannerBean = PromotionBannerBean.parsePromotionBanner(beanObject,searchResult.getMainInfo().keyword);
    }
}
