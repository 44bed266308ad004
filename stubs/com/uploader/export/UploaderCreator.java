/*
 * Stand-in for the file uploader SDK (com.uploader.export.UploaderCreator), which uploads a file to
 * the upload server's CDN and answers its url. Here the CDN is the folder that the system property
 * mtop.upload.dir names (as for the mtop upload stand-in): the file is copied into <dir>/<bizType>/
 * on a background thread and its file: url is answered on the listener's handler. Without that
 * setting the upload fails the way the SDK fails with no network.
 */
package com.uploader.export;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploaderCreator {

    private static final IUploaderManager MANAGER = new IUploaderManager() {
        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, final Handler handler) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    upload(task, listener, handler);
                }
            }, "UploaderCreator").start();
            return true;
        }
    };

    public static IUploaderManager get() {
        return MANAGER;
    }

    private static void upload(final IUploaderTask task, final ITaskListener listener, Handler handler) {
        String dir = System.getProperty("mtop.upload.dir");
        if (dir == null || dir.isEmpty()) {
            fail(task, listener, handler, new TaskError("100", "network error"));
            return;
        }
        File source = new File(task.getFilePath());
        final File target = new File(new File(dir, task.getBizType()), source.getName());
        target.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            fail(task, listener, handler, new TaskError("200", String.valueOf(e.getMessage())));
            return;
        }
        final String url = target.toURI().toString();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(task, new ITaskResult() {
                    @Override
                    public String getFileUrl() {
                        return url;
                    }
                });
            }
        });
    }

    private static void fail(final IUploaderTask task, final ITaskListener listener, Handler handler, final TaskError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(task, error);
            }
        });
    }
}
