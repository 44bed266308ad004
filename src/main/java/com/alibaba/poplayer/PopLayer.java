/*
 * Entry point that a host app builds with a face adapter and an optional config manager, then sets
 * up once with its Application. setup stores this instance as the static reference and lets the
 * adapter prepare its config container, navigation preprocessor and config observer. It then hooks
 * an internal event manager into the activity lifecycle callbacks, registers a local broadcast
 * receiver for pop requests and starts the first config load. The nested web bridge plugins let
 * the layer page close itself, navigate, show itself, set how see-through it is, count a read and
 * show toasts.
 */
package com.alibaba.poplayer;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.poplayer.impl.DefaultConfigManager;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Pops a configured web layer over an activity: on its resume, or on a local broadcast of
 * ACTION_POP (extras "event" and "param"). The face adapter gives the config, web views and
 * navigation; the config manager picks the item for an event.
 */
public class PopLayer {
    public static final String ACTION_POP = "com.alibaba.poplayer.PopLayer.action.POP";

    /**
     * Set by setup; the bridge plugins read it through getReference.
     */
    private static PopLayer sReference;

    /**
     * Supplies config, the black list and navigation; the config manager and the bridge plugin
     * read it directly.
     */
    final IFaceAdapter mFaceAdapter;
    /**
     * The one-argument constructor uses a DefaultConfigManager.
     */
    final AConfigManager<?> mConfigManager;
    /** Activities that pop only on a broadcast, never on resume. */
    final Set<String> mActivitiesMustBroadcastPop = new HashSet<>();

    /**
     * Non-null after setup; it is also the guard that makes a second setup only log and return.
     */
    private Application mApplication;
    private InternalEventManager mEventManager;
    /**
     * The last url passed to internalNotifyNativeUrlChanged; it is only logged on dismissal.
     */
    private String mCurrentNativeUrl;

    public PopLayer(IFaceAdapter faceAdapter) {
        this(faceAdapter, new DefaultConfigManager());
    }

    public PopLayer(IFaceAdapter faceAdapter, AConfigManager<?> configManager) {
        mFaceAdapter = faceAdapter;
        mConfigManager = configManager;
    }

    public static PopLayer getReference() {
        return sReference;
    }

    public static PenetrateWebViewContainer getCurrentWebViewContainer() {
        return InternalEventManager.getCurrentWebViewContainer();
    }

