/*
 * Stand-in for the Weex SDK page instance (com.taobao.weex.WXSDKInstance): the page that a Weex
 * module serves; here it holds its Android context, bundle url and id. The Weex renderer is not
 * in this build, so render reports to the render listener that the page could not be created.
 */
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger sIds = new AtomicInteger();

    private final Context mContext;
    private final String mInstanceId = String.valueOf(sIds.incrementAndGet());
    private String mBundleUrl;
    private IWXRenderListener mRenderListener;
    private boolean mDestroyed;
    private final com.taobao.weex.performance.WXInstanceApm mApm = new com.taobao.weex.performance.WXInstanceApm();

    public WXSDKInstance(Context context) {
        mContext = context;
        WXSDKManager.getInstance().putSDKInstance(this);
    }

    public Context getContext() {
        return mContext;
    }

    /** getContext (the SDK's short name) */
    public Context J() {
        return mContext;
    }

    /** getContext (another short name of the SDK's) */
    public Context O() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /** Renders the page template at the given size; without a renderer this fails at once. */
    public void render(String template, int width, int height) {
        if (mRenderListener != null) {
            mRenderListener.onException(this, "wx_create_instance_error", "weex renderer is not available");
        }
    }

    /** Renders the page bundle at the url; without a renderer this fails at once. */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        mBundleUrl = url;
        render(jsonInitData, 0, 0);
    }

    /** Sends a global event to the page; no page runs here, so nothing receives it. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
        WXSDKManager.getInstance().removeSDKInstance(mInstanceId);
    }

    /** A uri of the page (an image, a link), resolved against the page's bundle url when relative. */
    public android.net.Uri rewriteUri(android.net.Uri uri, String type) {
        if (uri == null || uri.isAbsolute() || mBundleUrl == null || uri.toString().startsWith("//")) {
            return uri;
        }
        return android.net.Uri.parse(java.net.URI.create(mBundleUrl).resolve(uri.toString()).toString());
    }

    /** the page's performance record (the SDK's short name) */
    public com.taobao.weex.performance.WXInstanceApm am() {
        return mApm;
    }

    /** fireGlobalEventCallback (the SDK's short name) */
    public void a(String eventName, Map<String, Object> params) {
        fireGlobalEventCallback(eventName, params);
    }

    /** Fires an event on an element of the page (the SDK's short name of fireEvent); no page runs here, so nothing receives it. */
    public void a(String ref, String type, Map<String, Object> data) {
    }

    /** registerRenderListener (the SDK's short name) */
    public void a(IWXRenderListener listener) {
        registerRenderListener(listener);
    }

    /** renderByUrl (the SDK's short name) */
    public void a(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        renderByUrl(pageName, url, options, jsonInitData, flag);
    }

    /** Renders the page template at the given size (the SDK's short name); without a renderer this fails at once. */
    public void a(String pageName, String template, Map<String, Object> options, String jsonInitData, int width,
            int height, WXRenderStrategy flag) {
        render(template, width, height);
    }

    /** The page's view appears (the SDK's short name); no page runs here, so nothing hears it. */
    public void ab() {
    }

    /** The page's view disappears (the SDK's short name); no page runs here, so nothing hears it. */
    public void Z() {
    }

    /** The host activity resumes (the SDK's short name); no page runs here, so nothing hears it. */
    public void V() {
    }

    /** The host activity pauses (the SDK's short name); no page runs here, so nothing hears it. */
    public void U() {
    }

    /** The host activity stops (the SDK's short name); no page runs here, so nothing hears it. */
    public void W() {
    }

    /** The host activity is destroyed (the SDK's short name); no page runs here, so nothing hears it. */
    public void c() {
    }

    /** The host page goes (the SDK's short name): the page goes with it. */
    public void e() {
        destroy();
    }

    /** destroy (the SDK's short name) */
    public void d() {
        destroy();
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    /** The page's root view; none, as no page renders here. */
    public android.view.View getRootView() {
        return null;
    }

    /** The view the page was rendered into; none, as no page renders here. */
    public android.view.View getContainerView() {
        return null;
    }

    /** Tells the page that its activity was created; no page runs here. */
    public void onActivityCreate() {
    }

    /** Tells the page that its activity started; no page runs here. */
    public void onActivityStart() {
    }

    /** Tells the page that its activity stopped; no page runs here. */
    public void onActivityStop() {
    }

    /** Tells the page that its activity is destroyed: the page goes with it. */
    public void onActivityDestroy() {
        destroy();
    }

    /** Tells the page that its activity paused: the page goes from sight. */
    public void onActivityPause() {
        for (OnInstanceVisibleListener listener : mVisibleListeners) {
            listener.onDisappear();
        }
    }

    /** Tells the page that its activity resumed: the page shows again. */
    public void onActivityResume() {
        for (OnInstanceVisibleListener listener : mVisibleListeners) {
            listener.onAppear();
        }
    }

    private final java.util.List<OnInstanceVisibleListener> mVisibleListeners =
            new java.util.concurrent.CopyOnWriteArrayList<OnInstanceVisibleListener>();

    /** told when the page shows and when it goes from sight */
    public interface OnInstanceVisibleListener {
        void onAppear();

        void onDisappear();
    }

    public void addOnInstanceVisibleListener(OnInstanceVisibleListener listener) {
        if (listener != null) {
            mVisibleListeners.add(listener);
        }
    }
    /** The frame the page is drawn into; no renderer draws here, so no page view is shown in it. */
    public void setRenderContainer(RenderContainer renderContainer) {
        mRenderContainer = renderContainer;
    }

    private RenderContainer mRenderContainer;

    /** the frame the page is drawn into (the SDK's short name) */
    public android.view.View ah() {
        return mRenderContainer;
    }

    /** the page's bundle url (the SDK's short name) */
    public String af() {
        return mBundleUrl;
    }

    /** whether the page is rendered ahead of being shown (the SDK's short name); no renderer runs here */
    public void a(boolean preRender) {
    }

    /** whether the page's bundle is downloaded ahead (the SDK's short name); no renderer runs here */
    public void b(boolean preDownLoad) {
    }

    /** the page's instance options (the SDK's short name); no renderer reads them here */
    public void a(Map<String, Object> options) {
    }

    /** The page's root component; none, as no page renders here. */
    public com.taobao.weex.ui.component.WXComponent getRootComponent() {
        return null;
    }

    /** Renders the page template with its data; without a renderer this fails at once. */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        render(template, 0, 0);
    }

    /** Renders a compiled (binary) template with its data; without a renderer this fails at once. */
    public void render(String pageName, byte[] template, Map<String, Object> options, String jsonInitData) {
        render(jsonInitData, 0, 0);
    }

    /** Gives the rendered page new data; no page runs here, so nothing is redrawn. */
    public void refreshInstance(String jsonData) {
    }
}
