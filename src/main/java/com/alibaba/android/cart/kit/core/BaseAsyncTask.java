/*
 * Runnable base whose run records the current thread and applies the wanted priority. It marks the
 * task RUNNING and calls taskExecuteCode unless the task is already cancelled. In every case the
 * task ends FINISHED, and exceptions and OutOfMemoryError are printed and swallowed. startThread
 * runs the task on an AsyncTaskThread, which drops its task reference when done.
 */
package com.alibaba.android.cart.kit.core;

public abstract class BaseAsyncTask implements Runnable {
	/** 错误码-没有错误 */
	public static final int ERROR_NONE = 0;

	/** 当前工作的线程 */
	protected Thread mCurrentThread;

	/** 是否取消掉 */
	protected boolean mIsCancelled = false;

	/** 任务标识 */
	protected String mIdentifier = null;

	// 接口回调Type
	protected int mType = 0;

	// 线程的运行状态
	private volatile Status mStatus = Status.PENDING;

	// 回调接口
	private OnAsyncTaskExecuteListener mOnAsyncTaskExecuteListener = null;

	// 进度通知间隔
	protected int mProgressInterval = 300;

	// 完成时候的错误码
	protected int mErrorID = ERROR_NONE;

	// 停止线程时是否立即中断
	private boolean mDoInterruptWhenCancel = true;

	/** 线程的优先级 */
	private int mThreadPriority = Thread.NORM_PRIORITY;

	/** 队列中的优先级 */
	private long mQueuePriority = 0;

	/** 当前重试次数 */
	protected int mCurrentRetryTimes = 0;

	/**
	 * 任务的运行状态
	 */
	public enum Status {
		PENDING, // 等待执行
		RUNNING, // 正在执行
		FINISHED, // 已经结束
		CANCELLED; // 取消掉
	}

	@Override
	public void run() {
		try {
			this.mCurrentThread = Thread.currentThread();
			// The priority is applied on whichever thread runs the task, not only on threads made
			// by startThread.
			if (this.mCurrentThread.getPriority() != this.mThreadPriority) {
				this.mCurrentThread.setPriority(this.mThreadPriority);
			}
			this.mStatus = Status.RUNNING;
			// Cancellation is checked only once, before execution. run never sets CANCELLED, so a
			// cancelled task still ends FINISHED.
			if (false == this.mIsCancelled) {
				this.taskExecuteCode();
			}
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			new Exception("OutOfMemoryError");
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.mStatus = Status.FINISHED;
		}
	}

	/** 子类实现run内容 */
	protected abstract void taskExecuteCode();

	public AsyncTaskThread startThread() {

		AsyncTaskThread thread = new AsyncTaskThread(this);
		// The priority is set before start, so the task code runs at that priority from its first
		// instruction.
		if (Thread.NORM_PRIORITY != this.mThreadPriority) {
			thread.setPriority(this.mThreadPriority);
		}
		thread.start();

		return thread;
	}

	/**
	 * 执行任务的线程，运行结束后释放任务引用
	 *
	 */
	public static class AsyncTaskThread extends Thread {
		private BaseAsyncTask mBaseAsyncTask = null;

		public AsyncTaskThread(BaseAsyncTask base) {
			super(base);
			mBaseAsyncTask = base;
		}

		@Override
		public void run() {
			// Runs the task passed to the Thread constructor. The reference is cleared afterwards
			// so the thread object no longer holds the task.
			super.run();

			// 当走到这里的时候，先把引用减掉
			this.mBaseAsyncTask = null;
		}
	}

	public interface OnAsyncTaskExecuteListener {
	}
}
