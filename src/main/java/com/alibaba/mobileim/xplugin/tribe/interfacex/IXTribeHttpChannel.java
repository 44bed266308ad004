package com.alibaba.mobileim.xplugin.tribe.interfacex;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.upload.ChunkPosition;

import java.util.List;

public interface IXTribeHttpChannel {

	public void forwardTribeImage(final EgoAccount account, IImageMsg imageMsg,
			IWxCallback callback);

	void syncTribeAtMsgReadUnReadList(EgoAccount account,
			IWxCallback callback, long tribeId, String imgMsgId,
			String questSource);

	/**
	 * queryCondition is a list of rows, each a List<Object>, so this signature does not fix the
	 * element types.
	 */
	void syncTribeAtMsgUnReadCount(EgoAccount account, IWxCallback callback,
			long tribeId, List<List<Object>> queryCondition);

	/**
	 * 同步群消息
	 * 
	 * @param tribeId
	 * @param start
	 * @param end
	 * @param size
	 * @param extra
	 * @param callback
	 */
	public void syncTribeMessages(final EgoAccount account, final long tribeId,
			long start, final long end, final int size, String extra,
			final boolean usePageTimeStamp, IWxCallback callback);

	/**
	 * The parameter order differs from syncTribeMessages, because the timestamps come before
	 * tribeId here. All three are long, so mixing them up still compiles.
	 */
	public void syncTribeAtMessage(EgoAccount mAccount, long startTimestamp,
			long endTimestamp, long tribeId, int requestSize,
			String mCurrentAtUserId, boolean usePageTimeStamp,
			IWxCallback mCallback);

	/**
	 * 群消息上下文同步
	 * 
	 * @param tribeId
	 * @param time
	 * @param requestCount
	 * @param type
	 * @param msgId
	 * @param callback
	 */
	public void syncTribeContextMessage(final EgoAccount account,
			final long tribeId, final long time, String extra, long msgId,
			final int requestCount, final int type,
			final boolean usePageTimeStamp, final IWxCallback callback);

	/**
	 * 上传群消息图片
	 * 
	 * @param account
	 * @param imageMsg
	 * @param callback
	 */
	public void uploadTribeImage(final EgoAccount account,
			final IImageMsg imageMsg, final long tribdId,
			final IWxCallback callback);

	/**
	 * 分块上传群tribe语音文件(audio)
	 * 
	 * @param chunkPosition
	 * @param callback
	 * @return true 分块上传是否完成,true:上传完成，false：上传还未结束
	 */
	public boolean uploadChunkTribeAudio(EgoAccount account, IAudioMsg audioMsg,
			final long tribeId, final ChunkPosition chunkPosition,
			final IWxCallback callback);

	/**
	 * 分块发送群tribe图片(image)
	 * 
	 * @param chunkPosition
	 * @param callback
	 * @return true 分块上传是否完成,true:上传完成，false：上传还未结束
	 */
	public boolean uploadChunkTribeImage(final EgoAccount account,
			final IImageMsg imageMsg, final long tribeId,
			final ChunkPosition chunkPosition, final IWxCallback callback);

	/**
	 * 发送自定义表情
	 * 
	 * @param account
	 * @param imageMsg
	 * @param tribdId
	 * @param callback
	 */
	public void uploadTribeGif(final EgoAccount account,
			final IImageMsg imageMsg, final long tribdId,
			final IWxCallback callback);
}
