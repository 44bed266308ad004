/*
 * Helpers for click tracking, screen density, the spm tracking value of a component and a
 * server-adjusted clock.
 */
package com.taobao.weapp.tb.utils;

import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.WeAppDataBindingManager;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.dataobject.WeAppEventDO;

import mtopsdk.mtop.global.SDKUtils;

public class WeAppViewUtils {
   
    public static void utClickOnPage(String pageName, String eventType, String ctrlName, String args) {
        // Nothing is recorded unless all four arguments are non-null.
        if (pageName != null && eventType != null && ctrlName != null && args != null) {
            TBS.Adv.ctrlClickedOnPage(pageName, CT.valueOf(eventType), ctrlName, args);
        	
        }
    }

    /**
     * Read from the application's resources, e.g. 3.0 on a 480 dpi screen.
     */
    public static float getScreenDensity() {
        return Globals.getApplication().getResources().getDisplayMetrics().density;
    }

    /**
     * The first userTrack action among the component's events decides the result; if its utParams
     * have no spm, null is returned without checking data binding.
     */
    public static String getSpmValue(WeAppComponent component) {
        WeAppComponentDO configurableViewDO = component.configurableViewDO;
        if (configurableViewDO != null && configurableViewDO.events != null) {
            for (int i = 0, size = configurableViewDO.events.size(); i < size; ++i) {
                WeAppEventDO event = configurableViewDO.events.get(i);
                if (event == null || event.actions == null) {
                    continue;
                }
                for (int j = 0, si = event.actions.size(); j < si; ++j) {
                    WeAppActionDO ca = event.actions.get(j);
                    if (TextUtils.equals(ca.type, "userTrack")) {
                        Object spm = component.getParams("utParams", component, ca).get("spm");
                        return spm == null ? null : spm.toString();
                    }
                }
            }
        }
        // The fallback joins four bound values with dots: wp_app, wp_pk and wp_m are required, and
        // a missing wp_p becomes "0", so a, b and c give "a.b.c.0".
        WeAppDataBindingManager dataBinding = component.getDataManager();
        Object wp_app = dataBinding.getObjectFormDataBinding("wp_app");
        Object wp_pk = dataBinding.getObjectFormDataBinding("wp_pk");
        Object wp_m = dataBinding.getObjectFormDataBinding("wp_m");
        Object wp_p = dataBinding.getObjectFormDataBinding("wp_p");
        return (wp_app == null || wp_pk == null || wp_m == null) ? null : (wp_p == null ? (wp_app + "." + wp_pk + "." + wp_m + ".0") : (wp_app + "." + wp_pk + "." + wp_m + "." + wp_p));
    }

    public static long getCurrentTime() {
        // The offset is multiplied by 1000, so it counts seconds: an offset of 5 adds 5000 ms to
        // the device clock.
        return System.currentTimeMillis() + SDKUtils.getTimeOffset() * 1000;
    }
}
