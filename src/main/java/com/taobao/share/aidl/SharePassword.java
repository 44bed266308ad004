/*
 * Hands a password and its expiry date to a remote ISharePassword service to be stored in history,
 * looked up with Services.get and called on a background AsyncTask.
 */
package com.taobao.share.aidl;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.taobao.android.service.Services;

public class SharePassword{

    public final static String TAG = SharePassword.class.getName();

    /**
     * Returns true once the task is scheduled for an Activity context. A null or non-Activity
     * context returns false without doing any work. Neither a missing service nor a
     * RemoteException changes the return value.
     */
    public static boolean putPassworToHistory(final Context context, final String expireDate, final String password) {
        if (context == null)
            return false;
        if (context instanceof Activity) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        ISharePassword sharePasswordService = Services.get(context, ISharePassword.class);
                        if (null != sharePasswordService) {
                            sharePasswordService.putPassworToHistory(expireDate, password);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }


                    return null;
                }
            }.execute();
            return true;
        }
        return false;
    }
}
