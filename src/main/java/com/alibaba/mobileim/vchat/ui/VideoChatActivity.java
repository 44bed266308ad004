/*
 * Runs the full-screen screen for a one-to-one or multi-party video call. It reads the open-type
 * extra to decide whether to show the incoming-call panel, the outgoing-call panel, or go straight
 * to live video, and it binds the shared VChatEngineManager singleton to the large video view.
 * Call progress arrives from two directions: local broadcasts handled by mReceiver (refuse,
 * cancel, hang-up, accept, room changes, finish) and engine callbacks through the
 * VChatEventHandler methods. Outgoing calls create a channel on a background thread that waits on
 * the waiter object, which onSignalChannelAvailable and onCreateChannelSuccess signal. Runnables
 * posted on mHandler play the ring, time out unanswered calls and hide transient notices, and
 * onDestroy removes them. Home or minimize hands the call to a floating window or an ongoing
 * notification that reopens this activity with TYPE_ZOOM.
 */
package com.alibaba.mobileim.vchat.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.constant.WXType.WXCommuType;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.log.CommonLogManager;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomUI;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.vchat.model.VideoChatRoomMember;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.presenter.VChatEventHandler;
import com.alibaba.mobileim.vchat.presenter.VideoChatPresenter;
import com.alibaba.mobileim.vchat.presenter.VideoPhoneManager;
import com.alibaba.mobileim.vchat.utils.VideoAppMonitor;
import com.alibaba.mobileim.vchat.utils.VideoChatUtils;
import com.alibaba.mobileim.vchat.utils.WaitFor;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.AConstants.ArtcErrorEvent;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.htao.android.R;
import com.taobao.qui.component.QuiAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.SurfaceViewRenderer;

/**
 * Screen that hosts the call UI; it also receives engine events, because setupRtcEngine passes
 * this instance as the handler to VChatEngineManager.create.
 */
