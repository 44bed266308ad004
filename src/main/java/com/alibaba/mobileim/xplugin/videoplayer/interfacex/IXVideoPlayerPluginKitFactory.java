/*
 * Factory through which callers get an IXVideoPlayer for a Context while depending only on the
 * interface.
 */
package com.alibaba.mobileim.xplugin.videoplayer.interfacex;

import android.content.Context;

import com.alibaba.util.IKeepClassForProguard;

public interface IXVideoPlayerPluginKitFactory extends IKeepClassForProguard {

	/**
	 * 创建视频播放器
	 */
	public IXVideoPlayer createVideoPlayer(Context context);
}
