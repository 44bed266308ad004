/*
 * WindVane JS bridge plugin that lets web content hide or show the assistant float view through
 * AssistantController. execute matches the action name exactly against "close" and "open" and
 * returns false for any other action. Neither method reads its params or calls back on the
 * context.
 */
package com.taobao.accesibility;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WindVaneInterface;

import com.taobao.accesibility.utils.AssistantUtil;
import com.taobao.tao.log.TLog;

public class AccessibilityManagerBridge extends WVApiPlugin {
    private static final String TAG = AccessibilityManagerBridge.class.getSimpleName();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        boolean ret = true;
        if ("close".equals(action)) {
            close(callbackContext, params);
        } else if ("open".equals(action)) {
            open(callbackContext, params);
        } else {
            ret = false;
        }
        return ret;
    }

    @WindVaneInterface
    public void close(Object nouseObject, String args) {
        try {
            AssistantController.getInstance().hiddenSvipAssistant();
            // The hide is only queued on the UI handler at this point, and the two preferences are
            // stored as the strings "false" and "true".
            AssistantUtil.addStringSharedpreferences("assistant_switch_enable", "false");
            AssistantUtil.addStringSharedpreferences("assistant_guide_visible", "true");
        } catch (Exception e) {
            TLog.loge(TAG, "ApassToggleShortcutHelper.close have error:"+e.getMessage());
            e.printStackTrace();
        }
    }

    @WindVaneInterface
    public void open(Object nouseObject, String args) {
        try {
            // Unlike close, this leaves both stored preference values unchanged.
            AssistantController.getInstance().showAssistant();
        } catch (Exception e) {
            TLog.loge(TAG, "ApassToggleShortcutHelper.open have error:"+e.getMessage());
            e.printStackTrace();
        }
    }
}
