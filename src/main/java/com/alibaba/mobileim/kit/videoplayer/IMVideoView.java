/*
 * Wraps one of three video player views in a layout that also holds a cover image, a play/pause
 * button, a download progress wheel and a download-failure icon. Every playback call and listener
 * goes to whichever player was chosen for the running Android version. loadVideo resets the views,
 * shows the cover, then resolves the video to a local file: a path that already exists, a file
 * named by the MD5 of the URL under the storage directory, or a download whose callbacks drive the
 * wheel and the failure icon. prepareMediaSource hands the file to the player and sets
 * isVideoReady, which gates start, pause, seekTo, stopPlayback, isPlaying and getVideoLocalPath.
 * Prepared callbacks are posted back to this view to restore the cover and refresh the button.
 */
package com.alibaba.mobileim.kit.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.videoplayer.donwload.ILoadVideo;
import com.alibaba.mobileim.kit.videoplayer.donwload.VideoDonwloader;
import com.alibaba.mobileim.kit.videoplayer.player.MediaSource;
import com.alibaba.mobileim.kit.videoplayer.player.MediaSourceUtils;
import com.alibaba.mobileim.kit.videoplayer.player.RotateVideoView;
import com.alibaba.mobileim.kit.videoplayer.player.VideoView;
import com.alibaba.mobileim.xplugin.videoplayer.interfacex.IXVideoPlayer;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnBufferingUpdateListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnCompletionListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnErrorListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnInfoListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnPreparedListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnSeekCompleteListener;
import com.alibaba.mobileim.xplugin.videoplayer.listener.OnSeekListener;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.io.File;

/**
 * @describe:具备网图功能的自定义播放器,正在下载转圈，下载失败！
 *
 */
