/*
 * Wraps a task so it records when it was committed, when it started and how long it ran, and
 * notifies a monitor before and after the run. A monitor is attached either through
 * setMonitorHandler and setThread, as WXHandlerThread does, or through openMonitor, which creates
 * its own MonitorHandlerImpl. Without a monitor, the wrapper only times the task.
 */
package com.alibaba.wxlib.thread.threadpool;

import com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandler;
import com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandlerImpl;

public class WxRunnable implements Runnable{

    /**
     * runnable object.
     */
    private Runnable mRunnable;

    /**
     * commit time
     */
    public long commitTime;


    /**
     * thread task run-time.
     */
    public long runTime;

    /**
     * task start run time.
     */
    public long startRunTime;

    /**
     * the thread which run the task.
     */
    public Thread mThread;

    /**
     * Stays null when no monitor is attached; run checks it before each callback.
     */
    private MonitorHandler mMonitorHandler;

    /**
     * Leaves mRunnable null, so run does nothing until setRunnable is called.
     */
    public  WxRunnable(){

    }


    /**
     * Resets commitTime on each call, so a reused wrapper measures from its latest assignment.
     */
    public void setRunnable(Runnable r){
        mRunnable = r;
        commitTime = System.currentTimeMillis();

    }

    public WxRunnable(Runnable r){
        mRunnable = r;
        commitTime = System.currentTimeMillis();

    }

    @Override
    public void run() {
        // With no wrapped task, no timestamps are taken and the monitor is not called.
        if(null != mRunnable){
            startRunTime = System.currentTimeMillis();
            if(null != mMonitorHandler){
                mMonitorHandler.beforeExecute(mThread, this);
            }
            mRunnable.run();
            // Elapsed wall-clock time in milliseconds, for example a start at 1000 and an end at
            // 1250 gives 250. If the task throws, this line and afterExecute are skipped.
            runTime = System.currentTimeMillis() - startRunTime;
            if(null != mMonitorHandler){
                mMonitorHandler.afterExecute(this, null);
            }
        }
    }


    public void setMonitorHandler(MonitorHandler monitorHandler){
        mMonitorHandler = monitorHandler;
    }
    /**
     * A null thread is ignored, leaving any existing monitor and thread unchanged. Otherwise this
     * creates a new monitor and commits this wrapper to it straight away.
     */
    public void openMonitor(Thread thread){
        if(null != thread){
            mThread = thread;
            mMonitorHandler = new MonitorHandlerImpl(1);
            mMonitorHandler.commit(this);
        }
    }

    public void setThread(Thread thread){
        mThread = thread;
    }
}
