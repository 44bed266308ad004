/*
 * Wraps a native handle and forwards each read and size query to native code. readByteBuffer wraps
 * the returned ByteBuffer in a ByteBufferWrapper.
 */
package com.ali.protodb.lsdb;

import com.ali.protodb.NativeBridgedObject;

import java.nio.ByteBuffer;

public class LSDBInputStream extends NativeBridgedObject implements LSDBInput {
    public LSDBInputStream(long nativePtr) {
        super(nativePtr);
    }

    public byte[] read(int len) {
        return nativeRead(len);
    }

    public int getSize() {
        return nativeGetSize();
    }

    /**
     * Each call creates a new wrapper around the buffer that native code returns.
     */
    public ByteBufferWrapper readByteBuffer(int len) {
        return new ByteBufferWrapper(nativeReadByteBuffer(len));
    }

    private native byte[] nativeRead(int i);

    private native int nativeGetSize();

    private native ByteBuffer nativeReadByteBuffer(int i);
}
