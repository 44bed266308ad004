/*
 * Shows the waiting screen of an outgoing voice call: the peer's avatar with a blurred copy behind
 * it, the nick, mute and hands-free toggles, and a cancel button. While building the view it
 * schedules three delayed tasks on one handler: a looping sound after 500 ms, a short hint after
 * 30 s, and a give-up after 60 s. The give-up asks the host VoiceChatActivity to notify and
 * finish, then sends cancel and error messages through VideoChatPresenter. stopReceivingPlayer
 * releases the player and removes all three tasks; it runs on cancel, on give-up and in onDestroy.
 * Toggle changes go to VideoAppMonitor and to the host activity.
 */
package com.alibaba.mobileim.vchat.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.vchat.presenter.VideoChatPresenter;
import com.alibaba.mobileim.vchat.utils.VideoAppMonitor;
import com.alibaba.mobileim.vchat.utils.VideoChatUtils;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

public class VoiceChatCallingFragment extends Fragment {
    private static final String TAG = "VoiceChatCallingFragment";
    /**
     * Foreground avatar, and the view that gets a blurred copy of it once the avatar loads.
     */
    private WXNetworkImageView mCallingHeadIv;
    private WXNetworkImageView mCallingHeadBgIv;

    private TextView mVideoChatCustomToastTv;
    private TextView mReceiverNickname;

    /**
     * Screen density, read in initVideoCallingView and used for the 4 dp avatar corner radius.
     */
    private float mDensity;

