/*
 * Adapts a ParcelableInputStream to a plain InputStream. It forwards single-byte reads, buffer
 * reads and close, and rewraps each RemoteException as an IOException that keeps the message and
 * cause.
 */
package com.taobao.phenix.impl;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * 将 AIDL ParcelableInputStream 包装为 InputStream
 *
 */
@SuppressWarnings("WeakerAccess")
public class ResponseInputStream extends InputStream {
    ParcelableInputStream mParcelableInputStream;
    public ResponseInputStream(ParcelableInputStream pIs) {
        this.mParcelableInputStream = pIs;
    }

    @Override
    public int read() throws IOException {
        try {
            return mParcelableInputStream.readByte();
        } catch (RemoteException re) {
            throw new IOException(re.getMessage(), re);
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return mParcelableInputStream.read(buffer);
        } catch (RemoteException re) {
            throw new IOException(re.getMessage(), re);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            this.mParcelableInputStream.close();
        } catch (RemoteException re) {
            throw new IOException(re.getMessage(), re);
        }
    }
}
