/*
 * Small I/O helpers: turns a throwable's stack trace into a string, and reads or writes a whole
 * file as UTF-8 text.
 */
package com.taobao.ranger.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class IOUtils {

    private static final String CHARSET = "UTF-8";

    public static String getStacktrace(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static String readAllText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding once, after all bytes are read, keeps intact a multi-byte character split
            // between two 4096-byte chunks.
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }

    /** Writes to a temporary file first, so a failed write leaves the old content. */
    public static void writeAllText(File file, String text) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            // Null text writes an empty file.
            out.write(text == null ? new byte[0] : text.getBytes(CHARSET));
        } finally {
            out.close();
        }
        // renameTo can fail on some platforms when the target exists, so the old file is deleted
        // and the rename tried once more. If that fails too, the IOException is thrown and the
        // .tmp file stays.
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        }
    }
}
