/*
 * Binder interface the payment service uses to call back into its caller. Its Stub attaches itself
 * under its descriptor, so asInterface resolves only a same-process implementation and returns
 * null for null or remote binders.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 支付服务回调调用方：拉起界面、支付结束
 */
public interface IRemoteServiceCallback extends IInterface {

    boolean isHideLoadingScreen() throws RemoteException;

    void payEnd(boolean isSucceed, String result) throws RemoteException;

    void startActivity(String packageName, String className, int callingPid, Bundle bundle) throws RemoteException;

    /**
     * 同进程内的Binder实现
     */
    abstract class Stub extends Binder implements IRemoteServiceCallback {
        /**
         * Descriptor shared by attachInterface and the lookup in asInterface.
         */
        private static final String DESCRIPTOR = "com.alipay.android.app.IRemoteServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteServiceCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Returns null unless the local interface found implements this interface.
            return iin instanceof IRemoteServiceCallback ? (IRemoteServiceCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
