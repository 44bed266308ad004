/*
 * Routes an outgoing tribe message to the send path for its kind and delivers it over the socket
 * channel, uploading or forwarding media over HTTP first where needed. sendTribeChunkMessage is
 * the one public entry; it picks a private helper by the at-flag and the message subtype. The
 * media helpers are asynchronous: an HTTP upload or forward callback merges the server's reply
 * with the local message, through getTribeFormatMessage for images, and then sends the result,
 * while errors and progress are passed on to the caller's IWxCallback. Local images are also
 * tracked as send tasks in UploadManager under a key built from the account ID and the tribe ID.
 */
package com.alibaba.mobileim.xplugin.tribe.implementx;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;
import com.alibaba.mobileim.channel.helper.WxAtMsgSendHandler;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.share.IShareMsg;
import com.alibaba.mobileim.channel.message.share.ISharePackerMsg;
import com.alibaba.mobileim.channel.message.share.ShareMsg;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.UploadManager;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.tribe.ITribeMsg;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeWXMsgSendHandler;
import com.alibaba.util.MessageShowTypeProtocolProcesser;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.ut.UTWrapper;

/**
 * Holds no state apart from the log tag: every helper is static, and all per-send data travels in
 * parameters and in the callbacks' closures.
 */
public class XTribeWXMsgSendHandlerImpl implements IXTribeWXMsgSendHandler{

