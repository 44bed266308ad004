package com.taobao.tao.msgcenter.friend;

/**
 * 查询好友的回调接口
 */
public interface QueryFriendListener {
}
