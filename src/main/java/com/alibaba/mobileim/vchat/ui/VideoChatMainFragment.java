/*
 * Drives the control overlay of a video call screen: mute, microphone, camera on/off, camera flip,
 * window folding, hang-up, a beauty-filter slider, a call timer, and a product card pushed in by a
 * goods presenter. Each control forwards its state to the VChatEngineManager singleton and, when
 * the host is a VideoChatActivity, asks that activity to swap, resize or page views. The action
 * bar and the two bottom rows move by translation animations guarded by shared flags (mShowAction,
 * mActionAnimating, mBottomActionOpenState), and a 5-second runnable hides the bar again.
 * initVideoViews must run before onActivityCreated, which restores saved checkbox and beauty
 * states through the listeners it installs.
 */
package com.alibaba.mobileim.vchat.ui;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomUI;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.presenter.VideoChatGoodsListener;
import com.alibaba.mobileim.vchat.presenter.VideoChatGoodsPresenter;
import com.alibaba.mobileim.vchat.presenter.VideoTimeUpdateListener;
import com.alibaba.mobileim.vchat.utils.VideoAppMonitor;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.mobileim.xplugin.selectfriend.FriendSelectPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelect;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.htao.android.R;

import org.webrtc.SurfaceViewRenderer;

/**
 * Receives product updates and elapsed-time ticks from the presenter and engine, and applies them
 * to its views.
 */
public class VideoChatMainFragment extends Fragment implements VideoChatGoodsListener, VideoTimeUpdateListener {
    private static final String TAG = "VideoChatMainFragment";
    //多人聊天时选择对象ID
    private static final int SELECT_MULTI_VIDEO_CHAT_MEMBER = 1;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. The auto-hide, toast-hide and goods-update runnables all go through it.
     */
    private Handler mHandler = new Handler();
    private SurfaceViewRenderer mSmallVideoView;
    private View mActionScreeenSwitcher;
    private View mCameraSwitch;
    private float mDensity;

    /**
     * True from a tap on the beauty button until handlePsFinishClick runs. onBackPressed checks it
     * so that Back closes the beauty panel instead of leaving the screen.
     */
    private boolean mInPsMode = false;
    private CheckBox mSpeaker;
    private CheckBox mMuter;
    private CheckBox cameraEnabler;
    private TextView mDuration;

    private View mUserMainViewCover;
    private View mUserLocalViewCover;
    private TextView mVideoChatPsPercentTv;
    private SeekBar mVideoChatPsSeekbar;
    private View mVideoChatPsLayout;//美颜View

    /**
     * Set to 95dp in initVideoViews. It is the distance the second action row, the remote-user
     * strip and the product card slide when the bottom rows are expanded or collapsed.
     */
    private int mBottomActionOpenStateTranslateHeight;
    private int mSmallAvatorWidth;
    private int mSmallAvatorHeight;

    //底部图标+提示文字
    private View mBottomActionHintLayout;
    private ImageView mBottomActionHintIv;
    private TextView mBottomActionHintTv;

    //底部图标布局容器
    private View mBottomActionsContainer;
    private View mBottomActionsContainer1;
    private View mBottomActionsContainer2;

    private TextView mVideoChatCustomToastTv;

    //渐变的顶部图层
    private View mVideoChatGradientTopBg;
    //渐变的底部图层
    private View mVideoChatGradientBottomBg;

    private FrameLayout mLocalViewContainer;

    private View mHangupView;

    private SharedPreferences mSharedPreferences;

    private IXChattingPresenter chattingPresenter;
    private IXFriendSelect friendSelect;
    private String channelId;

    private LayoutInflater mLayoutInflater;

    private View mGoodsLayout;
    private TextView mGoodsNameTv;
    private TextView mGoodsPriceTv;
    private WXNetworkImageView mGoodsPicIv;
    private ImageView mGoodsCloseIv;
    private UserContext mUserContext;

