/*
 * Binder interface that passes a text string to a service, possibly in another process, and gets a
 * decoded string back. Stub.asInterface returns the same-process object when queryLocalInterface
 * finds one, otherwise a Proxy that marshals the text under the descriptor token. On the service
 * side, Stub.onTransact checks that token, reads the string, calls decodeURL and writes a
 * no-exception marker followed by the result.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IShareDecodeURL extends IInterface {
	public static abstract class Stub extends Binder implements IShareDecodeURL {
		private static final String DESCRIPTOR = "com.taobao.share.aidl.IShareDecodeURL";
		static final int TRANSACTION_decodeURL = IBinder.FIRST_CALL_TRANSACTION;

		private static class Proxy implements IShareDecodeURL {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String decodeURL(String text) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeString(text);
					// Blocks until the reply arrives, because flags 0 is not a one-way call.
					this.mRemote.transact(IShareDecodeURL.Stub.TRANSACTION_decodeURL, data, reply, 0);
					// The exception marker must be read before the string, matching the order
					// onTransact writes them in.
					reply.readException();
					return reply.readString();
				}
				finally {
					reply.recycle();
					data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IShareDecodeURL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IShareDecodeURL) {
				return (IShareDecodeURL)iin;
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
				// Falls through past the switch into the shared handling below; unknown codes go
				// to Binder's default handler instead.
				case TRANSACTION_decodeURL:
			}
			data.enforceInterface(DESCRIPTOR);
			String text = data.readString();
			String result = this.decodeURL(text);
			reply.writeNoException();
			reply.writeString(result);
			return true;
		}
	}

	public String decodeURL(String text) throws RemoteException;
}
