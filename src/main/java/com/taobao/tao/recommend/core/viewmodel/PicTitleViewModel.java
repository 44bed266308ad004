/*
 * Holds a group header made of the result's group title and trigger item picture, reporting view
 * model type 2 and view type "pic_title".
 */
package com.taobao.tao.recommend.core.viewmodel;

import android.content.Context;

import com.taobao.tao.recommend.model.RecommendResultModel;

/**
 * 组标题，带有一个大图和标题
 * 
 * 
 */
public class PicTitleViewModel extends RecommendViewModel<RecommendResultModel> {
    /**
     * 标题文本
     */
    public String title;
    /**
     * 图片资源地址
     */
    public String picUrl;

    public PicTitleViewModel(Context context, RecommendResultModel data) {
        super(context, data);
        this.title = data.getGroupTitle();
        this.picUrl = data.getTriggerItemPic();
    }

    @Override
    public int getViewModelType() {
        return 2;
    }

    @Override
    public String getViewType() {
        return "pic_title";
    }

}
