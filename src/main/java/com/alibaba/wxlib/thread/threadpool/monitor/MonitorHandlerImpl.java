/*
 * Feeds thread-pool lifecycle callbacks to a StackSampler that watches for stuck or slow tasks.
 * Each callback only posts work to the timer handler, so task-list changes and sampler start and
 * stop made here run on that handler's thread in posting order. A task is added on commit, stamped
 * with its thread and start time before it runs, and reported and dropped after it runs. Every
 * callback except terminated does nothing while ThreadPoolMonitorSwitch.sMonitorSwitch is false.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import android.os.Handler;

import com.alibaba.wxlib.thread.threadpool.WxRunnable;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class MonitorHandlerImpl implements MonitorHandler{

    private StackSampler mStackSampler;
    private Handler mHandler;
    /**
     * The sampler gets this same list object; it reads it while sampling and can also remove
     * entries from it.
     */
    private List<WxRunnable> mWxRunnableList = new ArrayList<>();

    /**
     * The MonitorConstants fields are static, so the last instance built sets them for every
     * reader; dumpTraceTime is in milliseconds, e.g. 60 * 60 * 1000 = 3,600,000 outside debug
     * builds.
     */
    public MonitorHandlerImpl(int poolThreadCount) {
        mStackSampler = new StackSampler(poolThreadCount, mWxRunnableList);
        mStackSampler.setBlockInterceptor(BlockInterceptor.DEFAULT);
        if (SysUtil.isDebug()){
            MonitorConstants.waitTime = 8000;
            MonitorConstants.runTime = 5000;
            MonitorConstants.dumpTraceTime = 10 * 60 * 1000;
        } else {
            MonitorConstants.waitTime = 10000;
            MonitorConstants.runTime = 8000;
            MonitorConstants.dumpTraceTime = 60 * 60 * 1000;
        }
        mStackSampler.setThreshold(MonitorConstants.waitTime, MonitorConstants.runTime);
        // If this is null, every callback below returns without doing anything.
        mHandler = HandlerThreadFactory.getTimerThreadHandler();
    }

    @Override
    public void commit(final WxRunnable runnable){
        if (ThreadPoolMonitorSwitch.sMonitorSwitch == false){
            return;
        }
        if (runnable == null
                || mHandler == null){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    mWxRunnableList.add(runnable);
                    // Called on every commit; the sampler's start override returns early while its
                    // dead-cycle flag is set.
                    mStackSampler.start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void beforeExecute(final Thread thread, final Runnable runnable){
        if (mHandler != null
                && runnable != null && ThreadPoolMonitorSwitch.sMonitorSwitch) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A nonzero startRunTime is what checkPoolsBlock uses to tell a running task
                    // from a waiting one.
                    if (runnable != null && runnable instanceof WxRunnable){
                        ((WxRunnable)runnable).mThread = thread;
                        ((WxRunnable) runnable).startRunTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    @Override
    public void afterExecute(final Runnable runnable, final Throwable throwable){
        if (runnable != null && runnable instanceof WxRunnable && mHandler != null  && ThreadPoolMonitorSwitch.sMonitorSwitch) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    WxRunnable wxRunnable = (WxRunnable) runnable;
                    // Any finished task lifts a dead-cycle stop and restarts sampling.
                    mStackSampler.clearDeadCycleFlag();
                    if(wxRunnable.mThread != null){
                        // A report goes out only if runTime is at least the sampler's 5000 ms
                        // block time; in either case that thread's buffer is discarded.
                        mStackSampler.onPostBlockTaskStack(wxRunnable.mThread.getName(), wxRunnable.runTime);
                    }
                    mWxRunnableList.remove(runnable);
                    if (mWxRunnableList.size() == 0){
                        mStackSampler.stop();
                    }
                }
            });
        }
    }

    @Override
    public void terminated(){
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStackSampler.clear();
                    mStackSampler.stop();
                }
            });
        }
    }

    /**
     * Replaces the sampler thresholds without changing MonitorConstants.
     */
    public void setBlockTime(long waitTime, long runTime){
        mStackSampler.setThreshold(waitTime, runTime);
    }
}
