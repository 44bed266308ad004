/*
 * Stand-in for the maker's media (Wantu) upload SDK: runs an UploadTask (see WantuService).
 */
package com.alibaba.sdk.android.media.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class UploadTaskRunner {

    public static UploadTask newTask(String taskId, File file, UploadOptions options, UploadListener listener) {
        return new UploadTask(taskId, file, options, listener);
    }

    public static void start(final UploadTask task, final String dir, String token) {
        // Only an empty token is rejected here; any other string goes on to the copy, whereas the
        // service checks the token itself and turns down one it does not accept.
        if (TextUtils.isEmpty(token)) {
            task.listener.onUploadFailed(task, new FailReason(400, "InvalidToken"));
            return;
        }
        run(task, dir);
    }

    public static void resume(UploadTask task, UploadListener listener, String dir) {
        task.listener = listener;
        task.paused = false;
        run(task, dir);
    }

    public static void pause(UploadTask task) {
        task.paused = true;
    }

    public static void cancel(UploadTask task) {
        task.cancelled = true;
    }

    private static void run(final UploadTask task, final String dir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(task, dir);
            }
        }, "WantuUpload").start();
    }

    private static void copy(UploadTask task, String dir) {
        if (TextUtils.isEmpty(dir)) {
            task.listener.onUploadFailed(task, new FailReason(-1, "upload host unreachable, network is not connected"));
            return;
        }
        File destDir = new File(dir);
        destDir.mkdirs();
        File dest = new File(destDir, task.taskId + "_" + task.file.getName());
        RandomAccessFile in = null;
        RandomAccessFile out = null;
        try {
            in = new RandomAccessFile(task.file, "r");
            out = new RandomAccessFile(dest, "rw");
            byte[] block = new byte[task.options.blockSize];
            long total = task.file.length();
            while (task.current < total) {
                if (task.cancelled) {
                    task.listener.onUploadCancelled(task);
                    return;
                }
                if (task.paused) {
                    return;
                }
                in.seek(task.current);
                int n = in.read(block, 0, (int) Math.min(block.length, total - task.current));
                out.seek(task.current);
                out.write(block, 0, n);
                task.current += n;
                task.listener.onUploading(task);
            }
            task.listener.onUploadComplete(task);
        } catch (IOException e) {
            task.listener.onUploadFailed(task, new FailReason(-1, e.getMessage()));
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
