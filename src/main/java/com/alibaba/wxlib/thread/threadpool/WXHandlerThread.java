/*
 * Runs tasks and messages on a dedicated Android looper thread. Each posted Runnable is wrapped in
 * a WxRunnable so its timing can be reported to a MonitorHandlerImpl when the global monitor
 * switch is on. start() must run before any post or send, because mHandler stays null until then
 * and every call made earlier is silently dropped. When monitoring is active, a post commits the
 * wrapper to the monitor and sets this object as the wrapper's handler. The wrapper then calls
 * beforeExecute and afterExecute here, and those calls reach the monitor only while the switch is
 * still on.
 */
package com.alibaba.wxlib.thread.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.wxlib.thread.threadpool.monitor.MonitorConstants;
import com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandler;
import com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandlerImpl;
import com.alibaba.wxlib.thread.threadpool.monitor.ThreadPoolMonitorSwitch;

public class WXHandlerThread extends HandlerThread implements MonitorHandler{

    /**
     * a handler of thread.
     */
    private Handler mHandler;

    /**
     * thread monitor
     */
    private MonitorHandlerImpl mMonitorHandler ;


    public WXHandlerThread(String name) {
        super(name);

        // The switch is read only at construction, so turning it on later never adds a monitor to
        // an existing thread.
        if(ThreadPoolMonitorSwitch.sMonitorSwitch){
            mMonitorHandler = new MonitorHandlerImpl(1);
            mMonitorHandler.setBlockTime(MonitorConstants.waitTime, MonitorConstants.runTime);
        }
    }

    public void start(){
        super.start();

        // super.start() comes first because getLooper() waits until the new thread has prepared
        // its looper; this binds the handler to that looper.
        if(null == mHandler){
            mHandler = new Handler(getLooper());
        }
    }


    /**
     * add a task to thread.
     * @param r
     */
    public void post(Runnable r){
        // Both checks matter: a null task is ignored, and so is any post made before start(),
        // since the handler does not exist yet.
        if(null != r && null != mHandler){
            WxRunnable wxRunnable = new WxRunnable(r);
            mHandler.post(wxRunnable);
            // Commit runs only when the monitor was created at construction and the switch is
            // still on.
            if(null != mMonitorHandler && ThreadPoolMonitorSwitch.sMonitorSwitch){
                wxRunnable.setMonitorHandler(this);
                wxRunnable.setThread(this);
                mMonitorHandler.commit(wxRunnable);
            }
        }
    }


    /**
     * add a task to thread with a delay.
     * @param r
     */
    public void postDelay(Runnable r , long delay){
        if(null != r && null != mHandler){
            WxRunnable wxRunnable = new WxRunnable(r);
            mHandler.postDelayed(wxRunnable, delay);
            // Unlike post, this checks only that a monitor exists, so commit also runs after the
            // switch has been turned off.
            if(null != mMonitorHandler ){
                wxRunnable.setMonitorHandler(this);
                wxRunnable.setThread(this);
                mMonitorHandler.commit(wxRunnable);
            }
        }
    }


    /**
     * add a message to thread.
     * @param msg
     */
    public void sendMessage(Message msg){
        // Messages go straight to the handler without a WxRunnable wrapper, so they are never
        // timed or reported to the monitor.
        if(null != msg && null != mHandler){
            mHandler.sendMessage(msg);
        }
    }


    public void sendEmptyMessageDelayed(int message , long delay){
        if(null != mHandler){
            mHandler.sendEmptyMessageDelayed(message, delay);
        }
    }


    public void sendMessageDelayed(Message msg , long delay){
        if(null != mHandler){
            mHandler.sendMessageDelayed(msg, delay);
        }
    }


    @Override
    public void commit(WxRunnable runnable) {
        if(null != mMonitorHandler && ThreadPoolMonitorSwitch.sMonitorSwitch){
            mMonitorHandler.commit(runnable);
        }
    }

    /**
     * The monitor is always told that the task ran on this thread, whatever thread is passed in.
     */
    @Override
    public void beforeExecute(Thread t, Runnable r) {
        if(null != mMonitorHandler && ThreadPoolMonitorSwitch.sMonitorSwitch){
            mMonitorHandler.beforeExecute(this, r);
        }
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        if(null != mMonitorHandler && ThreadPoolMonitorSwitch.sMonitorSwitch){
            mMonitorHandler.afterExecute(r, null);
        }
    }

    /**
     * Nothing is released here; the monitor, if any, is left as it is.
     */
    @Override
    public void terminated() {

    }


}
