/*
 * Defines a Binder interface with one call, showTaoFriendGuideBanner, which carries six strings
 * and a boolean to another process. A caller turns an IBinder into this interface with
 * Stub.asInterface. That returns the object directly when it lives in the same process, and wraps
 * it in a Proxy otherwise. The Proxy writes the arguments into a Parcel and sends transaction code
 * 1. Stub.onTransact checks the descriptor, reads the arguments back in the same order and calls
 * the implementation, which a service provides by subclassing Stub.
 */
package com.taobao.tao.msgcenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IContactsShare extends IInterface {
    public static abstract class Stub extends Binder implements com.taobao.tao.msgcenter.aidl.IContactsShare {
        /**
         * The proxy writes this string as the interface token and onTransact enforces it, so both
         * processes must use the same value or enforceInterface throws a SecurityException.
         */
        private static final String DESCRIPTOR = "com.taobao.tao.msgcenter.aidl.IContactsShare";
        /**
         * Transaction code shared by the Proxy and onTransact; both sides must agree on it for a
         * call to reach the right case.
         */
        static final int TRANSACTION_showTaoFriendGuideBanner = 1;

        private static class Proxy implements com.taobao.tao.msgcenter.aidl.IContactsShare {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void showTaoFriendGuideBanner(String toUserId, String toUserNick, String toUserName, String toUserAvatar, String tips, String btnText, boolean isDirectAddFriend) throws RemoteException {
                // Both parcels come from the system pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The argument order here must match the readString order in onTransact
                    // exactly, because a Parcel holds positions, not names.
                    _data.writeString(toUserId);
                    _data.writeString(toUserNick);
                    _data.writeString(toUserName);
                    _data.writeString(toUserAvatar);
                    _data.writeString(tips);
                    _data.writeString(btnText);
                    // The boolean travels as an int, 1 or 0, and the stub decodes it with
                    // readInt() != 0.
                    _data.writeInt(isDirectAddFriend ? 1 : 0);
                    // Flag 0 makes this a blocking call that waits for the reply parcel.
                    this.mRemote.transact(Stub.TRANSACTION_showTaoFriendGuideBanner, _data, _reply, 0);
                    // If the remote implementation threw an exception that Binder can carry, this
                    // line rethrows it here in the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // callers in the same process skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IContactsShare asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A null result or an unrelated local interface means the binder belongs to another
            // process, so calls must go through a Proxy.
            if (iin == null || !(iin instanceof IContactsShare)) {
                return new Proxy(obj);
            }
            return (IContactsShare) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_showTaoFriendGuideBanner:
                    data.enforceInterface(DESCRIPTOR);
                    showTaoFriendGuideBanner(data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                // Answers the standard Binder descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any unknown code is passed to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void showTaoFriendGuideBanner(String userId, String userNick, String realName, String userAvatar, String tips, String btnText, boolean isDirectAddFriend) throws RemoteException;
}
