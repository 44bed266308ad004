package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.view.View;

/**
 * aop切面
 * 提供：
 * ReplyBar对应的需要取代的View、提供显示
 *
 */
public interface CustomChattingReplyBarAdvice {
    
    //是否只支持语音消息
    public boolean onlySupportAudio();
    
    // 聊天界面: 发送按钮
    public int getSendButtonBgId();
    // 聊天界面: 隐藏键盘
    public int getKeyboardViewBgResId();
    // 聊天界面: 表情按钮
    public int getFaceViewBgResId();
    // 聊天界面: 隐藏表情按钮
    public boolean needHideFaceView();
    // 聊天界面: 语音按钮
    public int getVoiceViewBgResId();
    // 聊天界面: 隐藏语音按钮
    public boolean needHideVoiceView();
    // 展开按钮选中时的背景
    public int getExpandViewCheckedBgResId();
    // 展开按钮未选中时的背景
    public int getExpandViewUnCheckedBgResId();
    //ReplyBar改造，根据条件判断，是否需要隐藏ReplyBar
    public boolean needHideChattingReplyBar();
    //设置replybar的高度
    public int getCustomChattingReplyBarHeight();
    //设置输入框的高度
    public int getCustomChattingInputEditTextHeight();
    // 发送按钮或发布按钮下面的View，当发送按钮或发布按钮出现时，让这个View消失
    public View getGoneViewWhenSendBtnVisible();
}
