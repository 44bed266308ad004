package com.taobao.tao.msgcenter.friend;

/**
 * 好友操作的回调接口
 */
public interface FriendsOperationListener {
}
