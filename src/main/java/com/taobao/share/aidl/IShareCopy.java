/*
 * Binder plumbing for a single call. Stub.asInterface turns a service IBinder into an IShareCopy:
 * it returns the local object when the binder lives in this process and a Proxy otherwise. The
 * Proxy packs the four strings into a Parcel and transacts. On the service side, onTransact checks
 * the token, reads the strings back in the same order and runs the implementing subclass's
 * copyToClipboard.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The share service's clipboard call, as ShareCopy uses it: a bound service copies the link with
 * its business id, title and source type.
 */
public interface IShareCopy extends IInterface {
	public static abstract class Stub extends Binder implements IShareCopy {
		/**
		 * Interface token that the proxy writes and enforceInterface checks, so the client and the
		 * service must use the same string.
		 */
		private static final String DESCRIPTOR = "com.taobao.share.aidl.IShareCopy";
		static final int TRANSACTION_copyToClipboard = IBinder.FIRST_CALL_TRANSACTION;

		private static class Proxy implements IShareCopy {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public void copyToClipboard(String businessId, String title, String url, String sourceType) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// Keep these writes in this order: onTransact reads the strings back by
					// position into businessId, title, url and sourceType.
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeString(businessId);
					data.writeString(title);
					data.writeString(url);
					data.writeString(sourceType);
					this.mRemote.transact(TRANSACTION_copyToClipboard, data, reply, 0);
					// Rethrows here an exception that the service side wrote into the reply in
					// place of writeNoException.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IShareCopy asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IShareCopy) {
				return (IShareCopy) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_copyToClipboard:
					data.enforceInterface(DESCRIPTOR);
					this.copyToClipboard(data.readString(), data.readString(), data.readString(), data.readString());
					reply.writeNoException();
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}
	}

	public void copyToClipboard(String businessId, String title, String url, String sourceType) throws RemoteException;
}
