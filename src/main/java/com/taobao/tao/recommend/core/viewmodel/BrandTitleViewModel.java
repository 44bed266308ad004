/*
 * Holds the title text of a RecommendBrandModel for a brand header row, reporting view model type
 * 6 and view type "venue_info" so the list can pick its layout.
 */
package com.taobao.tao.recommend.core.viewmodel;

import android.content.Context;

import com.taobao.tao.recommend.model.RecommendBrandModel;

/**
 * 推荐品牌标题
 * 
 */
public class BrandTitleViewModel extends RecommendViewModel<RecommendBrandModel> {
    public String title;
    public int iconResId;

    /** 用于子块容器加间距用 */
    public boolean noBottomPadding;

    public BrandTitleViewModel(Context context, RecommendBrandModel data) {
        super(context, data);

        this.title = data.title;
    }

    /**
     * Same as the two-argument constructor but also sets noBottomPadding, which otherwise stays
     * false.
     */
    public BrandTitleViewModel(Context context, RecommendBrandModel data, boolean noBottomPadding) {
        super(context, data);

        this.title = data.title;
        this.noBottomPadding = noBottomPadding;
    }

    @Override
    public int getViewModelType() {
        return 6;
    }

    @Override
    public String getViewType() {
        return "venue_info";
    }
}
