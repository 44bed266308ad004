/*
 * WindVane JS bridge plugin that lets a page hosted in OnesearchNxActivity change that activity's
 * title and right-hand navigation button. initialize borrows the activity's Handler. execute then
 * turns each supported action into a SET_TITLE or ADD_BUTTON Message posted to that Handler, so
 * the UI changes run in the activity's handleMessage. Parameters arrive as JSON strings, and
 * malformed JSON is reported to the page through callbackContext.error.
 */
package com.taobao.search.mmd.onesearch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NxActivityPlugin extends WVApiPlugin {
    public static final String API_NAME = "NxActivityApi";

    private Handler mHandler;

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);

        // In any other context mHandler stays null, and both actions still report success without
        // sending anything.
        if (context instanceof OnesearchNxActivity) {
            mHandler = ((OnesearchNxActivity) context).getHandler();
        }
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("setCustomPageTitle".equals(action)) {
            if (null != mHandler) {
                // Obtaining the message with the handler sets its target, so it is delivered to
                // the activity's handleMessage under the SET_TITLE case.
                Message message = Message.obtain(mHandler, OnesearchNxActivity.SET_TITLE);
                Bundle bundle = new Bundle();
                try {
                    JSONObject param = new JSONObject(params);
                    // A missing title becomes an empty string, which the activity ignores.
                    String title = param.optString("title");
                    bundle.putString("title", title);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error();
                    return true;
                }
                // Success is reported before the message is sent, so the page is not told whether
                // the title actually changed.
                callbackContext.success();
                message.setData(bundle);
                mHandler.sendMessage(message);
                return true;
            }
            callbackContext.success();

        } else if ("setNaviBarRightItem".equals(action)) {
            // Empty params skip validation and still succeed; setNaviBarRightItem then returns
            // without posting anything.
            if (!TextUtils.isEmpty(params)) {
                try {
                    new JSONObject(params);
                } catch (JSONException e) {
                    callbackContext.error();
                    return true;
                }
            }
            callbackContext.success();
            // The params are parsed a second time inside this call.
            setNaviBarRightItem(params);
            return true;
        }
        // Returning false tells WindVane this plugin does not handle the action.
        return false;
    }

    /**
     * Copies icon, title, fromNative and iconFont into a Bundle, using an empty string or false
     * for any missing key. For example {"title":"Share"} yields title "Share", icon "" and both
     * flags false. hideActionBarItem is not copied, so the message never takes the activity's hide
     * branch.
     */
    public void setNaviBarRightItem(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(params);
            Bundle args = new Bundle();

            String icon = json.optString("icon", "");
            boolean fromNative = json.optBoolean("fromNative", false);
            boolean isIconFontResource = json.optBoolean("iconFont", false);
            String iconText = json.optString("title", "");

            args.putString("icon", icon);
            args.putString("title", iconText);
            args.putBoolean("fromNative", fromNative);
            args.putBoolean("iconFont", isIconFontResource);

            Message message = Message.obtain();
            message.what = OnesearchNxActivity.ADD_BUTTON;
            message.setData(args);
            if (null != mHandler) {
                mHandler.sendMessage(message);
            }

        } catch (JSONException e) {
        }
    }

}
