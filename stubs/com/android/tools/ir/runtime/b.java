/*
 * Stand-in for the bundle build runtime's application starter (com.android.tools.ir.runtime.b,
 * shipped obfuscated): a bundle's class starts the bundle's own Application once, on the host
 * application. This app ships its bundles in one package, so an Application class that is not in
 * it is skipped; one that is gets created, attached to the host's context and started once.
 */
package com.android.tools.ir.runtime;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class b {
    private static final Map<String, b> BUNDLES = new HashMap<String, b>();

    private final String mBundleName;
    private Application mApplication;

    private b(String bundleName) {
        mBundleName = bundleName;
    }

    /** the runtime entry of the named bundle */
    public static synchronized b a(String bundleName) {
        b bundle = BUNDLES.get(bundleName);
        if (bundle == null) {
            bundle = new b(bundleName);
            BUNDLES.put(bundleName, bundle);
        }
        return bundle;
    }

    /** starts the bundle's application class on the host application, once; null when not started */
    public synchronized Application a(String applicationClassName, Application host) {
        if (host == null) {
            // the bundles name the big app's application, which this app's process doesn't run:
            // the host is then the process's own application
            host = currentApplication();
        }
        if (mApplication != null || host == null) {
            return mApplication;
        }
        try {
            Application app = (Application) Class.forName(applicationClassName).newInstance();
            Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, host.getBaseContext());
            app.onCreate();
            mApplication = app;
        } catch (ClassNotFoundException e) {
            Log.i("BundleRuntime", mBundleName + ": no application " + applicationClassName);
        } catch (Exception e) {
            Log.e("BundleRuntime", mBundleName + ": application " + applicationClassName + " failed", e);
        }
        return mApplication;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
