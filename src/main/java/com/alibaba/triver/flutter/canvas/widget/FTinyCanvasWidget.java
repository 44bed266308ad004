/*
 * Hosts a canvas rendering backend inside an Android FrameLayout and forwards the canvas's touch
 * input to a web event listener. Call createView first: it records the app info and builds the
 * wrapper view, and until that view exists updateCanvas drops every update. The first accepted
 * updateCanvas binds touch handling, creates the CanvasProxy backend and attaches the backend's
 * view. Later updates rebind touch when mix-render mode flips and resize the backend. Touches flow
 * from the event producer through dispatchWebEvent2 to the listener, and dispose unbinds touch,
 * posts the backend's disposal and marks the widget destroyed.
 */
package com.alibaba.triver.flutter.canvas.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.flutter.canvas.FCanvasMonitor;
import com.alibaba.triver.flutter.canvas.view.IWebEventProducer;
import com.alibaba.triver.flutter.canvas.view.MultiTouchSupportWebEventProducer;

import java.util.List;

import tb.CanvasBackendFactory;
import tb.CanvasProxy;
import tb.CanvasUtils;
import tb.CanvasInitConfig;
import tb.CanvasAppInfo;
import tb.WebEventListener;
import tb.CanvasViewUtils;
import tb.CanvasLog;
import tb.ComponentRegistry;

public class FTinyCanvasWidget {

    static {
        ComponentRegistry.register(1942695813);
    }

    private Context context;
    private App app;
    /**
     * android view
     */
    private CanvasWrapperView canvasView;

    private CanvasAppInfo appInfo;
    /**
     * Starts as a default CanvasAttributes from initState, so the first update's mix-render flag
     * is compared with that default; each accepted update replaces it with the caller's object.
     */
    private CanvasAttributes canvasAttributes;
    /**
     * Null until the first accepted update, and still null if CanvasBackendFactory.create threw;
     * once created it is never replaced.
     */
    private CanvasProxy canvasProxy;

    /**
     * canvas events
     */
    private WebEventListener webEventListener;

    /**
     * Created lazily when binding and set to null on unbind, so each rebind uses a fresh producer.
     */
    private IWebEventProducer webEventProducer;

    /**
     * canvas相关参数是否已准备就绪
     */
    private volatile boolean attributesReady = false;

    /**
     * True only after the producer reported a successful bind; after a failed bind it stays false,
     * so the next update tries again.
     */
    private volatile boolean bound;

    private boolean destroyed;

    public FTinyCanvasWidget(App app, Context context) {
        this.context = context;
        this.app = app;
        initState();
    }

    private void initState() {
        this.destroyed = false;
        this.canvasAttributes = new CanvasAttributes();
    }

    /**
     * bindAppInfo keeps only the first app info, so a second createView replaces the wrapper view
     * but not appInfo.
     */
    public View createView(int width, int height, CanvasAppInfo appInfo) {
        bindAppInfo(appInfo);
        canvasView = createCanvasWrapperView(context, width, height);
        return canvasView;
    }

    public void updateCanvas(CanvasAttributes attrs) {
        // The identity check ignores the object already held, even if it was changed since it was
        // stored.
        if (attrs != null && attrs != canvasAttributes) {
            // isActive needs the wrapper view and no prior dispose, so updates before createView
            // or after dispose are logged and dropped.
            if (!isActive()) {
                CanvasLog.log("updateCanvas fail, not active");
                return;
            }

            onAttributesChanged(attrs);
        }
    }

    /**
     * Before the backend exists, pause and resume only log an error.
     */
    public void pause(){
        if (canvasProxy != null) {
            canvasProxy.pause();
        } else {
            RVLogger.e("FCanvas", "pause failed! canvasProxy is null");
        }
    }

    public void resume(){
        if (canvasProxy != null) {
            canvasProxy.resume();
        } else {
            RVLogger.e("FCanvas", "resume failed! canvasProxy is null");
        }
    }

    public void dispose() {
        CanvasLog.log(" dispose");
        // A repeated dispose returns here and does nothing.
        if (destroyed) {
            return;
        }

        unbindTouchEvent();

        if (canvasProxy != null) {
            // Backend disposal is posted through CanvasUtils rather than run inline, and the
            // canvasProxy field itself is not cleared.
            CanvasUtils.post(new Runnable() {
                @Override
                public void run() {
                    canvasProxy.dispose();
                }
            });
        }

        // With the listener cleared, dispatchWebEvent2 forwards no events that arrive after
        // dispose.
        webEventListener = null;
        destroyed = true;
    }

