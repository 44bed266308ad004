/*
 * Drives a video progress bar that has two forms: a thin mini bar, and a full bar with a seek bar,
 * current and total time labels and a screen-rotation button. Showing the full bar arms a 5-second
 * handler message, which collapses it back to the mini bar if the video is playing by then. Each
 * switch is reported to the registered ProgressBarStatusListeners. Player progress updates both
 * bars unless the user is dragging; releasing the drag passes the chosen position to the
 * SeekListener and shows the full bar again. onCreateView must inflate the views before any status
 * or progress method runs, and onDestroy stops the timer.
 */
package com.taobao.android.interactive.shortvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.android.interactive.shortvideo.TimeFormatter;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.avplayer.as;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.ModuleInitializer;

public class ProgressBarFrame extends BaseFrame
        implements Handler.Callback, SeekBar.OnSeekBarChangeListener, as {

    /**
     * 最小化的模式
     */
    private ProgressBar mMinBar;
    /**
     * 普通模式下的进度条布局
     */
    private LinearLayout mNormalBar;
    /**
     * 拖动条
     */
    private SeekBar mSeekBar;
    /**
     * 当前进度时间
     */
    private TextView mCurrentProgressTv;
    /**
     * 总时长
     */
    private TextView mTotalProgressTv;
    /**
     * 总时长
     */
    private int mTotalTime = 0;
    /**
     * 全屏时的切屏
     */
    private ImageView mRotationScreenImg;
    /**
     * 当前进度条状态
     */
    private Status mCurrentStatus = Status.MINI;
    /**
     * 播放状态
     */
    private VideoViewFrame.PlayStatus mPlayStatus;
    /**
     * 隐藏过程的 handler
     */
    private Handler mHandler = new Handler(this);
    /**
     * 新的进度值
     */
    private int mNewProgress;
    /**
     * 拖动触发的监听器
     */
    private SeekListener mSeekBarChangeListener;
    /**
     * 标记是否正在拖动进度
     */
    private boolean mIsTracking;

    /**
     * 进度条变化触发的回调
     */
    private List<ProgressBarStatusListener> mIProgressBarStatusListeners = new ArrayList<>();

    static {
        ModuleInitializer.register(-1736476686);
        ModuleInitializer.register(688755897);
        ModuleInitializer.register(-1043440182);
        ModuleInitializer.register(-1967544404);
    }

    public ProgressBarFrame(Context context) {
        super(context);
    }

    /**
     * Does nothing until onCreateView has found the button.
     */
    public void hideRotationScreenImg() {
        if (mRotationScreenImg != null) {
            mRotationScreenImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Without a stub nothing is inflated, and every view field stays null.
        if(viewStub == null){
            return;
        }
        viewStub.setLayoutResource(R.layout.ict_fullscreen_progress_bar);
        mContainer = viewStub.inflate();

        // 进度条相关
        mMinBar = mContainer.findViewById(R.id.mini_progress);
        mNormalBar = mContainer.findViewById(R.id.normal_progress);
        mSeekBar = mContainer.findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mTotalProgressTv = mContainer.findViewById(R.id.total_progress);
        mCurrentProgressTv = mContainer.findViewById(R.id.current_progress);

        //切屏按钮
        mRotationScreenImg = mContainer.findViewById(R.id.rotation_screen);
        // The branches read mOrientation as it was before the click: 0 asks for portrait, reports
        // "portrait", shows the right-hand icon and tracks type=0, while any other value asks for
        // landscape with the left-hand icon and type=1. The click does not change mOrientation
        // itself; only onScreenChanged does.
        mRotationScreenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换屏幕
                ((Activity) mContext)
                        .setRequestedOrientation(
                                mOrientation == 0
                                        ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                        : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                // 通知监听器
                Map<String, Object> params = new HashMap<>();
                params.put("orientation", mOrientation == 0?"portrait" : "landscape");
                if (mIProgressBarStatusListeners != null) {
                    int size = mIProgressBarStatusListeners.size();
                    // Listeners are called in the order they were registered.
                    for (int i = 0; i < size; i++) {
                        mIProgressBarStatusListeners.get(i).onRotate(params);
                    }
                }

                // 替换图片
                mRotationScreenImg
                        .setBackgroundDrawable(
                                mContext.getResources()
                                        .getDrawable((mOrientation == 0)
                                                ? R.drawable.ict_fullscreen_progress_bar_change_screen_right
                                                : R.drawable.ict_fullscreen_progress_bar_change_screen_left));
                ArrayList<String> args = new ArrayList<>();
                // orientation ：portrait 竖屏，landscape 横屏
                args.add("type=" + (mOrientation == 0  ? 0 : 1));
                args.add("orientation=" + (mOrientation == 0  ? "portrait" : "landscape"));
                TrackUtils.trackClick("Cross",args,mDetailInfo,mActivityInfo);
            }
        });
    }

    /**
     * 屏幕（进度条）方向变化
     */
    public void onScreenChanged(int orientation) {
        // This is the only place here that updates mOrientation, which the rotation button reads
        // on its next click.
        mOrientation = orientation;
    }

    /**
     * 设置 拖动监听器
     *
     * @param listener listener
     */
    public void setISeekBarChangeListener(SeekListener listener) {
        mSeekBarChangeListener = listener;
    }

    /**
     * 注册回调
     */
    public void registerProgressBarStatusListener(ProgressBarStatusListener progressBarStatusChangeListeners) {
        // There is no duplicate check, so a listener registered twice is called twice for every
        // event.
        mIProgressBarStatusListeners.add(progressBarStatusChangeListeners);
    }

    /**
     * 播放状态变更
     *
     * @param playStatus playstatus
     */
    public void onPlayStatusChanged(VideoViewFrame.PlayStatus playStatus) {
        // Reapplying the current status restarts the 5-second hide timer when the full bar is
        // showing, and reports the status to the listeners again in either form.
        mPlayStatus = playStatus;
        changeStatus(mCurrentStatus);
    }

    public enum Status{
        /**
         * 最小化进度条
         */
        MINI,
        /**
         * 常规进度条
         */
        NORMAL
    }

    /**
     * 内部切换状态
     */
    public void changeProgressBarStatus() {
        if (mCurrentStatus == Status.MINI) {
            mCurrentStatus = Status.NORMAL;
        } else {
            mCurrentStatus = Status.MINI;
        }
        changeStatus(mCurrentStatus);
    }

    /**
     * 进度条状态变化
     *
     * @param status status
     */
    private void changeStatus(Status status) {
        if (status == Status.MINI) {
            mNormalBar.setVisibility(View.GONE);
            mMinBar.setVisibility(View.VISIBLE);
        } else {
            // After onDestroy the handler is null, so the full bar can no longer be shown and the
            // listeners are not told.
            if (null == mHandler) {
                return;
            }
            // Dropping any pending hide keeps only one countdown live: two switches to NORMAL made
            // 3 s apart collapse the bar 5 s after the second one.
            mHandler.removeCallbacksAndMessages(null);
            mNormalBar.setVisibility(View.VISIBLE);
            mMinBar.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }

        // 回调状态
        if (mIProgressBarStatusListeners != null) {
            int size = mIProgressBarStatusListeners.size();
            for (int i = 0; i < size; i++) {
                mIProgressBarStatusListeners.get(i).progressBarStatusChanged(mCurrentStatus);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Message 0 is the hide timer. If the video is not playing when it fires, the full bar
        // stays up, and no new timer is armed until the next switch to NORMAL.
        if (msg.what == 0 && mPlayStatus == VideoViewFrame.PlayStatus.PLAYING) {
            mCurrentStatus = Status.MINI;
            changeStatus(mCurrentStatus);
        }

        // Returning false lets the Handler's own handleMessage run as well; for a plain Handler
        // that does nothing.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing pending messages keeps the hide timer from firing after destroy, and the null
        // value later blocks changeStatus from showing the full bar.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    // ****************************** seek-bar-change **********************************//

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the pending seek position and the label; the setProgress calls in
        // onVideoProgressChanged arrive with fromUser false.
        if (fromUser) {
            mNewProgress = progress;
            mCurrentProgressTv.setText(TimeFormatter.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clearing the flag lets player progress drive the bars again.
        mIsTracking = false;
        if (null != mSeekBarChangeListener) {
            mSeekBarChangeListener.seekTo(mNewProgress);
        }

        // Releasing always switches to the full bar, which restarts the 5-second hide timer.
        mCurrentStatus = Status.NORMAL;
        changeStatus(mCurrentStatus);
    }

    // ****************************** video-progress-change **********************************//

    @Override
    public void onVideoProgressChanged(int current, int total, int duration) {
        // While the user is dragging, player updates are dropped, so the thumb and the label stay
        // where the user put them.
        if (mIsTracking) {
            return;
        }

        // The maximum and the total label are reset only when the duration changes, or after
        // initForOpenNewVideo has zeroed mTotalTime. For example, a second update with duration
        // 30000 skips this block, while an update with 45000 sets both bars' maximum to 45000.
        if (mTotalTime == 0 || mTotalTime != duration) {
            mTotalTime = duration;
            mMinBar.setMax(mTotalTime);
            mSeekBar.setMax(mTotalTime);
            mTotalProgressTv.setText(TimeFormatter.formatTime(duration));
        }

        mCurrentProgressTv.setText(TimeFormatter.formatTime(current));
        mMinBar.setProgress(current);
        mSeekBar.setProgress(current);
    }

    /**
     * 打开一个新视频需要重置的相关字段
     */
    public void initForOpenNewVideo() {
        // Zeroing the stored duration forces the next progress update to reset the bars' maximum
        // and the total label, even when the new video has the same duration.
        mTotalTime = 0;
    }

    /**
     * 重置动作
     */
    public void reset() {
        // Only the mini bar is reset; the seek bar and the labels keep their values until the next
        // progress update.
        mMinBar.setProgress(0);
    }

    // *********************************** placeholder ***************************************//

    @Override
    public void onVideoStart() {

    }

    /**
     * These player callbacks have empty bodies; of the player events, only onVideoProgressChanged
     * acts on them here.
     */
    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoPause(boolean b) {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoSeekTo(int i) {

    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoError(Object o, int i, int i1) {

    }

    @Override
    public void onVideoFullScreen() {

    }

    @Override public void onVideoNormalScreen() {

    }

    @Override
    public void onVideoInfo(Object o, int i, int i1) {

    }

    @Override
    public void onVideoPrepared(Object o) {

    }

    /**
     * 进度条状态与旋转回调
     */
    public interface ProgressBarStatusListener {

        /**
         * 进度条状态变化
         * @param currentStatus 当前状态
         */
        void progressBarStatusChanged(ProgressBarFrame.Status currentStatus);

        /**
         * 旋转
         *
         * @param params 参数
         */
        void onRotate(Map<String, Object> params);
    }

    /**
     * Receives the position where the drag was released, in the same units as the current value
     * passed to onVideoProgressChanged.
     */
    interface SeekListener {
        void seekTo(int newProgress);
    }
}
