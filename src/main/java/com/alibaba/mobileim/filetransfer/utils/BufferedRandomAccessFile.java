/*
 * Wraps RandomAccessFile with a write buffer. Array writes collect in buffer and count until they
 * overflow it. Every call that moves or depends on the real file position (single-byte write,
 * seek, setLength, close) flushes first. getFilePointer adds the pending count, so callers see the
 * logical position.
 */
package com.alibaba.mobileim.filetransfer.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 带写缓冲的 RandomAccessFile：写入先攒在缓冲区里，满了、seek、改长度、flush 或 close 时才落盘
 */
public class BufferedRandomAccessFile extends RandomAccessFile {
    private final byte[] buffer;
    /**
     * The number of bytes in buffer not yet written; the real file position trails the logical one
     * by this many.
     */
    private int count;

    public BufferedRandomAccessFile(String name, String mode, int bufferSize) throws FileNotFoundException {
        // Parent directories are created before the file is opened, so a path in a missing folder
        // can be opened for writing.
        super(mkParent(name), mode);
        // A bufferSize of 0 sends every array write straight to the file, since len >= 0 always
        // holds.
        buffer = new byte[bufferSize];
    }

    private static String mkParent(String name) {
        File parent = new File(name).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return name;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // A write at least as big as the buffer flushes pending bytes and then goes straight to
        // the file, keeping order. With an 8-byte buffer, a 10-byte write flushes first and then
        // writes all 10 directly.
        if (len >= buffer.length) {
            flush();
            super.write(b, off, len);
            return;
        }
        // If the bytes won't fit, the pending ones are written first. With count 6 and len 4 in an
        // 8-byte buffer, the 6 go out and the 4 start a fresh buffer.
        if (count + len > buffer.length) {
            flush();
        }
        System.arraycopy(b, off, buffer, count, len);
        count += len;
    }

    @Override
    public void write(int b) throws IOException {
        // A single byte skips the buffer, so pending bytes are flushed first to keep the order.
        flush();
        super.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public long getFilePointer() throws IOException {
        // The logical position includes buffered bytes: 100 written to the file plus 5 pending
        // reports 105.
        return super.getFilePointer() + count;
    }

    public void flush() throws IOException {
        if (count > 0) {
            super.write(buffer, 0, count);
            count = 0;
        }
    }

    @Override
    public void seek(long pos) throws IOException {
        // Flushing before the move makes pending bytes land at the old position, not the new one.
        flush();
        super.seek(pos);
    }

    @Override
    public void setLength(long newLength) throws IOException {
        // Pending bytes are flushed first so that they are counted before the length changes.
        flush();
        super.setLength(newLength);
    }

    @Override
    public void close() throws IOException {
        // The file is closed even if the final flush throws.
        try {
            flush();
        } finally {
            super.close();
        }
    }
}
