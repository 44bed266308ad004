/*
 * Public holder for the sender area layout and nickname view, filled in by whoever inflates the
 * item.
 */
package com.alibaba.mobileim.kit.template;

import android.view.View;
import android.widget.TextView;

/**
 * 消息气泡上方的发送者信息（昵称）区域
 */
public class SenderInfoViewHolder {
	public View senderInfoLayout;
	public TextView senderNick;
}
