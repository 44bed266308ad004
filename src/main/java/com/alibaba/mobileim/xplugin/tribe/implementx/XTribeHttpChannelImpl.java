/*
 * Sends tribe media uploads and tribe message sync requests to the server and reports results
 * asynchronously through the caller's IWxCallback. The GIF, image and forward methods build a URL
 * from HttpChannel.getTribeMediaDomain() plus a path and fill a parameter map with the encoded
 * user id, tribe id and wx_web_token. They pass it to HttpChannel's async POST or GET with a
 * web-token callback that feeds an UploadTribeImageJsonInterpret wrapping the caller's callback.
 * The sync methods check the account, then build a Sync*Callback holding the query values and call
 * its request(). The chunk upload methods queue an IMUploadReuqest on the global AnyNetwork
 * instance instead.
 */
package com.alibaba.mobileim.xplugin.tribe.implementx;

import android.text.TextUtils;

import com.alibaba.anynetwork.AnyNetworkManager;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.message.SyncTribeAtContextMsgCallback;
import com.alibaba.mobileim.channel.cloud.message.SyncTribeAtMessageCallback;
import com.alibaba.mobileim.channel.cloud.message.SyncTribeAtMsgRURListCallback;
import com.alibaba.mobileim.channel.cloud.message.SyncTribeAtMsgUnReadCountCallback;
import com.alibaba.mobileim.channel.cloud.message.SyncTribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.UploadTribeImageJsonInterpret;
import com.alibaba.mobileim.channel.http.HttpGetWebTokenCallback;
import com.alibaba.mobileim.channel.http.HttpPostWebTokenCallback;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.im.IMUploadReuqest;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeHttpChannel;
import com.alibaba.wxlib.util.Base64Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Holds no instance state, so one instance can serve any number of calls.
 */
public class XTribeHttpChannelImpl implements IXTribeHttpChannel {

	/**
	 * Combined with the ".api" suffix to log which entry point ran, after its request has been
	 * dispatched.
	 */
	private final static String TAG = "XTribeHttpChannelImpl";