    private void bindAppInfo(CanvasAppInfo apiContext) {
        if (this.appInfo != null) {
            return;
        }
        this.appInfo = apiContext;
    }

    @SuppressLint("DefaultLocale")
    private void onAttributesChanged(CanvasAttributes attributes) {
        try {
            // firstTime is read before the flag is set, so the resize step runs only from the
            // second accepted update on; initCanvasBackend applies the first size.
            boolean firstTime = !attributesReady;
            attributesReady = true;

            int width = attributes.getWidth();
            int height = attributes.getHeight();

            // The old flag must be read before canvasAttributes is replaced below, or both values
            // would come from the same object.
            boolean oldMixRender = canvasAttributes.isMixRender();
            boolean newMixRender = attributes.isMixRender();

            canvasAttributes = attributes;

            // Offscreen canvases skip touch binding and the background color, and
            // initCanvasBackend does not attach their view.
            if (!attributes.isOffscreen()) {
                // A forced rebind happens only when mix-render changed: for example, false to true
                // unbinds the old producer and binds a new one in mix mode.
                bindTouchEvent2(newMixRender, oldMixRender != newMixRender, attributes.getTouchEvents());

                // isAppVisible is false when no app info is held, so the background is also set in
                // that case.
                if (!isAppVisible()) {
                    canvasView.setBackgroundColor(CanvasViewUtils.parseColor(attributes.getBackgroundColor(), false));
                }
            }

            initCanvasBackend(attributes);

            // on later updates, resize the backend if the requested size differs
            if (!firstTime) {
                // Example: the backend is at 300x150 and the update asks for 300x200, so
                // setDimension(300,200) runs. With no backend both sizes read as 0, and
                // changeDimension then does nothing.
                int currentWidth = canvasProxy == null ? 0 : canvasProxy.getWidth();
                int currentHeight = canvasProxy == null ? 0 : canvasProxy.getHeight();
                if (currentWidth != width || currentHeight != height) {
                    CanvasLog.log(String.format("changeCanvasDimTo(px):(%d,%d)->(%d,%d)", currentWidth, currentHeight, width, height));
                    changeDimension(width, height);
                }
            }
            FCanvasMonitor.getInstance().recordCanvasCreationEnd(app == null ? null : app.getAppId());
        } catch (Exception e) {
            // When this runs, attributesReady is already true and canvasAttributes may already be
            // replaced, so a failed update still counts as the first one.
            CanvasLog.log("onCanvasAttributesChanged failed", e);

            FCanvasMonitor.reportError("1003", "[onCanvasAttributesChanged]" + e.getMessage(), app, null);
        }
    }

    private void initCanvasBackend(CanvasAttributes attributes) {
        // Creation runs once; it is retried on later updates only while canvasProxy is still null.
        if (canvasProxy != null) {
            return;
        }

        String appId = getAppId();
        try {
            CanvasInitConfig initContext = new CanvasInitConfig();
            initContext.canvasId = attributes.getCanvasId();
            initContext.renderType = attributes.getRenderType();
            initContext.offscreen = attributes.isOffscreen();
            // The backend's initial size is the wrapper's last laid-out size, or its constructor
            // size before layout; setDimension then applies the requested width and height.
            initContext.width = canvasView.getWrapperWidth();
            initContext.height = canvasView.getWrapperHeight();
            initContext.devicePixelRatio = CanvasUtils.getDevicePixelRatio(context);

            canvasProxy = CanvasBackendFactory.create(context, initContext, appId, canvasView, attributes.getBackendOptions());
            canvasProxy.setDimension(
                    attributes.getWidth(),
                    attributes.getHeight()
            );

            if (!attributes.isOffscreen()) {
                attachCanvasView(canvasView);
            }
        } catch (Exception e) {
            CanvasLog.error("initCanvasBackendIfNot failed", e);

            FCanvasMonitor.reportError("1003", "[initCanvasBackendIfNot]" + e.getMessage(), app, null);
        }
    }

