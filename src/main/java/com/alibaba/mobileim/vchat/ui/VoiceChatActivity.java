/*
 * Runs one person-to-person voice call screen, set up from the launch intent's open type: an
 * outgoing call, an incoming call, an auto-accepted call, or a call brought back from its floating
 * window. Call control goes through the VChatEngineManager singleton. A worker thread uses the
 * WaitFor `waiter` to block until the signalling and channel-created callbacks arrive, then joins
 * the channel; call, accept, reject, cancel and hangup messages go out through VideoChatPresenter.
 * Peer events reach the activity as local broadcasts handled by `mReceiver` and as engine
 * callbacks, and most of them end in showNotificationAndFinish or handleFinish. The audio route
 * follows the headset plug and the hand-free setting. The home key turns the call into a floating
 * window or an ongoing notification, and onDestroy either leaves the channel or destroys the
 * engine, depending on the window-mode flag captured in handleFinish.
 */
package com.alibaba.mobileim.vchat.ui;

import android.Manifest;
import android.animation.Animator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.log.CommonLogManager;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.vchat.model.VideoChatRoomMember;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.presenter.VChatEventHandler;
import com.alibaba.mobileim.vchat.presenter.VideoChatPresenter;
import com.alibaba.mobileim.vchat.presenter.VideoPhoneManager;
import com.alibaba.mobileim.vchat.utils.VideoAppMonitor;
import com.alibaba.mobileim.vchat.utils.WaitFor;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the engine's event handler when setupRtcEngine passes `this` to create; only a few
 * of the callbacks below do any work.
 */
public class VoiceChatActivity extends IMBaseActivity implements VChatEventHandler {
    private final static String TAG = "VoiceChatActivity";
    /**
     * Intent extra keys read from the launch intent; onHomeNotification writes the same keys into
     * the intent that reopens this screen.
     */
    public final static String EXTRA_TARGET_ID = "EXTRA_TARGET_ID";
    public final static String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";

    /**
     * Action names for local broadcasts. mReceiver listens for five of them, and
     * handleCancelVideoChat sends ACTION_CALL_CANCEL.
     */
    public final static String ACTION_CALL_CANCEL = "ACTION_CALL_CANCEL";
    public final static String VOICE_ACTION_CALLER_HANG_UP = "VOICE_ACTION_CALLER_HANG_UP";
    public final static String ACTION_CALLER_CANCEL = "ACTION_CALLER_CANCEL";
    public final static String ACTION_ON_CALL_ACCEPT = "ACTION_ON_CALL_ACCPET";
    public final static String ACTION_REFUSED = "ACTION_REFUSED";
    public final static String ACTION_CALL_STATE_RINGING = "ACTION_CALL_STATE_RINGING";

    /**
     * Extra that carries the canceller's account id on ACTION_CALLER_CANCEL; it is compared with
     * this screen's target id before the call is ended.
     */
    public final static String ACTION_CALLER_CANCEL_ID = "ACTION_CALLER_CANCEL_ID";


    public final static String EXTRA_REFUSED_MSG = "EXTRA_REFUSED_MSG";
    public final static String EXTRA_TITLE = "EXTRA_TITLE";
    public final static String EXTRA_INTRODUCTION = "EXTRA_INTRODUCTION";
    /**
     * Base for the notification id. onHomeNotification and cancelNotification both add the app key
     * hash to it and fold the sum the same way, so the notification posted on home can be found
     * and removed again in onStart.
     */
    public static final int Video_Chat_Notification_RequestCode = 19056;
    public static final String EXTRA_IS_MULTI_CHAT = "EXTRA_IS_MULTI_CHAT";
    public static final String EXTRA_OPEN_TYPE = "EXTRA_OPEN_TYPE";
    public static final String EXTRA_CALLING_TYPE = "EXTRA_CALLING_TYPE";

    /**
     * Calling types are 0x100 (256) for video and 257 for voice; onHomeNotification writes the
     * video value into the zoom intent.
     */
    public static final int CALLING_TYPE_VIDEO = 0x100;
    public static final int CALLING_TYPE_VOICE = CALLING_TYPE_VIDEO + 1;
    /**
     * Open types are 1 = receive, 2 = call, 3 = zoom (reopen from the floating window or
     * notification) and 4 = auto-receive; any other value makes initOncreate show a toast and
     * finish.
     */
    public final static int TYPE_RECEIVE = 0x01;
    public final static int TYPE_CALL = TYPE_RECEIVE + 1;
    public final static int TYPE_ZOOM = TYPE_CALL + 1;
    public final static int TYPE_RECEIVE_AUTO = TYPE_ZOOM + 1;

    /**
     * Peer account for this call, read from EXTRA_TARGET_ID and stored in the engine so that a
     * second screen for the same peer is refused.
     */
    private String mTargetId;
    /**
     * Chosen open type. It selects the initOncreate branch, whether handleVideoCall starts a
     * worker thread, and which side of the UT event is "from".
     */
    private int mOpenType;

    /**
     * Channel name shared by the message sends and the worker thread. It starts empty, is read
     * from the intent, is cleared again for TYPE_CALL so a fresh channel gets created, and is
     * overwritten by onCreateChannelSuccess.
     */
    private String channelId = "";

    /**
     * Created while the activity is built, so posted runnables run on the main thread; engine
     * callbacks and permission callbacks use it before they touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Copy of the engine's window-mode flag, taken in handleFinish just before finish; onDestroy
     * reads it to choose between leaving the channel and destroying the engine.
     */
    boolean mIsInWindowMode = false;

    /**
     * Two wait slots are used: slot 1 is signalled by onSignalChannelAvailable and slot 0 by
     * onCreateChannelSuccess, and worker threads block on them before creating or joining the
     * channel.
     */
    private WaitFor waiter = new WaitFor();

    /**
     * Screen width in pixels and the density factor; handleAcceptCall uses both to work out the
     * pixel offsets of the accept animation.
     */
    private int mWidthPixels;
    private float mDensity;

    /**
     * Views of the incoming-call layout (mute box, hand-free box, reject button). They are bound
     * only by initVideoReceivingView, so they stay null for the other open types.
     */
    private View mReceiveBottomActionLayout;
    private CheckBox mVoiceActionMuter;
    private CheckBox mActionHandFree;
    private TextView mVoiceChatRejectTv;
    private TextView mVideoChatNotification;

    /**
     * Three fragments, one per call phase: the main in-call panel, the incoming ringing panel and
     * the outgoing ringing panel. Which one is visible tells finishAll, onBackPressed and
     * isCalling what state the call is in.
     */
    private VoiceChatMainFragment mVoiceChatMainFragment;
    private VoiceChatReceivingFragment mVoiceChatReceivingFragment;
    private VoiceChatCallingFragment mVoiceChatCallingFragment;

    /**
     * Seeded from the engine in initOncreate and updated by the incoming screen's check boxes;
     * onJoinChannelSuccess routes audio from mIsHandFree.
     */
    private boolean mIsMutes;
    private boolean mIsHandFree;

    /**
     * Fetched lazily by changeSpeaker only. While it is null, changeToSpeaker and changeToHeadset
     * change just the engine's speakerphone flag and leave the system audio mode alone.
     */
    private AudioManager mAudioManager;

    private HeadsetBroadCastReceiver mHeadsetBroadCastReceiver;

