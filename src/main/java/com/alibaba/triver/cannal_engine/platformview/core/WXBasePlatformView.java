/*
 * Abstract base for views embedded in a Weex page through the unicorn platform-view interface. The
 * constructor reads the instance id and component ref from attrs, looks up the Weex SDK instance,
 * and derives Page and App from that instance's render. It then registers the view with the app's
 * PlatformViewManager. fireEvent delivers events to the node named by the instance id and ref, on
 * the main thread, and dispose drops any deliveries still queued. The other lifecycle and message
 * callbacks are empty hooks for subclasses, and InnerFrameLayout passes size and visibility
 * changes on to listeners.
 */
package com.alibaba.triver.cannal_engine.platformview.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.cannal_engine.common.RenderHelper;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;

import io.unicorn.plugin.platform.d;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tb.ModuleInitializer;
import tb.PlatformViewLifecycle;

@Keep
public abstract class WXBasePlatformView implements d, PlatformViewLifecycle {

    /**
     * Attribute keys read from attrs in the constructor; the ref and instance id together address
     * the node that fireEvent targets.
     */
    private static final String ATTR_KEY_REF = "ref";
    private static final String ATTR_KEY_INSTANCE_ID = "weex_instance_id";

    protected int mPlatformViewId;
    protected Context mContext;
    protected WXSDKInstance mWXInstance;

    @Nullable
    protected String mUnicornInstanceId;
    @Nullable
    protected String mComponentRef;

    protected App mApp;
    protected Page mPage;

    private static String TAG;

    static {
        ModuleInitializer.register(1614841904);
        ModuleInitializer.register(1173050744);
        ModuleInitializer.register(456304859);
        TAG = "TRWidgetPlatformView";
    }

    /**
     * Stays "" when no App can be resolved, so subclasses can read it without a null check.
     */
    protected String mAppId = "";

    /**
     * Bound to the main looper so events raised on other threads reach the Weex bridge there;
     * dispose empties its queue.
     */
    private final Handler mUIHandler;


    public String getLogTag() {
        return TAG;
    }

    /**
     * Each step needs the previous one: instance id, then Weex instance, then Page and App, then
     * registration. Registration happens inside this constructor, before any subclass constructor
     * body has run.
     */
    public WXBasePlatformView(int platformViewId, @NonNull Context context,
                              @NonNull HashMap<String, String> configs,
                              @NonNull HashMap<String, Object> attrs,
                              @NonNull HashSet<String> attachEventList
    ) {
        this.mPlatformViewId = platformViewId;
        this.mContext = context;
        mUIHandler = new Handler(Looper.getMainLooper());
        // A missing or empty weex_instance_id leaves mWXInstance, mPage and mApp null and skips
        // registration, and fireEvent then returns false.
        mUnicornInstanceId = getStringOrNull(attrs, ATTR_KEY_INSTANCE_ID);
        if (!TextUtils.isEmpty(mUnicornInstanceId)) {
            mWXInstance = WXSDKManager.getInstance().getSDKInstance(mUnicornInstanceId);
        }
        if (mWXInstance != null) {
            mPage = getPageFrom(mWXInstance);
            mApp = getAppFrom(mWXInstance);

        }
        if (mApp != null) {
            mAppId = mApp.getAppId();
            PlatformViewManager pvm = mApp.getData(PlatformViewManager.class);
            if (pvm != null) {
                pvm.registerPlatformView(this);
            }
        }
        // Without a ref attribute mComponentRef stays null and every fireEvent call fails its
        // first check.
        mComponentRef = getStringOrNull(attrs, ATTR_KEY_REF);

    }

    protected boolean fireEvent(String eventName, Map<String, Object> params) {
        return fireEvent(eventName, params, null);
    }