public class VideoChatActivity extends IMBaseActivity implements
		VChatEventHandler {
	private static final String TAG = "VideoChatActivity";

	/**
	 * type
	 */
	public static final int TYPE_RECEIVE = 1;
	/**
	 * Open types carried in EXTRA_OPEN_TYPE. initOncreate branches on them, and any other value,
	 * including the default 0 when the extra is missing, shows a toast and finishes.
	 */
	public static final int TYPE_CALL = 2;
	/**
	 * Reopen type used by the ongoing notification built in onHomeNotification. It skips the
	 * camera probe in onCreate, the duplicate-target check and the channel join in
	 * handleVideoCall, and it removes the floating view.
	 */
	public static final int TYPE_ZOOM = 3;
	public static final int TYPE_RECEIVE_AUTO = 4;
	/**
	 * Like TYPE_ZOOM, it bypasses the duplicate-target check and handleVideoCall, but it does not
	 * remove a floating view. handleZoomView also restarts the preview for it.
	 */
	public static final int TYPE_PROXY = 5;

	/**
	 * extra key
	 */
	public static final String EXTRA_OPEN_TYPE = "EXTRA_OPEN_TYPE"; // int
	public static final String EXTRA_TARGET_ID = "EXTRA_TARGET_ID";// String
	public static final String EXTRA_TOAST = "EXTRA_TOAST"; // String
	public static final String EXTRA_TITLE = "EXTRA_TITLE"; // String
	public static final String EXTRA_INTRODUCTION = "EXTRA_INTRODUCTION";// String
	public static final String EXTRA_REFUSED_MSG = "EXTRA_REFUSED_MSG";// String
	public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
	public static final String EXTRA_CALLING_TYPE = "EXTRA_CALLING_TYPE";// int
	/**
	 * Values for EXTRA_CALLING_TYPE. onHomeNotification puts CALLING_TYPE_VIDEO into the reopen
	 * intent.
	 */
	public static final int CALLING_TYPE_VIDEO = 256;
	public static final int CALLING_TYPE_VOICE = 257;
	/**
	 * Service name handed to VChatEngineManager.create together with the app key and the user ids.
	 */
	public final static String SERVICE_NAME = "qnchat";
	/**
	 * broadcast
	 */
	private static final String vendorKey = "YOUR_VENDOR_KEY";
	/**
	 * Actions delivered through LocalBroadcastManager. initOncreate registers all nine of them for
	 * mReceiver, and onDestroy unregisters them.
	 */
	public static final String ACTION_REFUSED = "ACTION_REFUSED"; // 拒绝
	public static final String ACTION_FINISH = "ACTION_FINISH"; // 所有的finish事件都可以采用该事件
	public static final String ACTION_SHOW_TOAST = "ACTION_SHOW_TOAST";
	public static final String ACTION_CALLER_CANCEL = "ACTION_CALLER_CANCEL"; // 取消
	public static final String ACTION_CALLER_HANG_UP = "ACTION_CALLER_HANG_UP";// 挂断
	/**
	 * Extra key, not an action: it carries the account of the party that cancelled, and mReceiver
	 * compares it with this screen's target.
	 */
	public static final String ACTION_CALLER_CANCEL_ID = "ACTION_CALLER_CANCEL_ID";
	public static final String ACTION_ON_CALL_ACCEPT = "ACTION_ON_CALL_ACCPET";// 接受
	public static final String ACTION_CHANGE_TO_ROOM = "ACTION_CHANGE_TO_ROOM";
	public static final String ACTION_CALL_STATE_RINGING = "ACTION_CALL_STATE_RINGING";
	public static final String ACTION_UPDATE_ROOM = "ACTION_UPDATE_ROOM";

	public static final String VIDEO_CHAT = "VideoChat";
	public static final String VIDEO_PS_PERCENT = "VideoPsPercent";

	private IXChattingPresenter chattingPresenter;

	/**
	 * Channel id of the call. It starts from EXTRA_CHANNEL_ID, is cleared for TYPE_CALL so
	 * handleVideoCall creates a fresh channel, and is replaced in onCreateChannelSuccess.
	 */
	private String channelId = "";
	private String mDynimicKey = "";

	private AudioManager mAudioManager;
	/**
	 * Headset state read by changeSpeaker when the engine is set up; later plug events go through
	 * HeadsetBroadCastReceiver instead.
	 */
	private boolean isWiredHeadsetOn;
	private TextView mVideoChatNotification;
	/**
	 * views
	 */
	private SurfaceViewRenderer mLargeVideoView;
	/**
	 * Panels stay null unless their init method ran. For example, the receiving layout is only
	 * looked up for TYPE_RECEIVE, so every visibility test also checks for null.
	 */
	private View mVideoChatReceivingLayout, mVideoChatCallingLayout, mTopLayout;
	private WXNetworkImageView mHeadBgIv, mHeadReceivingIv, mSelfHeadBgIv;
	private TextView mTitleTv, mIntroductionTv, mVideoChatRejectTv,
			mVideoChatAcceptTv;
	private CheckBox mReceivingActionMuter, mReceivingCameraEnabler;

	private WXNetworkImageView mCallingHeadIv;
	private TextView mCallingTitleTv, mCallingCancelTv;
	private CustomViewPager mVideoChatViewpager;

	/**
	 * Looping ring player created by mStartCallMediaPlayer. It is released in stopReceivingPlayer
	 * and in onDestroy.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * extras
	 */
	private int mOpenType;
	/**
	 * Peer account from EXTRA_TARGET_ID, and the display nick from the "VideoChatNick" extra.
	 * initVideoCallingView may shorten mNick.
	 */
	private String mTargetId, mNick;
	/**
	 * Display density, used to turn dp values into pixels. For example, 4 * mDensity gives the
	 * avatar corner radius, and the accept animation also uses it.
	 */
	private float mDensity;
	/**
	 * Screen size in pixels. It sets the remote-view resize bounds and the one-third button widths
	 * on the calling panel.
	 */
	private int mWidthPixels;
	private int mHeightPixels;
	private String mSelfAvatarUrl;

	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted to it
	 * touches views on the UI thread, including those posted from engine callbacks.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Snapshot of the engine's window-mode flag, taken in handleFinish. onDestroy uses it to
	 * choose between leaving the channel and destroying the engine.
	 */
	boolean mIsInWindowMode = false;

	/**
	 * Set false by handleFinish; the shown code only logs it in onDestroy.
	 */
	private boolean mAutoFinished = true;

	/**
	 * Local mute and camera-off choices. They start from the engine state and are exposed through
	 * isMutes and isDisablesCamera.
	 */
	private boolean mIsMutes; // 是否静音
	private boolean mDisablesCamera; // 静止摄像头
	private VideoChatFragmentAdapter mVideoChatFragmentAdapter;

	private HeadsetBroadCastReceiver mHeadsetBroadCastReceiver;

	private BroadcastReceiver mHomeKeyEventReceiver;

	/**
	 * Guards showMobileWarnDialog so repeated network-type changes open at most one warning at a
	 * time. Either button clears it.
	 */
	private boolean mIsShowNetWarnDialog = false;
	/**
	 * Size of the first remote frame. It is recorded once, while both are zero, and reused by
	 * handleResize and revertResize.
	 */
	private int mRemoteWidth;
	private int mRemoteHeight;
	/**
	 * Slot 1 is signalled by onSignalChannelAvailable and slot 0 by onCreateChannelSuccess. The
	 * call threads in handleVideoCall and handleJoinAndAcceptCall wait on these slots before
	 * touching the channel.
	 */
	private WaitFor waiter = new WaitFor();
	/**
	 * Only handleVideoCall assigns it, setting it false. handleJoinAndAcceptCall joins the channel
	 * itself only while it is false.
	 */
	boolean mPreJoinChannel = false;// 针对接听没有收到加入频道通知,无加入频道需求标记

	/**
	 * onCameraSwitchDone sets it true. setIsCameraSwitchDone lets other code clear it while a
	 * switch is pending.
	 */
	private boolean mIsCameraSwitchDone = true;

	/**
	 * Base code for the ongoing notification. The app key hash is added, and the sign and range
	 * are folded. For example, 19056 + 1000 = 20056 stays 20056, while a sum of -150000 becomes
	 * 50000 after abs and % 100000.
	 */
	public static final int Video_Chat_Notification_RequestCode = 19056;

	/**
	 * Creates and starts the looping ring tone. Any failure leaves mMediaPlayer null, so
	 * stopReceivingPlayer and onDestroy skip it. It is posted 1.5 s after the incoming panel
	 * appears and 0.5 s after the outgoing one.
	 */
	private Runnable mStartCallMediaPlayer = new Runnable() {
		@Override
		public void run() {
			try {
				mMediaPlayer = MediaPlayer.create(VideoChatActivity.this,
						R.raw.aliwx_video_chat_receiving);
				if (mMediaPlayer != null) {
					mMediaPlayer.setLooping(true);
					mMediaPlayer.start();
				}
			} catch (Throwable e) {
				mMediaPlayer = null;
				e.printStackTrace();
			}
		}
	};

	/**
	 * 主动呼叫,超时任务.超出此时间未接听,自动挂断
	 */
	private Runnable noResponseTimeout = new Runnable() {
		// Outgoing-call timeout, posted 60 s after initVideoCallingView. It acts only if the
		// calling panel is still visible, because the accept broadcast hides that panel. It then
		// records a 60000 ms keep time, tells the peer the call was cancelled, and sends an error
		// message.
		@Override
		public void run() {
			if (mVideoChatCallingLayout.getVisibility() == View.VISIBLE) {
				cancelNotification();

				VChatEngineManager.getInstance().setInWindowMode(false);
				VideoAppMonitor.callNoResponse();
				stopReceivingPlayer();
				VideoAppMonitor.callKeepTime("60000");
				showNotificationAndFinish(getString(R.string.aliyw_videochat_the_other_no_answer));
				VideoChatPresenter.getInstance().sendVideoChatCancelUnsaveMsg(
						channelId,
						getString(R.string.video_chat_canceled_by_peer),
						mTargetId);

				VideoChatPresenter.getInstance().sendVideoChatErrorMsg(
						getString(R.string.aliyw_videochat_the_other_no_answer),
						channelId, mTargetId);
			}
		}
	};

	/**
	 * 接听电话超时,超出此时间未接听,自动挂断
	 */
	private Runnable receiveNoResponseTimeout = new Runnable() {
		// Incoming-call timeout, posted 60 s after the receiving panel appears. handleAcceptCall
		// removes it, so it fires only while the panel is still shown unanswered.
		@Override
		public void run() {
			if (mVideoChatReceivingLayout != null
					&& mVideoChatReceivingLayout.getVisibility() == View.VISIBLE) {
				// 电话呼入，但是未被接听
				stopReceivingPlayer();
				VideoAppMonitor.callKeepTime("60000");
				VChatEngineManager.getInstance().setInWindowMode(false);
				showNotificationAndFinish(getString(R.string.answer_timeout));
			}
		}
	};

	/**
	 * Posted 30 s after the outgoing panel appears. While still ringing, it shows a hint in the
	 * notification bar for 2 s and then hides it.
	 */
	private Runnable oneMinitueTimeout = new Runnable() {
		@Override
		public void run() {
			if (mVideoChatCallingLayout.getVisibility() == View.VISIBLE) {
				mVideoChatNotification
						.setText(getString(R.string.aliyw_videochat_iPhone_not_side));
				mVideoChatNotification.setVisibility(View.VISIBLE);

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mVideoChatNotification.setVisibility(View.GONE);
					}
				}, 2000);
			}
		}
	};

	/**
	 * Handles call-control broadcasts. Each branch either updates the multi-chat view or ends the
	 * screen, usually through showNotificationAndFinish, which gives the user 2 s to read the
	 * reason.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_REFUSED.equals(intent.getAction())) {// 拒绝
				// In a multi-party call, a refusal from one invitee only refreshes the member
				// grid; the call goes on.
				boolean isMultiChat = intent.getBooleanExtra(
						"EXTRA_IS_MULTI_CHAT", false);
				if (!isMultiChat) {
					stopReceivingPlayer();
					String toast = intent.getStringExtra(EXTRA_REFUSED_MSG);
					if (TextUtils.isEmpty(toast)) {
						showNotificationAndFinish(getResources().getString(
								R.string.video_chat_refused_by_peer));
					} else {
						showNotificationAndFinish(toast);
					}
				} else {
					getVideoFragment().updateMultiVideoChatView();
				}

			} else if (ACTION_CALLER_CANCEL.equals(intent.getAction())) { // 取消
				stopReceivingPlayer();

				// Both ids go through the same normalization (main account first, then short nick
				// for the two recognised id kinds), so the comparison is between like forms. A
				// cancel from any other account is ignored.
				String selfId = getIntent().getStringExtra(EXTRA_TARGET_ID);
				String mainId = intent.getStringExtra(ACTION_CALLER_CANCEL_ID);

				mainId = AccountUtils.getMainAccouintId(mainId);
				selfId = AccountUtils.getMainAccouintId(selfId);

				if (AccountUtils.isCnhHupanUserId(mainId)
						|| AccountUtils.isCnTaobaoUserId(mainId)) {
					mainId = AccountUtils.getShortSnick(mainId);
				}

				if (AccountUtils.isCnhHupanUserId(selfId)
						|| AccountUtils.isCnTaobaoUserId(selfId)) {
					selfId = AccountUtils.getShortSnick(selfId);
				}

				if (!TextUtils.isEmpty(mainId) && mainId.equals(selfId)) {
					showNotificationAndFinish(getString(R.string.video_chat_canceled_by_peer));
				}
			} else if (ACTION_CALLER_HANG_UP.equals(intent.getAction())) { // 挂断
				// Clearing window mode here makes handleFinish record false 2 s later, so
				// onDestroy leaves the channel and restores the speaker.
				VChatEngineManager.getInstance().setInWindowMode(false);
				showNotificationAndFinish(getResources().getString(
						R.string.video_chat_finish));

				// Duration in seconds from the engine timer, reported to the user log, the monitor
				// and the UT event.
				commitUserLog(VChatEngineManager.getInstance().getTime());
				VideoAppMonitor.endedCall(VChatEngineManager.getInstance()
						.getTime());
				UTWrapper
						.controlClick(
								VIDEO_CHAT,
								"视频通话时长",
								String.valueOf(mOpenType),
								String.valueOf(VChatEngineManager.getInstance()
										.getTime()));
			} else if (ACTION_ON_CALL_ACCEPT.equals(intent.getAction())) { // 接听电话
				// The caller side learns that the callee accepted. It joins the channel, stops the
				// ring, hides the calling panel, enables paging, unmutes audio (and local video
				// when the app id is 1), and starts the call timer.
				boolean isMultiChat = intent.getBooleanExtra(
						"EXTRA_IS_MULTI_CHAT", false);
				VideoAppMonitor
						.callingWatiTime(VChatEngineManager.getInstance()
								.getTimeFromStartToEnd());
				VChatEngineManager.getInstance().joinChannel(channelId);

				if (!isMultiChat) {
					stopReceivingPlayer();

					if (mVideoChatCallingLayout != null) {
						mVideoChatCallingLayout.setVisibility(View.GONE);
						mVideoChatViewpager.setPagingEnabled(true);
					}
					getVideoFragment().showVideoActionView(false);

					if (IMChannel.getAppId() == 1) {
						VChatEngineManager.getInstance().muteLocalVideoStream(
								false);
					}

					VChatEngineManager.getInstance().muteLocalAudioStream(
							false);
					VChatEngineManager.getInstance().setupTime();

					// Both views are detached first. The large view then becomes the remote view,
					// and the fragment supplies the local preview.
					VChatEngineManager.getInstance().setRemoteView(null);
					VChatEngineManager.getInstance().setLocalView(null);
					VChatEngineManager.getInstance().setRemoteView(
							mLargeVideoView);
					getVideoFragment().setCameraActionButton();
					getVideoFragment().setLocalView();
				}

			} else if (ACTION_CALL_STATE_RINGING.equals(intent.getAction())) {
				// A telephony ring ends the video call by whichever path fits the current panel;
				// see finishAll.
				finishAll();
			} else if (ACTION_CHANGE_TO_ROOM.equals(intent.getAction())) {
				// A one-to-one call turns into a room. The tribe id defaults to 0 when the extra
				// is missing.
				VChatEngineManager.getInstance().setTribeId(
						intent.getLongExtra("EXTRA_VideoChat_TRIBE_ID", 0));
				VChatEngineManager.getInstance().setIsMultiChat(true);
				getVideoFragment().updateMultiVideoChatView();
			} else if (ACTION_UPDATE_ROOM.equals(intent.getAction())) {
				VChatEngineManager.getInstance().setIsMultiChat(true);
				getVideoFragment().updateMultiVideoChatView();
			} else if (ACTION_SHOW_TOAST.equals(intent.getAction())) {
				String toast = intent.getStringExtra(EXTRA_TOAST);
				if (!TextUtils.isEmpty(toast)) {
					Toast toast2 = Toast.makeText(VideoChatActivity.this,
							toast, Toast.LENGTH_SHORT);
					toast2.setGravity(Gravity.CENTER, 0, 0);
					toast2.show();
				}
			} else if (ACTION_FINISH.equals(intent.getAction())) {
				handleFinish();
			}
		}
	};

	private IYWConnectionListener mIYWConnectionListener = new IYWConnectionListener() {
		@Override
		public void onDisconnect(int arg0, String arg1) {
			// Only disconnect code -3 ends the call; other codes and reconnect events are ignored.
			if (-3 == arg0) {
				finishAll();
			}
		}

		@Override
		public void onReConnecting() {
		}

		@Override
		public void onReConnected() {
		}
	};
	private ICommuStateListener mICommuStateListener = new ICommuStateListener() {
		@Override
		public void onCommuTypeChange(WXCommuType arg0) {
			// Wi-Fi and no-network are ignored. Only the two mobile-data types raise the traffic
			// warning.
			if (arg0 == WXType.WXCommuType.commu_wifi
					|| arg0 == WXType.WXCommuType.commu_null) {
			} else if (arg0 == WXType.WXCommuType.commu_net
					|| arg0 == WXType.WXCommuType.commu_wap) {
				showMobileWarnDialog();
			}
		}
	};

	/**
	 * Sets up the window, then gates the rest of setup behind runtime permissions when a custom
	 * operation is installed. initOncreate does the actual work.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags and the no-title feature must be set before super.onCreate and
		// setContentView. If super.onCreate throws, the screen finishes at once.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
		} catch (Throwable e) {
			handleFinish();
			return;
		}

		// Read here as well as in initOncreate, because the permission callback needs it to exempt
		// TYPE_ZOOM from the camera probe.
		mOpenType = getIntent().getIntExtra(EXTRA_OPEN_TYPE, 0);
		IXChattingPresenterFactory factory = ChattingPluginKitFactoryMgr
				.getInstance().getPluginFactory();
		if (factory != null) {
			chattingPresenter = factory.createChattingPresenter(mUserContext);
		}

		final VideoChatCustomOperation call = VideoChatCustomManager
				.getInstance().getVideoChatCustomOperation();
		// With a custom operation, camera and microphone permission are requested first. On
		// success, a failed camera probe is treated as a denial, except for TYPE_ZOOM; a denial
		// shows a toast and finishes.
		if (call != null) {
			IWxCallback permCallback = new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					if (!isCameraUseable() && mOpenType != TYPE_ZOOM) {
						onError(-1, "");
						return;
					}
					initOncreate();
				}

				@Override
				public void onError(int code, String info) {
					// The toast is posted to mHandler so it runs on the main thread, whichever
					// thread delivers the callback.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(VideoChatActivity.this,
									R.string.request_receive_floatting_win_permission_notify, Toast.LENGTH_LONG).show();
						}
					});
					finish();
				}

				@Override
				public void onProgress(int progress) {
				}
			};
			call.requestCustomPermission(this, new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
					getString(R.string.aliyw_videochat_request_authority), permCallback);
		} else {
			initOncreate();
		}

	}

	/**
	 * Probes the camera by opening it and writing its own parameters back. Any exception,
	 * including a null from Camera.open on devices without a back camera, returns false. The
	 * camera is released either way so the engine can open it later.
	 */
	public static boolean isCameraUseable() {
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			canUse = false;
		}

		if (mCamera != null) {
			mCamera.release();
		}
		return canUse;
	}

	/**
	 * Returning to the screen removes the ongoing call notification. If the engine flagged a
	 * camera error, the preview is stopped and restarted, and the flag is cleared.
	 */
	@Override
	protected void onStart() {
		cancelNotification();
		super.onStart();
		if (VChatEngineManager.getInstance().isCameraError()) {
			try {
				VChatEngineManager.getInstance().stopPreview();
				VChatEngineManager.getInstance().startPreview();
				VChatEngineManager.getInstance().resetIsCameraError();
			} catch (ArtcException e) {
				ArtcLog.e(TAG, "ArtcException", e);
			}
		}
	}

	/**
	 * Main setup once permissions pass. It claims the target in the engine, inflates the layout,
	 * registers receivers and listeners, and initialises the panels for the open type.
	 */
	private void initOncreate() {
		VideoChatCustomOperation call = VideoChatCustomManager.getInstance()
				.getVideoChatCustomOperation();

		ArtcLog.setPrintLog(true);
		// App ids 3 and 8 switch engine logging to setUseTlog(true); all others turn it off.
		if (IMChannel.getAppId() == 3 || IMChannel.getAppId() == 8) {
			ArtcLog.setUseTlog(true);
		} else {
			ArtcLog.setUseTlog(false);
		}

		// 设置默认模式，后面根据实际情况判断是否变为后台模式
		VChatEngineManager.getInstance().setInWindowMode(false);
		// Window mode starts off and is set again later by handleSwitchScreenInternal or
		// onHomeNotification.
		mOpenType = getIntent().getIntExtra(EXTRA_OPEN_TYPE, 0);
		mTargetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
		// A new open for the peer the engine is already serving is treated as a duplicate and
		// finished, unless it is a zoom or proxy reopen of that same call.
		String lastTargetId = VChatEngineManager.getInstance().getTargetId();

		if (lastTargetId != null && lastTargetId.equals(mTargetId)
				&& (mOpenType != TYPE_ZOOM && mOpenType != TYPE_PROXY)) {
			Log.e(TAG, "lastTargetId equals mTargetId");
			handleFinish();
			return;
		}
		if(call != null){
			call.setChatNick(YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), mTargetId));
		}
		VChatEngineManager.getInstance().setTargetId(mTargetId);

		// The layout must be inflated before any findViewById in the branches below.
		setContentView(R.layout.aliwx_new_video_chat_layout);
		mDensity = getResources().getDisplayMetrics().density;
		mWidthPixels = getResources().getDisplayMetrics().widthPixels;
		mHeightPixels = getResources().getDisplayMetrics().heightPixels;
		// This receiver is registered only on this path, so onDestroy unregisters it inside a try.
		mHeadsetBroadCastReceiver = new HeadsetBroadCastReceiver();

		registerReceiver(mHeadsetBroadCastReceiver, new IntentFilter(
				Intent.ACTION_HEADSET_PLUG));
		channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
		mNick = getIntent().getStringExtra("VideoChatNick");
		boolean isMultiChat = getIntent().getBooleanExtra("EXTRA_IS_MULTI_CHAT",false);


		// The user context may arrive as a Parcelable or as a Serializable extra. The second
		// lookup runs when the first throws or yields null.
		UserContext context = null;
		try{ 
			context = (UserContext)getIntent().getParcelableExtra("user_context");
		}catch(Throwable e){}
		if(context == null){
			context = (UserContext)getIntent().getSerializableExtra("user_context");
		}
		if(context!=null){
			VideoChatPresenter.getInstance().setUserContext(context);
		}

		VChatEngineManager.getInstance().setIsMultiChat(isMultiChat);

		if (context != null && context.getIMCore() != null) {
			context.getIMCore().addConnectionListener(mIYWConnectionListener);
		}
		// Mute and camera state come from the engine, so a zoom reopen keeps the choices made
		// before minimizing.
		mIsMutes = VChatEngineManager.getInstance().isVideoMuter();
		mDisablesCamera = VChatEngineManager.getInstance().isCameraDisable();


		// Incoming call: hide the outgoing panel, build the engine and views, show the answer
		// panel, and start the wait-time clock.
		if (mOpenType == TYPE_RECEIVE) {
			if (!isMultiChat) {
				new VideoChatRoomMember().setAccount(mTargetId);
				new VideoChatRoomMember().setAccount(mUserContext.getLongUserId());
			}

			findViewById(R.id.video_chat_calling_layout)
					.setVisibility(View.GONE);
			initVideoChatView();
			initVideoReceivingView();
			UTWrapper.controlClick(VIDEO_CHAT, "VideoReceive", mTargetId, "");

			VideoAppMonitor.setChannel(channelId);
			VideoAppMonitor.receiveShowPage(true, mUserContext.getLongUserId(),
					mTargetId);
			VChatEngineManager.getInstance().setStartTime(
					System.currentTimeMillis());
		} else if (mOpenType == TYPE_CALL) {
			// Outgoing call: the channel id is cleared so handleVideoCall creates a new channel
			// instead of joining one.
			channelId = "";

			if (!isMultiChat) {
				new VideoChatRoomMember().setAccount(mUserContext.getLongUserId());
				new VideoChatRoomMember().setAccount(mTargetId);
			}

			findViewById(R.id.video_chat_receiving_layout).setVisibility(
					View.GONE);
			initVideoChatView();
			initVideoCallingView();
			UTWrapper.controlClick(VIDEO_CHAT, "Plugin_VideoCall", mTargetId,
					"");
			VChatEngineManager.getInstance().setStartTime(
					System.currentTimeMillis());
		} else if (mOpenType == TYPE_ZOOM) {
			// Reopen from minimized state: the floating window is removed because the call returns
			// to full screen, and audio is unmuted.
			VideoChatFloatViewManager.getInstance().removeFloatView();
			findViewById(R.id.video_chat_receiving_layout).setVisibility(
					View.GONE);
			findViewById(R.id.video_chat_calling_layout).setVisibility(
					View.GONE);// 将calling布局关掉
			initVideoChatView();
			VChatEngineManager.getInstance().muteLocalAudioStream(false);
			UTWrapper.controlClick(VIDEO_CHAT, "maxwindow");
		} else if (mOpenType == TYPE_PROXY) {
			findViewById(R.id.video_chat_receiving_layout).setVisibility(
					View.GONE);
			findViewById(R.id.video_chat_calling_layout).setVisibility(
					View.GONE);// 将calling布局关掉
			initVideoChatView();
			VChatEngineManager.getInstance().muteLocalAudioStream(false);
		} else if (mOpenType == TYPE_RECEIVE_AUTO) {
			if (!isMultiChat) {
				new VideoChatRoomMember().setAccount(mTargetId);
				new VideoChatRoomMember().setAccount(mUserContext.getLongUserId());
			}
			findViewById(R.id.video_chat_calling_layout)
					.setVisibility(View.GONE);
			findViewById(R.id.video_chat_receiving_layout).setVisibility(
					View.GONE);
			initVideoChatView();
			VChatEngineManager.getInstance().setStartTime(
					System.currentTimeMillis());
		} else {
			Toast.makeText(this, "mOpenType wrong", Toast.LENGTH_LONG).show();
			handleFinish();
			return;
		}

		// Call-control broadcasts are registered after the panels exist, because every branch of
		// mReceiver touches views.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_REFUSED);
		intentFilter.addAction(ACTION_CALLER_CANCEL);
		intentFilter.addAction(ACTION_CALLER_HANG_UP);
		intentFilter.addAction(ACTION_ON_CALL_ACCEPT);
		intentFilter.addAction(ACTION_CALL_STATE_RINGING);
		intentFilter.addAction(ACTION_CHANGE_TO_ROOM);
		intentFilter.addAction(ACTION_UPDATE_ROOM);
		intentFilter.addAction(ACTION_SHOW_TOAST);
		intentFilter.addAction(ACTION_FINISH);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				intentFilter);
		IMChannel.addCommuStateListener(mICommuStateListener);
		// 添加电话监听
		VideoPhoneManager.getInstance().initPhoneListener(this);
	}

	/**
	 * Ends the call in the way that matches its phase. An incoming ring is rejected, an outgoing
	 * ring is cancelled (which also finishes), and a connected call is hung up.
	 */
	private void finishAll() {
		if (mVideoChatReceivingLayout != null
				&& mVideoChatReceivingLayout.getVisibility() == View.VISIBLE) {
			handleReject();
			handleFinish();
		} else if (mVideoChatCallingLayout != null
				&& mVideoChatCallingLayout.getVisibility() == View.VISIBLE) {// 正在呼叫中,添加取消弹窗
			handleCancelVideoChat();
		} else {// 添加直接关闭对话框
			handleHangup();
			handleFinish();
		}
	}

	/**
	 * 检测当前是否连接耳机,若有则音频变为耳机,反之,变为扬声器
	 */
	private void changeSpeaker() {
		// Obtains AudioManager lazily. changeToSpeaker and changeToHeadset skip the system mode
		// switch while it is null, so this must run before them.
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		isWiredHeadsetOn = mAudioManager.isWiredHeadsetOn();
		if (isWiredHeadsetOn) {
			changeToHeadset();
		} else {
			changeToSpeaker();
		}

	}

	/**
	 * Order matters: the engine must exist before the views bind to it, and handleVideoCall, which
	 * may join or create a channel, runs last.
	 */
	private void initVideoChatView() {
		setupRtcEngine();
		initVideoViews();
		handleVideoCall();
	}

	/**
	 * Creates the engine with the custom operation's app key when one is installed, otherwise with
	 * the default key. It then picks the audio route and sets the communication profile and 360p
	 * at 15 fps.
	 */
	void setupRtcEngine() {
		VideoChatCustomOperation call = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
		String appkey = "YOUR_APP_KEY";
		if (call != null) {
			appkey = call.getAppKey();
		}
		VChatEngineManager.getInstance().create(getApplicationContext(),
				appkey, mUserContext.getLongUserId(), SERVICE_NAME, this.mUserContext ,mTargetId, this);

		changeSpeaker();

		try {
			VChatEngineManager.getInstance().setChannelProfile(
					AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION,
					true);
		} catch (ArtcException e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		VChatEngineManager.getInstance().setVideoProfile(
				AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_15FPS,
				false);

	}

	/**
	 * Builds the tag under which the support FragmentPagerAdapter stores a page. For example, view
	 * id 2131361793 and position 0 give "android:switcher:2131361793:0".
	 */
	private static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}

	/**
	 * Looks up pager page 0 by its adapter tag and returns null until that page is attached.
	 */
	private VideoChatMainFragment getVideoFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				makeFragmentName(mVideoChatViewpager.getId(), 0));
		if (fragment instanceof VideoChatMainFragment) {
			return (VideoChatMainFragment) fragment;
		} else {
			return null;
		}
	}

	void initVideoViews() {
		mLargeVideoView = (SurfaceViewRenderer) findViewById(R.id.large_video_view);
		mVideoChatNotification = (TextView) findViewById(R.id.video_chat_notification);

		mVideoChatViewpager = (CustomViewPager) findViewById(R.id.video_chat_viewpager);
		// An offscreen limit of 1 keeps the page next to the visible one alive, so swiping does
		// not recreate it.
		mVideoChatViewpager.setOffscreenPageLimit(1);
		mVideoChatFragmentAdapter = new VideoChatFragmentAdapter(
				getSupportFragmentManager());
		mVideoChatViewpager.setAdapter(mVideoChatFragmentAdapter);
		mVideoChatViewpager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Page 0 is logged as a right slide and page 1 as a left slide.
			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					UTWrapper.controlClick(VIDEO_CHAT, "rightslide");
				} else if (arg0 == 1) {
					UTWrapper.controlClick(VIDEO_CHAT, "leftslide");
				}
			}
		});
		UTWrapper.controlClick(VIDEO_CHAT, "finishcall");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The fragment may consume Back first. Otherwise a non-cancelable dialog asks to reject,
	 * cancel or hang up, depending on which panel is showing.
	 */
	@Override
	public void onBackPressed() {

		if (getVideoFragment() != null) {
			if (getVideoFragment().onBackPressed()) {
				return;
			}
		}

		if (mVideoChatReceivingLayout != null
				&& mVideoChatReceivingLayout.getVisibility() == View.VISIBLE) {
			new QuiAlertDialog.Builder(
					VideoChatActivity.this)
					.setCancelable(false)
					.setMessage(getString(R.string.refuse_chat_confirm))
					.setPositiveButton(getString(R.string.aliyw_common_yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									handleReject();
									handleFinish();
								}
							})
					.setNegativeButton(getString(R.string.aliyw_common_no),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).create().show();

		} else if (mVideoChatCallingLayout != null
				&& mVideoChatCallingLayout.getVisibility() == View.VISIBLE) {
			new QuiAlertDialog.Builder(VideoChatActivity.this)
					.setCancelable(false)
					.setMessage(getString(R.string.cancel_chat_confirm))
					.setPositiveButton(getString(R.string.aliyw_common_yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									handleCancelVideoChat();
								}
							})
					.setNegativeButton(getString(R.string.aliyw_common_no),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).create().show();

		} else {
			new QuiAlertDialog.Builder(VideoChatActivity.this)
					.setCancelable(false)
					.setMessage(getString(R.string.finish_chat_confirm))
					.setPositiveButton(getString(R.string.aliyw_common_yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									handleHangup();
									handleFinish();
								}
							})
					.setNegativeButton(getString(R.string.aliyw_common_no),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).create().show();

		}

	}

	/**
	 * Captures the engine's window-mode flag before finishing. onDestroy, which runs later,
	 * therefore sees the state at the moment of finish.
	 */
	private void handleFinish() {
		mIsInWindowMode = VChatEngineManager.getInstance().getInWindowMode();
		mAutoFinished = false;
		finish();
	}

	/**
	 * Ends a connected call: it reports statistics, tells a one-to-one peer the duration, and
	 * clears window mode. Callers follow it with handleFinish or showNotificationAndFinish.
	 */
	public void handleHangup() {
		try {
			UTWrapper.controlClick("", "VideoCall_HangUp");

			// Formats the timer seconds. For example, 3725 becomes "1:02:05" and 125 becomes
			// "02:05".
			int time = VChatEngineManager.getInstance().getTime();
			String duration;
			if (time >= 3600) {
				int hour = time / 3600;
				int minute = (time % 3600) / 60;
				int second = time % 60;
				duration = String.format("%d:%02d:%02d", hour, minute, second);
			} else {
				int minute = (time % 3600) / 60;
				int second = time % 60;
				duration = String.format("%02d:%02d", minute, second);
			}
			// Statistics and the hang-up message are sent only in one-to-one calls.
			if (!VChatEngineManager.getInstance().isMultiChat()) {
				if (mUserContext != null) {
					Map<String, String> args = new HashMap<String, String>();
					args.put("biz", "VideoChatStats");
					// The UT event lists the caller first. On the receiving side the target is the
					// caller, and on the calling side this user is.
					if (mOpenType == TYPE_RECEIVE) {
						UTWrapper.customEvent(VIDEO_CHAT, 65153,
								AccountUtils.getShortSnick(mTargetId),
								mUserContext.getShortUserId(),
								String.valueOf(time), args);
					} else if (mOpenType == TYPE_CALL) {
						UTWrapper.customEvent(VIDEO_CHAT, 65153,
								mUserContext.getShortUserId(),
								AccountUtils.getShortSnick(mTargetId),
								String.valueOf(time), args);
					}
				}

				VideoChatPresenter.getInstance().sendVideoChatHangupMsg(
						channelId, duration, mTargetId);
			}
			// After 3 s, asks the conversation for the target to scroll to the bottom. The
			// application-level broadcast manager delivers it even after this screen is gone.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(
							"ACTION_SCROLL_TO_BOTTOM");
					intent.putExtra("cvsId", mTargetId);
					LocalBroadcastManager.getInstance(
							IMChannel.getApplication()).sendBroadcast(intent);
				}

			}, 3000);
			// Clearing window mode makes the following handleFinish take the leave-channel branch
			// in onDestroy.
			VChatEngineManager.getInstance().setInWindowMode(false);
			commitUserLog(time);
			Map<String, String> m = new HashMap<String, String>();
			m.put("channelId", channelId);
			m.put("TargetId", mTargetId);
			m.put("MyId", this.mUserContext.getShortUserId());
			UTWrapper.controlClick(VIDEO_CHAT, "视频通话时长",
					String.valueOf(mOpenType), String.valueOf(time), m);
			VideoAppMonitor.callKeepTime(VChatEngineManager.getInstance()
					.getTimeFromStartToEnd() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads a usage record for the call. Only TYPE_CALL marks this user as the starter; every
	 * other open type records the target as the sender.
	 */
	private void commitUserLog(int videoTime) {
		IWxCallback callback = new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				WxLog.i(TAG, "commitUserLog success");

			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int errCode, String description) {
				WxLog.i(TAG, "commitUserLog fail");
			}
		};
		String mPluginVersion = IMChannel.getFullVersionName(IMChannel
				.getAppId());
		Map<String, Object> mPluginMap = new HashMap<String, Object>();
		if (mOpenType == TYPE_CALL) {
			mPluginMap.put("fromid", mUserContext.getLongUserId());
			mPluginMap.put("toid", mTargetId);
			mPluginMap.put("isstarter", true);
		} else {
			mPluginMap.put("fromid", mTargetId);
			mPluginMap.put("toid", mUserContext.getLongUserId());
			mPluginMap.put("isstarter", false);
		}
		mPluginMap.put("sessisonId", channelId);
		mPluginMap.put("version", mPluginVersion);
		mPluginMap.put("videotime", videoTime);
		// Start time is derived back from now. For example, endtime 1000 s and videotime 90 s give
		// starttime 910 s.
		long endTime = System.currentTimeMillis() / 1000;
		mPluginMap.put("starttime", endTime - videoTime);
		mPluginMap.put("endtime", endTime);
		WxLog.i(TAG, "userlog:" + mPluginMap.toString());
		CommonLogManager.commitLogDataToServer(mUserContext.getIMCore()
				.getWxAccount().getWXContext(), 1001, mPluginMap, callback);
	}

	@Override
	public void finish() {
		super.finish();

	}

	/**
	 * Only the first frame size is kept, because the check requires both fields to still be zero.
	 * A later size change does not resize again.
	 */
	@Override
	public void onFirstRemoteVideoFrame(int width, int height) {
		WxLog.i(TAG, "onFirstRemoteVideoFrame" + width + " " + height);
		if (mRemoteWidth == 0 && mRemoteHeight == 0) {
			mRemoteWidth = width;
			mRemoteHeight = height;
			resizeRemoteView(width, height);
		}
	}

	@Override
	public void onFirstLocalVideoFrame(int arg0, int arg1) {
	}

	@Override
	public void onCall(String arg0, String arg1, String extra, int arg2)
			throws ArtcException {
		WxLog.i(TAG, "onCall:" + arg0 + " " + arg1 + " " + extra + " " + arg2);
	}

	public void onInvited(String arg0, String arg1, String arg2, int arg3)
			throws ArtcException {

	}

	public void onCalled(String arg0, String arg1, String arg2, int arg3,
			int arg4) throws ArtcException {

	}

	public void onAnswered(String arg0, String arg1, String arg2, int arg3,
			int arg4) throws ArtcException {

	}

	public void onCallTimeout() throws ArtcException {

	}

	/**
	 * The engine confirms a camera switch, so callers that check isCameraSwitchDone may start
	 * another switch.
	 */
	@Override
	public void onCameraSwitchDone(boolean show) throws ArtcException {
		mIsCameraSwitchDone = true;
	}

	@Override
	public void onBlueToothDeviceconnected() throws ArtcException {

	}

	@Override
	public void onBlueToothDeviceDisconnected() throws ArtcException {

	}

	public void onChannelClosed(String channelId, String account, int mode) {

	}

	/**
	 * 当activity销毁时
	 */
	@Override
	protected void onDestroy() {
		// Tears down according to the window-mode snapshot from handleFinish, then releases
		// receivers, listeners, timeouts and the ring player.
		WxLog.i(TAG, "onDestroy mAutoFinished: " + mAutoFinished);
		// Not minimized: restore the speaker, detach both views, stop the preview, leave the
		// channel and stop the timer. Each detach and stop is wrapped so one failure does not skip
		// the rest.
		if (!mIsInWindowMode) {
			changeToSpeaker();
			VChatEngineManager.getInstance().setLocalView(null);
			try {
				VChatEngineManager.getInstance().setRemoteView(null);
			} catch (Throwable e) {

			}
			try {
				VChatEngineManager.getInstance().stopPreview();
			} catch (Throwable e) {

			}
			VChatEngineManager.getInstance().leaveChannel();
			VChatEngineManager.getInstance().cancelTimer();
		} else {
			// Minimized: the whole engine is destroyed instead.
			VChatEngineManager.getInstance().destroy();
		}

		// Wrapped because the headset receiver is registered only when initOncreate ran.
		try {
			unregisterReceiver(mHeadsetBroadCastReceiver);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (mUserContext != null) {
			mUserContext.getIMCore().removeConnectionListener(
					mIYWConnectionListener);
		}
		// Pending timeouts are removed so they cannot act on a destroyed screen.
		mHandler.removeCallbacks(noResponseTimeout);
		mHandler.removeCallbacks(oneMinitueTimeout);
		mHandler.removeCallbacks(receiveNoResponseTimeout);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// LocalBroadcastManager keeps one instance per application, so the application context
		// reaches the receiver that was registered with this activity.
		LocalBroadcastManager.getInstance(IMChannel.getApplication())
				.unregisterReceiver(mReceiver);
		IMChannel.removeCommuStateListener(mICommuStateListener);

		// The ring player is stopped and released only while it is playing. Its pending start is
		// removed in any case.
		try {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}

			}
			mHandler.removeCallbacks(mStartCallMediaPlayer);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The Home-key receiver is registered only while the screen is resumed, so Home presses are
	 * detected only while the call is in front.
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(mHomeKeyEventReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The receiver object is created once and re-registered on every resume.
		if (mHomeKeyEventReceiver == null) {
			mHomeKeyEventReceiver = new HomeKeyEventBroadCastReceiver();
		}
		// 注册
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		super.onResume();
	}

	/**
	 * For a landscape remote stream, fits the large view to the screen width at the stream's
	 * aspect ratio, capped at screen height. Portrait streams or zero sizes leave the layout
	 * unchanged.
	 */
	private void resizeRemoteView(final int remoteWidth, final int remoteHeight) {
		WxLog.i(TAG, "resizeRemoteView :" + remoteWidth + " " + remoteHeight);
		int localHeight = 0;
		if (remoteWidth > 0 && remoteHeight > 0) {
			// Example: a 640x360 stream on a 1080x1920 screen gives 360 * 1080 / 640 = 607 px of
			// height.
			if (remoteWidth > remoteHeight) {
				localHeight = (int) ((1.0 * remoteHeight
						* mWidthPixels) / remoteWidth);// 计算等比例的高度
				localHeight = (localHeight >= mHeightPixels ? mHeightPixels
						: localHeight);

				WxLog.i(TAG, "localHeight:" + localHeight);
			} else {
				return;
			}
		} else {
			return;
		}
		final int tempLocalHeight = localHeight;

		// Posted to mHandler because engine callbacks reach this method, and layout changes must
		// run on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mLargeVideoView != null) {

					try {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLargeVideoView
								.getLayoutParams();
						layoutParams.height = tempLocalHeight;
						layoutParams.width = mWidthPixels;
						mLargeVideoView.setLayoutParams(layoutParams);
					} catch (Throwable e) {
						WxLog.e(TAG, e.getMessage(), e);
					}
				}

			}
		});
	}

	/**
	 * Restores match-parent sizing, but only when the recorded remote stream is landscape, which
	 * is the only case resizeRemoteView changes. It runs on the caller's thread.
	 */
	private void revertResize() {
		WxLog.i(TAG, "revertResize");
		if (mRemoteWidth > 0 && mRemoteHeight > 0) {
			if (mRemoteWidth > mRemoteHeight) {
				if (mLargeVideoView != null) {
					try {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLargeVideoView
								.getLayoutParams();
						layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
						layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
						mLargeVideoView.setLayoutParams(layoutParams);
					} catch (Throwable e) {
						WxLog.e(TAG, e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * Applies the remote-aspect resize while the engine reports the local id as the current main
	 * id, and restores full size otherwise.
	 */
	public void handleResize() {
		if (VChatEngineManager.getInstance().getCurrentMainId() != null
				&& VChatEngineManager.getInstance().getCurrentMainId()
						.equals(VChatEngineManager.getInstance().getLocalId())) {
			resizeRemoteView(mRemoteWidth, mRemoteHeight);
		} else {
			revertResize();
		}
	}

	/**
	 * class HeadsetBroadCastReceiver 耳机插拔监听器
	 * 
	 */
	class HeadsetBroadCastReceiver extends BroadcastReceiver {

		/**
		 * A state extra of 0 routes audio to the speaker and 1 to the headset. Other values, or a
		 * missing extra, change nothing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) { // 如果是拔插耳机广播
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
	 * Starts the signalling side of a call. Zoom and proxy reopens keep the existing session and
	 * return at once.
	 */
	private void handleVideoCall() {
		if (mOpenType == TYPE_ZOOM || mOpenType == TYPE_PROXY) {
			return;
		}
		// Audio stays muted until the call is accepted; handleAcceptCall and the accept broadcast
		// unmute it.
		VChatEngineManager.getInstance().muteLocalAudioStream(true);

		mPreJoinChannel = false;
		// Because mPreJoinChannel was just set false, only TYPE_CALL and TYPE_RECEIVE_AUTO enter
		// here. TYPE_RECEIVE joins later, when the user accepts.
		if ((mOpenType == TYPE_CALL || mOpenType == TYPE_RECEIVE_AUTO || mPreJoinChannel)) {
			// A separate thread is used because the waiter calls block until engine callbacks
			// signal them.
			new Thread(new Runnable() {

				@Override
				public void run() {
					VideoChatCustomOperation call = VideoChatCustomManager
							.getInstance().getVideoChatCustomOperation();
					// No channel yet (caller): a name is derived as the MD5 of self id, target id
					// and the current time, so each attempt gets a different channel.
					if (TextUtils.isEmpty(channelId)) {
						String cname = WXUtil.getMD5Value(
								mUserContext.getLongUserId() + mTargetId
										+ System.currentTimeMillis());
						WxLog.i(TAG, "start WAIT_FOR_SINGAL_AVAILABLE");
						// The signalling wait is skipped for app ids 3 and 8, or when a custom
						// operation reports supportAccs.
						if (IMChannel.getAppId() != 3
								&& IMChannel.getAppId() != 8
								&& (call == null || !call.supportAccs())) {
							waiter.wait(1);
						}

						WxLog.i(TAG, "WAIT_FOR_SINGAL_AVAILABLE end");
						// After createChannel, the thread waits on slot 0. onCreateChannelSuccess
						// stores the channel id and posts sendCallMsg before signalling it.
						VChatEngineManager.getInstance().createChannel(cname);
						waiter.wait(0);
						WxLog.i(TAG, "WAIT_FOR_CHANNEL_CREATED end");
					} else {
						// Known channel (auto receive): here only app ids 3 and 8 skip the
						// signalling wait, and supportAccs is not consulted.
						WxLog.i(TAG, "start WAIT_FOR_SINGAL_AVAILABLE");
						if (IMChannel.getAppId() != 3
								&& IMChannel.getAppId() != 8) {
							waiter.wait(1);
						}
						WxLog.i(TAG, "WAIT_FOR_SINGAL_AVAILABLE end");
						VChatEngineManager.getInstance().joinChannel(channelId);
						WxLog.i(TAG, "call joinChannel end:" + channelId);
					}
				}
			}).start();
		}
	}

	/**
	 * Fills the answer panel from the intent extras, wires the mute, camera, reject and accept
	 * buttons, starts the ring after 1.5 s and arms the 60 s answer timeout.
	 */
	private void initVideoReceivingView() {
		Intent intent = getIntent();
		final String headUrl = intent.getStringExtra("VideoChatAvatarUrl");
		String introduction = intent.getStringExtra("VideoChatintroduction");
		String title = intent.getStringExtra("VideoChatTitle");

		mVideoChatReceivingLayout = findViewById(R.id.video_chat_receiving_layout);
		mVideoChatReceivingLayout.setVisibility(View.VISIBLE);
		mTopLayout = findViewById(R.id.top_layout);

		mHeadBgIv = (WXNetworkImageView) findViewById(R.id.head_bg_iv);
		mHeadReceivingIv = (WXNetworkImageView) findViewById(R.id.head_receiving_iv);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mIntroductionTv = (TextView) findViewById(R.id.introduction_tv);
		mVideoChatRejectTv = (TextView) findViewById(R.id.video_chat_reject_tv);
		mVideoChatAcceptTv = (TextView) findViewById(R.id.video_chat_accept_tv);
		mReceivingActionMuter = (CheckBox) findViewById(R.id.recceiving_action_muter);

		// Mute toggles the engine's local audio immediately and swaps the pressed or normal icon.
		mReceivingActionMuter
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mIsMutes = isChecked;
						VideoAppMonitor.muteAudio(mIsMutes);
						if (isChecked) {
							VChatEngineManager.getInstance()
									.muteLocalAudioStream(true);
							buttonView
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.aliwx_video_chat_mute_pressed,
											0, 0);
						} else {
							buttonView.setCompoundDrawablesWithIntrinsicBounds(
									0, R.drawable.aliwx_video_chat_mute, 0, 0);
							VChatEngineManager.getInstance()
									.muteLocalAudioStream(false);

						}
					}
				});
		// Starts unchecked. CompoundButton notifies the listener only when the state actually
		// changes.
		mReceivingActionMuter.setChecked(false);
		mReceivingCameraEnabler = (CheckBox) findViewById(R.id.receiving_action_camera_enabler);
		mReceivingCameraEnabler
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Camera-off only records mDisablesCamera, which isDisablesCamera exposes,
						// and swaps the icon; no engine call is made here.
						mDisablesCamera = isChecked;
						VideoAppMonitor.openCamera(isChecked);
						if (isChecked) {
							buttonView
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.aliwx_video_chat_camera_off_pressed,
											0, 0);
						} else {
							buttonView
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.aliwx_video_chat_camera_off,
											0, 0);
						}
					}
				});
		mReceivingCameraEnabler.setChecked(false);

		// Joins title and introduction with " | " only when both are present. For example, "A" and
		// "B" give "A | B", and "A" alone gives "A".
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			builder.append(title);
			if (!TextUtils.isEmpty(introduction)) {
				builder.append(" | ");
			}
		}

		if (!TextUtils.isEmpty(introduction)) {
			builder.append(introduction);
		}

		mIntroductionTv.setText(builder.toString());
		if (!TextUtils.isEmpty(mNick)) {
			mTitleTv.setText(mNick);
		}

		// In a multi-party invitation, the hint line is replaced with the group-invitation text.
		if (VChatEngineManager.getInstance().isMultiChat()) {
			((TextView) findViewById(R.id.video_type_hint_tv))
					.setText("邀请你进入多人视频聊天…");
		}

		// The avatar loads 100 ms later. On success, a copy blurred with radius 20 fills the
		// background image.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHeadReceivingIv
						.setIMErrorImageResId(R.drawable.aliwx_head_default);
				mHeadReceivingIv
						.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
							@Override
							public void onSuccess(ImageView view, String url,
									Drawable drawable, boolean isPlasma,
									Object... objects) {
								if (drawable instanceof BitmapDrawable) {
									Bitmap bitmap = VideoChatUtils.fastBlur(
											((BitmapDrawable) drawable)
													.getBitmap(), 20);
									if (bitmap != null && mHeadBgIv != null) {
										mHeadBgIv.setImageBitmap(bitmap);
									}
								}
							}
						});

				GrayRoundRectFeature.safeSetGayAndRoundFeature(
						mHeadReceivingIv, false, true, (int) (4 * mDensity));
				mHeadReceivingIv.setImageViewUrl(headUrl);
			}
		}, 100);

		// 设置否定按钮
		mVideoChatRejectTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rejecting stops the ring, sends the reject for one-to-one calls, and finishes
				// without a delay.
				stopReceivingPlayer();
				handleReject();
				handleFinish();
			}
		});
		// 设置确定按钮
		mVideoChatAcceptTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UTWrapper.controlClick(VIDEO_CHAT, "VideoCall_Accept");
				VideoAppMonitor.receiveJoinOrReject(true, mTargetId,
						mUserContext.getLongUserId());
				// On mobile data, a non-cancelable dialog confirms the traffic cost first. "No"
				// rejects the call and finishes.
				WXType.WXCommuType commuType = HttpChannel.getInstance()
						.getCommuType();
				if (commuType == WXCommuType.commu_wap
						|| commuType == WXCommuType.commu_net) {
					QuiAlertDialog.Builder builder = new QuiAlertDialog.Builder(VideoChatActivity.this);
					builder.setMessage(
							getResources()
									.getString(
											R.string.aliyw_videochat_current_in_the_mobile_traffic_is_continue))
							.setCancelable(false)
							.setPositiveButton(
									getResources().getString(
											R.string.aliyw_common_yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											handleJoinAndAcceptCall();
											dialog.cancel();
											stopReceivingPlayer();
										}
									})
							.setNegativeButton(
									getResources().getString(
											R.string.aliyw_common_no),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.cancel();
											handleReject();
											handleFinish();
											stopReceivingPlayer();
										}
									});
					builder.create().show();

				} else {
					handleJoinAndAcceptCall();
					stopReceivingPlayer();
				}

			}
		});
		// start receiving
		mHandler.postDelayed(mStartCallMediaPlayer, 1500);
		// 加入接听超时任务
		mHandler.postDelayed(receiveNoResponseTimeout, 60 * 1000);
	}

	/**
	 * Stops and releases the ring if it exists, and drops a pending start so a ring that has not
	 * begun yet never plays.
	 */
	private void stopReceivingPlayer() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}
		} catch (Throwable e) {
		}
		mHandler.removeCallbacks(mStartCallMediaPlayer);
	}

	/**
	 * Answers an incoming call: joins the channel (through the waiter when signalling may not be
	 * ready), binds the views, then runs the shared accept steps and starts the preview.
	 */
	private void handleJoinAndAcceptCall() {
		WxLog.i(TAG, "handleJoinAndAcceptCall channelId:" + channelId);

		if (!mPreJoinChannel) {
			VideoChatCustomOperation call = VideoChatCustomManager
					.getInstance().getVideoChatCustomOperation();
			if (IMChannel.getAppId() == 3
					|| IMChannel.getAppId() == 8) {
				VChatEngineManager.getInstance().joinChannel(channelId);
			} else if (call != null && call.supportAccs()) {
				VChatEngineManager.getInstance().joinChannel(channelId);
			} else {
				// If signalling slot 1 is already available, it joins on the calling thread.
				// Otherwise a background thread waits for onSignalChannelAvailable first.
				if (waiter.isAvailavle(1)) {
					VChatEngineManager.getInstance().joinChannel(channelId);
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							WxLog.i(TAG, "start WAIT_FOR_SINGAL_AVAILABLE");
							if (IMChannel.getAppId() != 3
									&& IMChannel.getAppId() != 8) {
								waiter.wait(1);
							}
							WxLog.i(TAG, "WAIT_FOR_SINGAL_AVAILABLE end");
							VChatEngineManager.getInstance().joinChannel(
									channelId);
							WxLog.i(TAG, "call joinChannel end:" + channelId);
						}
					}).start();
				}
			}
		}

		// Both views are detached before the large view is bound to the remote stream. The
		// fragment then supplies the local view and the preview.
		VChatEngineManager.getInstance().setLocalView(null);
		VChatEngineManager.getInstance().setRemoteView(null);
		VChatEngineManager.getInstance().setRemoteView(mLargeVideoView);
		handleAcceptCall(true);
		getVideoFragment().setLocalView();
		getVideoFragment().startPreview();
	}

	/**
	 * Auto-answer path for TYPE_RECEIVE_AUTO. It needs no user action, sends the accept message,
	 * unmutes audio, starts the timer and sets up the fragment's controls and preview.
	 */
	private void handleAutoReceive() {
		String from = getIntent().getStringExtra(EXTRA_TARGET_ID);
		VideoChatPresenter.getInstance().sendVideoChatAcceptMsg(channelId, from);
		VChatEngineManager.getInstance().setLocalView(null);
		VChatEngineManager.getInstance().setRemoteView(null);
		VChatEngineManager.getInstance().setRemoteView(mLargeVideoView);

		VChatEngineManager.getInstance().muteLocalAudioStream(false);
		VChatEngineManager.getInstance().setupTime();
		getVideoFragment().showVideoActionView(true);
		getVideoFragment().showAnimationButton();
		getVideoFragment().setCameraActionButton();
		getVideoFragment().setLocalView();
		getVideoFragment().startPreview();

	}

	/**
	 * Shared accept steps: cancel the answer timeout, animate the answer panel away, unmute, send
	 * the accept message, start the timer and refresh the fragment controls.
	 */
	private void handleAcceptCall(boolean needUpdateView) {
		// remove 接听超时任务
		mHandler.removeCallbacks(receiveNoResponseTimeout);

		// The animation runs only when the answer panel was built, that is, on the TYPE_RECEIVE
		// path.
		if (mVideoChatRejectTv != null) {
			// Example: a 1080 px width at density 3 gives (1080 - 432) / 2 = 324, and the reject
			// button then slides by 324 - 46.5, truncated to 277 px.
			double xMove = (mWidthPixels - 144 * mDensity) / 2;
			mVideoChatRejectTv.setText("");
			mVideoChatRejectTv
					.animate()
					.translationXBy((int) (xMove - mDensity * 15.5))
					.setDuration(500).start();// 更新位置
			// Mute and camera buttons drop by 134 dp and move 22 dp apart over 500 ms. At density
			// 3 that is 402 px down and 66 px sideways.
			int x = (int) (22 * mDensity);
			int y = (int) (134 * mDensity);
			mReceivingActionMuter
					.animate()
					.translationYBy(y)
					.translationXBy(-x)
					.setDuration(500)
					.setListener(new AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) { }
						@Override
						public void onAnimationEnd(Animator animation) { }
						@Override
						public void onAnimationCancel(Animator animation) { }
					}).start();
			mReceivingCameraEnabler
					.animate()
					.translationYBy(y)
					.translationXBy(x)
					.setDuration(500)
					.setListener(new AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) { }
						@Override
						public void onAnimationEnd(Animator animation) { 
							// The 500 ms animation can end after the screen started finishing, so
							// views and the fragment are touched only while it is still alive.
							if(!isFinishing()){
							    mReceivingCameraEnabler.setVisibility(View.GONE);
							    mReceivingActionMuter.setVisibility(View.GONE);
							    mVideoChatRejectTv.setVisibility(View.GONE);
							    if (mVideoChatReceivingLayout != null) {
								   mVideoChatReceivingLayout.setVisibility(View.GONE);
							    }
						      	getVideoFragment().showAnimationButton();
							}
						}
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					}).start();

			hideReceivingView();
		}
		// Local video is unmuted only when a custom operation is installed and does not disable
		// default video. Audio is unmuted in every case.
		VideoChatCustomOperation call = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
		if(call!= null&&!call.disableDefaultVideo()){
			VChatEngineManager.getInstance().muteLocalVideoStream(false);
		}
		VChatEngineManager.getInstance().muteLocalAudioStream(false);
		// The accept message goes to the id from the original intent on the current channel id.
		VideoChatPresenter.getInstance().sendVideoChatAcceptMsg(channelId, getIntent().getStringExtra(EXTRA_TARGET_ID));
		VChatEngineManager.getInstance().setupTime();
		getVideoFragment().showVideoActionView(needUpdateView);
		getVideoFragment().setCameraActionButton();
		if (VChatEngineManager.getInstance().isMultiChat()) {
			getVideoFragment().updateMultiVideoChatView();
		}

	}

	/**
	 * Hides the answer panel's header and backgrounds. The accept button is left INVISIBLE so the
	 * row keeps its layout while the others animate.
	 */
	private void hideReceivingView() {
		mHeadBgIv.setVisibility(View.GONE);
		mTopLayout.setVisibility(View.GONE);

		mVideoChatAcceptTv.setVisibility(View.INVISIBLE);

		findViewById(R.id.receive_bg1).setVisibility(View.GONE);
		findViewById(R.id.receive_bg2).setVisibility(View.GONE);
		findViewById(R.id.receive_bg3).setVisibility(View.GONE);
		mVideoChatReceivingLayout.setBackgroundDrawable(null);
	}

	/**
	 * Only one-to-one calls send a reject message. Multi-party invitations just record the refusal
	 * locally.
	 */
	private void handleReject() {
		if (!VChatEngineManager.getInstance().isMultiChat()) {
			VideoChatPresenter.getInstance().sendVideoChatRejectMsg(channelId,
					mTargetId);
		}

		UTWrapper.controlClick("VideoChat", "VideoCall_Refuse");
		VideoAppMonitor.receiveJoinOrReject(false, mTargetId,
				mUserContext.getLongUserId());
	}

	/**
	 * Builds the outgoing panel: cancel, mute and camera buttons each one third of the screen
	 * width, the peer title and avatar, the ring, both timeouts and a local preview on the large
	 * view.
	 */
	private void initVideoCallingView() {
		mSelfAvatarUrl = getIntent().getStringExtra("VideoChatAvatarUrl");

		mVideoChatCallingLayout = findViewById(R.id.video_chat_calling_layout);
		mVideoChatCallingLayout.setVisibility(View.VISIBLE);

		mCallingHeadIv = (WXNetworkImageView) findViewById(R.id.calling_head_iv);
		mCallingTitleTv = (TextView) findViewById(R.id.calling_title_tv);
		mCallingCancelTv = (TextView) findViewById(R.id.video_chat_cancel_tv);
		mSelfHeadBgIv = (WXNetworkImageView) findViewById(R.id.self_head_bg_iv);

		// 设置呼出页面的大小
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCallingCancelTv
				.getLayoutParams();
		// Example: on a 1080 px wide screen, each of the three buttons gets 360 px.
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(mWidthPixels / 3,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams.width = mWidthPixels / 3;
		}
		mCallingCancelTv.setLayoutParams(layoutParams);

		// A custom UI can replace the hang-up icon; a resource id of 0 or less keeps the default.
		VideoChatCustomUI ui = VideoChatCustomManager.getInstance().getVideoChatCustomUI();
		if (ui != null) {
			int res = ui.getCustomVideoChatHangupBg();
			if (res > 0) {
				mCallingCancelTv.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
			}
		}
		// 设置否定按钮
		mCallingCancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleCancelVideoChat();
				UTWrapper.controlClick(VIDEO_CHAT, "cancelcall");
				VideoAppMonitor.cancelCallPhone(true,
						mUserContext.getLongUserId(), mTargetId);
			}
		});

		// 设置静音按钮
		CheckBox muterCheckBox = (CheckBox) findViewById(R.id.action_muter);
		// Outgoing mute toggles the engine's audio and shows a 2 s notice for each change.
		muterCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mIsMutes = isChecked;
						VideoAppMonitor.muteAudio(mIsMutes);
						if (isChecked) {
							buttonView
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.aliwx_video_chat_mute_pressed,
											0, 0);
							showCustomNotification(getString(R.string.aliyw_videochat_silence));
							VChatEngineManager.getInstance()
									.muteLocalAudioStream(true);
						} else {
							buttonView.setCompoundDrawablesWithIntrinsicBounds(
									0, R.drawable.aliwx_video_chat_mute, 0, 0);
							showCustomNotification(getString(R.string.aliyw_videochat_cancel_silence));
							VChatEngineManager.getInstance()
									.muteLocalAudioStream(false);
						}

					}
				});
		layoutParams = (LinearLayout.LayoutParams) muterCheckBox
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(mWidthPixels / 3,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams.width = mWidthPixels / 3;
		}
		muterCheckBox.setLayoutParams(layoutParams);

		// 设置摄像头按钮
		final CheckBox disablesCameraCheckBox = (CheckBox) findViewById(R.id.action_camera_enabler);
		disablesCameraCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning the camera off here shows this user's own avatar, blurred, over
						// the preview; turning it back on hides it again.
						mDisablesCamera = isChecked;
						VideoAppMonitor.openCamera(isChecked);
						if (isChecked) {
							buttonView
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.aliwx_video_chat_camera_off_pressed,
											0, 0);
							showCustomNotification(getString(R.string.aliyw_videochat_has_close_camera));
							mSelfHeadBgIv.setVisibility(View.VISIBLE);
							mSelfHeadBgIv
									.setIMErrorImageResId(R.drawable.aliwx_head_default);
							mSelfHeadBgIv
									.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
										@Override
										public void onSuccess(ImageView view,
												String url, Drawable drawable,
												boolean isPlasma,
												Object... objects) {
											if (drawable instanceof BitmapDrawable) {
												Bitmap bitmap = VideoChatUtils
														.fastBlur(
																((BitmapDrawable) drawable)
																		.getBitmap(),
																20);
												if (bitmap != null
														&& mSelfHeadBgIv != null) {
													mSelfHeadBgIv
															.setImageBitmap(bitmap);
												}
											}

										}
									});

							mSelfHeadBgIv.setImageViewUrl(mSelfAvatarUrl);
						} else {
							buttonView
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.aliwx_video_chat_camera_off,
											0, 0);
							showCustomNotification(getString(R.string.aliyw_videochat_has_open_camera));
							mSelfHeadBgIv.setVisibility(View.GONE);

						}
					}
				});
		layoutParams = (LinearLayout.LayoutParams) disablesCameraCheckBox
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(mWidthPixels / 3,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams.width = mWidthPixels / 3;
		}
		disablesCameraCheckBox.setLayoutParams(layoutParams);

		if (mNick != null) {
			int index = mNick.indexOf(":");
			// Shortens the part before the first colon to four characters plus an ellipsis. For
			// example, "storename:agent" becomes "stor…:agent". A nick with no colon, or one that
			// starts with a colon, is left as it is.
			if (index > 0) {
				String prefix = mNick.substring(0, index);
				String suffix = mNick.substring(index + 1);
				if (prefix.length() > 4) {
					prefix = prefix.substring(0, 4) + "…";
				}
				mNick = prefix + ":" + suffix;
			}
		}

		mCallingTitleTv.setText(mNick);

		// The avatar loads after 800 ms, and only when a URL was given.
		if (!TextUtils.isEmpty(mSelfAvatarUrl)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 添加圆角
					GrayRoundRectFeature.safeSetGayAndRoundFeature(
							mCallingHeadIv, false, true,
							(int) (4 * mDensity));
					mCallingHeadIv
							.setIMErrorImageResId(R.drawable.aliwx_head_default);
					mCallingHeadIv.setImageViewUrl(mSelfAvatarUrl);
				}
			}, 800);
		}
		// Swiping is disabled while ringing; the accept broadcast enables it again.
		mVideoChatViewpager.setPagingEnabled(false);

		mHandler.postDelayed(mStartCallMediaPlayer, 500);
		// 加入主动呼叫超时任务
		mHandler.postDelayed(noResponseTimeout, 60 * 1000);

		// Hint after 30 s, and the full no-answer timeout after 60 s.
		mHandler.postDelayed(oneMinitueTimeout, 30 * 1000);
		// 开启预览
		try {
			// While waiting, the local camera preview fills the large view.
			VChatEngineManager.getInstance().setLocalView(mLargeVideoView);
			VChatEngineManager.getInstance().startPreview();
		} catch (ArtcException e) {
			ArtcLog.e(TAG, "ArtcException", e);
		}
	}

	/**
	 * Sends the invitation on the newly created channel. It runs from onCreateChannelSuccess
	 * through mHandler, and returns quietly without a target id or a contact service.
	 */
	private void sendCallMsg() {

		if (mUserContext == null || mUserContext == null) {
			return;
		}
		Intent intent = getIntent();
		IYWContactService contactService = mUserContext.getIMCore()
				.getContactService();
		String to = intent.getStringExtra(EXTRA_TARGET_ID);
		if (TextUtils.isEmpty(to)) {
			return;
		}

		String from = mUserContext.getLongUserId();
		String title = intent.getStringExtra(EXTRA_TITLE);
		String introduction = intent.getStringExtra(EXTRA_INTRODUCTION);

		if (contactService == null) {
			return;
		}
		// Nick and avatar default to empty strings when this user's own contact profile is not
		// found.
		String nick = "";
		String callerUrl = "";
		IYWContact contact = contactService.getContactProfileInfo(
				AccountUtils.getShortUserID(from), mUserContext.getIMCore()
						.getAppKey());
		if (contact != null) {
			nick = contact.getShowName();
			callerUrl = contact.getAvatarPath();
		}
		VideoChatPresenter.getInstance().sendVideoChatCallMsg(channelId, from,
				to, nick, callerUrl, introduction, title);
	}

	/**
	 * Cancels an outgoing call: it tells the peer, finishes, stops the ring, and records the
	 * cancel.
	 */
	private void handleCancelVideoChat() {
		VideoChatPresenter.getInstance().sendVideoChatCancelMsg(
				channelId,
				getResources().getString(R.string.video_chat_canceled_by_peer),
				mTargetId);
		handleFinish();
		stopReceivingPlayer();
		UTWrapper.controlClick(VIDEO_CHAT, "VideoCall_Cancel");

	}

	/**
	 * Shows the reason in the notification bar and finishes 2 s later, so the user can read why
	 * the call ended.
	 */
	public void showNotificationAndFinish(String toast) {
		mVideoChatNotification.setText(toast);
		mVideoChatNotification.setVisibility(View.VISIBLE);

		// 2000ms close
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handleFinish();
			}
		}, 2000);
	}

	/**
	 * Shows a transient notice for 2 s. The hide step is skipped once the screen is finishing.
	 */
	public void showCustomNotification(String toast) {
		mVideoChatNotification.setText(toast);
		mVideoChatNotification.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The check prevents touching the view after the screen began finishing.
				if (!isFinishing()) {
					mVideoChatNotification.setVisibility(View.GONE);
				}
			}
		}, 2000);
	}

	/**
	 * Mobile-data warning during a call. Synchronized together with the flag, at most one dialog
	 * is open at a time. "Yes" keeps the call, and "No" hangs up and finishes.
	 */
	private synchronized void showMobileWarnDialog() {
		if (!mIsShowNetWarnDialog) {
			mIsShowNetWarnDialog = true;
			QuiAlertDialog.Builder builder = new QuiAlertDialog.Builder(this);
			builder.setMessage(
					getString(R.string.aliyw_videochat_current_in_the_mobile_traffic_is_continue))
					.setCancelable(false)
					.setPositiveButton(R.string.aliyw_common_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									mIsShowNetWarnDialog = false;
								}
							})
					.setNegativeButton(R.string.aliyw_common_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									mIsShowNetWarnDialog = false;
									handleHangup();
									showNotificationAndFinish(getResources()
											.getString(
													R.string.video_chat_finish));
									dialog.cancel();
								}
							});
			builder.create().show();
		}
	}

	/**
	 * Watches system-dialog-close broadcasts. Only the "homekey" reason is acted on.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			WxLog.i(TAG, "HomeKeyEventBroadCastReceiver:" + action);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				WxLog.i(TAG, "HomeKeyEventBroadCastReceiver reason:" + reason);
				// The reason extra may be absent, so null is tested before comparing.
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// home key处理点
						handleHomeKeyEvent();
					}
				}
			}
		}
	}

	/**
	 * Once the timer has started (a connected call), Home moves the call to a floating window if
	 * the float permission is granted, or to a notification otherwise. A call that has not
	 * connected goes straight to the notification.
	 */
	private void handleHomeKeyEvent() {
		if (VChatEngineManager.getInstance().isTimerStarted()) {
			VideoChatCustomOperation call = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
			if (call == null) {
				onHomeNotification();
			} else {
				IWxCallback floatPermCallback = new IWxCallback() {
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
				call.requestCustomPermission(this, new String[] { Manifest.permission.SYSTEM_ALERT_WINDOW },
						getString(R.string.request_floatting_win_permission_notify), floatPermCallback);
			}
		} else {
			// 此时尚未接通

			onHomeNotification();
		}
	}

	/**
	 * Minimizes the call into an ongoing notification. Tapping it reopens this activity as
	 * TYPE_ZOOM with the engine's channel and target. A custom operation may show its own
	 * notification instead.
	 */
	private void onHomeNotification() {
		int requestCode = Video_Chat_Notification_RequestCode + (mUserContext.getIMCore() != null ? mUserContext
				.getIMCore().getAppKey().hashCode(): 0);
		// Same folding as cancelNotification, so that both compute the same id when the IM core
		// exists.
		requestCode = Math.abs(requestCode)%100000;
		WxLog.i(TAG, "homekey requestCode:" + requestCode);
		// Window mode is set and the call environment is saved, so the engine keeps the session
		// for the reopen.
		VChatEngineManager.getInstance().setInWindowMode(true);
		String nick = getIntent().getStringExtra("VideoChatNick");
		// The saved environment gets mNick, which the calling panel may have shortened. The
		// notification title uses the raw nick from the intent.
		VChatEngineManager
				.getInstance()
				.saveVideoChatEnvWithoutReceiver(
						channelId,
						getIntent().getStringExtra(EXTRA_TARGET_ID),
						mNick,
						VChatEngineManager.getInstance().isMultiChat());
		// Extras mirror what initOncreate reads. NEW_TASK is needed because the intent is launched
		// from outside this activity's task.
		Intent intent = new Intent(IMChannel.getApplication(),
				VideoChatActivity.class);
		intent.putExtra(EXTRA_CALLING_TYPE, CALLING_TYPE_VIDEO);
		intent.putExtra(EXTRA_CHANNEL_ID, VChatEngineManager.getInstance()
				.getChannelId());
		intent.putExtra(EXTRA_OPEN_TYPE, TYPE_ZOOM);
		intent.putExtra(EXTRA_TARGET_ID, VChatEngineManager.getInstance()
				.getTargetId());
		intent.putExtra("user_context", mUserContext);
		intent.putExtra("VideoChatNick", mNick);
		intent.putExtra("EXTRA_IS_MULTI_CHAT", VChatEngineManager.getInstance()
				.isMultiChat());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		VideoChatCustomOperation call = VideoChatCustomManager.getInstance()
				.getVideoChatCustomOperation();
		// A custom notification replaces the system one, and the method returns before the
		// PendingIntent is built.
		if (call != null && call.enableCustomNotification()) {
			WxLog.i(TAG, "homekey showCustomNotification:" + requestCode);
			call.showCustomNotification(requestCode, intent, nick , getString(R.string.video_chat_progress));
			return;
		}
		// UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
		// code; IMMUTABLE stops receivers from altering it.
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder nbuilder = new Notification.Builder(this);
		nbuilder.setWhen(System.currentTimeMillis());
		nbuilder.setTicker(getString(R.string.video_chat_progress));
		// The small icon comes only from the custom operation.
		if (call != null) {
			nbuilder.setSmallIcon(call.getAppIconResId());
		}
		nbuilder.setContentIntent(pendingIntent);
		nbuilder.setAutoCancel(true);
		nbuilder.setSound(null);
		nbuilder.setVibrate(null);
		nbuilder.setContentTitle(nick);
		nbuilder.setContentText(getString(R.string.video_chat_progress));

		Notification notification = null;
		// Before Jelly Bean, getNotification is used in place of build.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = nbuilder.getNotification();
		} else {
			notification = nbuilder.build();
		}
		// The ongoing flag keeps the notification from being swiped away. The "push" tag and the
		// request code must match those in cancelNotification.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			WxLog.i(TAG, "homekey notify");
			nm.notify("push", requestCode, notification);
		} catch (RuntimeException e) {
			WxLog.w("VideoChatActivity", "handleHomeKeyEvent", e);
		}
	}

	/**
	 * Removes the ongoing call notification by recomputing its tag and code. Nothing is cancelled
	 * when the IM core is missing, and any error is only logged.
	 */
	private void cancelNotification() {
		try {
		if (mUserContext.getIMCore() != null) {
			int requestCode = Video_Chat_Notification_RequestCode
							+ mUserContext.getIMCore().getAppKey().hashCode();
			requestCode = Math.abs(requestCode)%100000;
			NotificationManager nm = (NotificationManager) IMChannel
					.getApplication().getSystemService(
					 Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				try {
					nm.cancel("push", requestCode);
				} catch (RuntimeException e) {
					WxLog.w("test", "cancelNotifyInternal", e);
				}
			}
		}
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
		} 
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Routes audio to the loudspeaker in the engine, and in the system only when changeSpeaker has
	 * already fetched AudioManager.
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
	 * Routes audio to the headset. The system switches to communication mode with the speakerphone
	 * off, and the engine speakerphone is disabled too.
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
	 * Pager paging control for the fragment. It does nothing before initVideoViews has created the
	 * pager.
	 */
	public void setPagingEnabled(boolean isPagingEnabled) {
		if (mVideoChatViewpager != null) {
			mVideoChatViewpager.setPagingEnabled(isPagingEnabled);
		}
	}

	public boolean isPagingEnabled() {
		return mVideoChatViewpager.isPagingEnabled();
	}

	/**
	 * True once a call is in progress: a built panel has been hidden, or neither panel exists
	 * (zoom, proxy or auto receive). For example, an incoming ring with its panel visible and no
	 * calling panel returns false, and after accepting it returns true.
	 */
	public boolean isCalling() {
		if (mVideoChatReceivingLayout != null
				&& mVideoChatReceivingLayout.getVisibility() != View.VISIBLE) {
			return true;
		}
		if (mVideoChatCallingLayout != null
				&& mVideoChatCallingLayout.getVisibility() != View.VISIBLE) {
			return true;
		}

		if (mVideoChatCallingLayout == null
				&& mVideoChatReceivingLayout == null) {
			return true;
		}

		return false;
	}

	/**
	 * Minimize action. With a custom operation, float-window permission is requested first, and a
	 * denial only shows a toast. Without one, the screen switches at once.
	 */
	public void handleSwitchScreen() {
		VideoAppMonitor.minimizeWin(true);
		WxLog.i(TAG, "Build.MODEL:" + Build.MODEL + "   " + Build.BRAND);

		VideoChatCustomOperation call = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
		if (call != null) {
			IWxCallback floatPermCallback = new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {

					handleSwitchScreenInternal();
				}

				@Override
				public void onError(int code, String info) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(VideoChatActivity.this, R.string.grant_floatting_window_permission, Toast.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public void onProgress(int progress) {

				}
			};
			call.requestCustomPermission(this, new String[] { Manifest.permission.SYSTEM_ALERT_WINDOW },
					getString(R.string.request_floatting_win_permission_notify), floatPermCallback);
			return;
		}
		handleSwitchScreenInternal();
	}

	/**
	 * Hands the call to a floating window and finishes this screen. handleFinish then captures
	 * window mode true, so onDestroy takes the branch that calls VChatEngineManager.destroy().
	 */
	public void handleSwitchScreenInternal() {
		VChatEngineManager.getInstance().setInWindowMode(true);

		// The float view is built 500 ms later. onDestroy removes only the named runnables, so
		// this anonymous one still runs after finish.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				VChatEngineManager.getInstance().setLocalView(null);
				VChatEngineManager.getInstance().setRemoteView(null);
				// The last argument is false when the local stream is the main one and true when
				// the remote is.
				if (VChatEngineManager.getInstance().getCurrentMainId()
						.equals(VChatEngineManager.getInstance().getLocalId())) {
					// 本地趴在大屏上
					VideoChatFloatViewManager.getInstance().createFloatView(
							IMChannel.getApplication(), mUserContext, mNick,
							false);
				} else {
					// 远端趴在大屏上;
					VideoChatFloatViewManager.getInstance().createFloatView(
							IMChannel.getApplication(), mUserContext, mNick,
							true);
				}

			}
		}, 500);
		// Nick, multi-chat flag and avatar URL are saved so the floating view and a later zoom
		// reopen can restore the call.
		VChatEngineManager
				.getInstance()
				.saveVideoChatEnv(
						mNick,
						VChatEngineManager.getInstance().isMultiChat(),
						getIntent().getStringExtra("VideoChatAvatarUrl"));
		handleFinish();
	}

	/**
	 * Rebinds a resumed call after a zoom or proxy reopen. Whichever side the engine reports as
	 * main goes on the large view, and the fragment shows the other.
	 */
	public void handleZoomView() {
		if (mOpenType == TYPE_ZOOM) {
			VChatEngineManager.getInstance().muteLocalVideoStream(false);
			VChatEngineManager.getInstance().muteLocalAudioStream(false);
			if (VChatEngineManager.getInstance().getCurrentMainId() != null
					&& VChatEngineManager.getInstance().getCurrentMainId()
							.equals(VChatEngineManager.getInstance()
									.getLocalId())) {

				VChatEngineManager.getInstance().setLocalView(null);
				VChatEngineManager.getInstance().setRemoteView(null);
				VChatEngineManager.getInstance().setLocalView(mLargeVideoView);
				getVideoFragment().setRemoteView();
			} else {

				VChatEngineManager.getInstance().setLocalView(null);
				VChatEngineManager.getInstance().setRemoteView(null);
				VChatEngineManager.getInstance()
						.setRemoteView(mLargeVideoView);
				getVideoFragment().setLocalView();
			}
			getVideoFragment().showVideoActionView(false);
			if (VChatEngineManager.getInstance().isMultiChat()) {
				getVideoFragment().updateMultiVideoChatView();
			}

		} else if (mOpenType == TYPE_PROXY) {
			// Proxy reopens also restart the preview; a preview failure is only logged.
			VChatEngineManager.getInstance().muteLocalVideoStream(false);
			VChatEngineManager.getInstance().muteLocalAudioStream(false);
			try {
				VChatEngineManager.getInstance().startPreview();
			} catch (ArtcException e) {
				ArtcLog.e(TAG, "ArtcException", e);
			}
			if (VChatEngineManager.getInstance().getCurrentMainId() != null
					&& VChatEngineManager.getInstance().getCurrentMainId()
							.equals(VChatEngineManager.getInstance()
									.getLocalId())) {

				VChatEngineManager.getInstance().setLocalView(null);
				VChatEngineManager.getInstance().setRemoteView(null);
				VChatEngineManager.getInstance().setLocalView(mLargeVideoView);
				getVideoFragment().setRemoteView();
			} else {

				VChatEngineManager.getInstance().setLocalView(null);
				VChatEngineManager.getInstance().setRemoteView(null);
				VChatEngineManager.getInstance()
						.setRemoteView(mLargeVideoView);
				getVideoFragment().setLocalView();
			}
			getVideoFragment().showVideoActionView(false);
			if (VChatEngineManager.getInstance().isMultiChat()) {
				getVideoFragment().updateMultiVideoChatView();
			}

		}
	}

	/**
	 * Runs the auto-answer once the fragment is ready, and only for TYPE_RECEIVE_AUTO.
	 */
	public void handleOnActivityCreated() {
		if (mOpenType == TYPE_RECEIVE_AUTO) {
			handleAutoReceive();
		}
	}

	public boolean isDisablesCamera() {
		return mDisablesCamera;
	}

	public boolean isMutes() {
		return mIsMutes;
	}

	@Override
	public void onCancelCall(String arg0, String arg1) throws ArtcException {

	}

	@Override
	public void onUserOffline(final String integer, final int simac) {
		WxLog.i(TAG, "onUserOffline:" + integer + " " + simac);
	}

	/**
	 * Reacts to the peer leaving. It is ignored while finishing or while either ringing panel is
	 * visible, because timeouts and broadcasts handle those phases.
	 */
	@Override
	public void onUserLeftChannel(final String integer, final int isVideo) {
		WxLog.i(TAG, "onUserLeftChannel:" + integer + " " + isVideo);
		if (isFinishing()) {
			return;
		}
		if (mVideoChatReceivingLayout != null
				&& mVideoChatReceivingLayout.getVisibility() == View.VISIBLE) {
			WxLog.i(TAG, "onUserLeftChannel:1");
			return;
		}
		if (mVideoChatCallingLayout != null
				&& mVideoChatCallingLayout.getVisibility() == View.VISIBLE) {
			WxLog.i(TAG, "onUserLeftChannel:2");
			return;
		}

		// A value of 1 is treated as a drop caused by the peer's bad network: an error message is
		// sent and the screen finishes. A value of 0 runs finishAll after 5 s. Any other value
		// does nothing.
		if (isVideo ==1 ) {
			WxLog.i(TAG, "onUserLeftChannel:3");
			// 由于网络问题导致的掉线,需要发送消息排查异常网络问题
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String mess = getString(R.string.peer_network_too_bad);
					VideoChatPresenter.getInstance().sendVideoChatErrorMsg(
							mess, channelId, mTargetId);

					showNotificationAndFinish(mess);
				}
			});

		} else if (isVideo == 0) {
			// The 5 s delay gives other end-of-call broadcasts time to arrive first. The
			// isFinishing check skips the work if one already closed the screen.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						finishAll();
					}
				}
			}, 5000);// 所有离开频道的消息,统一延长5秒执行finish任务
		}
	}

	@Override
	public void onRemoteVideoStats(RemoteVideoStats arg0) {
		WxLog.i(TAG, "onRemoteVideoStats");
	}

	@Override
	public void onLocalVideoStats(LocalVideoStats arg0) {
		WxLog.i(TAG, "onLocalVideoStats");
	}

	@Override
	public void onLastmileQuality(int arg0) throws ArtcException {

	}

	/**
	 * Used by the fragment when it swaps which stream occupies the large view.
	 */
	public void setLocalView() {
		VChatEngineManager.getInstance().setLocalView(mLargeVideoView);
	}

	public void setRemoteView() {
		VChatEngineManager.getInstance().setRemoteView(mLargeVideoView);
	}

	@Override
	public void onConnectionInterrupted() {
		WxLog.i(TAG, "onConnectionInterrupted");
	}

	/**
	 * A lost connection reports an error to the peer and finishes. The work is posted so views are
	 * touched on the main thread.
	 */
	@Override
	public void onConnectionLost() {
		WxLog.i(TAG, "onConnectionLost");

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String mess = getString(R.string.video_chat_broken_with_network);
				VideoChatPresenter.getInstance().sendVideoChatErrorMsg(mess,
						channelId, mTargetId);
				showNotificationAndFinish(mess);
			}
		});
	}

	/**
	 * Releases threads waiting on slot 1 in handleVideoCall and handleJoinAndAcceptCall.
	 */
	@Override
	public void onSignalChannelAvailable() {
		WxLog.i(TAG, "onSignalChannelAvailable");
		waiter.signal(1);
	}

	/**
	 * Stores the new channel id and, for the caller, posts the invitation. Only after that does it
	 * release the thread waiting on slot 0.
	 */
	@Override
	public void onCreateChannelSuccess(String arg0) {
		VideoAppMonitor.setChannel(arg0);
		WxLog.i(TAG, "onCreateChannelSuccess:" + arg0);
		if (mOpenType == TYPE_CALL) {
			VideoAppMonitor.startCallPhone(arg0, true,
					mUserContext.getLongUserId(), mTargetId);
		}
		// Set before sendCallMsg runs on the main thread, so the invitation carries this channel
		// id.
		channelId = arg0;
		if (mOpenType == TYPE_CALL) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					sendCallMsg();
				}
			});
		}
		waiter.signal(0);
	}

	@Override
	public void onJoinChannelSuccess(int arg0) {
		WxLog.i(TAG, "onJoinChannelSuccess:" + arg0);
	}

	@Override
	public void onUserJoinedChannel(String arg0) {
		WxLog.i(TAG, "onUserJoinedChannel:" + arg0);
	}

	@Override
	public void onLeaveChannel(ArtcStats arg0) {
		WxLog.i(TAG, "onLeaveChannel");

	}

	public boolean isCameraSwitchDone() {
		return mIsCameraSwitchDone;
	}

	public void setIsCameraSwitchDone(boolean mIsCameraSwitchDone) {
		this.mIsCameraSwitchDone = mIsCameraSwitchDone;
	}

	/**
	 * Joining errors end the call with a notice. An unavailable camera triggers a preview restart
	 * on the callback's thread and a reset of the engine's camera-error flag. Other events are
	 * ignored.
	 */
	@Override
	public void onError(ArtcErrorEvent arg0, int arg1) {
		if (arg0 != null
				&& (arg0 == ArtcErrorEvent.ARTC_EVENT_SIGNALING_JOINEDCHANNEL || arg0 == ArtcErrorEvent.ARTC_EVENT_SIGNALING_JOININGCHANNEL)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showNotificationAndFinish(getResources().getString(
							R.string.aliyx_videochat_error_joined_channel));
				}
			});
		}
		else if(arg0 != null && arg0 == ArtcErrorEvent.ARTC_EVENT_CAMERA_UNAVAILABLE){
			try {
				VChatEngineManager.getInstance().stopPreview();
				VChatEngineManager.getInstance().startPreview();
				VChatEngineManager.getInstance().resetIsCameraError();
			} catch (ArtcException e) {
				ArtcLog.e(TAG, "ArtcException", e);
			}
		}
	}

	@Override
	public void onAudioRouteChanged(int arg0) {
		WxLog.i(TAG, "onAudioRouteChanged:" + arg0);
	}

	@Override
	public void onAudioQuality(int arg0, short arg1, short arg2) {
		WxLog.i(TAG, "onAudioQuality:" + arg0);
	}

	/**
	 * Logs received and sent byte counts; a null stats object is skipped.
	 */
	@Override
	public void onRtcStats(ArtcStats arg0) {
		if (arg0 != null) {
			WxLog.i(TAG, "onRtcStats:" + arg0.rxBytes + "  " + arg0.txBytes);
		}
	}

	/**
	 * Returning true without adding items means no options are shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onKicked(String arg0, String arg1) throws ArtcException {

	}

	public void onAnswer(String arg0, String arg1, int arg2) {

	}
}
