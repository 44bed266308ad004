/*
 * A single callback that gets the current user's id and appKey after the friend cache changes.
 */
package com.alibaba.mobileim.contact;

/**
 * 好友缓存更新的监听
 */
public interface IYWContactCacheUpdateListener {
	void onFriendCacheUpdate(String currentUserId, String currentAppKey);
}
