/*
 * Supplies the video player plugin by building an IMVideoView for the given Android context.
 */
package com.alibaba.mobileim.kit.videoplayer;

import android.content.Context;

import com.alibaba.mobileim.xplugin.videoplayer.interfacex.IXVideoPlayer;
import com.alibaba.mobileim.xplugin.videoplayer.interfacex.IXVideoPlayerPluginKitFactory;

//短视频
public class VideoPlayerPluginFactoryImpl implements IXVideoPlayerPluginKitFactory {
	
    @Override
    public IXVideoPlayer createVideoPlayer(Context context) {
        // Each call returns a new view; none is cached or shared.
        return new IMVideoView(context);
    }
}
