package com.alibaba.mobileim.xplugin.videoplayer.listener;

/**
 * 视频准备完成。 mp 为底层播放器（android.media.MediaPlayer 或 kit 内的 MediaPlayer）
 */
public interface OnPreparedListener {
	void onPrepared(Object mp);
}
