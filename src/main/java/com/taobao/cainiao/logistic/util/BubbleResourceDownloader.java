/*
 * Downloads a zip over HTTP on a new thread and unpacks it into files/logistic_bubble/<hex of the
 * url's hashCode>. A url whose folder already exists is answered without a download. Each download
 * unpacks into its own .part folder first and is renamed into place only after all entries are
 * written without an IOException. Cached, fresh and failed results reach the listener through
 * UiThreadUtil.post.
 */
package com.taobao.cainiao.logistic.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.alibaba.taffy.core.util.io.FileUtil;

import tb.AppContextHolder;

/**
 * Fetches a map bubble's Lottie package (a zip) and unpacks it into the app's files, once for each
 * url; the listener gets, on the main thread, the unpacked folder's path ending with a separator,
 * or "" when the package can't be had.
 */
public final class BubbleResourceDownloader {

    public interface DownloadListener {
        void onDownloadFinish(String targetFilePath);
    }

    private static final String BUBBLE_DIR = "logistic_bubble";

    private BubbleResourceDownloader() {
    }

    public static void download(final String url, final DownloadListener listener) {
        Context context = AppContextHolder.getContext();
        // An empty url or a missing app context is answered with "" right away.
        if (TextUtils.isEmpty(url) || context == null) {
            answer(listener, "");
            return;
        }
        // Example: a url whose hashCode is -1 maps to the folder ffffffff, because toHexString
        // prints the value as unsigned.
        final File target = new File(new File(context.getFilesDir(), BUBBLE_DIR), Integer.toHexString(url.hashCode()));
        if (target.isDirectory()) {
            answer(listener, target.getAbsolutePath() + File.separator);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The random suffix keeps two downloads of the same url from writing into one
                // folder.
                File unpacking = new File(target.getPath() + "." + UUID.randomUUID() + ".part");
                try {
                    unzip(url, unpacking);
                    // When the rename fails but the target folder exists, another download of the
                    // same url finished first, and its folder is answered.
                    answer(listener, unpacking.renameTo(target) || target.isDirectory() ? target.getAbsolutePath() + File.separator : "");
                } catch (IOException e) {
                    answer(listener, "");
                } finally {
                    // Clears what is left of the .part folder after a failure or a lost rename;
                    // after a successful rename, that path no longer exists.
                    FileUtil.deleteDir(unpacking);
                }
            }
        }, "logistic-bubble-download").start();
    }

    private static void unzip(String url, File folder) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = new BufferedInputStream(connection.getInputStream());
             ZipInputStream zip = new ZipInputStream(in)) {
            String root = folder.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(folder, entry.getName());
                // An entry whose resolved path falls outside the folder, such as a name starting
                // with ../, ends the whole download with an IOException.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because an entry's file may come before its
                // directory entry, or without one.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // zip.read returns -1 at the end of the current entry, so each file gets only
                    // that entry's bytes.
                    for (int read = zip.read(buffer); read > 0; read = zip.read(buffer)) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void answer(final DownloadListener listener, final String path) {
        UiThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFinish(path);
            }
        });
    }
}
