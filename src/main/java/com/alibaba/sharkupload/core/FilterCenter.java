/*
 * Gate between submission and the scheduler: each unit passes through an upload filter, then goes
 * to the scheduler with no delay. Units sharing a non-null tag are filtered one at a time, in the
 * order they were queued. Later units wait in a per-tag queue until the running one finishes,
 * while units with a null tag go straight through. All bookkeeping runs on ThreadPoolProxy threads
 * under one lock, while the filter call itself runs outside it.
 */
package com.alibaba.sharkupload.core;

import android.text.TextUtils;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.schedule.IScheduler;
import com.alibaba.sharkupload.core.threadpool.ThreadPoolProxy;
import com.alibaba.sharkupload.core.upload.filter.IUploadFilter;
import com.alibaba.sharkupload.core.util.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class FilterCenter {
    private final static String TAG = "FilterCenter";
    /**
     * Units currently being filtered; membership uses AbUploadUnit.equals, so units with equal
     * requests share one entry.
     */
    private final LinkedHashSet<AbUploadUnit> mCurrentRequests = new LinkedHashSet<AbUploadUnit>();
    /**
     * Maps a tag to its waiting queue. A key mapped to null means a unit with that tag is
     * filtering and nothing waits; a missing key means the tag is idle.
     */
    private final Map<Object, Queue<AbUploadUnit>> mWaitingFilterRequests = new HashMap<Object, Queue<AbUploadUnit>>();
    private Object lock = new Object();

    private IUploadFilter uploadFilter;
    private IScheduler scheduler;

    public FilterCenter(IScheduler scheduler, IUploadFilter uploadFilter) {
        this.scheduler = scheduler;
        this.uploadFilter = uploadFilter;
    }

    /**
     * 执行或者挂起策略
     *
     * @param uploadUnit
     */
    public void filter(final AbUploadUnit uploadUnit) {
        // Returns at once; the queueing decision happens on a pool thread.
        LogProxy.getInstance().i(TAG, "过滤任务,hash=" + uploadUnit.hashCode());
        ThreadPoolProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Object key = uploadUnit.getTag();
                synchronized (lock) {
                    if (key == null) {
                        mCurrentRequests.add(uploadUnit);
                        execute(uploadUnit);
                    } else {
                        if (mWaitingFilterRequests.containsKey(key)) {
                            Queue<AbUploadUnit> waitingQueue = mWaitingFilterRequests.get(key);
                            // The first waiter for a busy tag finds the null placeholder and
                            // creates the queue.
                            if (waitingQueue == null) {
                                waitingQueue = new LinkedList<AbUploadUnit>();
                                mWaitingFilterRequests.put(key, waitingQueue);
                            }
                            waitingQueue.add(uploadUnit);
                        } else {
                            mCurrentRequests.add(uploadUnit);
                            // Marks the tag busy with a null placeholder before the unit starts,
                            // so later units with this tag are queued instead of run.
                            mWaitingFilterRequests.put(key, null);
                            execute(uploadUnit);
                        }
                    }
                }

            }
        });
    }

    /**
     * Runs the filter for one unit on a pool thread, then, under the lock, hands the unit to the
     * scheduler. For a tagged unit it also starts the next waiter with that tag or frees the tag.
     * Example: units A, B and C with tag K arrive in that order. A runs while B and C queue; A's
     * finish starts B, B's finish starts C, and C's finish finds the queue empty and removes K.
     */
    private void execute(final AbUploadUnit<FileKey> uploadUnit) {
        ThreadPoolProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileKey key = uploadUnit.getTag();
                // With no filter set, units skip this check and go directly to the scheduler.
                if (uploadFilter != null) {
                    boolean hasUploaded = uploadFilter.onFilter(uploadUnit.getUploadRequest());
                    // When the filter reports the file as not yet uploaded and the tag's MD5
                    // differs from the file path string, that MD5 is recorded for the file.
                    if (!hasUploaded && null != key && !TextUtils.equals(uploadUnit.getUploadRequest().getFilePath(), key.fileMD5)) {
                        MD5.insertMD5(new File(uploadUnit.getUploadRequest().getFilePath()), key.fileMD5);
                    }
                    uploadUnit.getUploadRequest().setFileKey(null);
                    uploadUnit.getTag();
                }
                synchronized (lock) {
                    //过滤完毕，将任务移出缓存并添加下一批过滤任务
                    mCurrentRequests.remove(uploadUnit);
                    if (null == key) {
                        scheduler.addDelay(uploadUnit, 0);
                        return;
                    }

                    Queue<AbUploadUnit> waitingQueue = mWaitingFilterRequests.get(key);
                    if (waitingQueue != null && !waitingQueue.isEmpty()) {
                        AbUploadUnit nextUnit = waitingQueue.poll();
                        if (nextUnit == null) {
                            mWaitingFilterRequests.remove(key);
                        } else {
                            mCurrentRequests.add(nextUnit);
                            // Only schedules a pool task, so the lock is not held while the next
                            // unit is filtered; the tag stays in the map meanwhile.
                            execute(nextUnit);
                        }
                        scheduler.addDelay(uploadUnit, 0);
                    } else {
                        // No one waits, so the tag becomes idle and the next unit with it runs
                        // immediately.
                        mWaitingFilterRequests.remove(key);
                        scheduler.addDelay(uploadUnit, 0);
                    }
                }
            }
        });
    }

    /**
     * Forwards to the scheduler on a pool thread; a unit still in a waiting queue is not removed
     * from it by this call.
     */
    public void cancel(final AbUploadUnit uploadUnit) {
        ThreadPoolProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                scheduler.cancel(uploadUnit);
            }
        });
    }

    /**
     * Replaces the scheduler used by later finishes; units already filtering read the field only
     * when they finish.
     */
    public void setScheduler(IScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void setUploadFilter(IUploadFilter uploadFilter) {
        this.uploadFilter = uploadFilter;
    }
}
