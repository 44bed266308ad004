/*
 * Handles short video messages on the channel: it sends an already uploaded video straight over
 * the socket, uploads a local file in chunks and then sends the resulting message, stores a tribe
 * push's video content, and warms the upload token. Both send paths convert the peer id with
 * hupanIdToTbId before SocketChannel.sendP2PMessage.
 */
package com.alibaba.util;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.http.HttpWanTuWebTokenGetter;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.util.List;

/**
 * 短视频消息的协议处理：发送（已上传的直接发，本地视频先上传再发）、群推送解包、预取上传token
 */
public class ShortVideoProtocalProcesser {
	private static final String TAG = "ShortVideoProtocalProcesser";

	/**
	 * 本地没有可用的上传token时，后台先去取一个，发视频时就不用再等
	 */
	public static void preGetWantuToken(final EgoAccount account) {
		final HttpWanTuWebTokenGetter getter = new HttpWanTuWebTokenGetter(account);
		// Only the "wrongWebToken" answer from the file store triggers a network fetch; any other
		// value is taken as a usable token.
		if (!"wrongWebToken".equals(getter.fileIOGetWanTuToken(account))) {
			return;
		}
		// The fetch runs on the thread pool and its outcome is only logged, because nothing in
		// this method waits for it.
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				getter.netIOGetWanTuToken(new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						WxLog.d(TAG, "preGetWantuToken done");
					}

					@Override
					public void onError(int code, String info) {
						WxLog.w(TAG, "preGetWantuToken fail code=" + code + ",info=" + info);
					}

					@Override
					public void onProgress(int progress) {
					}
				});
			}
		});
	}

	/**
	 * 群推送里的视频消息（"M"）：内容原样保存，子类型为视频
	 */
	public static void unpackTribeShortVideoMessage(List<MessageItem> msgItems, MessageItem msgItem, String content) {
		// Subtype 3 marks the item as video.
		msgItem.setSubType(3);
		msgItem.setContent(content);
	}

	/**
	 * 视频已由拍摄页上传，消息直接发出
	 */
	public static void createAndSendVideoMessage(EgoAccount wxContext, IWxCallback cb, IVideoMsg mMsg, int timeout,
			int chunk, String uid, long nowTimestamp) {
		SocketChannel.getInstance().sendP2PMessage(wxContext, cb, mMsg, AccountUtils.hupanIdToTbId(uid), timeout);
	}

	/**
	 * 本地视频先分块上传，上传结果（视频地址）作为消息内容发出
	 */
	public static void uploadAndSendVideoMessage(final EgoAccount wxContext, final IWxCallback cb, final IVideoMsg mMsg,
			final int timeout, int chunk, final String uid, final long nowTimestamp) {
		boolean queued = HttpChannel.getInstance().uploadChunkFile(wxContext, uid, mMsg, false, null, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// The upload result must be exactly one MessageItem. It receives the original
				// message's id, subtype, time, sender and author name before sending. Any other
				// result reports error code 0 to cb.
				if (result != null && result.length == 1 && result[0] instanceof MessageItem) {
					MessageItem msg = (MessageItem) result[0];
					msg.setMsgId(mMsg.getMsgId());
					msg.setSubType(mMsg.getSubType());
					msg.setTime(mMsg.getTime());
					msg.setFrom(mMsg.getFrom());
					msg.setAuthorName(mMsg.getAuthorName());
					SocketChannel.getInstance().sendP2PMessage(wxContext, cb, msg, AccountUtils.hupanIdToTbId(uid), timeout);
				} else if (cb != null) {
					cb.onError(0, "");
				}
			}

			@Override
			public void onProgress(int progress) {
				// Upload progress passes straight to the caller's callback.
				if (cb != null) {
					cb.onProgress(progress);
				}
			}

			@Override
			public void onError(int code, String info) {
				// The failure is logged with the message id before the caller gets the same code
				// and info.
				WxLog.w(TAG, "upload video fail, msgId=" + mMsg.getMsgId() + ",code=" + code);
				if (cb != null) {
					cb.onError(code, info);
				}
			}
		});
		if (!queued) {
			WxLog.e(TAG, "uploadAndSendVideoMessage uploadChunkFile returned false");
		}
	}
}
