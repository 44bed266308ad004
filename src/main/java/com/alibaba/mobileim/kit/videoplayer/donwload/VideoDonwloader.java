/*
 * Queues video download requests and runs them as AsyncTasks, counting at most three active at
 * once. Each download is saved under StorageConstant.getFilePath(), named by the MD5 of its URL.
 * donwload puts a request at the head of the queue and flushRequests starts tasks while the count
 * is below the limit. Each task downloads on a worker thread through VideoRequest.execute and
 * relays progress to the ILoadVideo on the UI thread. onPostExecute then reports the result, frees
 * a slot and starts the next queued request.
 */
package com.alibaba.mobileim.kit.videoplayer.donwload;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class VideoDonwloader {
	private String TAG = "VideoLoader";

	/**
	 * Cap on active tasks. With three active, a fourth request waits in mRequests until a task
	 * finishes or is cancelled.
	 */
	private final int mMaxTaskCount = 3;

	private List<AsyncTask<VideoRequest, VideoRequest, VideoRequest>> mVideoTaskList = new ArrayList<AsyncTask<VideoRequest, VideoRequest, VideoRequest>>();

	/**
	 * Pending requests, taken from index 0, so the newest request starts before older ones.
	 */
	private final ArrayList<VideoRequest> mRequests = new ArrayList<VideoRequest>();

	/**
	 * Raised in onPreExecute, which AsyncTask runs inside execute before it returns. The loop in
	 * flushRequests therefore sees each launch before its next check.
	 */
	private int mActiveTaskCount = 0;

	private static VideoDonwloader sVideoLoader;

	private VideoDonwloader() {
	}

	public static final VideoDonwloader getInstance() {
		if (null == sVideoLoader) {
			sVideoLoader = new VideoDonwloader();
		}
		return sVideoLoader;
	}

	private void flushRequests() {
		AsyncTask task;
		while (mActiveTaskCount < mMaxTaskCount && !mRequests.isEmpty()) {
			try {
				task = new VideoTask()
						.executeOnThreadPool(mRequests.remove(0));
				mVideoTaskList.add(task);
			} catch (Exception ex) {
				// If the reflective launch throws, the task is started with plain execute instead,
				// taking the next request from the head of the queue.
				task = new VideoTask().execute(mRequests.remove(0));
				mVideoTaskList.add(task);
			}
		}
	}

	/**
	 * Returns false without queuing when the listener is null or the URL is empty.
	 */
	public boolean donwload(ILoadVideo ILoadVideo, String url) {
		if (ILoadVideo == null || TextUtils.isEmpty(url)) {
			return false;
		}

		VideoRequest vr = new VideoRequest(ILoadVideo, url);
		insertRequestAtFrontOfQueue(vr);
		return true;
	}

	private void insertRequestAtFrontOfQueue(VideoRequest request) {
		// Scans from the end and removes the last queued request with the same URL, then puts the
		// new one first. Example: queue [a, b, c] plus a new b gives [b, a, c], and the old b's
		// listener gets no callback.
		int count = mRequests.isEmpty() ? -1 : (mRequests.size() - 1);
		VideoRequest rq = null;
		for (int i = count; i >= 0; --i) {
			rq = mRequests.get(i);
			if (TextUtils.equals(rq.url, request.url)) {
				mRequests.remove(rq);
				break;
			}
		}
		mRequests.add(0, request);
		flushRequests();
	}

	/**
	 * Cancels each tracked task and clears the list. Requests still waiting in mRequests stay
	 * queued, and onCancelled then calls flushRequests.
	 */
	public void recycle() {
		if (!mVideoTaskList.isEmpty()) {
			for (AsyncTask<VideoRequest, VideoRequest, VideoRequest> task : mVideoTaskList) {
				if (!task.isCancelled()) {
					task.cancel(true);
				}
			}
		}
		mVideoTaskList.clear();
	}

	private class VideoTask extends
			AsyncTask<VideoRequest, VideoRequest, VideoRequest> {

		@SuppressWarnings({ "unchecked" })
		public final AsyncTask<VideoRequest, VideoRequest, VideoRequest> executeOnThreadPool(
				VideoRequest... params) {
			// Before Honeycomb, plain execute is used. From Honeycomb on, executeOnExecutor with
			// THREAD_POOL_EXECUTOR is called by reflection, and any reflection failure becomes a
			// RuntimeException, which flushRequests catches.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
				return this.execute(params);
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				return this.execute(params);
			} else {
				// executeOnExecutor is looked up reflectively so it runs on the shared thread pool
				try {
					Method executeMethod = AsyncTask.class.getMethod(
							"executeOnExecutor", Executor.class, Object[].class);
					Field poolExecutorField = AsyncTask.class
							.getField("THREAD_POOL_EXECUTOR");
					executeMethod.invoke(this, poolExecutorField.get(null), params);
					return this;
				} catch (NoSuchMethodException e) {
					throw new RuntimeException(
							"Unexpected NoSuchMethodException", e);
				} catch (NoSuchFieldException e) {
					throw new RuntimeException(
							"Unexpected NoSuchFieldException", e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(
							"Unexpected IllegalAccessException", e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(
							"Unexpected InvocationTargetException", e);
				}
			}
		}

		@Override
		protected VideoRequest doInBackground(final VideoRequest... params) {
			// Only a single request is handled. Any other argument count yields null, which
			// onPostExecute only logs.
			if (null == params || params.length != 1) {
				return null;
			}

			final VideoRequest request = params[0];
			// The callback writes results into the request: 200 on success, or the error code and
			// description on failure. It also records progress, which publishProgress passes to
			// the UI thread.
			IWxCallback call = new IWxCallback() {

				@Override
				public void onSuccess(Object... args) {
					request.code = 200;
				}

				@Override
				public void onProgress(int progress) {
					request.progress = progress;
					publishProgress(request);
				}

				@Override
				public void onError(int errCode, String description) {
					request.code = errCode;
					request.info = description;
				}
			};
			// The boolean result is not used; publishResult decides by videoPath instead.
			request.execute(call);

			return request;
		}

		@Override
		protected void onPreExecute() {
			mActiveTaskCount++;
		}

		@Override
		protected void onPostExecute(VideoRequest result) {
			if (null != result) {
				result.publishResult(result.code, result.info);
				mVideoTaskList.remove(this);
				mActiveTaskCount--;
				flushRequests();
			} else {
				if (SysUtil.isDebug()) {
					WxLog.d(TAG + "@sv", "onPostExecute: result == null");
				}
			}
		}

		@Override
		protected void onProgressUpdate(VideoRequest... values) {
			if (values != null && values.length == 1) {
				VideoRequest request = values[0];
				int progress = request.progress;
				request.notfiyProgress(progress, request.url);
			}
		}

		/**
		 * A cancelled task skips onPostExecute, so its slot is freed here and the queue is
		 * flushed. Its listener gets no result.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mActiveTaskCount--;
			flushRequests();
		}
	}

	private class VideoRequest {
		String url = null;

		ILoadVideo ILoadVideoImpl;

		int code;
		String info;

		int progress = 0;

		String videoPath = null;
		String md5Name;
		String cacheName;

		public VideoRequest(ILoadVideo ILoadVideo, String url) {
			super();
			this.ILoadVideoImpl = ILoadVideo;
			this.url = url;
		}

		boolean execute(IWxCallback call) {
			WXUtil.getFileName(url);
			// The URL's MD5 is the file name, so the same URL gets the same file name.
			md5Name = WXUtil.getMD5Value(url);
			WxLog.d(TAG + "@ShortVideo", "md5Name = " + md5Name);

			/**
			 * 关于请求网络时要携带的参数:
			 * 参数1:cookie，现在是null。
			 * 参数2：url
			 * 参数3：缓存文件夹路径结合缓存文件名
			 * 参数4：网络库,参数值为"ISV"
			 */
			boolean isDownLoadSucess = false;

			// Log视频地址
			logURL(url);

			// An invalid URL or an unavailable SD card leaves videoPath null, so publishResult
			// reports an error for it.
			if (!URLUtil.isValidUrl(url)) {
				return false;
			}

			// ----------------检查sdcard卡是否被正确挂载------------------
			if (WXFileTools.isSdCardAvailable()) {
				// ----------------检查缓存文件夹是否存在，如果不存在创建缓存文件夹----------------
				File fDir = new File(StorageConstant.getFilePath());
				if (!fDir.exists()) {
					fDir.mkdirs();
				}
				// 文件的真实地址
				String saveDir = new StringBuilder(StorageConstant.getFilePath()).append(File.separator).append(md5Name).toString();
				try {
					if (IMChannel.DEBUG) {
						WxLog.d(TAG + "@ShortVideo", "［未命中］本地缓存,网络获取，访问URL： " + url);
					}
					isDownLoadSucess = HttpChannel.getInstance().downloadBigFileForISV(null, url, saveDir, "ISV", call);
				} catch (OutOfMemoryError e) {
					// 可能会出现的问题：  java.lang.OutOfMemoryError
					System.gc();
					videoPath = null;
				}
				// 根据下载结果保存路径
				try {
					// An OutOfMemoryError during the download leaves isDownLoadSucess false, so
					// the request takes the failure branch.
					if (isDownLoadSucess) {
						WxLog.d(TAG + "@ShortVideo", "网络下载成功，URL:  " + url);
						videoPath = saveDir;
					} else {
						WxLog.d(TAG + "@ShortVideo", "网络下载失败，URL:  " + url);
						videoPath = null;
					}
					return isDownLoadSucess;
				} catch (OutOfMemoryError e) {
					System.gc();
					videoPath = null;
					return true;
				}
			}
			return true;

		}

		private void logURL(String url) {
			if (IMChannel.DEBUG) {
				WxLog.d(TAG + "@ShortVideo", "正在尝试载入［视频］，URL： " + url);
			}
		}

		public void notfiyProgress(int progress, String url) {
			if (null != ILoadVideoImpl) {
				ILoadVideoImpl.notfiyProgress(progress, url);
			}
		}

		/**
		 * Picks success or failure by videoPath, not by code, then clears the listener so each
		 * request reports at most once. A second call only logs, in debug builds.
		 */
		void publishResult(int code, String info) {
			if (null != ILoadVideoImpl) {
				if (null != videoPath) {
					// 成功回调
					ILoadVideoImpl.onLoadImage(videoPath, cacheName);
					videoPath = null;
					ILoadVideoImpl = null;
				} else {
					// 失败回调
					ILoadVideoImpl.notifyError(code, info, url);
					videoPath = null;
					ILoadVideoImpl = null;
				}
			} else {
				if (SysUtil.isDebug()) {
					WxLog.d(TAG + "@sv", "publishResult: ILoadVideoImpl == null");
				}
			}
		}
	}

}
