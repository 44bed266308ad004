/*
 * Binder interface that delivers a LeakResult to another process. Stub is the receiving side that
 * unpacks incoming transactions into onResult, and Proxy is the sending side that packs the call
 * into a Parcel. Both rely on the same DESCRIPTOR token and transaction code, and on a leading int
 * of 1 or 0 that marks whether a result or null follows.
 */
package com.ali.telescope.internal.plugins.memleak;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface {

    void onResult(LeakResult result) throws RemoteException;

    abstract class Stub extends Binder implements ICallback {
        private static final String DESCRIPTOR = "com.ali.telescope.internal.plugins.memleak.ICallback";
        static final int TRANSACTION_onResult = 1;

        public Stub(){
            this.attachInterface(this,DESCRIPTOR);
        }

        /**
         * Returns the local Stub directly when the binder lives in this process; otherwise wraps
         * it in a Proxy that marshals calls.
         */
        public static ICallback asInterface(IBinder obj){
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICallback) {
                return (ICallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // Rejects callers whose token, written by Proxy via writeInterfaceToken, does
                    // not match.
                    data.enforceInterface(DESCRIPTOR);
                    LeakResult _arg0;
                    // Reads must mirror Proxy's writes: the presence flag first, then the
                    // parcelled result.
                    if (0 != data.readInt()) {
                        _arg0 = LeakResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResult(_arg0);
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }

            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code,data, reply,flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICallback {

            private IBinder remote;

            Proxy(IBinder obj){
                remote = obj;
            }
            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(LeakResult result) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data,0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes a blocking call that waits for the reply; readException
                    // rethrows any exception raised on the remote side.
                    this.remote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }


            }
        }
    }
}
