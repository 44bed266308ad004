/*
 * Wraps a chunked upload's callback so that errors trigger re-uploads. Success and progress pass
 * straight to the wrapped callback. onError starts a new FileChunkUpload with the same URL, file,
 * parameters and ChunkPosition, passing itself as the callback. It stops once the retry count is
 * used up or the file no longer exists, and then reports the last error.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.FileChunkUpload;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.File;
import java.util.Map;

/**
 * 分块上传的回调：失败时换新的 wx_web_token 从记录的位置续传，最多重试 MAX_RETRY 次
 */
public class UploadChunkFileCallbackWithRetry implements IWxCallback {
	private static final String TAG = "UploadChunkFileCallbackWithRetry";
	private static final int MAX_RETRY = 2;

	private EgoAccount mAccount;
	private String mUrl;
	private File mFile;
	private Map<String, String> mParams;
	private ChunkPosition mPosition;
	private IWxCallback mCallback;
	/**
	 * The same instance is handed to every new attempt, so this count covers the whole upload:
	 * with MAX_RETRY 2, the third error reaches the caller.
	 */
	private int mRetry;

	public UploadChunkFileCallbackWithRetry(EgoAccount account, String url, File file, Map<String, String> params,
			ChunkPosition position, IWxCallback callback) {
		mAccount = account;
		mUrl = url;
		mFile = file;
		mParams = params;
		mPosition = position;
		mCallback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		if (mCallback != null) {
			mCallback.onSuccess(result);
		}
	}

	@Override
	public void onError(int code, String info) {
		if (mRetry < MAX_RETRY && mFile.exists()) {
			mRetry++;
			WxLog.w(TAG, "retry " + mRetry + " code=" + code + " " + info);
			if (mParams != null) {
				// The token is read again, so a retry uses the current one; the shared parameter
				// map is changed in place.
				mParams.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(mAccount));
			}
			new FileChunkUpload(mUrl, mFile, mParams, mPosition, this).upload();
			return;
		}
		if (mCallback != null) {
			mCallback.onError(code, info);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (mCallback != null) {
			mCallback.onProgress(progress);
		}
	}
}
