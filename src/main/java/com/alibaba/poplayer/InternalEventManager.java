/*
 * Tracks the resumed activity through lifecycle callbacks and, after a short delay on the main
 * thread, decides whether to lay a pop-up web view container over it. onActivityResumed records
 * the activity, reports its intent data as the native URL and dispatches an event unless the
 * activity pops up only manually. The posted work runs interception, blacklist, current-activity,
 * config, accessibility and network checks before adding the container, and onActivityPaused
 * removes any container again. A WindVane plugin lets page script open a pop-up on the current
 * activity directly, and private shared preferences hold pop counts per uuid.
 */
package com.alibaba.poplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

import com.alibaba.poplayer.impl.DefaultPoplayerConfigItem;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Event Dispatcher
 */
@SuppressLint({"SetJavaScriptEnabled",
        "SimpleDateFormat"})
final class InternalEventManager implements Application.ActivityLifecycleCallbacks {
    // Static, so it holds the most recently added container across all instances; weak, so a
    // container and the activity it references can still be collected.
    private static WeakReference<PenetrateWebViewContainer> mCurrentWeakWebViewContainer;

    private final Context mContext;
    private final PopLayer mPopLayer;
    // Bound to the main looper, so every dispatched event is handled on the UI thread, where views
    // may be added to the window.
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // Replaced on every resume and not cleared on pause, so it can still point at a paused
    // activity until the next resume.
    private WeakReference<Activity> mCurrentActivity;


