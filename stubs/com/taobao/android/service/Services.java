/*
 * Stand-in for the maker's service lookup (com.taobao.android.service.Services): binds the
 * app's service whose intent action is the interface's name and hands back the interface, either
 * the binder itself or the AIDL proxy made by the interface's Stub.asInterface.
 */
package com.taobao.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Services {

    private static final String TAG = "Services";
    private static final long BIND_TIMEOUT_SECONDS = 5;

    /**
     * Blocks until the service is bound; returns null when no service takes the action, when it
     * is not bound in time, or when called on the main thread, which would never see the bind.
     */
    public static <T> T get(Context context, Class<T> clazz) {
        if (context == null || clazz == null) {
            return null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "get " + clazz.getName() + " on the main thread");
            return null;
        }
        Intent intent = new Intent(clazz.getName());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            Log.w(TAG, "no service for " + clazz.getName());
            return null;
        }
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!app.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            latch.await(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        IBinder service = binder[0];
        if (service == null) {
            return null;
        }
        if (clazz.isInstance(service)) {
            return clazz.cast(service);
        }
        try {
            Class<?> stub = Class.forName(clazz.getName() + "$Stub", true, clazz.getClassLoader());
            Method asInterface = stub.getMethod("asInterface", IBinder.class);
            return clazz.cast(asInterface.invoke(null, service));
        } catch (Exception e) {
            Log.e(TAG, "cannot turn the binder into " + clazz.getName(), e);
            return null;
        }
    }
}
