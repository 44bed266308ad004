/*
 * Callbacks for how default avatars look: whether to draw rounded-rectangle avatars, their corner
 * radius, and default image resource IDs, with separate ones for group chats and chat rooms.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingDefaultHeadAdvice {

    /**
     * 是否需要圆角头像
     */
    public boolean isNeedRoundRectHead();


    /**
     * 圆角头像的半径
     */
    public int getRoundRectRadius();

    /**
     * 获取默认的头像资源Id
     */
    public int getDefaultHeadImageResId();

    /**
     * 设置群聊默认头像
     */
    public int getDefaultTribeHeadImageResId();

    /**
     * 设置聊天室默认头像
     */
    public int getDefaultRoomHeadImageResId();

}
