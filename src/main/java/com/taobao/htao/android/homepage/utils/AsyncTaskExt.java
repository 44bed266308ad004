/*
 * Wraps AsyncTask so each stage runs a subclass hook and exceptions are captured instead of
 * escaping. onPreExecute runs onUITaskStart and then onUIBefore, doInBackground runs onDoAsync on
 * a worker thread, and onPostExecute passes the result to onUIAfter. An exception stored in
 * mGenericException makes later stages skip their main hook and send it to
 * onHandleGenericException instead. onUITaskEnd ends each run that is not cancelled, and also runs
 * on cancellation.
 */
package com.taobao.htao.android.homepage.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

/**
 * 
 * description:统一处理异常，在异常中断后，可以在onHandleGenericException中进行善后；
 * 分别处理异步请求、异步请求失败和异步中断的善后工作
 * 
 * 
 * @param <T>
 */
public abstract class AsyncTaskExt<T> extends AsyncTask<Integer, Integer, T> {
	private static final String TAG = "AsyncTaskExt<T>";

	/**
	 * 在onPreExecute、doInBackground、onPostExecute只要有一个抛出了异常，
	 * onPostExecute都会禁止onUIAfter函数,并且执行onHandleGenericException(mGenericException)
	 */
	protected Exception mGenericException = null;

	/**
	 * 注意在这里你调用的UI函数最好只是小UI操作，不要跑重量级函数
	 * 
	 * @throws Exception
	 */
	protected abstract void onUIBefore() throws Exception;

	protected void onUITaskStart() {
	};

	/**
	 * 该过程是在子线程中执行
	 * 
	 * @return 将返回值传入onUIAfter函数中
	 * @throws Exception
	 */
	protected abstract T onDoAsync() throws Exception;

	/**
	 * 该过程只有在后台没有异常抛出才会执行，注意在这里你调用的UI函数最好只是小UI操作，不要跑重量级函数
	 * 如果有异常不会进入到这个函数就会禁止这个函数执行
	 * 
	 * @throws Exception
	 */
	protected abstract void onUIAfter(T res) throws Exception;

	/**
	 * 在这里你可以关闭进度条等操作，
	 * 
	 * @throws Exception
	 */
	protected void onUITaskEnd() throws Exception {
	};

	/**
	 * 当GenericException发生时，将会直接调用该函数，并且后面的onUIAfter函数也将禁止被执行
	 */
	protected void onHandleGenericException(Exception genericException) {

	}

	/////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (!this.isCancelled()) {

			// Runs outside the try, so an exception from onUITaskStart propagates instead of being
			// stored.
			this.onUITaskStart();
			try {

				this.onUIBefore();
			} catch (Exception ex) {
				this.mGenericException = ex;
			}
		}
	}

	/**
	 * 使用默认执行器启动任务
	 * 
	 * @return
	 */
	public AsyncTask<Integer, Integer, T> fire() {
		// The argument 0 only fills the Integer parameter list; doInBackground ignores its params.
		return this.execute(0);
	}

	/**
	 * 在线程池中并行启动任务(SDK>=11)
	 * 
	 * @return
	 */
	public AsyncTask<Integer, Integer, T> fireOnParallel() {

		AsyncTask<Integer, Integer, T> task = AsyncTaskExt.this;
		try {

			// executeOnExecutor exists from API 11, and older releases fall back to execute. Any
			// exception, such as executing a task twice, is swallowed and the task itself is
			// returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task = AsyncTaskExt.this.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, 0);
			} else {
				task = AsyncTaskExt.this.execute(0);
			}
		} catch (Exception ex) {

		}
		return task;
	}

	/**
	 * The context argument is ignored, and the task starts as fire() does.
	 */
	public AsyncTask<Integer, Integer, T> fire(Context context) {
		return this.fire();
	}

	public AsyncTask<Integer, Integer, T> fireOnParallel(Context context) {
		return this.fireOnParallel();
	}

	@Override
	protected T doInBackground(Integer... params) {

		T t = null;
		if (!this.isCancelled()) {

			try {
				// A failure stored by onUIBefore skips onDoAsync, so null reaches onPostExecute.
				if (this.mGenericException == null) {
					t = this.onDoAsync();
				}

			} catch (Exception ex) {
				this.mGenericException = ex;
			}
		}
		return t;
	}

	@Override
	protected void onPostExecute(T result) {
		if (!this.isCancelled()) {
			super.onPostExecute(result);
			if (this.mGenericException != null) {
				try {

					this.onHandleGenericException(this.mGenericException);
				} catch (Exception ex) {
				}
			} else {
				try {
					this.onUIAfter(result);
				} catch (Exception ex) {
					// A failure in onUIAfter goes to the same handler as earlier failures.
					// Exceptions thrown by the handler itself are dropped.
					this.mGenericException = ex;
					try {

						this.onHandleGenericException(this.mGenericException);
					} catch (Exception e) {
					}
				}
			}
			try {
				// Runs after either branch, so cleanup such as closing a progress bar happens on
				// success and on failure.
				this.onUITaskEnd();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected void onCancelled(T result) {
		try {
			// A cancelled task skips onPostExecute's hooks, so cleanup runs here instead.
			this.onUITaskEnd();
		} catch (Exception ex) {
		}
	}
}
