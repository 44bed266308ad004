/*
 * Startup hook that wires up the assistant when the "voiceOverHelperOrangeSwitch" config is on. It
 * goes on only if the assistant's setting switch or system accessibility is enabled. It then
 * creates the AssistantController singleton and registers one LifeCycleObserver for both
 * cross-activity and activity lifecycle callbacks. Finally it registers the WindVane plugin.
 */
package com.taobao.accesibility;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.accesibility.utils.AssistantUtil;
import com.taobao.accesibility.utils.CheckAccessibility;
import com.taobao.accesibility.utils.ConfigUtil;
import com.taobao.accesibility.utils.UmberllaMonitor;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.tao.Globals;

public class AssistantApplicationHelper {
    private static boolean isInit = false;

    public AssistantApplicationHelper() {
    }

    public static void init(Context context) {
        if(context != null && ConfigUtil.getBoolConfig("voiceOverHelperOrangeSwitch", false)) {
            try {
                // This early return also skips the plugin registration below.
                if(!AssistantUtil.isSettingSwitchEnable() && !CheckAccessibility.isAccessibilityEnabled(context)) {
                    return;
                }

                AssistantController.getInstance();
                // The static flag keeps repeated init calls from registering the observer twice.
                if(!isInit) {
                    LifeCycleObserver observer = new LifeCycleObserver();
                    ((PanguApplication)Globals.getApplication()).registerCrossActivityLifecycleCallback(observer);
                    ((PanguApplication)Globals.getApplication()).registerActivityLifecycleCallbacks(observer);
                    isInit = true;
                }
            } catch (Exception e) {
                // This also catches a cast failure when the application is not a PanguApplication,
                // and the plugin is still registered afterwards.
                UmberllaMonitor.monitorException(e != null?e.getMessage():"init error");
            }

            WVPluginManager.registerPlugin("TBVoiceManangerAssistant", AccessibilityManagerBridge.class);
        }

    }
}
