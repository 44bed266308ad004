/*
 * A no-argument action, so a handler brings its own context from construction.
 */
package com.alibaba.mobileim.kit.chat.replybar;

/**
 * ReplyBar扩展面板中一个插件(相册、拍照、红包、视频聊天等)被点击时执行的动作
 */
public interface YWReplyBarPluginItemHandler {

	void execute();
}
