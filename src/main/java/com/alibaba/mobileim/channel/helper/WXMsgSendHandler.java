/*
 * Routes outgoing one-to-one messages by subtype to the right send path, and uploads local media
 * first when the content is not already an http address. Image, audio and share paths upload
 * through HttpChannel, copy the local message's metadata onto the MessageItem the upload returns,
 * and write the uploaded addresses back onto the caller's message through the ISend* interfaces.
 * The finished item then goes to SocketChannel, except chunked images, which are handed to a
 * queued UploadManager send task. Tribe chunk sends go to a plugin handler that is created on
 * first use. Video sends are delegated to ShortVideoProtocalProcesser.
 */
package com.alibaba.mobileim.channel.helper;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.ICommonCoreMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.share.IShareMsg;
import com.alibaba.mobileim.channel.message.share.ISharePackerMsg;
import com.alibaba.mobileim.channel.message.share.ShareMsg;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.UploadManager;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.CDNUtil;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.tribe.TribePluginWxSdkFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeWXMsgSendHandler;
import com.alibaba.util.MessageShowTypeProtocolProcesser;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.util.ShortVideoProtocalProcesser;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers. The private constructor stops instances, and the one piece of mutable
 * state is the lazily created tribe handler at the bottom.
 */
public class WXMsgSendHandler {
	private static final String TAG = "WXMsgSendHandler";
	
	public static final int TYPE_P2P = 0;
	public static final int TYPE_TRIBE = 1;

	// 上层实现后可回写发送后的内容
	public interface ISendCustomMsg {
		public void setContent(String content);
	}
	
	// 上层实现后可回写上传后的图片地址及相关属性
	public interface ISendImageMsg extends IImageMsg {
		public void setContent(String url);
		public void setPreviewUrl(String url);
		public void setSendImageResolutionType(YWEnum.SendImageResolutionType sendImageResolutionType);
		public void setWidth(int width);
		public void setHeight(int height);
	}
	
	// 上层实现后可回写上传后的音频地址
	public interface ISendAudioMsg extends IAudioMsg {
		public void setContent(String url);
	}
	
	// 上层实现后可回写上传后的视频及封面地址
	public interface ISendVideoMsg extends IVideoMsg {
		public void setResource(String url);
		public void setPic(String url);
	}
	
	private WXMsgSendHandler() {}
	
	/**
	 * Non-chunked dispatch that handles only three cases. Subtype 1 goes to the image upload path,
	 * subtype 2 to the audio upload path, and everything else goes straight to the socket
	 * unchanged.
	 */
	public static void sendP2PMessage(final EgoAccount wxContext, final IWxCallback cb, IMsg mMsg, final String uid, final int timeout) {
		if (mMsg.getSubType() == 1) {
			sendImageMessage(wxContext, cb, (IImageMsg) mMsg, uid, timeout);
		} else if (mMsg.getSubType() == 2) {
			sendAudioMessage(wxContext, cb, (IAudioMsg) mMsg, uid, timeout);
		} else {
			sendNormalMessage(wxContext, cb, mMsg, uid, timeout);
		}
	}
	
	/**
	 * Chunked dispatch, checked in order. Subtypes 1 and 4 share the image path, 2 goes to audio,
	 * 55 to share, and 3 to video. Subtype 66 with custom subtype 1 is wrapped only when
	 * IMChannel.sAppId is 1, and 65360 is sent as a withdraw. Anything that matches none of these
	 * is sent as is.
	 */
	public static void sendP2PChunkMessage(final EgoAccount wxContext, ChunkPosition chunkPosition, final IWxCallback cb, IMsg mMsg, final String uid, final int timeout) {
		if (mMsg.getSubType() == 1 || mMsg.getSubType() == 4) 
		{
			sendImageChunkMessage(wxContext, chunkPosition, cb, (IImageMsg) mMsg, uid, timeout);
		} 
		else if (mMsg.getSubType() == 2) 
		{
			sendAudioChunkMessage(wxContext, chunkPosition, cb, (IAudioMsg) mMsg, uid, timeout);
		} 
		else if(55 == mMsg.getSubType())
		{
			sendShareChunkMessage(wxContext, chunkPosition, cb, mMsg, uid, timeout);
		}
		else if(3 == mMsg.getSubType())
		{
			// The video path is given chunk 0 and a timestamp of -1 rather than a real clock
			// value.
			sendVideoChunkMessage(wxContext, cb, (IVideoMsg)mMsg, timeout, 0, uid, -1);
		}
        else if (IMChannel.sAppId == 1 && mMsg.getSubType() == 66 && mMsg.getCustomMsgSubType() == 1)
        {
        	sendQianniuDeviceMsg(wxContext, cb, mMsg,uid,timeout);
        }
		else if (65360 == mMsg.getSubType()) {
			sendWithdrawMessage(wxContext,cb,mMsg,uid,timeout);
		}
		else
		{
			sendNormalMessage(wxContext, cb, mMsg, uid, timeout);
		}
	}
	
