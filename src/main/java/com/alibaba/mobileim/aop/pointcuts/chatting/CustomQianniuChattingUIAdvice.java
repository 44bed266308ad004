/*
 * Declares hooks for a chat screen. One fills a ChattingDetailAdapter view holder for device image
 * messages, and one uploads and sends a device image. The rest are left and right head pairs: each
 * pair has a method that fills a WXNetworkImageView and returns a boolean, and one that supplies
 * that head's click listener.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;

/**
 * 我的电脑会话（设备图片、头像）的聊天界面定制
 */
public interface CustomQianniuChattingUIAdvice {
	void handleViewHolderForDeviceImageView(ChattingDetailAdapter.SimpleViewHolder holder, YWMessage message, boolean isUseDefaultListener, int accountType);

	/**
	 * Receives both the original filePath and a resizeUploadFilePath together with the chosen
	 * SendImageResolutionType, alongside the task ids and the list position.
	 */
	boolean uploadAndSendDeviceImageMessage(String filePath, String successTaskId, int uploadingTaskId, int errorTaskId, int position, String resizeUploadFilePath, YWEnum.SendImageResolutionType sourceImageSendType);

	/**
	 * The left and right head methods share one signature: the image view, the message, a
	 * uicontext string, the conversation and the Fragment.
	 */
	boolean handleMyComputerChatUILeftHead(WXNetworkImageView imageView, YWMessage msg, String uicontext, YWConversation conversation, Fragment fragment);

	boolean handleMyComputerChatUIRightHead(WXNetworkImageView imageView, YWMessage msg, String uicontext, YWConversation conversation, Fragment fragment);

	View.OnClickListener getMyComputerChatUILeftHeadClickListener(YWMessage msg, String uicontext, YWConversation conversation, Fragment fragment);

	View.OnClickListener getMyComputerChatUIRightHeadClickListener(YWMessage msg, String uicontext, YWConversation conversation, Fragment fragment);
}
