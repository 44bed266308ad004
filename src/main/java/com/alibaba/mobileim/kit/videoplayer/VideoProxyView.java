/*
 * Wraps a video player from the plugin factory inside a RelativeLayout and forwards each
 * IXVideoPlayer call to it. The factory is looked up once, when the view is built. If a factory
 * exists, the created player's view fills this layout. Otherwise an inflated placeholder fills it,
 * and then playback calls do nothing, queries return null, false or an empty string, and loadVideo
 * only puts the URL on the placeholder's image.
 */
package com.alibaba.mobileim.kit.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.xplugin.videoplayer.VideoPlayerPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videoplayer.interfacex.IXVideoPlayer;
import com.alibaba.mobileim.xplugin.videoplayer.interfacex.IXVideoPlayerPluginKitFactory;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnBufferingUpdateListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnCompletionListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnErrorListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnInfoListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnPreparedListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnSeekCompleteListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnSeekListener;
import com.taobao.htao.android.R;

public class VideoProxyView extends RelativeLayout implements IXVideoPlayer{

	/**
	 * Player created by the plugin factory. It stays null when no factory was registered at
	 * construction, and every method checks it before delegating.
	 */
	private IXVideoPlayer proxy;
	/**
	 * The child actually added to this layout: either the player's own view or the placeholder
	 * layout.
	 */
	private View realVideoView;

	/**
	 * All three constructors run the same setup, so the layout gets its single child whichever way
	 * it is created.
	 */
	public VideoProxyView(Context context) {
		super(context);
		initView(context);
	}

	public VideoProxyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VideoProxyView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}


	private void initView(final Context context){
		// The factory is read only here, so a plugin registered after construction is not picked
		// up by an existing view.
		IXVideoPlayerPluginKitFactory factory = VideoPlayerPluginKitFactoryMgr.getInstance().getPluginFactory();
		if(factory!=null){
			proxy = factory.createVideoPlayer(context);
			realVideoView = proxy.getVideoView();
		}else{
			// No player plugin: show a placeholder that only reports lack of support
			realVideoView = (LayoutInflater.from(context).inflate(R.layout.aliwx_video_proxy_layout,null));
			realVideoView.findViewById(R.id.video_play_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, R.string.video_proxy_no_supoort_text, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		// Both dimensions match the parent, so the player or the placeholder covers this whole
		// layout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT
		);
		addView(realVideoView, lp);
	}


	/**
	 * Returns the player's view, not realVideoView, so without a player this is null even though a
	 * placeholder is shown.
	 */
	@Override
	public View getVideoView() {
		if(null == proxy){
			return null;
		}
	
		return proxy.getVideoView();
	}


	@Override
	public MediaController.MediaPlayerControl getMediaPlayerControl() {
		if(null == proxy){
			return null;
		}
		
		return proxy.getMediaPlayerControl();
	}


	/**
	 * With a player, both arguments are handed on. Without one, the URL is set on the
	 * placeholder's image view and cacheName is ignored. The call returns quietly if the
	 * placeholder or its image view is missing.
	 */
	@Override
	public void loadVideo(String url, String cacheName) {
		if(null == proxy){
			if(null == realVideoView){
				return;
			}
			
			WXNetworkImageView imageView = (WXNetworkImageView) realVideoView.findViewById(R.id.video_image);
			if(null == imageView){
				return;
			}
			
			imageView.setImageViewUrl(url);
		}else{
			proxy.loadVideo(url, cacheName);
		}

	}


	@Override
	public void seekTo(int msec) {
		if(null == proxy){
			return;
		}
		
		proxy.seekTo(msec);
	}


	@Override
	public void setPlaybackSpeed(float speed) {
		if(null == proxy){
			return;
		}
		
		proxy.setPlaybackSpeed(speed);
	}


	@Override
	public void start() {
		if(null == proxy){
			return;
		}
		
		proxy.start();
	}


	/**
	 * With no player this reports false, so the placeholder always reads as not playing.
	 */
	@Override
	public boolean isPlaying() {
		if(null == proxy){
			return false;
		}
		
		return proxy.isPlaying();
	}


	@Override
	public void pause() {
		if(null == proxy){
			return;
		}
		proxy.pause();
	}


	@Override
	public void stopPlayback() {
		if(null == proxy){
			return;
		}
		
		proxy.stopPlayback();
	}


	@Override
	public void showPlayBtn() {
		if(null == proxy){
			return;
		}
		
		proxy.showPlayBtn();
	}


	@Override
	public void hidePlayBtn() {
		if(null == proxy){
			return;
		}
		
		proxy.hidePlayBtn();
	}


	/**
	 * Without a player the result is an empty string, not null.
	 */
	@Override
	public String getVideoLocalPath() {
		if(null == proxy){
			return "";
		}
		
		return proxy.getVideoLocalPath();
	}


	/**
	 * This and the listener setters after it drop the listener when there is no player, so none of
	 * these callbacks fire for the placeholder.
	 */
	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		if(null == proxy){
			return;
		}
		
		proxy.setOnPreparedListener(listener);
	}


	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		if(null == proxy){
			return;
		}
		
		proxy.setOnErrorListener(listener);
	}


	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		if(null == proxy){
			return;
		}
		
		proxy.setOnSeekCompleteListener(listener);
	}


	@Override
	public void setOnSeekListener(OnSeekListener listener) {
		if(null == proxy){
			return;
		}
		
		proxy.setOnSeekListener(listener);
	}


	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		if(null == proxy){
			return;
		}
		
		proxy.setOnBufferingUpdateListener(listener);
	}


	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		if(null == proxy){
			return;
		}
		
		proxy.setOnInfoListener(listener);
	}


	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		if(null == proxy){
			return;
		}
		
		proxy.setOnCompletionListener(listener);
	}
}
