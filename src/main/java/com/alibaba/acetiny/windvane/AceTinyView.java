/*
 * Provides an embedded view type, "acetiny", that a web page places inline and that renders
 * through an AceTiny engine drawn on a RenderView. The web container calls init and then
 * generateView, which lazily builds the engine and render view and forwards touch input to the
 * engine. Lifecycle callbacks pause and resume the render view. Commands arrive as events from the
 * shared EventManager, and only events whose ViewID matches the id given at init are handled.
 * Their funcName selects starting the engine, finishing the activity, going back in history,
 * destruction, or a pass-through to the renderer, and mDestroyed blocks later render-view calls
 * after clearUp.
 */
package com.alibaba.acetiny.windvane;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.alibaba.acetiny.AceTiny;
import com.alibaba.acetiny.AceTinyEventInterface;
import com.alibaba.acetiny.AceTinyInitConfigure;
import com.alibaba.acetiny.AceTinyLogInterface;
import com.alibaba.acetiny.AceTinyViewInterface;
import com.alibaba.acetiny.RenderView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.extension.EmbedViewConfig;

import tb.ModuleInitializer;
import tb.EventSource;
import tb.EventHandler;
import tb.EventResult;
import tb.EventManager;

@Keep
public class AceTinyView extends BaseEmbedView implements EventHandler {
    static {
        ModuleInitializer.init(408460432);
        ModuleInitializer.init(1845411121);
    }

    /**
     * Returned by getViewType; the activity registers this class under the same literal string, so
     * the two must stay equal.
     */
    static String Type = "acetiny";
    Context mContext = null;
    String TAG = "acetiny";
    /**
     * Filled from the embed's "id" parameter in init; if none was given it stays empty, and then
     * only events whose ViewID is also empty match.
     */
    String mViewID = "";
    /**
     * Set only by clearUp and never reset, so a destroyed view cannot be restarted.
     */
    boolean mDestroyed = false;
    private RenderView mRenderView;
    private AceTiny mAceTiny;

    @Override
    public String getViewType() {
        return Type;
    }

    @Override
    public boolean init(String viewId, String viewType, IWVWebView webView, EmbedViewConfig config) {
        boolean result = super.init(viewId, viewType, webView, config);
        if (config.mObjectParam.containsKey("id")) {
            mViewID = (String) config.mObjectParam.get("id");
        }

        // Paired with the unregister in clearUp; without this, onEvent would never receive page
        // commands.
        EventManager.getInstance().register(this);

        return result;
    }