	/**
	 * No binary part is attached here: the content string goes only in the dollUrl parameter, and
	 * the content file list passed to the POST stays empty.
	 */
	@Override
	public void uploadTribeGif(EgoAccount egoAccount, IImageMsg imageMsg,
			long tribeId, IWxCallback callback) {
		// A null account fails fast with an exception in debug builds. In release builds it
		// reports error code 6 to the callback, if one was given, and returns before any URL or
		// parameter is built.
		if (egoAccount == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException(
						"egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		
		// 组装上传文件url
	    StringBuilder builder = new StringBuilder(64);
	    // No slash is inserted, so with domain D the URL is D + "uploadDoll".
	    builder.append(HttpChannel.getTribeMediaDomain()).append("uploadDoll");
	    String uploadFileUrl = builder.toString();

	    // 组装参数
	    String fileHash = WXUtil.getMD5FileName(imageMsg.getContent());
	    
	    Map<String, String> httpRequestParams = new HashMap<String, String>();
	    // The ego id is sent encoded by Base64Util rather than as the raw id.
	    httpRequestParams.put("uid", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
	    httpRequestParams.put("tid", String.valueOf(tribeId));
	    // The token is read once, when the request is built, and the same map is given to both the
	    // POST and its web-token callback.
	    httpRequestParams.put("wx_web_token", HttpTokenManager.getInstance()
	        .getWxWebToken(egoAccount));
	    httpRequestParams.put("dollUrl", imageMsg.getContent());
	    // Example: a hash of "ab12" with mime type "gif" gives the filename "ab12.gif"; the mime
	    // type is appended exactly as returned.
	    httpRequestParams.put("filename", fileHash
	        + "." + imageMsg.getMimeType());

	    HashMap<String, String> contentFileList = new HashMap<String, String>();
	    UploadTribeImageJsonInterpret uploadTribeImageJsonInterpret = new UploadTribeImageJsonInterpret(
	    	callback);
	    uploadTribeImageJsonInterpret.setFileHash(fileHash);
	    HttpPostWebTokenCallback httpWebTokenCallback = new HttpPostWebTokenCallback(
	        egoAccount, uploadFileUrl, httpRequestParams, contentFileList,
	        uploadTribeImageJsonInterpret);
	    // Calling toString on a String returns the same string, so this passes the same URL that
	    // the callback holds.
	    HttpChannel.getInstance().asyncPostRequest(uploadFileUrl.toString(),
	        httpRequestParams, contentFileList, httpWebTokenCallback);
	    WxLog.i(TAG + ".api", "uploadTribeGif");
	}

	/**
	 * Same flow as uploadTribeGif but posts to the "upload" path with the content attached as a
	 * file.
	 */
	@Override
	public void uploadTribeImage(EgoAccount egoAccount, IImageMsg imageMsg,
			long tribeId, IWxCallback callback) {
		if (egoAccount == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException(
						"egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		
		// 组装上传文件url
		StringBuilder builder = new StringBuilder(64);
		builder.append(HttpChannel.getTribeMediaDomain()).append("upload");
		String uploadFileUrl = builder.toString();
		
		// 组装参数
		String fileHash = WXUtil.getFileMd5Hash(imageMsg.getContent());
		Map<String, String> httpRequestParams = new HashMap<String, String>();
		httpRequestParams.put("uid", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		httpRequestParams.put("tid", String.valueOf(tribeId));
		httpRequestParams.put("wx_web_token", HttpTokenManager.getInstance()
				.getWxWebToken(egoAccount));
		httpRequestParams.put("filename", fileHash
				+ "." + imageMsg.getMimeType());
		
		// 组装content参数，这里content为二进制文件
		Map<String, String> contentFileList = new HashMap<String, String>();
		// The content string is placed in the file map under "file_data" rather than in the plain
		// parameters, so HttpChannel sends it as the file part.
		contentFileList.put("file_data", imageMsg.getContent());
		UploadTribeImageJsonInterpret uploadTribeImageJsonInterpret = new UploadTribeImageJsonInterpret(
				callback);
		uploadTribeImageJsonInterpret.setFileHash(fileHash);
		HttpPostWebTokenCallback httpWebTokenCallback = new HttpPostWebTokenCallback(
				egoAccount, uploadFileUrl, httpRequestParams, contentFileList,
				uploadTribeImageJsonInterpret);
		HttpChannel.getInstance().asyncPostRequest(uploadFileUrl,
				httpRequestParams, contentFileList, httpWebTokenCallback);
		WxLog.i(TAG + ".api", "uploadTribeImage");
	}

	/**
	 * Asks the media server to forward an already uploaded image by its URL, using a GET instead
	 * of a POST and with no account check.
	 */
	@Override
	public void forwardTribeImage(EgoAccount account, IImageMsg imageMsg,
			IWxCallback callback) {
	    StringBuilder builder = new StringBuilder(64);
	    // The URL already ends with "?" so that HttpChannel can append the query parameters.
	    builder.append(HttpChannel.getTribeMediaDomain()).append("forward?");
	    String uploadFileUrl = builder.toString();
	    
	    // LinkedHashMap keeps the parameters in the order uid, wx_web_token, picUrl.
	    Map<String, String> httpRequestParams = new LinkedHashMap<String, String>();
	    httpRequestParams.put("uid", Base64Util.fetchEcodeLongUserId(account.getEgoId()));
	    httpRequestParams.put("wx_web_token", HttpTokenManager.getInstance()
	        .getWxWebToken(account));
	    httpRequestParams.put("picUrl", imageMsg.getContent());

	    // Unlike the upload methods, no file hash is set on the interpreter.
	    UploadTribeImageJsonInterpret uploadFriendHeadJsonInterpret = new UploadTribeImageJsonInterpret(
	        callback);
	    HttpGetWebTokenCallback httpWebTokenCallback = new HttpGetWebTokenCallback(
	        account, uploadFileUrl, httpRequestParams, uploadFriendHeadJsonInterpret);
	    HttpChannel.getInstance().asyncGetRequest(uploadFileUrl.toString(),
	        httpRequestParams, httpWebTokenCallback);
	}

	/**
	 * Two guards run in order: a null account is rejected first, so the getID() call below never
	 * runs on null.
	 */
	@Override
	public void syncTribeMessages(EgoAccount egoAccount, long timesTamp,
			long lastMessageid, long limitMessageId, int limitNum,
			String type, boolean isFirst, IWxCallback callback) {
		
		if (egoAccount == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException(
						"egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}

		// TextUtils.isEmpty treats a null ID and "" alike; both produce error code 6 or an
		// exception in debug builds.
		if (TextUtils.isEmpty(egoAccount.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (callback != null) {
					callback.onError(6,
							 "egoAccount.getID() is empty");
				}
				return;
			}
		}
		// The callback object both carries the query and sends it; nothing is sent until request()
		// is called, and the results reach the caller's callback.
		SyncTribeMessageCallback syncGroupSessionCallback = new SyncTribeMessageCallback(
				egoAccount, HttpChannel.getsAppId(), callback, timesTamp,
				lastMessageid, limitMessageId, limitNum, type, isFirst);
		syncGroupSessionCallback.request();
		WxLog.i(TAG + ".api", "syncTribeMessages");
	}

	@Override
	public void syncTribeAtMessage(EgoAccount egoAccount, long timesTamp,
			long lastMessageid, long limitMessageId, int limitNum,
			String type, boolean isFirst, IWxCallback callback) {
		if (egoAccount == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}

		if (TextUtils.isEmpty(egoAccount.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
				return;
			}
		}

		// The argument order differs from SyncTribeMessageCallback: timesTamp is passed last here,
		// not right after the callback.
		SyncTribeAtMessageCallback syncGroupAtMessageCallback = new SyncTribeAtMessageCallback(
				egoAccount, HttpChannel.getsAppId(), callback, lastMessageid,
				limitMessageId, limitNum, type, isFirst, timesTamp);
		syncGroupAtMessageCallback.request();
		WxLog.i(TAG + ".api", "syncTribeAtMessages");
	}

	@Override
	public void syncTribeContextMessage(EgoAccount egoAccount, long queryTimestamp,
			long limitMessageId, String strSessionContent, long timesTamp,
			int beforeNum, int afterNum, boolean isMsgIdExcluded,
			IWxCallback callback) {
		if (egoAccount == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}

		if (TextUtils.isEmpty(egoAccount.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
				return;
			}
		}

		// queryTimestamp goes last and timesTamp sits after strSessionContent; swapping these two
		// longs would still compile.
		SyncTribeAtContextMsgCallback syncTribeAtContextMsgCallback = new SyncTribeAtContextMsgCallback(
				egoAccount, HttpChannel.getsAppId(), callback, limitMessageId,
				strSessionContent, timesTamp, beforeNum, afterNum,
				isMsgIdExcluded, queryTimestamp);
		syncTribeAtContextMsgCallback.request();
		WxLog.i(TAG + ".api", "syncTribeAtContextMessage");
	}

	/**
	 * The tribe id and the nested list of at-message data are forwarded unchanged; the same
	 * account guards as the other sync methods apply.
	 */
	@Override
	public void syncTribeAtMsgUnReadCount(EgoAccount egoAccount,
			IWxCallback callback, long tribeId, List<List<Object>> tribeAtDatas) {
		if (egoAccount == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}

		if (TextUtils.isEmpty(egoAccount.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
				return;
			}
		}
		
		// The app id comes from HttpChannel's static getter at call time, as in every sync method
		// here.
		SyncTribeAtMsgUnReadCountCallback syncTribeAtMsgUnReadCountCallback = new SyncTribeAtMsgUnReadCountCallback(
				egoAccount, HttpChannel.getsAppId(), callback, tribeId,
				tribeAtDatas);
		syncTribeAtMsgUnReadCountCallback.request();
		WxLog.i(TAG + ".api", "syncTribeAtMsgUnReadCount");
	}

	/**
	 * atTypes and cursorInfo are passed through as given, so a null cursor reaches the callback
	 * object unchanged.
	 */
	@Override
	public void syncTribeAtMsgReadUnReadList(EgoAccount egoAccount,
			IWxCallback callback, long tribeId, String atTypes,
			String cursorInfo) {
		if (egoAccount == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}

		if (TextUtils.isEmpty(egoAccount.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
				return;
			}
		}

		// request() dispatches the call; the read and unread lists come back through the callback.
		SyncTribeAtMsgRURListCallback syncTribeAtMsgRURListCallback = new SyncTribeAtMsgRURListCallback(
				egoAccount, HttpChannel.getsAppId(), callback, tribeId,
				atTypes, cursorInfo);
		syncTribeAtMsgRURListCallback.request();
		WxLog.i(TAG + ".api", "syncTribeAtMsgReadUnReadList");
	}

	/**
	 * Returns true as soon as the request is queued, so the return value says nothing about
	 * whether the upload succeeds; chunkPosition is not passed on.
	 */
	@Override
	public boolean uploadChunkTribeImage(EgoAccount egoAccount,
			IImageMsg imageMsg, long sessionId, ChunkPosition chunkPosition,
			IWxCallback callback) {
		IMUploadReuqest uploadRequest = new IMUploadReuqest(egoAccount,
				sessionId, imageMsg, callback);
		// The upload goes through the global AnyNetwork instance, not HttpChannel, and skips the
		// account and token checks used above.
		AnyNetworkManager.getGlobalAnyNetwork().asyncRequest(uploadRequest);
		return true;
	}

	@Override
	public boolean uploadChunkTribeAudio(EgoAccount egoAccount,
			IAudioMsg audioMsg, long sessionId, ChunkPosition chunkPosition,
			IWxCallback callback) {
		// The session id is turned into a string by concatenation (42 becomes "42"), so this uses
		// a different IMUploadReuqest constructor from the image variant, which passes the long.
		IMUploadReuqest uploadRequest = new IMUploadReuqest(egoAccount, sessionId + "", audioMsg, callback);
		AnyNetworkManager.getGlobalAnyNetwork().asyncRequest(uploadRequest);
		return true;
	}

}
