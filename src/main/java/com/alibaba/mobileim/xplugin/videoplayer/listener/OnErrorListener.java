package com.alibaba.mobileim.xplugin.videoplayer.listener;

/**
 * 播放出错，返回true表示已处理。 mp 为底层播放器（android.media.MediaPlayer 或 kit 内的 MediaPlayer）
 */
public interface OnErrorListener {
	boolean onError(Object mp, int what, int extra);
}
