package com.taobao.uikit.extend.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.uikit.extend.component.error.Error;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/** The error page view; doReport records an error that a page showed to the user. */
public class TBErrorView extends FrameLayout {

    public TBErrorView(Context context) {
        super(context);
    }

    public TBErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void doReport(String title, String subTitle, String page, Error error) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("PAGE", page);
        hit.put("EVENTID", "19999");
        hit.put("ARG1", "Page_ErrorView");
        hit.put("title", title);
        hit.put("subTitle", subTitle);
        if (error != null) {
            hit.put("api", error.apiName);
            hit.put("responseCode", String.valueOf(error.responseCode));
            hit.put("mappingCode", error.mappingCode);
            hit.put("errorCode", error.errorCode);
            hit.put("errorMsg", error.errorMsg);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}
