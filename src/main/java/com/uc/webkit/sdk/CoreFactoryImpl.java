/*
 * Static entry point that hands out the core's WebView and service objects. Loading the class
 * builds a version string from fixed parts and records it, with a revision string, as crash-report
 * header info. createWebView builds a new WebViewAdapter on each call, while the getters for
 * settings, cookies, storage, geolocation, MIME types, service workers and AR return instances
 * from their adapters' own static accessors. initUCMobileWebKit records the hardware acceleration
 * flag on WebViewEntry before fetching the UCMobileWebKitAdapter instance.
 */
package com.uc.webkit.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.uc.sdk_glue.ARManagerImpl;
import com.uc.sdk_glue.CookieManagerAdapter;
import com.uc.sdk_glue.GeolocationPermissionsAdapter;
import com.uc.sdk_glue.MimeTypeMapAdapter;
import com.uc.sdk_glue.SdkSettings;
import com.uc.sdk_glue.ServiceWorkerControllerAdapter;
import com.uc.sdk_glue.UCMobileWebKitAdapter;
import com.uc.sdk_glue.WebStorageAdapter;
import com.uc.sdk_glue.WebViewAdapter;
import com.uc.webkit.WebViewEntry;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.annotations.Reflection;
import com.uc.webview.export.extension.ARManager;
import com.uc.webview.export.internal.interfaces.ICookieManager;
import com.uc.webview.export.internal.interfaces.IGeolocationPermissions;
import com.uc.webview.export.internal.interfaces.IGlobalSettings;
import com.uc.webview.export.internal.interfaces.IMimeTypeMap;
import com.uc.webview.export.internal.interfaces.IServiceWorkerController;
import com.uc.webview.export.internal.interfaces.IWebStorage;
import com.uc.webview.export.internal.interfaces.IWebView;
import com.uc.webview.export.internal.interfaces.UCMobileWebKit;

import java.util.HashMap;

import org.chromium.android_webview.ds;
import org.chromium.base.CrashSDKHelper;

@Reflection
public class CoreFactoryImpl {
    static {
        // Any failure here is printed rather than thrown, so a problem recording version info
        // cannot stop the class from initialising.
        try {
            Integer codebaseVersion = Integer.valueOf(3);
            Integer moduleVersion = Integer.valueOf(20);
            Integer buildType = Integer.valueOf(0);
            Integer ucMajorVersion = Integer.valueOf(15);
            String ucBuildNo = "190727154248";
            String ucCoreImplVersion = String.format("%s.%s.%s.%s_%s", new Object[]{codebaseVersion, moduleVersion, buildType, ucMajorVersion, ucBuildNo});
            // Logged at error level, although the message marks it as informational.
            Log.e("CoreFactoryImpl", "Not an error and just print ucCoreImplVersion:" + ucCoreImplVersion);
            CrashSDKHelper.addHeaderInfo("ucCoreImplVersion", ucCoreImplVersion);
            CrashSDKHelper.addHeaderInfo("ucCoreImplRevision", "f9fcbaf4ec9497a3c1a7db814802b328eb786630");
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
        }
    }

    public static IWebView createWebView(Context context) {
        return new WebViewAdapter(context);
    }

    public static IWebView createWebView(Context context, AttributeSet attributeSet) {
        return new WebViewAdapter(context, attributeSet);
    }

    /**
     * No work is done for any input.
     */
    public static void handlePerformanceTests(String str) {
    }

    public static void initSDK(Context context) {
        ds scope = ds.a("SDKUtil.initialize");
        try {
            CookieSyncManager.createInstance(context);
        } catch (RuntimeException e) {
            // failures while creating the cookie sync manager are ignored
        } catch (Throwable th) {
            // Any other throwable closes the scope, keeps a failure from close as suppressed, and
            // propagates.
            try {
                scope.close();
            } catch (Throwable th2) {
                ThrowableExtension.addSuppressed(th, th2);
            }
            throw th;
        }
        // Reached after success or after an ignored RuntimeException, so the scope is closed on
        // every path.
        scope.close();
    }

    public static IGlobalSettings getGlobalSettings() {
        return SdkSettings.getInstance();
    }

    public static ICookieManager getCookieManager() {
        return CookieManagerAdapter.getInstance();
    }

    public static IServiceWorkerController getServiceWorkerController() {
        return ServiceWorkerControllerAdapter.getInstance();
    }

    public static UCMobileWebKit getUCMobileWebKit() {
        return UCMobileWebKitAdapter.requireInstance();
    }

    public static HashMap<String, String> getBusinessInfo(int i) {
        return UCMobileWebKitAdapter.getRequestHeaders();
    }

    /**
     * This method never returns false: it returns true once initCoreEngine returns, and anything
     * thrown there propagates to the caller.
     */
    public static boolean initUCMobileWebkitCoreSoEnv(Context context, HashMap<String, String> hashMap) throws RuntimeException {
        WebViewEntry.initCoreEngine(context, hashMap);
        return true;
    }

    public static UCMobileWebKit initUCMobileWebKit(Context context, boolean z, boolean z2) {
        // Set before the instance is fetched, with the same flag passed to both calls.
        WebViewEntry.setHardwareAccelerated(z);
        return UCMobileWebKitAdapter.getInstance(context, z);
    }

    public static IGeolocationPermissions getGeolocationPermissions() {
        return GeolocationPermissionsAdapter.getInstance();
    }

    public static IWebStorage getWebStorage() {
        return WebStorageAdapter.getInstance();
    }

    public static IMimeTypeMap getMimeTypeMap() {
        return MimeTypeMapAdapter.getInstance();
    }

    public static Integer getCoreType() {
        return Integer.valueOf(3);
    }

    public static WebResourceResponse getResponseByUrl(String str) {
        // Looks up a response for the URL through UCMobileWebKitAdapter's cached-response lookup.
        return UCMobileWebKitAdapter.getCachedResponse(str);
    }

    public static ARManager getARManager() {
        return ARManagerImpl.getSingleton();
    }
}
