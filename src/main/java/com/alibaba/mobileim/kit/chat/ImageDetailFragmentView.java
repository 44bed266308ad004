/*
 * Declares what an image/video detail screen lets its presenter control: the play button, the
 * media controller, the video player, broadcast receiver registration, and access to the hosting
 * context, activity and fragment.
 */
package com.alibaba.mobileim.kit.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.xplugin.videoplayer.interfacex.IXVideoPlayer;

/**
 * 图片/视频详情界面，供VideoDetailPresenter控制播放按钮、播放控制条和网络变化广播
 */
public interface ImageDetailFragmentView {

	void showPlayBtn();

	void hidePlayBtn();

	void hideMediaController();

	void showMediaController();

	boolean IsShowingMediaController();

	void setMediaControllerEnabled(boolean enabled);

	IXVideoPlayer getVideoPlayer();

	/**
	 * Each receiver registered here should later be passed, as the same instance, to
	 * unregisterReceiver.
	 */
	void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

	void unregisterReceiver(BroadcastReceiver receiver);

	Context getContext();

	Activity getActivity();

	Fragment getFragment();
}
