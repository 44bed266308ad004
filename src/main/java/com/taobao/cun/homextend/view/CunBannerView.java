/*
 * Wraps a CunAutoLoopBanner, inflated from cun_banner_new and found by the id top_banner, and
 * forwards data, the max count and the indicator margin to it. setMaxNum has to come before
 * setData, because the banner trims entries only while binding. A null setData is ignored and
 * leaves the previous banner as it is.
 */
package com.taobao.cun.homextend.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;

/**
 * 轮播图view
 */
public class CunBannerView extends FrameLayout {
    private Context context;
    private CunAutoLoopBanner banner;

    public CunBannerView(@NonNull Context context) {
        super(context);
        init();
    }

    public CunBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CunBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.cun_banner_new, CunBannerView.this, true);
        // Every method below relies on the layout holding a CunAutoLoopBanner with this id.
        banner = (CunAutoLoopBanner) findViewById(R.id.top_banner);
    }

    public void setData(JSONObject data) {
        if (data != null) {
            banner.bindData(data);
        }
    }


    public void setMaxNum(int maxNum) {
        banner.setMaxBannerCount(maxNum);
    }

    public void setIndicatorMargin(float margin) {
        banner.setIndicatorMargin(margin);
    }

    public CunAutoLoopBanner getBanner() { return banner; }


}
