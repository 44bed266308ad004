/*
 * Exposes a JavaScript bridge plugin whose execute method matches the action name against a few
 * page-facing commands. Most actions check that the calling web view is hosted by
 * AceTinyViewActivity. They then forward to that activity or to AceTiny and report success or
 * error back to the page. Returning true claims the call, and false leaves it for other plugins.
 */
package com.alibaba.acetiny.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVResult;

import androidx.annotation.Keep;

import com.alibaba.acetiny.AceTiny;

import tb.ModuleInitializer;

@Keep
public class AceTinyBridge extends WVApiPlugin {
    static {
        ModuleInitializer.init(1124284084);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // 判断调用的方法是否是ready
        if ("ready".equals(action)) {
            WVResult ret = new WVResult(); // 返回结果
            // 判断Context是否为AceTinyViewActivity
            if (callbackContext.getWebview() != null && callbackContext.getWebview().getContext() instanceof AceTinyViewActivity) {
                callbackContext.success(ret); // 回调js的success方法，并返回结果给js
            } else {
                callbackContext.error(ret); // 回调js的error方法
            }
            return true; // 因为找到了符合条件的方法，所以返回true
        }
        // addPreLoadFiles passes the raw params string through unchanged and sends no callback in
        // either branch. Outside AceTinyViewActivity it is skipped silently but still claimed.
        if ("addPreLoadFiles".equals(action)) {
            if (callbackContext.getWebview() != null && callbackContext.getWebview().getContext() instanceof AceTinyViewActivity) {
                AceTiny.addPreloadFiles(callbackContext.getWebview().getContext(), params);
            }
            return true; // 因为找到了符合条件的方法，所以返回true
        }
        if ("exists".equals(action)) {
            WVResult ret = new WVResult();
            callbackContext.success(ret);
            return false;
        }
        // popHistory passes false, so the activity steps back in web history first and finishes
        // only when there is nothing left to go back to.
        if ("popHistory".equals(action)) {
            WVResult ret = new WVResult(); // 返回结果
            // 判断Context是否为AceTinyViewActivity
            if (callbackContext.getWebview() != null && callbackContext.getWebview().getContext() instanceof AceTinyViewActivity) {
                ((AceTinyViewActivity) callbackContext.getWebview().getContext()).popHistory(false);
                callbackContext.success(ret); // 回调js的success方法，并返回结果给js
            } else {
                callbackContext.error(ret); // 回调js的error方法
            }
            return true; // 因为找到了符合条件的方法，所以返回true
        }
        // Same host check as popHistory, but force=true makes the activity finish at once without
        // looking at history.
        if ("nativeBack".equals(action)) {
            WVResult ret = new WVResult(); // 返回结果
            // 判断Context是否为AceTinyViewActivity
            if (callbackContext.getWebview() != null && callbackContext.getWebview().getContext() instanceof AceTinyViewActivity) {
                ((AceTinyViewActivity) callbackContext.getWebview().getContext()).popHistory(true);
                callbackContext.success(ret); // 回调js的success方法，并返回结果给js
            } else {
                callbackContext.error(ret); // 回调js的error方法
            }
            return true; // 因为找到了符合条件的方法，所以返回true
        }
        return false; // 如果方法名不匹配，返回false,让其他插件处理
    }
}