    @Override
    public void onParamChanged(String[] names, String[] values) {
        // Any exception from the base class is swallowed, so a parameter update never propagates
        // an error to the caller.
        try {
            super.onParamChanged(names, values);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onVisibilityChanged(int pv) {
        super.onVisibilityChanged(pv);
    }

    /**
     * The engine and render view are built only on the first call; later calls just repost the
     * init notification. The engine id and log callback are static, so they are shared across
     * instances.
     */
    public void initView(Context context) {
        mContext = context;
        if (mRenderView == null) {
            AceTiny.setEngineID(0);
            mAceTiny = new AceTiny(context);
            AceTiny.LogCallBack = new AceTinyLogInterface() {
                @Override
                public void log(final String strTag, final String strLog) {

                }
            };

            mRenderView = new RenderView(mContext, mAceTiny);
            mRenderView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // getActionMasked strips the pointer-index bits, so a down or up from any
                    // finger lands in the cases below.
                    int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_DOWN:
                        case MotionEvent.ACTION_POINTER_UP: {
                            // Secondary pointers are reported as plain down/up
                            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                                // Rewritten to the ACTION_DOWN and ACTION_UP values (0 and 1), so
                                // the engine sees a single down/up code per finger. For example, a
                                // second finger going down is sent with its own pointer id and
                                // action 0.
                                action = 0;
                            }
                            if (action == MotionEvent.ACTION_POINTER_UP) {
                                action = 1;
                            }
                            // Down and up concern only the finger at the action index, so just
                            // that pointer is sent.
                            int pointerIndex = event.getActionIndex();
                            mAceTiny.touchevent(event.getPointerId(pointerIndex), action, (int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
                            return true;
                        }
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_CANCEL: {
                            // Move and cancel describe every active pointer, so each one is sent
                            // with the unchanged action value.
                            for (int i = 0; i < event.getPointerCount(); i++) {
                                int id = event.getPointerId(i);
                                mAceTiny.touchevent(id, action, (int) event.getX(i), (int) event.getY(i));
                            }
                            return true;
                        }
                        default:
                            RVLogger.d("AceTiny", "java UnKnow Touch Event " + action);
                            return true;
                    }
                }
            });
        }
        // Posted on every call, including when the view already existed, so the page is told the
        // engine is set up.
        WVStandardEventCenter.postNotificationToJS(webView, "AceTiny.onInited", null);
    }

    @Override
    protected View generateView(Context context) {
        if (mRenderView == null) {
            initView(context);
        }
        // A fully transparent background lets the web content behind the embed show through.
        mRenderView.setBackgroundColor(Color.parseColor("#00000000"));
        return mRenderView;
    }

    public void resume() {
        if (!mDestroyed)
            mRenderView.resume();
    }

    public void pause() {
        if (!mDestroyed) {
            mRenderView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onAttachedToWebView() {
        super.onAttachedToWebView();
        resume();
    }

    @Override
    public void onDetachedFromWebView() {
        super.onDetachedFromWebView();
        pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearUp();
    }

    /**
     * The mDestroyed guard lets both onDestroy and a forceDestroy command call this while the
     * render view is destroyed at most once.
     */
    private void clearUp() {
        if (!mDestroyed) {
            EventManager.getInstance().unregister(this);
            mRenderView.destroy();
            mDestroyed = true;
        }
    }

    /**
     * Does nothing when the JSON has no params object or the view is already destroyed. Each field
     * is read by name, and a missing one becomes null.
     */
    public void start(JSONObject obj) {
        JSONObject param = obj.getJSONObject("params");
        if (param != null && !mDestroyed) {
            AceTinyInitConfigure configure = new AceTinyInitConfigure();
            configure.AppId = param.getString("AppId");
            configure.RemotePath = param.getString("RemotePath");
            configure.UserID = param.getString("AppId");
            configure.LocalDownloadSubDir = param.getString("LocalDownloadSubDir");
            configure.AssemblyName = param.getString("AssemblyName");
            mRenderView.startRemote(mContext, configure, new AceTinyViewInterface() {
            });
        }
    }

    /**
     * Walks the ContextWrapper chain from the context given to initView until it reaches an
     * Activity. It returns null if there is none, including when mContext is still null.
     */
    private Activity getActivity() {
        Context context = this.mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void finishAct() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public EventResult onEvent(int i, EventSource eventSource, Object... objects) {
        // Stays false unless the event targets this view and carries AceTinyParams with a
        // funcName; the value is returned in the EventResult.
        boolean intercept = false;
        switch (i) {
            case 3005: {
                if (objects[0] instanceof String) {
                    // The payload is a JSON string whose param object holds the target ViewID and
                    // a nested JSON string, for example
                    // {"param":{"ViewID":"v1","AceTinyParams":"{\"funcName\":\"pop\"}"}}.
                    JSONObject obj = JSON.parseObject((String) objects[0]).getJSONObject("param");
                    String ID = obj.getString("ViewID");
                    // Every registered view receives each event, so a view with another id returns
                    // without intercepting.
                    if (!mViewID.equals(ID)) {
                        return new EventResult(intercept);
                    }
                    String acetinyparams = obj.getString("AceTinyParams");
                    if (acetinyparams != null) {
                        JSONObject params = JSON.parseObject(acetinyparams);
                        String func = params.getString("funcName");
                        if (func == null) {
                            return new EventResult(intercept);
                        }
                        if (func.contentEquals("initAceTiny")) {
                            start(params);
                        } else if (func.contentEquals("pop")) {
                            finishAct();
                        } else if (func.contentEquals("popHistory")) {
                            // Goes back in web history when back succeeds; when back returns
                            // false, the host activity is finished. With no web view nothing
                            // happens.
                            if (webView != null) {
                                if (!webView.back()) {
                                    finishAct();
                                }
                            }
                        } else if (func.contentEquals("forceDestroy")) {
                            clearUp();
                            AceTiny.log(TAG, "on forceDestroy");
                        } else {
                            // Any other funcName forwards the whole params object to the renderer.
                            // After destruction the command is dropped but still reported as
                            // intercepted.
                            if (!mDestroyed)
                                mRenderView.sendEvent(params, new AceTinyEventInterface() {
                                });
                        }
                        intercept = true;
                    }
                }
            }
        }
        return new EventResult(intercept);
    }


}
