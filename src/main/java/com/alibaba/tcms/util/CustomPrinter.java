/*
 * A PrintWriter whose String write only checks, under the writer's lock, that the underlying
 * writer is still set, while startWrite and endWrite each print three blank lines to standard
 * output instead of to this writer.
 */
package com.alibaba.tcms.util;

import android.support.annotation.NonNull;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

public class CustomPrinter extends PrintWriter {

    public CustomPrinter(Writer out, boolean autoFlush) {
        super(out, autoFlush);
    }

    public CustomPrinter(OutputStream out) {
        // autoFlush defaults to false, so buffered text reaches the stream only on flush or close.
        this(out, false);
    }

    public CustomPrinter(OutputStream out, boolean autoFlush) {
        // The OutputStreamWriter uses the platform default charset, and the BufferedWriter holds
        // output until a flush.
        this(new BufferedWriter(new OutputStreamWriter(out)), autoFlush);
    }

    private void ensureOpen() throws IOException {
        // out is the inherited PrintWriter target, and a null value is treated as a closed stream.
        if (out == null) {
            throw new IOException("Stream closed");
        }
    }

    @Override
    public void write(@NonNull final String info) {
        try {
            // lock is the inherited PrintWriter lock, the same monitor that the other write
            // methods hold.
            synchronized (lock) {
                ensureOpen();
            }
        } catch (InterruptedIOException x) {
            // Setting the interrupt flag again lets callers still see the interruption that the
            // swallowed exception carried.
            Thread.currentThread().interrupt();
        } catch (IOException x) {
        }
    }

    public void startWrite() {
        System.out.println();
        System.out.println();
        System.out.println();
    }

    public void endWrite() {
        System.out.println();
        System.out.println();
        System.out.println();
    }
}