	/**
	 * 发送千牛电脑端与手机端消息同步消息
	 */
	private static void sendQianniuDeviceMsg(final EgoAccount wxContext, final IWxCallback cb, IMsg mMsg, final String uid, final int timeout) {
		WxLog.i(TAG, "@MESSAGE@SEND",
				"sendQianniuDeviceMsg targetId=" + uid + ",msgId=" + (mMsg!=null?mMsg.getMsgId():"null")  );
		MessageItem wrapMessage = new MessageItem();
		wrapMessage.setMsgId(mMsg.getMsgId());
		wrapMessage.setSubType(mMsg.getSubType());
		wrapMessage.setCustomMsgSubType(mMsg.getCustomMsgSubType());
		try {
			JSONObject wrapObj = new JSONObject();
			wrapObj.put("serviceType", 10001);
			wrapObj.put("subType", 66);
			// The original content must parse as a JSON object. If it does not, or if sending
			// throws, the exception is only logged and nothing is sent.
			wrapObj.put("data", new JSONObject(mMsg.getContent()));
			wrapMessage.setContent(wrapObj.toString());
			sendNormalMessage(wxContext, cb, wrapMessage, uid, timeout);
		} catch (Exception e) {
			WxLog.e("WXProtocolMessage", "Wrap my computer message failed ! ", e);
		}
	}

	/**
	 * Tribe chunk messages are not sent here. They are forwarded to the plugin handler, which is
	 * fetched from the factory manager the first time it is needed.
	 */
	public static void sendTribeChunkMessage(final EgoAccount wxContext, ChunkPosition chunkPosition, final IWxCallback cb, IMsg mMsg, final long tribeId, final int timeout) {
		if (WXMsgSendHandler.ixTribeWXMsgSendHandler == null) {
			WXMsgSendHandler.ixTribeWXMsgSendHandler = TribePluginWxSdkFactoryMgr.getInstance().getTribePluginWxSdkFactory().createIXWXMsgSendHandler();
		}
		// If the factory returned null, the message is silently dropped, and the next call tries
		// to create the handler again.
		if (WXMsgSendHandler.ixTribeWXMsgSendHandler != null) {
			WXMsgSendHandler.ixTribeWXMsgSendHandler.sendTribeChunkMessage(wxContext, chunkPosition, cb, mMsg, tribeId, timeout);
		}
	}
	
	public static String getImageForwardUrl(String url, int width, int height) {
		if (TextUtils.isEmpty(url))
			return "";
		WxLog.d(TAG,"@MESSAGE@SEND","getImageForwardUrl");
		//如果图片中包含fileId，转发过程中仍然使用同一个
		
		StringBuilder sb = new StringBuilder(url);
		
		//? 
		int index = url.indexOf('?');
		if(index == -1) {
			sb.append("?");
		}
		//fileId
		index = url.indexOf("&fileId=");
		// The fileId is the MD5 of the original url, so forwarding the same url again always
		// produces the same fileId.
		if(index == -1) {
			sb.append("&fileId=");
			sb.append(WXUtil.getMD5Value(url));
		}
		//type=1
		index = url.indexOf("type=");
		if(index == -1) {
			sb.append("&type=1");
		}
		
		//suffix
		index = url.indexOf("suffix=");
		// The suffix is taken from a "format=" marker: jpg if "format=jpg" is present, gif if
		// "format=gif" is present, and jpg by default.
		if(index == -1) {
			index = url.indexOf("format=jpg");
			if(index != -1) {
				sb.append("&suffix=jpg");
			} else {
				index = url.indexOf("format=gif");
				if(index != -1) {
					sb.append("&suffix=gif");
				} else {
					sb.append("&suffix=jpg");
				}
			}
		}
		
		// Size parameters are added only for CDN urls whose text contains neither "width" nor
		// "height", and only when both dimensions are nonzero. For example, 200x100 adds
		// "&width=200&height=100".
		if(CDNUtil.isCDNUrl(url)){
			if (!url.contains("width") && !url.contains("height")
					&& width != 0&&height!=0) {
				sb.append("&width=");
				sb.append(width);
				sb.append("&height=");
				sb.append(height);
			}
		}
		
		return sb.toString();
	}
	
