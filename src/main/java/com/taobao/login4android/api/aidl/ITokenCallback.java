/*
 * Defines the Binder contract for delivering a token result back across processes: onSucess
 * carries the token, and onFail carries an error code and message. The Stub reads strings in the
 * order the Proxy writes them and calls the implementing callback. The Proxy's call helper
 * marshals any number of string arguments.
 */
package com.taobao.login4android.api.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 跨进程申请免登token的回调（aidl接口）
 */
public interface ITokenCallback extends IInterface {

    void onSucess(String token) throws RemoteException;

    void onFail(String errorCode, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements ITokenCallback {
        private static final String DESCRIPTOR = "com.taobao.login4android.api.aidl.ITokenCallback";
        static final int TRANSACTION_onSucess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITokenCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITokenCallback) {
                return (ITokenCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each method case checks the interface token, reads its string arguments in order,
            // and writes the no-exception header.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSucess:
                    data.enforceInterface(DESCRIPTOR);
                    onSucess(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    onFail(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITokenCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the token and then each string in argument order, which is the order
             * onTransact reads them: onFail sends errorCode before errorMsg. The call blocks until
             * the remote method returns. Both Parcels are recycled in finally, even when transact
             * or readException throws.
             */
            private void call(int code, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSucess(String token) throws RemoteException {
                call(TRANSACTION_onSucess, token);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) throws RemoteException {
                call(TRANSACTION_onFail, errorCode, errorMsg);
            }
        }
    }
}
