/*
 * A client gets an ISceneService from asInterface: the Stub itself when the binder lives in the
 * same process, otherwise a Proxy that sends query as a binder transaction. The Proxy writes the
 * interface token and the identifier; Stub.onTransact reads them in that order, calls query and
 * writes a no-exception header, a presence flag and the Result. Both sides must keep this order,
 * since a parcel is read by position.
 */
package com.taobao.scene.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The scene service's binder interface (as aidl would make it): query a scene value by its
 * identifier.
 */
public interface ISceneService extends IInterface {

    Result query(String identifier) throws RemoteException;

    abstract class Stub extends Binder implements ISceneService {
        private static final String DESCRIPTOR = "com.taobao.scene.aidl.ISceneService";
        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this stub to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISceneService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISceneService) {
                return (ISceneService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_query) {
                // Checks the token the proxy wrote with writeInterfaceToken and throws if it
                // differs.
                data.enforceInterface(DESCRIPTOR);
                Result result = query(data.readString());
                reply.writeNoException();
                // A null result travels as the flag 0 and reads back as null on the proxy side.
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISceneService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Result query(String identifier) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(identifier);
                    remote.transact(TRANSACTION_query, data, reply, 0);
                    // Rethrows an exception the service side wrote in place of writeNoException.
                    reply.readException();
                    return reply.readInt() != 0 ? Result.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Recycled in finally so both pooled parcels go back even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