    /**
     * The bundle only becomes the fragment arguments. onCreateView reads its inputs from the host
     * activity's intent, not from these arguments.
     */
    public static VideoChatMainFragment newInstance(Bundle bundle) {
        VideoChatMainFragment fragment = new VideoChatMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads display metrics and intent extras, creates the optional chatting and friend-select
        // plugins, sets up the goods presenter, then wires every view through initVideoViews.
        View view = inflater.inflate(R.layout.aliwx_new_video_chat_main_action_layout, container, false);
        mDensity = getResources().getDisplayMetrics().density;
        heightPixels = getResources().getDisplayMetrics().heightPixels;
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        mLayoutInflater = getActivity().getLayoutInflater();
        // Fits five avatars across the screen after 46dp of margins, at a 66:120 aspect. For
        // example, 1080px wide at density 3 gives (1080 - 138) / 5 = 188px, and a height of 188 *
        // 120 / 66 = 341px after integer division.
        mSmallAvatorWidth = (int) ((widthPixels - 46 * mDensity) / 5);
        mSmallAvatorHeight = mSmallAvatorWidth * 120 / 66;
        // The user context may arrive as a Parcelable or as a Serializable extra. A failed
        // Parcelable read is swallowed, and the Serializable read is tried whenever the first
        // attempt left the field null.
        try {
            mUserContext = (UserContext) getActivity().getIntent().getParcelableExtra("user_context");
        } catch (Throwable e) {

        }
        if (mUserContext == null) {
            mUserContext = (UserContext) getActivity().getIntent().getSerializableExtra("user_context");
        }

        channelId = getActivity().getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        mTargetUid = getActivity().getIntent().getStringExtra("EXTRA_TARGET_ID");
        // The target id is reduced to its short form before it reaches the goods presenter. A
        // missing extra stays null.
        if (mTargetUid != null) {
            mTargetUid = AccountUtils.getShortSnick(mTargetUid);
        }
        IXChattingPresenterFactory xChattingPresenterFactory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (xChattingPresenterFactory != null) {
            chattingPresenter = xChattingPresenterFactory.createChattingPresenter(mUserContext);
        }
        IXFriendSelectPluginKitFactory xFriendSelectPluginKitFactory = FriendSelectPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (xFriendSelectPluginKitFactory != null) {
            friendSelect = xFriendSelectPluginKitFactory.createFriendSelector();
        }
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        // The goods presenter is set up only when there is no custom operation or the window model
        // is enabled. onDestroy uses the same test before calling recycle, so init and recycle
        // stay paired. Any throwable here is logged and the view is still built.
        if (videoChatCustomOperation == null || videoChatCustomOperation.enableVideoWindowModel()) {
            try {
                if (chattingPresenter != null) {
                    chattingPresenter.initMatcher();
                }
                VideoChatGoodsPresenter.getInstance().init(mTargetUid, chattingPresenter, mUserContext, this);
            } catch (Throwable e) {
                WxLog.e(TAG, e.getMessage(), e);
            }
        }

        initVideoViews(view);
        WxLog.d(TAG, "onCreateView");
        return view;
    }

