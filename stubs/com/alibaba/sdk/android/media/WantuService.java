/*
 * Stand-in for the maker's media (Wantu) upload SDK, com.alibaba.sdk.android.media.WantuService.
 * An upload copies the file block by block into the folder that the system property
 * "wantu.upload.dir" names, reporting progress after each block; pause, resume and cancel act
 * between blocks. With no folder set, or a file that cannot be read, the upload fails the way a
 * network failure does (onUploadFailed); an empty token fails as the service does with 400
 * InvalidToken.
 */
package com.alibaba.sdk.android.media;

import android.content.Context;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.upload.UploadTaskRunner;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WantuService {
    public static final String UPLOAD_DIR_PROPERTY = "wantu.upload.dir";

    private static final WantuService sInstance = new WantuService();
    private static boolean sHttpDNS;
    private static boolean sMediaUT = true;
    private static boolean sLog;

    private final ConcurrentHashMap<String, UploadTask> mTasks = new ConcurrentHashMap<String, UploadTask>();
    private Context mContext;

    public static WantuService getInstance() {
        return sInstance;
    }

    public static void enableHttpDNS() {
        sHttpDNS = true;
    }

    public static void turnOffMediaUTInitial() {
        sMediaUT = false;
    }

    public static void enableLog() {
        sLog = true;
    }

    public void asyncInit(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Starts an upload on a background thread and returns its task id.
     */
    public String upload(File file, UploadOptions options, UploadListener listener, String token) {
        String taskId = UUID.randomUUID().toString();
        UploadTask task = UploadTaskRunner.newTask(taskId, file, options, listener);
        mTasks.put(taskId, task);
        UploadTaskRunner.start(task, System.getProperty(UPLOAD_DIR_PROPERTY), token);
        return taskId;
    }

    public void resumeUpload(String taskId, UploadListener listener) {
        UploadTask task = mTasks.get(taskId);
        if (task != null) {
            UploadTaskRunner.resume(task, listener, System.getProperty(UPLOAD_DIR_PROPERTY));
        }
    }

    public void pauseUpload(String taskId) {
        UploadTask task = mTasks.get(taskId);
        if (task != null) {
            UploadTaskRunner.pause(task);
        }
    }

    public void cancelUpload(String taskId) {
        UploadTask task = mTasks.remove(taskId);
        if (task != null) {
            UploadTaskRunner.cancel(task);
        }
    }
}