	/**
	 * Log tag shared by every WxLog call in this class, including those inside the anonymous
	 * callbacks.
	 */
	private static final String TAG = "XTribeWXMsgSendHandlerI";
	/**
	 * Dispatch order matters: a nonzero at-flag wins over every subtype, so an @-mention message
	 * goes to WxAtMsgSendHandler whatever its subtype. Otherwise subtypes 1 and 4 take the image
	 * path, 55 the share path, 2 audio, 3 video through WXMsgSendHandler, 65360 the withdraw path,
	 * and anything else is sent as it is. A message that is not an ITribeMsg returns without
	 * calling cb at all.
	 */
	@Override
	public void sendTribeChunkMessage(final EgoAccount wxContext, final ChunkPosition position,
			final IWxCallback cb, IMsg mMessage, final long tid, int timeout) {
		if(!(mMessage instanceof ITribeMsg)){
			return;
		}
		ITribeMsg msg = (ITribeMsg)mMessage;
		WxLog.d(TAG, "@MESSAGE@SEND",
				"sendTribeChunkMessage, msgId = " + mMessage.getMsgId()
						+ ", msgType = " + mMessage.getSubType());
		if (msg.getAtFlag() != 0) {
			WxAtMsgSendHandler.sendTribeChunkMessageWithNick(wxContext, position, cb, mMessage, tid,
					msg.getAtFlag(), msg.getAtMemberList(), timeout);
			WxLog.d(TAG, "@MESSAGE@SEND",
					"sendTribeChunkMessage, send tribe @ msg!");
			return;
		} else if (mMessage.getSubType() == 1
				|| mMessage.getSubType() == 4) {
			// Precondition: the message object must implement the interface its subtype implies,
			// because these casts are unchecked; a subtype 1 or 4 message that is not an IImageMsg
			// throws ClassCastException.
			sendTribeImageChunkMessage(wxContext, position, cb, (IImageMsg) mMessage, tid, timeout);
		} else if (mMessage.getSubType() == 55) {
			// Share messages arrive here typed as IImageMsg; sendTribeShareMessage checks for
			// IShareMsg and ISharePackerMsg itself and falls back to a plain send when either is
			// missing.
			sendTribeShareMessage(wxContext, position, cb, (IImageMsg) mMessage, tid, timeout);
		} else if (mMessage.getSubType() == 2) {
			sendTribeAudioMessage(wxContext, position, cb, (IAudioMsg) mMessage, tid, timeout);
		} else if (mMessage.getSubType() == 3) {
			WXMsgSendHandler.sendVideoChunkMessage(wxContext, cb,
					(IVideoMsg) mMessage, timeout, 1, "", tid);
		} else if (mMessage.getSubType() == 65360) {
			sendTribeWithdrawMessage(wxContext, cb, mMessage, tid, timeout);
		} else {
			sendTribeNormalMessage(wxContext, cb, mMessage, tid, timeout);
		}
	}
		
	
	/**
	 * 将原始消息的字段赋值给服务端返回的消息，并把服务端返回的content、预览地址、ftsip、ftsport、ssession等信息回写到原始消息<br/>
	 * 注意：sourceMsg一定要是自己组包的，否则拿不到服务端的ftsip，ftsport，ssession信息
	 */
	private static IMsg getTribeFormatMessage(IImageMsg sourceMsg,
			IMsg targetMsg, long tid, String longTBId) {
		// Returns null when the server reply is not a MessageItem or the source is null; both
		// callers turn that null into cb.onError(0, ""). The merge runs in two directions.
		// Identity fields go from source to target, so the sent message keeps the local ID, time
		// and author. Server-assigned content and transfer details then go back into the source.
		if (!(targetMsg instanceof MessageItem) || sourceMsg == null)
			return null;
		MessageItem targetImgMsg = (MessageItem) targetMsg;
		targetImgMsg.setMsgId(sourceMsg.getMsgId());
		targetImgMsg.setSubType(sourceMsg.getSubType());
		targetImgMsg.setTime(sourceMsg.getTime());
		targetImgMsg.setMimeType(sourceMsg.getMimeType());
		targetImgMsg.setFrom(sourceMsg.getFrom());
		targetImgMsg.setAuthorName(sourceMsg.getAuthorName());
		targetImgMsg.setMsgExInfo(sourceMsg.getMsgExInfo());
		ImageMsgPacker imgPacker = new ImageMsgPacker(
				IMChannel.getApplication());
		// A non-positive source dimension falls back to the packer's default: a source width of 0
		// yields imgPacker.getDefaultWidth(), while a width of 640 stays 640.
		targetImgMsg.setWidth(sourceMsg.getWidth() > 0 ? sourceMsg.getWidth()
				: imgPacker.getDefaultWidth());
		targetImgMsg.setHeight(sourceMsg.getHeight() > 0 ? sourceMsg
				.getHeight() : imgPacker.getDefaultHeight());
		// The server's file size is kept when it reported one; only a zero or negative value is
		// replaced by the local size.
		if (targetImgMsg.getFileSize() <= 0)
			targetImgMsg.setFileSize(sourceMsg.getFileSize());
		if (sourceMsg instanceof WXMsgSendHandler.ISendImageMsg) {
			WXMsgSendHandler.ISendImageMsg sendImgMsg = (WXMsgSendHandler.ISendImageMsg) sourceMsg;
			// Empty server values are skipped, so they never overwrite the local content or
			// preview URL.
			if (!TextUtils.isEmpty(targetImgMsg.getContent()))
				sendImgMsg.setContent(targetImgMsg.getContent());
			if (!TextUtils.isEmpty(targetImgMsg.getImagePreUrl()))
				sendImgMsg.setPreviewUrl(targetImgMsg.getImagePreUrl());
		}
		// Runs after the file-size fallback above, so the size written back is the server's value
		// or, failing that, the source's own.
		if (sourceMsg instanceof MessageItem) {
			((MessageItem) sourceMsg).setFtsip(targetImgMsg.getFtsip());
			((MessageItem) sourceMsg).setFtsport(targetImgMsg.getFtsport());
			((MessageItem) sourceMsg).setSsession(targetImgMsg.getSsession());
			((MessageItem) sourceMsg).setFileHash(targetImgMsg.getFileHash());
			((MessageItem) sourceMsg).setFileSize(targetImgMsg.getFileSize());
		}
		return targetImgMsg;
	}
	
