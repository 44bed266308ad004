/*
 * Holds only the result's group title for a text header row, reporting view model type 4 and view
 * type "text_title".
 */
package com.taobao.tao.recommend.core.viewmodel;

import android.content.Context;

import com.taobao.tao.recommend.model.RecommendResultModel;

/**
 * 文字标题
 * 
 * 
 */
public class TextTitleViewModel extends RecommendViewModel<RecommendResultModel> {
    public String title;

    public TextTitleViewModel(Context context, RecommendResultModel data) {
        super(context, data);
        this.title = data.getGroupTitle();
    }

    @Override
    public int getViewModelType() {
        return 4;
    }

    @Override
    public String getViewType() {
        return "text_title";
    }
}