    InternalEventManager(Context context, PopLayer popLayer) {
        this.mContext = context;
        this.mPopLayer = popLayer;

        // Publishes this instance through a static field because WindVane creates the plugin
        // instances itself; the last manager constructed is the one the plugin reaches.
        PopLayerManager.weakEventManager = new WeakReference<>(InternalEventManager.this);
        WVPluginManager.registerPlugin("WVPopLayerManager", PopLayerManager.class, true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //nothing to do
    }

    @Override
    public void onActivityStarted(Activity activity) {
        //nothing to do
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // Must be set before dispatching, because dispatchEvent captures this reference and
            // the later consistency check compares against it.
            mCurrentActivity = new WeakReference<>(activity);

            //notify the native url of the resumed activity
            final String data = activity.getIntent() == null ? null : activity.getIntent().getDataString();
            // The data string is null when the intent carries no data, and null is passed on as
            // is.
            mPopLayer.internalNotifyNativeUrlChanged(data);

            PopLayerLog.Logi("EventManager.onActivityResumed?activity=%s&param=%s", activity.getClass().getName(), data);

            // Activities that pop up only manually get no automatic event; they still update the
            // native URL above.
            if (!isManaulPopup(activity)) {
                final PopLayer.Event event = new PopLayer.Event(activity.getClass().getName(), data, 2);

                // The 50 ms delay lets a quick resume-then-leave sequence fail the consistency
                // check instead of popping up on an activity already left.
                dispatchEvent(event, 50);
            }
        } catch (Throwable e) {
            // Errors are only logged so that a failure here never propagates out of the lifecycle
            // callback.
            PopLayerLog.dealException("EventManager.onActivityResumed.fail." + e.toString(), e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            PopLayerLog.Logi("EventManager.onActivityPaused?activity=%s", activity.getClass().getName());
            // Looks up the container by the fixed id that addWebViewIfNotExist assigns, so at most
            // the one container per activity is removed; no container means nothing to do.
            final View v = activity.findViewById(R.id.poplayer_penetrate_webview_container_id);
            if (v == null) {
                PopLayerLog.Logi("EventManager.onActivityPaused.notFoundWebViewContainer.noNeedToRemove.return");
                return;
            }
            //remove webview
            ((PenetrateWebViewContainer) v).removeMe();
        } catch (Throwable e) {
            PopLayerLog.dealException("EventManager.onActivityPaused.removeWebView.error." + e.toString(), e);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //nothing to do
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        //nothing to do
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        //nothing to do
    }

    // Checks run cheapest-first and each failure returns silently: blacklist, activity still
    // current, matching config, accessibility, then network.
    private void addWebViewIfNeed(WeakReference<Activity> weakActivity, PopLayer.Event event) throws Exception {
        PopLayerLog.Logi("EventManager.addWebViewIfNeed?currentConfigSet=%s&eventType=%s", mPopLayer.mConfigManager.getCurrentConfigSet(), PopLayer.Event.Source.toString(event.source));

        //check abort by blacklist
        if (mPopLayer.mConfigManager.isInBlackList()) {
            return;
        }
        //check activity consistency
        final Activity activity = checkConsistency(weakActivity);
        if (activity == null) {
            return;
        }
        //check match config
        final IConfigItem configItem = mPopLayer.mConfigManager.findAndCheckConfigItem(event, activity);
        //match and abort by blind function
        if (configItem == null || abortByBlindFunction(configItem)) {
            return;
        }
        //check network
        if (isNetworkConnected(mContext)) {
            //add webview
            addWebViewIfNotExist(activity, configItem, event);
        }
    }

    // True when the class carries the PopupOnlyManually annotation or its name is in the
    // must-broadcast list; either one suffices.
    private boolean isManaulPopup(Activity activity) {
        final PopLayer.PopupOnlyManually popupOnlyManually = activity.getClass().getAnnotation(PopLayer.PopupOnlyManually.class);
        final boolean contains = mPopLayer.mActivitiesMustBroadcastPop.contains(activity.getClass().getName());
        PopLayerLog.Logi("EventManager.isManaulPopup?contains=%s&popupOnlyManually=%s", contains, popupOnlyManually);
        return popupOnlyManually != null || contains;
    }

    private boolean abortByBlindFunction(IConfigItem configItem) {
        final AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null) {
            boolean enabled = am.isTouchExplorationEnabled();//only focus on if user uses talkback
            // A threshold below 1 counts as penetrable; with touch exploration on, such a pop-up
            // is skipped. For example 0.8 aborts while 1.0 still shows.
            boolean penetrated = configItem.getModalThreshold() < 1;
            PopLayerLog.Logi("EventManager.isBlindFunctionEnable?enabled=%s&penetrated=%s", enabled, penetrated);
            if (enabled && penetrated) {
                return true;
            }
        }
        return false;
    }

    // Returns null if the dispatched activity was collected, no activity is current, or a
    // different activity is now current; only a match returns the activity.
    private Activity checkConsistency(WeakReference<Activity> weakActivity) {
        Activity activity = weakActivity.get();
        if (activity == null) {
            PopLayerLog.Logi("EventManager.checkConsistency.return.null=activity");
            return null;
        }

        final Activity currentActivity = mCurrentActivity == null ? null : mCurrentActivity.get();
        if (currentActivity == null) {
            PopLayerLog.Logi("EventManager.checkConsistency.return.null=mCurrentActivity");
            return null;
        }

        if (!currentActivity.equals(activity)) {
            PopLayerLog.Logi("EventManager.checkConsistency.return.currentActivity!=activity");
            return null;
        }
        PopLayerLog.Logi("EventManager.checkConsistency.success");
        return activity;
    }

    private void addWebViewIfNotExist(Activity activity, IConfigItem config, PopLayer.Event event) {
        // Searches the activity's whole window for the fixed id, so a second event never stacks a
        // second container.
        final View v = activity.getWindow().findViewById(R.id.poplayer_penetrate_webview_container_id);
        if (v != null) {
            PopLayerLog.Loge("EventManager.addWebViewIfNotExist.return.alreadyExist?activity=" + activity);
            return;
        }

        //real addview
        final PenetrateWebViewContainer wvContainer = new PenetrateWebViewContainer(activity);
        wvContainer.setId(R.id.poplayer_penetrate_webview_container_id);
        // Added hidden; nothing in this method makes it visible.
        wvContainer.setVisibility(View.GONE);
        wvContainer.setWebView(mPopLayer.mFaceAdapter.buildWebView(activity, mPopLayer, config));

        // Maps the 0-to-1 threshold onto a 0-to-255 alpha with truncation: 0.8 gives 204, 0.5
        // gives 127.5, which becomes 127.
        wvContainer.setPenetrateAlpha((int) (config.getModalThreshold() * 255));
        wvContainer.setConfigItem(config);
        wvContainer.setPoplayerEvent(event);
        wvContainer.setActivity(activity);

        // Recorded before the view is added, so getCurrentWebViewContainer returns the newest
        // container even while the rest of this method runs.
        mCurrentWeakWebViewContainer = new WeakReference<>(wvContainer);
        activity.getWindow().addContentView(wvContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        wvContainer.bringToFront();

        // Customization runs after the view is in the window and before onPopped is notified.
        mPopLayer.mConfigManager.customizePopLayerByConfig(activity, config, wvContainer);

        //popped
        mPopLayer.onPopped(activity, config, wvContainer, event);

        PopLayerLog.Logi("EventManager.addWebViewIfNotExist.success?uuid=%s&activity=%s", config.getUuid(), activity);
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("sp_poplayer_xxx_yyy_zzz", Context.MODE_PRIVATE);
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Needs an active network that reports both connected and available; no active network
        // yields false.
        final boolean result = ni != null && ni.isConnected() && ni.isAvailable();
        PopLayerLog.Logi("EventManager.isNetworkConnected.return?result=%s", result);
        return result;
    }

    static PenetrateWebViewContainer getCurrentWebViewContainer() {
        return mCurrentWeakWebViewContainer == null ? null : mCurrentWeakWebViewContainer.get();
    }

    // Counts are stored in private preferences keyed by uuid; a uuid never popped returns
    // defaultValue.
    int getPopCountsFor(String uuid, int defaultValue) {
        final SharedPreferences sp = getSharedPreferences();
        return sp.getInt(uuid, defaultValue);
    }

    // Reads, increments and writes back with asynchronous apply; a missing key starts at 0, so the
    // first call stores and returns 1.
    int increacePopCountsFor(String uuid) {
        final SharedPreferences sp = getSharedPreferences();
        int val = sp.getInt(uuid, 0);
        sp.edit().putInt(uuid, ++val).apply();
        return val;
    }

    void dispatchEvent(final PopLayer.Event event, int delayMillis) throws Exception {
        // Negative delays are clamped to 0, meaning the next loop pass.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        // Captures the reference current at dispatch time; checkConsistency later compares it with
        // the reference current when the runnable runs.
        final WeakReference<Activity> activityWhenDispatch = mCurrentActivity;
        //mainThread
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The PopLayer interceptor gets the first chance to consume the event; a true
                    // result stops all further checks.
                    if (mPopLayer.onInterceptEvent(event)) {
                        PopLayerLog.Logi("EventManager.interceptEvent");
                        return;
                    }
                    addWebViewIfNeed(activityWhenDispatch, event);
                } catch (Throwable e) {
                    // The runnable runs on the looper, so an exception cannot reach the caller and
                    // is only logged.
                    PopLayerLog.dealException("EventManager.addWebViewIfNeed.error", e);//can't throw
                }

            }
        }, delayMillis);
        PopLayerLog.Logi("EventManager.dispatchEvent?event=%s&delayMillis=%s", event, delayMillis);
    }


    // WindVane bridge plugin; only the "call" action is handled, any other action returns false.
    public static final class PopLayerManager extends WVApiPlugin {

        private static WeakReference<InternalEventManager> weakEventManager;

        @Override
        public boolean execute(String action, String params, WVCallBackContext callback) {
            boolean result = false;
            try {
                final InternalEventManager eventManager = weakEventManager == null ? null : weakEventManager.get();
                // With no live manager the plugin returns false without invoking the callback.
                if (eventManager == null) {
                    return false;
                }
                if ("call".equals(action)) {
                    JSONTokener jsonParser = new JSONTokener(params);
                    // params must be JSON object text; anything else fails the cast and ends in
                    // the error callback.
                    JSONObject joptions = (JSONObject) jsonParser.nextValue();
                    // url is required, since getString throws when it is missing; modalThreshold
                    // defaults to 0.8, while uuid and param default to empty strings.
                    String url = joptions.getString("url");
                    double modalThreshold = joptions.optDouble("modalThreshold", 0.8);
                    String uuid = joptions.optString("uuid");
                    String param = joptions.optString("param");

                    DefaultPoplayerConfigItem configItem = new DefaultPoplayerConfigItem();
                    configItem.url = url;
                    configItem.modalThreshold = modalThreshold;
                    configItem.uuid = uuid;

                    // Goes straight to adding the container, skipping interception, blacklist,
                    // consistency, accessibility and network checks; a missing current activity
                    // throws and is reported through callback.error.
                    eventManager.addWebViewIfNotExist(
                            eventManager.mCurrentActivity.get(),
                            new FakeConfigItem(url, modalThreshold, uuid),
                            new PopLayer.Event("", param, -1)
                    );
                    callback.success();
                    result = true;
                }
            } catch (Throwable e) {
                PopLayerLog.dealException("PopLayerManager.call.error", e);
                result = false;
                // Errors are sent back to the page as the exception text followed by its message
                // on a new line.
                callback.error(e.toString() + "\n" + e.getMessage());
            }
            return result;
        }

        /**
         * Minimal config carrying only url, threshold and uuid from the bridge call.
         */
        private static class FakeConfigItem implements IConfigItem {

            private final String url;

            private final double modalThreshold;

            private final String uuid;

            private FakeConfigItem(String url, double modalThreshold, String uuid){
                this.url = url;
                this.modalThreshold = modalThreshold;
                this.uuid = uuid;
            }

            @Override
            public String getUri() {
                // No uri is available for a bridge-created pop-up.
                return null;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public double getModalThreshold() {
                return modalThreshold;
            }

            @Override
            public String getUuid() {
                return uuid;
            }

            /**
             * Ignores the JSON; this item's fields are fixed at construction.
             */
            @Override
            public void setJsonString(String json) {

            }
        }
    }
}