    private void attachCanvasView(ViewGroup parent) {
        if (canvasProxy == null) {
            return;
        }

        View canvasProxyView = canvasProxy.getView();

        if (canvasProxyView != null) {
            CanvasViewUtils.addView(parent, canvasProxyView);
        } else {
            // A backend without a view is reported, not thrown, and nothing is attached.
            FCanvasMonitor.reportError("1002", "view is null", app, null);
        }
    }

    private void changeDimension(int width, int height) {
        if (canvasProxy != null) {
            canvasProxy.setDimension(width, height);
        }
    }

    private void bindTouchEvent2(boolean mixRender, boolean forceRebind, List<String> touchEvents) {
        View view = getCanvasView();
        if (view == null) {
            return;
        }

        // Unbinding first clears bound, so a forced rebind gets past the check below.
        if (forceRebind) {
            unbindTouchEvent();
        }
        if (bound) {
            return;
        }

        if (webEventProducer == null) {
            webEventProducer = createWebEventProducer();
        }

        boolean result = webEventProducer.bindTouchEvent(view, mixRender);

        // The logged mixRender value is read back from the view, not taken from the argument.
        CanvasLog.log("bindTouchEvent(web): mixRender=" + CanvasViewUtils.isMixRender(view) + ",bindResult=" + result);

        bound = result;
    }

    private void unbindTouchEvent() {
        View view = getCanvasView();
        // With no wrapper view, bound is left unchanged.
        if (view == null) {
            return;
        }

        if (webEventProducer != null) {
            webEventProducer.unbindTouchEvent(view);
            webEventProducer = null;
        }
        // bound is cleared even when no producer existed.
        bound = false;
    }

    private View getCanvasView() {
        return canvasView == null ? null : canvasView;
    }

    /**
     * Subclasses can override this hook. The default handler passes only the type and detail on,
     * and it reports any Throwable from the listener instead of letting it reach the touch
     * pipeline.
     */
    protected IWebEventProducer createWebEventProducer() {
        return new MultiTouchSupportWebEventProducer(context, new IWebEventProducer.WebEventHandler() {
            @Override
            public void dispatchWebEvent(String type, MotionEvent event, JSONObject detail) {
                try {
                    dispatchWebEvent2(type, detail);
                } catch (Throwable e) {
                    FCanvasMonitor.reportError("1004", e.getMessage(), app, null);
                }
            }
        });
    }

    private void dispatchWebEvent2(String type, JSONObject eventData) {
        if (webEventListener != null) {
            if (!TextUtils.isEmpty(getDomId())) {
                // The producer's detail object is changed in place to carry the element key.
                eventData.put("element", getDomId());
            }
            webEventListener.onEvent(type, eventData);
        }
    }

    public boolean isActive() {
        return canvasView != null && !destroyed;
    }

    public boolean isAppVisible() {
        return appInfo != null && appInfo.isVisible();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setWebEventListener(WebEventListener webEventListener) {
        this.webEventListener = webEventListener;
    }

    public String getAppId() {
        if (appInfo != null) {
            return appInfo.getAppId();
        }
        // This placeholder is what initCanvasBackend passes to the backend factory when no app
        // info was bound.
        return "[AppIdStub]";
    }

    public String getDomId() {
        if (canvasAttributes != null) {
            return canvasAttributes.getDomId();
        }
        return "[CanvasDomIdStub]";
    }

    /**
     * A non-static inner class, so that onSizeChanged can reach the outer widget's canvasProxy.
     */
    private class CanvasWrapperView extends FrameLayout {
        private int mWidth;
        private int mHeight;

        static {
            ComponentRegistry.register(-115940895);
        }

        CanvasWrapperView(Context context, int width, int height) {
            super(context);
            mWidth = width;
            mHeight = height;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The size is kept so that a backend created after layout starts from the real size;
            // once the backend exists, changes are also forwarded to it.
            this.mWidth = w;
            this.mHeight = h;

            if (canvasProxy != null) {
                canvasProxy.onSizeChanged(w, h, oldw, oldh);
            }
        }

        public int getWrapperWidth() {
            return mWidth;
        }

        public int getWrapperHeight() {
            return mHeight;
        }
    }

    protected CanvasWrapperView createCanvasWrapperView(Context context, int width, int height) {
        return new CanvasWrapperView(context, width, height);
    }


}