    /**
     * Looks up and wires every control. The listeners installed here are what later setChecked
     * calls in onActivityCreated and setCameraActionButton trigger, so this must run first.
     */
    void initVideoViews(View view) {
        mSmallVideoView = (SurfaceViewRenderer) view.findViewById(R.id.small_video_view);
        // Makes the small SurfaceView draw above the full-screen video surface instead of being
        // hidden behind it.
        mSmallVideoView.setZOrderMediaOverlay(true);
        mSmallVideoView.setEnableHardwareScaler(true);
        mSmallVideoView.setVisibility(View.GONE);

        mMuter = (CheckBox) view.findViewById(R.id.action_muter);
        // Checked means every remote audio stream is muted. The icon and a toast, shown only
        // during a call, follow the new state; then the engine is told to mute and its stored flag
        // is updated.
        mMuter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WxLog.d(TAG, "action_muter onCheckedChanged:" + isChecked);
                VideoAppMonitor.muteAudio(isChecked);
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute_pressed, 0, 0);
                    if (isCalling()) {
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_silence));
                    }
                    UTWrapper.controlClick("VideoChat", "VideoCall_Mute");
                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute, 0, 0);
                    if (isCalling()) {
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_cancel_silence));
                    }
                    UTWrapper.controlClick("VideoChat", "VideoCall_CancleMute ");
                }

                VChatEngineManager.getInstance().muteAllRemoteAudioStreams(isChecked);
                VChatEngineManager.getInstance().setVideoMuter(isChecked);
            }
        });

        mSpeaker = (CheckBox) view.findViewById(R.id.action_speaker);
        // Checked mutes the local outgoing audio stream, and the toast reports the microphone
        // closed. The engine's speaker-mute flag is what onActivityCreated later reads back into
        // this box.
        mSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_disable_speaker_pressed, 0, 0);
                    if (isCalling()) {
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_has_close_microphone));
                    }
                    UTWrapper.controlClick("VideoChat", "VideoCall_CloseMicrophone");

                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_disable_speaker, 0, 0);
                    if (isCalling()) {
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_has_open_microphone));
                    }
                    UTWrapper.controlClick("VideoChat", "VideoCall_OpenMicrophone");
                }
                VChatEngineManager.getInstance().muteLocalAudioStream(isChecked);
                VChatEngineManager.getInstance().setVideoSpeakerMute(isChecked);
            }
        });

        cameraEnabler = (CheckBox) view.findViewById(R.id.action_camera_enabler);
        // Checked means the camera is off. The main-view cover appears only when the local stream
        // is the one in the main view; otherwise the small local view is the one affected.
        cameraEnabler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WxLog.d(TAG, "cameraEnabler onCheckedChanged:" + isChecked);
                VideoAppMonitor.openCamera(isChecked);
                if (isChecked) {
                    VChatEngineManager.getInstance().muteLocalVideoStream(true);
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_camera_off_pressed, 0, 0);
                    if (VChatEngineManager.getInstance().getCurrentMainId().equals(VChatEngineManager.getInstance().getLocalId())) {
                        if (mUserMainViewCover != null)
                            mUserMainViewCover.setVisibility(View.VISIBLE);
                    } else {
                        if (mUserMainViewCover != null)
                            mUserMainViewCover.setVisibility(View.GONE);
                    }
                    // mManualCameraCheck is raised by setCameraActionButton so a programmatic
                    // state change shows no toast. It is cleared here on either branch, so it
                    // suppresses exactly one change event.
                    if (isCalling() && !mManualCameraCheck) {
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_has_close_camera));
                    }
                    mManualCameraCheck = false;
                    UTWrapper.controlClick("VideoChat", "VideoCall_CloseCamera");
                } else {
                    VChatEngineManager.getInstance().muteLocalVideoStream(false);
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_camera_off, 0, 0);
                    if (mUserMainViewCover != null)
                        mUserMainViewCover.setVisibility(View.GONE);
                    mUserLocalViewCover.setVisibility(View.GONE);
                    if (isCalling() && !mManualCameraCheck) {
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_has_open_camera));
                    }
                    mManualCameraCheck = false;
                    UTWrapper.controlClick("VideoChat", "VideoCall_OpenCamera");
                }
                VChatEngineManager.getInstance().setCameraDisable(isChecked);
            }
        });

        final VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        CheckBox psBt = (CheckBox) view.findViewById(R.id.action_ps);
        // Enters beauty mode: hides the action bar, shows the slider panel, stops paging and hides
        // the small video. If a remote stream fills the main view, both renderers are detached and
        // the activity puts the local camera on the main view, so the user sees their own face
        // while adjusting.
        psBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInPsMode = true;
                VideoAppMonitor.openBeautyFace(mInPsMode);
                UTWrapper.controlClick("VideoChat", "beautyface");
                hideVideoActionView();
                mVideoChatPsLayout.setVisibility(View.VISIBLE);
                FragmentActivity activity = getActivity();
                if (activity instanceof VideoChatActivity) {
                    ((VideoChatActivity) activity).setPagingEnabled(false);
                }
                mLocalViewContainer.setVisibility(View.GONE);
                mSmallVideoView.setVisibility(View.GONE);
                if (!VChatEngineManager.getInstance().getCurrentMainId().equals(VChatEngineManager.getInstance().getLocalId())) {
                    VChatEngineManager.getInstance().setLocalView(null);
                    VChatEngineManager.getInstance().setRemoteView(null);
                    FragmentActivity vActivity = getActivity();
                    if (vActivity instanceof VideoChatActivity) {
                        ((VideoChatActivity) vActivity).setLocalView();
                    }
                }
            }
        });
        // Hidden when a custom operation says beauty is unsupported. The slider listener repeats
        // this test, so a restored progress value also has no effect.
        if (videoChatCustomOperation != null && !videoChatCustomOperation.supportBeauty()) {
            psBt.setVisibility(View.GONE);
        }

        mLocalViewContainer = (FrameLayout) view.findViewById(R.id.user_local_view);
        // Swaps the main and small video windows, but only during a call. When the camera is off,
        // the cover moves with the local stream: if local is currently main, it is about to become
        // small, so the small cover is shown and the main cover hidden.
        mLocalViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCalling()) {
                    return;
                }
                if (cameraEnabler.isChecked()) {
                    if (VChatEngineManager.getInstance().getCurrentMainId().equals(VChatEngineManager.getInstance().getLocalId())) {
                        if (mUserMainViewCover != null)
                            mUserMainViewCover.setVisibility(View.GONE);
                        mUserLocalViewCover.setVisibility(View.VISIBLE);
                    } else {
                        if (mUserMainViewCover != null)
                            mUserMainViewCover.setVisibility(View.VISIBLE);
                        mUserLocalViewCover.setVisibility(View.GONE);
                    }
                }
                FragmentActivity activity = getActivity();
                if (activity instanceof VideoChatActivity) {
                    ((VideoChatActivity) activity).handleResize();
                }
                VChatEngineManager.getInstance().exchangeVideoWindow();
                VideoAppMonitor.switchScreen();

            }
        });

        mUserLocalViewCover = view.findViewById(R.id.user_local_view_cover);
        mVideoChatPsPercentTv = (TextView) view.findViewById(R.id.video_chat_ps_percent_tv);
        mVideoChatPsSeekbar = (SeekBar) view.findViewById(R.id.video_chat_ps_sb);

        VideoChatCustomUI videoChatCustomUI = VideoChatCustomManager.getInstance().getVideoChatCustomUI();
        if (videoChatCustomUI != null) {
            int progressDrawable = videoChatCustomUI.getBeautyCustomProgressDrawable();
            int progressThumb = videoChatCustomUI.getBeautyProgressthumb();
            // The custom thumb and track are applied only when both resource ids are positive;
            // otherwise the layout defaults stay.
            if (progressDrawable > 0 && progressThumb > 0) {
                mVideoChatPsSeekbar.setThumb(getResources().getDrawable(progressThumb));
                mVideoChatPsSeekbar.setProgressDrawable(getResources().getDrawable(progressDrawable));
            }
        }

        // Progress is a whole percent from 0 to 100. The persisted value is this divided by 100.
        mVideoChatPsSeekbar.setMax(100);
        mVideoChatPsSeekbar.setProgress(0);
        mVideoChatPsSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                WxLog.i(TAG, "onProgressChanged:" + progress);
                if (videoChatCustomOperation != null && !videoChatCustomOperation.supportBeauty()) {
                    return;
                }
                // Converts progress to a 0..1 factor. The percent label's left margin then tracks
                // the thumb: with a 900px-wide bar at density 3 and progress 50, (900 - 120) * 0.5
                // + 45 = 435px. At 100% the margin is pulled back by 1dp.
                float beautyFactor = progress * 1.0f / 100;
                int formsize = (int) ((mVideoChatPsSeekbar.getWidth() - 40 * mDensity) * beautyFactor + 15 * mDensity - (beautyFactor >= 1 ? 1 * mDensity : 0));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoChatPsPercentTv.getLayoutParams();
                params.leftMargin = formsize;
                mVideoChatPsPercentTv.setLayoutParams(params);

                mVideoChatPsPercentTv.setText(progress + "%");
                // Zero disables the filter. The upper bound cannot be passed with max 100, but it
                // is guarded the same way.
                if (beautyFactor <= 0 || beautyFactor > 1) {
                    //disable美颜
                    if (VChatEngineManager.getInstance().isFaceBeautyAvailable()) {
                        VChatEngineManager.getInstance().enableFaceBeauty(false);
                    }
                } else {
                    // Each strength is a quadratic in the factor, clamped to 0..1, so eye and
                    // cheek effects start late and all three reach 1 at full. At factor 0.5: blur
                    // 0.2 + 0.1 = 0.3, eye 0.3 - 0.1 = 0.2, cheek 0.35 - 0.2 = 0.15. Cheek stays 0
                    // below about 0.29 and eye below about 0.17.
                    float blurIntensity = Math.min(1.0f, Math.max(beautyFactor * beautyFactor * 0.8f + 0.2f * beautyFactor, 0.f));
                    float eyeIntensity = Math.min(1.0f, Math.max(beautyFactor * beautyFactor * 1.2f - 0.2f * beautyFactor, 0.f));
                    float cheekIntensity = Math.min(1.0f, Math.max(beautyFactor * beautyFactor * 1.4f - 0.4f * beautyFactor, 0.f));
                    float mouthIntensity = 0;
                    float whiteIntensity = blurIntensity;
                    float brightenIntensity = beautyFactor;
                    float smoothIntensity = beautyFactor;
                    // Parameters are sent only when the engine reports beauty available, and
                    // whitening reuses the blur value. The argument order brightness, smooth,
                    // cheek, blur, eye, mouth, white must match setFaceBeautyParam.
                    if (VChatEngineManager.getInstance().isFaceBeautyAvailable()) {
                        VChatEngineManager.getInstance().enableFaceBeauty(true);
                        VChatEngineManager.getInstance().setFaceBeautyParam(brightenIntensity, smoothIntensity, cheekIntensity, blurIntensity,
                                eyeIntensity, mouthIntensity, whiteIntensity);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The percent label is visible only while the thumb is being dragged.
                mVideoChatPsPercentTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mVideoChatPsPercentTv.setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.video_chat_ps_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePsFinishClick();
            }
        });

        mCameraSwitch = view.findViewById(R.id.action_camera_switcher);
        // When hosted by VideoChatActivity, a new switch is refused until the activity reports the
        // previous one done, and the flag is cleared before switching. localCameraIsFront starts
        // true and flips on each accepted tap.
        mCameraSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof VideoChatActivity) {
                    VideoChatActivity videoChatActivity = (VideoChatActivity) activity;
                    if (!videoChatActivity.isCameraSwitchDone()) {
                        return;
                    }
                    videoChatActivity.setIsCameraSwitchDone(false);
                }
                VChatEngineManager.getInstance().switchCamera();
                localCameraIsFront = !localCameraIsFront;
                VideoAppMonitor.switchCamera(localCameraIsFront);
                UTWrapper.controlClick("VideoChat", "VideoCall_SwitchFrontCamera");
            }
        });

        mActionScreeenSwitcher = view.findViewById(R.id.action_screeen_switcher);
        mActionScreeenSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof VideoChatActivity) {
                    UTWrapper.controlClick("VideoChat", "VideoCall_Fold");
                    ((VideoChatActivity) activity).handleSwitchScreen();
                }
            }
        });

        // With the window model disabled, the fold button stays hidden here and in both show
        // paths.
        if (videoChatCustomOperation != null && !videoChatCustomOperation.enableVideoWindowModel()) {
            mActionScreeenSwitcher.setVisibility(View.GONE);
        }

        mBottomActionsContainer = view.findViewById(R.id.bottom_actions_container_layout);
        mVideoChatGradientTopBg = view.findViewById(R.id.video_chat_gradient_top_bg);
        mVideoChatGradientBottomBg = view.findViewById(R.id.video_chat_gradient_bottom_bg);
        mVideoChatPsLayout = view.findViewById(R.id.video_chat_ps_layout);
        mHangupView = view.findViewById(R.id.action_hangup_layout);
        // The activity shows the end notification before its hangup handler runs. The monitor
        // records the engine's elapsed time either way.
        mHangupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof VideoChatActivity) {
                    ((VideoChatActivity) activity).showNotificationAndFinish(getResources().getString(R.string.video_chat_finish));
                    ((VideoChatActivity) activity).handleHangup();
                }
                VideoAppMonitor.endCall(VChatEngineManager.getInstance().getTime());
            }
        });

        mDuration = (TextView) view.findViewById(R.id.stat_time);

        // A tap on the background toggles the action bar, but only while paging is enabled and the
        // beauty panel is closed, so taps during beauty mode do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPagingEnabled()) {
                    return;
                }
                if (mVideoChatPsLayout.getVisibility() != View.VISIBLE) {
                    if (mShowAction) {
                        hideVideoActionViewWithAnimation();
                    } else {
                        showVideoActionViewWithAnimation();
                    }
                }
            }
        });

        mBottomActionsContainer2 = view.findViewById(R.id.bottom_actions_container2);
        mBottomActionsContainer1 = view.findViewById(R.id.bottom_actions_container1);
        mBottomActionHintTv = (TextView) view.findViewById(R.id.bottom_action_hint_tv);
        mBottomActionHintIv = (ImageView) view.findViewById(R.id.bottom_action_hint_iv);

        mUserMainViewCover = view.findViewById(R.id.user_main_view_cover);
        mVideoChatCustomToastTv = (TextView) view.findViewById(R.id.video_chat_custom_toast_tv);

        mRemoteUserContainer1 = (LinearLayout) view.findViewById(R.id.remote_user_container1);
        mRemoteUserContainer2 = (LinearLayout) view.findViewById(R.id.remote_user_container2);

        mBottomActionOpenStateTranslateHeight = (int) (95 * mDensity);
        mBottomActionHintLayout = view.findViewById(R.id.bottom_action_hint_layout);
        mBottomActionHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mActionAnimating blocks another toggle until the remote-user strip finishes,
                // since only that animator clears the flag. All four animations share the 500 ms
                // duration.
                if (!mActionAnimating) {
                    mActionAnimating = true;
                    // Collapsing moves both rows and the strip down by the open-state height;
                    // expanding moves them up by the same amount. The label and icon change to
                    // offer the opposite action.
                    if (mBottomActionOpenState) {
                        mBottomActionOpenState = false;

                        mBottomActionsContainer1.animate().translationYBy(mBottomActionOpenStateTranslateHeight).setDuration(500).start();

                        mBottomActionsContainer2.animate().translationYBy(mBottomActionOpenStateTranslateHeight).setDuration(500).start();

                        ViewPropertyAnimator animator = mRemoteUserContainer1.animate().translationYBy(mBottomActionOpenStateTranslateHeight).setDuration(500);
                        animator.setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mActionAnimating = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.start();

                        // The product card follows the rows only if it is visible at that moment;
                        // a hidden card keeps its offset.
                        if (mGoodsLayout != null && mGoodsLayout.getVisibility() == View.VISIBLE) {
                            mGoodsLayout.animate().translationYBy(mBottomActionOpenStateTranslateHeight).setDuration(500).start();
                        }
                        mBottomActionHintTv.setText(getString(R.string.aliyw_videochat_more));
                        mBottomActionHintIv.setImageResource(R.drawable.aliwx_video_chat_more);
                    } else {
                        mBottomActionOpenState = true;
                        mBottomActionHintTv.setText(getString(R.string.aliyw_videochat_put_up));
                        mBottomActionHintIv.setImageResource(R.drawable.aliwx_video_chat_less);

                        mBottomActionsContainer1.animate().translationYBy(-mBottomActionOpenStateTranslateHeight).setDuration(500).start();

                        mBottomActionsContainer2.animate().translationYBy(-mBottomActionOpenStateTranslateHeight).setDuration(500).start();

                        ViewPropertyAnimator animator = mRemoteUserContainer1.animate().translationYBy(-mBottomActionOpenStateTranslateHeight).setDuration(500);
                        animator.setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mActionAnimating = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.start();
                        if (mGoodsLayout != null && mGoodsLayout.getVisibility() == View.VISIBLE) {
                            mGoodsLayout.animate().translationYBy(-mBottomActionOpenStateTranslateHeight).setDuration(500).start();
                        }
                    }
                }
            }
        });

        // The rows and strip start shifted down by the open-state height, matching
        // mBottomActionOpenState starting false, which means collapsed.
        mBottomActionsContainer2.setTranslationY(mBottomActionsContainer2.getTranslationY() + mBottomActionOpenStateTranslateHeight);
        mBottomActionsContainer1.setTranslationY(mBottomActionsContainer1.getTranslationY() + mBottomActionOpenStateTranslateHeight);
        mRemoteUserContainer1.setTranslationY(mRemoteUserContainer1.getTranslationY() + mBottomActionOpenStateTranslateHeight);

        // Per-user beauty levels are stored in this preference file under the short user id plus
        // "VideoPsPercent".
        mSharedPreferences = IMPrefsTools.getPreferences(IMChannel.getApplication(), "VideoChat");
        // The bar starts hidden without animation. This leaves mShowAction and all translations
        // unchanged.
        hideVideoActionView();
        VChatEngineManager.getInstance().setVideoTimeUpdateListener(this);
    }

    /**
     * Lets the activity lay out and restore its views first. The saved beauty fraction is then
     * turned back into a percent on the slider so its listener can reapply it. Setting the
     * checkboxes fires their listeners, which push mute and camera state to the engine.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        WxLog.d(TAG, "onActivityCreated");
        boolean isVideoChatActivity = false;
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoChatActivity) {
            isVideoChatActivity = true;
            VideoChatActivity videoChatActivity = (VideoChatActivity) activity;
            videoChatActivity.handleZoomView();
            videoChatActivity.handleOnActivityCreated();
        }
        super.onActivityCreated(savedInstanceState);
        float beautyPercent = mSharedPreferences.getFloat(mUserContext.getShortUserId() + "VideoPsPercent", 0F);
        mVideoChatPsSeekbar.setProgress((int) (beautyPercent * 100));
        if (isVideoChatActivity) {
            mMuter.setChecked(((VideoChatActivity) activity).isMutes());
            cameraEnabler.setChecked(((VideoChatActivity) activity).isDisablesCamera());
        }
        mSpeaker.setChecked(VChatEngineManager.getInstance().isVideoSpeakerMute());
    }

    /**
     * Closes beauty mode. The small video comes back only in a one-to-one call. If a remote stream
     * was the main view before, the renderers are rebound: local goes to the small view and the
     * activity restores the remote main view. The slider value is saved as a fraction, for example
     * 35 becomes 0.35, with a synchronous commit.
     */
    private void handlePsFinishClick() {
        mInPsMode = false;
        UTWrapper.controlClick("VideoChat", "closedbeautyface");
        mVideoChatPsLayout.setVisibility(View.GONE);
        if (!VChatEngineManager.getInstance().isMultiChat()) {
            mLocalViewContainer.setVisibility(View.VISIBLE);
            mSmallVideoView.setVisibility(View.VISIBLE);
        }
        showVideoActionView(false);
        if (!VChatEngineManager.getInstance().getCurrentMainId().equals(VChatEngineManager.getInstance().getLocalId())) {
            VChatEngineManager.getInstance().setLocalView(null);
            VChatEngineManager.getInstance().setRemoteView(null);
            VChatEngineManager.getInstance().setLocalView(mSmallVideoView);
            FragmentActivity activity = getActivity();
            if (activity instanceof VideoChatActivity) {
                ((VideoChatActivity) activity).setRemoteView();
            }
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoChatActivity) {
            ((VideoChatActivity) activity).setPagingEnabled(true);
        }
        float beautyPercent = mVideoChatPsSeekbar.getProgress() * 1.0f / 100;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putFloat(mUserContext.getShortUserId() + "VideoPsPercent", beautyPercent);
        editor.commit();

    }

    /**
     * Hides the bar at once and cancels any pending auto-hide. Visibility is the only thing
     * changed.
     */
    public void hideVideoActionView() {
        mBottomActionsContainer.setVisibility(View.GONE);
        mCameraSwitch.setVisibility(View.GONE);
        mActionScreeenSwitcher.setVisibility(View.GONE);
        mBottomActionHintLayout.setVisibility(View.GONE);
        mHandler.removeCallbacks(mHideActionViewRunnable);
        mVideoChatGradientTopBg.setVisibility(View.GONE);
        mVideoChatGradientBottomBg.setVisibility(View.GONE);
    }

    /**
     * Slides the bar off-screen only when it is shown and idle. The rows move 205dp, or 110dp if
     * they are already collapsed by 95dp; at density 3 that is 615px or 330px. The strip moves
     * 61dp further and the hint layout 42dp. The hint animation's end clears mActionAnimating.
     */
    public void hideVideoActionViewWithAnimation() {
        if (mShowAction && !mActionAnimating) {
            mShowAction = false;
            mActionAnimating = true;
            int translateYCount = (int) (mBottomActionAnimationHeight * mDensity);
            if (!mBottomActionOpenState) {
                translateYCount -= mBottomActionOpenStateTranslateHeight;
            }
            ViewPropertyAnimator animator = mBottomActionsContainer1.animate().translationYBy(translateYCount).setDuration(500);
            animator.start();

            mBottomActionsContainer2.animate().translationYBy(translateYCount).setDuration(500).start();

            mRemoteUserContainer1.animate().translationYBy(translateYCount + (int) (61 * mDensity)).setDuration(500).start();

            ViewPropertyAnimator animator2 = mBottomActionHintLayout.animate().translationYBy((int) (42 * mDensity)).setDuration(500);
            animator2.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mActionAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator2.start();
            mCameraSwitch.setVisibility(View.GONE);
            mActionScreeenSwitcher.setVisibility(View.GONE);
            mHandler.removeCallbacks(mHideActionViewRunnable);
            mVideoChatGradientTopBg.setVisibility(View.GONE);
            mVideoChatGradientBottomBg.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the bar instantly and schedules the auto-hide after 5000 ms. With flag true the mute,
     * camera and hang-up controls stay hidden until showAnimationButton is called.
     */
    public void showVideoActionView(boolean flag) {
        mBottomActionsContainer.setVisibility(View.VISIBLE);
        mBottomActionsContainer2.setVisibility(View.VISIBLE);
        mBottomActionsContainer1.setVisibility(View.VISIBLE);
        mCameraSwitch.setVisibility(View.VISIBLE);
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if (videoChatCustomOperation != null && !videoChatCustomOperation.enableVideoWindowModel()) {
            mActionScreeenSwitcher.setVisibility(View.GONE);
        } else {
            mActionScreeenSwitcher.setVisibility(View.VISIBLE);
        }
        mVideoChatGradientTopBg.setVisibility(View.VISIBLE);
        mVideoChatGradientBottomBg.setVisibility(View.VISIBLE);
        mBottomActionHintLayout.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mHideActionViewRunnable, 5000);
        if (flag) {
            mMuter.setVisibility(View.GONE);
            cameraEnabler.setVisibility(View.GONE);
            mHangupView.setVisibility(View.GONE);
        }
    }

    public void showAnimationButton() {
        mMuter.setVisibility(View.VISIBLE);
        cameraEnabler.setVisibility(View.VISIBLE);
        mHangupView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors hideVideoActionViewWithAnimation with negated offsets. The two stay symmetric only
     * if mBottomActionOpenState is the same when hiding and when showing.
     */
    public void showVideoActionViewWithAnimation() {
        if (!mShowAction && !mActionAnimating) {
            mShowAction = true;
            mActionAnimating = true;
            int translateYCount = (int) (mBottomActionAnimationHeight * mDensity);
            if (!mBottomActionOpenState) {
                translateYCount -= mBottomActionOpenStateTranslateHeight;
            }
            mBottomActionsContainer1.animate().translationYBy(-translateYCount).setDuration(500).start();

            mBottomActionsContainer2.animate().translationYBy(-translateYCount).setDuration(500).start();

            mRemoteUserContainer1.animate().translationYBy(-translateYCount - (int) (61 * mDensity)).setDuration(500).start();

            ViewPropertyAnimator animator = mBottomActionHintLayout.animate().translationYBy(-(int) (42 * mDensity)).setDuration(500);
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mActionAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();

            mCameraSwitch.setVisibility(View.VISIBLE);
            VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
            if (videoChatCustomOperation != null && !videoChatCustomOperation.enableVideoWindowModel()) {
                mActionScreeenSwitcher.setVisibility(View.GONE);
            } else {
                mActionScreeenSwitcher.setVisibility(View.VISIBLE);
            }
            mVideoChatGradientTopBg.setVisibility(View.VISIBLE);
            mVideoChatGradientBottomBg.setVisibility(View.VISIBLE);
            mBottomActionHintLayout.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mHideActionViewRunnable, 5000);
        }
    }


    /**
     * Whether the bar is currently on screen. It starts true, and only the animated hide/show pair
     * flips it.
     */
    private boolean mShowAction = true;
    /**
     * Shared busy flag for the show, hide and expand animations; each sequence refuses to start
     * while it is set.
     */
    private boolean mActionAnimating = false;
    private boolean mBottomActionOpenState = false;
    /**
     * Slide distance of the bar in dp, multiplied by mDensity at use.
     */
    private int mBottomActionAnimationHeight = 205;

    private Runnable mHideActionViewRunnable = new Runnable() {
        @Override
        public void run() {
            hideVideoActionViewWithAnimation();
        }
    };

    @Override
    public void onDestroy() {
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if (videoChatCustomOperation == null || videoChatCustomOperation.enableVideoWindowModel()) {
            VideoChatGoodsPresenter.getInstance().recycle();
        }
        super.onDestroy();
    }

    /**
     * Returns false when hosted outside VideoChatActivity, which suppresses every state toast.
     */
    public boolean isCalling() {
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoChatActivity) {
            return ((VideoChatActivity) activity).isCalling();
        }
        return false;
    }

    public boolean isPagingEnabled() {
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoChatActivity) {
            return ((VideoChatActivity) activity).isPagingEnabled();
        }
        return false;
    }

    /**
     * Formats whole seconds. For example, 3725 shows 1:02:05 and 125 shows 02:05. Hours appear
     * from 3600 seconds on.
     */
    @Override
    public void onTimeUpdate(int elapsedTime) {
        if (mDuration != null) {
            if (elapsedTime >= 60 * 60) {
                mDuration.setText(String.format("%d:%02d:%02d", elapsedTime / 3600, (elapsedTime % 3600) / 60, (elapsedTime % 60)));
            } else {
                mDuration.setText(String.format("%02d:%02d", (elapsedTime % 3600) / 60, (elapsedTime % 60)));
            }
        }
    }

    /**
     * Returns true when the press closed the beauty panel, so the caller should not handle it
     * further.
     */
    public boolean onBackPressed() {
        if (mInPsMode) {
            handlePsFinishClick();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A new message cancels the pending hide, so it always gets the full 2 seconds.
     */
    private void showCustomToast(String message) {
        if (mVideoChatCustomToastTv != null) {
            mVideoChatCustomToastTv.setVisibility(View.VISIBLE);
            mVideoChatCustomToastTv.setText(message);
            mHandler.removeCallbacks(hideCustomToast);
            mHandler.postDelayed(hideCustomToast, 2000);
        }
    }

    private Runnable hideCustomToast = new Runnable() {
        @Override
        public void run() {
            if (mVideoChatCustomToastTv != null) {
                mVideoChatCustomToastTv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String mTargetUid;

    /**
     * Runs on mHandler's thread and drops the update if the view is gone. The card's child views
     * are looked up once and kept, while the card's click listener is replaced on every update so
     * it opens the latest itemUrl.
     */
    @Override
    public void onGoodsUpdate(final String name, final String price, final String picUrl, final String itemUrl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WxLog.d(TAG, "onGoodsUpdate:" + name + " " + price + " " + picUrl + " " + itemUrl);
                if (getView() == null) {
                    return;
                }
                if (mGoodsLayout == null) {
                    mGoodsLayout = getView().findViewById(R.id.goods_layout);
                    mGoodsPicIv = (WXNetworkImageView) mGoodsLayout.findViewById(R.id.goods_pic_iv);
                    mGoodsNameTv = (TextView) mGoodsLayout.findViewById(R.id.goods_name_tv);
                    mGoodsPriceTv = (TextView) mGoodsLayout.findViewById(R.id.goods_price_tv);
                    mGoodsCloseIv = (ImageView) mGoodsLayout.findViewById(R.id.goods_close_iv);
                    mGoodsCloseIv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            UTWrapper.controlClick("VideoChat", "closedfc");
                            mGoodsLayout.setVisibility(View.GONE);
                        }
                    });
                }
                mGoodsLayout.setVisibility(View.VISIBLE);

                mGoodsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UTWrapper.controlClick("VideoChat", "openfc");
                        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
                        if (videoChatCustomOperation != null) {
                            videoChatCustomOperation.clickTaobaoItemUrl(itemUrl);
                        }
                        FragmentActivity activity = getActivity();
                        if (activity instanceof VideoChatActivity) {
                            ((VideoChatActivity) activity).handleSwitchScreen();
                        }
                    }
                });

                mGoodsNameTv.setText(name);
                mGoodsPriceTv.setText(price);
                mGoodsPicIv.setIMErrorImageResId(R.drawable.aliwx_head_default);
                mGoodsPicIv.setImageViewUrl(picUrl);
            }
        });
    }

    /**
     * Set by onStop and read by onStart to decide whether the local preview must be rebound.
     */
    private boolean mIsStoped = false;
    //控制按钮初始化
    public void setCameraActionButton() {
        mManualCameraCheck = true;
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoChatActivity) {
            boolean isMuted = ((VideoChatActivity) activity).isMutes();
            mMuter.setChecked(isMuted);
            VChatEngineManager.getInstance().muteAllRemoteAudioStreams(isMuted);
            boolean isCamerDisabled = ((VideoChatActivity) activity).isDisablesCamera();
            cameraEnabler.setChecked(isCamerDisabled);
        }
        mSmallVideoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a stop, and only when the main view shows the target's stream, the local stream is
        // rebound to the small view and preview restarts. The flag is cleared only on this branch,
        // so it stays set otherwise.
        if (mIsStoped && VChatEngineManager.getInstance().getCurrentMainId() != null && VChatEngineManager.getInstance().getCurrentMainId().equals(VChatEngineManager.getInstance().getTargetId())) {
            mIsStoped = false;
            try {
                VChatEngineManager.getInstance().setLocalView(mSmallVideoView);
                VChatEngineManager.getInstance().startPreview();
            } catch (ArtcException e) {
                ArtcLog.e(TAG, "ArtcException", e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStoped = true;
    }

    public void updateMultiVideoChatView() {

    }

    /**
     * Engine errors are logged, not rethrown.
     */
    public void startPreview() {
        try {
            VChatEngineManager.getInstance().startPreview();
        } catch (ArtcException e) {
            ArtcLog.e(TAG, "ArtcException", e);
        }
    }

    /**
     * Binds the local stream to the small renderer and makes it visible.
     */
    public void setLocalView() {
        try {
            mSmallVideoView.setVisibility(View.VISIBLE);
            VChatEngineManager.getInstance().setLocalView(mSmallVideoView);
        } catch (ArtcException e) {
            ArtcLog.e(TAG, "ArtcException", e);
        }
    }

    /**
     * Binds the remote stream to the same small renderer that setLocalView uses, so whichever call
     * comes last decides what it shows.
     */
    public void setRemoteView() {
        try {
            mSmallVideoView.setVisibility(View.VISIBLE);
            VChatEngineManager.getInstance().setRemoteView(mSmallVideoView);
        } catch (ArtcException e) {
            ArtcLog.e(TAG, "ArtcException", e);
        }
    }

    private LinearLayout mRemoteUserContainer1;
    private LinearLayout mRemoteUserContainer2;
    private int heightPixels;
    private int widthPixels;
    /**
     * One-shot toast suppressor; see setCameraActionButton.
     */
    private boolean mManualCameraCheck = false;
    /**
     * Tracks the camera facing reported to the monitor, assuming the call starts on the front
     * camera.
     */
    private boolean localCameraIsFront = true;
}
