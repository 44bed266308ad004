/*
 * Forces static initialisation of startup classes through a given class loader, so their loading
 * cost is paid before they are used. The classes come in two groups chosen by bit flags: an
 * important group of entry and startup classes, and a normal group of WebView, network and UI
 * classes. sLevel accumulates the flags of groups already handled, and canPreload skips any group
 * recorded there, so repeat calls do not redo work. The elapsed milliseconds for each group are
 * logged through StartupUtil, and the work runs inside the object from ds.a, which is closed on
 * both normal and failing exit.
 */
package com.uc.webkit.sdk;

import android.os.AsyncTask;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.uc.sdk_glue.ARManagerImpl;
import com.uc.sdk_glue.AwContentsGlue;
import com.uc.sdk_glue.UCMobileWebKitAdapter;
import com.uc.sdk_glue.WebChromeClientAdapter;
import com.uc.sdk_glue.WebClientGlue;
import com.uc.sdk_glue.WebViewAdapter;
import com.uc.webkit.StartupController;
import com.uc.webkit.WebViewEntry;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;
import com.uc.webview.export.annotations.Reflection;

import org.chromium.android_webview.AwBrowserProcess;
import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.ds;
import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.base.LocaleUtils;
import org.chromium.base.StartupUtil;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.content.browser.ac;
import org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.net.NetworkChangeNotifier;
import org.chromium.net.NetworkChangeNotifierAutoDetect;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;

@Reflection
public class CoreClassPreLoaderImpl {
    /**
     * Levels are single bits combined with OR, so one request can name several groups.
     */
    private static final int PRELOAD_LEVEL_IMPORTANT = 2;
    private static final int PRELOAD_LEVEL_NONE = 0;
    private static final int PRELOAD_LEVEL_NORMAL = 4;
    private static final int PRELOAD_LEVEL_URGENT = 1;
    private static final String TAG = "CoreClassPreLoaderImpl";
    private static volatile int sLevel = PRELOAD_LEVEL_NONE;

    public static boolean loadCoreClass(ClassLoader classLoader) {
        // 4 | 2 = 6 asks for both the normal and the important groups.
        return loadCoreClassLevel(classLoader, Integer.valueOf(PRELOAD_LEVEL_NORMAL | PRELOAD_LEVEL_IMPORTANT));
    }

    public static boolean loadCoreClassLevel(ClassLoader loader, Integer level) {
        ds scope = ds.a("CoreClassPreLoaderImpl.loadCoreClassLevel " + level);
        try {
            // Example: with level 6 and sLevel 0, 6 & 2 = 2 and 0 & 2 = 0, so the important group
            // loads; a later call, with sLevel now 6, skips it.
            if (canPreload(level.intValue(), PRELOAD_LEVEL_IMPORTANT)) {
                long currentTimeMillis = System.currentTimeMillis();
                // The flag is set before loading, so the group counts as done even when some of
                // its classes fail, because preloadClass swallows those failures.
                sLevel |= PRELOAD_LEVEL_IMPORTANT;
                preloadClass(loader, WebViewEntry.class);
                preloadClass(loader, StartupController.class);
                preloadClass(loader, AwBrowserProcess.class);
                preloadClass(loader, LibraryLoader.class);
                preloadClass(loader, WebViewChromiumFactoryProvider.class);
                StartupUtil.log(TAG, "loadCoreClassImportant cost:" + (System.currentTimeMillis() - currentTimeMillis));
            }
            // This test is separate from the important group's, so a level of 4 alone loads only
            // this group.
            if (canPreload(level.intValue(), PRELOAD_LEVEL_NORMAL)) {
                long currentTimeMillis = System.currentTimeMillis();
                sLevel |= PRELOAD_LEVEL_NORMAL;
                preloadClass(loader, UCMobileWebKitAdapter.class);
                preloadClass(loader, WebViewAdapter.class);
                preloadClass(loader, NetworkChangeNotifier.class);
                preloadClass(loader, NetworkChangeNotifierAutoDetect.class);
                preloadClass(loader, AsyncTask.class);
                preloadClass(loader, AwContents.class);
                preloadClass(loader, AwContentsGlue.class);
                preloadClass(loader, WebChromeClientAdapter.class);
                preloadClass(loader, WebClientGlue.class);
                preloadClass(loader, WindowAndroid.class);
                preloadClass(loader, LocaleUtils.class);
                preloadClass(loader, ViewAndroidDelegate.class);
                preloadClass(loader, WebContentsImpl.class);
                preloadClass(loader, ApiCompatibilityUtils.class);
                preloadClass(loader, WebContentsAccessibilityImpl.class);
                preloadClass(loader, ac.class);
                preloadClass(loader, ARManagerImpl.class);
                StartupUtil.log(TAG, "loadCoreClassNormal cost:" + (System.currentTimeMillis() - currentTimeMillis));
            }
        } catch (Throwable th) {
            // Closes the scope before rethrowing; an error from close is attached as suppressed,
            // so the original throwable still propagates.
            try {
                scope.close();
            } catch (Throwable th2) {
                ThrowableExtension.addSuppressed(th, th2);
            }
            throw th;
        }
        scope.close();
        // Returns true whenever the method ends without throwing.
        return true;
    }

    private static void preloadClass(ClassLoader classLoader, Class cls) {
        try {
            // Passing true runs each class's static initialisers rather than only loading the
            // class.
            Class.forName(cls.getName(), true, classLoader);
        } catch (Throwable th) {
            // Failures are printed and ignored, so one class that cannot load does not stop the
            // rest of its group.
            ThrowableExtension.printStackTrace(th);
        }
    }

    // True if the requested level contains this group and it has not been preloaded yet
    private static boolean canPreload(int level, int preloadLevel) {
        return (level & preloadLevel) != 0 && (sLevel & preloadLevel) == 0;
    }
}
