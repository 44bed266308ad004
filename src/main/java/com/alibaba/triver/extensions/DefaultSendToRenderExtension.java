/*
 * Decides how each action sent toward the render layer is handled: close actions and whitelisted
 * actions pass through, "onShare" is consumed here, and every other action is only dispatched as
 * an event. For "onShare", handleShare reads the page's "default" share info from a TriverRender
 * target, hands it to BizBridge to show the share, and then answers the callback with an empty
 * JSON object. The class keeps no per-call state.
 */
package com.alibaba.triver.extensions;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.bridge.BizBridge;
import com.alibaba.triver.kernel.SendToRenderPoint;
import com.alibaba.triver.kernel.TriverRender;

import java.util.Arrays;
import java.util.List;

import tb.ComponentRegistry;
import tb.RenderActionConfig;

public class DefaultSendToRenderExtension implements SendToRenderPoint {

    static {
        ComponentRegistry.register(-900565110);
        ComponentRegistry.register(-1085902117);
    }

    /**
     * Matched with contains, so these names are case-sensitive, unlike the "onShare" check.
     */
    private static final List<String> closeActions = Arrays.asList("closeWindow", "back");

    @Override
    public SendToRenderPoint.InterceptType intercept(RenderCallContext context, SendToRenderCallback callback) {
        // A null context is passed through unchanged rather than handled here.
        if (context == null) {
            return InterceptType.ACCESS;
        }
        String action = context.getAction();
        // onShare特殊处理
        if ("onShare".equalsIgnoreCase(action)) {
            // Any exception from the share flow is logged and the action is still fully
            // intercepted, so it never reaches the render layer.
            try {
                handleShare(context, callback);
            } catch (Exception e) {
                RVLogger.e("TriverKernel", "onShare error", e);
            }
            return InterceptType.FULL_INTERCEPT;
        }
        // 关闭类动作或白名单内的动作透传给渲染层，其余只作为事件派发
        if (closeActions.contains(action) || (RenderActionConfig.getWhiteList() != null && RenderActionConfig.getWhiteList().contains(action))) {
            return InterceptType.ACCESS;
        }
        return InterceptType.ONLY_EVENT;
    }

    private void handleShare(RenderCallContext context, SendToRenderCallback callback) {
        if (context != null && context.getTarget() != null) {
            Render target = context.getTarget();
            String title = "";
            String desc = "";
            String imageUrl = "";
            String content = "";
            String bgImgUrl = "";
            String pagePath = "";
            String pagParam = "";
            String bizcode = "";
            JSONObject extraParams = null;
            JSONObject urlParams = null;
            String shareMode = "";
            String type = "";
            // Stays "menu" unless the share info carries a non-empty "url", which switches it to
            // "api".
            String shareType = "menu";
            JSONArray targets = null;

            JSONObject shareInfo = null;
            // Only a TriverRender target can supply share info; any other target shares with the
            // empty defaults.
            if (target instanceof TriverRender) {
                shareInfo = ((TriverRender) target).getShareInfo("default");
            }
            if (shareInfo != null) {
                // fastjson's getString returns null for a missing key, so absent fields become
                // null rather than the empty defaults. If one getter throws, the fields read
                // before it keep their values and the rest keep their defaults.
                try {
                    pagePath = shareInfo.getString("url");
                    if (!TextUtils.isEmpty(pagePath)) {
                        shareType = "api";
                    }
                    title = shareInfo.getString("title");
                    desc = shareInfo.getString("desc");
                    imageUrl = shareInfo.getString("imageUrl");
                    content = shareInfo.getString("content");
                    bgImgUrl = shareInfo.getString("bgImgUrl");
                    type = shareInfo.getString("type");
                    pagParam = shareInfo.getString("pagParam");
                    bizcode = shareInfo.getString("bizcode");
                    shareMode = shareInfo.getString("shareMode");
                    targets = shareInfo.getJSONArray("targets");
                    extraParams = shareInfo.getJSONObject("extraParams");
                    urlParams = shareInfo.getJSONObject("urlParams");
                } catch (Exception e) {
                    RVLogger.e("TriverKernel", "onShare getShareInfo error", e);
                }
            }
            // The API context is built from the target's page with both other arguments null.
            DefaultApiContext defaultApiContext = new DefaultApiContext(context.getTarget().getPage(), null, null);
            new BizBridge().shareTinyAppMsg(title, desc, imageUrl, "", content, bgImgUrl,
                    pagePath, targets, extraParams, type, shareType, pagParam, bizcode, shareMode, urlParams,
                    (Page) context.getTarget().getPage(), defaultApiContext);

            // If shareTinyAppMsg throws, this line is not reached and intercept logs the error
            // instead of answering.
            callback.onCallBack(new JSONObject());
        } else {
            // Without a target the callback still gets an empty object, so callers are always
            // answered on this path.
            callback.onCallBack(new JSONObject());
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
