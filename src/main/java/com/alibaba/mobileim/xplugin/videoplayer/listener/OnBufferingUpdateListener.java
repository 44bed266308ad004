package com.alibaba.mobileim.xplugin.videoplayer.listener;

/**
 * 缓冲进度。 mp 为底层播放器（android.media.MediaPlayer 或 kit 内的 MediaPlayer）
 */
public interface OnBufferingUpdateListener {
	void onBufferingUpdate(Object mp, int percent);
}
