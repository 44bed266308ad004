/*
 * Declares how a chat list shows and reacts to custom messages. getCustomViewTypeCount and
 * getCustomViewType sort messages into view types, getCustomView builds or reuses a view for a
 * given type, and needHideHead and needHideName are asked per type. The remaining callbacks cover
 * clicks and long clicks on custom and geo message views, which side a message sits on, resending,
 * and long clicks on time messages. For resend and time-message long clicks, the docs say a true
 * return takes over from IMKit.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;

/**
 * Unlike the other chatting advice interfaces here, this one does not extend Advice.
 */
public interface CustomMessageAdvice{
    /**
     * 🐾注意：1、多个行为可复用一个View，且各个行为均会有长按、头像点击行为，此部分不可客户自定义，由IMKit统一处理了。
     *       如果复用的视图需要进行自定义的处理，请在getCustomView中根据type来处理相关UI展示。
     *       2、开发者处理自定义行为长按事件的时候需要先去getCustomViewType判断下，长按事件在是自定义行为时才去处理
     *        
     * 通过getCustomViewTypeCount和getCustomViewType方法设置
     */
    int getCustomViewTypeCount();
    
    /**
     * 🐾注意：1、多个行为可复用一个View，且各个行为均会有长按、头像点击行为，此部分不可客户自定义，由IMKit统一处理了。
     *       如果复用的视图需要进行自定义的处理，请在getCustomView中根据type来处理相关UI展示。
     *       2、开发者处理自定义行为长按事件的时候需要先去getCustomViewType判断下，长按事件在是自定义行为时才去处理
     * 通过getCustomViewTypeCount和getCustomViewType方法设置
     */
    int getCustomViewType(YWMessage message);
    
    
    /**
     * Both hide checks take the type number from getCustomViewType, not the message, so every
     * message of one type is treated alike: returning true for type 2 hides the head on all type-2
     * messages.
     */
    boolean needHideHead(int type);
    boolean needHideName(int type);

    /**
     * 获取自定义消息的View
     */
    View getCustomView(Fragment fragment, YWMessage message, View convertView, int type, ContactHeadParser parser);

    /**
     * 如果消息列表中的视图长按，在此回调
     */
    void onCustomMessageLongClick(Fragment fragment, YWMessage message);

    /**
     * 如果消息列表中的视图被点击，此点击处理 在此回调
     */
    void onCustomMessageClick(Fragment fragment, YWMessage message);

    /**
     * 如果地址消息列表中的视图长按 
     */
    void onGeoMessageLongClick(Fragment fragment, YWMessage message);

    /**
     * 如果地址消息列表中的视图被点击，此点击处理
     */
    void onGeoMessageClick(Fragment fragment, YWMessage message);

    /**
     * 默认为返回0，即发送方头像在聊天界面右边，接收方头像在左侧 
     * 对自定义消息内容多少行显示在左边还是右边进行配置，不可客户自定义，只可区别发送方和接收方消息
     * 若返回1：发送方消息在左侧，接收方消息在右侧
     */
    int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage message, YWConversation conversation, String chatingUserId);

    /**
     * 提供给客户一个回调队消息重发操作的机会
     *
     * @return true:自定义重发，false：IMKit重发，get operation for msg resend
     */
    public boolean onResendMessage(Fragment fragment, YWMessage message, YWConversation conversation);

    /**
     * 提供给客户一个回调队时间消息进行长按操作的机会
     *
     * @param providersContact 当前聊天对象
     * @return 返回true，IMKit将不再处理长按事件；false，IMKit将继续处理长按事件
     */
    public boolean onTimeMsgLongClick(Fragment fragment, IYWContact providersContact);
    
}
