/*
 * Shows the incoming voice-call screen: it fills in the caller's nick and avatar from the host
 * activity's intent extras, rings, and waits for the user to accept or reject. onCreateView wires
 * everything through initVideoReceivingView, which schedules work on one Handler: the avatar load
 * after 800 ms, the looping ringtone after 1500 ms and a no-answer timeout after 60000 ms.
 * Accepting, declining in the confirmation dialog, the timeout and onDestroy all end in
 * stopReceivingPlayer, which releases the ringtone and cancels the pending ringtone and timeout
 * runnables. The call itself is handled by the hosting VoiceChatActivity.
 */
package com.alibaba.mobileim.vchat.ui;

import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.vchat.presenter.VideoChatPresenter;
import com.alibaba.mobileim.vchat.utils.VideoAppMonitor;
import com.alibaba.mobileim.vchat.utils.VideoChatUtils;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.QuiAlertDialog;

/**
 * 连续语音聊天的接听界面
 */
public class VoiceChatReceivingFragment extends Fragment {
    private final static String TAG = "VoiceChatReceivingFragment";
    /**
     * Screen density, read in initVideoReceivingView and used to turn the 4 dp avatar corner
     * radius into pixels.
     */
    private float mDensity;

    private WXNetworkImageView mCallingHeadIv;
    private WXNetworkImageView mCallingHeadBgIv;
    /**
     * Ringtone player; it stays null until mStartCallMediaPlayer runs, and is set back to null if
     * creating it throws.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the delayed
     * avatar load, ringtone start and no-answer timeout.
     */
    private Handler mHandler = new Handler();
    private Runnable mStartCallMediaPlayer = new Runnable() {
        @Override
        public void run() {
            try {
                // MediaPlayer.create returns null when the resource cannot be prepared, hence the
                // null check; a throw leaves mMediaPlayer null so stopReceivingPlayer skips it.
                mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.aliwx_video_chat_receiving);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();
                }
                WxLog.d(TAG, "start MediaPlayer");
            } catch (Throwable e) {
                mMediaPlayer = null;
                e.printStackTrace();
            }
        }
    };
    //来电状态，一分钟后无人接听挂断电话
    private Runnable receiveNoResponseTimeout = new Runnable() {
        @Override
        public void run() {
            // Skipped when the fragment is detached or the activity is already closing, since
            // getString and getVoiceActivity need a live activity.
            if (getActivity() != null && !getActivity().isFinishing()) {
                stopReceivingPlayer();
                // Reports a totalTime event with the fixed value 60000 before finishing with the
                // answer-timeout notice.
                VideoAppMonitor.callKeepTime("60000");
                getVoiceActivity().showNotificationAndFinish(getString(R.string.answer_timeout));
            }
        }
    };

    public VoiceChatReceivingFragment() {
    }

    /**
     * Takes no arguments; the fragment reads all its call data from the host activity's intent.
     */
    public static VoiceChatReceivingFragment createInstance() {
        return new VoiceChatReceivingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.aliwx_voice_chat_receiving_layout, container, false);
        initVideoReceivingView(contentView);
        WxLog.d(TAG, "onCreateView");
        return contentView;
    }

    /**
     * Binds the views and reads the extras VideoChatNick and VideoChatAvatarUrl from the host
     * activity's intent; every delay posted here is measured from view creation.
     */
    private void initVideoReceivingView(View rootView) {
        mDensity = getResources().getDisplayMetrics().density;
        mCallingHeadIv = (WXNetworkImageView) rootView.findViewById(R.id.calling_head_iv);
        mCallingHeadBgIv = (WXNetworkImageView) rootView.findViewById(R.id.calling_head_bg_iv);
        TextView callerNameTv = (TextView) rootView.findViewById(R.id.caller_name_tv);
        String userNick = getActivity().getIntent().getStringExtra("VideoChatNick");
        callerNameTv.setText(userNick);
        final String avatarUrl = getActivity().getIntent().getStringExtra("VideoChatAvatarUrl");
        // Without an avatar URL neither image view is loaded, so both keep their layout defaults.
        if (!TextUtils.isEmpty(avatarUrl)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallingHeadIv.setDefaultImageResId(R.drawable.aliwx_head_default);
                    mCallingHeadIv.setIMErrorImageResId(R.drawable.aliwx_head_default);
                    mCallingHeadIv.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
                        @Override
                        public void onSuccess(ImageView view, String url,
                                              Drawable drawable, boolean fromCache, Object... extras) {
                            if (drawable instanceof BitmapDrawable) {
                                // Blurs the loaded avatar with radius 20 to fill the background
                                // view; a drawable that is not a bitmap leaves the background
                                // unchanged.
                                Bitmap bitmap = VideoChatUtils.fastBlur(((BitmapDrawable) drawable).getBitmap(), 20);
                                if (bitmap != null && mCallingHeadBgIv != null) {
                                    mCallingHeadBgIv.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                    // Corner radius in pixels: with density 3.0, 4 * 3.0 gives 12.
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(mCallingHeadIv, false, true, (int) (4 * mDensity));
                    mCallingHeadIv.setImageViewUrl(avatarUrl);
                }
            }, 800);

        }
        rootView.findViewById(R.id.voice_chat_accept_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On commu_wap or commu_net the user must first confirm in a dialog that cannot be
                // cancelled; any other type accepts at once.
                if (HttpChannel.getInstance().getCommuType() == WXType.WXCommuType.commu_wap ||
                        HttpChannel.getInstance().getCommuType() == WXType.WXCommuType.commu_net) {
                    QuiAlertDialog.Builder builder = new QuiAlertDialog.Builder(
                            getActivity());
                    builder.setMessage(getString(R.string.aliwx_confirm_by_not_wifi))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.aliyw_common_yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Accepts first, then closes the dialog and silences
                                            // the ringtone.
                                            getVoiceActivity().handleAcceptAndJoin();
                                            dialog.cancel();
                                            stopReceivingPlayer();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.aliyw_common_no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // Declining sends the reject message, then finishes
                                            // the activity and stops the ringtone.
                                            handleReject();
                                            getVoiceActivity().handleFinish();
                                            stopReceivingPlayer();
                                        }
                                    });
                    builder.create().show();
                } else {
                    getVoiceActivity().handleAcceptAndJoin();
                    stopReceivingPlayer();
                }
            }
        });
        //自己设置延时
        mHandler.postDelayed(mStartCallMediaPlayer, 1500);
        // Fires receiveNoResponseTimeout unless stopReceivingPlayer removes it first.
        mHandler.postDelayed(receiveNoResponseTimeout, 60000);
    }

    /**
     * Sends the refused message and finishes, both through the host activity.
     */
    private void handleCancelVideoChat() {
        getVoiceActivity().sendVideoChatRefusedMsg();
        getVoiceActivity().handleFinish();
    }

    /**
     * Null when the fragment is detached or hosted by another activity type; onActivityCreated
     * checks for that before use.
     */
    private VoiceChatActivity getVoiceActivity() {
        FragmentActivity voiceActivity = getActivity();
        if (voiceActivity instanceof VoiceChatActivity) {
            return (VoiceChatActivity) voiceActivity;
        } else {
            return null;
        }
    }

    /**
     * Any exception from stop or release is caught and only logged, so the two callbacks below are
     * still removed.
     */
    public void stopReceivingPlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (Throwable e) {
            WxLog.d(TAG, "stopReceivingPlayer error");
        }

        // Cancelling the start runnable matters when the user answers within 1500 ms; otherwise
        // the ringtone would begin after the call was accepted.
        mHandler.removeCallbacks(mStartCallMediaPlayer);
        mHandler.removeCallbacks(receiveNoResponseTimeout);
    }

    public void handleReject() {
        // Channel and caller ids come from the intent extras EXTRA_CHANNEL_ID and EXTRA_TARGET_ID;
        // the reject goes out through VideoChatPresenter and is also recorded as a click and as an
        // answer event with result 2.
        String channelId = getActivity().getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        String callerUserId = getActivity().getIntent().getStringExtra("EXTRA_TARGET_ID");
        VideoChatPresenter.getInstance().sendVoiceChatRejectMsg(channelId, callerUserId);
        UTWrapper.controlClick("VideoChat", "rejectcall");
        VideoAppMonitor.receiveJoinOrReject(false, callerUserId, getVoiceActivity().getUserContext().getLongUserId());
    }

    @Override
    public void onDestroy() {
        WxLog.d(TAG, "onDestroy");
        mHandler.removeCallbacks(mStartCallMediaPlayer);
        // Releases the ringtone and cancels the timeout, so neither outlives the fragment.
        stopReceivingPlayer();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (getVoiceActivity() != null) {
            // Guarded because getVoiceActivity may return null here.
            getVoiceActivity().showNotification(getString(R.string.aliyw_videochat_use_hand_set_to_answer));
        }
        super.onActivityCreated(savedInstanceState);
    }
}
