/*
 * Builds a chunked upload request for the local file whose path is the IM message's content, in
 * one-to-one mode (biztype WX_S) or group mode (biztype WX_M plus tid). Each constructor sets the
 * server URL, extra data and file path, then fills the mode's parameter map, then installs one
 * UploadCallback as both the completion and the progress listener. getFileKey returns the key
 * stored under the "filekey" property, or else builds an IMFileKey from the file MD5, server URL,
 * biztype and account ID. After a successful upload the callback uses that key to read per-segment
 * timing for statistics, then turns the server's JSON into a MessageItem for the caller's
 * IWxCallback. Failures reach the caller as onError, with code 11 or the network response code.
 */
package com.alibaba.mobileim.channel.upload.im;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.upload.FileUploadPointer;
import com.alibaba.mobileim.channel.upload.args.ChunkUploadArgFactory;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.util.Base64Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.alibaba.anynetwork.ANResponse;
import com.alibaba.anynetwork.callback.IANAsyncCallback;
import com.alibaba.anynetwork.callback.IANAsyncProgressCallback;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.util.MD5;

public class IMUploadReuqest extends UploadRequest {

	/**
	 * Static and shared by every request; stays empty until IMUploadExceptionHandler sets a
	 * fallback address after a timeout, a connection reset or a DNS failure.
	 */
	public static String degreeUploadUrl = "";// 降级的URL
	public static final String TAG = "IMUpload";
	private EgoAccount wxCTX;
	private IMsg msg;
	private boolean isMutilChatting;
	/**
	 * Only the group constructor assigns tid; for one-to-one requests it stays 0.
	 */
	private long tid;
	/**
	 * Encoded form of the account's ego ID, set by initSigleParams or initTribeParams; null until
	 * one of them runs.
	 */
	private String uid;
	
	/**
	 * 单聊传输时使用的uid
	 */
	public IMUploadReuqest(EgoAccount wxCTX, String targetId, IMsg msg,
			IWxCallback callback) {
		// msg and isMutilChatting must be assigned before initSigleParams and initCallback,
		// because both read these fields.
		this.wxCTX = wxCTX;
		this.msg = msg;
		this.isMutilChatting = false;
		setUploadServerUrl(HttpChannel.getFileChunkUploadDomain());
		setUploadExtra(wxCTX);
		// The message content is treated as a local file path; it becomes the file to upload.
		String filePath=msg.getContent();
		setFilePath(filePath);
		initSigleParams(targetId);
		initCallback(callback);
		//统计文件上传次数
		FileUploadPointer.getInstance().pointUploadCount();
		WxLog.d(TAG, "IMUploadReuqest 单聊"+" filePath="+filePath+",msg="+msg);
	}

	/**
	 * 群聊传输时使用的uid
	 */
	public IMUploadReuqest(EgoAccount wxCTX,long tid, IMsg msg,
			IWxCallback callback) {
		this.wxCTX = wxCTX;
		this.msg = msg;
		// Set before initCallback so that the UploadCallback parses the group-only response
		// fields.
		this.isMutilChatting = true;
		this.tid = tid;
		setUploadServerUrl(HttpChannel.getFileChunkUploadDomain());
		setUploadExtra(wxCTX);
		String filePath=msg.getContent();
		setFilePath(filePath);
		initTribeParams(tid, msg);
		initCallback(callback);
		// 统计文件上传次数
		FileUploadPointer.getInstance().pointUploadCount();
		WxLog.d(TAG, "IMUploadReuqest 群聊"+" filePath="+filePath+",msg="+msg);
	}
	
	public IMsg getMsg(){
		return msg;
	}
	
	public long getTid(){
		return tid;
	}
	
	public String getUid(){
		return uid;
	}

	private void initTribeParams(long tid, IMsg msg) {
		// The file's MD5 names the uploaded file in args as "<md5>.<mimeType>".
		String fileMd5HashStr = WXUtil.getFileMd5Hash(msg.getContent());
		Map<String, String> params = new HashMap<String, String>();
		uid = Base64Util.fetchEcodeLongUserId(wxCTX.getEgoId());
		// 必须参数
		params.put("uid", uid);
		params.put("biztype", "WX_M");
		JSONObject jsonObj = new JSONObject();
		// args holds uid, a filename for image and audio messages only, and tid as a string, for
		// example tid 12345 gives "tid":"12345".
		try {
			jsonObj.put("uid", uid);
			if (msg instanceof IImageMsg) {
				IImageMsg imsg = (IImageMsg) msg;
				jsonObj.put("filename", fileMd5HashStr + "."
						+ imsg.getMimeType());
				// "extends" carries the MIME type for image and audio messages only; other message
				// types leave it out.
				params.put("extends", imsg.getMimeType());
			}else if(msg instanceof IAudioMsg){
				IAudioMsg imsg = (IAudioMsg) msg;
				jsonObj.put("filename", fileMd5HashStr + "."
						+ imsg.getMimeType());
				params.put("extends", imsg.getMimeType());
			}
			jsonObj.put("tid", String.valueOf(tid));
		} catch (JSONException e) {
		}
		// The JSON is serialized even if a put threw above, so args can lack filename or tid.
		params.put("args", jsonObj.toString());
		//原图时额外处理
		if (msg instanceof IImageMsg) {
			// Runs after the required parameters are in the map, so the original-image step sees
			// the complete map.
			OriginalImageRelatedBasicProcesser.uploadFileAddParamIfIsOriginalImage((IImageMsg)msg, params);
		}
		setUploadParams(params);
	}

