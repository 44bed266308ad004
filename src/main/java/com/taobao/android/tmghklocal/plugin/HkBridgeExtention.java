/*
 * Exposes native actions to pages as bridge methods, each asking to run on the UI thread and
 * answering through the BridgeCallback it receives. The actions start the local server and store,
 * read or delete a cached login session through the SessionService obtained from ServiceLocator.
 * Others report video autoplay, read or let the user pick a currency, language and region
 * position, set the shared LaunchState auto-launch flag, and show or hide a loading dialog. Six of
 * the actions wrap their work in a try block and answer any exception with HK_CALLBACK_ERROR. A
 * static flag shared by all instances lets the launch time go out with only one init response.
 */
package com.taobao.android.tmghklocal.plugin;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.global.ovsapi.defaultimpl.model.CacheSession;
import com.alibaba.global.ovsapi.defaultimpl.model.LoginUserDTO;
import com.alibaba.global.ovsapi.defaultimpl.model.UserLoginSession;
import com.taobao.android.editionswitcher.EditionPositions;
import com.taobao.android.editionswitcher.PositionInfo;
import com.taobao.android.tmghklocal.LaunchState;
import com.taobao.android.tmghklocal.LocalServer;
import com.taobao.android.tmghklocal.ui.LoadingDialog;
import com.taobao.android.tmghklocal.ui.LoadingSet;
import com.taobao.android.tmghklocal.ui.editionview.PositionDialog;
import com.taobao.android.tmghklocal.ui.editionview.PositionSelectListener;
import com.taobao.login4android.api.Login;

import tb.ComponentRegistry;
import support.LaunchTime;
import support.SessionService;
import support.ServiceLocator;
import support.VideoAutoPlayChecker;

public class HkBridgeExtention implements BridgeExtension {


    static {
        ComponentRegistry.register(-1185593128);
        ComponentRegistry.register(1806634212);

    }

    /**
     * Shared across instances and pages. It starts true and is cleared right after launchTime is
     * put into an init response, so later init calls return an empty object.
     */
    private static boolean shouldReportLaunchTime = true;


