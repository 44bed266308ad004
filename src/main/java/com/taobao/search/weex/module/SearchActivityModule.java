/*
 * Exposes three UI-thread JS methods to Weex pages: setting a page title, setting the right
 * navigation bar item, and opening a url through Nav. Each method takes options plus optional
 * success and fail callbacks, and any callback invoked here receives null. Every method reaches
 * its target through the value returned by mWXSDKInstance.J(). Failures are reported to
 * ErrorLogUtil and to the fail callback.
 */
package com.taobao.search.weex.module;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.search.common.util.ErrorLogUtil;
import com.taobao.search.mmd.onesearch.OnesearchNxActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class SearchActivityModule extends WXModule {

    public static final String MODULE_NAME = "searchActivity";

    private static final String LOG_TAG = "SearchActivityModule";

    @JSMethod(uiThread = true)
    public void setCustomPageTitle(JSONObject options, JSCallback successCallback, JSCallback failCallback) {
        // A value that is not an OnesearchNxActivity is treated as a failure before any option is
        // read.
        Object activityObj = mWXSDKInstance.J();
        if (!(activityObj instanceof OnesearchNxActivity)) {
            ErrorLogUtil.log(LOG_TAG, "setpagetitle failed");
            if (failCallback != null) {
                failCallback.invoke(null);
            }
            return;
        }

        OnesearchNxActivity mActivity = (OnesearchNxActivity) mWXSDKInstance.J();
        // Any exception, such as one from a null options object, takes the fail path; the success
        // callback runs only after the title is set.
        try {
            mActivity.setActionBarTitle(options.getString("title"));
            if (successCallback != null) {
                successCallback.invoke(null);
            }
        } catch (Exception e) {
            ErrorLogUtil.log(LOG_TAG, "setpagetitle failed");
            if (failCallback != null) {
                failCallback.invoke(null);
            }
            return;
        }
    }

    @JSMethod(uiThread = true)
    public void setNaviBarRightItem(JSONObject options, JSCallback successCallback, JSCallback failCallback) {
        // There is no type check here, so a wrong type fails the cast and lands in the catch. The
        // success callback is handed to setNaviBarItem rather than invoked here.
        try {
            ((OnesearchNxActivity) mWXSDKInstance.J()).setNaviBarItem(options, successCallback);
        } catch (Exception e) {
            ErrorLogUtil.log(LOG_TAG, "setnavirightbar failed");
            if (failCallback != null) {
                failCallback.invoke(null);
            }
        }

    }

    @JSMethod(uiThread = true)
    public void open(JSONObject options, JSCallback successCallback, JSCallback failCallback) {
        try {
            // The url option is passed to Nav as given; a cast or navigation exception takes the
            // fail path.
            Nav.from((Activity) mWXSDKInstance.J()).toUri(options.getString("url"));
            if (successCallback != null) {
                successCallback.invoke(null);
            }
        } catch (Exception e) {
            ErrorLogUtil.log(LOG_TAG, "open failed");
            if (failCallback != null) {
                failCallback.invoke(null);
            }
        }


    }

}
