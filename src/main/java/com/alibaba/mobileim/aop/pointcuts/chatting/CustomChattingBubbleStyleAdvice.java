package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Styles chat bubbles. The background getters split by side and by message kind. Left means a
 * received message, per getMsgBackgroundResId. Left and right images are meant to stay distinct.
 * getRoundRadiusDps only matters when needRoundChattingImage returns true, and it is in dp, not
 * px.
 */
public interface CustomChattingBubbleStyleAdvice extends Advice {
    /**
     * 是否需要对消息气泡的图片四角进行剪裁<br/>
     * 如果对接的设计方不可能设计是圆的气泡图片，该方法可以忽略
     *
     * @return true 需要剪裁，则上述方法的getRoundRadiusDps需要设置值; false 不需要
     * @see #getRoundRadiusDps()
     */
    boolean needRoundChattingImage();

    /**
     * 消息气泡的圆角半径，如果needRoundChattingImage返回值为true，则该方法用于设置圆角半径<br/>
     * 该方法的返回值dp值，sdk内部会转换相应的px
     *
     * @return dp
     * @see #needRoundChattingImage()
     */
    float getRoundRadiusDps();

    /**
     * 处理消息气泡的主图（圆角剪切前）
     *
     * @param baseBitmap 圆角剪裁前的气泡图片
     */
    Bitmap processBitmapOfLeftImageMsg(Bitmap baseBitmap);

    /**
     * Counterpart of processBitmapOfLeftImageMsg for sent messages. It gets the bubble's main
     * image before corner rounding and returns the image to use.
     */
    Bitmap processBitmapOfRightImageMsg(Bitmap baseBitmap);

    /**
     * 改变文本消息的右侧气泡背景图片，详见{@link #getMsgBackgroundResId(YWConversation, YWMessage, boolean)}
     *
     * @return 文本消息的右侧气泡背景图片的resId，需要与左侧气泡背景图分隔使用
     * @see #getMsgBackgroundResId(YWConversation, YWMessage, boolean)
     * @see #getLeftTextMsgBackgroundResId()
     */
    int getRightTextMsgBackgroundResId();

    /**
     * 改变文本消息的左侧气泡背景图片，详见{@link #getMsgBackgroundResId(YWConversation, YWMessage, boolean)}
     *
     * @return 文本消息的左侧气泡背景图片的resId，需要与右侧气泡背景图分隔使用
     * @see #getMsgBackgroundResId(YWConversation, YWMessage, boolean)
     * @see #getRightTextMsgBackgroundResId()
     */
    int getLeftTextMsgBackgroundResId();

    /**
     * 改变图片消息的右侧气泡背景图片，详见{@link #getMsgBackgroundResId(YWConversation, YWMessage, boolean)}
     *
     * @return 图片消息的右侧气泡背景图片的resId，需要与左侧气泡背景图分隔使用
     * @see #getMsgBackgroundResId(YWConversation, YWMessage, boolean)
     * @see #getLeftImageMsgBackgroundResId()
     */
    int getRightImageMsgBackgroundResId();

    /**
     * 改变图片消息的左侧气泡背景图片，详见{@link #getMsgBackgroundResId(YWConversation, YWMessage, boolean)}
     *
     * @return 图片消息的左侧气泡背景图片的resId，需要与右侧气泡背景图分隔使用
     * @see #getMsgBackgroundResId(YWConversation, YWMessage, boolean)
     * @see #getRightImageMsgBackgroundResId()
     */
    int getLeftImageMsgBackgroundResId();

    /**
     * 改变左侧自定义消息的气泡背景图片，详见{@link #getMsgBackgroundResId(YWConversation, YWMessage, boolean)}
     *
     * @return 左侧自定义消息的气泡背景图片的resId，需要与右侧自定义消息的气泡背景图分隔使用
     * @see #getMsgBackgroundResId(YWConversation, YWMessage, boolean)
     * @see #getRightCustomMsgBackgroundResId(YWConversation)
     */
    int getLeftCustomMsgBackgroundResId(YWConversation conversation);

