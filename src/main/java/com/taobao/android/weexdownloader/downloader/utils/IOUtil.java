package com.taobao.android.weexdownloader.downloader.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /** closes the stream if there is one, ignoring a failure */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
