/*
 * Runs one shared audio/video call session on top of an ArtcEngine. create builds the engine,
 * forwards its events to a VChatEventHandler that can be swapped out, and registers local
 * broadcasts; most other public methods pass channel, view, mute, camera and beauty calls to the
 * engine when one exists. While window mode is on, local connection loss, peer departure with
 * reason 1, hang-up and ringing broadcasts end the call by themselves, removing float views and
 * calling leaveChannel. leaveChannel drops the handler, shuts down the engine, unregisters
 * receivers and resets most session fields. A main-thread timer counts call seconds for a
 * listener, and the Home key posts a notification that reopens the voice or video activity.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.alibaba.mobileim.vchat.ui.VideoChatFloatViewManager;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.mobileim.vchat.ui.VoiceChatFloatViewManager;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.IArtcEngineEventHandler;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import com.taobao.htao.android.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

public class VChatEngineManager {

	private static final String TAG = "VChatEngineManager";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null; every caller shares
	 * the fields below, and nothing here synchronizes access to them.
	 */
	private static VChatEngineManager instance = new VChatEngineManager();
	/**
	 * Set by create and never set back to null, so after leaveChannel or unInitialize the wrapper
	 * methods still call into the uninitialized engine.
	 */
	private ArtcEngine artcEngine;
	/**
	 * channelId and targetId start as empty strings, but leaveChannel sets them to null, so
	 * anything reading them after a call has ended must handle null.
	 */
	private String channelId = "";
	private String targetId = "";
	/**
	 * Gates automatic teardown: the connection-lost and peer-left callbacks, mReceiver and the
	 * Home-key receiver act only while this is true.
	 */
	private boolean mInWindowMode = false;
	private boolean mTimeStarted = false;
	private UserContext mUserContext;
	private VChatEventHandler mEventHandler;
	/**
	 * Bound to the main looper, so timer ticks and the teardown UI work (sending the notice,
	 * removing float views, toasts) run on the UI thread whichever thread the engine or Timer
	 * calls from.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Wall-clock milliseconds stored by setStartTime and read by getTimeFromStartToEnd.
	 */
	private long timePageStart;

	private VChatEngineManager() {

	}

	public static VChatEngineManager getInstance() {
		return instance;
	}

	/**
	 * Must run before any other engine call, because every wrapper does nothing while artcEngine
	 * is null. mCurrentMainId starts as targetId, so the remote party is the main picture until
	 * exchangeVideoWindow toggles it. Calling create again replaces the engine reference and
	 * registers mReceiver a second time.
	 */
	public void create(Context context, String appKey, String localUserId,
			String serviceName, final UserContext userContext,
			final String targetId, VChatEventHandler eventHandler) {
		this.mUserContext = userContext;
		artcEngine = ArtcEngine.create(context);
		mEventHandler = eventHandler;
		this.targetId = targetId;
		this.mLocalId = localUserId;
		this.mCurrentMainId = targetId;
		// chattingPresenter stays null when no plugin factory is installed; handleHomeKeyEvent
		// then leaves the notification without a small icon.
		IXChattingPresenterFactory factory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
		if (null != factory) {
			chattingPresenter = factory.createChattingPresenter(userContext);
		}
		// Inside this handler, userContext and targetId are the create parameters captured here,
		// not the fields, so they keep their values after leaveChannel nulls the fields.
		IArtcEngineEventHandler handler = new IArtcEngineEventHandler() {

			@Override
			public void onCreateChannelSuccess(String channelID) {
				// Each callback forwards only while mEventHandler is set; leaveChannel and destroy
				// clear it, after which events are dropped apart from the window-mode and
				// camera-error handling below.
				if (mEventHandler != null) {
					mEventHandler.onCreateChannelSuccess(channelID);
				}
			}

			@Override
			public void onJoinChannelSuccess(int err) {
				if (mEventHandler != null) {
					mEventHandler.onJoinChannelSuccess(err);
				}
			}

			@Override
			public void onUserJoinedChannel(String peer) {
				if (mEventHandler != null) {
					mEventHandler.onUserJoinedChannel(peer);
				}
			}

			@Override
			public void onUserLeftChannel(String peer, int reason) {
				if (mEventHandler != null) {
					mEventHandler.onUserLeftChannel(peer, reason);
				}
				WxLog.i(TAG,"onUserLeftChannel:" + reason);

				// Only reason code 1 triggers teardown, and only in window mode; other reasons are
				// just forwarded and logged.
				if (mInWindowMode) {
					if (reason == 1) {

						// handleOnUserOffline reads mIsVoiceChat synchronously, before
						// leaveChannel resets it to false. That way the voice or video customType
						// is already fixed, even though the message itself is sent later from the
						// posted Runnable.
						handleOnUserOffline(userContext, targetId);

						leaveChannel();
					}
				}
			}

			@Override
			public void onLeaveChannel(ArtcStats stats) {
				if (mEventHandler != null) {
					mEventHandler.onLeaveChannel(stats);
				}
			}

			@Override
			public void onUserOffline(String peer, int reason) {
				if (mEventHandler != null) {
					mEventHandler.onUserOffline(peer, reason);
				}
			}

			@Override
			public void onError(AConstants.ArtcErrorEvent event, int errorCode) {
				if (event != null) {
					WxLog.i(TAG,"onError:" + event.name());
				}
				if (mEventHandler != null) {
					mEventHandler.onError(event, errorCode);
				} else {
					// With no event handler to receive it, a camera-unavailable error is kept in
					// mIsCameraError for isCameraError. It stays set until resetIsCameraError,
					// because leaveChannel does not clear it.
					if (event == AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_UNAVAILABLE) {
						mIsCameraError = true;
					}
				}
			}

			@Override
			public void onCall(String caller,String callee,String extra,int err) throws ArtcException {
				if(mEventHandler!=null){
					mEventHandler.onCall(caller,callee,extra,err);
				}
			}

			// onInvited, onKicked, onAnswer, onCalled, onAnswered, onCallTimeout and
			// onChannelClosed have empty bodies and are not forwarded to mEventHandler.
			public void onInvited(String caller, String callee, String extra, int err) throws ArtcException {

			}

			public void onKicked(String caller, String callee) throws ArtcException {

			}

			@Override
			public void onLastmileQuality(int quality) throws ArtcException {
				if(mEventHandler!=null){
					mEventHandler.onLastmileQuality(quality);
				}
			}

			public void onAnswer(String caller, String callee, int err) {

			}

			public void onCalled(String caller, String callee, String extra, int reason,int elapsed) throws ArtcException {
			}

			@Override
			public void onCameraSwitchDone(boolean isFront) throws ArtcException {
				if(mEventHandler!=null){
					mEventHandler.onCameraSwitchDone(isFront);
				}
			}

			public void onAnswered(String caller, String callee, String call_id, int reason,int elapsed) throws ArtcException {

			}
			@Override
			public void onCancelCall(String caller, String callee) throws ArtcException {
				if(mEventHandler!=null){
					mEventHandler.onCancelCall(caller,callee);
				}
			}

			public void onCallTimeout() throws ArtcException {

			}

			@Override
			public void onAudioRouteChanged(int routing) {
				if (mEventHandler != null) {
					mEventHandler.onAudioRouteChanged(routing);
				}
			}

			@Override
			public void onAudioQuality(int uid, short quality, short delay) {
				if (mEventHandler != null) {
					mEventHandler.onAudioQuality(uid, quality, delay);
				}
			}

			@Override
			public void onBlueToothDeviceconnected() throws ArtcException {
				if(mEventHandler!=null){
					mEventHandler.onBlueToothDeviceconnected();
				}
			}

			@Override
			public void onBlueToothDeviceDisconnected() throws ArtcException {
				if(mEventHandler!=null){
					mEventHandler.onBlueToothDeviceDisconnected();
				}
			}

			public void onChannelClosed(String channelId,String callId,int reason) {

			}

			@Override
			public void onFirstRemoteVideoFrame(int width, int height) {
				if (mEventHandler != null) {
					mEventHandler.onFirstRemoteVideoFrame(width, height);
				}
			}

			@Override
			public void onFirstLocalVideoFrame(int width, int height) {
				if (mEventHandler != null) {
					mEventHandler.onFirstLocalVideoFrame(width, height);
				}
			}

			@Override
			public void onConnectionLost() {
				if (mEventHandler != null) {
					mEventHandler.onConnectionLost();
				}

				// Unlike peer departure, a local connection loss ends the call in window mode
				// whatever the cause.
				if (mInWindowMode) {

					handleOnConnectionLost(userContext, targetId);

					leaveChannel();
				}
			}

			@Override
			public void onConnectionInterrupted() {
				if (mEventHandler != null) {
					mEventHandler.onConnectionInterrupted();
				}
			}

			@Override
			public void onRemoteVideoStats(RemoteVideoStats stats) {
				if (mEventHandler != null) {
					mEventHandler.onRemoteVideoStats(stats);
				}
			}

			@Override
			public void onLocalVideoStats(LocalVideoStats stats) {
				if (mEventHandler != null) {
					mEventHandler.onLocalVideoStats(stats);
				}
			}

			@Override
			public void onRtcStats(ArtcStats stats) {
				if (mEventHandler != null) {
					mEventHandler.onRtcStats(stats);
				}
			}

			@Override
			public void onSignalChannelAvailable() {
				if (mEventHandler != null) {
					mEventHandler.onSignalChannelAvailable();
				}
			}



		};

		artcEngine.registerHandler(handler);
		ArtcConfig artcConfig = getArtcConfig(appKey,localUserId,serviceName);
		artcEngine.initialize(artcConfig);
		artcEngine.setUserId(localUserId);
		// mReceiver matches these four action strings. It is registered with LocalBroadcastManager
		// on the application rather than the passed context, so only in-process senders reach it,
		// and leaveChannel unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_CALLER_HANG_UP");
		intentFilter.addAction("ACTION_CHANGE_TO_ROOM");
		intentFilter.addAction("ACTION_CALL_STATE_RINGING");
		intentFilter.addAction("VOICE_ACTION_CALLER_HANG_UP");
		LocalBroadcastManager.getInstance(IMChannel.getApplication()).registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Only uninitializes the engine; artcEngine keeps its reference, and receivers and session
	 * fields stay as they are, unlike in leaveChannel.
	 */
	public void unInitialize() {
		if (artcEngine != null) {
			artcEngine.unInitialize();
		}
	}

	/**
	 * Beauty resources are always loaded. The connection check is turned off when the app id is 3
	 * or 8, or when a custom operation reports supportAccs; either condition alone is enough.
	 * Without a custom operation the environment is never set on the builder.
	 */
	private ArtcConfig getArtcConfig(String appKey,String localUserId,String serviceName){
		ArtcConfig.Builder builder = new ArtcConfig.Builder();
		builder.setAppKey(appKey);
		builder.setLocalUserId(localUserId);
		builder.setServiceName(serviceName);
		builder.setLoadBeautyResource(true);
		if(IMChannel.getAppId() == 3 || IMChannel.getAppId() == 8){
			builder.setCheckAccsConnection(false);
		}
		VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
		if(videoChatCustomOperation != null && videoChatCustomOperation.supportAccs()){
			builder.setCheckAccsConnection(false);
		}
		if(videoChatCustomOperation != null){
			builder.setEnvironment(videoChatCustomOperation.getEnvironment());
		}
		return builder.build();
	}
	public void createChannel(String userToken) {
		if (artcEngine != null) {
			artcEngine.createChannel(userToken);
		}
	}


	/**
	 * 处理对方断网的情况
	 */
	private void handleOnUserOffline(final UserContext userContext,final String targetId) {
		// Acts only in window mode with a non-null userContext. Any Throwable while building or
		// posting the message is printed and swallowed, so a failure here does not stop the
		// leaveChannel call that follows in the caller.
		String message;
		if (mInWindowMode) {
			WxLog.i(TAG,"onUserOffline:" + targetId);

			if (userContext != null) {
				try {

					// The notice gets a JSON body whose customType is "14000" for voice and
					// "13000" for video, transparent flag 1 and the localized summary; it is then
					// marked local and flagged to be saved.
					YWCustomMessageBody messageBody = new YWCustomMessageBody();
					JSONObject jsonObj = new JSONObject();
					message = SysUtil.getApplication().getString(R.string.peer_network_too_bad);
					try {
						if(mIsVoiceChat){
							jsonObj.put("customType", "14000");
						}else{
							jsonObj.put("customType", "13000");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					messageBody.setTransparentFlag(1);
					messageBody.setContent(jsonObj.toString());
					messageBody.setSummary(message);

					final YWMessage customMessage = YWMessageChannel.createInternalCustomMessage(messageBody);
					customMessage.setIsLocal(true);
					customMessage.setNeedSave(true);

					final IYWConversationService conversationService = userContext.getIMCore().getConversationService();
					if (conversationService != null) {
						// If the conversation service is null, nothing is sent, no float view is
						// removed and no toast appears.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								sendMessage(customMessage, targetId, conversationService);
								VideoChatFloatViewManager.getInstance().removeFloatView();
								VoiceChatFloatViewManager.getInstance().removeFloatView();
								Toast.makeText(IMChannel.getApplication(), SysUtil.getApplication().getString(R.string.peer_network_too_bad), Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 处理本端断网的情况
	 */
	private void handleOnConnectionLost(final UserContext userContext, final String targetId) {
		// Same shape as handleOnUserOffline but with a different summary string and no catch-all,
		// so an exception while building the message reaches the engine callback.
		if (mInWindowMode) {
			if (userContext != null) {
				YWCustomMessageBody messageBody = new YWCustomMessageBody();
				JSONObject jsonObj = new JSONObject();

				final String message = IMChannel.getApplication().getResources().getString(R.string.video_chat_broken_with_network);
				try {
					if(mIsVoiceChat){
						jsonObj.put("customType", "14000");
					}else{
						jsonObj.put("customType", "13000");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				messageBody.setTransparentFlag(1);
				messageBody.setContent(jsonObj.toString());
				messageBody.setSummary(message);

				final YWMessage customMessage = YWMessageChannel.createInternalCustomMessage(messageBody);
				customMessage.setIsLocal(true);
				customMessage.setNeedSave(true);

				final IYWConversationService conversationService = userContext.getIMCore().getConversationService();
				if (conversationService!= null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							sendMessage(customMessage, targetId, conversationService);
							VideoChatFloatViewManager.getInstance().removeFloatView();
							VoiceChatFloatViewManager.getInstance().removeFloatView();
							Toast.makeText(IMChannel.getApplication(),message,Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}

	/**
	 * Resolution order: a custom operation whose sendMessage returns true takes over completely;
	 * otherwise the conversation whose id matches exactly; otherwise, for an id with a colon, the
	 * main account's conversation. If none is found, the message is only logged. The method is
	 * static and uses no instance state.
	 */
	private static void sendMessage(final YWMessage message,String id,IYWConversationService conversationService){
		VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
		if(videoChatCustomOperation != null && videoChatCustomOperation.sendMessage(message,id)){
			return;
		}
		YWConversation conversation = conversationService.getConversationByConversationId(id);

		if(null != conversation){
			WxLog.d(TAG, "sendMessage:"+conversation.getConversationId());
			conversation.getMessageSender().sendMessage(message, 120L, null);
			return;
		}
		// 子账号时回退到主账号的会话
		if(id != null && id.indexOf(":") > 0){
			conversation = conversationService.getConversationByConversationId(AccountUtils.getMainAccouintId(id));
			if(null != conversation){
				WxLog.d(TAG, "sendMessage:"+conversation.getConversationId());
				conversation.getMessageSender().sendMessage(message, 120L, null);
				return;
			}
		}

		WxLog.d(TAG, "sendMessage: YWConversation null:"+id);
	}

	public void setChannelProfile(AConstants.ArtcChannelProfile profile, boolean isScreenMode) {
		if (artcEngine != null) {
			artcEngine.setChannelProfile(profile, isScreenMode);
		}
	}

	public void setVideoProfile(AConstants.ArtcVideoProfile profile, boolean swapWidthAndHeight) {
		if (artcEngine != null) {
			artcEngine.setVideoProfile(profile, swapWidthAndHeight);
		}
	}

	/**
	 * 设置扬声器
	 */
	public void setEnableSpeakerphone(boolean enabled) {
		// Any Throwable from the engine is swallowed silently. This also covers the calls
		// mReceiver makes after leaveChannel has already uninitialized the engine.
		WxLog.i(TAG, "setEnableSpeakerphone :" + enabled);
		try {
			if (artcEngine != null) {
				artcEngine.setEnableSpeakerphone(enabled);
			}
		} catch (Throwable e) {
		}

	}

	/**
	 * The renderer, even null, is stored in mLocalSurfaceViewRenderer only when an engine exists;
	 * exchangeVideoWindow reads it back.
	 */
	public void setLocalView(SurfaceViewRenderer view) {
		if (artcEngine != null) {
			WxLog.i(TAG, "setupLocalVideo:" + view);
			artcEngine.setLocalView(view);
			mLocalSurfaceViewRenderer = view;
		}
	}

	/**
	 * 禁用设备的本地视频流
	 */
	public void muteLocalVideoStream(boolean disalbe) {
		WxLog.i(TAG, "muteLocalVideoStream:"  + disalbe);
		if (artcEngine != null) {
			artcEngine.muteLocalVideoStream(disalbe);
		}
	}

	/*
	 * 禁用设备的麦克风
	 */
	public void muteLocalAudioStream(boolean disalbe) {
		WxLog.i(TAG, "muteLocalAudioStream:" + disalbe);
		if (artcEngine != null) {
			artcEngine.muteLocalAudioStream(disalbe);
		}
	}

	/**
	 * Maps to the engine's single muteRemoteAudioStream call with the same flag.
	 */
	public void muteAllRemoteAudioStreams(boolean disalbe) {//对方麦克风状态
		WxLog.i(TAG, "muteAllRemoteAudioStreams："  + disalbe);

		if (artcEngine != null) {
			artcEngine.muteRemoteAudioStream(disalbe);
		}
	}

	public void switchCamera() {
		if (artcEngine != null) {
			artcEngine.switchCamera();
		}
	}

	/**
	 * The event handler is cleared first, so any engine callback that arrives during or after the
	 * leave is no longer forwarded. Engine shutdown errors are printed and do not stop the rest of
	 * the reset.
	 */
	public void leaveChannel() {
		WxLog.i(TAG, "leaveChannel");
		mEventHandler = null;
		try {
			if (artcEngine != null) {
				artcEngine.leaveChannel();
				artcEngine.unInitialize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Clearing mInWindowMode stops the automatic teardown paths from firing again on later
		// engine or broadcast events. Clearing mTimeStarted lets setupTime start a new count, but
		// mTimer itself is cancelled only by cancelTimer.
		mInWindowMode = false;
		mTimeStarted = false;
		if (mHomeKeyEventBroadCastReceiver != null) {
			try {
				IMChannel.getApplication().unregisterReceiver(mHomeKeyEventBroadCastReceiver);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			mHomeKeyEventBroadCastReceiver = null;
		}

		// mIsMultiChat, mTribeId, mAvatarUrl, mCurrentMainId, the stored renderers and
		// mIsCameraError are not reset here, so they carry into the next session unless set again.
		mUserContext = null;
		channelId = null;
		targetId = null;
        mNick = null;
		mIsVoiceChat = false;
		mLocalId =null;
		VideoPhoneManager.getInstance().recycPhoneListener();
		try {
			LocalBroadcastManager.getInstance(IMChannel.getApplication()).unregisterReceiver(mReceiver);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The per-call mute, speaker, camera and hands-free flags go back to false.
		mVideoMuter = false;
		mVideoSpeakerMute = false;
		mVideoDisablesCamera =false;
		mVoiceHandFree = false;
		mVoiceMuter = false;
	}

	/**
	 * Only detaches the event handler; the engine, the receivers and the session fields stay live,
	 * and window-mode teardown still works.
	 */
	public void destroy() {
		mEventHandler = null;
	}

	public void joinChannel(String token) {
		WxLog.i(TAG, "joinChannel:" + token);
		if (artcEngine != null) {
			artcEngine.joinChannel(token);
		}
	}

	public void setRemoteView(SurfaceViewRenderer view) {
		if (artcEngine != null) {
			WxLog.i(TAG, "setupRemoteVideo:" + view);
			artcEngine.setRemoteView(view);
			mRemoteSurfaceViewRenderer = view;
		}
	}

	/**
	 * Flips mCurrentMainId between targetId and mLocalId and swaps which renderer the engine draws
	 * local and remote video into. Both renderers are copied first because setRemoteView(null) and
	 * setLocalView(null) overwrite the stored fields.
	 */
	public void exchangeVideoWindow() {
		//修改当前大画面
		if (mCurrentMainId.equals(targetId)) {
			// Example: with targetId "b" and mLocalId "a", a first call moves the main picture
			// from "b" to "a", and a second call moves it back to "b".
			mCurrentMainId = mLocalId;
		} else {
			mCurrentMainId = targetId;
		}
		//交换当前画面
    	SurfaceViewRenderer remoteSufaceView = mRemoteSurfaceViewRenderer;
    	SurfaceViewRenderer localSurfaceView = mLocalSurfaceViewRenderer;
    	setRemoteView(null);
    	setLocalView(null);
		setRemoteView(localSurfaceView);
		setLocalView(remoteSufaceView);

	}

	/**
	 * Registers the Home-key receiver on the application at most once per session; leaveChannel
	 * unregisters it and sets it to null, so the next session registers again. Nick and avatar are
	 * kept for the notification.
	 */
	public void saveVideoChatEnv(String nick,boolean isMultiChat,String avatarUrl){
		if(mHomeKeyEventBroadCastReceiver == null){
			mHomeKeyEventBroadCastReceiver =  new HomeKeyEventBroadCastReceiver();
			IMChannel.getApplication().registerReceiver(mHomeKeyEventBroadCastReceiver,
					new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
		this.mNick = nick;
		this.mAvatarUrl = avatarUrl;
		this.mIsMultiChat = isMultiChat;
	}

	/**
	 * Sets the channel, peer and nick without touching the Home-key receiver; handleHomeKeyEvent
	 * reads channelId and targetId from these fields.
	 */
	public void saveVideoChatEnvWithoutReceiver(String channelId, String targetId,String nick, boolean isMultiChat){
		this.channelId = channelId;
		this.targetId = targetId;
		this.mNick = nick;
		this.mIsMultiChat = isMultiChat;
	}


	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setInWindowMode(boolean inWindowMode) {
		this.mInWindowMode = inWindowMode;
	}

	public boolean getInWindowMode() {
		return this.mInWindowMode;
	}

	/**
	 * Seconds elapsed in the current call; only the Runnable posted to the main thread by each
	 * tick changes it.
	 */
	private int time;
	private Timer mTimer;

	/**
	 * mTimeStarted blocks repeat calls until leaveChannel clears it, so at most one count runs per
	 * session. The first tick comes after 1000 ms and then every 1000 ms. Each tick is posted to
	 * the main thread, which increments time and passes it to the listener; after about 3.5 s the
	 * listener has seen 1, 2 and 3.
	 */
	public void setupTime() {
		if (!mTimeStarted) {
			mTimeStarted = true;

			time = 0;
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}

			TimerTask timerTast = new TimerTask() {

				@Override
				public void run() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							time++;
							if (mVideoTimeUpdateListener != null) {
								mVideoTimeUpdateListener.onTimeUpdate(time);
							}
						}
					});
				}
			};

			if (mTimer == null) {
				mTimer = new Timer();
			}
			mTimer.schedule(timerTast, 1000, 1000);
		}
	}

	public boolean isTimerStarted() {
		return mTimeStarted;
	}

	public void setVideoTimeUpdateListener(VideoTimeUpdateListener videoTimeUpdateListener) {
		this.mVideoTimeUpdateListener = videoTimeUpdateListener;
	}

	/**
	 * Stops ticking, drops the listener and zeroes the count, but leaves mTimeStarted true, so
	 * setupTime will not restart the count until leaveChannel runs.
	 */
	public void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mVideoTimeUpdateListener = null;
		time = 0;
	}

	/**
	 * Never reports less than 1: a count of 0 or below returns 1 and 45 returns 45, so a call that
	 * ends before the first tick still shows one second.
	 */
	public int getTime() {
		return time <= 0 ? 1 : time;
	}


	private SurfaceViewRenderer mLocalSurfaceViewRenderer;

	private SurfaceViewRenderer mRemoteSurfaceViewRenderer;

	/**
	 * User id currently in the main picture: set to targetId by create and flipped by
	 * exchangeVideoWindow.
	 */
	private String mCurrentMainId;

	private String mLocalId;


	private boolean mIsMultiChat;



	private boolean mIsVoiceChat =false;

	private long mTribeId;//群id

	private String mNick;
	private String mAvatarUrl;

	private boolean mVideoMuter;
	private boolean mVideoSpeakerMute;
	private boolean mVideoDisablesCamera;

	private boolean mVoiceMuter;
	private boolean mVoiceHandFree;

	/**
	 * Set only by onError, and only when no event handler is registered.
	 */
	private boolean mIsCameraError;

	private VideoTimeUpdateListener mVideoTimeUpdateListener;

	/**
	 * Used only for the default notification's small icon.
	 */
	private IXChattingPresenter chattingPresenter;

	/*HOME按键监听*/
	private HomeKeyEventBroadCastReceiver mHomeKeyEventBroadCastReceiver;

	/**
	 * 处理HOME键
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		/**
		 * The close-system-dialogs broadcast carries a "reason" extra. Only "homekey" is acted on,
		 * and only in window mode; SYSTEM_RECENT_APPS is declared but not checked.
		 */
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);

				if (reason != null
						&& reason.equals(SYSTEM_HOME_KEY)) {

					if (getInWindowMode()) {
						handleHomeKeyEvent();
					}
				}
			}
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Outside window mode every action is ignored, including ringing.
			if(false == mInWindowMode){
				return;
			}
			// Video hang-up turns window mode off, shows a toast, removes the float view,
			// re-enables the speaker and then tears down. The voice branch does the same with a
			// centered toast and re-enables the speaker after leaveChannel instead of before.
			if ("ACTION_CALLER_HANG_UP".equals(intent.getAction())) {
				VChatEngineManager.getInstance().setInWindowMode(false);
				Toast.makeText(context, SysUtil.getApplication().getString(R.string.video_chat_finish), Toast.LENGTH_SHORT).show();
				VideoChatFloatViewManager.getInstance().removeFloatView();
				setEnableSpeakerphone(true);
				leaveChannel();
			} else if ("VOICE_ACTION_CALLER_HANG_UP".equals(intent.getAction())) {
				VChatEngineManager.getInstance().setInWindowMode(false);
				Toast toast= Toast.makeText(context, SysUtil.getApplication().getString(R.string.peer_finish_audio_chat),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				VoiceChatFloatViewManager.getInstance().removeFloatView();
				leaveChannel();
				setEnableSpeakerphone(true);
			} else if ("ACTION_CALL_STATE_RINGING".equals(intent.getAction())) {//来电
				VideoChatFloatViewManager.getInstance().removeFloatView();
				VoiceChatFloatViewManager.getInstance().removeFloatView();
				leaveChannel();
				setEnableSpeakerphone(true);
			} else if("ACTION_CHANGE_TO_ROOM".equals(intent.getAction())){
				// Only marks the session as multi-party; the call keeps running.
				mIsMultiChat = true;
			}
		}
	};

	/**
	 * 处理HOME事件，Notification提醒
	 */
	private void handleHomeKeyEvent() {
		//Notification基本信息
		int notifyId = Math.abs(19056 + IMChannel.getAppKey().hashCode())%100000;
		// notifyId above serves as both the PendingIntent request code and the notification id
		// under the tag "push", so each Home press replaces the earlier notification. Example: an
		// app-key hash of 1000 gives abs(20056) % 100000 = 20056.
		Intent nofiIntent;
		if(mIsVoiceChat){
			nofiIntent = new Intent(IMChannel.getApplication(), VoiceChatActivity.class);
		}else{
			nofiIntent = new Intent(IMChannel.getApplication(), VideoChatActivity.class);
		}
		nofiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Extras carry the user context, the current channel, target, nick and avatar, plus fixed
		// open and calling type values 3 and 256, for the reopened activity to read.
		nofiIntent.putExtra("user_context", mUserContext);
		nofiIntent.putExtra("EXTRA_OPEN_TYPE", 3);
		nofiIntent.putExtra("EXTRA_CALLING_TYPE", 256);
		nofiIntent.putExtra("EXTRA_CHANNEL_ID", VChatEngineManager.getInstance().getChannelId());
		nofiIntent.putExtra("EXTRA_TARGET_ID", VChatEngineManager.getInstance().getTargetId());
		WxLog.i("handleHomeKeyEvent", "mNick:" + mNick);
		nofiIntent.putExtra("VideoChatNick", mNick);
		nofiIntent.putExtra("VideoChatAvatarUrl", mAvatarUrl);

		VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
		// When a custom operation enables custom notifications, it receives the id, intent, nick
		// and progress text and fully replaces the default notification.
		if(null != videoChatCustomOperation && videoChatCustomOperation.enableCustomNotification()){
			videoChatCustomOperation.showCustomNotification(notifyId,nofiIntent,mNick,SysUtil.getApplication().getString(R.string.video_chat_progress));
			return;
		}

		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, so the latest channel and nick are used; FLAG_IMMUTABLE stops the intent
		// from being changed by whoever fires it.
		PendingIntent pendingIntent = PendingIntent.getActivity(IMChannel.getApplication(), notifyId, nofiIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		//弹出Notification
		Notification.Builder notificationBuilder = new Notification.Builder(
				IMChannel.getApplication());
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setTicker(SysUtil.getApplication().getString(R.string.video_chat_progress));
		if(null != chattingPresenter) {
			notificationBuilder.setSmallIcon(chattingPresenter.getIconResId());
		}
		notificationBuilder.setContentIntent(pendingIntent);
		// Tapping opens the activity and dismisses the notification; sound and vibration are set
		// to null, so it is silent.
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setSound(null);
		notificationBuilder.setVibrate(null);
		notificationBuilder.setContentTitle(mNick);
		notificationBuilder.setContentText(SysUtil.getApplication().getString(R.string.video_chat_progress));

		Notification notification;
		// getNotification is the pre-API-16 call; build is used from Jelly Bean on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			//noinspection deprecation
			notification = notificationBuilder.getNotification();
		} else {
			notification = notificationBuilder.build();
		}

		NotificationManager mNotificationManager = (NotificationManager) IMChannel.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		// A RuntimeException from notify is logged as a warning and not thrown back into the
		// broadcast receiver.
		try {
			mNotificationManager.notify("push", notifyId, notification);
		} catch (RuntimeException e) {
			WxLog.w(TAG, "handleHomeKeyEvent", e);
		}
	}

	public void startPreview() {
		WxLog.i(TAG, "startPreview");
		if (artcEngine != null) {
			artcEngine.startPreview();
		}
	}

	public void stopPreview() {
		WxLog.i(TAG, "stopPreview");
		if (artcEngine != null) {
			artcEngine.stopPreview();
		}
	}

	public boolean isMultiChat() {
		return mIsMultiChat;
	}

	public void setIsMultiChat(boolean mIsMultiChat) {
		this.mIsMultiChat = mIsMultiChat;
	}

	public long getTribeId() {
		return mTribeId;
	}

	public void setTribeId(long mTribeId) {
		this.mTribeId = mTribeId;
	}

	public void setIsVoiceChat(boolean isVoiceChat){
		this.mIsVoiceChat = isVoiceChat;
	}

	public String getCurrentMainId() {
		return mCurrentMainId;
	}

	public String getLocalId() {
		return mLocalId;
	}

	/**
	 * Returns false while create has not run.
	 */
	public boolean isFaceBeautyAvailable() {
		if (artcEngine != null) {
			return artcEngine.isFaceBeautyAvailable();
		}
		return false;
	}

	public void enableFaceBeauty(boolean enable) {
		if (artcEngine != null) {
			artcEngine.enableFaceBeauty(enable);
		}
	}

	public void setFaceBeautyParam(float whitenessLevel, float smoothnessLevel, float ruddinessLevel, float bigEyeLevel, float cheekSlimLevel, float lectomorphyLevel, float shortNoseLevel) {
		WxLog.i(TAG, "setFaceBeautyParam");
		if (artcEngine != null) {
			artcEngine.setFaceBeautyParam(whitenessLevel, smoothnessLevel, ruddinessLevel, bigEyeLevel, cheekSlimLevel, lectomorphyLevel, shortNoseLevel);
		}
	}


	public boolean isVideoMuter() {
		return mVideoMuter;
	}

	public void setVideoMuter(boolean videoMuter) {
		this.mVideoMuter = videoMuter;
	}

	public boolean isVideoSpeakerMute() {
		return mVideoSpeakerMute;
	}

	public void setVideoSpeakerMute(boolean videoSpeakerMute) {
		this.mVideoSpeakerMute = videoSpeakerMute;
	}

	public boolean isCameraDisable() {
		return mVideoDisablesCamera;
	}

	public void setCameraDisable(boolean cameraDisable) {
		this.mVideoDisablesCamera = cameraDisable;
	}

	public boolean isVoiceMuter() {
		return mVoiceMuter;
	}

	public void setVoiceMuter(boolean voiceMuter) {
		this.mVoiceMuter = voiceMuter;
	}

	public boolean isVoiceHandFree() {
		return mVoiceHandFree;
	}

	public void setVoiceHandFree(boolean voiceHandFree) {
		this.mVoiceHandFree = voiceHandFree;
	}

	public boolean isCameraError() {
		return mIsCameraError;
	}

	public void resetIsCameraError() {
		mIsCameraError = false;
	}

	public void setStartTime(long startTime) {
		timePageStart = startTime;
	}

	/**
	 * Milliseconds since setStartTime: a start of 10000 and a current time of 25000 gives 15000.
	 * If setStartTime never ran, timePageStart is 0 and the result is the whole current epoch
	 * time.
	 */
	public long getTimeFromStartToEnd() {
		return (System.currentTimeMillis() - timePageStart);
	}

}
