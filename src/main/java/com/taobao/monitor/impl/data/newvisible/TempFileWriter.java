/*
 * Appends the object's toString text plus a newline to a file named APM_ONLINE, inside a directory
 * named after the package in external storage. It does this only when DynamicConstants.needFileLog
 * is set. Each write starts its own thread, so the call returns at once and concurrent writes run
 * independently.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.content.Context;
import android.os.Environment;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.Global;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempFileWriter {

    public static void write(final Object object) {
        // A null object is ignored before any thread is created.
        if (object == null) {
            return;
        }
        if (DynamicConstants.needFileLog) {
            new Thread(task(object)).start();
        }
    }

    private static Runnable task(final Object object) {
        return new Runnable() {
            @Override
            public void run() {
                Context c = Global.instance().context();
                String packageName = c.getPackageName();
                RandomAccessFile raf = null;
                try {
                    File sdcard = Environment.getExternalStorageDirectory();
                    File targetFile = new File(sdcard, packageName);
                    if (!targetFile.exists()) {
                        targetFile.mkdir();
                    }
                    File destFile = new File(targetFile, "/APM_ONLINE");
                    if (!destFile.exists()) {
                        destFile.createNewFile();
                    }
                    raf = new RandomAccessFile(destFile, "rw");
                    // A RandomAccessFile in rw mode opens at offset 0. Seeking to the current
                    // length makes this write append rather than overwrite.
                    long len = raf.length();
                    raf.seek(len);
                    // getBytes uses the platform default charset.
                    raf.write( (object.toString() + "\n").getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Failures while closing are ignored, so the thread always finishes quietly
                    // after the write attempt.
                    try {
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (Exception e2) {

                    }
                }
            }
        };
    }
}
