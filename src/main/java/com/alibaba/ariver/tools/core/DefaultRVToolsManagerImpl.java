/*
 * Runs the tool layer for one app. install builds the context and, in NETWORK mode, fetches a
 * server URL, opens the socket, starts request dispatch and the heartbeat, and performs the
 * handshake. bindApp and bindActivity attach the app and the activity used for toasts, and
 * uninstall tears everything down. Failures during network setup show a toast and throw
 * RuntimeException, so install never returns after such a failure. The current page is either the
 * one given to setPage or, if none was given, the app's active page.
 */
package com.alibaba.ariver.tools.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.connect.ConnectHelper;
import com.alibaba.ariver.tools.connect.ResponseHandler;
import com.alibaba.ariver.tools.connect.ServerUrlProvider;
import com.alibaba.ariver.tools.connect.ServerUrlRequester;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.jsapiintercept.BridgeHelper;
import com.alibaba.ariver.tools.core.permission.Role;
import com.alibaba.ariver.tools.extension.RVToolsAppLifeCycleExtension;
import com.alibaba.ariver.tools.extension.RVToolsBlankScreenExtension;
import com.alibaba.ariver.tools.extension.RVToolsPageLifeCycleExtension;
import com.alibaba.ariver.tools.message.HandshakeRequest;
import com.alibaba.ariver.tools.message.HandshakeResponse;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationMessage;
import com.alibaba.ariver.tools.utils.AppUrlParser;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

import tb.ApmMonitorTaskManager;
import tb.ApmMonitorTaskManagerImpl;
import tb.ComponentRegistry;
import tb.MockToolsManager;

/**
 * 工具层管理器，主要功能有:
 *
 * 1. 网络层相关接口
 * 2. 消息管理，包括分发和新建
 * 3. 业务生命周期管理
 *
 */

@Keep
public class DefaultRVToolsManagerImpl implements RVToolsManager {

    private static final String TAG = "RVTools_RVToolsManager";
    private App mApp;
    private WeakReference<Page> mCurrentPage;
    private RVToolsContext mRVToolsContext;
    private WebSocketWrapper mWebSocketWrapper;
    private RequestDispatcher mRequestDispatcher;
    private WeakReference<Activity> mAttachedActivity;
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private AppLifeCycleManager mAppLifeCycleManager;
    private BridgeHelper mRVToolsBridgeHelper;
    private MockToolsManager mMockTools;
    private ApmMonitorTaskManager mApmMonitorTaskManager;
    private Heartbeat mHeartbeat;

    static {
        ComponentRegistry.register(-460892514);
        ComponentRegistry.register(-2085091761);
    }

    /**
     * initCore dereferences mApp, so bindApp must already have run. In NETWORK mode the socket,
     * dispatcher and heartbeat are created before initCore, and the handshake needs the open
     * socket. The handshake payload is kept only when the reply's app id matches the current one,
     * ignoring case.
     */
    @Override
    public RVToolsManager install(RVToolsStartParam startParam) {
        RVLogger.d(TAG, "begin install");
        // 1. 解析 startParam
        // 2. 创建 RVToolsContext;
        mAppLifeCycleManager = new AppLifeCycleManagerImpl();
        mRVToolsContext =  new RVToolsContext();
        mRVToolsContext.setStartParam(startParam);
        switch (startParam.getStartMode()) {
            // 网络连接
            case NETWORK:
                // 建立连接
                initNetWork(startParam);
                // 初始化 installCore;
                initCore();
                HandshakeResponse response = requestHandleShake(startParam);
                // response cannot be null here, because requestHandleShake throws on null.
                if (startParam.getCurrentAppId().equalsIgnoreCase(response.getAppId())) {
                    mRVToolsContext.getServerUrlInfo().setPayload(response.getPayload());
                }
                break;
            default:
                initCore();
                break;
        }
        return this;
    }

    @Override
    public RVToolsManager bindApp(App app) {
        // Registers the three tools extensions in this app's registry: blank screen and app
        // lifecycle against App, and page lifecycle against Page.
        this.mApp = app;
        // 复制所有的 tools 的 extension 到当前的 app 中
        this.mApp.getExtensionManager().getExtensionRegistry().register(
            RVToolsBlankScreenExtension.class, App.class);
        this.mApp.getExtensionManager().getExtensionRegistry().register(
            RVToolsPageLifeCycleExtension.class, Page.class);
        this.mApp.getExtensionManager().getExtensionRegistry().register(
            RVToolsAppLifeCycleExtension.class, App.class);
        return this;
    }

    @Override
    public RVToolsManager bindActivity(Activity activity) {
        // Held weakly so the tools do not keep a finished activity alive; callers of
        // getBindActivity may therefore get null.
        this.mAttachedActivity = new WeakReference<>(activity);
        return this;
    }

