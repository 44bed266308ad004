/*
 * Adapts the embedder-facing UCMobileWebKit interface to the glue layer. A lazily created
 * singleton holds the context, the default display, a metrics snapshot and a list of GlueWebView
 * objects. Lifecycle, screen-lock, memory and font events walk that list and then call static
 * GlueWebView hooks. Core events and invoke calls are switched on integer ids, and any id not
 * handled here is passed on to GlueWebView.notifyCoreEvent or InvokeDispatcher.
 * getOrCreateInstance must run before getInstance, and network, logger and location hooks are
 * installed by storing the caller's object in a bridge singleton before registering it.
 */
package com.uc.sdk_glue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.uc.media.glue.MediaPlayerFactoryWrapper;
import com.uc.webkit.CoreManager;
import com.uc.webkit.CoreStringEventHandler;
import com.uc.webkit.ExtImageDecoderRegistry;
import com.uc.webkit.FormDataStore;
import com.uc.webkit.WebViewCore;
import com.uc.webkit.impl.NetLoggerBridge;
import com.uc.webkit.impl.NetworkDeciderBridge;
import com.uc.webkit.impl.NetworkDelegateBridge;
import com.uc.webkit.impl.ThirdPartyNetworkBridge;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.annotations.Jni;
import com.uc.webview.export.extension.ExtImageDecoder;
import com.uc.webview.export.extension.ILocationManager;
import com.uc.webview.export.internal.interfaces.INetLogger;
import com.uc.webview.export.internal.interfaces.INetwork;
import com.uc.webview.export.internal.interfaces.INetworkDecider;
import com.uc.webview.export.internal.interfaces.INetworkDelegate;
import com.uc.webview.export.internal.interfaces.IWebResourceInternal;
import com.uc.webview.export.internal.interfaces.UCMobileWebKit;
import com.uc.webview.export.media.MediaPlayerFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwSDKNetworkDelegateNotifier;
import org.chromium.android_webview.ScopedSysTraceEvent;
import org.chromium.base.SDKLogger;
import org.chromium.base.ThreadWatchdog;
import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.base.wpkbridge.WPKFactory;
import org.chromium.net.ThirdPartyNetworkTransaction;
import org.json.JSONObject;

/**
 * Single process-wide adapter; it keeps a Context in a static field through the instance
 * reference, which is why the lint warning is suppressed.
 */
@SuppressLint("StaticFieldLeak")
public class UCMobileWebKitAdapter implements UCMobileWebKit {
    /**
     * Web views this adapter fans events out to; entries may be null, and every loop over the list
     * skips null entries.
     */
    ArrayList<GlueWebView> webViews;
    public static boolean screenOff;
    UCMobileWebKit.ReceiveDispatchResponseListener receiveDispatchResponseListener;
    private static boolean loggingEnabled = false;
    private static boolean locked = false;
    private static boolean multiProcess = false;
    private static String cachePath = "";
    private static int trimLevel = -1;
    private Handler handler;
    private final Context context;
    /**
     * Captured once in the constructor; the screen-size getters below read it directly.
     */
    private final Display display;
    /**
     * Snapshot filled once at construction and never refreshed, so density and device sizes
     * reflect the display at startup.
     */
    private final DisplayMetrics metrics;
    private static boolean ready = false;
    public static boolean cacheEnabled = true;
    public static boolean gpuEnabled = true;
    private final Object lock = new Object();
    public static boolean trafficEnabled = false;
    public static boolean debugEnabled = false;
    private boolean running = false;
    private boolean foreground = false;
    public static boolean destroyed = false;
    @com.uc.webview.export.annotations.Jni
    public static long sTrafficReceived = 0L;
    @com.uc.webview.export.annotations.Jni
    public static long sTrafficSent = 0L;
    @com.uc.webview.export.annotations.Jni
    private static String sSdkPath = "";
    /**
     * Volatile, and written only inside synchronized static methods that share the class monitor,
     * so a reader sees a fully built adapter.
     */
    private static volatile UCMobileWebKitAdapter instance = null;
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>(1);