	/**
	 * Chooses the args creator by message subtype and encodes the target ID the same way as uid;
	 * isMutilChatting is false here.
	 */
	private void initSigleParams(String targetIds) {
		Map<String, String> params = new HashMap<String, String>();
		uid = Base64Util.fetchEcodeLongUserId(wxCTX.getEgoId());
		// 必须参数
		params.put("uid", uid);
		params.put("biztype", "WX_S");
		params.put(
				"args",
				ChunkUploadArgFactory
						.fetchArgCreator(msg.getSubType())
						.createArgs(wxCTX,
								Base64Util.fetchEcodeLongUserId(targetIds),
								msg, isMutilChatting).toString());
		if (msg instanceof IImageMsg) {
			// Same rule as in group mode: MIME type in "extends" for image and audio only.
			params.put("extends", ((IImageMsg) msg).getMimeType());
		}else if (msg instanceof IAudioMsg) {
			params.put("extends", ((IAudioMsg) msg).getMimeType());
		}
		//原图时额外处理
		if (msg instanceof IImageMsg) {
			OriginalImageRelatedBasicProcesser.uploadFileAddParamIfIsOriginalImage((IImageMsg)msg, params);
		}
		setUploadParams(params);
	}

	private void initCallback(IWxCallback callback) {
		// One object serves as both listeners, so completion and progress reach the same
		// IWxCallback.
		UploadCallback uploadCallback = new UploadCallback(callback,
				isMutilChatting, msg, this);
		setUploadCallback(uploadCallback);
		setUploadProgressCallback(uploadCallback);
	}

	/**
	 * hashCode defers to FileKey, while equals ignores filePath and compares fileMD5, serverUrl,
	 * biztype and userId with TextUtils.equals, where two nulls count as equal.
	 */
	public static final class IMFileKey extends FileKey {
		/**
		 * bizType
		 */
		public String biztype = "WX_S";
		/**
		 * These defaults apply only until the constructor overwrites both fields.
		 */
		public String userId = "userid";

