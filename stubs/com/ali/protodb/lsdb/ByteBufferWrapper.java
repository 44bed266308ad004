/*
 * Stand-in for the ProtoDB native store's wrapper of a buffer that it reads (its native library is
 * not in this app).
 */
package com.ali.protodb.lsdb;

import java.nio.ByteBuffer;

public class ByteBufferWrapper {
    private final ByteBuffer mBuffer;

    public ByteBufferWrapper(ByteBuffer buffer) {
        mBuffer = buffer;
    }
}