	private static void sendTribeAudioMessage(final EgoAccount wxContext,
			final ChunkPosition position, final IWxCallback cb,
			final IAudioMsg mMsg, final long tid, final int timeout) {
		// Start of the failure timing; onError reports end minus start in milliseconds, so a start
		// of 1000 and an end of 1450 give "450".
		long start = SystemClock.elapsedRealtime();
		// Used only for logging; it stays the text null when mMsg is null.
		String msgId = "null";
		if (mMsg != null) {
			msgId = String.valueOf(mMsg.getMsgId());
		}
		WxLog.i(TAG,"@MESSAGE@SEND" ,"sendTribeAudioMessage, start upload audio, tid=" + tid
				+ ", msgId=" + msgId);
		HttpChannel.getInstance().uploadChunkTribeAudio(wxContext, mMsg, tid, position, new IWxCallback() {

			@Override
			public void onError(int code, String info) {
				if (cb != null)
					cb.onError(code, info);
				long end = SystemClock.elapsedRealtime();
		        long delay = end - start;
				// Reports the audio failure with its elapsed time; the image upload failure
				// commits the same event with "1" in place of "2".
				UTWrapper.commitCustomUTEvent("Page_TribeChat", 65109, true, "2","0", String.valueOf(delay),null);
			}

			@Override
			public void onSuccess(Object... arg0) {
				// The upload reply must be exactly one MessageItem. It becomes the outgoing
				// message after the local ID, size, play time, subtype, time, sender, author and
				// extra info are copied onto it, so the socket send carries the server's content
				// under the local identity.
				if (arg0 != null && arg0.length == 1
						&& arg0[0] instanceof MessageItem) {
					WxLog.d(TAG,
							"@MESSAGE@SEND",
							"sendTribeAudioMessage, upload audio success, msgId = "
									+ mMsg.getMsgId());
					MessageItem audioItem = (MessageItem) arg0[0];
					audioItem.setMsgId(mMsg.getMsgId());
					audioItem.setFileSize(mMsg.getFileSize());
					audioItem.setPlayTime(mMsg.getPlayTime());
					audioItem.setSubType(mMsg.getSubType());
					audioItem.setTime(mMsg.getTime());
					audioItem.setFrom(mMsg.getFrom());
					audioItem.setAuthorName(mMsg.getAuthorName());
					audioItem.setMsgExInfo(mMsg.getMsgExInfo());
					// Writes the uploaded content back into the local audio message when that
					// message supports the ISendAudioMsg interface.
					if (mMsg instanceof WXMsgSendHandler.ISendAudioMsg)
						WXMsgSendHandler.updateAudioContent(
								(WXMsgSendHandler.ISendAudioMsg) mMsg,
								audioItem.getContent());
					SocketChannel.getInstance().sendTribeMessage(wxContext, cb,
							tid, audioItem, timeout);
				} else {
					cb.onError(0, "");
				}
			}

			@Override
			public void onProgress(int currentProgress) {
				if (cb != null)
					cb.onProgress(currentProgress);
			}
			
		
		});
	}

