/*
 * Bridges a JavaScript clipboard call to the Android system clipboard. execute parses the JSON
 * params string into a WopcClipBroadParam, sends "get" to getCopyText and "set" to setCopyText,
 * and replies through the callback context with a JSON map whose "result" field reports the
 * outcome. A missing context or callback returns without any reply. Empty params or an empty api
 * reply with PARAM_ERROR, and any other api replies with UNSUPPORTED_API.
 */
package com.taobao.wopc.foundation.wvplugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.utils.WindvaneUtils;

import java.util.HashMap;
import java.util.Map;

public class WopcClipBoardPlugin {

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * creates the shared instance exactly once.
     */
    private static class WopcClipBoardPluginHolder {
        public static WopcClipBoardPlugin instance = new WopcClipBoardPlugin();
    }

    public static WopcClipBoardPlugin getInstance() {
        return WopcClipBoardPluginHolder.instance;
    }

    public void execute(Context context, String params, WVCallBackContext wvcontext) {
        if (context == null || wvcontext == null) {
            return;
        }

        // 1. 检查参数
        if (TextUtils.isEmpty(params)) {
            WindvaneUtils.callError(wvcontext, WopcError.ErrorType.PARAM_ERROR);
            return;
        }
        WopcClipBroadParam apiParam = new WopcClipBroadParam(params);

        if (TextUtils.isEmpty(apiParam.api)) {
            WindvaneUtils.callError(wvcontext, WopcError.ErrorType.PARAM_ERROR);
            return;
        }

        // 2. 分支处理
        if ("get".equals(apiParam.api)) {
            CharSequence copyText = getCopyText(context);
            Map<String, String> returnMsg = new HashMap<String, String>();
            // A null from getCopyText becomes an empty string, so a "get" reply always carries a
            // copyText key.
            returnMsg.put("copyText", copyText == null ? "" : copyText.toString());
            returnMsg.put("result", "success");
            wvcontext.success(JSON.toJSONString(returnMsg));
        } else if ("set".equals(apiParam.api)) {
            // 2.1 检查
            if (TextUtils.isEmpty(apiParam.text)) {
                // Empty text for "set" still goes through success rather than an error callback,
                // so the page must read the "result" field to see "error:no text".
                Map<String, String> returnMsg = new HashMap<String, String>();
                returnMsg.put("result", "error:no text");
                wvcontext.success(JSON.toJSONString(returnMsg));
            } else {
                setCopyText(context, apiParam.text);
                Map<String, String> returnMsg = new HashMap<String, String>();
                returnMsg.put("setText", apiParam.text);
                returnMsg.put("result", "success");
                wvcontext.success(JSON.toJSONString(returnMsg));
            }
        } else {
            WindvaneUtils.callError(wvcontext, WopcError.ErrorType.UNSUPPORTED_API);
        }
    }

    public CharSequence getCopyText(Context mContext) {
        ClipboardManager clip = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clip.getPrimaryClip();
        // Only the first item of the primary clip is read. Its text is trimmed, so "  hi \n" comes
        // back as "hi".
        ClipData.Item item = clipData == null ? null : clipData.getItemAt(0);
        if (item != null && item.getText() != null) {
            return item.getText().toString().trim();
        }
        return null;
    }

    /**
     * 将文本复制到粘贴板
     */
    public void setCopyText(Context context, CharSequence str) {
        ClipboardManager mClipboardManager =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and replaces whatever the primary clip held before.
        ClipData clip = ClipData.newPlainText(null, str);
        mClipboardManager.setPrimaryClip(clip);
    }

    class WopcClipBroadParam {

        public WopcClipBroadParam(String data) {
            parser(data);
        }

        public void parser(String data) {
            // If parsing yields null, or a key is absent, the matching field stays null, and
            // execute treats a null api as missing.
            JSONObject jo = JSONObject.parseObject(data);
            if (jo != null) {
                api = jo.getString("api");// get/set
                text = jo.getString("text");
                appKey = jo.getString("appKey");
            }
        }

        public String api; // get/set
        public String text;// 包含的应该是文本。
        public String appKey;
    }

}
