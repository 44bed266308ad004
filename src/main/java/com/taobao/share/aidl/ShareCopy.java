/*
 * Passes share text to a remote IShareCopy service that performs the clipboard copy. For an
 * Activity context, the service is looked up with Services.get and called at once on a background
 * task. For an Application context, a service is bound with mConnection instead; the copy runs
 * once the connection arrives, and the binding is released after it. All state is static, so the
 * bound path uses the argument values stored by the latest call.
 */
package com.taobao.share.aidl;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;

import com.taobao.android.service.Services;

public class ShareCopy {
    private static String TAG = ShareCopy.class.getName();

    /**
     * Most recent service proxy from either path; onServiceDisconnected resets it to null.
     */
    static IShareCopy shareCopy = null;
    private static Context sContext = null;
    private static Context sBindContext = null;
    private static boolean mIsBound;


    /**
     * Snapshot of the call's arguments, read later by onServiceConnected, which has no other way
     * to reach them.
     */
    private static String sUrl;
    private static String sTitle;
    private static String sBusinessId;
    private static String sSourceType;

    public static boolean copyToClipboard(Context context, final String businessId,final String title, final String url, final String sourceType) {
        if (context == null)
            return false;

        String logMsg = "copyToClipboard sourceType=" + sourceType + " title=" + title + " url=" + url;

        // The fields are set before the task starts so that they are in place by the time a bound
        // connection reads them.
        sContext = context;
        sBusinessId = businessId;
        sUrl = url;
        sTitle = title;
        sSourceType = sourceType;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                if(context instanceof Activity){ // context 为Activity || Application
                    try {
                        shareCopy = Services.get(context, IShareCopy.class);
                        if (null == shareCopy) {
                            return null;
                        } else {
                            shareCopy.copyToClipboard(businessId, title, url,sourceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        sContext = null;
                    }

                 }else if(context instanceof Application){
                    // Application path: bind by an action named after the interface, in this app's
                    // package (a service intent must be explicit). The copy happens later in
                    // onServiceConnected, and unbinding happens after that.
                    sBindContext = context;
                    context.bindService(new Intent(IShareCopy.class.getName()).setPackage(context.getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
                 }
                 // 其他 context类型 忽略，不支持
                return null;
            }

        }.execute();

        // True means only that work was scheduled. It is also returned for context types that
        // neither branch handles, and when the copy fails.
        return true;
    }
    public static void copyToClipboard(Context context, final String businessId,final String title, final String url){
         // Delegates with a null sourceType.
         copyToClipboard(context, businessId,title, url,null);
    }

    private static ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName className, IBinder service) {
            // The binder is wrapped as an IShareCopy proxy, and the blocking remote call is moved
            // off the main thread.
            shareCopy = IShareCopy.Stub.asInterface(service);
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        shareCopy.copyToClipboard(sBusinessId,sTitle, sUrl,sSourceType);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Runs on the main thread after the remote copy. It relies on sBindContext
                    // holding the context that did the binding.
                    sBindContext.unbindService(mConnection);
                }
            }.execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clears the proxy; a later Application-path call binds again and gets a fresh one.
            shareCopy = null;
            sContext = null;
        }
    };
}
