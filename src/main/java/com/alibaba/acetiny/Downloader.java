/*
 * Runs file downloads on a fixed pool of four threads and reports results to native code and an
 * optional callback. addTask builds a Task, stores it under an increasing id, and submits it
 * unless stop was called; after stop, new tasks are parked in mDeadTasks and never run. Nothing is
 * reported while tasks run. pool must be called repeatedly to sweep the task map: it resubmits
 * failures while retries remain, calls onFinish or onFailed, and releases and removes done tasks.
 * shutDown waits for the threads to drain, releases every remaining task, and destroys the native
 * object.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.support.annotation.Keep;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

@Keep
public class Downloader {

    static String TAG = "AceTiny";

    /**
     * A concurrent map lets pool remove entries through its iterator while addTask keeps inserting
     * from other threads.
     */
    private Map<Integer, Task> mTasks = new ConcurrentHashMap<Integer, Task>();
    private Map<Integer, Task> mDeadTasks = new ConcurrentHashMap<Integer, Task>();
    /**
     * Once set, this never resets: addTask parks new tasks, and pool stops sweeping.
     */
    private boolean mStopped = false;
    private String mLocalResPath;
    private String mSubPath;
    private String mAppResourceUrl;
    /**
     * Native handle from nativeCreate. pool requires it to be positive, and shutDown sets it back
     * to 0.
     */
    private long mPtr = 0;
    /**
     * Incremented before use, so the first task gets id 1.
     */
    private int mTaskID = 0;
    private Context mContext;
    DownloadCallback mCallBack;
    ThreadPoolExecutor mThreadPool;

    private native long nativeCreate();

    private native void nativeDestroy(long val);

    private native void onFinish(long downLoadTask, String path);

    private native void onFailed(long downLoadTask, String path, String msg);

    public Downloader(Context context, String subPath, String appResUrl, DownloadCallback callback) {
        mSubPath = subPath;
        mAppResourceUrl = appResUrl;
        mContext = context;
        mCallBack = callback;
        // Core and maximum are both 4 with an unbounded queue, so at most four downloads run at
        // once and the rest wait. submit only rejects after shutdown.
        mThreadPool = new ThreadPoolExecutor(4,4,0, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());

        // Files land under <external cache, or internal cache when external storage is
        // unavailable>/ace_tiny_resources, plus /<subPath> when subPath is given.
        File cacheDir = mContext.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = mContext.getCacheDir();
        }
        mLocalResPath = cacheDir.getPath() + "/ace_tiny_resources";
        if (mSubPath != null) {
            mLocalResPath += File.separator + mSubPath;
        }
        mPtr = nativeCreate();
    }

    public String getLocalResPath(){
        return mLocalResPath;
    }

    public long addTask(String path, int retryCount) {
        // Uses the path itself as the url.
        return addTask(path, retryCount, path);
    }

    public long addTask(String path, int retryCount, String url) {
        mTaskID++;
        String destPath = url;
        String regexCode = "(ht|f)tp(s?)\\:\\/\\/[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(\\/?)([a-zA-Z0-9\\-\\.\\?\\,\\'\\/\\\\\\+&amp;%$#_]*)?";
        boolean isUrlValid = Pattern.matches(regexCode, destPath);
        if (isUrlValid) {
            try {
                URL urlObj = new URL(destPath);
                destPath = urlObj.getPath();
                if (path.length() > 0) {
                    destPath = destPath.substring(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Task task = new Task(mContext, mTaskID, mLocalResPath, mAppResourceUrl, path, destPath);
        task.retryCount = retryCount;
        task.setDestFileName(destPath);
        // Parked tasks are never executed; only shutDown releases them.
        if (mStopped) {
            mDeadTasks.put(mTaskID, task);
        } else {
            mTasks.put(mTaskID, task);
            mThreadPool.submit(task);
        }
        return task.getNativeHandle();
    }

    /**
     * Lets already queued tasks finish, logging once a second while it waits. An interrupt ends
     * the wait early. Calling addTask afterwards would throw RejectedExecutionException from the
     * shut-down pool.
     */
    public void shutDown() {
        mThreadPool.shutdown();
        try {
            while (!mThreadPool.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                AceTiny.log(TAG,"in shutdown thread pool");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Iterator<Map.Entry<Integer, Task>> it = mDeadTasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Task> entry = it.next();

            entry.getValue().release();
        }
        mDeadTasks.clear();

        it = mTasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Task> entry = it.next();

            entry.getValue().release();
        }
        mTasks.clear();
        nativeDestroy(mPtr);
        mPtr = 0;
    }

    public void stop() {
        // There is no way back: tasks already submitted keep running, but pool no longer reports
        // them.
        mStopped = true;
    }

    public void pool() {
        // Tasks in any status other than Failed or Finished are left as they are for a later
        // sweep.
        if (mPtr > 0 && !mStopped) {
            Iterator<Map.Entry<Integer, Task>> it = mTasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Task> entry = it.next();
                Task task = entry.getValue();
                if (task.getStatus() == TaskStatus.Failed) {//下载失败
                    if (task.retryCount > 0) {//在重试次数以内，重新提交到任务池

                        // A task with retryCount 3 is resubmitted up to 3 times, for 4 attempts in
                        // all.
                        task.retryCount--;
                        AceTiny.log(TAG, "task " + task.getId() + " failed, retrying");
                        // Marking the task Running before resubmitting stops a later sweep from
                        // submitting it again while it still waits in the queue.
                        task.setStatus(TaskStatus.Running);
                        mThreadPool.submit(task);
                    } else {//大于重试次数，对最后的异常下载回调,且从下在任务队列中删除
                        if (mCallBack != null) {
                            mCallBack.onFailed(task, task.getLocalPath(), task.getErrorMessage());
                        }
                        // Native code is told after the Java callback. The task is released only
                        // after both have read its path and message.
                        onFailed(task.getNativeHandle(), task.getLocalPath(), task.getErrorMessage());
                        task.release();
                        it.remove();
                    }
                } else if (task.getStatus() == TaskStatus.Finished) { //下载成功后，callBack之后，且从下在任务队列中删除
                    if (mCallBack != null) {
                        mCallBack.onFinish(task, task.getLocalPath());
                    }
                    onFinish(task.getNativeHandle(), task.getLocalPath());
                    task.release();
                    it.remove();

                }
            }
        }
    }
}
