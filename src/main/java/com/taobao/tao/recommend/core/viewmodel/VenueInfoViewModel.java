/*
 * Describes a square brand tile: picture, link, and a width of itemWidth with an equal height. As
 * an IMultipleChildren it can share a row, where the container may overwrite its height.
 */
package com.taobao.tao.recommend.core.viewmodel;

import android.content.Context;

import com.taobao.tao.recommend.model.RecommendItemModel;
import com.taobao.tao.recommend.util.CommConfig;

/**
 * 淘品牌相关数据
 * 
 * 
 */
public class VenueInfoViewModel extends RecommendViewModel<RecommendItemModel> implements IMultipleChildren {
    /**
     * 品牌图片
     */
    public String picUrl;

    /**
     * 跳转链接
     */
    public String targetUrl;
    /**
     * 整个view的宽度，由于存在多列，所以需要自行指定
     */
    public int viewWidth;
    /**
     * 整个view的高度，由于存在多列，所以需要自行指定
     */
    public int viewHeight;

    public VenueInfoViewModel(Context context, RecommendItemModel data) {
        super(context, data);
        this.picUrl = data.getPicUrl();
        this.targetUrl = data.getTargetUrl();
        this.viewWidth = CommConfig.itemWidth;
        /**
         * 注意，方形的图片
         */
        this.viewHeight = viewWidth;
    }

    @Override
    public int getViewModelType() {
        return 5;
    }

    @Override
    public String getViewType() {
        return "venue_info";
    }

    @Override
    public int getHeight() {
        return viewHeight;
    }

    @Override
    public void setHeight(int height) {
        // Unlike ItemInfoViewModel no change flag is set, so a stretched tile is simply no longer
        // square.
        this.viewHeight = height;

    }

    @Override
    public int getWidth() {
        return viewWidth;
    }

    @Override
    public void setWidth(int width) {
        this.viewWidth = width;

    }
}