    /**
     * 改变左侧地理位置(半自定义消息)的气泡背景图片，详见{@link #getMsgBackgroundResId(YWConversation, YWMessage, boolean)}
     *
     * @return 左侧地理位置(半自定义消息)的气泡背景图片的resId，需要与右侧自定义消息的气泡背景图分隔使用
     * @see #getMsgBackgroundResId(YWConversation, YWMessage, boolean)
     * @see #getRightGeoMsgBackgroundResId(YWConversation)
     */
    int getLeftGeoMsgBackgroundResId(YWConversation conversation);


    /**
     * 改变右侧自定义消息的气泡背景图片，详见{@link #getMsgBackgroundResId(YWConversation, YWMessage, boolean)}
     *
     * @return 右侧自定义消息的气泡背景图片的resId，需要与左侧自定义消息的气泡背景图分隔使用
     * @see #getMsgBackgroundResId(YWConversation, YWMessage, boolean)
     * @see #getLeftCustomMsgBackgroundResId(YWConversation)
     */
    int getRightCustomMsgBackgroundResId(YWConversation conversation);

    /**
     * 改变右侧地理位置(半自定义消息)的气泡背景图片，详见{@link #getMsgBackgroundResId(YWConversation, YWMessage, boolean)}
     *
     * @return 右侧地理位置(半自定义消息)的气泡背景图片的resId，需要与左侧自定义消息的气泡背景图分隔使用
     * @see #getMsgBackgroundResId(YWConversation, YWMessage, boolean)
     * @see #getLeftGeoMsgBackgroundResId(YWConversation)
     */
    int getRightGeoMsgBackgroundResId(YWConversation conversation);

    /**
     * 获取气泡背景图片Id，默认消息内容不同返回的resId也不同，可以重载其他对应方法<br/>
     * 图片(左侧)消息：{@link #getLeftImageMsgBackgroundResId()}<br/>
     * 图片(右侧)消息：{@link #getRightImageMsgBackgroundResId()}<br/>
     * 文本(左侧)消息：{@link #getLeftTextMsgBackgroundResId()}<br/>
     * 文本(右侧)消息：{@link #getRightTextMsgBackgroundResId()}<br/>
     * 自定义(左侧)消息：{@link #getLeftCustomMsgBackgroundResId(YWConversation)}<br/>
     * 自定义(右侧)消息：{@link #getRightCustomMsgBackgroundResId(YWConversation)}<br/>
     * 地理位置(左侧)消息：{@link #getLeftGeoMsgBackgroundResId(YWConversation)}<br/>
     * 地理位置(右侧)消息：{@link #getRightGeoMsgBackgroundResId(YWConversation)}<br/>
     *
     * @param conversation
     * @param msg
     * @param isLeft       是否是收到的消息，如果为true，返回的resId则为左侧气泡图片，否则为右侧
     * @see #getLeftImageMsgBackgroundResId()
     * @see #getRightImageMsgBackgroundResId()
     * @see #getLeftTextMsgBackgroundResId()
     * @see #getRightTextMsgBackgroundResId()
     * @see #getLeftCustomMsgBackgroundResId(YWConversation)
     * @see #getRightCustomMsgBackgroundResId(YWConversation)
     * @see #getLeftGeoMsgBackgroundResId(YWConversation)
     * @see #getRightGeoMsgBackgroundResId(YWConversation)
     */

    int getMsgBackgroundResId(YWConversation conversation, YWMessage msg, boolean isLeft);

    /**
     * sdk会根据ItemView的修改改变ItemView的layoutParams，某些情况下需要修改View的Background，详见{@link #modifyLeftItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)}
     * 或者重新定义消息的根布局，则可以重新设置自己的layoutParams，详见{@link CustomMessageAdvice#getCustomView(Fragment, YWMessage, View, int, YWContactHeadLoadHelper)}
     *
     * @param msg              接收到的消息内容
     * @param item             接收消息的根view
     * @param fragment         聊天相关信息都在，可通过fragment获取activity，如获取windowManager
     * @param yWConversation   会话对象，主要作用于识别Conversation类型，如群聊、单聊等
     * @see #modifyRightItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)
     */
    void modifyLeftItemParentViewAfterSetValue(YWMessage msg, RelativeLayout item, Fragment fragment, YWConversation yWConversation);

    /**
     * 类似：{@link #modifyLeftItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)}，区别：是否是发出的消息
     */
    void modifyRightItemParentViewAfterSetValue(YWMessage msg, RelativeLayout item, Fragment fragment, YWConversation yWConversation);

}