	private static void sendTribeShareMessage(final EgoAccount wxContext,
			final ChunkPosition position, final IWxCallback cb,
			final IImageMsg mMsg, final long tid, final int timeout) {
		// Only a message that is both IShareMsg and ISharePackerMsg, with share subtype 9 or 10
		// and a non-empty cover that does not start with http, goes through the upload step. Every
		// other case falls through to the direct socket send at the end.
		if (mMsg instanceof IShareMsg && mMsg instanceof ISharePackerMsg) {
			IShareMsg shareMsg = ((IShareMsg) mMsg);
			int type = ((IShareMsg) mMsg).getShareMsgSubtype();
			WxLog.d(TAG, "@MESSAGE@SEND",
					"sendTribeShareMessage, msgId = " + mMsg.getMsgId()
							+ ", shareMsgType = " + type);
			if (type == 9 || type == 10) {
				String cover = shareMsg.getImage();
				// a local cover image has to be uploaded first
				if (!TextUtils.isEmpty(cover) && !cover.startsWith("http")) {
					// 上传图片
					MessageItem item = new MessageItem();
					// The cover is wrapped in a temporary image item (subtype 1, jpg) that carries
					// the share's message ID and cover size, so it can go through the ordinary
					// tribe image upload.
					item.setMsgId(shareMsg.getMsgId());
					item.setContent(cover);
					item.setSubType(1);
					item.setMimeType("jpg");
					item.setWidth(shareMsg.getImgWidth());
					item.setHeight(shareMsg.getImgHeight());
					HttpChannel.getInstance().uploadChunkTribeImage(wxContext,
							item, tid, position, new IWxCallback() {

								@Override
								public void onError(int code, String info) {
									if (cb != null)
										cb.onError(code, info);
								}

								@Override
								public void onProgress(int currentProgress) {
									if (cb != null)
										cb.onProgress(currentProgress);
								}

								@Override
								public void onSuccess(Object... arg0) {
									if (arg0 != null && arg0.length == 1
											&& arg0[0] instanceof IMsg) {
										// A new ShareMsg is built from the original's fields
										// instead of sending mMsg itself. Its content, preview URL
										// and image are then replaced with the URLs returned for
										// the uploaded cover.
										ShareMsg shMsg = new ShareMsg(mMsg
												.getMsgId());
										shMsg.setMsgId(mMsg.getMsgId());
										shMsg.setAuthorName(mMsg.getAuthorName());
										shMsg.setSubType(mMsg.getSubType());
										shMsg.setTime(mMsg.getTime());
										shMsg.setFrom(mMsg.getFrom());
										shMsg.setContent(mMsg.getContent());
										IShareMsg tmpMsg = (IShareMsg) mMsg;
										shMsg.setFeedId(tmpMsg.getFeedId());
										shMsg.setTitle(tmpMsg.getTitle());
										shMsg.setText(tmpMsg.getText());
										shMsg.setLink(tmpMsg.getLink());
										shMsg.setShareMsgItems(tmpMsg.getShareMsgItems());
										shMsg.setShareMsgSubtype(tmpMsg
												.getShareMsgSubtype());
										shMsg.setSnsId(tmpMsg.getSnsId());
										shMsg.setFeedId(tmpMsg.getFeedId());
										shMsg.setImgWidth(tmpMsg.getImgWidth());
										shMsg.setImgHeight(tmpMsg.getImgHeight());
										// update content & preurl
										WXMsgSendHandler.ISendImageMsg sendImgMsg = (WXMsgSendHandler.ISendImageMsg) arg0[0];
										if (shMsg instanceof WXMsgSendHandler.ISendImageMsg) {
											shMsg.setContent(sendImgMsg
													.getContent());
											shMsg.setPreviewUrl(sendImgMsg
													.getImagePreUrl());
											shMsg.setImage(sendImgMsg
													.getImagePreUrl());
										}
										// Passes the old local cover path and the new preview URL
										// back to the original share message as well.
										WXMsgSendHandler.updateShareMsgContent((ISharePackerMsg) mMsg,
												cover, sendImgMsg.getImagePreUrl());
										SocketChannel.getInstance().sendTribeMessage(
												wxContext, cb, tid, shMsg, timeout);
									} else {
										cb.onError(0, "");
									}
								}

							});
					// Returning here keeps the share from also being sent unchanged by the
					// fallback below; the upload callback performs the send.
					return;
				}
			}
		}
		SocketChannel.getInstance().sendTribeMessage(wxContext, cb,
				tid, mMsg, timeout);
	}
	
