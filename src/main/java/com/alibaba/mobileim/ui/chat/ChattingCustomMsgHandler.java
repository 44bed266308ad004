package com.alibaba.mobileim.ui.chat;

import android.content.Context;
import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;

import java.util.List;

/**
 * Lets the chat list render custom messages. getItemViewType maps each message to a view type, and
 * isCustomViewType tells which types this handler builds and binds.
 */
public interface ChattingCustomMsgHandler {
	
	/**
	 * 处理自定义消息的界面其他处理
	 * @param contentLongClickListener
	 * @param headClickListener
	 */
	void init(Context context,List<YWMessage> msgList,View.OnLongClickListener contentLongClickListener,View.OnClickListener headClickListener);
	
	/**
	 * 生成基础布局
	 * @param itemViewType
	 * @return
	 */
	View createConvertView(int itemViewType);
	
	/**
	 * 将指定位置的消息绑定到基础布局上
	 * @return 是否已处理
	 */
	boolean handleCustomView(View convertView, int position, ContactHeadLoadHelper contactHeadLoadHelper, int itemViewType);
	
	/**
	 * 获取自定义viewtype的个数
	 * @return
	 */
	int getViewTypeCount();
	
	/**
	 * 为每个消息生成映射的itemViewType
	 * @param msg
	 * @return
	 */
	int getItemViewType(YWMessage msg);
	
	/**
	 * 是否是自定义viewtype
	 * @param itemViewType
	 * @return
	 */
	boolean isCustomViewType(int itemViewType);
	

	
}
