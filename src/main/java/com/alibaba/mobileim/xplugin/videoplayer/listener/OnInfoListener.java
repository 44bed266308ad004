package com.alibaba.mobileim.xplugin.videoplayer.listener;

/**
 * 播放信息（如缓冲开始/结束）。 mp 为底层播放器（android.media.MediaPlayer 或 kit 内的 MediaPlayer）
 */
public interface OnInfoListener {
	boolean onInfo(Object mp, int what, int extra);
}