    private boolean isWiredHeadsetOn;

    /**
     * Display nick from the launch intent, passed on to the floating window and to the zoom
     * intent.
     */
    private String mNick;

    /**
     * Guards against stacking several mobile-network dialogs; both dialog buttons clear it again.
     */
    private boolean mIsShowNetWarnDialog = false;

    /**
     * Handles the peer-driven call events sent as local broadcasts; it is registered at the end of
     * initOncreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refusal ends only a single chat. The outgoing ringtone stops, and the refusal text
            // carried in the broadcast is shown, or the default text when the broadcast carries
            // none.
            if (ACTION_REFUSED.equals(intent.getAction())) {
                boolean isMulti = intent.getBooleanExtra(VoiceChatActivity.EXTRA_IS_MULTI_CHAT, false);
                if (!isMulti) {
                    if (mVoiceChatCallingFragment != null) {
                        mVoiceChatCallingFragment.stopReceivingPlayer();
                    }
                    String info = intent.getStringExtra(EXTRA_REFUSED_MSG);
                    if (!TextUtils.isEmpty(info)) {
                        showNotificationAndFinish(info);
                    } else {
                        showNotificationAndFinish(getString(R.string.peer_refused_audio_chat));
                    }
                }
            } else if (ACTION_CALLER_CANCEL.equals(intent.getAction())) {
                WxLog.i(TAG, "ACTION_CALLER_CANCEL");
                if (mVoiceChatReceivingFragment != null && mVoiceChatReceivingFragment.isVisible()) {
                    WxLog.i(TAG, "ACTION_CALLER_CANCEL: callstopReceivingplayer");
                    mVoiceChatReceivingFragment.stopReceivingPlayer();
                }
                // Both ids are reduced to the main account id and then, for the two account kinds
                // tested, to the short nick, so that they are compared in the same form. Only a
                // cancel from this screen's own peer ends the call; an empty cancel id is ignored.
                String peerId = getIntent().getStringExtra(EXTRA_TARGET_ID);
                String cancelId = intent.getStringExtra(ACTION_CALLER_CANCEL_ID);
                cancelId = AccountUtils.getMainAccouintId(cancelId);
                peerId = AccountUtils.getMainAccouintId(peerId);

                if (AccountUtils.isCnhHupanUserId(cancelId)
                        || AccountUtils.isCnTaobaoUserId(cancelId)) {
                    cancelId = AccountUtils.getShortSnick(cancelId);
                }
                if (AccountUtils.isCnhHupanUserId(peerId)
                        || AccountUtils.isCnTaobaoUserId(peerId)) {
                    peerId = AccountUtils.getShortSnick(peerId);
                }
                if (!TextUtils.isEmpty(cancelId) && cancelId.equals(peerId)) {
                    showNotificationAndFinish(getString(R.string.peer_canceled_audio_chat));
                }

            } else if (VOICE_ACTION_CALLER_HANG_UP.equals(intent.getAction())) {
                // Clearing window mode before the delayed finish makes handleFinish capture false,
                // so onDestroy leaves the channel instead of destroying the engine; the talk time
                // is then logged and reported.
                VChatEngineManager.getInstance().setInWindowMode(false);
                showNotificationAndFinish(getString(R.string.peer_finish_audio_chat));
                int time = VChatEngineManager.getInstance().getTime();
                commitUserLog(time);

                VideoAppMonitor.endedCall(VChatEngineManager.getInstance().getTime());
                UTWrapper.controlClick("VideoChat", "语音通话时长",
                        String.valueOf(mOpenType),
                        String.valueOf(VChatEngineManager.getInstance().getTime()));

            } else if (ACTION_ON_CALL_ACCEPT.equals(intent.getAction())) {

                // The callee has accepted, so the caller now joins the channel that its worker
                // thread created. For a single chat it also stops the ringing, swaps the calling
                // panel for the main panel, unmutes the microphone muted by handleVideoCall and
                // starts the call timer.
                VideoAppMonitor.callingWatiTime(VChatEngineManager.getInstance().getTimeFromStartToEnd());
                // 邀请被接受后，呼叫方加入频道与受邀者通话
                VChatEngineManager.getInstance().joinChannel(channelId);
                WxLog.i(TAG, "call joinChannel:" + channelId);
                boolean isMultiChat = intent.getBooleanExtra(VoiceChatActivity.EXTRA_IS_MULTI_CHAT, false);
                if (!isMultiChat) {
                    mVoiceChatCallingFragment.stopReceivingPlayer();
                    hideVoiceChatCallingView();
                    VChatEngineManager.getInstance().muteLocalAudioStream(false);
                    handleUserJoin();
                    VChatEngineManager.getInstance().setupTime();
                }
            } else if (ACTION_CALL_STATE_RINGING.equals(intent.getAction())) {
                // The ringing-state broadcast ends the call in whatever phase it is in, using the
                // same three-way choice as finishAll.
                finishAll();
            }
        }
    };

    /**
     * Listens on the IM core connection that initOncreate registers it with, and is removed in
     * onDestroy.
     */
    private IYWConnectionListener mIYWConnectionListener = new IYWConnectionListener() {

        @Override
        public void onReConnecting() {

        }

        @Override
        public void onReConnected() {

        }

        @Override
        public void onDisconnect(int code, String info) {
            // Only disconnect code -3 ends the call; other codes and the reconnect callbacks leave
            // it running.
            if (-3 == code) {
                finishAll();
            }
        }
    };

    private ICommuStateListener mICommuStateListener = new ICommuStateListener() {

        @Override
        public void onCommuTypeChange(WXType.WXCommuType type) {
            // Wi-Fi and no network are ignored; a switch to either mobile network type asks the
            // user whether to keep talking.
            if (type == WXType.WXCommuType.commu_wifi
                    || type == WXType.WXCommuType.commu_null) {
            } else if (type == WXType.WXCommuType.commu_net
                    || type == WXType.WXCommuType.commu_wap) {
                showMobileWarnDialog();
            }
        }
    };

