/*
 * Forwards follow-relationship actions from a page to TBFollowSDK. Each action passes its bound
 * string parameters through unchanged and wraps the bridge callback in a new BridgeFollowCallback.
 * That wrapper relays whatever JSON the SDK reports as the action's response, so nothing is sent
 * back from the action methods themselves. All four actions are marked ExecutorType.SYNC.
 * addFollow and removeFollow also hand the SDK the host activity from ApiContext; hasFollowed and
 * loadGuideImgs do not.
 */
package com.alibaba.triver.taobao.api;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.taobao.relationship.ariverBridge.FollowCallback;
import com.taobao.relationship.ariverBridge.TBFollowSDK;

import tb.ComponentRegistry;

public class TBFollowSDKExtension implements BridgeExtension {
    static {
        ComponentRegistry.register(-387513980);
        ComponentRegistry.register(1806634212);
    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Registered under an explicit action name instead of the bare method name. Unlike the other
     * actions it is static, and it passes only four strings plus the wrapper.
     */
    @ActionFilter("TBFollowSDK_HasFollowed")
    @ThreadType(ExecutorType.SYNC)
    public static void hasFollowed(
            @BindingNode(Page.class) Page page,
            @BindingParam(name = "accountId") String accountId,
            @BindingParam(name = "followedId") String followedId,
            @BindingParam(name = "type") String type,
            @BindingParam(name = "extra") String extra,
            @BindingCallback BridgeCallback callback,
            @BindingApiContext ApiContext apiContext) {

        // The reply reaches the caller only when TBFollowSDK invokes onResult on the wrapper. If
        // the SDK never calls back, the bridge call gets no response.
        TBFollowSDK.hasFollowed(accountId, followedId, type, extra, new BridgeFollowCallback(callback));
    }

    /**
     * Passes twelve strings to TBFollowSDK.addFollow in declaration order: account, target, type,
     * option, three origin fields, two display flags, two guide URLs and extra. Flags such as
     * showAnimation and showToast arrive as strings and are not converted to booleans here.
     */
    @ActionFilter("TBFollowSDK_AddFollow")
    @ThreadType(ExecutorType.SYNC)
    public void addFollow(
            @BindingNode(Page.class) Page page,
            @BindingParam(name = "accountId") String accountId,
            @BindingParam(name = "followedId") String followedId,
            @BindingParam(name = "type") String type,
            @BindingParam(name = "option") String option,
            @BindingParam(name = "originBiz") String originBiz,
            @BindingParam(name = "originPage") String originPage,
            @BindingParam(name = "originFlag") String originFlag,
            @BindingParam(name = "showAnimation") String showAnimation,
            @BindingParam(name = "showToast") String showToast,
            @BindingParam(name = "guideToastUrl") String guideToastUrl,
            @BindingParam(name = "guideCardUrl") String guideCardUrl,
            @BindingParam(name = "extra") String extra,
            @BindingCallback BridgeCallback callback,
            @BindingApiContext ApiContext apiContext) {

        // The callback wrapper comes second to last and the activity comes last. Reordering any of
        // these arguments silently swaps same-typed values, because every parameter before them is
        // a String.
        TBFollowSDK.addFollow(accountId, followedId, type, option, originBiz, originPage, originFlag,
                showAnimation, showToast, guideToastUrl, guideCardUrl, extra, new BridgeFollowCallback(callback), apiContext.getActivity());
    }

    /**
     * Takes nine strings. Compared with addFollow it drops option, showAnimation and both guide
     * URLs, and adds showUnFollowConfirmation.
     */
    @ActionFilter("TBFollowSDK_RemoveFollow")
    @ThreadType(ExecutorType.SYNC)
    public void removeFollow(
            @BindingNode(Page.class) Page page,
            @BindingParam(name = "accountId") String accountId,
            @BindingParam(name = "followedId") String followedId,
            @BindingParam(name = "type") String type,
            @BindingParam(name = "originBiz") String originBiz,
            @BindingParam(name = "originPage") String originPage,
            @BindingParam(name = "originFlag") String originFlag,
            @BindingParam(name = "showUnFollowConfirmation") String showUnFollowConfirmation,
            @BindingParam(name = "showToast") String showToast,
            @BindingParam(name = "extra") String extra,
            @BindingCallback BridgeCallback callback,
            @BindingApiContext ApiContext apiContext) {

        // As in addFollow, the activity from ApiContext is passed after the wrapper so the SDK can
        // show its own confirmation or toast.
        TBFollowSDK.removeFollow(accountId, followedId, type, originBiz, originPage, originFlag,
                showUnFollowConfirmation, showToast, extra, new BridgeFollowCallback(callback), apiContext.getActivity());
    }

    /**
     * Takes only the two guide URLs, the same pair addFollow accepts. The SDK reports completion
     * through the wrapper like the other actions.
     */
    @ActionFilter("TBFollowSDK_LoadGuideImgs")
    @ThreadType(ExecutorType.SYNC)
    public void loadGuideImgs(
            @BindingNode(Page.class) Page page,
            @BindingParam(name = "guideToastUrl") String guideToastUrl,
            @BindingParam(name = "guideCardUrl") String guideCardUrl,
            @BindingCallback BridgeCallback callback,
            @BindingApiContext ApiContext apiContext) {

        TBFollowSDK.loadGuideImgs(guideToastUrl, guideCardUrl, new BridgeFollowCallback(callback));
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Adapts the SDK's FollowCallback to a bridge callback. A fresh instance is built per action
     * call, so each SDK result is sent to the call that created it.
     */
    public static class BridgeFollowCallback implements FollowCallback {

        private BridgeCallback callback;

        static {
            ComponentRegistry.register(-233901517);
            ComponentRegistry.register(1215849677);
        }

        public BridgeFollowCallback(BridgeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(JSONObject data) {
            // Sends the SDK's object as-is. Success and error shapes are whatever the SDK puts in
            // data, and each onResult call triggers another sendJSONResponse.
            callback.sendJSONResponse(data);
        }
    }
}
