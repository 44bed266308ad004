package com.taobao.search.sf.taobaoexperence;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

/**
 * Web view client of the experience browser page: WindVane's client with the page's helper.
 */
public class ExperienceWebViewClient extends WVUCWebViewClient {
    private final ExperienceWebHelper mHelper;

    public ExperienceWebViewClient(Context context, ExperienceWebHelper helper) {
        super(context);
        mHelper = helper;
    }
}