    /**
     * Returns false when either id is empty or the direct call throws. Off the main thread, true
     * means only that the Runnable was handed to mUIHandler, and errors inside it are not caught
     * here.
     */
    protected boolean fireEvent(final String eventName, final Map<String, Object> params, final Map<String, Object> extendParams) {
        if (TextUtils.isEmpty(mComponentRef)) {
            RVLogger.e(getLogTag(), "fireEvent failed becauseOf componentRef is invalid");
            return false;
        }
        if (TextUtils.isEmpty(mUnicornInstanceId)) {
            RVLogger.e(getLogTag(), "fireEvent failed becauseOf unicornInstanceId is invalid");
            return false;
        }
        try {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WXBridgeManager.getInstance().fireEventOnNode(mUnicornInstanceId, mComponentRef, eventName, params, extendParams);
                    }
                });
            } else {
                WXBridgeManager.getInstance().fireEventOnNode(mUnicornInstanceId, mComponentRef, eventName, params, extendParams);
            }
            return true;
        } catch (Throwable throwable) {
            RVLogger.e(getLogTag(), "unexpected error when fireEvent", throwable);
        }
        return false;
    }

    public String getUnicornInstanceId() {
        return mUnicornInstanceId;
    }

    public @Nullable
    WXSDKInstance getWXInstance() {
        return mWXInstance;
    }

    /**
     * Called with the same arguments as View.onSizeChanged: the new width and height, then the old
     * ones.
     */
    public interface SizeChangedListener {
        void onSizeChanged2(int w, int h, int ow, int oh);
    }

    public interface VisibilityChangedListener {
        void onVisibilityChanged2(int visibility);
    }

    /**
     * Holds at most one listener of each kind, and each setter replaces the previous one. The
     * setters return this so both can be chained after construction, and the callbacks run after
     * the FrameLayout's own handling.
     */
    public static class InnerFrameLayout extends FrameLayout {

        private SizeChangedListener mSizeChangedListener;
        private VisibilityChangedListener mVisibilityChangedListener;

        static {
            ModuleInitializer.register(-1405580075);
        }

        public InnerFrameLayout(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int ow, int oh) {
            super.onSizeChanged(w, h, ow, oh);
            if (mSizeChangedListener != null) {
                mSizeChangedListener.onSizeChanged2(w, h, ow, oh);
            }
        }

        @Override
        protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (mVisibilityChangedListener != null) {
                mVisibilityChangedListener.onVisibilityChanged2(visibility);
            }
        }

        public InnerFrameLayout whenSizeChanged(SizeChangedListener listener) {
            mSizeChangedListener = listener;
            return this;
        }

        public InnerFrameLayout whenVisibilityChanged(VisibilityChangedListener listener) {
            mVisibilityChangedListener = listener;
            return this;
        }
    }

    @Nullable
    protected String getStringOrNull(Map<String, Object> attrs, String key) {
        if (attrs == null || attrs.isEmpty() || TextUtils.isEmpty(key)) {
            return null;
        }
        Object val = attrs.get(key);
        if (val == null) {
            return null;
        }
        return val.toString();
    }

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {

    }

    @Override
    public void onFlutterViewDetached() {

    }

    public void onInputConnectionLocked() {

    }

    public void onInputConnectionUnlocked() {

    }

    public void onPause() {

    }

    public void onReceivedMessage(String name, JSONObject params, io.unicorn.plugin.platform.a callback) {

    }

    @Override
    public void onReceivedMessage(String name, JSONArray params, io.unicorn.plugin.platform.a callback) {

    }

    public void onReceivedRender(JSONObject params, io.unicorn.plugin.platform.a callback) {

    }

    public void onReceivedRender(JSONArray params, io.unicorn.plugin.platform.a callback) {

    }

    public void onResume() {

    }

    @CallSuper
    @Override
    public void dispose() {
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onUpdateAttrs(Map<String, String> attrs) {

    }

    private static @Nullable
    App getAppFrom(@NonNull WXSDKInstance instance) {
        Page page = getPageFrom(instance);
        if (page == null) {
            return null;
        }

        return page.getApp();
    }

    /**
     * The Page comes from the Weex render that RenderHelper associates with the instance, and
     * render.getPage() is cast to Page.
     */
    private static Page getPageFrom(@NonNull WXSDKInstance instance) {
        Render render = RenderHelper.getWeexRender(instance);
        if (render == null) {
            return null;
        }
        return (Page) render.getPage();
    }
}
