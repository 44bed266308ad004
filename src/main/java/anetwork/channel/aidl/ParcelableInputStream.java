package anetwork.channel.aidl;

import android.os.RemoteException;

/**
 * The body of a network response, read across the network service's process boundary.
 */
public interface ParcelableInputStream {

    /** the next byte, or -1 at the end */
    int readByte() throws RemoteException;

    /** reads into buffer; the count read, or -1 at the end */
    int read(byte[] buffer) throws RemoteException;

    void close() throws RemoteException;

    /** the length of the whole body */
    int length() throws RemoteException;
}