	private static void sendTribeImageChunkMessage(final EgoAccount wxContext,
			final ChunkPosition position, final IWxCallback cb,
			final IImageMsg mMessage, final long tid, final int timeout) {
		// Empty content leaves neither a URL to forward nor a path to upload, so the send fails at
		// once with code 0.
		if (TextUtils.isEmpty(mMessage.getContent())) {
			cb.onError(0, "");
			return;
		}
		WxLog.d(TAG, "@MESSAGE@SEND",
				"sendTribeImageChunkMessage, msgId = " + mMessage.getMsgId()
						+ ", tid = " + tid);
		// A network URL is forwarded from the server without re-uploading; any other content is
		// treated as a local file and uploaded.
		if (URLUtil.isNetworkUrl(mMessage.getContent())) {// image exists, forward
			// modify image content
			if (mMessage instanceof WXMsgSendHandler.ISendImageMsg)
				OriginalImageRelatedBasicProcesser
						.reworkMessageToSetSendImageResolutionByURL((WXMsgSendHandler.ISendImageMsg) mMessage);
			// Order matters: the show type is first set from the URL, and the content URL is then
			// rewritten based on that show type.
			MessageShowTypeProtocolProcesser.reworkMessageToSetShowTypeByURL(mMessage);
			if (mMessage instanceof WXMsgSendHandler.ISendImageMsg)
				((WXMsgSendHandler.ISendImageMsg)mMessage).setContent(MessageShowTypeProtocolProcesser.reworkURLBasedOnShowType(
						(WXMsgSendHandler.ISendImageMsg) mMessage, mMessage.getShowType()));
			
			if (mMessage.getContent() != null)
				WXMsgSendHandler.logForwardURL(mMessage.getSendImageResolutionType());
			WxLog.d(TAG, "@MESSAGE@SEND",
					"sendTribeImageChunkMessage, start forward tribe image, msgId = "
							+ mMessage.getMsgId());
			// The forward reply must be exactly one IMsg. After it is merged with the local
			// message, it is sent over the socket with this call's tribe ID and timeout.
			HttpChannel.getInstance().forwardTribeImage(wxContext, mMessage, new IWxCallback() {
				@Override
				public void onError(int code, String info) {
					if (cb != null)
						cb.onError(code, info);
				}

				@Override
				public void onProgress(int currentProgress) {
					if (cb != null)
						cb.onProgress(currentProgress);
				}

				@Override
				public void onSuccess(Object... arg0) {
					if (arg0 != null && arg0.length == 1
							&& arg0[0] instanceof IMsg) {

						if (arg0[0] instanceof MessageItem) {
			    			MessageItem targetImgMsg = (MessageItem) arg0[0];
			    			if (targetImgMsg.getContent() != null)
			    				WXMsgSendHandler.logForwardURL(targetImgMsg.getSendImageResolutionType());
			    		}
						
						WxLog.d(TAG, "@MESSAGE@SEND",
								"forward image success, msgId = "
										+ mMessage.getMsgId());
						IMsg replaceMessage = getTribeFormatMessage(
								mMessage,
								(IMsg) arg0[0],
								tid,
								Base64Util
										.fetchEcodeLongUserId(wxContext
												.getID()));
						
						if (mMessage.getContent() != null)
							WXMsgSendHandler.logForwardURL(mMessage.getSendImageResolutionType());
						
						if (arg0[0] instanceof MessageItem) {
			    			MessageItem targetImgMsg = (MessageItem) arg0[0];
			    			if (targetImgMsg.getContent() != null)
			    				WXMsgSendHandler.logForwardURL(targetImgMsg.getSendImageResolutionType());
			    		}
						
						if (replaceMessage == null) {
							cb.onError(0, "");
						} else {
							SocketChannel.getInstance()
									.sendTribeMessage(wxContext, cb, tid,
											replaceMessage, timeout);
						}
					} else {
						cb.onError(0, "");
					}
				}
			});
		} else {// image not exists, upload
			// The send task is registered before the upload starts, keyed by account ID plus tribe
			// ID: ID "abc" with tid 123 gives "abc123". Each outcome below completes that task
			// using the same key and message ID.
			long startSendImageMsgTime = SystemClock.elapsedRealtime();
			String uuid = tid + "";
			final String key = wxContext.getID() + uuid;
			final long mTid = tid;
			UploadManager.getInstance().enqueueSendTask(
					new UploadManager.SendTask(key, wxContext, cb, tid, timeout,
							startSendImageMsgTime, mMessage.getMsgId(), 1));
			try {
				IWxCallback wxCallback = new IWxCallback() {

					@Override
					public void onError(int code, String info) {
						WxLog.d(TAG, "@MESSAGE@SEND",
								"upload image fail, msgId = "
										+ mMessage.getMsgId());
						UploadManager.getInstance().invokeSendTaskFail(key, mMessage.getMsgId());
						if (cb != null)
							cb.onError(code, info);
						long end = SystemClock.elapsedRealtime();
				        long delay = end - startSendImageMsgTime;
						UTWrapper.commitCustomUTEvent("Page_TribeChat", 65109, true, "1","0", String.valueOf(delay),null);
					}

					@Override
					public void onProgress(int currentProgress) {
						if (cb != null)
							cb.onProgress(currentProgress);
					}

					@Override
					public void onSuccess(Object... arg0) {
						if (arg0 != null && arg0.length == 1
								&& arg0[0] instanceof IMsg) {
							WxLog.d(TAG, "@MESSAGE@SEND",
									"upload image success, msgId = "
											+ mMessage.getMsgId());
							IMsg replaceMessage = getTribeFormatMessage(
									mMessage,
									(IMsg) arg0[0],
									mTid,
									Base64Util
											.fetchEcodeLongUserId(wxContext
													.getID()));
							if (replaceMessage == null) {
								UploadManager.getInstance().invokeSendTaskFail(key, mMessage.getMsgId());
								cb.onError(0, "");
							} else {
								// On success the merged message goes to UploadManager under the
								// key and is not sent from here; the SendTask registered above was
								// given cb, tid and timeout.
								UploadManager.getInstance().invokeSendTaskSuccess(key,
										replaceMessage);
							}
						} else {
							WxLog.d(TAG, "@MESSAGE@SEND",
									"upload image fail, msgId = "
											+ mMessage.getMsgId());
							UploadManager.getInstance().invokeSendTaskFail(key, mMessage.getMsgId());
							cb.onError(0, "");
						}
					}

				};
				WxLog.d(TAG, "@MESSAGE@SEND",
						"start upload image, msgId = " + mMessage.getMsgId());

				// A false return marks the task failed right here. Neither this path nor the catch
				// below calls cb itself.
				if (!HttpChannel.getInstance().uploadChunkTribeImage(wxContext,
						mMessage, tid, position, wxCallback)) {
					UploadManager.getInstance().invokeSendTaskFail(key, mMessage.getMsgId());
					WxLog.e(UploadManager.TAG, "uploadChunkTribeImage returned false");
				}
			} catch (Exception e) {
				UploadManager.getInstance().invokeSendTaskFail(key, mMessage.getMsgId());
				WxLog.e(UploadManager.TAG, e.getMessage());
			}
		}
	}
	
	private static void sendTribeNormalMessage(final EgoAccount wxContext,
			final IWxCallback cb, final IMsg mMessage, long tid, int timeout) 
	{
		// Reached for any subtype not matched in the dispatcher; no upload is needed, so the
		// message goes straight to the socket.
		SocketChannel.getInstance().sendTribeMessage(wxContext, cb,
				tid, mMessage, timeout);
	}
	
	private static void sendTribeWithdrawMessage(final EgoAccount wxContext,
			final IWxCallback cb, final IMsg mWithdrawMessage, long tid, int timeout) 
	{
		// Logged as the text null when there is no message. The withdraw uses its own socket call,
		// sendTribeWithdrawMessage, rather than sendTribeMessage.
		String msgId = "null";
		if(mWithdrawMessage != null){
			msgId = String.valueOf(mWithdrawMessage.getMsgId());
		}
		WxLog.i(TAG, "@MESSAGE@SEND","sendWithdrawMessage tid=" + tid
				+ ", msgId=" + msgId);
		SocketChannel.getInstance().sendTribeWithdrawMessage(wxContext, cb,
				tid, mWithdrawMessage, timeout);
	}
}
