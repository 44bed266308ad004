/*
 * Callbacks through which the chat loading logic drives the message list's loading state, scroll
 * position and cloud-message entry.
 */
package com.alibaba.mobileim.kit.chat.view;

/**
 * 聊天消息列表，供ChattingDetailPresenter在加载消息、收到新消息时控制列表位置和加载状态
 */
public interface IListView {

	/** 开始加载消息 */
	void onLoadMsg();

	/** 本次消息加载结束 */
	void finishLoadMsg();

	/** 加载更早的消息 */
	void onloadMoreMsg();

	/** 是否随新消息自动滚动到底部 */
	void setListAutoScroll(boolean autoScroll);

	/** 定位到position，不滚动 */
	void setListToPosition(int position);

	/** 滚动到position */
	void scollListToPosition(int position);

	/** 有新消息到达但不在可见区域 */
	void onInvisibleItemComing();

	/** 显示漫游(云端)消息入口 */
	void showCloudView();

	/**
	 * Hides the roaming (cloud) message entry shown by showCloudView.
	 */
	void hideCloudView();
}
