/*
 * Presenter for a video detail screen, driven by the hosting view's lifecycle calls. onCreate
 * reads the video path, preview picture path and size from the bundle. onCreateView takes the
 * player from the view and wires its listeners; loadVideo, pause and stop do nothing until a
 * player has been obtained. When needCheckWifi is set, onStart and onStop register and remove a
 * connectivity receiver that prompts once if playback moves off wifi. saveVideo copies the video
 * file on a pool thread and has it scanned into the media store.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.FileUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.mediaplayer.IMMediaController;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.xplugin.videoplayer.interfacex.IXVideoPlayer;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnCompletionListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnErrorListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnPreparedListener;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class VideoDetailPresenter implements IMMediaController.ControllBarListener {
    private long tSize;
    private String mVideoUrl;
    private String mPicUrl;
    private ImageDetailFragmentView mView;
    private BroadcastReceiver mNetChangeReceiver = null;
    private boolean isVideoReady = false;
    private IXVideoPlayer videoPlayer;

    /**
     * Gates registering the connectivity receiver in onStart and removing it in onStop; it starts
     * false.
     */
    private boolean needCheckWifi = false;

    private String TAG = "IMPlayVideoDetailActivity";

    public VideoDetailPresenter(ImageDetailFragmentView view) {
        mView = view;
    }

    protected void onCreate(Bundle savedInstanceState) {
        AppMonitorWrapper.alarmCommitFailWithNetStatus("init_VideoDetailPresenter", "init",
                "-105", "video init ready");
        // The bundle must hold "videoPath". A "file:" prefix (5 characters) is stripped and the
        // rest is URL-decoded, so "file:/sdcard/a%20b.mp4" becomes "/sdcard/a b.mp4". If decoding
        // fails, mVideoUrl keeps its previous value.
        String tempVideoUrl = savedInstanceState.getString("videoPath");
        if (tempVideoUrl.startsWith("file:")) {
            String path = tempVideoUrl.substring(5);
            try {
                mVideoUrl = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AppMonitorWrapper.alarmCommitFailWithNetStatus("init_VideoDetailPresenter", "init",
                        "-100", "URLDecoder fail");
                e.printStackTrace();
            }
        } else {
            mVideoUrl = tempVideoUrl;
        }
        // Preview frame path, passed as the first argument of loadVideo.
        mPicUrl = savedInstanceState.getString("framePicPath");
        tSize = savedInstanceState.getLong("videoSize");
    }


    public void onCreateView() {
        // Must run before loadVideo. If the view returns no player, loadVideo and the listener
        // setup both return without doing anything.
        videoPlayer = mView.getVideoPlayer();
        setupVideoPlayListener();
    }

    public void loadVideo() {
        if (videoPlayer==null){
            return;
        }
        videoPlayer.loadVideo(mPicUrl, mVideoUrl);
    }

    public void onStart() {
        // Registration here is paired with removal in onStop, so each start/stop cycle adds and
        // removes at most one receiver.
        if (needCheckWifi) {
            registerNetChange();
        }
        if (isVideoReady) {
            mView.showPlayBtn();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
        if (needCheckWifi) {
            unregisterNetChange();
        }
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
        mView.hideMediaController();
    }

    public void onDestroy() {
        mView.hideMediaController();
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
        }

    }


    private void setupVideoPlayListener() {
        if (videoPlayer == null) {
            return;
        }
        // Prepared shows the play button and enables the controller. Error disables the controller
        // and returns true to mark the error handled. Completion shows the play button again.
        videoPlayer.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(Object mp) {
                videoPlayer.showPlayBtn();
                mView.setMediaControllerEnabled(true);
            }
        });
        videoPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Object mp, int what, int extra) {
                mView.setMediaControllerEnabled(false);
                return true;
            }
        });
        videoPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(Object mp) {
                videoPlayer.showPlayBtn();
            }
        });
    }

    private void registerNetChange() {
        mNetChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on every connectivity change but prompts only when the current network is
                // not wifi and a video is playing.
                if (!NetworkUtil.isWifi(mView.getContext()) && videoPlayer != null && videoPlayer.isPlaying()) {
                    WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context, 1000, null, null);
                    builder.setMessage(context.getString(R.string.aliwx_play_video_no_wifi_msg));
                    // The dialog cannot be cancelled, so the user must pick: "continue" just
                    // closes it, and "suspend" pauses playback.
                    builder.setCancelable(false);
                    builder.setPositiveButton(context.getString(R.string.aliwx_continue_play),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.setNegativeButton(context.getString(R.string.aliwx_suspend), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            videoPlayer.pause();
                            dialog.cancel();
                        }
                    });
                    WxAlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // Unregistered right after prompting so each registration prompts at most
                    // once; the later call from onStop then finds the field null and does nothing.
                    unregisterNetChange();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mView.registerReceiver(mNetChangeReceiver, filter);
    }

    private void unregisterNetChange() {
        // The null check and reset make repeated calls harmless.
        if (mNetChangeReceiver != null) {
            mView.unregisterReceiver(mNetChangeReceiver);
            mNetChangeReceiver = null;
        }
    }


    public void saveVideo(final String videoSaveDirPath) {
        UTWrapper.controlClick(ImageDetailFragment.PAGENAME, "Button_保存视频");
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                // The target name is the MD5 of the URL plus ".mp4", placed in the storage
                // directory or, if one is given, in videoSaveDirPath. An existing file with that
                // name is deleted first so the copy writes a fresh file.
                String saveFilePath = StorageConstant.getFilePath()+"/" + WXUtil.getMD5FileName(mVideoUrl) + ".mp4";
                if (!TextUtils.isEmpty(videoSaveDirPath)) {
                    saveFilePath = new File(videoSaveDirPath, WXUtil.getMD5FileName(mVideoUrl) + ".mp4").getAbsolutePath();
                }
                final File saveFile = new File(saveFilePath);
                if (saveFile.exists()) {
                    saveFile.delete();
                }

                // Source path rules: a "file:" URL is stripped to its path; a network URL maps to
                // the cached file named by the MD5 of the URL, without an extension; anything else
                // is used as a local path.
                String videoPath = mVideoUrl;
                if (mVideoUrl.startsWith("file:")) {
                    videoPath = mVideoUrl.substring(5);
                } else if (URLUtil.isNetworkUrl(mVideoUrl)) {
                    videoPath = StorageConstant.getFilePath()+"/" + WXUtil.getMD5FileName(mVideoUrl);
                }
                File videoFile = new File(videoPath);
                if (!FileUtils.copyFile(videoFile, saveFile)) {
                    IMNotificationUtils.getInstance().showToast(IMChannel.getApplication(), IMChannel.getApplication().getString(R.string.aliwx_video_save_failed));
                } else {
                    // On success, a media-scanner broadcast makes the saved file visible to other
                    // apps. It is sent, and the path toast shown, only while the view is still
                    // attached to an activity.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(saveFile));
                    if (mView.getActivity() != null) {
                        mView.getActivity().sendBroadcast(intent);
                        IMNotificationUtils.getInstance().showToast(IMChannel.getApplication(), IMChannel.getApplication().getString(R.string.aliwx_video_save_path) + saveFilePath);
                    }
                }
            }
        }, true);
    }

    /**
     * Controller-bar callback: while playing, showing the controller also shows the player's play
     * button, and hiding it hides the view's play button.
     */
    @Override
    public void onShow() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.showPlayBtn();
        }
    }

    @Override
    public void onHide() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            mView.hidePlayBtn();
        }
    }

    /**
     * Returns true when the click was consumed: either the controller was showing (it is hidden if
     * the video is not playing), or the video is playing and the controller is shown. It returns
     * false when the controller is hidden and there is no player or nothing is playing.
     */
    public boolean videoPlayLayoutClick(View v) {
        if (mView.IsShowingMediaController()) {
            if (null != videoPlayer && !videoPlayer.isPlaying()) {
                mView.hideMediaController();
            }
        } else {
            if (null != videoPlayer && videoPlayer.isPlaying()) {
                mView.showMediaController();
            } else {
                return false;
            }
        }
        return true;
    }





}
