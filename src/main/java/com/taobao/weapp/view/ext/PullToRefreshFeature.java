package com.taobao.weapp.view.ext;

import android.content.Context;

import com.taobao.weapp.WeAppEngine;

/**
 * The pull-to-refresh feature of a page's list: the UI kit's feature, made for the page's engine.
 */
public class PullToRefreshFeature extends com.taobao.uikit.feature.features.PullToRefreshFeature {

    protected final WeAppEngine mEngine;

    public PullToRefreshFeature(Context context, WeAppEngine engine) {
        super(context);
        mEngine = engine;
    }
}
