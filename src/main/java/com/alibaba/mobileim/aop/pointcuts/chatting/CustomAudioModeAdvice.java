/*
 * Lets an integrator decide, per fragment and message, whether audio plays in call mode, and be
 * told when playback starts.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 语音消息的播放方式
 */
public interface CustomAudioModeAdvice {
	boolean useInCallMode(Fragment fragment, YWMessage message);
	void onAudioStartPlay(Fragment fragment, YWMessage message);
}
