/*
 * Stand-in for the scan code SDK's encode service (com.taobao.taobao.scancode.encode.aidlservice):
 * the AIDL interface of the scan bundle's service that makes code pictures and reads the code in a
 * picture file. No service of this app implements it.
 */
package com.taobao.taobao.scancode.encode.aidlservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEncodeService extends IInterface {
    void encode(String backgroundUrl, String text, int level, MaSizeType size, boolean withLogo, EncodeCallback callback) throws RemoteException;

    /** the text of the code in the picture at the path; null when none is read */
    String decodeLocalPath(String path) throws RemoteException;

    abstract class Stub extends Binder implements IEncodeService {
        private static final String DESCRIPTOR = "com.taobao.taobao.scancode.encode.aidlservice.IEncodeService";
        static final int TRANSACTION_encode = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_decodeLocalPath = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEncodeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEncodeService) {
                return (IEncodeService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_encode: {
                    data.enforceInterface(DESCRIPTOR);
                    String backgroundUrl = data.readString();
                    String text = data.readString();
                    int level = data.readInt();
                    MaSizeType size = data.readInt() != 0 ? MaSizeType.CREATOR.createFromParcel(data) : null;
                    boolean withLogo = data.readInt() != 0;
                    encode(backgroundUrl, text, level, size, withLogo, EncodeCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_decodeLocalPath:
                    data.enforceInterface(DESCRIPTOR);
                    String result = decodeLocalPath(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IEncodeService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void encode(String backgroundUrl, String text, int level, MaSizeType size, boolean withLogo, EncodeCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(backgroundUrl);
                    data.writeString(text);
                    data.writeInt(level);
                    if (size != null) {
                        data.writeInt(1);
                        size.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(withLogo ? 1 : 0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_encode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String decodeLocalPath(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    mRemote.transact(TRANSACTION_decodeLocalPath, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
