/*
 * Shows a Weex page, rendered from a URL, in an overlay view that is attached either to a
 * caller-supplied container or to the activity's decor view. render() tears down any earlier
 * instance, then init() creates a fresh WXSDKInstance and inflates and sizes the overlay, and the
 * instance renders by URL with this object as its render listener. When Weex creates its view,
 * that view is moved into the inner frame; only on render success is the overlay itself attached.
 * Every render callback is forwarded to the registered listeners, and onPause/onResume/onDestroy
 * drive the instance's lifecycle. The activity is held weakly, so every step that needs it stops
 * quietly once it is gone.
 */
package com.taobao.search.smartpiece;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.htao.android.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SmartWeexComponent implements IWXRenderListener {
    private static final String LOG_TAG = "SmartWeexComponent";
    private static final String MONINTER_POINT = "weexRender";
    private FrameLayout mWeexContainer;
    /**
     * Weak so the component never keeps a finished activity alive; getActivity() returns null
     * after collection and init() then does nothing.
     */
    private WeakReference<Activity> mActivityRef;
    @Nullable
    private WXSDKInstance mWXSDKInstance;
    /**
     * Only stored and reported back through needDestroyWhenPause(); nothing in this class acts on
     * it.
     */
    private boolean mDestroyWhenPause = false;
    /**
     * Receives every forwarded render callback in insertion order; onDestroy() empties it.
     */
    private ArrayList<IWXRenderListener> mListeners = new ArrayList<>();
    /**
     * When set, the overlay fills this container and is added to it on render success; when null,
     * the overlay is sized to the screen and added to the decor view.
     */
    private ViewGroup mContainer;
    /**
     * Inflated overlay root: null until init() runs and again after destroyPiece().
     */
    private ViewGroup mView;

    public SmartWeexComponent(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    /**
     * Builds the instance and the overlay but does not attach the overlay; attaching waits for
     * onRenderSuccess(). If the activity is gone, the old state is left as destroyPiece() set it,
     * so mWXSDKInstance stays null.
     */
    private void init() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        mWXSDKInstance = new WXSDKInstance(activity);
        //判断布局中是否有statusBar
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // True unless FLAG_FULLSCREEN is set on the window.
        boolean hasStatusBar = (activity.getWindow().getAttributes().flags & flag) != flag;
        //获取decorView
        ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
        //获取Contentview
        ViewGroup contentView = (ViewGroup)decorView.findViewById(android.R.id.content);

        // Inflating with contentView as parent but attachToRoot false only gives mView layout
        // params of the parent's type; the cast below expects those to be FrameLayout params.
        mView = (ViewGroup)LayoutInflater.from(activity.getApplicationContext()).inflate(
                R.layout.smartpiece_interaction_container, contentView, false);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mView.getLayoutParams();
        int paddingStatusBar = 0;

        if (mContainer != null) {
            // 指定容器为全屏
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Before the first layout pass the decor width is 0, so MATCH_PARENT is used instead.
            if (decorView.getWidth() > 0) {
                layoutParams.width = decorView.getWidth();
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // The decor view also covers the status bar area, so top padding of the status bar
            // height keeps the Weex content below it.
            if (hasStatusBar) {
                paddingStatusBar = SmartPieceUtil.getStatusBarHeight(activity.getApplicationContext());
            }
            int contentViewParentHeight = getContentViewParentHeight(activity);
            if (contentViewParentHeight > 0) {
                layoutParams.height = contentViewParentHeight;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mView.setPadding(0, paddingStatusBar, 0, 0);
        }
        mView.setLayoutParams(layoutParams);
        mWeexContainer = (FrameLayout)mView.findViewById(R.id.weex_container);
    }

    /**
     * Returns the bottom edge of the content view's parent in screen coordinates: its height plus
     * its top on screen, e.g. height 1800 at y 120 gives 1920. A null activity, a missing content
     * view or a non-positive result gives 0; with no ViewGroup parent, the content view's own
     * height is used.
     */
    public static int getContentViewParentHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            return 0;
        }
        int result = contentView.getHeight();
        if (contentView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)contentView.getParent();
            result = parent.getHeight();
            int location[] = new int[2];
            parent.getLocationOnScreen(location);
            result += location[1];
        }
        return result > 0 ? result : 0;
    }

    /**
     * 获取屏幕高度（API 24及以上取真实高度）
     */
    public static int getRealHeight(Activity activity) {
        // Relies on activity being non-null.
        WindowManager wm =
                (WindowManager)activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public ViewGroup getView() {
        return mView;
    }

    /**
     * Makes the frame visible after clearing the background of the view four levels down
     * (RenderContainer, WXFrameLayout, WXFrameLayout, child). Any missing child, wrong type or
     * null frame is caught and logged, so visibility is still set.
     */
    public void show() {
        // 防止容器背景色覆盖住了weex的背景
        try {
            View webview = ((WXFrameLayout)((WXFrameLayout)((RenderContainer)mWeexContainer.getChildAt(0))
                    .getChildAt(0)).getChildAt(0)).getChildAt(0);
            if (webview != null) {
                webview.setBackgroundColor(0x00000000);
            }
        } catch (Throwable t) {
            SmartPieceLog.Loge(LOG_TAG, t.getMessage());
        }
        if (mWeexContainer != null && mWeexContainer.getVisibility() != View.VISIBLE) {
            mWeexContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setDestroyWhenPauseFlag(boolean flag) {
        mDestroyWhenPause = flag;
    }

    public boolean needDestroyWhenPause() {
        return mDestroyWhenPause;
    }

    private Activity getActivity() {
        return this.mActivityRef != null ? this.mActivityRef.get() : null;
    }

    /**
     * The Weex template address is the _wx_tpl query parameter; with none, everything, listeners
     * included, is torn down. Otherwise the old instance and overlay are dropped, and a new pair
     * is built and rendered; results come back through the IWXRenderListener callbacks.
     */
    public void render(String url) {
        // 下发URL上携带weex模板地址
        String templeteUrl = SmartPieceUtil.getParamFromUrl(url, "_wx_tpl");
        if (TextUtils.isEmpty(templeteUrl)) {
            onDestroy();
        } else {
            if (mWXSDKInstance != null) {
                destoryPiece();
            }
            init();
            // init() leaves the instance null when the activity is gone, so nothing is rendered.
            if (mWXSDKInstance == null) {
                return;
            }
            Map<String, Object> options = new HashMap<>(1);
            // The full URL, not the template address, is passed as bundleUrl, which the callbacks
            // later report to monitoring.
            options.put("bundleUrl", url);
            mWXSDKInstance.registerRenderListener(this);
            mWXSDKInstance.renderByUrl(url, templeteUrl, options, "", WXRenderStrategy.APPEND_ONCE);
            SmartPieceLog.Logd(LOG_TAG, "render: " + templeteUrl);
        }
    }

    public void onPause() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    public void onResume() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    /**
     * Listeners are cleared first, so a listener can no longer be reached after teardown.
     */
    public void onDestroy() {
        mListeners.clear();
        destoryPiece();
    }

    /**
     * Installs a touch listener on the current overlay: returning true consumes the touch, false
     * lets it fall through to the views beneath. A threshold of 0 never consumes and 1 always
     * does; otherwise the touch is consumed when the pixel's alpha fraction exceeds the threshold,
     * e.g. 0.5 with pixel alpha 153 gives 0.6 and is consumed. The listener goes on the overlay
     * that exists now, so it must be set after render(), and a later render() builds an overlay
     * without it.
     */
    public void setThresholdAlpha(float alpha) {
        if (mView != null) {
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Negative coordinates are never consumed, whatever the threshold.
                    if (event.getY() < 0 || event.getX() < 0) {
                        // 负坐标超出view范围了，
                        return false;
                    }
                    int currentAlpha = getAlphaOfViewPoint(v, (int)event.getX(), (int)event.getY());
                    Double currentPercent = (double)(currentAlpha / 255.0f);
                    if (alpha == 0) {
                        return false;
                    }
                    if (alpha == 1) {
                        return true;
                    }
                    if (currentPercent > alpha) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Hides and detaches the overlay and drops it, then destroys the instance unless it already
     * reports being destroyed.
     */
    private void destoryPiece() {
        ViewGroup parent = null;
        if (mView != null) {
            mView.setVisibility(View.GONE);
            parent = (ViewGroup)mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            mView = null;
        }
        if (mWXSDKInstance != null && !mWXSDKInstance.isDestroy()) {
            mWXSDKInstance.destroy();
            mWXSDKInstance = null;
            SmartPieceLog.Logd(LOG_TAG, "destroy weex instance");
        }
    }

    /**
     * Draws the view into its drawing cache, reads one pixel's alpha and frees the cache. Any
     * exception, such as a point outside the bitmap or a null cache, yields 0, which the touch
     * check treats as fully transparent.
     */
    private static int getAlphaOfViewPoint(View view, int x, int y) {
        try {
            view.setDrawingCacheEnabled(true);
            Bitmap bmp = view.getDrawingCache(true);
            int pix = bmp.getPixel(x, y);
            int alpha = Color.alpha(pix);
            view.destroyDrawingCache();
            return alpha;
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Clears the white background of the instance container's first child so transparent Weex
     * pages show through, then puts the Weex view into the inner frame before forwarding.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // 容器背景值是白色，如果weex使用透明背景，会被盖住，需要将背景色清理掉
        ViewGroup containerView = (ViewGroup)instance.getContainerView();
        if (containerView != null && containerView.getChildAt(0) != null) {
            containerView.getChildAt(0).setBackgroundColor(0x00000000);
        }
        applyWXInstanceForPage(mWeexContainer, instance);
        for (IWXRenderListener listener : mListeners) {
            listener.onViewCreated(instance, view);
        }
    }

    /**
     * Finds the Weex component with the given ref in the current instance and clears the
     * background of its host view's first child; this casts the host view to ViewGroup.
     */
    private void changeTransparent(String ref) {
        if (!TextUtils.isEmpty(ref)) {
            WXComponent component = WXSDKManager.getInstance().getWXRenderManager()
                    .getWXComponent(mWXSDKInstance.getInstanceId(), ref);
            ViewGroup mImageComponent = component != null ? (ViewGroup)component.getHostView() : null;
            if (mImageComponent != null) {
                ViewGroup rootImage = (ViewGroup)mImageComponent.getChildAt(0);
                if (rootImage != null) {
                    rootImage.setBackgroundColor(0x00000000);
                }
            }
        }
    }

    /**
     * Swaps whatever the container held for the instance's container view; a null container leaves
     * everything untouched.
     */
    public static void applyWXInstanceForPage(ViewGroup container, WXSDKInstance instance) {
        View view = instance.getContainerView();
        if (container != null) {
            container.removeAllViews();
            container.addView(view);
            container.setVisibility(View.VISIBLE);
        }
    }

    private void attachToDecorView() {
        Activity activity = getActivity();
        // Uses mView directly, so it runs only after init(); an overlay that already has a parent
        // is not added again.
        if (activity != null && mView.getParent() == null) {
            //获取decorView
            ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
            decorView.addView(mView);
        }
    }

    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    /**
     * The overlay is attached only here, so nothing is shown until Weex reports a successful
     * render. It is moved out of any current parent first, because addView rejects a view that
     * still has a parent.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance wxSDKInstance, int i, int i1) {
        if (mContainer != null) {
            // 先从原父布局移除，再添加到指定容器
            if (mView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup)mView.getParent();
                parent.removeView(mView);
            }
            mContainer.addView(mView);
        } else {
            attachToDecorView();
        }

        SmartPieceUtil.monitorSuccess(MONINTER_POINT, wxSDKInstance.getBundleUrl());
        for (IWXRenderListener listener : mListeners) {
            listener.onRenderSuccess(wxSDKInstance, i, i1);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxSDKInstance, int i, int i1) {
        for (IWXRenderListener listener : mListeners) {
            listener.onRefreshSuccess(wxSDKInstance, i, i1);
        }
    }

    @Override
    public void onException(WXSDKInstance wxSDKInstance, String s, String s1) {
        // Logs and reports the failure with the bundle URL before forwarding to listeners.
        SmartPieceLog.Loge(LOG_TAG, String.format("weexRender exception : %s , %s", s, s1));
        SmartPieceUtil.monitorFail(MONINTER_POINT, wxSDKInstance.getBundleUrl(), s, s1);
        for (IWXRenderListener listener : mListeners) {
            listener.onException(wxSDKInstance, s, s1);
        }

    }

    /**
     * @param key       like windvane fireEvent to JS
     * @param paramsMap event params
     */
    public void fireEvent(String key, Map<String, Object> paramsMap) {
        // Does nothing when no instance exists.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback(key, paramsMap);
        }
    }

    public void setBackgroundClearForRef(String s) {
        // Logs even when there is no instance and the call has no effect.
        SmartPieceLog.Logd(LOG_TAG, "set background clear for ref: " + s);
        if (mWXSDKInstance != null) {
            changeTransparent(s);
        }
    }

    public void addRenderListener(IWXRenderListener listener) {
        // Null is ignored, but duplicates are kept and then get every callback twice.
        if (listener != null) {
            mListeners.add(listener);
        }
    }
}
