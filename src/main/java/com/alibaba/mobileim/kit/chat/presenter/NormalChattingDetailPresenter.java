/*
 * Builds on the shared chat presenter and routes every send through sendMsg. Image sends check
 * that the file exists, read only its bounds for size and type, and pick the big or original
 * resolution. Album picks that the photo helper knows as videos are sent as short video messages
 * instead. Input-state changes are forwarded only when the conversation is an IConversation.
 * Context loading slices the messages already in the loaded list.
 */
package com.alibaba.mobileim.kit.chat.presenter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.ui.multi.common.VideoItem;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.filetransfer.listener.IChattingDetailView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 普通聊天界面(单聊、群聊)的presenter：在ChattingDetailPresenter之上提供发送消息、输入状态、
 * 消息长按菜单和定位到某条消息上下文的入口。
 */
public class NormalChattingDetailPresenter extends ChattingDetailPresenter {

	public NormalChattingDetailPresenter(Activity context, Fragment fragment, Bundle bundle, View parentView,
										 IChattingDetailView view, BaseAdvice baseAdvice, BaseAdvice baseAdviceUI,
										 BaseAdvice baseAdviceOperation, String longUserId, String pageName) {
		// All arguments go straight to ChattingDetailPresenter.
		super(context, fragment, bundle, parentView, view, baseAdvice, baseAdviceUI, baseAdviceOperation,
				longUserId, pageName);
	}

	public UserContext getUserContext() {
		return mUserContext;
	}

	@Override
	public YWConversation getConversation() {
		return mConversation;
	}

	/**
	 * 取已加载消息中msg之前topsize条、之后bottomSize条(含msg本身)，同时通过callback返回；
	 * msg不在已加载的消息中时回调onError。
	 */
	@Override
	public List<YWMessage> loadContextForMsg(YWMessage ywMessage, int topsize, int bottomSize, IWxCallback callback) {
		List<YWMessage> result = new ArrayList<YWMessage>();
		// A null list is treated like a message that isn't loaded.
		int position = chattingDetaiList == null ? -1 : chattingDetaiList.indexOf(ywMessage);
		if (position < 0) {
			if (callback != null) {
				// Error code 0 is the only error reported here.
				callback.onError(0, "message not loaded");
			}
			return result;
		}
		// With position 10, topsize 3 and bottomSize 2 in 20 messages, from is 7 and to is 12,
		// giving 3 earlier messages, msg and 1 later. Both ends are clamped to the list bounds.
		int from = Math.max(0, position - topsize);
		int to = Math.min(chattingDetaiList.size(), position + bottomSize);
		// Copies the slice, so the result doesn't change with the loaded list.
		result.addAll(chattingDetaiList.subList(from, to));
		if (callback != null) {
			callback.onSuccess(result);
		}
		return result;
	}

	/**
	 * 长按消息弹出操作菜单(复制、删除、转发等)
	 */
	public void onItemLongClick(int position, View view) {
		// The second argument is always null from this entry point.
		showOnItemLongClickDialog(position, null, view);
	}

	public void sendMessage(YWMessage message) {
		sendMsg(message);
	}

	/**
	 * 开始输入/录音时通知对方输入状态。type：0文字，2语音，其他类型(图片、视频)不通知。
	 */
	public void onPrepareMsg(int type) {
		if (mConversation instanceof IConversation) {
			if (type == 0) {
				((IConversation) mConversation).sendInputStatus(WXType.WXInpuState.inputText);
			} else if (type == 2) {
				((IConversation) mConversation).sendInputStatus(WXType.WXInpuState.inputAudio);
			}
		}
	}

	/**
	 * 清空输入或取消录音时通知对方停止输入
	 */
	public void stopPrepareMsg(int type) {
		// Sent for every type, unlike onPrepareMsg.
		if (mConversation instanceof IConversation) {
			((IConversation) mConversation).sendInputStatus(WXType.WXInpuState.inputStop);
		}
	}

	/**
	 * 普通聊天界面的商品卡片显示购买按钮
	 */
	public boolean isShowGoodsBuyButton() {
		return true;
	}

	/**
	 * 普通聊天界面的ReplyBar插件显示新功能提示(红点)
	 */
	public boolean needNewFuncNotify() {
		return true;
	}

	public void sendMultiImageMsg(ArrayList<String> paths, boolean needCompress, YWEnum.MessageShowType showType) {
		// Delegates with a null source.
		sendMultiImageMsg(paths, needCompress, showType, null);
	}

	/**
	 * 逐张发送本地图片；needCompress为false时发原图。from为来源(如表情面板的"Expression")，只用于埋点。
	 */
	public void sendMultiImageMsg(ArrayList<String> paths, boolean needCompress, YWEnum.MessageShowType showType, String from) {
		if (paths == null) {
			return;
		}
		// Each path is sent as its own message; null or missing files are skipped, and the rest
		// are still sent.
		for (String path : paths) {
			YWMessage msg = createImageMessage(path, needCompress);
			if (msg == null) {
				continue;
			}
			// The show type is applied only when the message is a Message instance.
			if (showType != null && msg instanceof Message) {
				((Message) msg).setShowType(showType);
			}
			sendMsg(msg);
		}
	}

	/**
	 * 相册选中的图片和视频一起发送：相册里的视频发视频消息，其余发图片消息
	 */
	public void sendMultiImageAndVideoMsg(ArrayList<String> paths, boolean needCompress) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			// A non-null result means the helper knows this path as a video.
			VideoItem video = PhotoChooseHelper.getHelper().isVideoItem(path);
			YWMessage msg;
			if (video != null) {
				// The video's width and height are read from its image path (the thumbnail).
				BitmapFactory.Options opts = decodeBounds(video.getImagePath());
				// Duration is divided by 1000 and size is narrowed to int before the message is
				// built.
				msg = YWMessageChannel.createShortVideoMessage(video.getVideoPath(), video.getImagePath(),
						(int) (video.getDuration() / 1000), (int) video.getSize(), opts.outWidth, opts.outHeight, false);
			} else {
				msg = createImageMessage(path, needCompress);
			}
			if (msg != null) {
				sendMsg(msg);
			}
		}
	}

	private static YWMessage createImageMessage(String path, boolean needCompress) {
		File file = path == null ? null : new File(path);
		// A null path or a missing file gives null, and callers skip that entry.
		if (file == null || !file.exists()) {
			return null;
		}
		// Reads only the image header, so no bitmap is allocated.
		BitmapFactory.Options opts = decodeBounds(path);
		// "image/png" becomes "png"; an unknown or non-image type falls back to "jpg".
		String mimeType = opts.outMimeType != null && opts.outMimeType.startsWith("image/")
				? opts.outMimeType.substring("image/".length()) : "jpg";
		// The file length is cast to int. needCompress selects BIG_IMAGE, and false selects
		// ORIGINAL_IMAGE.
		return YWMessageChannel.createImageMessage(path, path, opts.outWidth, opts.outHeight, (int) file.length(),
				mimeType, needCompress ? YWEnum.SendImageResolutionType.BIG_IMAGE : YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
	}

	private static BitmapFactory.Options decodeBounds(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With this flag, decodeFile returns no bitmap and fills only the outWidth, outHeight and
		// outMimeType fields of opts.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts;
	}
}
