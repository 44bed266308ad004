/*
 * Defines the cross-process login interface as a Binder contract: a caller in another process gets
 * an ILogin from asInterface, and the Proxy writes each call into a Parcel, sends it
 * synchronously, and reads back any exception or result. On the service side, the abstract Stub
 * receives the transaction, checks the interface token, reads the arguments in the same order the
 * Proxy wrote them, and calls the method that the service subclass implements. The transaction
 * codes and the read/write order of arguments form the protocol, so the Stub and the Proxy must
 * change together.
 */
package com.taobao.login4android.api.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 其他进程调用登录的接口（aidl接口），由LoginService实现
 */
public interface ILogin extends IInterface {

    void userLogin() throws RemoteException;

    void logout(boolean openLoginPage) throws RemoteException;

    void navByScene(String scene) throws RemoteException;

    void loginWithBundle(boolean needAutoRefresh, Bundle bundle) throws RemoteException;

    void loginByKey(String loginKey, int loginRet) throws RemoteException;

    void initInjectVst() throws RemoteException;

    boolean refreshCookies() throws RemoteException;

    void clearHistoryNames() throws RemoteException;

    void bindAlipay(String bizSence, String taobaoSid) throws RemoteException;

    /**
     * The callback crosses the process boundary as a binder, so the service calls it back through
     * an ITokenCallback proxy.
     */
    void applyToken(ITokenCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ILogin {
        private static final String DESCRIPTOR = "com.taobao.login4android.api.aidl.ILogin";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION. onTransact checks the range from
         * TRANSACTION_userLogin to TRANSACTION_applyToken, so a new method needs the next code,
         * and the upper bound of that check must move to it.
         */
        static final int TRANSACTION_userLogin = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_navByScene = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_loginWithBundle = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_loginByKey = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_initInjectVst = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_refreshCookies = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_clearHistoryNames = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_bindAlipay = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_applyToken = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it when the
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process returns the Stub itself, so
         * calls skip Parcel marshalling. Any other binder is wrapped in a Proxy that marshals
         * every call.
         */
        public static ILogin asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILogin) {
                return (ILogin) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before enforceInterface, because that query carries
            // no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range are left to Binder's default handling and are
            // not checked against DESCRIPTOR.
            if (code < TRANSACTION_userLogin || code > TRANSACTION_applyToken) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a Parcel that does not start with the token Proxy.obtain writes.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_userLogin:
                    userLogin();
                    break;
                case TRANSACTION_logout:
                    logout(data.readInt() != 0);
                    break;
                case TRANSACTION_navByScene:
                    navByScene(data.readString());
                    break;
                case TRANSACTION_loginWithBundle:
                    // The read order mirrors Proxy.loginWithBundle: first the needAutoRefresh int,
                    // then a presence int, then the Bundle only when that int is non-zero. For
                    // example, a null bundle arrives as the pair 1 (or 0) followed by 0.
                    boolean needAutoRefresh = data.readInt() != 0;
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    loginWithBundle(needAutoRefresh, bundle);
                    break;
                case TRANSACTION_loginByKey:
                    loginByKey(data.readString(), data.readInt());
                    break;
                case TRANSACTION_initInjectVst:
                    initInjectVst();
                    break;
                case TRANSACTION_refreshCookies:
                    // refreshCookies is the only method with a result, so it writes the
                    // no-exception header, then the boolean as 1 or 0, and returns before the
                    // shared tail.
                    boolean result = refreshCookies();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_clearHistoryNames:
                    clearHistoryNames();
                    break;
                case TRANSACTION_bindAlipay:
                    bindAlipay(data.readString(), data.readString());
                    break;
                // The earlier range check leaves only TRANSACTION_applyToken for this branch.
                default:
                    // A null binder yields a null callback here, because asInterface returns null
                    // for it.
                    applyToken(ITokenCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ILogin {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Flags 0 make this a blocking two-way call. The request Parcel is recycled in every
             * case, but the reply is handed back and the caller must recycle it. readException
             * rethrows an exception recorded in the reply by the remote side.
             */
            private Parcel transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every request starts with the interface token that the Stub's enforceInterface
             * checks.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void userLogin() throws RemoteException {
                transact(TRANSACTION_userLogin, obtain()).recycle();
            }

            @Override
            public void logout(boolean openLoginPage) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(openLoginPage ? 1 : 0);
                transact(TRANSACTION_logout, data).recycle();
            }

            @Override
            public void navByScene(String scene) throws RemoteException {
                Parcel data = obtain();
                data.writeString(scene);
                transact(TRANSACTION_navByScene, data).recycle();
            }

            @Override
            public void loginWithBundle(boolean needAutoRefresh, Bundle bundle) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(needAutoRefresh ? 1 : 0);
                // The presence int lets the Stub tell a null Bundle apart from an empty one.
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                transact(TRANSACTION_loginWithBundle, data).recycle();
            }

            @Override
            public void loginByKey(String loginKey, int loginRet) throws RemoteException {
                Parcel data = obtain();
                data.writeString(loginKey);
                data.writeInt(loginRet);
                transact(TRANSACTION_loginByKey, data).recycle();
            }

            @Override
            public void initInjectVst() throws RemoteException {
                transact(TRANSACTION_initInjectVst, obtain()).recycle();
            }

            @Override
            public boolean refreshCookies() throws RemoteException {
                // The result is read only after transact has consumed the exception header through
                // readException.
                Parcel reply = transact(TRANSACTION_refreshCookies, obtain());
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void clearHistoryNames() throws RemoteException {
                transact(TRANSACTION_clearHistoryNames, obtain()).recycle();
            }

            @Override
            public void bindAlipay(String bizSence, String taobaoSid) throws RemoteException {
                Parcel data = obtain();
                data.writeString(bizSence);
                data.writeString(taobaoSid);
                transact(TRANSACTION_bindAlipay, data).recycle();
            }

            @Override
            public void applyToken(ITokenCallback callback) throws RemoteException {
                Parcel data = obtain();
                // The callback's binder is sent rather than the object itself. A null callback is
                // sent as a null binder.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                transact(TRANSACTION_applyToken, data).recycle();
            }
        }
    }
}