public class IMVideoView extends RelativeLayout implements
        View.OnClickListener, IXVideoPlayer {

    /**
     * Log tag for the WxLog calls, most of which run only when IMChannel.DEBUG is set.
     */
    private static final String TAG = "IMVideoView";

    /**
     * Used from Jelly Bean up to, but not including, Lollipop. initView sets exactly one of the
     * three player fields and leaves the other two null, so every dispatch below tests for null to
     * find the live player.
     */
    private RotateVideoView rotateVideoView;
    /**
     * The package's own player, used on Lollipop and later.
     */
    private VideoView customizeVideoView;
    /**
     * The platform VideoView, used only below Jelly Bean.
     */
    private android.widget.VideoView nativeVideoView;
    private WXNetworkImageView videoCover;// 封面
    private ImageView playButton;// 播放暂停按钮
    private ImageView downloadFail;// 显示下载失败
    private SectorProgressWheel downloadProgress;// 显示下载进度
    /**
     * The layout is inflated with attachToRoot true, so the inflater returns this view itself and
     * the lookups through it search the inflated children.
     */
    private View curVideoView;
    /**
     * The path handed to the player. loadVideo sets it to the given file, the absolute path of the
     * MD5-named file, or the raw URL; a finished download then replaces it with the URL the
     * downloader reports.
     */
    private String mVideoUrl;
    /**
     * Kept so onForegroundPrepared can reload the same cover after preparation.
     */
    private String mPicUrl;
    /**
     * True from prepareMediaSource until the next resetAllStatus. While it is false, the playback
     * methods return early and isPlaying reports false.
     */
    private boolean isVideoReady = false;// 视频是否准备好
    /**
     * When false, onClick, showPlayBtn and hidePlayBtn all do nothing.
     */
    private boolean isNeedPlayBtn = true; //是否需要播放控制按钮
    /**
     * Set only for the platform view, so prepareMediaSource can still call it after replacing that
     * view's prepared listener.
     */
    private OnPreparedListener mOnPreparedListener;

    /**
     * All three constructors end in initView, so a view built in code and one built from XML get
     * the same children.
     */
    public IMVideoView(Context context) {
        super(context);
        initView(context);
    }

    public IMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IMVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With a null context nothing is inflated, and every child and player field stays null.
        if (context == null) {
            return;
        }
        // Inflated with the application context SysUtil.sApp rather than the context passed in.
        curVideoView = LayoutInflater.from(SysUtil.sApp).inflate(
                R.layout.aliwx_video_layout, this, true);
        videoCover = (WXNetworkImageView) curVideoView
                .findViewById(R.id.aliwx_video_cover);
        playButton = (ImageView) curVideoView
                .findViewById(R.id.aliwx_play_button);
        downloadFail = (ImageView) curVideoView
                .findViewById(R.id.aliwx_download_fail);
        downloadProgress = (SectorProgressWheel) curVideoView
                .findViewById(R.id.aliwx_download_ing);
        // Lollipop and later use the package VideoView, Jelly Bean up to Lollipop use
        // RotateVideoView, and older releases use the platform VideoView; only the chosen one is
        // made visible. Example: on API 19 the first test fails and the second passes, so only
        // rotateVideoView is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            customizeVideoView = (VideoView) curVideoView
                    .findViewById(R.id.aliwx_customize_video_view);
            customizeVideoView.setVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rotateVideoView = (RotateVideoView) curVideoView
                    .findViewById(R.id.aliwx_rotate_video_view);
            rotateVideoView.setVisibility(View.VISIBLE);
        } else {
            nativeVideoView = (android.widget.VideoView) curVideoView
                    .findViewById(R.id.aliwx_native_video_view);
            nativeVideoView.setVisibility(View.VISIBLE);
        }
        // Registered before any caller listener, so that without one, preparation still restores
        // the cover and the button.
        setDefaultOnPreparedListener();
        initPlayBtn();
    }

    private void initPlayBtn() {
        playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Toggles on the state reported by isPlaying, which stays false until a source is
        // prepared. A click before then calls start, which returns early.
        if (!isNeedPlayBtn) {
            return;
        }
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public MediaController.MediaPlayerControl getMediaPlayerControl() {
        // Returns the live player as the control interface. Only one field is ever set, so the
        // order of the tests does not change the result; the result is null when initView returned
        // early.
        if (customizeVideoView != null) {
            return customizeVideoView;
        } else if (nativeVideoView != null) {
            return nativeVideoView;
        } else if (rotateVideoView != null) {
            return rotateVideoView;
        }
        return null;
    }

    /**
     * 加载封面
     *
     * @param picUrl
     */
    private void loadCover(final String picUrl) {
        // Stored before loading so that later re-shows use the same URL.
        mPicUrl = picUrl;
        videoCover.setImageViewUrl(picUrl);
    }

    /**
     * 设置所有组件到默认状态
     */
    private void resetAllStatus() {
        // Stops the old playback, then clears the ready flag, so controls stay inert until a new
        // source is prepared.
        this.stopPlayback();
        isVideoReady = false;
        // Called while isVideoReady is already false; the button comes back only through
        // prepareMediaSource or a prepared callback.
        hidePlayBtn();
        downloadProgress.setVisibility(View.GONE);
        downloadFail.setVisibility(View.GONE);
        // The cover is made visible here, and start is the only place that hides it.
        videoCover.setVisibility(View.VISIBLE);
    }

    /**
     * 准备视频源，如果网络url存在，则先从接口下载，然后再prepare
     */
    @Override
    public void loadVideo(String picUrl, String videoUrl) {
        if (IMChannel.DEBUG) {
            WxLog.i(TAG, "loadVideo() picUrl=" + picUrl + " videoUrl="
                    + videoUrl);
        }
        //重置状态
        this.resetAllStatus();
        //导入封面图
        loadCover(picUrl);
        //第一种，本地视频
        if (!TextUtils.isEmpty(videoUrl) && new File(videoUrl).isFile()) {
            // videoUrl names an existing regular file, so it is played in place; a missing path or
            // a directory falls through to the next case.
            mVideoUrl = videoUrl;
            prepareMediaSource();
            return;
        }
        //第二种，本地视频不存在，先检查网络视频下载地址是否存在
        String localPath = StorageConstant.getFilePath() + File.separator
                + WXUtil.getMD5Value(videoUrl);
        // A file already at the MD5-named location under StorageConstant.getFilePath() is reused,
        // and no download starts.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
            // Stored as an absolute path, because prepareMediaSource builds a file URI from it.
            mVideoUrl = new File(localPath).getAbsolutePath();
            prepareMediaSource();
            return;
        }
        //第三种，网络视频
        mVideoUrl = videoUrl;
        //启动网络视频下载
        VideoDonwloader.getInstance().donwload(new ILoadVideo() {
            @Override
            public void onLoadImage(String url, String errorDesc) {
                // On success the downloader supplies the path to play. Preparation runs on the
                // thread that delivers this callback, and only the indicator updates are posted to
                // this view.
                mVideoUrl = url;
                prepareMediaSource();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Both indicators are hidden, leaving the cover and the play button set by
                        // prepareMediaSource.
                        downloadFail.setVisibility(View.GONE);
                        downloadProgress.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void notfiyProgress(final int progress, String url) {
                // Each update is posted, which makes the wheel visible and sets it to the value
                // the downloader reports.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // downloadProgress is null only when initView returned early.
                        if (downloadProgress == null) {
                            return;
                        }
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(progress);
                    }
                });
            }

            @Override
            public void notifyError(final int code, String url, String errorDesc) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // After a failure the cover stays up with the failure icon and no wheel.
                        // isVideoReady stays false, so the play button hidden by resetAllStatus
                        // does not return.
                        downloadFail.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.GONE);
                        // Only code 404 adds a toast with the video_already_expires string; any
                        // other code shows just the icon.
                        if (code == 404) {
                            Toast.makeText(IMChannel.getApplication(), R.string.video_already_expires, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, videoUrl);
    }

    private void prepareMediaSource() {
        if (IMChannel.DEBUG) {
            WxLog.i(TAG, "prepareMediaSource()");
        }
        // Set before the source is attached, so that showPlayBtn at the end asks the player
        // through isPlaying instead of stopping early at false.
        isVideoReady = true;
        Uri uri = Uri.fromFile(new File(mVideoUrl));
        if (nativeVideoView != null) {
            this.nativeVideoView.setVideoURI(uri);
            // This replaces any prepared listener on the platform view; one set through
            // setOnPreparedListener is still called from here.
            nativeVideoView
                    .setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(
                                android.media.MediaPlayer mediaPlayer) {
                            onForegroundPrepared();
                            if (mOnPreparedListener != null) {
                                mOnPreparedListener.onPrepared(mediaPlayer);
                            }
                        }
                    });
        } else {
            // The other two players take a MediaSource built from the same URI by
            // MediaSourceUtils, using the application context.
            MediaSource mediaSource = MediaSourceUtils.uriToMediaSource(
                    IMChannel.getApplication(), uri);
            if (customizeVideoView != null) {
                customizeVideoView.setVideoSource(mediaSource);
            } else if (rotateVideoView != null) {
                rotateVideoView.setVideoSource(mediaSource);
            }
        }
        // Shown right away, before preparation finishes; the prepared callback refreshes the
        // button again later.
        showPlayBtn();
    }

    /**
     * Installs, on whichever player exists, a listener that only calls onForegroundPrepared.
     * setOnPreparedListener and prepareMediaSource may replace it later.
     */
    private void setDefaultOnPreparedListener() {
        if (nativeVideoView != null) {
            nativeVideoView
                    .setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(
                                android.media.MediaPlayer mediaPlayer) {
                            onForegroundPrepared();
                        }
                    });
        } else if (customizeVideoView != null) {
            customizeVideoView
                    .setOnPreparedListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer) {
                            onForegroundPrepared();
                        }
                    });
        } else if (rotateVideoView != null) {
            rotateVideoView.setOnPreparedListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer) {
                    onForegroundPrepared();
                }
            });
        }
    }

    private void onForegroundPrepared() {
        // Posted because the prepared callback comes from the player; unless the video is already
        // playing, the cover is shown again with the last loaded picture until start hides it.
        this.post(new Runnable() {
            @Override
            public void run() {
                // videoCover is null only when initView returned early.
                if (videoCover != null && !isPlaying()) {
                    videoCover.setVisibility(View.VISIBLE);
                    videoCover.setImageViewUrl(mPicUrl);
                }
                // Runs even while playing, in which case the button shows the pause image.
                showPlayBtn();
            }
        });
    }

    @Override
    public void start() {
        if (IMChannel.DEBUG) {
            WxLog.i(TAG, "start()");
        }
        // Before preparation, start only logs, so a tap while the video downloads has no effect.
        if (!isVideoReady) {
            WxLog.i(TAG, "start() 视频没有准备好");
            return;
        }
        // The button and the cover are both hidden during playback. pause brings the button back,
        // and the cover returns only on reset or a later prepared callback.
        hidePlayBtn();
        videoCover.setVisibility(View.GONE);
        if (customizeVideoView != null) {
            customizeVideoView.start();
        } else if (nativeVideoView != null) {
            nativeVideoView.start();
        } else if (rotateVideoView != null) {
            rotateVideoView.start();
        }
    }

    @Override
    public boolean isPlaying() {
        // The player is not consulted before a source is set, so the answer stays false during
        // reset and download.
        if (!isVideoReady) {
            return false;
        }
        if (customizeVideoView != null) {
            return customizeVideoView.isPlaying();
        } else if (nativeVideoView != null) {
            return nativeVideoView.isPlaying();
        } else if (rotateVideoView != null) {
            return rotateVideoView.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        if (IMChannel.DEBUG) {
            WxLog.i(TAG, "pause()");
        }
        if (!isVideoReady) {
            return;
        }
        if (customizeVideoView != null) {
            customizeVideoView.pause();
        } else if (nativeVideoView != null) {
            nativeVideoView.pause();
        } else if (rotateVideoView != null) {
            rotateVideoView.pause();
        }
        // The icon is chosen by isPlaying after the pause call, so it shows whatever state the
        // player reports at that moment.
        showPlayBtn();
    }

    @Override
    public void stopPlayback() {
        if (IMChannel.DEBUG) {
            WxLog.i(TAG, "stopPlayback()");
        }
        // There is nothing to stop before preparation, so the call from resetAllStatus on a fresh
        // view does nothing.
        if (!isVideoReady) {
            return;
        }
        if (customizeVideoView != null) {
            customizeVideoView.stopPlayback();
        } else if (nativeVideoView != null) {
            nativeVideoView.stopPlayback();
        } else if (rotateVideoView != null) {
            rotateVideoView.stopPlayback();
        }
    }

    @Override
    public void seekTo(int progress) {
        if (!isVideoReady) {
            return;
        }
        // progress is passed unchanged as the seek position, in the unit the player takes; the
        // platform VideoView reads it as milliseconds.
        if (customizeVideoView != null) {
            customizeVideoView.seekTo(progress);
        } else if (nativeVideoView != null) {
            nativeVideoView.seekTo(progress);
        } else if (rotateVideoView != null) {
            rotateVideoView.seekTo(progress);
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // This method has no readiness check and no platform branch, so on the platform VideoView
        // the speed is ignored.
        if (customizeVideoView != null) {
            customizeVideoView.setPlaybackSpeed(speed);
        } else if (rotateVideoView != null) {
            rotateVideoView.setPlaybackSpeed(speed);
        }
    }

    @Override
    public void showPlayBtn() {
        if (!isNeedPlayBtn || playButton == null) {
            return;
        }
        if (IMChannel.DEBUG) {
            WxLog.i(TAG, "showPlayBtn()");
        }
        // The image follows the current state: the pause image while playing, the play image
        // otherwise. Before preparation it is therefore always the play image.
        if (isPlaying()) {
            playButton.setImageResource(R.drawable.aliwx_player_pausebtn);
        } else {
            playButton.setImageResource(R.drawable.aliwx_player_playbtn);
        }
        playButton.setVisibility(VISIBLE);
    }

    @Override
    public void hidePlayBtn() {
        if (!isNeedPlayBtn || playButton == null) {
            return;
        }
        if (IMChannel.DEBUG) {
            WxLog.i(TAG, "hidePlayBtn()");
        }
        playButton.setVisibility(GONE);
    }

    @Override
    public String getVideoLocalPath() {
        // Returns an empty string until prepared. After that it returns the path handed to the
        // player, which for a download is the value the downloader reported.
        if (!isVideoReady) {
            return "";
        }
        return mVideoUrl;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener onPreparedListener) {
        // Each branch wraps the caller's listener in that player's listener type.
        // onPreparedListener must not be null, because the wrappers call it without a check.
        if (customizeVideoView != null) {
            customizeVideoView
                    .setOnPreparedListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer) {
                            // This wrapper replaces the default one, so it calls
                            // onForegroundPrepared itself before calling the caller's listener.
                            onForegroundPrepared();
                            onPreparedListener.onPrepared(mediaPlayer);
                        }
                    });
        } else if (nativeVideoView != null) {
            // prepareMediaSource installs its own prepared listener on this view later, which
            // still calls the one given here.
            mOnPreparedListener = onPreparedListener;
            nativeVideoView
                    .setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(
                                android.media.MediaPlayer mediaPlayer) {
                            // Until prepareMediaSource replaces it, this wrapper calls only the
                            // caller's listener.
                            onPreparedListener.onPrepared(mediaPlayer);
                        }
                    });
        } else if (rotateVideoView != null) {
            // On the rotating view the default listener is replaced by one that calls only the
            // caller's listener, so onForegroundPrepared no longer runs there.
            rotateVideoView.setOnPreparedListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer) {
                    onPreparedListener.onPrepared(mediaPlayer);
                }
            });
        }
    }

    @Override
    public void setOnErrorListener(final OnErrorListener onErrorListener) {
        // The caller's return value goes back to the player unchanged, so the caller decides
        // whether the error counts as handled.
        if (customizeVideoView != null) {
            customizeVideoView
                    .setOnErrorListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer, int what, int extra) {
                            return onErrorListener.onError(mediaPlayer, what, extra);
                        }
                    });
        } else if (nativeVideoView != null) {
            nativeVideoView
                    .setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra) {
                            return onErrorListener.onError(mediaPlayer, what, extra);
                        }
                    });
        } else if (rotateVideoView != null) {
            rotateVideoView.setOnErrorListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer, int what, int extra) {
                    return onErrorListener.onError(mediaPlayer, what, extra);
                }
            });
        }
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener onSeekCompleteListener) {
        // Only the two package players report seek completion; with the platform VideoView the
        // listener is not registered.
        if (customizeVideoView != null) {
            customizeVideoView
                    .setOnSeekCompleteListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer) {
                            onSeekCompleteListener.onSeekComplete(mediaPlayer);
                        }
                    });
        } else if (nativeVideoView == null && rotateVideoView != null) {
            rotateVideoView.setOnSeekCompleteListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer) {
                    onSeekCompleteListener.onSeekComplete(mediaPlayer);
                }
            });
        }
    }

    @Override
    public void setOnSeekListener(final OnSeekListener onSeekListener) {
        // As with seek completion, seek events are forwarded only from the two package players.
        if (customizeVideoView != null) {
            customizeVideoView
                    .setOnSeekListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnSeekListener() {
                        @Override
                        public void onSeek(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer) {
                            onSeekListener.onSeek(mediaPlayer);
                        }
                    });
        } else if (nativeVideoView == null && rotateVideoView != null) {
            rotateVideoView.setOnSeekListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnSeekListener() {
                @Override
                public void onSeek(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer) {
                    onSeekListener.onSeek(mediaPlayer);
                }
            });
        }
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener onBufferingUpdateListener) {
        // Buffering percentages are forwarded unchanged, and only from the two package players.
        if (customizeVideoView != null) {
            customizeVideoView
                    .setOnBufferingUpdateListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer, int percent) {
                            onBufferingUpdateListener.onBufferingUpdate(mediaPlayer, percent);
                        }
                    });
        } else if (nativeVideoView == null && rotateVideoView != null) {
            rotateVideoView
                    .setOnBufferingUpdateListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer, int percent) {
                            onBufferingUpdateListener.onBufferingUpdate(mediaPlayer, percent);
                        }
                    });
        }
    }

    @Override
    public void setOnInfoListener(final OnInfoListener onInfoListener) {
        if (customizeVideoView != null) {
            customizeVideoView
                    .setOnInfoListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer, int what, int extra) {
                            return onInfoListener.onInfo(mediaPlayer, what, extra);
                        }
                    });
        } else if (nativeVideoView != null) {
            // The platform VideoView gained setOnInfoListener in API 17, so on older releases the
            // listener is not registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.nativeVideoView.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(android.media.MediaPlayer mediaPlayer, int what, int extra) {
                        return onInfoListener.onInfo(mediaPlayer, what, extra);
                    }
                });
            }
        } else if (rotateVideoView != null) {
            rotateVideoView.setOnInfoListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer, int what, int extra) {
                    return onInfoListener.onInfo(mediaPlayer, what, extra);
                }
            });
        }
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener onCompletionListener) {
        // Registered on all three players, wrapped the same way as the other listeners.
        if (customizeVideoView != null) {
            customizeVideoView
                    .setOnCompletionListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer) {
                            onCompletionListener.onCompletion(mediaPlayer);
                        }
                    });
        } else if (nativeVideoView != null) {
            nativeVideoView
                    .setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(android.media.MediaPlayer mediaPlayer) {
                            onCompletionListener.onCompletion(mediaPlayer);
                        }
                    });
        } else if (rotateVideoView != null) {
            rotateVideoView.setOnCompletionListener(new com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(com.alibaba.mobileim.kit.videoplayer.player.MediaPlayer mediaPlayer) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
            });
        }
    }

    @Override
    public View getVideoView() {
        // Returns this layout rather than the inner player, so callers place the cover, button and
        // indicators together with the video.
        return this;
    }

}
