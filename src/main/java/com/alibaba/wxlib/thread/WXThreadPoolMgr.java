/*
 * Supplies one process-wide executor backed by a WXFixedThreadPool whose size is fixed when the
 * singleton is first requested. post, execute and the one-argument doAsyncRun all hand work to
 * that pool. doAsyncRun with newThread set to true instead wraps the task in a WxRunnable and
 * starts a dedicated thread, numbered from a shared counter.
 */
package com.alibaba.wxlib.thread;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.threadpool.WXExecutor;
import com.alibaba.wxlib.thread.threadpool.WXFixedThreadPool;
import com.alibaba.wxlib.thread.threadpool.WxRunnable;
import com.alibaba.wxlib.util.SysUtil;

import java.util.concurrent.Executor;

public class WXThreadPoolMgr implements Executor {
    private String TAG = "WXThreadPoolMgr";
    protected WXExecutor mExecutor;
    private static int threadCount;
    private static int threadIndex;

    public static void intThreadCount(int threadCount) {
        WXThreadPoolMgr.threadCount = threadCount;
    }

    private WXThreadPoolMgr()
    {
        init();
    }
    /**
     * Holder idiom: INSTANCE, and with it the pool, is built on the first getInstance call, and
     * class initialization guarantees this happens once even with concurrent callers.
     */
    private static class LazyHolder {
        private static final WXThreadPoolMgr INSTANCE = new WXThreadPoolMgr();
    }

    public static WXThreadPoolMgr getInstance() {
        return LazyHolder.INSTANCE;
    }

    public WXExecutor getExecutor(){
        return mExecutor;
    }

    /**
     * Picks the pool size in order, so later rules win: 2 for app ids 3 and 1, otherwise
     * processors plus one (4 cores gives 5 threads), then 1 in any process whose name contains
     * ":TcmsService". If the name lookup throws, the error is logged and the earlier size stands.
     */
    private void init()
    {
        if(SysUtil.sAPPID==3 || SysUtil.sAPPID==1){
            threadCount = 2;
        }else{
            threadCount = Runtime.getRuntime().availableProcessors() + 1;
        }
        
        try
        {
            String currentProcessName = SysUtil.getCurProcessName(SysUtil.sApp); 
            if(currentProcessName!=null && currentProcessName.contains(":TcmsService"))
            {
                threadCount = 1;
            }
        }catch(Throwable e)
        {
            WxLog.e(TAG, e.toString());
        }
        mExecutor = new WXFixedThreadPool("wxsdk-threadpoolMgr-",threadCount);
    }
    
    public void post(Runnable r){
        mExecutor.execute(r);
    }
    
    public void doAsyncRun(final Runnable r, boolean newThread) {
        if(newThread==false){
            post(r);
            return;
        }
        WxRunnable wxRunnable = new WxRunnable(r);
        new Thread(wxRunnable,"WXThreadPoolMgr-thread"+getThreadIndex()).start();
    }

    /**
     * Synchronized so concurrent doAsyncRun calls get distinct thread-name suffixes 0, 1, 2 and so
     * on.
     */
    private synchronized int getThreadIndex(){
        return threadIndex++;
    }

    /**
     * 重载方法。
     */
    public void doAsyncRun(final Runnable r) {
        post(r);
    }

    @Override
    public void execute(Runnable command) {
        post(command);
    }
}
