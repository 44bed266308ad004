/*
 * Opens a feedback screen for the mini app shown on triverPage. The downgradeFeedbackApp switch in
 * the triver_common_config group decides the route: when it is on, a web feedback page opens
 * through the registered IRouterProxy; when it is off, a separate feedback mini app is launched
 * through TriverLauncher. Both routes pass the calling app's id, name, logo and version, plus the
 * page it came from.
 */
package com.taobao.global.proxy;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;

import java.util.Map;

import tb.ComponentRegistry;
import tb.TriverPage;

public class MiniAppFeedbackProxyImpl implements IFeedbackProxy {

    static {
        ComponentRegistry.register(-324982599);
        ComponentRegistry.register(-167099483);
    }

    @Override
    public void openFeedback(Context context, TriverPage triverPage) {
        // On the web route, the app metadata is JSON-encoded into one extraInfo query parameter,
        // and the app's page URL goes in fromPage.
        if (isDownGradeFeedBack()) {
            JSONObject extraInfo = new JSONObject();
            extraInfo.put("appId", triverPage.getApp().getAppId());
            extraInfo.put("appName", triverPage.getApp().getAppName());
            extraInfo.put("appLogo", triverPage.getApp().getAppLogo());
            extraInfo.put("appVersion", triverPage.getApp().getAppVersion());
            String feedBackUrl = "https://h5.m.taobao.com/feedback/detail.html?_fromTBWebVC=1&&apptype=HTAO_android";
            Uri feedbackUri = Uri.parse(feedBackUrl).buildUpon().appendQueryParameter("extraInfo", extraInfo.toJSONString())
                    .appendQueryParameter("fromPage", triverPage.getApp().getPageUrl()).build();
            RVProxy.get(IRouterProxy.class).openURL(context, triverPage, feedbackUri.toString(), null, null);

        } else {
            String appId = "YOUR_FEEDBACK_APP_ID";
            // The feedback mini app is launched by URL, with its app id in _ariver_appid and
            // keep-alive turned off.
            Uri.Builder uriBuilder = Uri.parse("https://m.duanqu.com").buildUpon().appendQueryParameter("_ariver_appid", appId)
                    .appendQueryParameter("enableKeepAlive", "NO");
            Bundle bundle = new Bundle();
            // This Uri.Builder has no scheme or path, so build().toString() yields only an encoded
            // query such as "?appId=...&appLogo=...". That whole string is then URL-encoded again
            // as the outer "query" parameter.
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("appId", triverPage.getApp().getAppId());
            builder.appendQueryParameter("appLogo", triverPage.getApp().getAppLogo());
            builder.appendQueryParameter("appName", triverPage.getApp().getAppName());
            builder.appendQueryParameter("frameType", triverPage.getApp().getFrameType());
            builder.appendQueryParameter("appVersion", triverPage.getApp().getAppVersion());
            // appType is "wml" when isWml() is true and "rv" otherwise.
            builder.appendQueryParameter("appType", triverPage.getApp().isWml() ? "wml" : "rv");
            builder.appendQueryParameter("fromPage", DensityUtils.getFromPage(triverPage));
            builder.appendQueryParameter("templateId", triverPage.getApp().getTemplateId());
            builder.appendQueryParameter("bizType", triverPage.getApp().getBizType());
            builder.appendQueryParameter("subBizType", triverPage.getApp().getSubBizType());
            uriBuilder.appendQueryParameter("query", builder.build().toString());
            // Passes the calling app's id to the launched feedback app as referAppId in the launch
            // Bundle.
            bundle.putString("referAppId", triverPage.getApp().getAppId());
            com.alibaba.triver.TriverLauncher.openApp(context, uriBuilder.build(), bundle);
        }
    }

    /**
     * Returns true only when the group map exists, the key holds non-empty text and that text
     * parses as true. parseBoolean ignores case and returns false for any other text rather than
     * throwing. A missing group or key gives false.
     */
    public static boolean isDownGradeFeedBack() {
        boolean downGrade = false;
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> params = configProxy.getConfigsByGroup("triver_common_config");
        if ((params != null) && (params.get("downgradeFeedbackApp") != null) && (!TextUtils.isEmpty(params.get("downgradeFeedbackApp")))) {
            String down = params.get("downgradeFeedbackApp");
            try {
                downGrade = Boolean.parseBoolean(down);
            } catch (Exception e) {
                RVLogger.e("AriverTriver", "isDownGradeFeedBack error", e);
            }
        }
        return downGrade;
    }
}
