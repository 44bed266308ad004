package com.alibaba.mobileim.xplugin.videoplayer.listener;

/**
 * 播放结束。 mp 为底层播放器（android.media.MediaPlayer 或 kit 内的 MediaPlayer）
 */
public interface OnCompletionListener {
	void onCompletion(Object mp);
}
