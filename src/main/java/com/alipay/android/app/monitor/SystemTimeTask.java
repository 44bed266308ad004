/*
 * Runs a subclass's doTask once per start on a fresh background thread, with a lock-guarded flag
 * so that a second startTask made while a run is live is ignored. When the thread ends, whether
 * normally or by an exception, the flag clears and TaskManager is told so it can check whether
 * every task is idle. After a normal finish, TaskManager may also drop the task from its registry.
 */
package com.alipay.android.app.monitor;

import android.content.Context;

import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.NetConnectionType;
import com.alipay.android.app.util.LogUtils;

/**
 * 
 * SystemTimeTask为后台自定义任务其子类包括了以下任务：<br>
 * @see TaskPush 通知任务
 * @see TaskLbs 定位任务
 * @see TaskUploadMonitor 日志上传任务
 * 
 * 
 */
public abstract class SystemTimeTask {

	private boolean isRunning;

	private Object lock;

	private Context context;// Application Context

	protected SystemTimeTask(Context context) {
		this.context = context;
		this.isRunning = false;
		this.lock = new Object();
	}

	public final void startTask() {
		// The check and the set happen together under the lock, so two concurrent callers cannot
		// both start a thread for the same instance.
		synchronized (lock) {
			if (isRunning)
				return;
			isRunning = true;
		}
		new Thread(runnable).start();
	}

	/**
	 * As name as meaning, do the work here.
	 * 
	 * 任务处理
	 */
	protected abstract void doTask();

	/**
	 * 通知后台结束任务，当收到此消息之后，应立即通过手段关闭进行中的相关任务。
	 */
	protected abstract void finishTask();

	/**
	 * 通知当前收到了处理异常
	 */
	public abstract void onTaskException(Throwable ex);

	protected abstract boolean removeOnThreadFinish();

	/**
	 * 判断是否正在支付中
	 * 
	 * @return
	 */
	protected final boolean isPaying() {
		return TradeManager.getInstance().size() > 0;
	}

	/**
	 * 判断是否是wifi联网
	 * 
	 * @return
	 */
	protected final boolean isWifi() {
		return DeviceInfo.getNetConnectionType() == NetConnectionType.WIFI;
	}

	protected final Context getApplicationContext() {
		return context;
	}

	public boolean isRunning() {
		return this.isRunning;
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				MonitorException.setUncaughtExceptionHandler();
				// Priority 10 is Android's background thread priority, which keeps this work below
				// the UI threads.
				android.os.Process.setThreadPriority(10);
				doTask();
				// This is skipped if doTask throws, so a task that failed stays registered with
				// TaskManager.
				TaskManager.getInstance().removeTask(SystemTimeTask.this);
			} catch (Exception ex) {
				LogUtils.printExceptionStackTrace(ex);
			} finally {
				// The flag is cleared in finally so that a failing doTask still lets the task be
				// started again.
				synchronized (lock) {
					isRunning = false;
				}
				TaskManager.getInstance().onTaskFinish();
			}
		}
	};

}
