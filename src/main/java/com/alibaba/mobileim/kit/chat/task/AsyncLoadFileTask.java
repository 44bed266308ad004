/*
 * Downloads one file URL in the background and writes it under the root folder with the URL's MD5
 * name. Back on the main thread it marks the message's download state and refreshes the adapter. A
 * static set of URLs stops the same URL being fetched twice at once: callers reserve a URL with
 * isPathInLoading before executing, and onPostExecute releases it whatever the outcome.
 */
package com.alibaba.mobileim.kit.chat.task;

import android.os.AsyncTask;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载语音等文件消息到IMConstants.rootPath下(文件名为url的md5)，完成后更新消息的下载状态并刷新列表
 */
public class AsyncLoadFileTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * URLs now being downloaded by any instance, guarded by the class lock that the static
	 * synchronized isPathInLoading also takes.
	 */
	private static final Set<String> inLoadPaths = new HashSet<String>();

	private final WeakReference<IWwAsyncBaseAdapter> mWeakRefAdapter;
	private final Message mMessage;
	private String mUrl;

	public AsyncLoadFileTask(IWwAsyncBaseAdapter adapter, Message message) {
		mWeakRefAdapter = new WeakReference<IWwAsyncBaseAdapter>(adapter);
		mMessage = message;
	}

	/**
	 * 如果返回false, 表示可以加载，true表示正在加载中
	 */
	public static synchronized boolean isPathInLoading(String path) {
		// Set.add returns false for an entry already present, so the first call reserves the path
		// and returns false, and later calls return true until the task finishes.
		return !inLoadPaths.add(path);
	}

	@Override
	protected Boolean doInBackground(String... path) {
		if (path == null || path.length != 1) {
			return false;
		}
		mUrl = path[0];
		byte[] data = TaskHttp.download(mUrl);
		if (data == null || !WXFileTools.isSdCardAvailable()) {
			return false;
		}
		File dir = new File(IMConstants.rootPath);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, WXUtil.getMD5FileName(mUrl)));
			out.write(data);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		synchronized (AsyncLoadFileTask.class) {
			inLoadPaths.remove(mUrl);
		}
		if (mMessage != null) {
			mMessage.setHasDownload(Boolean.TRUE.equals(success) ? YWMessageType.DownloadState.success
					: YWMessageType.DownloadState.fail);
		}
		IWwAsyncBaseAdapter adapter = mWeakRefAdapter.get();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
