/*
 * Gives script pages a UI-thread call that stores an activity id on the AR tab of the hosting
 * search activity. The tab is looked up again on each call through the host's tab host. When no
 * tab is found, or anything throws, the failure callback runs instead of the success one. Both
 * callbacks are invoked with null and may each be absent.
 */
package com.cyrarex.feimagesearch.cip.ar;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.cyrarex.feimagesearch.SearchHostActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import tb.ComponentRegistry;
import tb.Logger;

public class ArWxModule extends WXModule {

    public static final String NAME = "TBPSWXOperationActivityModule";

    private static final String LOG_TAG = "ArWxModule";

    static {
        ComponentRegistry.register(1582100072);
    }

    @JSMethod(uiThread = true)
    public final void updateActivityID(JSONObject param, JSCallback successCallback, JSCallback failureCallback) {
        try {
            Logger.d(LOG_TAG, "updateActivityID Called: %s", param);
            ArTab arTab = getArTab();
            if (arTab != null) {
                arTab.setActivityId(param.getString("activityID"));
                if (successCallback != null) {
                    successCallback.invoke(null);
                }
            } else if (failureCallback != null) {
                failureCallback.invoke(null);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            if (failureCallback != null) {
                failureCallback.invoke(null);
            }
        }
    }

    @Nullable
    private ArTab getArTab() {
        Context ctx = mWXSDKInstance.J();
        if (ctx instanceof SearchHostActivity) {
            ArTabHost tabHost = (ArTabHost) ((SearchHostActivity) ctx).findTab(ArTabHost.class);
            return tabHost == null ? null : tabHost.getArTab();
        }
        return null;
    }
}
