/*
 * Binder interface that sends an expiry value and a value to a service, possibly in another
 * process, to be stored in a history. Clients use Stub.asInterface, which returns the local object
 * in the same process or a Proxy that writes both strings after the descriptor token.
 * Stub.onTransact reads them back in the same order, calls putPassworToHistory and replies with
 * only a no-exception marker.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISharePassword extends IInterface {
	public static abstract class Stub extends Binder implements ISharePassword {
		private static final String DESCRIPTOR = "com.taobao.share.aidl.ISharePassword";
		static final int TRANSACTION_putPassworToHistory = IBinder.FIRST_CALL_TRANSACTION;

		private static class Proxy implements ISharePassword {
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

			/**
			 * The argument order, expireDate then value, is part of the wire format and must match
			 * onTransact's reads.
			 */
			@Override
			public void putPassworToHistory(String expireDate, String value) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeString(expireDate);
					data.writeString(value);
					this.mRemote.transact(ISharePassword.Stub.TRANSACTION_putPassworToHistory, data, reply, 0);
					// Even with no return value the call waits for the reply, so an exception
					// thrown by the service reaches the caller here.
					reply.readException();
					return;
				}
				finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISharePassword asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISharePassword) {
				return (ISharePassword)iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				default: {
					return super.onTransact(code, data, reply, flags);
				}
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				// Falls through out of the switch to the unmarshalling code that follows.
				case TRANSACTION_putPassworToHistory:
			}
			data.enforceInterface(DESCRIPTOR);
			String expireDate = data.readString();
			String value = data.readString();
			this.putPassworToHistory(expireDate, value);
			reply.writeNoException();
			// No payload follows the marker, since the Proxy reads only the exception status.
			return true;
		}
	}

	public void putPassworToHistory(String expireDate, String value) throws RemoteException;
}
