/*
 * Downloads the content of one message off the main thread and caches it under the root folder
 * with the MD5 name of its URL. It then marks file message bodies as downloaded or failed and
 * refreshes the adapter. Image bodies with an original-image URL use that URL in place of the
 * plain content. Callers reserve a message with isMessageInLoading before executing, and
 * onPostExecute releases it.
 */
package com.alibaba.mobileim.kit.chat.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载消息的文件内容(gif等图片消息取原图地址)到IMConstants.rootPath下(文件名为url的md5)，
 * 完成后更新消息体的下载状态并刷新列表
 */
public class AsyncLoadMessageTask extends AsyncTask<YWMessage, Void, Boolean> {

	/**
	 * Messages with a download in flight, keyed on the message objects and guarded by the class
	 * lock.
	 */
	private static final Set<YWMessage> inLoadMessages = new HashSet<YWMessage>();

	private final WeakReference<IWwAsyncBaseAdapter> mWeakRefAdapter;
	private YWMessage mMessage;

	public AsyncLoadMessageTask(IWwAsyncBaseAdapter adapter) {
		mWeakRefAdapter = new WeakReference<IWwAsyncBaseAdapter>(adapter);
	}

	/**
	 * 如果返回false, 表示可以加载，true表示正在加载中
	 */
	public static synchronized boolean isMessageInLoading(YWMessage message) {
		return !inLoadMessages.add(message);
	}

	@Override
	protected Boolean doInBackground(YWMessage... messages) {
		if (messages == null || messages.length != 1 || messages[0] == null) {
			return false;
		}
		mMessage = messages[0];
		YWMessageBody body = mMessage.getMessageBody();
		String url = body.getContent();
		if (body instanceof YWImageMessageBody && !TextUtils.isEmpty(((YWImageMessageBody) body).getOriContent())) {
			url = ((YWImageMessageBody) body).getOriContent();
		}
		// Only network URLs are fetched, since startsWith("http") accepts both http and https; any
		// other URL, or no storage, fails.
		if (TextUtils.isEmpty(url) || !url.startsWith("http") || !WXFileTools.isSdCardAvailable()) {
			return false;
		}
		File file = new File(IMConstants.rootPath, WXUtil.getMD5FileName(url));
		// A file already present for this URL counts as downloaded, so repeated requests skip the
		// network.
		if (file.exists()) {
			return true;
		}
		byte[] data = TaskHttp.download(url);
		if (data == null) {
			return false;
		}
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (Exception e) {
			// A partly written file is removed so that the exists check above cannot later mistake
			// it for a complete download.
			file.delete();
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
		// Bad input leaves mMessage unset, so nothing is released, marked or refreshed.
		if (mMessage == null) {
			return;
		}
		synchronized (AsyncLoadMessageTask.class) {
			inLoadMessages.remove(mMessage);
		}
		if (mMessage.getMessageBody() instanceof YWFileMessageBody) {
			((YWFileMessageBody) mMessage.getMessageBody()).setHasDownload(Boolean.TRUE.equals(success)
					? YWMessageType.DownloadState.success : YWMessageType.DownloadState.fail);
		}
		IWwAsyncBaseAdapter adapter = mWeakRefAdapter.get();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