    /**
     * Error code used by every catch block in this class when answering a failed action.
     */
    public static final int HK_CALLBACK_ERROR = 10000;

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void tmgLocalServerInit(@BindingNode(value = Page.class) Page page, @BindingCallback BridgeCallback callback) {

        try {

            // Passes the application context reached through the page's app, not the page's own
            // context. If this throws, the flag below stays true, so launchTime is still sent on
            // the next call.
            LocalServer.init(page.getApp().getAppContext().getContext().getApplicationContext());
            JSONObject ret = new JSONObject();
            // Example: the first successful call answers {"launchTime": <value>} and flips the
            // flag; a second call answers {}.
            if (shouldReportLaunchTime) {
                ret.put("launchTime", LaunchTime.getLaunchTime());
                shouldReportLaunchTime = false;
            }
            callback.sendJSONResponse(ret);
        } catch (Exception e) {
            callback.sendBridgeResponse(new BridgeResponse.Error(HK_CALLBACK_ERROR, "exception when get metainfo:" + e.getMessage()));
        }
    }


    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void tmgSetUserSession(@BindingNode(Page.class) Page page, @BindingParam(name = "session") String session, @BindingParam(name = "userInfo") String userInfo, @BindingCallback BridgeCallback callback) {

        try {

            // Both arguments are JSON strings: userInfo is bound to LoginUserDTO and session to
            // UserLoginSession. A parse failure jumps to the catch before anything is saved.
            CacheSession cacheSession = new CacheSession(JSON.parseObject(userInfo, LoginUserDTO.class), JSON.parseObject(session, UserLoginSession.class));
            // Records the currently logged-in user id alongside the session, and tmgGetUserSession
            // returns it as tbUserId.
            cacheSession.tbUserId = Login.getUserId();
            ServiceLocator.getInstance().getService(SessionService.class).save(cacheSession);
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        } catch (Exception e) {
            callback.sendBridgeResponse(new BridgeResponse.Error(HK_CALLBACK_ERROR, "exception when get metainfo:" + e.getMessage()));
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void tmgGetUserSession(@BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {

        try {

            CacheSession cacheSession = ServiceLocator.getInstance().getService(SessionService.class).get(CacheSession.class);

            JSONObject ret = new JSONObject();
            // A stored object without a loginSession counts as absent. The page then gets
            // {"success": false} and none of the session fields.
            if (cacheSession != null && cacheSession.loginSession != null) {
                ret.put("success", true);
                ret.put("session", cacheSession.loginSession);
                ret.put("userInfo", cacheSession.loginUserDTO);
                ret.put("tbUserId", cacheSession.tbUserId);
            } else {
                ret.put("success", false);
            }
            callback.sendJSONResponse(ret);
        } catch (Exception e) {
            callback.sendBridgeResponse(new BridgeResponse.Error(HK_CALLBACK_ERROR, "exception when get metainfo:" + e.getMessage()));
        }
    }


    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void tmgRemoveUserSession(@BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {

        try {

            // A false result from remove() is a normal response carrying success false, not an
            // error code. Only an exception produces HK_CALLBACK_ERROR.
            if (!ServiceLocator.getInstance().getService(SessionService.class).remove()) {
                callback.sendBridgeResponse(BridgeResponse.newValue("success", false));
                return;
            }
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        } catch (Exception e) {
            callback.sendBridgeResponse(new BridgeResponse.Error(HK_CALLBACK_ERROR, "exception when get metainfo:" + e.getMessage()));
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void tmgGetVideoAutoPlayStatus(@BindingNode(Page.class) Page page,  @BindingCallback BridgeCallback callback) {

        try {

            // The same page context is given both to the checker's constructor and to isAutoPlay.
            VideoAutoPlayChecker autoPlayChecker = new VideoAutoPlayChecker(page.getApp().getAppContext().getContext());
            boolean autoPlay = autoPlayChecker.isAutoPlay(page.getApp().getAppContext().getContext());
            JSONObject jo = new JSONObject();
            jo.put("isAutoPlay",autoPlay);
            callback.sendJSONResponse(jo);
        } catch (Exception e) {
            callback.sendBridgeResponse(new BridgeResponse.Error(HK_CALLBACK_ERROR, "exception when get metainfo:" + e.getMessage()));
        }

    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void tmgChangePositions(@BindingNode(Page.class) Page page,  @BindingCallback BridgeCallback callback) {

        // On success nothing is answered here. The answer is sent later from onSelected once a
        // position is picked, and this catch covers only creating and showing the dialog.
        try {

            // 显示对话框
            PositionDialog.create(page.getApp().getAppContext().getContext(), 1, new PositionSelectListener() {
                @Override
                public void onSelected(String tag) {
                    try {

                        JSONObject jsonObject = new JSONObject();

                        // Runs after this method has returned, so a failure must be answered from
                        // this inner catch. The outer catch no longer applies.
                        PositionInfo result = EditionPositions.getPosition(tag);
                        jsonObject.put("success", true);
                        jsonObject.put("currencyCode", result.currencyCode);
                        // Field names are renamed for the page: languageCode goes out as
                        // languageTag and countryCode as regionCode, with the same keys
                        // tmgGetPositions uses.
                        jsonObject.put("languageTag", result.languageCode);
                        jsonObject.put("regionCode", result.countryCode);
                        callback.sendJSONResponse(jsonObject);
                    } catch (Exception e) {
                        BridgeResponse.Error error = new BridgeResponse.Error(HK_CALLBACK_ERROR, "exception when get metainfo:" + e.getMessage());
                        callback.sendBridgeResponse(error);
                    }
                }
            }).show();
        } catch (Exception e) {
            callback.sendBridgeResponse(new BridgeResponse.Error(HK_CALLBACK_ERROR, "exception when get metainfo:" + e.getMessage()));
        }
    }


    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void tmgGetPositions(@BindingNode(Page.class) Page page,  @BindingCallback BridgeCallback callback) {


        JSONObject result = new JSONObject();

        // Reads the position currently in effect for this context, not a user choice, and answers
        // straight away.
        PositionInfo positionInfo = com.taobao.android.editionswitcher.EditionSwitcher.getCurrentPosition(page.getApp().getAppContext().getContext());

            result.put("currencyCode", positionInfo.currencyCode);
            result.put("languageTag", positionInfo.languageCode);
            result.put("regionCode", positionInfo.countryCode);

        callback.sendJSONResponse(result);

    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void tmgResetLaunchState(@BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {
        // Only clears the shared LaunchState auto-launch flag; tmgSetAutoLaunch sets it again.
        LaunchState.setAutoLaunch(false);
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }


    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void tmgSetAutoLaunch(@BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {
        LaunchState.setAutoLaunch(true);
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void tmgShowLoading(@BindingNode(Page.class) Page page,@BindingParam(name = "params") String params, @BindingCallback BridgeCallback callback) {
        // params is a JSON string whose fields are bound directly onto LoadingSet.
        LoadingSet loadingSet = JSON.parseObject(params, LoadingSet.class);

        LoadingDialog.create(page.getApp().getAppContext().getContext(), loadingSet).show();
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);

    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void tmgHideLoading(@BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {
        // No LoadingSet is passed because only hide() is called on the result. The page gets
        // SUCCESS once hide returns.
        LoadingDialog.create(page.getApp().getAppContext().getContext(), null).hide();
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);

    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