    public static VoiceChatCallingFragment createInstance() {
        return new VoiceChatCallingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.aliwx_voice_chat_calling_layout, container, false);
        initVideoCallingView(mContentView);
        WxLog.d("VoiceChatCallingFragment", "onCreateView");
        return mContentView;
    }

    /**
     * Reads VideoChatAvatarUrl and VideoChatNick from the host intent. If either is empty, the
     * avatar keeps its layout default and the nick text stays unchanged.
     */
    private void initVideoCallingView(View view) {
        mDensity = getResources().getDisplayMetrics().density;
        mCallingHeadIv = (WXNetworkImageView) view.findViewById(R.id.calling_head_iv);
        mCallingHeadBgIv = (WXNetworkImageView) view.findViewById(R.id.calling_head_bg_iv);
        TextView cancelBtn = (TextView) view.findViewById(R.id.voice_chat_cancel_tv);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancelVideoChat();
            }
        });
        mVideoChatCustomToastTv = (TextView) view.findViewById(R.id.video_chat_custom_toast_tv);
        mReceiverNickname = (TextView) view.findViewById(R.id.receiver_name_tv);

        CheckBox muteButton = (CheckBox) view.findViewById(R.id.action_muter);
        muteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports the new state to VideoAppMonitor, swaps the top drawable to match, and
                // passes it to the host when the host is a VoiceChatActivity.
                VideoAppMonitor.muteAudio(isChecked);
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute_pressed, 0, 0);
                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute, 0, 0);
                }
                VoiceChatActivity activity = getVoiceActivity();
                if (activity != null) {
                    activity.setMutes(isChecked);
                }
            }
        });
        // Called after the listener is attached, so it fires the listener only if the layout had
        // the box checked. Otherwise the state does not change and nothing is sent.
        muteButton.setChecked(false);
        CheckBox handsfreeButton = (CheckBox) view.findViewById(R.id.action_hand_free);
        handsfreeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VideoAppMonitor.changeSpeaker(isChecked);
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_voice_chat_handfree_pressed, 0, 0);
                }else{
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_voice_chat_handfree, 0, 0);
                }
                VoiceChatActivity activity = getVoiceActivity();
                if (activity != null) {
                    activity.setHandFree(isChecked);
                }
            }
        });
        // Same for hands-free: the listener runs here only if the box started checked.
        handsfreeButton.setChecked(false);

        final String avatarUrl = getActivity().getIntent().getStringExtra("VideoChatAvatarUrl");
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Avatar loading is put off by 800 ms. On success the loaded bitmap is blurred with
            // radius 20 into the background view. Only BitmapDrawable results are blurred; any
            // other drawable leaves the background as it was.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallingHeadIv.setDefaultImageResId(R.drawable.aliwx_head_default);
                    mCallingHeadIv.setIMErrorImageResId(R.drawable.aliwx_head_default);
                    mCallingHeadIv.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {

                        @Override
                        public void onSuccess(ImageView imageView, String uri, Drawable drawable, boolean isInCache, Object... args) {
                            if (drawable instanceof BitmapDrawable) {
                                Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
                                mBitmap = VideoChatUtils.fastBlur(mBitmap,20);
                                if (mBitmap != null&&mCallingHeadBgIv != null) {
                                    mCallingHeadBgIv.setImageBitmap(mBitmap);
                                }
                            }
                        }
                    });
                    // Corner radius of 4 dp, which is 12 px at density 3.
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(mCallingHeadIv, false, true, (int) (4 * mDensity));
                    mCallingHeadIv.setImageViewUrl(avatarUrl);
                }
            },800);
        }
        String nick = getActivity().getIntent().getStringExtra("VideoChatNick");
        if (!TextUtils.isEmpty(nick)) {
            mReceiverNickname.setText(nick);
        }

        // All three delays count from view creation: the sound at 0.5 s, the hint at 30 s and the
        // give-up at 60 s.
        mHandler.postDelayed(mStartCallMediaPlayer, 500);
        mHandler.postDelayed(noResponseTimeout, JAVA_RESPONSE_TIEMOUT);
        mHandler.postDelayed(oneMinitueTimeout, JAVA_SUBSCIBE_TIMEOUT);
    }

    /**
     * Created with the fragment, on that thread's looper. Posting and removing must go through
     * this same instance for removeCallbacks to find the tasks.
     */
    private Handler mHandler = new Handler();

    private Runnable mStartCallMediaPlayer = new Runnable() {
        @Override
        public void run() {
            try {
                WxLog.d(TAG, "mStartCallMediaPlayer");
                // MediaPlayer.create returns null when the sound cannot be prepared, and then
                // start is skipped. A throwable also leaves the field null, so stopReceivingPlayer
                // has nothing to release.
                mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.aliwx_video_chat_receiving);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();
                }
                WxLog.d(TAG, "mStartCallMediaPlayer end");
            } catch (Throwable throwable) {
                mMediaPlayer = null;
                throwable.printStackTrace();
            }
        }
    };

    /**
     * Sends the cancel message, finishes the host, silences the player and drops the pending
     * timeouts, then records a click event.
     */
    private void handleCancelVideoChat() {
        getVoiceActivity().sendCancelMsg();
        getVoiceActivity().handleFinish();
        stopReceivingPlayer();
        UTWrapper.controlClick("", "VoiceCall_Cancel");
    }

    public void stopReceivingPlayer() {
        // Any player error is swallowed so that the callbacks below are still removed. The player
        // is stopped if it is playing, then always released and cleared.
        try {
            if (mMediaPlayer != null) {
                // The field is cleared before stopping, so a repeat call (for example onDestroy
                // after a cancel) finds nothing to release.
                MediaPlayer player = mMediaPlayer;
                mMediaPlayer = null;
                try {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                } catch (Throwable stopError) {

                }
                player.release();
            }
        } catch (Throwable throwable) {

        }
        // Removing the tasks cancels the delayed sound start and both timeouts; if the sound task
        // has not run yet, no player is created afterward.
        mHandler.removeCallbacks(mStartCallMediaPlayer);
        mHandler.removeCallbacks(noResponseTimeout);
        mHandler.removeCallbacks(oneMinitueTimeout);
    }

    /**
     * Give-up delay in milliseconds (60 s). The same figure is reported as the string 60000 for
     * the call's keep time.
     */
    private static final int JAVA_RESPONSE_TIEMOUT = 60 * 1000;

    /**
     * Delay before the hint appears, 30 s.
     */
    private static final int JAVA_SUBSCIBE_TIMEOUT = 30 * 1000;

    private Runnable noResponseTimeout = new Runnable() {
        @Override
        public void run() {
            // Does nothing once the fragment is detached or its activity is finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getVoiceActivity().showNotificationAndFinish(getString(R.string.aliyw_videochat_the_other_no_answer));
                stopReceivingPlayer();
                // 60秒超时则结束视频聊天哟
                VideoAppMonitor.callNoResponse();
                VideoAppMonitor.callKeepTime("60000");
                // Channel and target come from the host intent's EXTRA_CHANNEL_ID and
                // EXTRA_TARGET_ID extras and go with both the cancel and the error message.
                String channel = getActivity().getIntent().getStringExtra("EXTRA_CHANNEL_ID");
                String targetId = getActivity().getIntent().getStringExtra("EXTRA_TARGET_ID");
                VideoChatPresenter.getInstance().sendVoiceChatCancelMsg(channel, getString(R.string.video_chat_canceled_by_peer), targetId);
                VideoChatPresenter.getInstance().sendVoiceChatErrorMsg(getString(R.string.aliyw_videochat_the_other_no_answer), channel, targetId);
            }
        }
    };

    private Runnable oneMinitueTimeout = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // 30秒未接听时短暂显示提示
                mVideoChatCustomToastTv.setText(SysUtil.getApplication().getString(R.string.aliyw_videochat_iPhone_not_side));
                mVideoChatCustomToastTv.setVisibility(View.VISIBLE);
                // Hides the hint again 2 s after it appears.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoChatCustomToastTv.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }
    };

    private MediaPlayer mMediaPlayer;

    /**
     * Returns null when the fragment is detached or hosted by another activity type; the callers
     * that check for null skip their host calls.
     */
    private VoiceChatActivity getVoiceActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof VoiceChatActivity) {
            return (VoiceChatActivity) activity;
        }
        return null;
    }

    @Override
    public void onDestroy() {

        WxLog.d(TAG, "onDestroy");
        // Makes sure the player is released and no delayed task runs after the fragment is
        // destroyed.
        stopReceivingPlayer();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Asks the host to show the answer-with-handset hint as soon as the activity exists,
        // provided the host is a VoiceChatActivity.
        if(getVoiceActivity() != null){
            getVoiceActivity().showNotification(SysUtil.getApplication().getString(R.string.aliyw_videochat_use_hand_set_to_answer));
        }
        super.onActivityCreated(savedInstanceState);
    }
}
