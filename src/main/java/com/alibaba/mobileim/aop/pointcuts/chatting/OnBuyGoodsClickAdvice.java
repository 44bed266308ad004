/*
 * Declares a single hook given the Fragment, the clicked goods URL and the conversation.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 商品卡片的购买点击，返回true表示已处理
 */
public interface OnBuyGoodsClickAdvice {
	boolean onBuyGoodsClick(Fragment fragment, String url, YWConversation conversation);
}