		public IMFileKey(String serverUrl, String filePath, String fileMD5,
				String biztype, String userId) {
			super(serverUrl, filePath, fileMD5);
			this.biztype = biztype;
			this.userId = userId;
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (!(o instanceof IMFileKey)) {
				return false;
			}
			if (this == o) {
				return true;
			}
			IMFileKey key = (IMFileKey) o;
			if (TextUtils.equals(fileMD5, key.fileMD5)
					&& TextUtils.equals(serverUrl, key.serverUrl)
					&& TextUtils.equals(biztype, key.biztype)
					&& TextUtils.equals(userId, key.userId)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * 制作FileKey
	 */
	@Override
	public FileKey getFileKey() {
		// Builds the key only when none is stored under "filekey"; a missing file, an empty server
		// URL or an empty MD5 throws the UploadException for code 65441.
		FileKey key = (FileKey) getProperty("filekey");
		if (key == null) {
			File file = new File(getFilePath());
			String serverUrl = getUploadServerUrl();
			if (!file.exists() || TextUtils.isEmpty(serverUrl)) {
				throw UploadException
						.generateAndHandleExceptionByCode(65441);
			}
			String fileMD5 = MD5.fastMD5(file);
			if (TextUtils.isEmpty(fileMD5)) {
				throw UploadException
						.generateAndHandleExceptionByCode(65441);
			}
			IMFileKey imFileKey = new IMFileKey(serverUrl, file.getAbsolutePath(), fileMD5,
					isMutilChatting ? "WX_M" : "WX_S", wxCTX.getID());
			setFileKey(imFileKey);
			key = imFileKey;
		}
		return key;
	}

	private static class UploadCallback implements IANAsyncCallback, IANAsyncProgressCallback {
		private IWxCallback mCallback;
		private boolean isMutilChatting;
		private IMsg msg;
		private IMUploadReuqest uploadReuqest;

		public UploadCallback(IWxCallback callback, boolean isMutilChatting,
				IMsg msg, IMUploadReuqest uploadReuqest) {
			mCallback = callback;
			this.isMutilChatting = isMutilChatting;
			this.msg = msg;
			this.uploadReuqest = uploadReuqest;
		}

		@Override
		public void onSuccess(ANResponse result) {
			// With no caller callback, a null result or an empty body, the outcome is code 11;
			// when mCallback is null, onError returns without notifying anyone.
			if (mCallback == null) {
				onError(11, "");
				return;
			}
			if (result == null) {
				onError(11, "");
				return;
			}
			String data = result.getNetworkResponseStringBody();
			if (TextUtils.isEmpty(data)) {
				onError(11, "");
				return;
			}
			//统计上传耗时
			pointUploadTotaltime();
			//文件上传成功
			FileUploadPointer.getInstance().pointUploadSuccess();
			try {
				JSONObject jsonObject = new JSONObject(data);
				MessageItem item = new MessageItem();
				// Subtypes 1 and 4 need "content" and take "thumbnail", and group mode also copies
				// the FTS address, session, hash and length. Subtype 2 needs only "content". Any
				// other subtype passes an empty MessageItem to onSuccess.
				if (msg.getSubType() == 1
						|| msg.getSubType() == 4) {
					if (TextUtils.isEmpty(jsonObject.optString("content"))) {
						onError(11, "");
						return;
					}
					item.setContent(jsonObject.optString("content"));
					item.setPreviewUrl(jsonObject.optString("thumbnail"));
					if (isMutilChatting) {
						item.setFtsip(jsonObject.optString("ftsip"));
						item.setFtsport(jsonObject.optInt("ftsport"));
						item.setSsession(jsonObject.optString("ssession"));
						item.setFileHash(jsonObject.optString("filehash"));
						item.setFileSize(jsonObject.optInt("filelen"));
					}
				}else if (msg.getSubType() == 2) {
					if (TextUtils.isEmpty(jsonObject.optString("content"))) {
						onError(11, "");
						return;
					}
					item.setContent(jsonObject.optString("content"));
				}
				mCallback.onSuccess(item);
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON reaches the caller as code 11.
				onError(11, "");
			}
		}
		
		private void pointUploadTotaltime(){
			// 记录每一片段上传耗时
			if (uploadReuqest == null) {
				return;
			}
			// getFileKey can throw when no key is stored and the file has since disappeared.
			FileKey fileKey = uploadReuqest.getFileKey();
			if (fileKey == null) {
				return;
			}
			FileHistory uploadTaskImpl = SegmentWatcher.getInstance()
					.provide(fileKey);
			if (uploadTaskImpl == null) {
				return;
			}
			List<FileSegment> resultList = uploadTaskImpl.history;
			if (resultList == null) {
				return;
			}
			// Each segment is reported with a last-segment flag taken from its list position, for
			// example three segments give "0", "0", "1". Null entries are skipped but still count
			// toward that position.
			for (int i = 0; i < resultList.size(); i++) {
				FileSegment result = resultList.get(i);
				if (result == null) {
					continue;
				}
				FileUploadPointer.getInstance().pointUploadSegmentTime(
						result.costTime, result.size,
						i == resultList.size() - 1 ? "1" : "0",
						String.valueOf(NetworkStatusProvider.getNetworkStatus()));
			}
			FileUploadPointer.getInstance().pointUploadTotaltime(
					(long) uploadTaskImpl.costTime, uploadTaskImpl.fileSize);
			
		}

		@Override
		public void onError(ANResponse result) {
			if (mCallback == null) {
				return;
			}
			if (result == null) {
				onError(11, "");
				return;
			}
			// A non-null response passes its own network code and body to the caller; only a null
			// response becomes code 11.
			onError(result.getNetworkResponseCode(), result.getNetworkResponseStringBody());
		}

		private void onError(int errorCode, String data) {
			if (mCallback == null) {
				return;
			}
			mCallback.onError(errorCode, data);
		}

		@Override
		public void onProgress(long uploadSuccessData, long totalData) {
			// mCallback is read once into a local, and the local is used for both the check and
			// the call.
			IWxCallback callback = mCallback;
			if (callback == null) {
				return;
			}
			// For example, 512 of 2048 bytes gives 25. When totalData is 0 the float division
			// gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
			int process = (int) (uploadSuccessData * 100f / totalData);
			callback.onProgress(process);
		}
	}
}