    /**
     * Private so that instances come only from getOrCreateInstance; the multiprocess flag goes
     * into a static field and is shared by any later code.
     */
    private UCMobileWebKitAdapter(Context context, boolean multiprocess) {
        this.webViews = new ArrayList<GlueWebView>();
        this.handler = null;
        this.receiveDispatchResponseListener = null;
        // Traces construction, and the finally block closes the trace on both success and failure.
        ScopedSysTraceEvent traceEvent = ScopedSysTraceEvent.scoped("UCMobileWebKitAdapter.<init>");
        Throwable error = null;

        try {
            multiProcess = multiprocess;
            this.context = context;
            // "window" is the WINDOW_SERVICE name, so the default display of the given context is
            // used.
            this.display = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay();
            this.metrics = new DisplayMetrics();
            this.display.getMetrics(this.metrics);
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            // When the body threw, a failure while closing the trace is added as suppressed to the
            // original error, so that error is the one that propagates.
            if (error != null) {
                try {
                    traceEvent.close();
                } catch (Throwable suppressed) {
                    com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.addSuppressed(error, suppressed);
                }
            } else {
                traceEvent.close();
            }

        }

    }

    /**
     * Uses the same class lock as getOrCreateInstance, so it never sees a half-assigned instance.
     */
    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * Only the first call's arguments are used; for example, a later call with multiprocess true
     * returns the existing adapter built with false and does not touch multiProcess.
     */
    public static synchronized UCMobileWebKitAdapter getOrCreateInstance(Context context, boolean multiprocess) {
        if (instance == null) {
            instance = new UCMobileWebKitAdapter(context, multiprocess);
        }

        return instance;
    }

