/*
 * Abstracts a video player behind the plugin boundary. Callers load a remote URL together with a
 * local one, register listeners for prepare, completion, error, info, buffering and seek events,
 * and drive playback with start, pause, seekTo, stopPlayback and a speed setter. getVideoView
 * returns the view to place in a layout. getMediaPlayerControl exposes Android's
 * MediaController.MediaPlayerControl, so a standard MediaController can be attached to the player.
 */
package com.alibaba.mobileim.xplugin.videoplayer.interfacex;

import android.view.View;
import android.widget.MediaController;

import com.alibaba.mobileim.xplugin.videoplayer.listener.OnBufferingUpdateListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnCompletionListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnErrorListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnInfoListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnPreparedListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnSeekCompleteListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnSeekListener;
import com.alibaba.util.IKeepClassForProguard;

public interface IXVideoPlayer extends IKeepClassForProguard {

	public abstract void stopPlayback();

	/**
	 * Parameter names in these setters do not match their types; the argument is the listener
	 * named by the type.
	 */
	public abstract void setOnErrorListener(OnErrorListener webViewChromeClient);

	/**
	 * Takes both a remote and a local address; getVideoLocalPath reads a local path back.
	 */
	public abstract void loadVideo(String loadUrl, String loadLocalUrl);

	public abstract void start();

	public abstract void setOnPreparedListener(OnPreparedListener webViewClient);

	public abstract void setOnCompletionListener(
			OnCompletionListener webViewClient);

	public abstract void seekTo(int i);

	public abstract void pause();

	public abstract View getVideoView();

	public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);
	
	public void setOnSeekListener(OnSeekListener onSeekListener);
	
	public void setOnInfoListener(OnInfoListener webViewChromeClient);
	
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener webViewChromeClient);
	
	public boolean isPlaying();
	
	public String getVideoLocalPath();
	
	public void hidePlayBtn();
	
	public void showPlayBtn();
	
	public MediaController.MediaPlayerControl getMediaPlayerControl();

	public void setPlaybackSpeed(float speed);
}
