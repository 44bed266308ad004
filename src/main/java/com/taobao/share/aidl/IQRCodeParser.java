/*
 * Binder interface that asks, possibly in another process, whether an image buffer of the given
 * width and height holds a QR code. A client calls Stub.asInterface and gets either the
 * same-process implementation or a Proxy. The Proxy writes the descriptor token, buffer, width and
 * height into a Parcel and sends one transaction code. The service subclasses Stub, whose
 * onTransact reads those fields in the same order, calls isQRCode and replies with an exception
 * marker and then the result.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQRCodeParser extends IInterface {
	public static abstract class Stub extends Binder implements IQRCodeParser {
		private static final String DESCRIPTOR = "com.taobao.share.aidl.IQRCodeParser";
		static final int TRANSACTION_isQRCode = IBinder.FIRST_CALL_TRANSACTION;

		private static class Proxy implements IQRCodeParser {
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

			public boolean isQRCode(byte[] buffer, int width, int height) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeByteArray(buffer);
					data.writeInt(width);
					data.writeInt(height);
					// Flags 0 makes this a synchronous two-way call, so the calling thread blocks
					// until the service replies.
					this.mRemote.transact(IQRCodeParser.Stub.TRANSACTION_isQRCode, data, reply, 0);
					reply.readException();
					// readException rethrows any exception the service reported; the boolean
					// travels as the int 1 or 0.
					return reply.readInt() != 0;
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

		public static IQRCodeParser asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IQRCodeParser) {
				return (IQRCodeParser)iin;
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
				// This case falls out of the switch into the unmarshalling code below, which must
				// read fields in the Proxy's write order.
				case TRANSACTION_isQRCode:
			}
			data.enforceInterface(DESCRIPTOR);
			byte[] buffer = data.createByteArray();
			int width = data.readInt();
			int height = data.readInt();
			boolean result = this.isQRCode(buffer, width, height);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
	}

	public boolean isQRCode(byte[] buffer, int width, int height) throws RemoteException;
}