    /**
     * Throws IllegalStateException until getOrCreateInstance has run once.
     */
    public static synchronized UCMobileWebKitAdapter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialize the instance yet, call initInstance first.");
        } else {
            return instance;
        }
    }

    /**
     * The classPath argument is not passed on; the static update runs once for each non-null web
     * view in the list.
     */
    public void setPluginServiceClassPath(String classPath) {
        Iterator iterator = this.webViews.iterator();

        while(iterator.hasNext()) {
            GlueWebView webview = (GlueWebView)iterator.next();
            if (webview != null) {
                GlueWebView.updatePluginServiceClassPath();
            }
        }

    }

    /**
     * Order matters: each view pauses itself first, then the global pause hook runs, and only then
     * is the thread watchdog told that all web views are paused.
     */
    public void onPause() {
        Iterator iterator = this.webViews.iterator();

        while(iterator.hasNext()) {
            GlueWebView webview = (GlueWebView)iterator.next();
            if (webview != null) {
                webview.onPause();
            }
        }

        GlueWebView.onPauseAll();
        ThreadWatchdog.onAllWebviewPaused();
    }

    /**
     * Calls the static lock notification once per non-null view, then the global lock hook once.
     */
    public void onScreenLock() {
        Iterator iterator = this.webViews.iterator();

        while(iterator.hasNext()) {
            GlueWebView webview = (GlueWebView)iterator.next();
            if (webview != null) {
                GlueWebView.notifyScreenLock();
            }
        }

        GlueWebView.onScreenLock();
    }

    /**
     * Mirrors onScreenLock, with a per-view unlock notification followed by the global unlock
     * hook.
     */
    public void onScreenUnLock() {
        Iterator iterator = this.webViews.iterator();

        while(iterator.hasNext()) {
            GlueWebView webview = (GlueWebView)iterator.next();
            if (webview != null) {
                GlueWebView.notifyScreenUnlock();
            }
        }

        GlueWebView.onScreenUnlock();
    }

    /**
     * Stores the manager on the shared GlueLocationManager singleton before registering that
     * singleton, so the provider registry sees the new manager straight away.
     */
    @Override
    public void setLocationManagerUC(final ILocationManager manager) {
        GlueLocationManager locationManager = GlueLocationManager.getInstance();
        locationManager.locationManager = manager;
        com.uc.webkit.LocationProviderRegistry.getInstance().register(locationManager);
    }

    @Override
    public void setCDLocationListener(final LocationListener listener) {
        // Writes to the same GlueLocationManager singleton used by setLocationManagerUC, so both
        // settings live on one object.
        GlueLocationManager.getInstance().locationListener = listener;
    }

    /**
     * Reverse of onPause: views resume first, then the global resume hook, then the watchdog is
     * told at least one web view is running again.
     */
    public void onResume() {
        Iterator iterator = this.webViews.iterator();

        while(iterator.hasNext()) {
            GlueWebView webview = (GlueWebView)iterator.next();
            if (webview != null) {
                webview.onResume();
            }
        }

        GlueWebView.onResumeAll();
        ThreadWatchdog.onSomeWebviewResumed();
    }

    /**
     * Only the static teardown hook runs; the webViews list is left as it is.
     */
    public void onDestroy() {
        GlueWebView.onDestroyAll();
    }

    public void onOrientationChanged() {
    }

    public void onWindowSizeChanged() {
    }

    @com.uc.webview.export.annotations.Jni
    public void setScreenBright(int bright) {
    }

    public void onLowMemory() {
        GlueWebView.onLowMemory();
    }

    /**
     * The trim level is forwarded unchanged to the static GlueWebView hook.
     */
    public void onTrimMemory(int level) {
        GlueWebView.onTrimMemory(level);
    }

    @com.uc.webview.export.annotations.Jni
    public int getScreenWidth() {
        // Asks the Display at call time, unlike the density getters, which read the startup
        // snapshot.
        return this.display.getWidth();
    }

    @com.uc.webview.export.annotations.Jni
    public int getScreenHeight() {
        return this.display.getHeight();
    }

    @com.uc.webview.export.annotations.Jni
    public float getScreenDensity() {
        // Read from the snapshot taken at construction.
        return this.metrics.density;
    }

    @com.uc.webview.export.annotations.Jni
    public int getScreenDensityDpi() {
        return this.metrics.densityDpi;
    }

    @com.uc.webview.export.annotations.Jni
    public int getDeviceWidth() {
        // Returns the shorter side of the snapshot, so a 1080x2340 screen gives 1080 whichever way
        // it was held at startup.
        return this.metrics.widthPixels < this.metrics.heightPixels ? this.metrics.widthPixels : this.metrics.heightPixels;
    }

    @com.uc.webview.export.annotations.Jni
    public int getDeviceHeight() {
        // Returns the longer side of the snapshot; the 1080x2340 example gives 2340.
        return this.metrics.heightPixels > this.metrics.widthPixels ? this.metrics.heightPixels : this.metrics.widthPixels;
    }

    @com.uc.webview.export.annotations.Jni
    public int getFullScreenWidth() {
        // Fills a fresh DisplayMetrics on each call, so it follows rotation: the 1080x2340 screen
        // gives 2340 here in landscape while getDeviceWidth stays 1080.
        DisplayMetrics metric = new DisplayMetrics();
        this.display.getMetrics(metric);
        return metric.widthPixels;
    }

    @com.uc.webview.export.annotations.Jni
    public int getFullScreenHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        this.display.getMetrics(metric);
        return metric.heightPixels;
    }

    @com.uc.webview.export.annotations.Jni
    public int getScreenColorDepth() {
        // Returns the Display pixel format code, not a count of bits per pixel.
        return this.display.getPixelFormat();
    }

    @com.uc.webview.export.annotations.Jni
    public String getTextResource(String key) {
        // Always null for every key.
        return null;
    }

    @com.uc.webview.export.annotations.Jni
    public String getBitmapResource(String key) {
        return null;
    }

    @com.uc.webview.export.annotations.Jni
    public int getColorResource(String key) {
        // Always 0 for every key.
        return 0;
    }

    /**
     * Converts a core response into the exported type, copying the MIME type, encoding, data and
     * response headers; returns null when GlueWebView has no resource for the url.
     */
    public static WebResourceResponse getWebResourceResponse(String url) {
        com.uc.webkit.WebResourceResponse r = GlueWebView.getResource(url);
        if (r == null) {
            return null;
        } else {
            WebResourceResponse resp = new WebResourceResponse(r.mimeType, r.encoding, r.data);
            resp.setResponseHeaders(r.responseHeaders);
            return resp;
        }
    }

    @com.uc.webview.export.annotations.Jni
    private boolean needForceCpuUpload(String method) {
        // Returns true for every method name.
        return true;
    }

    @Override
    public IWebResourceInternal getWebResources() {
        return null;
    }

    @Override
    public void preloadResource(String url, int type, int priority, final ValueCallback<WebResourceResponse> callback) {
    }

    @Override
    public void updateBussinessInfo(int webcoreId, int filterIds, String key, Object obj) {
        // Only this key triggers clearing; obj must then be a String holding a decimal integer, or
        // the parse below throws.
        if (key.equals("SETTING_CLEAR_RECORD")) {
            // The first non-null view is picked so that per-view clear methods can be used when
            // one exists.
            GlueWebView webview = null;
            Iterator iterator = this.webViews.iterator();

            while(iterator.hasNext()) {
                GlueWebView tmp = (GlueWebView)iterator.next();
                if (tmp != null) {
                    webview = tmp;
                    break;
                }
            }

            // Each bit of the flag selects a kind of record to clear.
            int flag = Integer.valueOf((String)obj);
            // Example: obj "7" sets bits 1, 2 and 4, so history, cookies and credentials are
            // cleared and bookmarks are kept; "16" clears only bookmarks.
            boolean clearCookies = (flag & 2) != 0;
            boolean clearCredential = (flag & 4) != 0;
            boolean clearBookmark = (flag & 16) != 0;
            boolean clearHistory = (flag & 1) != 0;
            // Cache is cleared through a view when there is one, or statically otherwise; web
            // storage and records are cleared in both cases.
            if (clearHistory) {
                if (webview != null) {
                    webview.clearCache(true);
                } else {
                    GlueWebView.clearAllCache();
                }

                GlueWebStorage.getInstance().deleteAllData();
                GlueWebView.clearRecords();
            }

            if (clearCookies) {
                // A null callback means no completion is reported for the cookie removal.
                GlueCookieManager.getInstance().removeAllCookies((ValueCallback)null);
            }

            // Form data is cleared through the view when there is one, and the FormDataStore for
            // this context is cleared in every case.
            if (clearCredential) {
                if (webview != null) {
                    webview.clearFormData();
                } else {
                    FormDataStore.getInstance(this.context);
                }

                FormDataStore.getInstance(this.context).clear();
            }

            if (clearBookmark) {
                GlueRecordStore.getInstance().clearAll();
            }

            // After clearing, the parsed flag is passed to the dispatcher's delegate as method
            // 201, but only when a delegate is set.
            InvokeDispatcher dispatcher = InvokeDispatcher.getInstance();
            if (dispatcher.delegate != null) {
                dispatcher.delegate.invoke(201, new Object[]{flag});
            }
        } else {
            // All other keys go unchanged to the BusinessInfoManager's info handler.
            BusinessInfoManager.getInstance().infoHandler.update(key, obj);
        }
    }

    /**
     * Returns null every time; the only effect is getting the BusinessInfoManager singleton.
     */
    public static HashMap<String, String> getDebugInfo() {
        BusinessInfoManager.getInstance();
        return null;
    }

    /**
     * Builds the message, a newline, then the full trace written into a byte buffer; a throwable
     * with no message begins with "null".
     */
    @com.uc.webview.export.annotations.Jni
    public static String printStackTrace(Throwable e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e, ps);
        return e.getMessage() + "\n" + baos.toString();
    }

    @Override
    public void fontDownloadFinished() {
        // Starts true and switches to false once a view with a loaded URL has been handled.
        boolean enableTextZoom = true;

        Iterator iterator = this.webViews.iterator();
        while(iterator.hasNext()) {
            GlueWebView webview = (GlueWebView)iterator.next();
            if (webview != null) {
                WebViewCore contents = webview.core;
                contents.updateFonts();
                contents.impl.onFontDownloadFinished(enableTextZoom);
                // The flag changes only after the call above, so the first view with a URL still
                // gets true; with views A (no URL), B (URL) and C, A and B get true and C gets
                // false.
                if (webview.getUrl() != null && enableTextZoom) {
                    enableTextZoom = false;
                }
            }
        }

        // No web view has a page loaded, so the core controller takes the new fonts.
        if (enableTextZoom) {
            CoreManager.getInstance().getController().onFontDownloadFinished();
        }

    }

    public void setSocketParam(String key, Object obj) {
    }

    @Override
    public void setThirdNetwork(INetwork network, INetworkDecider decider) {
        // The caller's network is set on the bridge singleton before the bridge is handed to
        // ThirdPartyNetworkTransaction, and the decider bridge follows the same pattern.
        ThirdPartyNetworkBridge tmpNetwork = ThirdPartyNetworkBridge.getInstance();
        tmpNetwork.network = network;
        ThirdPartyNetworkTransaction.a(tmpNetwork);
        NetworkDeciderBridge tmpDecider = NetworkDeciderBridge.getInstance();
        tmpDecider.decider = decider;
        ThirdPartyNetworkTransaction.a(tmpDecider);
    }

    /**
     * Same pattern as setThirdNetwork: the delegate is set on the bridge singleton before the
     * bridge is handed to AwSDKNetworkDelegateNotifier.
     */
    public void setNetworkDelegate(INetworkDelegate delegate) {
        NetworkDelegateBridge tmpDelegate = NetworkDelegateBridge.getInstance();
        tmpDelegate.delegate = delegate;
        AwSDKNetworkDelegateNotifier.a(tmpDelegate);
    }

    public void setNetLogger(INetLogger logger) {
        NetLoggerBridge tmpLogger = NetLoggerBridge.getInstance();
        // A null logger changes nothing, so any logger installed earlier stays in place.
        if(logger != null) {
            tmpLogger.logger = logger;
            SDKLogger.getInstance().setSDKLogger(tmpLogger);
        }
    }

    public void setMediaPlayerFactory(MediaPlayerFactory f) {
        // Null clears the factory in the media manager; any other factory is wrapped before it is
        // installed.
        if(f == null) {
            com.uc.media.MediaPlayerFactoryManager.setFactory(null);
        } else {
            MediaPlayerFactoryWrapper mf = new MediaPlayerFactoryWrapper(f);
            com.uc.media.MediaPlayerFactoryManager.setFactory(mf);
        }

    }

    /**
     * Ids 1, 20 and the default branch return a value; every other handled id returns null after
     * acting, and the WPK ids log exceptions instead of throwing.
     */
    public Object notifyCoreEvent(int eventId, Object data) {
        switch(eventId) {
        case 0:
            GlueWebView.clearRecords();
            break;
        case 1:
            return GlueWebView.getCoreState();
        case 3:
            GlueWebView.clearAllCache();
            break;
        case 4:
            CoreStringEventHandler.getInstance().handle((String)data);
            break;
        case 11:
            this.fontDownloadFinished();
            break;
        case 13:
            try {
                // data must be a Map, and a wrong type raises a ClassCastException that the catch
                // below logs.
                WPKFactory.init((Map)data);
            } catch (Exception e) {
                Log.e("WPKDebugLog", "CORE_EVENT_INIT_WPK exception:" + e.toString());
            }
            break;
        case 14:
            // Maps each accepted callback name to the integer type WPKFactory registers it under.
            Map<String, Integer> eventTypes = new HashMap();
            eventTypes.put("local_encode", 2);
            eventTypes.put("local_decode", 3);
            eventTypes.put("upload_encode", 0);
            eventTypes.put("log_upload_callback", 9);

            try {
                Map map = (Map)data;
                Iterator iterator = map.entrySet().iterator();

                // Each entry is checked alone: for example {"local_decode": cb, "x": cb2}
                // registers cb under 3 and logs "no key:x" for the other.
                while(iterator.hasNext()) {
                    Map.Entry<String, ValueCallback<String>> event = (Map.Entry)iterator.next();
                    ValueCallback<String> callback = (ValueCallback)event.getValue();
                    String key = (String)event.getKey();
                    if(!eventTypes.containsKey(event.getKey())) {
                        Log.e("WPKDebugLog", "CORE_EVENT_SET_WPK_CALLBACK no key:" + key);
                    } else {
                        WPKFactory.registerCallback((Integer)eventTypes.get(key), callback);
                    }
                }
            } catch (Exception e) {
                Log.e("WPKDebugLog", "CORE_EVENT_SET_WPK_CALLBACK exception:" + e.toString());
            }
            break;
        case 15:
            try {
                // Common custom fields are passed as a Map under selector 0; the configs case
                // below passes a JSONObject under selector 1.
                WPKFactory.set(0, (String)null, (Map)data);
            } catch (Exception e) {
                Log.e("WPKDebugLog", "CORE_EVENT_SET_WPK_COMMON_CUSTOM_FILELDS exception:" + e.toString());
            }
            break;
        case 16:
            try {
                WPKFactory.set(1, (String)null, (JSONObject)data);
            } catch (Exception e) {
                Log.e("WPKDebugLog", "CORE_EVENT_SET_WPK_CONFIGS exception:" + e.toString());
            }
            break;
        case 20:
            try {
                Object[] e = (Object[])data;
                // Expects exactly three elements, using the first as the request and the second as
                // an Integer; any other length returns false without retrying.
                return e != null && e.length == 3?ThirdPartyNetworkBridge.retryRequest(e[0], ((Integer)e[1]).intValue()):false;
            } catch (Exception ex) {
                Log.e("notifyCoreEvent", "CORE_EVENT_THIRDPARTY_NETWORK_REQUEST_RETRY failed", ex);
                return false;
            }
        case 100:
            // data must be a Boolean here, since the unboxing happens before the try.
            boolean enabled = ((Boolean)data).booleanValue();

            try {
                WebViewCore.setDebugging(enabled);
            } catch (Exception ex) {
                ;
            }
            break;
        case 101:
            try {
                Object[] e1 = (Object[])data;
                // Expects a two-element array of a String and an Integer; any other shape is
                // ignored.
                if(e1 != null && e1.length == 2) {
                    WebViewCore.setDebugging((String)e1[0], ((Integer)e1[1]).intValue());
                }
            } catch (Exception ex) {
                ;
            }
            break;
        default:
            // Unhandled ids are passed to GlueWebView, and its result is returned.
            return GlueWebView.notifyCoreEvent(eventId, data);
        }

        return null;
    }

    public Object notifyCoreEvent(int eventId, Object data, ValueCallback<Object> callback) {
        // Passes all three arguments through unchanged and returns the result.
        return AwContentsStatics.a(eventId, data, callback);
    }

    public void updateUserScript(String key, HashMap<String, Object> map) {
        // Forwards to the core controller; removeUserScript below uses the same controller.
        CoreManager.getInstance().getController().updateUserScript(key, map);
    }

    public void removeUserScript(String key) {
        CoreManager.getInstance().getController().removeUserScript(key);
    }

    @Override
    @Jni
    public String getCoreVersion() {
        return "4.0.0.1";
    }

    @Override
    @Jni
    public String getCoreBuildSeq() {
        return "201104135426";
    }

    public void setReceiveDispatchResponseListener(UCMobileWebKit.ReceiveDispatchResponseListener listener) {
        this.receiveDispatchResponseListener = listener;
    }

    /**
     * Ids 103 to 106 are handled here and always return null; every other id goes to
     * InvokeDispatcher, and its result is returned.
     */
    public Object invoke(int method, Object[] params) {
        Iterator iterator;
        GlueWebView webView;
        switch(method) {
        case 103:
            // params[0] maps URLs to exported responses, and params[1] holds string options.
            if (params != null && params.length >= 2) {
                Map<String, WebResourceResponse> inputMap = (Map)params[0];
                Map<String, String> options = (Map)params[1];

                try {
                    int maxAgeMS = 0;
                    boolean ignoreQuery = false;
                    if (options != null) {
                        String maxAgeMS_ = (String)options.get("maxAge");
                        String ignoreQuery_ = (String)options.get("ignoreQuery");
                        if (!TextUtils.isEmpty(maxAgeMS_)) {
                            // maxAge must be a decimal string; a non-numeric value throws and is
                            // swallowed by the empty catch, so nothing is preloaded.
                            maxAgeMS = Integer.parseInt(maxAgeMS_);
                        }

                        // Only the value "1" turns on ignoreQuery; for example
                        // {"maxAge":"60000","ignoreQuery":"1"} preloads with 60000 and ignoreQuery
                        // true.
                        if (!TextUtils.isEmpty(ignoreQuery_) && Integer.parseInt(ignoreQuery_) == 1) {
                            ignoreQuery = true;
                        }
                    }

                    // Nothing is preloaded unless maxAge is positive and the input map has
                    // entries.
                    if (maxAgeMS > 0 && inputMap != null && !inputMap.isEmpty()) {
                        HashMap<String, com.uc.webkit.WebResourceResponse> outputMap = new HashMap();
                        iterator = inputMap.entrySet().iterator();

                        while(iterator.hasNext()) {
                            Map.Entry<String, WebResourceResponse> entry = (Map.Entry)iterator.next();
                            WebResourceResponse resp = (WebResourceResponse)entry.getValue();
                            String url = (String)entry.getKey();
                            // Entries with a null response or an empty URL are dropped; only MIME
                            // type, encoding and data are copied, not headers.
                            if (resp != null && !TextUtils.isEmpty(url)) {
                                com.uc.webkit.WebResourceResponse r = new com.uc.webkit.WebResourceResponse(resp.getMimeType(), resp.getEncoding(), resp.getData());
                                outputMap.put(url, r);
                            }
                        }

                        if (outputMap.size() > 0) {
                            GlueWebView.preloadResources(outputMap, maxAgeMS, ignoreQuery);
                        }
                    }
                } catch (Exception e) {
                    ;
                }
            }

            return null;
        case 104:
            if (params != null && params.length > 0) {
                // params[0] must be a String array, which is handed whole to GlueWebView.
                String[] cookie = (String[])params[0];
                GlueWebView.handleStringArray(cookie);
            }

            return null;
        case 105:
            // Needs three params: the decoder description, the init callback and the decode
            // callback.
            if (params != null && params.length >= 3) {
                ValueCallback decodecb;
                if (!GlobalSettings.getInstance().getExtImgDecoderOn()) {
                    decodecb = (ValueCallback)params[1];
                    // With external decoders switched off, the init callback receives 3 and
                    // nothing is registered.
                    decodecb.onReceiveValue(Integer.valueOf(3));
                } else {
                    ExtImageDecoder.ExtImageDecoderParam decoderParam = (ExtImageDecoder.ExtImageDecoderParam)params[0];
                    decodecb = (ValueCallback)params[1];
                    ValueCallback<ExtImageDecoder.ExtImageDecoderParam> decodecb1 = (ValueCallback)params[2];
                    ExtImageDecoderRegistry decoderCache = ExtImageDecoderRegistry.getInstance();
                    String mime = decoderParam.format;
                    String version = decoderParam.version;
                    String path = decoderParam.decoderPath;
                    String[] depended = decoderParam.dependedPath;
                    String extension = decoderParam.filenameExtension;
                    int headerLenght = decoderParam.headerLength;
                    boolean isProgressive = decoderParam.progressiveDecode;
                    // Registry entries are keyed by format; when the same path is already known
                    // for a format, the callback receives 4 and the entry is kept.
                    if (decoderCache.decoders.containsKey(mime)) {
                        if (((String)((HashMap)decoderCache.decoders.get(mime)).get("path")).equals(path)) {
                            decodecb.onReceiveValue(Integer.valueOf(4));
                        } else {
                            // A different path for a known format replaces the old entry,
                            // including its callbacks.
                            decoderCache.decoders.remove(mime);
                            HashMap<String, Object> info = new HashMap();
                            info.put("version", version);
                            info.put("path", path);
                            info.put("extension", extension);
                            info.put("headerLength", headerLenght);
                            info.put("progressive", isProgressive);
                            info.put("initcb", decodecb);
                            info.put("decodecb", decodecb1);
                            if (depended != null) {
                                // Depended paths are stored as a List only when present, so the
                                // key may be missing.
                                info.put("depended", Arrays.asList(depended));
                            }

                            decoderCache.decoders.put(mime, info);
                        }
                    } else {
                        HashMap<String, Object> info = new HashMap();
                        info.put("version", version);
                        info.put("path", path);
                        info.put("extension", extension);
                        info.put("headerLength", headerLenght);
                        info.put("progressive", isProgressive);
                        info.put("initcb", decodecb);
                        info.put("decodecb", decodecb1);
                        if (depended != null) {
                            info.put("depended", Arrays.asList(depended));
                        }

                        decoderCache.decoders.put(mime, info);
                    }

                    // Runs after the registry update in every branch, including the same-path
                    // case; when no view is non-null, only the registry changes.
                    iterator = this.webViews.iterator();

                    // Only the first available web view registers the decoder.
                    while(iterator.hasNext()) {
                        webView = (GlueWebView)iterator.next();
                        if (webView != null) {
                            webView.core.registerImageDecoder(decoderParam.format, decoderParam.version, decoderParam.decoderPath, decoderParam.dependedPath, decoderParam.filenameExtension, decoderParam.headerLength, decoderParam.progressiveDecode);
                            break;
                        }
                    }
                }
            }

            return null;
        case 106:
            // Checks views in order and stops at the first non-null view whose check returns true;
            // null is returned either way.
            if (GlobalSettings.getInstance().getExtImgDecoderOn()) {
                iterator = this.webViews.iterator();

                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    webView = (GlueWebView)iterator.next();
                } while(webView == null || !webView.core.impl.checkExtImageDecoder());

                return null;
            }

            return null;
        default:
            return InvokeDispatcher.getInstance().invoke(method, params);
        }
    }

    /**
     * Turns JavaScript touch calls into MotionEvents for every web view; adapter must be set
     * before dispatchTouchEvent is called.
     */
    class LighthouseEx {
        /**
         * Down time shared by the events of one gesture; -1 means no event has been seen yet.
         */
        private long downTime = -1L;
        UCMobileWebKitAdapter adapter;

        @com.uc.webview.export.JavascriptInterface
        @com.uc.webview.export.annotations.Jni
        public void dispatchTouchEvent(int action, int x, int y) {
            long eventTime = SystemClock.uptimeMillis();
            // Action 0 is ACTION_DOWN, so each new press restarts the gesture time.
            if(action == 0) {
                this.downTime = eventTime;
            }

            // When the first event seen is not a down, its own time serves as the down time; for
            // example a move at 5000 ms with no earlier down gets downTime 5000.
            if(this.downTime == -1L) {
                this.downTime = eventTime;
            }

            Iterator iterator = this.adapter.webViews.iterator();

            while(iterator.hasNext()) {
                GlueWebView webview = (GlueWebView)iterator.next();
                if(webview != null) {
                    // A separate MotionEvent is obtained for each view, with the same coordinates
                    // and meta state 0.
                    MotionEvent event = MotionEvent.obtain(this.downTime, eventTime, action, (float)x, (float)y, 0);
                    // Each event is paired with its target view and queued on the adapter handler
                    // as message 1000.
                    Message msg = this.adapter.handler.obtainMessage(1000, this.adapter.new ViewTouchEvent(webview.getView(), event));
                    this.adapter.handler.sendMessage(msg);
                }
            }

        }
    }

    /**
     * Carries a target view and its event together as one message object.
     */
    final class ViewTouchEvent {
        private View view;
        private MotionEvent event;

        ViewTouchEvent(View view, MotionEvent event) {
            this.view = view;
            this.event = event;
        }
    }
}