    @Override
    public App getBindApp() {
        return mApp;
    }

    @Override
    public Activity getBindActivity() {
        return mAttachedActivity.get();
    }

    @Override
    public void uninstall() {
        RVLogger.d(TAG,"uninstall tools");
        if (this.mUiHandler != null) {
            // uninstall Core
            unInitCore();
            // Core teardown runs immediately, while network teardown is posted to the main thread
            // 500 ms later. Errors in that delayed step are logged rather than thrown.
            this.mUiHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // 如果是网络连接
                        try{
                            if (mRVToolsContext.isNetworkMode()) {
                                unInitNetWork();
                            }
                        } catch (Throwable t) {
                            RVLogger.e(TAG, "uninstall found error", t);
                        }
                    }
                }, 500L);
        }
    }

    @Override
    public void dispatchOperationMessage(OperationMessage message)
    {
        // Outside network mode there is no dispatcher, so operation messages are dropped without
        // notice.
        if (mRequestDispatcher != null) {
            mRequestDispatcher.dispatchRequest(message);
        }
    }

    @Override
    public void dispatchOperationMessage(OperationMessage message, long timeout)
    {
        if (mRequestDispatcher != null) {
            mRequestDispatcher.dispatchRequest(message, timeout);
        }
    }

    @Override
    public RVToolsContext getContext()
    {
        return mRVToolsContext;
    }

    @Override
    public WebSocketWrapper getWebSocketWrapper()
    {
        return mWebSocketWrapper;
    }

    @Override
    public RVToolsStartMode getStartMode() {
        return mRVToolsContext.getStartParam().getStartMode();
    }

    @Override
    public Role getRole()
    {
        return mRVToolsContext.getStartParam().getRole();
    }

    @Override
    public String getCurrentAppId()
    {
        return mRVToolsContext.getStartParam().getCurrentAppId();
    }

    @Nullable
    @Override
    public Page getCurrentPage() {
        // Synchronized with setPage, so a page set on one thread is seen on another. Once setPage
        // has run, a page that has been garbage-collected yields null instead of falling back to
        // the active page.
        synchronized (this) {
            if (mCurrentPage != null) {
                return mCurrentPage.get();
            } else {
                return mApp.getActivePage();
            }
        }
    }

    @NotNull
    @Override
    public String getCurrentPageUrl() {
        // Returns placeholders instead of null when there is no page or the page URI is empty; for
        // example, app 123 with no page gives 123_null_page. Otherwise it returns whatever
        // UrlUtils.getHash returns for the page URI.
        String currentAppId = getCurrentAppId();
        Page currentPage = getCurrentPage();
        if (currentPage == null) {
            RVLogger.d(TAG, "null page");
            return currentAppId + "_null_page";
        } else {
            String pageUrl = currentPage.getPageURI();
            if (TextUtils.isEmpty(pageUrl)) {
                RVLogger.d(TAG, "empty page uri");
                return currentAppId + "_empty_page_uri";
            } else {
                return UrlUtils.getHash(pageUrl);
            }
        }
    }

    @Override
    public void setPage(Page page) {
        synchronized (this) {
            mCurrentPage = new WeakReference<>(page);
        }
    }

    @Override
    public void restartApp() {
        // Restart requests that arrive while RVTools is still initialising are ignored. With no
        // bound app, the method does nothing.
        if (!RVTools.hasRun()) {
            RVLogger.d(TAG, "init processing, ignore restart command");
            return;
        }
        if (mApp != null) {
            mApp.restartFromServer(mApp.getStartParams());
        }
    }

    @Override
    public AppLifeCycleManager getAppLifeCycleManager()
    {
        return mAppLifeCycleManager;
    }

    @Override
    public ApmMonitorTaskManager getApmMonitorTaskManager()
    {
        return this.mApmMonitorTaskManager;
    }

    /**
     * The APM task manager is created only when the app has an app context, so it may stay null,
     * which unInitCore checks.
     */
    private void initCore() {
        mRVToolsBridgeHelper = new BridgeHelper();
        mRVToolsBridgeHelper.attach(mApp);
        mMockTools = new MockToolsManager();
        mMockTools.start();
        if (mApp.getAppContext() != null) {
            mApmMonitorTaskManager = new ApmMonitorTaskManagerImpl(mApp.getAppContext().getContext());
            mApmMonitorTaskManager.start();
        }
    }

    /**
     * Assumes initCore has run; the bridge helper and mock tools are not null-checked, unlike the
     * APM manager.
     */
    private void unInitCore() {
        mRVToolsBridgeHelper.detach(mApp);
        mMockTools.stop();
        if (mApmMonitorTaskManager != null) {
            mApmMonitorTaskManager.stop();
            mApmMonitorTaskManager.release();
        }
    }

    /**
     * The steps are: fetch the URL, record it in the context, connect with a wait of up to 3000
     * ms, then create the dispatcher and heartbeat and register a persistent HEARTBEAT handler. An
     * empty URL or an unopened connection throws before any of the later objects exist.
     */
    private void initNetWork(RVToolsStartParam startParam) {
        final String url = requestWebSocketUrl(startParam);
        if (TextUtils.isEmpty(url)) {
            showToast("获取Websocket Server Url失败", Toast.LENGTH_LONG);
            throw new RuntimeException("webSocketUrl=null");
        }

        // 1. 请求 web socket server url
        ServerUrlInfo serverUrlInfo = new ServerUrlInfo();
        serverUrlInfo.setWebSocketUrl(url);
        mRVToolsContext.setServerUrlInfo(serverUrlInfo);

        // 2. 创建连接
        mWebSocketWrapper = new WebSocketWrapper(startParam.getCurrentAppId());
        try {
            mWebSocketWrapper.connectSync(url, null);
        } catch (IOException e) {
            showToast("连接服务端失败", Toast.LENGTH_LONG);
            RVLogger.e(TAG, e.getMessage(), e);
            throw new RuntimeException("connect web socket server failed");
        }
        // connectSync returns normally when its wait runs out, so whether the socket is open is
        // checked explicitly here.
        if (!mWebSocketWrapper.isConnectionOpened()) {
            throw new RuntimeException("connect web socket server failed");
        }
        RVLogger.d(TAG, "connectSync finish");

        // 3. 请求分发
        mRequestDispatcher = new RequestDispatcher(mWebSocketWrapper);

        // 4. 创建心跳
        mHeartbeat = new Heartbeat(mRequestDispatcher);
        mHeartbeat.startHeartbeat();
        // 心跳 handler
        mWebSocketWrapper.registerResponseHandler(MessageType.HEARTBEAT, new ResponseHandler() {
            @Override public void onResponse(WebSocketWrapper webSocketWrapper, String jsonString) {
                RVLogger.d(TAG, "receive ide heartbeat response: " + jsonString);
            }

            @Override
            public void onClose() {
                if (mHeartbeat != null) {
                    RVLogger.d(TAG, "terminate heartbeat");
                    mHeartbeat.terminateHeartbeat();
                }
            }

            @Override public boolean isPersistent() {
                return true;
            }
        });
    }

    private void unInitNetWork() {
        // Disconnects first, which also clears all handlers, then stops the heartbeat and the
        // dispatcher. Each step is null-checked because initNetWork may have thrown partway
        // through.
        if (mWebSocketWrapper != null) {
            mWebSocketWrapper.disconnect();
        }
        if (mHeartbeat != null) {
            mHeartbeat.terminateHeartbeat();
        }
        if (mRequestDispatcher != null) {
            mRequestDispatcher.quit();
        }
    }


    /**
     * Waits up to 3000 ms for a reply. If none arrives, it calls uninstall, which tears down the
     * core and schedules network teardown, and then throws so that install aborts.
     */
    private HandshakeResponse requestHandleShake(RVToolsStartParam startParam) {
        HandshakeResponse handshakeResponse = ConnectHelper.requestHandshakeSync(mWebSocketWrapper,
            new HandshakeRequest(startParam.getCurrentAppId()), 3000L);
        // 如果连接不上, 释放连接
        if (handshakeResponse == null) {
            showToast("握手失败", Toast.LENGTH_LONG);
            uninstall();
            throw new RuntimeException("handshakeResponse = null");
        }
        return handshakeResponse;
    }

    /**
     * Any failure from the provider is logged and becomes an empty string, which initNetWork
     * treats as fatal.
     */
    private String requestWebSocketUrl(RVToolsStartParam startParam) {
        String r = "";
        ServerUrlProvider serverUrlProvider = ServerUrlRequester.createProvider(startParam.getTinyAppStartClientBundle().startParams);
        try {
            RVLogger.d(TAG, "request WebSocket Server Url begin");
            r = serverUrlProvider.request().getUrl();
            RVLogger.d(TAG, "request WebSocket Server Url finished, url= " + r);
        } catch (Throwable t) {
            RVLogger.e(TAG, "init failed: ", t);
        }
        return r;
    }


    // 展示 toast
    private void showToast(final String msg, final int duration) {
        // Runs directly on the main thread and otherwise posts to it, since a toast must be shown
        // from there. When the activity has been collected, the toast is skipped.
        Runnable runnable = new Runnable() {
            @Override public void run() {
                if (mAttachedActivity.get() != null) {
                    Toast.makeText(mAttachedActivity.get(),msg, duration).show();
                }
            }
        };
        if (AppUrlParser.isMainThread()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }
}
