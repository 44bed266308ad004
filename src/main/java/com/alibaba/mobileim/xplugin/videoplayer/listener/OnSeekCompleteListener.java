package com.alibaba.mobileim.xplugin.videoplayer.listener;

/**
 * 拖动完成。 mp 为底层播放器（android.media.MediaPlayer 或 kit 内的 MediaPlayer）
 */
public interface OnSeekCompleteListener {
	void onSeekComplete(Object mp);
}
