package com.alibaba.mobileim.xplugin.videoplayer.listener;

/**
 * 开始拖动。 mp 为底层播放器（android.media.MediaPlayer 或 kit 内的 MediaPlayer）
 */
public interface OnSeekListener {
	void onSeek(Object mp);
}
