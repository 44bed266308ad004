/*
 * Puts a loading image over the recommend header and removes it later. startLoading adds a
 * TUrlImageView, sized to the header and tagged with LOADING_TAG, as a child of headView, and
 * finishLoading finds that child by the tag and removes it. headView must be a ViewGroup and must
 * be set before either call, and any exception is logged rather than thrown.
 */
package com.taobao.homepage.view.manager;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.home.component.utils.HLog;
import com.taobao.htao.android.R;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class RecommendHeadViewManager {
    private final String LOADING_TAG = "loadingTag";
    public View headView;

    public void startLoading() {
        if(headView != null) {
            // 覆盖一张与头部同尺寸的加载图
            try {
                TUrlImageView iv = new TUrlImageView(headView.getContext());
                iv.setTag(LOADING_TAG);
                // The measured size is used, so a header that has not been measured yet gives an
                // overlay of 0 by 0.
                iv.setLayoutParams(new ViewGroup.LayoutParams(headView.getMeasuredWidth(), headView.getMeasuredHeight()));
                iv.setImageUrl(SchemeInfo.wrapRes(R.drawable.recommend_title_loading));
                ((ViewGroup)headView).addView(iv);
            } catch (Throwable throwable) {
               HLog.e("RecommendHeadViewManager", throwable);
            }

        }
    }

    public void finishLoading(){
        if(headView != null) {
            // 移除加载图
            try {
                View view = headView.findViewWithTag(LOADING_TAG);
                if(view != null){
                    ((ViewGroup)headView).removeView(view);
                }
            } catch (Throwable throwable) {
               HLog.e("RecommendHeadViewManager", throwable);
            }
        }
    }
}