    public void setup(Application application) {
        if (mApplication != null) {
            PopLayerLog.Logi("PopLayer.setup.alreadySetup");
            return;
        }
        mApplication = application;
        sReference = this;
        // The adapter is prepared before the event manager exists and before the first load, which
        // reads config through it.
        mFaceAdapter.initializeConfigContainer(application, this);
        mFaceAdapter.registerNavPreprocessor(application, this);
        mFaceAdapter.addConfigObserver(application, this);

        mEventManager = new InternalEventManager(application, this);
        // The event manager receives the lifecycle callbacks of every activity in the app.
        application.registerActivityLifecycleCallbacks(mEventManager);
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The extras "event" and "param" become the event's uri and param, tagged
                    // APP_BROADCAST. Errors are logged, so the receiver never throws.
                    Event event = new Event(intent.getStringExtra("event"), intent.getStringExtra("param"), Event.Source.APP_BROADCAST);
                    mEventManager.dispatchEvent(event, 0);
                } catch (Throwable e) {
                    PopLayerLog.dealException("PopLayer.onReceive.error", e);
                }
            }
        }, new IntentFilter(ACTION_POP));

        // The first config load starts last; until it finishes, the cache is empty.
        updateCacheConfigAsync();
        PopLayerLog.Logi("PopLayer.setup.success");
    }

    public void updateCacheConfigAsync() {
        // Needs setup to have run first: it passes mApplication and this instance, whose adapter
        // the load reads from.
        mConfigManager.updateCacheConfigAsync(mApplication, this);
    }

    /** Hook before an event pops anything; true drops the event. */
    protected boolean onInterceptEvent(Event event) {
        return false;
    }

    /** Called once the layer's container is on the activity; loads nothing by itself. */
    protected void onPopped(Activity hostActivity, IConfigItem configItem, PenetrateWebViewContainer wvContainer, Event eventFromStart) {
    }

    /** The configured url with the event's param appended as its "param" query. */
    protected String reformatUrl(String url, String param) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return url;
        }
        // Uri.Builder encodes the value: "page.html" with param "a b" gives
        // "page.html?param=a%20b". An empty url or param returns the url unchanged.
        return Uri.parse(url).buildUpon().appendQueryParameter("param", param).build().toString();
    }

    public int getPopCountsOfUuid(String uuid, int defaultValue) {
        // Delegates to the event manager, which exists only after setup.
        return mEventManager.getPopCountsFor(uuid, defaultValue);
    }

    int increasePopCountsOfUuid(String uuid) {
        return mEventManager.increacePopCountsFor(uuid);
    }

    void internalNotifyNativeUrlChanged(String url) {
        mCurrentNativeUrl = url;
    }

    public void internalNotifyDismissedIfPopLayerView(PenetrateWebViewContainer container) {
        // Logs the dismissed container's uuid, or null when it has no config item, with the last
        // native url.
        PopLayerLog.Logi("PopLayer.dismissed?uuid=%s&nativeUrl=%s",
                container.getConfigItem() == null ? null : container.getConfigItem().getUuid(), mCurrentNativeUrl);
    }

    /**
     * What asks for a pop: uri names the page or event, param its argument, source where it came
     * from.
     */
    public static class Event {
        public final String uri;
        public final String param;
        /**
         * One of the Source constants; any other value prints as "unknown".
         */
        public final int source;

        public Event(String uri, String param, int source) {
            this.uri = uri;
            this.param = param;
            this.source = source;
        }

        @Override
        public String toString() {
            return "Event{uri=" + uri + ", param=" + param + ", source=" + Source.toString(source) + "}";
        }

        /**
         * Int codes for where an event came from; toString maps them to short log names.
         */
        public static final class Source {
            public static final int JS_CALL = -1;
            public static final int APP_BROADCAST = 1;
            public static final int ACTIVITY_RESUME = 2;

            public static String toString(int source) {
                switch (source) {
                    case JS_CALL:
                        return "jsCall";
                    case APP_BROADCAST:
                        return "appBroadcast";
                    case ACTIVITY_RESUME:
                        return "activityResume";
                    default:
                        return "unknown";
                }
            }
        }
    }

    /** An activity marked so pops only on a broadcast. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PopupOnlyManually {
    }

    /**
     * The layer page's bridge (WVPopLayer): close, navToUrl, display, setModalThreshold,
     * increaseReadTimes.
     */
    public static class PopLayerWVPlugin extends WVApiPlugin {
        /**
         * The container this bridge acts on; it also gives the context and the config item's uuid.
         */
        private final PenetrateWebViewContainer mContainer;

        public PopLayerWVPlugin(PenetrateWebViewContainer container) {
            mContainer = container;
        }

        @Override
        public boolean execute(String action, String params, WVCallBackContext callback) {
            try {
                PopLayerLog.Logi("PopLayerWVPlugin.execute?action=%s&params=%s", action, params);
                PopLayer popLayer = getReference();
                if ("close".equals(action)) {
                    mContainer.removeMe();
                } else if ("navToUrl".equals(action)) {
                    // params must be a JSON object with "url". A parse error falls to the catch
                    // and reports an error to the page.
                    String url = ((JSONObject) new JSONTokener(params).nextValue()).getString("url");
                    popLayer.mFaceAdapter.navToUrl(mContainer.getContext(), popLayer, url);
                } else if ("display".equals(action)) {
                    mContainer.setVisibility(View.VISIBLE);
                } else if ("setModalThreshold".equals(action)) {
                    double modalThreshold = ((JSONObject) new JSONTokener(params).nextValue()).getDouble("modalThreshold");
                    // modalThreshold is a fraction: 0.5 gives 255 × 0.5 = 127.5, cut to 127.
                    mContainer.setPenetrateAlpha((int) (255 * modalThreshold));
                } else if ("increaseReadTimes".equals(action)) {
                    // Counts a read for this container's uuid through the static reference.
                    popLayer.increasePopCountsOfUuid(mContainer.getConfigItem().getUuid());
                } else {
                    // An unknown action returns false with no callback.
                    return false;
                }
                // Each handled action reports success to the page once it is done.
                callback.success();
                return true;
            } catch (Throwable e) {
                PopLayerLog.dealException("PopLayerWVPlugin.execute.error", e);
                // Errors go back to the page as the exception's text.
                callback.error(e.toString());
                return false;
            }
        }
    }

    /** The layer page's toast bridge (WVUIToast): toast {"message": ...}. */
    public static class UIToastWVPlugin extends WVApiPlugin {
        private final PenetrateWebViewContainer mContainer;

        public UIToastWVPlugin(PenetrateWebViewContainer container) {
            mContainer = container;
        }

        @Override
        public boolean execute(String action, String params, WVCallBackContext callback) {
            // Any action but "toast" is declined without a callback.
            if (!"toast".equals(action)) {
                return false;
            }
            try {
                // optString gives "" when "message" is missing, so a missing message shows an
                // empty toast.
                String message = ((JSONObject) new JSONTokener(params).nextValue()).optString("message");
                Toast.makeText(mContainer.getContext(), message, Toast.LENGTH_SHORT).show();
                callback.success();
                return true;
            } catch (Throwable e) {
                PopLayerLog.dealException("UIToastWVPlugin.execute.error", e);
                // Errors go back to the page as the exception's text.
                callback.error(e.toString());
                return false;
            }
        }
    }
}