	private static void sendNormalMessage(EgoAccount wxContext, IWxCallback cb, IMsg mMsg, String uid, int timeout) {
		WxLog.i(TAG, "@MESSAGE@SEND",
				"sendNormalMessage targetId=" + uid +
				", msgId=" + (mMsg != null ? mMsg.getMsgId() : "null"));
		SocketChannel.getInstance().sendP2PMessage(wxContext, cb, mMsg, uid, timeout);
	}
	
	/**
	 * A content value that already starts with "http" is treated as uploaded and is sent directly.
	 * Otherwise the local file is uploaded first, and the message is sent from the upload
	 * callback.
	 */
	private static void sendImageMessage(EgoAccount wxContext, final IWxCallback cb, final IImageMsg mMsg, final String uid, final int timeout) {
		if(mMsg.getContent().startsWith("http")){
			SocketChannel.getInstance().sendP2PMessage(wxContext, cb, mMsg, uid, timeout);			
			return;
		}
		
		HttpChannel.getInstance().uploadFile(wxContext, uid, mMsg, false, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// The upload must report exactly one MessageItem. Any other result is reported as
				// error 11.
				if (result != null && result.length == 1 && result[0] instanceof MessageItem) {
					// The server's item supplies the uploaded content. Id, size, type, dimensions,
					// time, author and extra info are copied from the local message so the sent
					// item matches it.
					MessageItem msg = (MessageItem) result[0];
					msg.setMsgId(mMsg.getMsgId());
					msg.setFileSize(mMsg.getFileSize());
					msg.setSubType(mMsg.getSubType());
					msg.setWidth(mMsg.getWidth());
					msg.setHeight(mMsg.getHeight());
					msg.setMimeType(mMsg.getMimeType());
					msg.setTime(mMsg.getTime());
					msg.setAuthorName(mMsg.getAuthorName());
					msg.setMsgExInfo(mMsg.getMsgExInfo());
					
					// Writing back the uploaded and preview addresses means later resends of the
					// same message take the "http" shortcut.
					if(mMsg instanceof ISendImageMsg)
					{
						((ISendImageMsg) mMsg).setContent(msg.getContent());
						((ISendImageMsg) mMsg).setPreviewUrl(msg.getImagePreUrl());
					}
					
					SocketChannel.getInstance().sendP2PMessage(wxContext, cb, msg, uid, timeout);
				} else {
					cb.onError(11, "");
				}
			}
			
			@Override
			public void onProgress(int progress) {
				if (cb != null) {
					cb.onProgress(progress);
				}
			}
			
			@Override
			public void onError(int errCode, String description) {
				if (cb != null) {
					cb.onError(errCode, description);
				}
			}
		});
	}
    /**
     * Logs only in debug builds, and only for big or original resolution. Other resolution types
     * log nothing.
     */
    public static void logURL(YWEnum.SendImageResolutionType sendImageResolutionType)
    {
    	if(sendImageResolutionType == YWEnum.SendImageResolutionType.BIG_IMAGE)
    	{
    		if(IMChannel.DEBUG)
    		{
    			WxLog.d("WXMsgSendHandler@OriginalPic", "正在上传大图");
    		}
    	}
    	else if(sendImageResolutionType ==YWEnum.SendImageResolutionType.ORIGINAL_IMAGE)
    	{
    		if(IMChannel.DEBUG)
    		{
    			WxLog.d("WXMsgSendHandler@OriginalPic", "正在上传原图");
    		}
    	}
    	
    }
    /**
     * The forward counterpart of logURL, with the same conditions.
     */
    public static void logForwardURL(YWEnum.SendImageResolutionType sendImageResolutionType)
    {
    	if(sendImageResolutionType == YWEnum.SendImageResolutionType.BIG_IMAGE)
    	{
    		if(IMChannel.DEBUG)
    		{
    			WxLog.d("WXMsgSendHandler@OriginalPic", "正在转发大图消息");
    		}
    	}
    	else if(sendImageResolutionType ==YWEnum.SendImageResolutionType.ORIGINAL_IMAGE)
    	{
    		if(IMChannel.DEBUG)
    		{
    			WxLog.d("WXMsgSendHandler@OriginalPic", "正在转发原图消息");
    		}
    	}
    	
    }
	/**
	 * Has two paths. Content that is already an http address is forwarded without upload.
	 * Otherwise the upload is registered with UploadManager before it starts, so the outcome can
	 * be reported against that task.
	 */
	private static void sendImageChunkMessage(EgoAccount wxContext, ChunkPosition chunkPosition, final IWxCallback cb, final IImageMsg mMsg, final String uid, final int timeout) {
		WxLog.i(TAG, "@MESSAGE@SEND",
				"sendImageChunkMessage targetId=" + uid +
				", msgId=" + (mMsg != null ? mMsg.getMsgId() : "null"));
		
		// 内容已是网络地址时直接转发
		if(!TextUtils.isEmpty(mMsg.getContent()) && mMsg.getContent().startsWith("http")){	
			// The forward path sends to the converted id rather than to the raw uid used by the
			// upload path.
			String tbId = AccountUtils.hupanIdToTbId(uid);
			// Only ISendImageMsg instances get their addresses rewritten. Other image messages are
			// forwarded with their content unchanged.
			if(mMsg instanceof ISendImageMsg)
			{
				// No upload happens on this path, so full progress is reported at once.
				if(cb!=null)
					cb.onProgress(100);
			
				//修改转发链接
				String forwardURL = getImageForwardUrl(mMsg.getContent(), mMsg.getWidth(), mMsg.getHeight());
				String forwardPreURL = getImageForwardUrl(mMsg.getImagePreUrl(), mMsg.getWidth(), mMsg.getHeight());

				ISendImageMsg iSendMsg = (ISendImageMsg)mMsg;
				iSendMsg.setContent(forwardURL);
				iSendMsg.setPreviewUrl(forwardPreURL);
				// The order matters here. Resolution and show type are derived from the rewritten
				// url first, and only then is the content rewritten again from the show type that
				// was just set.
				OriginalImageRelatedBasicProcesser.reworkMessageToSetSendImageResolutionByURL(iSendMsg);
				MessageShowTypeProtocolProcesser.reworkMessageToSetShowTypeByURL(mMsg);
				//按显示类型调整转发链接
				forwardURL = MessageShowTypeProtocolProcesser.reworkURLBasedOnShowType(iSendMsg,mMsg.getShowType());
                iSendMsg.setContent(forwardURL);
				
		        if(mMsg.getContent()!=null){
		        	logForwardURL(mMsg.getSendImageResolutionType());
		        	 if(IMChannel.DEBUG)
			        	    WxLog.d(TAG, "@MESSAGE@SEND","转发图片消息,URL : "+mMsg.getContent());
			        	    
			        	 if(IMChannel.DEBUG)
				        	    WxLog.d(TAG, "@MESSAGE@SEND","转发图片消息,[缩略图]URL : "+mMsg.getImagePreUrl());
				        	    
				        	 if(IMChannel.DEBUG)
				        	    WxLog.d(TAG, "@MESSAGE@SEND","转发文件大小: "+ WXFileTools.bytes2KOrM(mMsg.getFileSize())  +"(" + mMsg.getFileSize()+")");
		        	}
			}
			
			SocketChannel.getInstance().sendP2PMessage(wxContext, cb, mMsg, tbId, timeout);
			return;
		}
		
		// The task key is the account id joined with the target uid. Success and failure below are
		// reported against this same key.
		final long nowTimestamp = SystemClock.elapsedRealtime();
		final String sendtaskId = wxContext.getID() +uid;
		UploadManager.SendTask sendTask = new UploadManager.SendTask(sendtaskId, wxContext, cb, uid, 
				timeout, nowTimestamp, mMsg.getMsgId(), 2);
		UploadManager.getInstance().enqueueSendTask(sendTask);
		
		try {
			final IWxCallback chunkCallback = new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					// As in the plain image path, the result must be a single MessageItem.
					// Otherwise the queued task is marked failed and the caller gets error 0.
					if (result != null && result.length == 1 && result[0] instanceof MessageItem) {
						MessageItem msg = (MessageItem) result[0];
						msg.setMsgId(mMsg.getMsgId());
						msg.setFileSize(mMsg.getFileSize());
						msg.setSubType(mMsg.getSubType());
						// The subtype can be upgraded after upload. A gif suffix in the returned
						// url turns it into 4, and the new value is copied back onto the local
						// message so both agree.
						msg.setSubType(getRealMsgSubType(msg));
						mMsg.setSubType(msg.getSubType());
						msg.setWidth(mMsg.getWidth());
						msg.setHeight(mMsg.getHeight());
						msg.setMimeType(mMsg.getMimeType());
						msg.setTime(mMsg.getTime());
						msg.setFrom(mMsg.getFrom());
						msg.setAuthorName(mMsg.getAuthorName());
						msg.setMsgExInfo(mMsg.getMsgExInfo());
						
						if(mMsg instanceof ISendImageMsg)
						{
							((ISendImageMsg) mMsg).setContent(msg.getContent());
							((ISendImageMsg) mMsg).setPreviewUrl(msg.getImagePreUrl());
						}
						
						// If the extra info holds a "feedback_info" JSON string, its "message"
						// field is set to the uploaded url. This changes the map that the local
						// message also holds. Unparseable JSON is only printed and the item is
						// still sent.
						Map<String,String> exinfo = mMsg.getMsgExInfo();
						if(null != exinfo && exinfo.containsKey("feedback_info")){
							String imageFeedbackInfo = exinfo.get("feedback_info");
							if(!TextUtils.isEmpty(imageFeedbackInfo)){
								try {
									JSONObject json = new JSONObject(imageFeedbackInfo);
									json.put("message", msg.getContent());
									exinfo.put("feedback_info", json.toString());
									msg.setMsgExInfo(exinfo);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
						// Instead of sending on the socket here, the finished item is passed to
						// the queued send task.
						UploadManager.getInstance().invokeSendTaskSuccess(sendtaskId, msg);
					} else {
						UploadManager.getInstance().invokeSendTaskFail(sendtaskId, mMsg.getMsgId());
						if (cb != null) {
							cb.onError(0, "");
						}
					}
				}
				
				@Override
				public void onProgress(int progress) {
					if (cb != null) {
						cb.onProgress(progress);
					}
				}
				
				@Override
				public void onError(int errCode, String description) {
					UploadManager.getInstance().invokeSendTaskFail(sendtaskId, mMsg.getMsgId());
					if (cb != null) {
						cb.onError(errCode, description);
					}
				}
			};
			WxLog.d(TAG, "@MESSAGE@SEND", "start upload image, msgId = " + mMsg.getMsgId());
			// A false return means the upload never started, so the queued task is marked failed
			// right away.
			boolean callResult = HttpChannel.getInstance().uploadChunkFile(wxContext, uid, mMsg, false, chunkPosition, chunkCallback);
			if (!callResult) {		// can not upload for some reason, return same as onFail.
				UploadManager.getInstance().invokeSendTaskFail(sendtaskId, mMsg.getMsgId());
				WxLog.e(TAG, "@MESSAGE@SEND", "uploadChunkImage returned false");
			}
		} catch (Exception e) {
			// Any exception while setting up or starting the upload also fails the queued task, so
			// it does not stay pending.
			UploadManager.getInstance().invokeSendTaskFail(sendtaskId, mMsg.getMsgId());
			WxLog.e(TAG, "@MESSAGE@SEND", e.getMessage());
		}
	}
	
	/**
	 * Only share messages that implement both share interfaces and have share subtype 9 or 10 get
	 * their image uploaded. Every other message is sent to the converted id unchanged.
	 */
	private static void sendShareChunkMessage(final EgoAccount wxContext, final ChunkPosition chunkPosition, final IWxCallback cb, final IMsg mMsg, final String uid, final int timeout) 
	{
		final String tbId = AccountUtils.hupanIdToTbId(uid);
		WxLog.i(TAG, "@MESSAGE@SEND",
				"sendShareChunkMessage targetId=" + uid +
				",mMsg=" + (mMsg!=null?mMsg.getMsgId():"null"));
		
		if(mMsg instanceof IShareMsg && mMsg instanceof ISharePackerMsg)
		{
			final IShareMsg shareMsg = (IShareMsg) mMsg;
			int subShareMsgType = shareMsg.getShareMsgSubtype();
			if (subShareMsgType == 9 
			 || subShareMsgType == 10)
			{
				//获取图片本地路径，为空或以http开头时直接发送
				final String localImgPath = shareMsg.getImage();
				// An empty image path or an http image path needs no upload, so the message is
				// sent as is.
				if (TextUtils.isEmpty(localImgPath) || localImgPath.startsWith("http"))
				{
					SocketChannel.getInstance().sendP2PMessage(wxContext, cb, mMsg, tbId, timeout);
					return;
				}
				
				// The share image is uploaded as a temporary subtype-1 jpg item that carries the
				// share's id and image size.
				MessageItem message = new MessageItem();
				message.setMsgId(shareMsg.getMsgId());
				message.setContent(localImgPath);
				message.setSubType(1);
				message.setMimeType("jpg");
				message.setWidth(shareMsg.getImgWidth());
				message.setHeight(shareMsg.getImgHeight());
				
				HttpChannel.getInstance().uploadChunkFile(wxContext, uid, message, false, chunkPosition, new IWxCallback() {
					@Override
					public void onSuccess(Object... result)
					{
						if (result != null && result.length == 1 && result[0] instanceof MessageItem)
						{
							MessageItem message = (MessageItem) result[0];
							// After upload, a new ShareMsg is built from the original's fields,
							// with the image replaced by the uploaded url. It is sent to the raw
							// uid rather than the converted id.
							ShareMsg shareMsg2 = new ShareMsg(mMsg.getMsgId());
							shareMsg2.setMsgId(mMsg.getMsgId());
							shareMsg2.setSubType(mMsg.getSubType());
							shareMsg2.setTime(mMsg.getTime());
							shareMsg2.setFrom(mMsg.getFrom());
							shareMsg2.setContent(mMsg.getContent());
							shareMsg2.setFeedId(shareMsg.getFeedId());
							shareMsg2.setTitle(shareMsg.getTitle());
							shareMsg2.setText(shareMsg.getText());
							shareMsg2.setLink(shareMsg.getLink());
							shareMsg2.setAuthorName(shareMsg.getAuthorName());
							shareMsg2.setShareMsgItems(shareMsg.getShareMsgItems());
							shareMsg2.setShareMsgSubtype(shareMsg.getShareMsgSubtype());
							shareMsg2.setSnsId(shareMsg.getSnsId());
							shareMsg2.setFeedId(shareMsg.getFeedId());
							shareMsg2.setImgWidth(shareMsg.getImgWidth());
							shareMsg2.setImgHeight(shareMsg.getImgHeight());
							shareMsg2.setImage(message.getContent());
							// This updates the caller's message and local file so they point at
							// the uploaded url.
							updateShareMsgContent((ISharePackerMsg)mMsg, localImgPath, message.getContent());
							SocketChannel.getInstance().sendP2PMessage(wxContext, cb, shareMsg2, uid, timeout);
						}
						else
						{
							cb.onError(0, "");
						}
					}
					
					@Override
					public void onProgress(int progress)
					{
						if (cb != null)
						{
							cb.onProgress(progress);
						}
					}
					
					@Override
					public void onError(int errCode, String description)
					{
						if (cb != null)
						{
							cb.onError(errCode, description);
						}
					}
				});
				return ;
			}
		}
		
		SocketChannel.getInstance().sendP2PMessage(wxContext, cb, mMsg, tbId, timeout);
	}
	

	
	/*
	 * 将本地图片重命名为url的md5文件名，并把url设置为分享消息的图片
	 */
	public static void updateShareMsgContent(ISharePackerMsg sharePackerMsg, String localImgPath, String url)
	{
		if (!TextUtils.isEmpty(localImgPath))
		{
			File fromFile = new File(localImgPath);
			if (fromFile.exists())
			{
				String toFileMd5Name = WXUtil.getMD5FileName(url);
				File toFile = new File(fromFile.getParent() + File.separator + toFileMd5Name);
				fromFile.renameTo(toFile);
			}
		}
		sharePackerMsg.setImage(url);
	}
	
	/*
	 * 将content从本地音频路径更新为上传后的url，并把本地音频复制一份以url的md5为文件名
	 */
	public static void updateAudioContent(ISendAudioMsg sendAudioMsg, String url)
	{
		WxLog.d(TAG, "@MESSAGE@SEND","updateAudioContent, convert local path to url");
		String localPath = sendAudioMsg.getContent();
		sendAudioMsg.setContent(url);
		if(!TextUtils.isEmpty(localPath))
		{
			File file = new File(localPath);
			if (file.exists()) {
				File fileTo = new File(file.getParent()+File.separator+WXUtil.getMD5FileName(url));
				try {
					WXFileTools.copyFileFast(file, fileTo);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
		}
	}
	/**
	 * Non-chunked audio always uploads, with no http shortcut, and otherwise mirrors the plain
	 * image flow. A malformed upload result gives error 11.
	 */
	private static void sendAudioMessage(EgoAccount wxContext, final IWxCallback cb, final IAudioMsg mMsg, final String uid, final int timeout) {
		HttpChannel.getInstance().uploadFile(wxContext, uid, mMsg, false, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				if (result != null && result.length == 1 && result[0] instanceof MessageItem) {
					MessageItem msg = (MessageItem) result[0];
					msg.setMsgId(mMsg.getMsgId());
					msg.setFileSize(mMsg.getFileSize());
					msg.setPlayTime(mMsg.getPlayTime());
					msg.setSubType(mMsg.getSubType());
					msg.setTime(mMsg.getTime());
					msg.setAuthorName(mMsg.getAuthorName());
					
					if(mMsg instanceof ISendAudioMsg)
					{
						updateAudioContent((ISendAudioMsg) mMsg, msg.getContent());
					}
					
					SocketChannel.getInstance().sendP2PMessage(wxContext, cb, msg, uid, timeout);
				} else {
					cb.onError(11, "");
				}
			}
			
			@Override
			public void onProgress(int progress) {
				if (cb != null) {
					cb.onProgress(progress);
				}
			}
			
			@Override
			public void onError(int errCode, String description) {
				if (cb != null) {
					cb.onError(errCode, description);
				}
			}
		});
	}
	
	private static void sendAudioChunkMessage(final EgoAccount wxContext, ChunkPosition chunkPosition, final IWxCallback cb, final IAudioMsg mMsg, final String uid, final int timeout) {
		WxLog.i(TAG, "@MESSAGE@SEND",
				"sendAudioChunkMessage targetId=" + uid +
				", msgId=" + (mMsg != null ? mMsg.getMsgId() : "null"));
		
		// The start time is measured on the elapsed-realtime clock, so the reported duration is
		// not affected by wall-clock changes.
		final long startTime = SystemClock.elapsedRealtime();
		
		
		WxLog.d(TAG, "@MESSAGE@SEND", "start upload audio, msgId = " + mMsg.getMsgId());
		HttpChannel.getInstance().uploadChunkFile(wxContext, uid, mMsg, false, chunkPosition, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				if (result != null && result.length == 1 && result[0] instanceof MessageItem) {
					MessageItem msg = (MessageItem) result[0];
					msg.setMsgId(mMsg.getMsgId());
					msg.setFileSize(mMsg.getFileSize());
					msg.setPlayTime(mMsg.getPlayTime());
					msg.setSubType(mMsg.getSubType());
					msg.setTime(mMsg.getTime());
					msg.setFrom(mMsg.getFrom());
					msg.setAuthorName(mMsg.getAuthorName());
					msg.setMsgExInfo(mMsg.getMsgExInfo());
					WxLog.d(TAG, "@MESSAGE@SEND", "upload audio success, msgId = " + msg.getMsgId()
							+ ", fileSize = " + WXFileTools.bytes2KOrM(mMsg.getFileSize()) + "(" + mMsg.getFileSize()+")");
					
					if(mMsg instanceof ISendAudioMsg)
					{
						// The content is written back before feedback_info is patched. Both use
						// the uploaded url from the returned item.
						updateAudioContent((ISendAudioMsg) mMsg, msg.getContent());
					}
					
					
					Map<String,String> exinfo = mMsg.getMsgExInfo();
					if(null != exinfo && exinfo.containsKey("feedback_info")){
						String imageFeedbackInfo = exinfo.get("feedback_info");
						if(!TextUtils.isEmpty(imageFeedbackInfo)){
							try {
								JSONObject json = new JSONObject(imageFeedbackInfo);
								json.put("message", msg.getContent());
								exinfo.put("feedback_info", json.toString());
								msg.setMsgExInfo(exinfo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					SocketChannel.getInstance().sendP2PMessage(wxContext, cb, msg, uid, timeout);

					// Reports the milliseconds from the start of the upload until just after the
					// socket send was issued, not until the send is confirmed.
					UTWrapper.commitCustomUTEvent("Page_P2PChat", 65108, false,
							"2", "1", String.valueOf(SystemClock.elapsedRealtime() - startTime), null);
				} else {
					cb.onError(0, "");
				}
			}
			
			@Override
			public void onProgress(int progress) {
				if (cb != null) {
					cb.onProgress(progress);
				}
			}
			
			@Override
			public void onError(int errCode, String description) {
				if (cb != null) {
					cb.onError(errCode, description);
				}
			}
		});
	}
	
	public static void sendVideoChunkMessage(EgoAccount wxContext, IWxCallback cb,IVideoMsg mMsg, int timeout, int chunk, String uid, long nowTimestamp)
	{
		WxLog.i(TAG, "@MESSAGE@SEND",
				"sendVideoChunkMessage targetId=" + uid +
				",mMsg=" + (mMsg!=null?mMsg.getMsgId():"null"));
		
		// Assumes the video message also implements ICommonCoreMsg. Only the exact marker
		// "STVideo" selects the create-then-send path, and any other value, including empty,
		// uploads first.
		String smallVideoPic = ((ICommonCoreMsg)mMsg).getLocalMessageFromType();
		if(!TextUtils.isEmpty(smallVideoPic) && smallVideoPic.equals("STVideo"))
		{
			// 短视频：先创建消息再发送
			ShortVideoProtocalProcesser.createAndSendVideoMessage(wxContext, cb, mMsg, timeout, chunk, uid, nowTimestamp);
		}
		else
		{
			// 其他视频：先上传再发送
			ShortVideoProtocalProcesser.uploadAndSendVideoMessage(wxContext, cb, mMsg, timeout, chunk, uid, nowTimestamp);
		}
	}
	
	/**
	 * Reads the "suffix" query parameter of the uploaded url. Only exact "gif" or "GIF" map to 4,
	 * so "...&suffix=gif" gives 4 while "Gif" or a missing suffix keeps the current subtype.
	 */
	private static int getRealMsgSubType(MessageItem msg) {
		Uri uri = Uri.parse(msg.getContent());
		String suffix = uri.getQueryParameter("suffix");
		if (TextUtils.equals(suffix, "gif"))
			return 4;
		
		if (TextUtils.equals(suffix, "GIF"))
			return 4;
		
		return msg.getSubType();
	}
	
	/**
	 * Withdraws go through a separate SocketChannel method with no upload or rewriting.
	 */
	private static void sendWithdrawMessage(final EgoAccount wxContext, IWxCallback cb, IMsg mMsg, final String uid, final int timeout)
	{
		WxLog.i(TAG, "@MESSAGE@SEND", "sendWithdrawMessage targetId=" + uid + ", msgId="
				+ (mMsg != null ? mMsg.getMsgId() : "null"));
		SocketChannel.getInstance().sendP2PWithdrawMessage(wxContext, cb, mMsg, uid, timeout);
	}
	
	/**
	 * Shared by every tribe chunk send, and stays null until sendTribeChunkMessage first gets a
	 * non-null handler from the factory.
	 */
	private static IXTribeWXMsgSendHandler ixTribeWXMsgSendHandler;
}