    /**
     * Built from the chatting plugin factory when one exists; it is used only to supply the small
     * icon of the home-key notification.
     */
    private IXChattingPresenter chattingPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window features and flags are set before super.onCreate. If the base onCreate
        // throws, the activity closes at once and none of the call setup runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
        } catch (Throwable e) {
            finish();
            return;
        }
        IXChattingPresenterFactory pluginFactory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (pluginFactory != null) {
            chattingPresenter = pluginFactory.createChattingPresenter(mUserContext);
        }

        // Without a custom operation the setup runs at once. With one, it waits for RECORD_AUDIO
        // permission: on success it runs initOncreate, and on error it posts a toast to the main
        // thread and finishes without setting anything up.
        VideoChatCustomOperation baseOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if (baseOperation == null) {
            initOncreate();
        } else {
            IWxCallback cb = new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    initOncreate();
                }

                @Override
                public void onError(int code, String info) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VoiceChatActivity.this,
                                    R.string.request_receive_vc_floatting_win_permission_notify, Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                }

                @Override
                public void onProgress(int progress) {

                }
            };
            baseOperation.requestCustomPermission(this, new String[]{Manifest.permission.RECORD_AUDIO}, getString(R.string.aliyw_videochat_request_authority), cb);
        }
    }

    /**
     * Reads the launch intent, refuses a duplicate screen, binds the layout and engine, sets up
     * the UI for the open type, and then registers the broadcast, network and phone listeners. It
     * returns early with finish() for a duplicate target or an unknown open type, so those
     * listeners are registered only for a valid call.
     */
    private void initOncreate() {
        ArtcLog.setPrintLog(true);
        // App ids 3 and 8 send engine logs to tlog; the same two ids also skip every wait for the
        // signalling slot in this class.
        if (IMChannel.getAppId() == 3 || IMChannel.getAppId() == 8) {
            ArtcLog.setUseTlog(true);
        } else {
            ArtcLog.setUseTlog(false);
        }

        mOpenType = getIntent().getIntExtra(VoiceChatActivity.EXTRA_OPEN_TYPE, 0);

        mTargetId = getIntent().getStringExtra(VoiceChatActivity.EXTRA_TARGET_ID);

        // If the engine already holds this peer, a second screen for it is dropped, unless it is a
        // zoom open, which resumes exactly that call.
        String lastTargetId = VChatEngineManager.getInstance().getTargetId();
        if (lastTargetId != null && lastTargetId.equals(mTargetId)
                && mOpenType != VoiceChatActivity.TYPE_ZOOM) {
            Log.e(TAG, "lastTargetId equals mTargetId");
            finish();
            return;
        }
        VideoChatCustomOperation baseOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if (baseOperation != null) {
            baseOperation.setChatNick(YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), mTargetId));
        }

        // The target is stored only after the duplicate check, so the next open for the same peer
        // is refused.
        VChatEngineManager.getInstance().setTargetId(mTargetId);
        setContentView(R.layout.aliwx_voice_chat_layout);

        mWidthPixels = getResources().getDisplayMetrics().widthPixels;
        mDensity = getResources().getDisplayMetrics().density;

        // Registered here and unregistered in onDestroy inside a try, because the early-finish
        // paths above never register it.
        mHeadsetBroadCastReceiver = new HeadsetBroadCastReceiver();
        registerReceiver(mHeadsetBroadCastReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);

        mNick = getIntent().getStringExtra("VideoChatNick");

        // The user context passed in the intent is handed to VideoChatPresenter and used to listen
        // for the IM connection state; when it is null both steps are skipped.
        UserContext userContext = getIntent().getParcelableExtra("user_context");
        if (userContext != null) {
            VideoChatPresenter.getInstance().setUserContext(userContext);
        }

        if (userContext != null && userContext.getIMCore() != null) {
            userContext.getIMCore().addConnectionListener(mIYWConnectionListener);
        }

        mIsMutes = VChatEngineManager.getInstance().isVoiceMuter();
        mIsHandFree = VChatEngineManager.getInstance().isVoiceHandFree();
        VideoChatRoomMember roomMember = null;
        // Incoming call: the ringing panel and its controls are shown, while channelId keeps the
        // value from the intent because the caller created that channel.
        if (mOpenType == TYPE_RECEIVE) {
            roomMember = new VideoChatRoomMember();
            roomMember.setAccount(mTargetId);
            VideoChatRoomMember motherRoomMember = new VideoChatRoomMember();
            motherRoomMember.setAccount(mUserContext.getLongUserId());
            initVideoChatView();
            initVideoReceivingView();
            UTWrapper.controlClick("VoiceChat","VoiceReceive", mTargetId, "");

            VideoAppMonitor.setChannel(channelId);
            VideoAppMonitor.receiveShowPage(false, mUserContext.getLongUserId(), mTargetId);
            VChatEngineManager.getInstance().setStartTime(System.currentTimeMillis());
        } else if (mOpenType == TYPE_CALL) {
            channelId = "";
            roomMember = new VideoChatRoomMember();
            roomMember.setAccount(mUserContext.getLongUserId());
            VideoChatRoomMember motherRoomMember = new VideoChatRoomMember();
            motherRoomMember.setAccount(mTargetId);
            initVideoChatView();
            initVideoCallingView();
            // 调用方提供调用页面UT埋点
            UTWrapper.controlClick("", "Plugin_VoiceCall", mTargetId,"");
            VChatEngineManager.getInstance().setStartTime(System.currentTimeMillis());
        } else if (mOpenType == TYPE_ZOOM) {
            VoiceChatFloatViewManager.getInstance().removeFloatView();
            initVideoChatView();
            showVoiceChatMainView(false);
            VChatEngineManager.getInstance().muteLocalAudioStream(false);
            if (VChatEngineManager.getInstance().isVoiceHandFree()) {
                changeToSpeaker();
            } else {
                changeToHeadset();
            }
            UTWrapper.controlClick("VideoChat", "maxwindow");
        } else if (mOpenType == TYPE_RECEIVE_AUTO) {
            roomMember = new VideoChatRoomMember();
            roomMember.setAccount(mTargetId);
            VideoChatRoomMember motherRoomMember = new VideoChatRoomMember();
            motherRoomMember.setAccount(mUserContext.getLongUserId());
            initVideoChatView();
            showVoiceChatMainView(false);
            sendAcceptMsg(channelId);
            VChatEngineManager.getInstance().setupTime();
            VChatEngineManager.getInstance().muteLocalAudioStream(false);
            VChatEngineManager.getInstance().setStartTime(System.currentTimeMillis());
        } else {
            Toast.makeText(this, "mOpenType wrong", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The five actions match the branches of mReceiver. LocalBroadcastManager delivers only
        // broadcasts sent inside this app process.
        VChatEngineManager.getInstance().setIsVoiceChat(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFUSED);
        intentFilter.addAction(ACTION_CALLER_CANCEL);
        intentFilter.addAction(VOICE_ACTION_CALLER_HANG_UP);
        intentFilter.addAction(ACTION_ON_CALL_ACCEPT);
        intentFilter.addAction(ACTION_CALL_STATE_RINGING);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        IMChannel.addCommuStateListener(mICommuStateListener);

        VideoPhoneManager.getInstance().initPhoneListener(this);
    }

    @Override
    protected void onStart() {
        // Removes the ongoing notification left by the home key, so returning to the screen clears
        // it before the activity becomes visible.
        cancelNotification();
        super.onStart();
    }

    // 对当前的正在通话语音进行停止操作
    private void finishAll() {
        if (mVoiceChatReceivingFragment != null && mVoiceChatReceivingFragment.isVisible()) {
            mVoiceChatReceivingFragment.handleReject();
            handleFinish();
            return;
        }
        if (mVoiceChatCallingFragment != null && mVoiceChatCallingFragment.isVisible()) {
            handleCancelVideoChat();
            return;
        }
        handleHangup();
        handleFinish();
    }

    /**
     * Picks the output once at setup: a plugged-in wired headset gets the communication mode, and
     * otherwise the speaker is used. Later plug events are handled by HeadsetBroadCastReceiver.
     */
    private void changeSpeaker() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        //耳机是否连接
        isWiredHeadsetOn = mAudioManager.isWiredHeadsetOn();
        if (isWiredHeadsetOn) {
            changeToHeadset();
        } else {
            changeToSpeaker();
        }
    }

    /** init video chat view */
    private void initVideoChatView() {
        initVideoViews();
        setupRtcEngine();
        handleVideoCall();
    }

    /**
     * Creates the engine with this activity as the event handler, taking the app key from the
     * custom operation when one is set. It then sets the audio route, except for zoom, and selects
     * the communication channel profile.
     */
    void setupRtcEngine() {
        VideoChatCustomOperation baseOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        String appKey;
        if (baseOperation != null) {
            appKey = baseOperation.getAppKey();
        } else {
            appKey = "APP_KEY_PLACEHOLDER";
        }
        VChatEngineManager.getInstance().create(getApplicationContext(), appKey, mUserContext.getLongUserId(), "qnchat", mUserContext,
                mTargetId, this);
        if (mOpenType != VoiceChatActivity.TYPE_ZOOM) {
            changeSpeaker();
        }
        VChatEngineManager.getInstance().setChannelProfile(AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION, false);
    }


    /**
     * Only the notification text view is bound here; showNotificationAndFinish and
     * showNotification write to it.
     */
    void initVideoViews() {
        mVideoChatNotification = (TextView) findViewById(R.id.video_chat_notification);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (mVoiceChatReceivingFragment != null && mVoiceChatReceivingFragment.isVisible()) {
            new com.taobao.qui.component.QuiAlertDialog.Builder(this).setCancelable(false)
                    .setMessage(getString(R.string.refuse_chat_confirm))
                    .setPositiveButton(getString(R.string.aliyw_common_yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mVoiceChatReceivingFragment.handleReject();
                            handleFinish();
                        }
                    }).setNegativeButton(getString(R.string.aliyw_common_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
        } else if (mVoiceChatCallingFragment != null && mVoiceChatCallingFragment.isVisible()) {
            new com.taobao.qui.component.QuiAlertDialog.Builder(this).setCancelable(false)
                    .setMessage(getString(R.string.cancel_chat_confirm))
                    .setPositiveButton(getString(R.string.aliyw_common_yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleCancelVideoChat();
                        }
                    }).setNegativeButton(getString(R.string.aliyw_common_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
        } else {
            new com.taobao.qui.component.QuiAlertDialog.Builder(this).setCancelable(false)
                    .setMessage(getString(R.string.finish_chat_confirm))
                    .setPositiveButton(getString(R.string.aliyw_common_yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleHangup();
                            handleFinish();
                        }
                    }).setNegativeButton(getString(R.string.aliyw_common_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
        }
    }

    /**
     * Every path that closes the screen goes through here, so mIsInWindowMode always reflects the
     * engine flag at the moment of closing, and onDestroy relies on it.
     */
    public void handleFinish() {
        mIsInWindowMode = VChatEngineManager.getInstance().getInWindowMode();
        finish();
    }

    /**
     * Reports the finished call and sends the hangup message; any exception is caught and only
     * printed, so callers still go on to handleFinish.
     */
    public void handleHangup() {

        try {
            int time = VChatEngineManager.getInstance().getTime();
            String timeStr = "";
            // Talk time in seconds is formatted as H:MM:SS from one hour up and as MM:SS below it;
            // for example 3725 gives "1:02:05" and 125 gives "02:05".
            if (time >= 3600) {
                timeStr = String.format("%d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
            } else {
                timeStr = String.format("%02d:%02d", time % 3600 / 60, time % 60);
            }
            // Single chat only: the stats event puts the peer first when receiving and the local
            // user first when calling, and the hangup message carries the formatted time to the
            // peer.
            if (!VChatEngineManager.getInstance().isMultiChat()) {
                if (mUserContext != null) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("biz", "VideoChatStats");
                    if (mOpenType == VoiceChatActivity.TYPE_RECEIVE) {
                        UTWrapper.customEvent("VideoChat", 65153, AccountUtils.getShortSnick(mTargetId), mUserContext.getShortUserId(),
                                "" + time, args);
                    } else if (mOpenType == VoiceChatActivity.TYPE_CALL) {
                        UTWrapper.customEvent("VideoChat", 65153, mUserContext.getShortUserId(), AccountUtils.getShortSnick(mTargetId),
                                "" + time, args);
                    }
                }
                VideoChatPresenter.getInstance().sendVoiceChatHangupMsg(channelId, timeStr, mTargetId);

            }
            // About three seconds after the hangup, a local broadcast carrying the target id as
            // "cvsId" asks the conversation to scroll to its end.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //通话结束后通知会话滚到底部
                    Intent playBottomEffectIntent = new Intent("ACTION_SCROLL_TO_BOTTOM");
                    playBottomEffectIntent.putExtra("cvsId", mTargetId);
                    LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(playBottomEffectIntent);
                }
            }, 3000);

            // Window mode is cleared before finishing so that onDestroy leaves the channel; the
            // time is then logged to the server and reported.
            VChatEngineManager.getInstance().setInWindowMode(false);
            commitUserLog(time);
            Map<String, String> args = new HashMap<String, String>();
            args.put("channelId", channelId);
            args.put("TargetId", mTargetId);
            args.put("MyId", mUserContext.getShortUserId());
            UTWrapper.controlClick("VideoChat", getString(R.string.aliyw_videochat_voice_rcall_duration),
                    String.valueOf(mOpenType), "" + time, args);

            VideoAppMonitor.callKeepTime(VChatEngineManager.getInstance().getTimeFromStartToEnd() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a call record and commits it to the server as log type 1001; the callback only logs
     * success or failure.
     */
    private void commitUserLog(final int time) {
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                WxLog.i(TAG, "commitUserLog success");
            }

            @Override
            public void onError(int errCode, String description) {
                WxLog.i(TAG, "commitUserLog fail");
            }

            @Override
            public void onProgress(int progress) {

            }
        };
        Map<String, Object> userlog = new HashMap<String, Object>();
        // If the engine's current main id equals the local id, this device is the starter and
        // "from" is the local user; otherwise "from" is the peer.
        if (VChatEngineManager.getInstance().getCurrentMainId()
                .equals(VChatEngineManager.getInstance().getLocalId())) {
            userlog.put("fromid", mUserContext.getLongUserId());
            userlog.put("toid", mTargetId);
            userlog.put("isstarter", true);
        } else {
            userlog.put("fromid", mTargetId);
            userlog.put("toid", mUserContext.getLongUserId());
            userlog.put("isstarter", false);
        }
        userlog.put("sessisonId", channelId);
        userlog.put("version", IMChannel.getFullVersionName(IMChannel.getAppId()));
        userlog.put("audiotime", time);
        // The start time is worked back from now in seconds; for example, end 5000 and time 90
        // give a start time of 4910.
        long end = System.currentTimeMillis() / 1000;
        userlog.put("starttime", end - time);
        userlog.put("endtime", end);
        WxLog.i(TAG, "userlog:" + userlog.toString());
        CommonLogManager
                .commitLogDataToServer(mUserContext.getIMCore().getWxAccount().getWXContext(),
                        1001, userlog, callback);
    }

    /**
     * Only logs the first decoded remote frame; a voice call shows no video.
     */
    public synchronized void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        WxLog.i(TAG, "onFirstRemoteVideoDecoded: uid: " + uid + ", width: " + width + ", height: " + height);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onSignalChannelAvailable() {
        waiter.signal(1);
    }

    /**
     * Records the created channel for monitoring and, for outgoing calls, starts the call timing
     * and sends the call message to the peer.
     */
    @Override
    public void onCreateChannelSuccess(String channel) {
        WxLog.i(TAG, "onCreateChannelSuccess:" + channel);
        VideoAppMonitor.setChannel(channel);
        if (mOpenType == VoiceChatActivity.TYPE_CALL) {
            VideoAppMonitor.startCallPhone(channel, false, mUserContext.getLongUserId(), mTargetId);
        }
        // channelId must be set before slot 0 is signalled, because the waiting worker thread
        // joins whatever channelId holds once it wakes.
        this.channelId = channel;
        //创建API channel成功，发消息
        if (mOpenType == VoiceChatActivity.TYPE_CALL) {
            // The call message is sent on the main thread through mHandler, and only for outgoing
            // calls.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendCallMsg();
                }
            });
        }

        waiter.signal(0);
    }

    /**
     * Sends the invitation with the caller's own display name and avatar from the contact profile;
     * both fall back to empty strings when the profile is missing, and nothing is sent when the
     * user context, contact service or peer id is absent.
     */
    private void sendCallMsg() {
        if (mUserContext != null && mUserContext.getIMCore() != null) {
            Intent intent = getIntent();
            IYWContactService contactService = mUserContext.getIMCore().getContactService();
            if (contactService != null) {
                String peerId = intent.getStringExtra(VoiceChatActivity.EXTRA_TARGET_ID);
                if (!TextUtils.isEmpty(peerId)) {
                    String myUserId = mUserContext.getIMCore().getLongLoginUserId();
                    String cTitle = intent.getStringExtra(VoiceChatActivity.EXTRA_TITLE);
                    String introduction = intent
                            .getStringExtra(VoiceChatActivity.EXTRA_INTRODUCTION);
                    String myNick = "";
                    String myHeadPicUrl = "";
                    IYWContact contactProfileInfo = contactService.getContactProfileInfo(AccountUtils.getShortUserID(myUserId),
                            mUserContext.getIMCore().getAppKey());
                    if (contactProfileInfo != null) {
                        myNick = contactProfileInfo.getShowName();
                        myHeadPicUrl = contactProfileInfo.getAvatarPath();
                    }
                    VideoChatPresenter.getInstance().sendVoiceChatCallMsg(channelId, myUserId, peerId, myNick,
                            myHeadPicUrl, introduction, cTitle);
                }
            }
        }
    }

    @Override
    public void onJoinChannelSuccess(int uid) {
        WxLog.i(TAG, "onJoinChannelSuccess:" + uid);
        if (mIsHandFree) {
            changeToSpeaker();
        } else {
            changeToHeadset();
        }
    }

    @Override
    public void onUserLeftChannel(String userId, int reason) {
        WxLog.i(TAG, "onUserLeftChannel:" + userId + " " + reason);
        if (isFinishing()) {
            return;
        }
        if (mVoiceChatReceivingFragment == null || !mVoiceChatReceivingFragment.isVisible()) {
            // Reason 1 sends a network error message to the peer and closes after showing the same
            // text.
            if (reason == 1) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String info = getString(R.string.peer_network_too_bad);
                        VideoChatPresenter.getInstance().sendVoiceChatErrorMsg(info, channelId, mTargetId);
                        showNotificationAndFinish(getString(R.string.peer_network_too_bad));
                    }
                });
            } else if (reason == 0) {
                // 有可能接收会话方主动取消了邀请
                // 呼叫 方如果没有和 对方通话，需要结束本次会话
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            finishAll();
                        }
                    }
                }, 5000);
            }
        }
    }

    @Override
    public void onError(AConstants.ArtcErrorEvent event, int code) {
        if (event != null) {
            WxLog.i(TAG, "OnError:" + event.toString());
        }
        if (event != null
                && ( event == AConstants.ArtcErrorEvent.ARTC_EVENT_SIGNALING_JOINEDCHANNEL ||
                     event == AConstants.ArtcErrorEvent.ARTC_EVENT_SIGNALING_JOININGCHANNEL)) {
            //当前频道已经加入
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNotificationAndFinish(getResources().getString(R.string.aliyx_videochat_error_joined_channel));
                }
            });
        }
    }

    @Override
    public void onConnectionLost() {
        WxLog.i(TAG, "onConnectionLost");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String info = getString(R.string.video_chat_broken_with_network);
                VideoChatPresenter.getInstance().sendVoiceChatErrorMsg(info, channelId, mTargetId);
                showNotificationAndFinish(info);
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Closing normally routes audio back to the speaker, detaches the views, leaves the
        // channel and stops the timer; closing with window mode set destroys the engine instead.
        if (!mIsInWindowMode) {
            changeToSpeaker();

            VChatEngineManager.getInstance().setLocalView(null);
            try {
                VChatEngineManager.getInstance().setRemoteView(null);
            } catch (Throwable e) {
            }
            VChatEngineManager.getInstance().leaveChannel();
            VChatEngineManager.getInstance().cancelTimer();
        } else {
            VChatEngineManager.getInstance().destroy();

        }
        try {
            unregisterReceiver(mHeadsetBroadCastReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Removes the connection listener through this activity's user context, which may not be
        // the intent's context that initOncreate added it to.
        if (mUserContext != null) {
            mUserContext.getIMCore().removeConnectionListener(mIYWConnectionListener);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LocalBroadcastManager.getInstance(IMChannel.getApplication()).unregisterReceiver(
                mReceiver);

        IMChannel.removeCommuStateListener(mICommuStateListener);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mHomeKeyEventReceiver);
        super.onPause();
    }

    private BroadcastReceiver mHomeKeyEventReceiver;

    @Override
    protected void onResume() {
        VChatEngineManager.getInstance().setInWindowMode(false);
        // 监听home
        if (mHomeKeyEventReceiver == null) {
            mHomeKeyEventReceiver = new HomeKeyEventBroadCastReceiver();
        }
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        super.onResume();
    }


    /**
     * Both local streams start muted, so nothing is sent until an accept unmutes the microphone.
     * Only outgoing and auto-receive calls start the worker thread here; incoming calls join
     * through handleAcceptAndJoin.
     */
    private void handleVideoCall() {
        VChatEngineManager.getInstance().muteLocalVideoStream(true);
        VChatEngineManager.getInstance().muteLocalAudioStream(true);
        if (mOpenType == VoiceChatActivity.TYPE_CALL || mOpenType == VoiceChatActivity.TYPE_RECEIVE_AUTO) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VideoChatCustomOperation baseOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
                    // With no channel yet, the name is the MD5 of the local id, the target id and
                    // the current milliseconds, so each call gets a new channel.
                    if (TextUtils.isEmpty(channelId)) {
                        // 生成频道名并创建频道
                        StringBuilder builder = new StringBuilder();
                        // This local channelId shadows the field; the join below runs outside this
                        // block, so it uses the field that onCreateChannelSuccess filled in.
                        builder.append(mUserContext.getLongUserId()).append(mTargetId)
                                .append(System.currentTimeMillis());
                        String channelId = WXUtil.getMD5Value(builder.toString());
                        WxLog.i(TAG, "start WAIT_FOR_SINGAL_AVAILABLE");
                        // Outside app ids 3 and 8, the thread waits for signalling unless a custom
                        // operation reports support through supportAccs.
                        if (!(IMChannel.getAppId() == 3 || IMChannel.getAppId() == 8) ) {
                            if (baseOperation==null||!baseOperation.supportAccs()) {
                                waiter.wait(1);
                            }
                        }
                        WxLog.i(TAG, "WAIT_FOR_SINGAL_AVAILABLE");
                        VChatEngineManager.getInstance().createChannel(channelId);
                        // Blocks until onCreateChannelSuccess signals slot 0, by which time the
                        // field channelId holds the created channel.
                        waiter.wait(0);
                        WxLog.i(TAG, "WAIT_FOR_CHANNEL_CREATED");
                    } else {
                        WxLog.i(TAG, "start WAIT_FOR_SINGAL_AVAILABLE");
                        // A channel from the intent already exists, so only the signalling wait is
                        // needed before joining, with no supportAccs exception on this path.
                        if (!(IMChannel.getAppId() == 3 || IMChannel.getAppId() == 8)) {
                            waiter.wait(1);
                        }
                        WxLog.i(TAG, "WAIT_FOR_SINGAL_AVAILABLE");
                    }
                    // joinchannel
                    VChatEngineManager.getInstance().joinChannel(channelId);
                    WxLog.i(TAG, "call joinChannel:" + channelId);

                }
            }).start();
        }
    }

    /**
     * Wires the incoming-call controls: mute and hand-free check boxes that swap their icons and
     * store the choice, and a reject button; the ringing panel is then shown.
     */
    private void initVideoReceivingView() {

        mReceiveBottomActionLayout = findViewById(R.id.receive_bottom_action_layout);
        mReceiveBottomActionLayout.setVisibility(View.VISIBLE);

        mVoiceActionMuter = (CheckBox) findViewById(R.id.voice_action_muter);
        mVoiceActionMuter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VideoAppMonitor.muteAudio(isChecked);
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute_pressed, 0, 0);
                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute, 0, 0);
                }
                setMutes(isChecked);
            }
        });
        // The listener is attached before setChecked(false), so a box that starts checked fires it
        // and resets its icon and field; a box that is already unchecked fires nothing.
        mVoiceActionMuter.setChecked(false);

        mActionHandFree = (CheckBox) findViewById(R.id.voice_action_hand_free);
        mActionHandFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VideoAppMonitor.changeSpeaker(isChecked);
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.aliwx_voice_chat_handfree_pressed, 0, 0);
                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.aliwx_voice_chat_handfree, 0, 0);

                }
                setHandFree(isChecked);
            }
        });
        mActionHandFree.setChecked(false);
        mVoiceChatRejectTv = (TextView) findViewById(R.id.voice_chat_reject_tv);
        mVoiceChatRejectTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rejecting sends the refusal message, stops the ringtone while the ringing panel
                // is visible, and closes the screen.
                sendVideoChatRefusedMsg();
                if (mVoiceChatReceivingFragment != null && mVoiceChatReceivingFragment.isVisible()) {
                    WxLog.i(TAG, "receiver reject button");
                    mVoiceChatReceivingFragment.stopReceivingPlayer();
                }
                handleFinish();
            }
        });
        mVoiceChatRejectTv.setVisibility(View.VISIBLE);

        showVoiceChatReceivingView();

    }

    /**
     * The panel fragment is added once and only shown afterwards. commitAllowingStateLoss lets
     * this run even after the state has been saved, without throwing.
     */
    private void showVoiceChatReceivingView() {
        if(mVoiceChatReceivingFragment == null) {
            mVoiceChatReceivingFragment = VoiceChatReceivingFragment.createInstance();
        }
        if(!mVoiceChatReceivingFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.voice_chat_receiving_layout, mVoiceChatReceivingFragment);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mVoiceChatReceivingFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * This expects the receiving fragment to have been created by showVoiceChatReceivingView.
     */
    private void hideVoiceChatReceivingView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mVoiceChatReceivingFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The hide-button flag reaches the fragment only when it is first created; later calls just
     * show the existing instance with its original bundle.
     */
    private void showVoiceChatMainView(boolean isReceivingBtnNeedHide) {
        if(mVoiceChatMainFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("HideActionButton", isReceivingBtnNeedHide);
            mVoiceChatMainFragment = VoiceChatMainFragment.newInstance(bundle);
        }
        if (!mVoiceChatMainFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.voice_chat_main_action_layout, mVoiceChatMainFragment);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mVoiceChatMainFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * This expects the main fragment to have been created by showVoiceChatMainView.
     */
    private void hideVoiceChatMainView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mVoiceChatMainFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Joins the caller's channel as soon as signalling is not needed or is already available;
     * otherwise a worker thread waits on slot 1 before joining. handleAcceptCall runs at once in
     * every case, without waiting for the join.
     */
    public void handleAcceptAndJoin() {
        VideoChatCustomOperation baseOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if ((IMChannel.getAppId() == 3 || IMChannel.getAppId() == 8)) {
            VChatEngineManager.getInstance().joinChannel(channelId);
        } else {
            if (baseOperation != null && baseOperation.supportAccs()) {
                VChatEngineManager.getInstance().joinChannel(channelId);
            } else if (waiter.isAvailavle(1)) {
                VChatEngineManager.getInstance().joinChannel(channelId);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WxLog.i(TAG, "start WAIT_FOR_SINGAL_AVAILABLE");
                        if (!(IMChannel.getAppId() == 3 || IMChannel.getAppId() == 8)) {
                            waiter.wait(1);
                        }
                        WxLog.i(TAG, "WAIT_FOR_SINGAL_AVAILABLE end");
                        VChatEngineManager.getInstance().joinChannel(channelId);
                        WxLog.i(TAG, "call joinChannel end:" + channelId);
                    }
                }).start();
            }
        }
        handleAcceptCall();
    }

    /**
     * Unmutes the microphone muted by handleVideoCall, tells the caller so that it joins, starts
     * the call timer and swaps the ringing panel for the main panel.
     */
    public void handleAcceptCall() {
        VChatEngineManager.getInstance().muteLocalAudioStream(false);

        // 同意后，回复方把accept消息发给呼叫方，呼叫方收到时，主动join
        sendAcceptMsg(channelId);
        VChatEngineManager.getInstance().setupTime();

        hideVoiceChatReceivingView();
        showVoiceChatMainView(true);

        // animation
        float centerX = (mWidthPixels - 144 * mDensity) / 2;
        mVoiceChatRejectTv.setText("");
        mVoiceChatRejectTv
                .animate()
                .translationXBy((int) (centerX - 65 * mDensity / 2))
                .setDuration(500)
                .start();

        // The mute and hand-free boxes move down 134 dp and 22 dp apart in opposite directions,
        // for example 402 pixels down and 66 left or right at density 3, over the same 500 ms.
        int muterOffset = (int) (22 * mDensity);
        int handFreeOffset = (int) (22 * mDensity);

        ViewPropertyAnimator muterAnimator = mVoiceActionMuter.animate()
                .translationYBy((int) (134 * mDensity))
                .translationXBy(-muterOffset)
                .setDuration(500);

        muterAnimator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });

        muterAnimator.start();

        ViewPropertyAnimator handFreeAnimator = mActionHandFree.animate()
                .translationYBy((int) (134 * mDensity))
                .translationXBy(handFreeOffset)
                .setDuration(500);
        handFreeAnimator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // When the hand-free animation ends, all three incoming controls are hidden and the
            // main panel shows its own buttons in their place.
            @Override
            public void onAnimationEnd(Animator animation) {
                mActionHandFree.setVisibility(View.GONE);
                mVoiceActionMuter.setVisibility(View.GONE);
                mVoiceChatRejectTv.setVisibility(View.GONE);
                if (mVoiceChatMainFragment != null) {
                    mVoiceChatMainFragment.showAnimationButton();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });

        handFreeAnimator.start();
        UTWrapper.controlClick("", "VoiceCall_Accept");
        VideoAppMonitor.receiveJoinOrReject(true, mTargetId, mUserContext.getLongUserId());
    }

    /**
     * Tells the peer which channel was accepted; incoming calls and auto-receive both use it.
     */
    private void sendAcceptMsg(String mChannelId) {
        VideoChatPresenter.getInstance().sendVoiceChatAcceptMsg(mChannelId, mTargetId);
    }

    private void initVideoCallingView() {
        showVoiceChatCallingView();
    }

    /**
     * The outgoing ringing panel follows the same add-once, then-show pattern as the other panels.
     */
    private void showVoiceChatCallingView() {
        if(mVoiceChatCallingFragment == null) {
            mVoiceChatCallingFragment = VoiceChatCallingFragment.createInstance();
        }
        if(!mVoiceChatCallingFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.voice_chat_calling_layout, mVoiceChatCallingFragment);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mVoiceChatCallingFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hiding the calling panel always brings up the main panel, so the caller moves straight into
     * the in-call view.
     */
    private void hideVoiceChatCallingView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mVoiceChatCallingFragment);
        transaction.commitAllowingStateLoss();

        showVoiceChatMainView(false);
    }

    /**
     * Broadcasts the cancel with the room id and the launch intent's target id for another
     * component to act on, then closes the screen and stops the ringtone. It expects the calling
     * fragment to exist.
     */
    private void handleCancelVideoChat() {
        Intent cancelIntent = new Intent(ACTION_CALL_CANCEL);
        cancelIntent.putExtra("VideoChatRoomId", channelId);
        cancelIntent.putExtra(EXTRA_TARGET_ID, getIntent().getStringExtra
                (EXTRA_TARGET_ID));
        LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(cancelIntent);
        handleFinish();
        mVoiceChatCallingFragment.stopReceivingPlayer();
    }

    private void handleUserJoin() {
    }

    public void handleOnActivityCreated() {
    }

    public void handleZoomView() {
    }

    /**
     * add ui notification and finish
     */
    public void showNotificationAndFinish(String notification) {
        mVideoChatNotification.setText(notification);
        mVideoChatNotification.setVisibility(View.VISIBLE);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleFinish();
            }
        }, 2000);
    }

    /**
     * Shown at most once at a time. "Yes" only dismisses it; "no" hangs up and closes the screen
     * with the finish text.
     */
    private synchronized void showMobileWarnDialog() {
        if (!mIsShowNetWarnDialog) {
            mIsShowNetWarnDialog = true;
            com.taobao.qui.component.QuiAlertDialog.Builder builder = new com.taobao.qui.component.QuiAlertDialog.Builder(this);
            builder.setMessage(getString(R.string.aliwx_confirm_by_not_wifi))
                    .setCancelable(false)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            mIsShowNetWarnDialog = false;
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mIsShowNetWarnDialog = false;
                            handleHangup();
                            showNotificationAndFinish(getString(R.string.audio_chat_finish));
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS only when the "reason" extra is exactly "homekey";
     * other reasons and a missing reason are ignored.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";
        static final String SYSTEM_REASON = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WxLog.i(TAG, "HomeKeyEventBroadCastReceiver:" + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                WxLog.i(TAG, "HomeKeyEventBroadCastReceiver reason:" + reason);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        handleHomeKeyEvent();
                    }
                }
            }
        }
    }

    /** handle home key event */
    private void handleHomeKeyEvent() {
        if (VChatEngineManager.getInstance().isTimerStarted()) {
            VideoChatCustomOperation baseOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
            if (baseOperation == null) {
                onHomeNotification();
            } else {
                IWxCallback cb = new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        handleSwitchScreenInternal();
                    }

                    @Override
                    public void onError(int code, String info) {
                        onHomeNotification();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                };
                baseOperation.requestCustomPermission(this, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, getString(R.string.request_floatting_win_permission_notify), cb);
            }
        } else {
            onHomeNotification();
        }
    }

    /**
     * Marks window mode and posts a notification whose intent reopens this activity in zoom mode
     * with the current channel, target, user context and nick.
     */
    private void onHomeNotification() {
        int requestCode = Video_Chat_Notification_RequestCode;
        // The id is 19056 plus the app key hash, made non-negative and reduced modulo 100000. For
        // example a hash of 90000 gives 109056 and so 9056, and a hash of -50000 gives 30944.
        // cancelNotification repeats the same steps.
        if (mUserContext != null && mUserContext.getIMCore() != null) {
            requestCode = requestCode + mUserContext.getIMCore().getAppKey().hashCode();
        }
        requestCode = Math.abs(requestCode) % 100000;
        WxLog.i(TAG, "homekey requestCode:" + requestCode);
        VChatEngineManager.getInstance().setInWindowMode(true);
        String nick = getIntent().getStringExtra("VideoChatNick");
        Intent intent = new Intent(IMChannel.getApplication(), VoiceChatActivity.class);
        intent.putExtra(EXTRA_CALLING_TYPE, CALLING_TYPE_VIDEO);
        intent.putExtra(VoiceChatActivity.EXTRA_CHANNEL_ID, VChatEngineManager.getInstance().getChannelId());
        intent.putExtra(VoiceChatActivity.EXTRA_OPEN_TYPE, VoiceChatActivity.TYPE_ZOOM);
        intent.putExtra(VoiceChatActivity.EXTRA_TARGET_ID, VChatEngineManager.getInstance().getTargetId());
        intent.putExtra("user_context", mUserContext);
        intent.putExtra("VideoChatNick", mNick);
        intent.putExtra("VideoChatAvatarUrl", getIntent().getStringExtra("VideoChatAvatarUrl"));
        intent.putExtra(VoiceChatActivity.EXTRA_IS_MULTI_CHAT, VChatEngineManager.getInstance().isMultiChat());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VideoChatCustomOperation baseOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        // When the custom operation takes over notifications, it gets the same id and intent and
        // the system notification is not built.
        if (baseOperation != null && baseOperation.enableCustomNotification()) {
            WxLog.i(TAG, "homekey showCustomNotification:" + requestCode);
            baseOperation.showCustomNotification(requestCode, intent, nick, "语音聊天中，轻击以继续");
            return;
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with the same id,
        // so the reopen intent always carries the latest channel.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(getString(R.string.audio_chat_progress));
        //设置通知图标样式
        if (chattingPresenter != null) {
            builder.setSmallIcon(chattingPresenter.getIconResId());
        }
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setSound(null);
        builder.setVibrate(null);
        builder.setContentTitle(nick);
        builder.setContentText(getString(R.string.audio_chat_progress));
        Notification notification;
        // Before Jelly Bean the builder has no build(), so getNotification is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.getNotification();
        } else {
            notification = builder.build();
        }

        // FLAG_NO_CLEAR keeps the notification from being swiped away; posting it under the "push"
        // tag lets cancelNotification remove it with the same tag and id.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        NotificationManager mIMNotificatioinManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            WxLog.i(TAG, "homekey notify");
            mIMNotificatioinManager.notify("push", requestCode, notification);
        } catch (RuntimeException e) {
            WxLog.w(TAG, "handleHomeKeyEvent", e);
        }

    }

    /**
     * Cancels the home-key notification using the same id calculation as onHomeNotification; any
     * failure, including a missing user context, is logged and ignored.
     */
    private void cancelNotification() {
        try {
            if (mUserContext.getIMCore() != null) {
                int requestCode = Video_Chat_Notification_RequestCode
                        + mUserContext.getIMCore().getAppKey().hashCode();
                requestCode = Math.abs(requestCode) % 100000;
                NotificationManager mIMNotificatioinManager = (NotificationManager) IMChannel.getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (mIMNotificatioinManager != null) {
                    try {
                        mIMNotificatioinManager.cancel("push", requestCode);
                    } catch (RuntimeException e) {
                        WxLog.w("test", "cancelNotifyInternal", e);
                    }
                }
            }
        } catch (Throwable e) {
            WxLog.e(TAG, e.getMessage(), e);
            return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The "state" extra of a headset plug broadcast is 0 when unplugged, which switches to the
     * speaker, and 1 when plugged in, which switches to the headset route; a broadcast without the
     * extra is ignored.
     */
    class HeadsetBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        WxLog.i(TAG, "headset not connected");
                        changeToSpeaker();
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        WxLog.i(TAG, "headset connected");
                        changeToHeadset();
                    }
                }
            }
        }
    }

    /**
     * Sets the normal audio mode and turns on the system speakerphone when the AudioManager has
     * been fetched, and always turns on the engine's speakerphone; errors are caught and printed.
     */
    private void changeToSpeaker() {
        try {
            if (mAudioManager != null) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(true);
            }
            VChatEngineManager.getInstance().setEnableSpeakerphone(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the system speakerphone off and sets the communication mode when the AudioManager
     * exists, and turns off the engine's speakerphone; errors are caught and printed.
     */
    private void changeToHeadset() {
        try {
            if (mAudioManager != null) {
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            VChatEngineManager.getInstance().setEnableSpeakerphone(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The engine callbacks from here on are left empty, so the call reacts only to the events
     * handled earlier in the class.
     */
    @Override
    public void onUserOffline(String uid, int reason) {

    }

    @Override
    public void onConnectionInterrupted() {

    }

    @Override
    public void onAudioQuality(int uid, short quality, short delay) {

    }

    @Override
    public void onUserJoinedChannel(String uid) {

    }

    @Override
    public void onBlueToothDeviceconnected() throws ArtcException {

    }

    @Override
    public void onBlueToothDeviceDisconnected() throws ArtcException {

    }

    @Override
    public void onAudioRouteChanged(int routing) {

    }

    @Override
    public void onLastmileQuality(int quality) throws ArtcException {

    }

    @Override
    public void onCall(String callId, String callerId, String calleeId, int callType) throws ArtcException {

    }

    public void onCalled(String callId, String callerId, String calleeId, int callType, int errorCode) throws ArtcException {

    }

    @Override
    public void onCameraSwitchDone(boolean enable) throws ArtcException {

    }

    public void onAnswer(String callId, String calleeId, int errorCode) {

    }

    @Override
    public void onCancelCall(String callId, String callerId) throws ArtcException {

    }

    public void onInvited(String callId, String calleeId, String invitorId, int callType) throws ArtcException {

    }

    public void onKicked(String callId, String reason) throws ArtcException {

    }

    @Override
    public void onLeaveChannel(ArtcStats state) {

    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height) {

    }

    @Override
    public void onRtcStats(ArtcStats stats) {

    }

    @Override
    public void onFirstRemoteVideoFrame(int width, int height) {

    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {

    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {

    }

    public void onChannelClosed(String reason, String channelType, int errorCode) {

    }

    public void onCallTimeout() throws ArtcException {

    }

    public void onAnswered(String callId, String calleeId, String reason, int state, int status) throws ArtcException {

    }

    /** sendCancelMsg */
    public void sendCancelMsg() {
        VideoChatPresenter.getInstance().sendVoiceChatCancelMsg(channelId,
                getString(R.string.video_chat_canceled_by_peer), mTargetId);
        VideoAppMonitor.cancelCallPhone(false, mUserContext.getLongUserId(), mTargetId);
    }

    /**
     * Sends the refusal for the current channel; the reject button calls it before closing the
     * screen.
     */
    public void sendVideoChatRefusedMsg() {
        VideoChatPresenter.getInstance().sendVoiceChatRejectMsg(channelId, mTargetId);
    }

    /**
     * Shows the text for three seconds and then hides it, unless the activity is finishing by
     * then; nothing happens before the view has been bound.
     */
    public void showNotification(String info) {
        if (mVideoChatNotification != null) {
            mVideoChatNotification.setText(info);
            mVideoChatNotification.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        mVideoChatNotification.setVisibility(View.GONE);
                    }
                }
            }, 3000);
        }
    }

    /**
     * True while any of the three panels is visible, meaning the screen is still ringing or
     * talking.
     */
    public boolean isCalling() {
        if ((mVoiceChatCallingFragment != null && mVoiceChatCallingFragment.isVisible())
                || (mVoiceChatReceivingFragment != null && mVoiceChatReceivingFragment.isVisible())
                || (mVoiceChatMainFragment != null && mVoiceChatMainFragment.isVisible())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Folds the call into a floating window. With a custom operation it first asks for overlay
     * permission, and a refusal only shows a toast, leaving the screen open.
     */
    public void handleSwitchScreen() {
        UTWrapper.controlClick("", "VoiceCall_Fold");
        VideoAppMonitor.minimizeWin(true);
        VideoChatCustomOperation baseOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if (baseOperation != null) {
            IWxCallback cb = new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    handleSwitchScreenInternal();
                }

                @Override
                public void onError(int code, String info) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VoiceChatActivity.this,
                                    getString(R.string.grant_floatting_window_permission), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }
            };
            baseOperation.requestCustomPermission(this, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, "当您使用语音通话小窗时需要系统授权权限", cb);
        } else {
            handleSwitchScreenInternal();
        }
    }

    /**
     * Sets window mode before handleFinish copies it, so onDestroy takes the window-mode branch;
     * the floating view gets the nick and the avatar URL from the launch intent.
     */
    public void handleSwitchScreenInternal() {
        VChatEngineManager.getInstance().setInWindowMode(true);
        VoiceChatFloatViewManager.getInstance().createFloatView(IMChannel.getApplication(), mUserContext,
                mNick, getIntent().getStringExtra("VideoChatAvatarUrl"));
        handleFinish();
    }

    /**
     * Accessors for the mute and hand-free choices, which the incoming-screen check boxes write
     * through the setters.
     */
    public boolean isMutes() {
        return mIsMutes;
    }

    public void setMutes(boolean isMutes) {
        this.mIsMutes = isMutes;
    }

    public boolean isHandFree() {
        return mIsHandFree;
    }

    public void setHandFree(boolean isHandFree) {
        this.mIsHandFree = isHandFree;
    }

    public UserContext getUserContext() {
        return mUserContext;
    }

}
