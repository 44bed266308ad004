/*
 * Wraps a WXThreadPoolExecutor whose threads come from a WXThreadFactory named by a prefix. The
 * executor uses an unbounded queue and a one-minute keep-alive that also applies to core threads,
 * so an idle pool shrinks to zero threads. execute() wraps each task in a WxRunnable and submits
 * it. If the monitor switch was on at construction, it also commits the same wrapper to a
 * MonitorHandlerImpl sized by the maximum pool size.
 */
package com.alibaba.wxlib.thread.threadpool;

import com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandlerImpl;
import com.alibaba.wxlib.thread.threadpool.monitor.ThreadPoolMonitorSwitch;
import com.alibaba.wxlib.util.SysUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WXFixedThreadPool implements WXExecutor{
    private static final String TAG = "DefaultWxExecutor";
    
    private static final int KEEP_ALIVE_TIME = 1;                // minute
    private WXThreadPoolExecutor executor;

    private WXThreadFactory threadFactory;
    private MonitorHandlerImpl mMonitorHandler;

	public ThreadPoolExecutor getThreadPoolExecutor() {
		return executor;
	}
    
    /**
     * 单核心线程的线程池
     * @param threadNamePrefix 线程前缀
     */
    public WXFixedThreadPool(String threadNamePrefix) {
    	this(threadNamePrefix, 1);
    }

    public WXFixedThreadPool(String threadNamePrefix, int poolSize) {
    	threadFactory = new WXThreadFactory(threadNamePrefix);
    	initExecutor(poolSize, poolSize);
    }

    /**
     * @param threadNamePrefix 线程前缀
     * @param corePoolSize 核心线程数
     * @param maxPoolSize 最大线程数
     */
    public WXFixedThreadPool(String threadNamePrefix, int corePoolSize, int maxPoolSize) {
    	threadFactory = new WXThreadFactory(threadNamePrefix);
    	initExecutor(corePoolSize, maxPoolSize);
	}

    private void initExecutor(int corePoolSize, int maxPoolSize) {
		// Because the LinkedBlockingQueue has no capacity limit, ThreadPoolExecutor queues extra
		// tasks instead of starting threads beyond corePoolSize.
		executor = new WXThreadPoolExecutor(corePoolSize, maxPoolSize,
				KEEP_ALIVE_TIME, TimeUnit.MINUTES,
				new LinkedBlockingQueue<Runnable>(),
				threadFactory);
		executor.allowCoreThreadTimeOut(true);

		if (ThreadPoolMonitorSwitch.sMonitorSwitch) {
			// 开启Monitor
			// 这里注意不能用corePoolSize, 因为上面allowCoreThreadTimeOut,核心线程的数量可能为零
			mMonitorHandler = new MonitorHandlerImpl(maxPoolSize);
			executor.setMonitor(mMonitorHandler);
		}
	}
	
	@Override
	public void execute(Runnable runnable) {
		// A null task is ignored rather than rejected.
		if(runnable == null){
			return;
		}
		try{
			final WxRunnable wxRunnable = new WxRunnable(runnable);
			executor.execute(wxRunnable);
			if (mMonitorHandler != null) {
				mMonitorHandler.commit(wxRunnable);
			}
		}catch (InternalError e){
			// An InternalError from wrapping or submitting is rethrown only when SysUtil reports a
			// debug build; otherwise it is swallowed.
			if(SysUtil.isDebug())
				throw e;
		}
		
	}

}
