/*
 * Records the voice-to-text plugin click, then lets an injected item listener handle the tap or,
 * without one, closes the reply bar's open panel and shows its recording window.
 */
package com.alibaba.mobileim.kit.chat.replybar;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import com.alibaba.wxlib.util.ut.UTWrapper;

/**
 * 语音转文字插件：收起扩展面板，切到按住说话，录音识别出的文字随语音消息一起发出
 */
public class VoiceToTextPluginActionHandler implements YWReplyBarPluginItemHandler {

    private ReplyBarItem replyBarItem;
    private final ChattingFragment fragment;

    public VoiceToTextPluginActionHandler(ReplyBarItem replyBarItem, ChattingFragment fragment) {
        this.replyBarItem = replyBarItem;
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        // Logged before either branch, so taps handled by an injected listener are counted too.
        UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Plugin_VoiceToText");
        if (replyBarItem.getOnClicklistener() != null) {
            // AOP插件
            replyBarItem.getOnClicklistener().onClick(replyBarItem.getView());
            return;
        }
        ChattingReplayBar replyBar = fragment.getChattingReplyBar();
        if (replyBar != null) {
            // The panel is hidden before the recording window opens, and a missing reply bar skips
            // both steps.
            replyBar.hideWindow();
            replyBar.showRecordWindow();
        }
    }
}
