package com.taobao.orange.cache;

import android.content.Context;

import com.taobao.orange.GlobalOrange;
import com.taobao.orange.util.OLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The folder under the app's files where orange keeps its index and configs.
 */
class OrangeFiles {

    static File dir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "orange");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    static File file(String name) {
        File dir = dir(GlobalOrange.getContext());
        return dir == null ? null : new File(dir, name);
    }

    static String read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            OLog.e("OrangeFiles", "read " + file, e);
            return null;
        }
    }

    static void write(File file, String text) {
        if (file == null) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            OLog.e("OrangeFiles", "write " + file, e);
        }
    }
}
