/*
 * Defines a Binder IPC contract for a pirate engine service with six calls, plus the Stub and
 * Proxy pair that carries those calls across processes. A client gets an implementation from
 * Stub.asInterface. In the same process that is the local object itself; otherwise it is a Proxy
 * that writes the interface token and the arguments into a Parcel and sends them under a
 * transaction code. On the service side, Stub.onTransact checks the token, reads the arguments
 * back, calls the matching method and writes a no-exception header, plus the result for
 * executeUrl. Each Proxy method's write order must stay identical to the read order of its case.
 */
package com.taobao.pirateenginebundle.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IPirateEngineService extends IInterface {

    public static abstract class Stub extends Binder implements IPirateEngineService {
        /**
         * Interface token written first into every request and checked by enforceInterface. It
         * also keys the local lookup in asInterface and is the reply to INTERFACE_TRANSACTION, so
         * both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.taobao.pirateenginebundle.aidl.IPirateEngineService";
        /**
         * Transaction codes shared by Proxy and onTransact. A code must map to the same method on
         * both sides, or a request runs the wrong method with misread arguments.
         */
        static final int TRANSACTION_executeEggs = 2;
        static final int TRANSACTION_executePirate = 3;
        static final int TRANSACTION_executeUrl = 6;
        static final int TRANSACTION_initPirateEngine = 1;
        static final int TRANSACTION_showEggToast = 5;
        static final int TRANSACTION_showPirate = 4;

        private static class Proxy implements IPirateEngineService {
            /**
             * Binder that every call is sent through; asBinder returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void executeEggs(int hashCode, String areaName, boolean isAnimation, Map params) throws RemoteException {
                int animationFlag = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hashCode);
                    data.writeString(areaName);
                    // Booleans travel as ints, 1 for true and 0 for false, because the stub reads
                    // an int and treats any non-zero value as true.
                    if (isAnimation) {
                        animationFlag = 1;
                    }
                    data.writeInt(animationFlag);
                    // The stub reads this back as a HashMap using its own class loader, so map
                    // values must be types that loader can resolve.
                    data.writeMap(params);
                    // Flags of 0 make this a two-way call: transact blocks until the service
                    // replies, and readException then rethrows any exception the service reported.
                    this.mRemote.transact(Stub.TRANSACTION_executeEggs, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool whether the call succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void executePirate(String activityClassName, String intentData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(activityClassName);
                    data.writeString(intentData);
                    this.mRemote.transact(Stub.TRANSACTION_executePirate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void showPirate(String isvUrl, String pageTips, boolean translucent) throws RemoteException {
                int translucentFlag = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(isvUrl);
                    data.writeString(pageTips);
                    if (translucent) {
                        translucentFlag = 1;
                    }
                    data.writeInt(translucentFlag);
                    this.mRemote.transact(Stub.TRANSACTION_showPirate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void showEggToast(String gifUrl, String tips) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(gifUrl);
                    data.writeString(tips);
                    this.mRemote.transact(Stub.TRANSACTION_showEggToast, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean executeUrl(String moduleName, String url) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    data.writeString(url);
                    this.mRemote.transact(Stub.TRANSACTION_executeUrl, data, reply, 0);
                    reply.readException();
                    // The service writes the result after the exception header, so it is read only
                    // after readException passes; any non-zero int counts as true.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    reply.recycle();
                    data.recycle();
                    return result;
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void initPirateEngine() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_initPirateEngine, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A same-process binder implementing this interface is
         * returned as is, so its calls skip parceling; any other binder is wrapped in a new Proxy.
         */
        public static IPirateEngineService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof IPirateEngineService)) ? new Proxy(obj) : (IPirateEngineService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true once a known code is handled; unknown codes fall through to Binder's
         * default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean flag = false;
            String first;
            String second;
            switch (code) {
                case TRANSACTION_initPirateEngine:
                    // Throws SecurityException before any argument is read if the leading token is
                    // not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    initPirateEngine();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_executeEggs:
                    data.enforceInterface(DESCRIPTOR);
                    int hashCode = data.readInt();
                    first = data.readString();
                    if (data.readInt() != 0) {
                        flag = true;
                    }
                    // The arguments go in the Proxy's write order: int, string, flag int, then
                    // map.
                    executeEggs(hashCode, first, flag, data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_executePirate:
                    data.enforceInterface(DESCRIPTOR);
                    first = data.readString();
                    second = data.readString();
                    executePirate(first, second);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_showPirate:
                    data.enforceInterface(DESCRIPTOR);
                    String isvUrl = data.readString();
                    first = data.readString();
                    if (data.readInt() != 0) {
                        flag = true;
                    }
                    showPirate(isvUrl, first, flag);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_showEggToast:
                    data.enforceInterface(DESCRIPTOR);
                    first = data.readString();
                    second = data.readString();
                    showEggToast(first, second);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_executeUrl:
                    data.enforceInterface(DESCRIPTOR);
                    first = data.readString();
                    second = data.readString();
                    boolean result = executeUrl(first, second);
                    reply.writeNoException();
                    // The result follows the no-exception header, the order in which the Proxy
                    // reads them; true is sent as 1.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                // Answers the standard descriptor query by writing DESCRIPTOR, without reading or
                // checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    boolean executeUrl(String moduleName, String url) throws RemoteException;

    void initPirateEngine() throws RemoteException;

    void showEggToast(String gifUrl, String tips) throws RemoteException;

    void showPirate(String isvUrl, String pageTips, boolean translucent) throws RemoteException;

    /**
     * These parameter names differ from the Proxy's. Only position and type matter on the wire.
     */
    void executeEggs(int area, String path, boolean mock, Map params) throws RemoteException;

    void executePirate(String className, String params) throws RemoteException;
}
