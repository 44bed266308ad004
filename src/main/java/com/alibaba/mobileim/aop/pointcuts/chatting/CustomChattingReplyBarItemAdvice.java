/*
 * Declares the callbacks that let a chat screen's reply bar entries be replaced, extended and
 * handled. showDefaultBarItems chooses between the built-in items and custom ones.
 * getCustomReplyBarItemList takes the default list and returns the final one to display. Clicks on
 * added items come back through onReplyBarItemClick.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.List;

public interface CustomChattingReplyBarItemAdvice extends Advice {
    /** 需要返回的是ReplyBar上的正方形图片，点击选取图片或视频 */
    ReplyBarItem getCustomAlbumReplyBarItem();

    /** 需要返回的是ReplyBar上的正方形图片，点击打开照相机或小视频拍摄界面 */
    ReplyBarItem getCustomPhotoReplyBarItem();

    /**
     * 通过返回值是否为空来判断是否使用自定义B键<br/>
     * 非空，使用自定义的ReplyBarItem；<br/>
     * 空，使用IM的默认UI
     * 
     * @return 返回需要在replybar中展示的入口，返回null则使用IM默认的相册和拍照入口
     */
    List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation);

    /** 在IMKit默认的入口（相册和拍照）以及自定义的入口后完成操作，返回结果后会立即展示给用户
     *
     * @param items IMKit默认的展示在ReplyBar中的入口集合
     * @return 所有展示在ReplyBar中的最终入口集合，其中包括自定义的入口
     */
    List<ReplyBarItem> getCustomReplyBarItemList(Fragment fragment, YWConversation conversation, List<ReplyBarItem> items);

    /**
     * 添加的自定义的入口被点击后触发<br/>
     * 匹配ReplyBarItem的id<br/>
     *
     * @param fragment chatting activity的fragment
     * @param customReplyBarItem 被点击的item
     */
    void onReplyBarItemClick(Fragment fragment, ReplyBarItem customReplyBarItem, YWConversation conversation);

    /**
     * 是否显示默认的ReplyBar入口(IMSDK已经实现好了ReplyBarItem)<br/>
     *
     * @return 如果返回true，表示使用默认的，不使用getReplybarItems所返回的ReplyBarItem
     */
    boolean showDefaultBarItems(YWConversation conversation);
    
    /**
     * Unlike the other methods it takes no arguments, so an implementation gives one answer for
     * every conversation.
     */
    boolean hideForwardMsgBtnWhenLongClickMore();
}
