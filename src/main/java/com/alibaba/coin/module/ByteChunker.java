package com.alibaba.coin.module;

import java.util.Arrays;

/**
 * Cuts data into chunks of a given size; the last chunk holds the rest.
 */
final class ByteChunker {

    private ByteChunker() {
    }

    static byte[][] split(byte[] data, int chunkSize) {
        int count = (data.length + chunkSize - 1) / chunkSize;
        byte[][] chunks = new byte[count][];
        for (int i = 0; i < count; i++) {
            chunks[i] = Arrays.copyOfRange(data, i * chunkSize, Math.min(data.length, (i + 1) * chunkSize));
        }
        return chunks;
    }
}
