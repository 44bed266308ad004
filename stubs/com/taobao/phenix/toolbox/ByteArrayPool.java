// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.toolbox): reusable byte
// buffers, kept up to a total size.
package com.taobao.phenix.toolbox;

import java.util.LinkedList;

public class ByteArrayPool {
    private final int mSizeLimit;
    private final LinkedList<byte[]> mBuffers = new LinkedList<byte[]>();
    private int mCurrentSize;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    public synchronized byte[] getBuf(int len) {
        for (byte[] buf : mBuffers) {
            if (buf.length >= len) {
                mBuffers.remove(buf);
                mCurrentSize -= buf.length;
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void putBuf(byte[] buf) {
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffers.add(buf);
        mCurrentSize += buf.length;
        while (mCurrentSize > mSizeLimit) {
            mCurrentSize -= mBuffers.removeFirst().length;
        }
    }
}
