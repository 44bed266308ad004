/*
 * Downloads a file either for a chat message or from a plain URL, writes the bytes to
 * targetFilePath/taregetFileName and reports through an IWxCallback. The message variant picks the
 * URL from the message and fetches it on the calling thread. It relays progress into both the
 * message and the caller, then stores the message's new download state in the database row matched
 * by message id, author id and conversation id. The URL variant hands the same fetch-and-write
 * work to the shared thread pool. setCurrentAccount must be called before a message download
 * reaches the database update, because the row is written under that account's id.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXFileTools;
import com.alibaba.mobileim.channel.util.WXThreadPoolMgr;
import com.alibaba.mobileim.conversation.YWFileManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.Account;

public class YWFileManagerImpl extends YWFileManager{


	
	/**
	 * Account whose id selects the database in which message rows are updated.
	 */
	private Account mWxAccount;
	
	/**
	 * 设置当前的个人账户
	 * @param wxAccount
	 */
	public void setCurrentAccount(Account wxAccount)
	{
		mWxAccount = wxAccount;
	}
	
	@Override
	public void downloadFile(final YWMessage message, final String targetFilePath,
			final String taregetFileName,final IWxCallback callback) {
		
		// Missing arguments end the call with code 6 before anything else, so the message is left
		// untouched.
		if(message == null || TextUtils.isEmpty(targetFilePath) || TextUtils.isEmpty(taregetFileName))
		{
			if(callback != null)
			{
				callback.onError(6, "message 或者 targetFilePath 或者 taregetFileName 为空");
			}
			return;
		}
		
		final Message msg = (Message)message;
		// Progress restarts from 0 on every attempt, including a repeat download of a message
		// already fetched.
		msg.setDownloadProgress(0);
		//小图都通过预览地下载
		final String url;
		if(msg.getSubType() == 1)
		{
			url = msg.getImagePreUrl();
		}else
		{
			url = msg.getContent();
		}
		// An empty url ends the call with code 0, after progress has already been reset to 0.
		if(TextUtils.isEmpty(url))
		{
			if(callback != null)
			{
				callback.onError(0, "文件地址为空");
			}
			return ;
		}
		
		// The returned bytes are used directly below, so this call waits on the calling thread
		// until the body is read. The wrapper mirrors each progress value into the message and
		// reports any request error with code 1 instead of the channel's code.
		byte[] data = HttpChannel.getInstance().syncGetRequest(url, new IWxCallback(){
		
			@Override
			public void onSuccess(Object... result) {
				if(callback != null)
				{
					callback.onSuccess(result);
				}
			}
		
			@Override
			public void onProgress(int progress) {
				msg.setDownloadProgress(progress);
				if(callback != null)
				{
					callback.onProgress(progress);
				}
			}
		
			@Override
			public void onError(int code, String info) {
				if(callback != null)
				{
					callback.onError(1, info);
				}
			}
			
		});
		// A null body counts as failure, whatever the channel reported.
		if(data != null)
		{
			WXFileTools.writeFile(targetFilePath, taregetFileName, data);
			msg.setHasDownload(YWMessageType.DownloadState.success);
			//非语音消息下载完之后,设置已读状态
			if(msg.getSubType() != 2)
			{
			msg.setHasRead(YWMessageType.ReadState.read);
			}
			// All content values of the message are written, so both the download state and the
			// read state set above reach the row.
			DataBaseUtils.updateValue(IMChannel.getApplication(), Constract.Messages.CONTENT_URI, mWxAccount.getLid(),
					"messageId=? and sendId=? and conversationId=?", 
					new String[]{String.valueOf(msg.getMsgId()),msg.getAuthorId(),msg.getConversationId()},
					msg.getContentValues());
			// Progress is set to 100 only after the row is saved.
			msg.setDownloadProgress(100);
			if(callback != null)
			{
			callback.onSuccess();
			}
		}else
		{
			// The failed state is persisted too, and the error goes out with code 8.
			msg.setHasDownload(YWMessageType.DownloadState.fail);
			DataBaseUtils.updateValue(IMChannel.getApplication(), Constract.Messages.CONTENT_URI, mWxAccount.getLid(),
					"messageId=? and sendId=? and conversationId=?", 
					new String[]{String.valueOf(msg.getMsgId()),msg.getAuthorId(),msg.getConversationId()},
					msg.getContentValues());
			if(callback != null)
			{
			callback.onError(8, "下载文件失败");
			}
		}
		
	}

	@Override
	public void downloadFile(final String url, final String targetFilePath,
			final String taregetFileName,final IWxCallback callback) {
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(targetFilePath) || TextUtils.isEmpty(taregetFileName))
		{
			if(callback != null)
			{
				callback.onError(6, "url 或者 targetFilePath 或者 taregetFileName 为空");
			}
			return ;
		}
		
		// Unlike the message variant, the fetch runs on a pool thread and this method returns at
		// once. The caller's callback goes straight to the channel, so its progress and error
		// codes arrive unchanged; a null body adds a code 8 error.
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable(){

			@Override
			public void run() {
				byte[] data = HttpChannel.getInstance().syncGetRequest(url, callback);
				if(data != null)
				{
					WXFileTools.writeFile(targetFilePath, taregetFileName, data);
					if(callback != null)
					{
						callback.onSuccess();
					}
				}else
				{
					if(callback != null)
					{
						callback.onError(8, "下载文件失败");
					}
				}
				
			}
			
		});
	}

}
