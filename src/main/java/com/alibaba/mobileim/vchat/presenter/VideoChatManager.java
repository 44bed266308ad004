/*
 * Turns call-signalling custom messages, whose JSON content carries a numeric customType, into
 * local broadcasts, chat-window inserts and system notifications for video (13xxx) and voice
 * (14xxx) calls. An incoming call (13001 or 14001) follows one of three paths. If
 * VChatEngineManager already has a target, it is answered with a busy reply. If the app is in the
 * foreground, the call activity opens after 500 ms. Otherwise a notification is posted. Cancel and
 * hang-up codes clear the pending room and remove that notification by the same tag and id. The
 * static room id is the only state shared between the delayed launch task and the cancel handlers.
 * sendMessage lets the host's custom operation take a message before the conversation service
 * sends it.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.mobileim.VideoChatVersionWrapper;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.util.IKeepClassForProguard;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its only instance-level role is the dump hook; all call handling is static and needs no
 * instance.
 */
public class VideoChatManager implements IKeepClassForProguard,DumpCenter.IDumpListener {

	/**
	 * Room id of the incoming call waiting for its delayed launch. It is set just before the 500
	 * ms task is queued. It is cleared by that task after starting the activity, or by a
	 * 13002/14002 cancel. Because it is volatile, the pool thread sees the write made by the
	 * handling thread.
	 */
	private static volatile String mCurrentCallingRoomId;
	private static final String TAG = "VideoChatManager";
	/**
	 * Each construction registers this object with DumpCenter, so two instances would both receive
	 * dump calls.
	 */
	public VideoChatManager(){
		DumpCenter.addListener(this);
	}
	/**
	 * usrId is compared with the message author to spot our own signals, and together with appkey
	 * it builds the IM core used for server time, conversations and the notification id. Every
	 * failure inside the parse-and-dispatch block is caught and printed, so a malformed message is
	 * dropped silently.
	 */
	public static void handleVideoChatPushMessage(YWMessage message,final String usrId,final String appkey){
		// A null message or body ends handling at once, which is also what the dump debug call
		// relies on.
		if(message == null || message.getMessageBody() == null){
			return;
		}
		YWMessageBody messageBody = message.getMessageBody();
		String msgContent=messageBody.getContent();
        // The raw content is logged under the tag "test" before any parsing, including for
        // messages that later turn out not to be call signals.
        WxLog.i("test","video onPushMessage:" + msgContent);     
        if (!TextUtils.isEmpty(msgContent)) {
        	JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(msgContent);
			    // Content without a customType key, or with an empty one, is ignored with no
			    // broadcast.
			    if (jsonObject.has("customType")) {
			        String customType = jsonObject.getString("customType");        
			        //获取推送的消息后，开始打电话了。
			        if(!TextUtils.isEmpty(customType)){
            	        // The core is created before the code is known, so every recognised or
            	        // unrecognised customType pays for it.
            	        final YWIMCore imCore = YWAPI.createIMCore(usrId, appkey);
			        	// A non-numeric customType throws NumberFormatException here; the generic
			        	// catch at the end takes it, so nothing else runs.
			        	int customTypeInt = Integer.parseInt(customType);
			        	// Incoming video call invitation.
			        	if(customTypeInt == 13001){
			        		// Pushes are not filtered by sender, so an invitation whose short user
			        		// id equals our own id is one we sent and is skipped.
			        		if(usrId != null && usrId.equals(AccountUtils.getShortUserID(message.getAuthorId()))){
			        			//自己发送的消息，推送消息没有进行过滤
			        			return;
			        		}
			        		// optString yields an empty string for a missing key, so a missing
			        		// roomId becomes an empty channel id rather than null.
			        		String channelId = jsonObject.optString("roomId");
			        		String nick = jsonObject.optString("nick");
			        		String avatarUrl = jsonObject.optString("avatarUrl");
			        		String introduction = jsonObject.optString("introduction");
			        		String title = jsonObject.optString("title");
			        		String source_id = jsonObject.optString("senderId");
			        		// Without an application context no activity, notification or
			        		// broadcast can be created, so the invitation is dropped.
			        		if(IMChannel.getApplication() == null){
			        			return;
			        		}
			        		long time = message.getTime();
			        		long curTime = imCore.getServerTime();
			        		// Message time is in seconds and server time in milliseconds, hence
			        		// the times 1000. With a time of 1,000 s (1,000,000 ms) and a server
			        		// time of 1,061,000 ms the gap is 61,000 ms, which is over the 60,000
			        		// ms limit, so the stale invitation is dropped.
			        		if(curTime - time * 1000 > 60 * 1000){//超过一分钟
			        			return;
			        		}
			        		// A non-empty target id means a call is already in progress, so the
			        		// caller gets a busy reply instead of a ringing screen.
			        		if(!TextUtils.isEmpty(VChatEngineManager.getInstance().getTargetId())){
			        			//处于忙碌状态
			        	        if(!TextUtils.isEmpty(VChatEngineManager.getInstance().getTargetId())){//处于忙碌状态
			        	        	if(imCore != null){
			        	                YWCustomMessageBody messagebody = new YWCustomMessageBody();
			        	                JSONObject jsObject = new JSONObject();
			        	                try {
			        	                    // The reply is a 13003 refusal for the same room. Its
			        	                    // message text is the localized line-busy string, and
			        	                    // the caller's 13003 branch turns it into a refused
			        	                    // broadcast.
			        	                    jsObject.put("customType", "13003");
			        	                    jsObject.put("roomId", channelId);        	                    
			        	                    jsObject.put("message", SysUtil.getApplication().getString(R.string.aliyw_videochat_line_busy));
			        	                } catch (JSONException e) {
			        	                    e.printStackTrace();
			        	                }
			        	                messagebody.setTransparentFlag(1);
			        	                messagebody.setContent(jsObject.toString());
			        	                messagebody.setSummary(SysUtil.getApplication().getString(R.string.aliyw_videochat_line_busy));
			                            final YWMessage busyMessage = YWMessageChannel.createInternalCustomMessage(messagebody);
			        	                final IYWConversationService convService = imCore.getConversationService();
			        	                if(convService != null){
			                                Handler h = new Handler(Looper.getMainLooper());
			                                // The send waits 3000 ms on the main thread and checks
			                                // the target id again. If the current call ended
			                                // within those 3 s, no busy reply is sent.
			                                h.postDelayed(new Runnable() {
			                                    @Override
			                                    public void run() {
			                                        if(!TextUtils.isEmpty(VChatEngineManager.getInstance().getTargetId()))
			                                        {
			                                            sendMessage(busyMessage,message.getConversationId(),convService);
			                                            
			                                            // 通知刷新聊天页面
			                                            Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
			    										// cvsId tells the chat page which conversation
			    										// should scroll to show the inserted message.
			    										intent.putExtra("cvsId", message.getConversationId());
			    										LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
			                                        }
			                                    }
			                                }, 3000);
			        	                }
			        		        
			        	        	}
			        	        }
			        			// This return keeps a busy invitation out of both the foreground
			        			// launch and the notification paths.
			        			return;
			        		}		        		
	        		        
			        		final VideoChatCustomOperation operation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
			        		// A host-supplied operation decides foreground state when present;
			        		// otherwise the system-level check is used.
			        		boolean isForegroundOnCustom = operation!=null?operation.isForeground():SysUtil.isForeground();
			        		if(isForegroundOnCustom && imCore != null){
			        			//如果前台状态下		        			
			        			if(IMChannel.getAppId() == 3 || IMChannel.getAppId() == 8){
			        				return;	
			        			}
		
			        			// When the host has taken over receiving, it handles the call
			        			// itself and nothing is opened here.
			        			if(operation!=null && operation.enableCustomRecevicing()){
			    	        		return;
			    	        	}
			        			
			        			// Recorded before the task is queued, so a 13002 cancel arriving
			        			// during the wait can clear it and stop the launch.
			        			mCurrentCallingRoomId = channelId;
			        			WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
									
									@Override
									public void run() {
										try {
											// The 500 ms pause gives a quick cancel time to
											// arrive. An interrupt only shortens the wait; the
											// check below still runs.
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// Shares the class lock with the cancel branches, so the
										// check, the launch and the reset cannot interleave with a
										// cancel.
										synchronized (VideoChatManager.class) {
										// Launches only if this invitation is still the pending
										// one. A cancel, or a newer invitation for a different
										// room, makes this task do nothing.
										if(mCurrentCallingRoomId!=null && channelId!=null && channelId.equals(mCurrentCallingRoomId)){
				                			Intent intent = new Intent(IMChannel.getApplication(), VideoChatActivity.class);
				                			intent.putExtra("EXTRA_CALLING_TYPE", 256);
				    	    	            intent.putExtra("EXTRA_CHANNEL_ID", channelId);
				    	    	            intent.putExtra("VideoChatNick", nick);
				    	    	            intent.putExtra("VideoChatAvatarUrl", avatarUrl);
				    	    	            intent.putExtra("VideoChatintroduction", introduction);
				    	    	            intent.putExtra("VideoChatTitle", title);
				    	    	            intent.putExtra("EXTRA_OPEN_TYPE", 1);
				    	    	            // The core's user context goes with the intent so the
				    	    	            // activity acts for the same account that received the
				    	    	            // push.
				    	    	            intent.putExtra("user_context", imCore.getUserContext());
				                			intent.putExtra("EXTRA_TARGET_ID", source_id);
				                			// The start comes from the application context on a
				                			// pool thread, which has no task of its own, so
				                			// NEW_TASK is required.
				                			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                            IMChannel.getApplication().startActivity(intent); 
				                            // Cleared after launching so a later task with the
				                            // same room id does not open the screen twice.
				                            mCurrentCallingRoomId = null;
				                		}
										}
									}
								});
			        			
			        			return;		            
			        		}
			        		
			        		// In the background, a host that takes over receiving also suppresses
			        		// the notification.
			        		if(operation!=null && operation.enableCustomRecevicing()){
			        			//如果宿主不允许该业务被调起, 直接消化掉
			    	        	return;
			    	        }
			        		
			        		//处理后台推送过来的请求
			        		int id = 19056;
			        		// Per-app-key id so different app keys get separate notifications. For
			        		// example, a hash of -20000 plus 19056 gives -944, whose absolute
			        		// value modulo 100000 is 944. The cancel branches use the same formula
			        		// to remove it.
			        		if(imCore != null){
			        			// same id as used when the call notification is cancelled
			        			id = Math.abs(imCore.getAppKey().hashCode() + 19056) % 100000;
			        		}
			        		
			        		Intent notificationIntent = new Intent(IMChannel.getApplication(), VideoChatActivity.class);
			        		notificationIntent.putExtra("EXTRA_CALLING_TYPE", 256);
			        		notificationIntent.putExtra("EXTRA_CHANNEL_ID", channelId);
			        		notificationIntent.putExtra("VideoChatNick", nick);
			        		notificationIntent.putExtra("VideoChatAvatarUrl", avatarUrl);
	    	                notificationIntent.putExtra("VideoChatintroduction", introduction);
	    	                notificationIntent.putExtra("VideoChatTitle", title);
	    	                notificationIntent.putExtra("EXTRA_OPEN_TYPE", 1);
	    	    	        notificationIntent.putExtra("user_context", imCore.getUserContext());
			        		notificationIntent.putExtra("EXTRA_TARGET_ID", source_id);
			        		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        		// The notification id doubles as the request code. FLAG_CANCEL_CURRENT
			        		// replaces any earlier pending intent with that code, so a tap always
			        		// opens the newest invitation's extras.
			        		PendingIntent pi = PendingIntent.getActivity(IMChannel.getApplication(), id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			        		
			        		Notification.Builder builder = new Notification.Builder(IMChannel.getApplication());
			        		builder.setWhen(System.currentTimeMillis());
			        		builder.setTicker(SysUtil.getApplication().getString(R.string.calling_you));
			        		// The small icon comes only from the chatting plugin presenter; with
			        		// no factory or presenter, none is set here.
			        		if(imCore != null){
			        			UserContext userContext = new UserContext(imCore.getLoginUserId(), imCore.getAppKey());
			        			IXChattingPresenterFactory factory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
			        			
			        			if(factory != null){
			        				IXChattingPresenter presenter = factory.createChattingPresenter(userContext);
			        				if(presenter != null){
			        					int iconResId = presenter.getIconResId();
			        					builder.setSmallIcon(iconResId);
			        				}
			        			}
			        		
			        		}
			        		builder.setContentIntent(pi);
			        		builder.setAutoCancel(true);
			        		// Sound and vibration are cleared, so the notification appears
			        		// silently.
			        		builder.setSound(null);
			        		builder.setVibrate(null);
			        		builder.setContentTitle(SysUtil.getApplication().getString(R.string.calling_you));
			        		Notification.Builder notification = builder;
			        		Notification notif ;
			        		// build() exists from Jelly Bean onward; older releases fall back to
			        		// the deprecated getNotification().
			        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			        			notif = notification.build();
			        		}else{
			        			notif = notification.getNotification();
			        		}
			        		NotificationManager notificationManager = (NotificationManager) IMChannel.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			        		// A missing notification service ends handling quietly.
			        		if(notificationManager == null){
			        			return;
			        		}
			        		try{
			        			// A runtime failure from the notification manager is logged, not
			        			// rethrown.
			        			notificationManager.notify("push", id, notif);
			        		}catch(RuntimeException e){
			        			WxLog.w("test", "pushRunnale",e);
			        		}
			    
			        	}else if(customTypeInt == 13003){
			        		// A refusal authored by our own account, compared by short nick here,
			        		// only closes the local call screen.
			        		if(usrId != null && usrId.equals(AccountUtils.getShortSnick(message.getAuthorId()))){
			        			Intent finishIntent = new Intent("ACTION_FINISH");
				        		LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(finishIntent);
								return;
			        		}
			        		
			        		// Optional human-readable reason carried with the refusal.
			        		String message2 = jsonObject.optString("message");
			        		Intent refuseIntent = new Intent("ACTION_REFUSED");
			        		if(!TextUtils.isEmpty(message2)){
			        			if(IMChannel.getAppId() == 133299 || IMChannel.getAppId() == 133300){
			        				// For app ids 133299 and 133300, a fixed busy text in the
			        				// message is swapped for the localized line-busy resource; any
			        				// other text is passed on unchanged.
			        				if("对方线路正忙".equals(message2)){	
			        					message2 = SysUtil.getApplication().getString(R.string.aliyw_videochat_line_busy);
			        					refuseIntent.putExtra("EXTRA_REFUSED_MSG", message2);
				        			}else{
				        				refuseIntent.putExtra("EXTRA_REFUSED_MSG", message2);
				        			}
			        			}else{
			        				refuseIntent.putExtra("EXTRA_REFUSED_MSG", message2);
			        			}
			        			
			        		}
			        		// The refused broadcast goes out even when no reason text was present.
			        		LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(refuseIntent);
			        		if(imCore != null){
				        		final IYWConversationService convService = imCore.getConversationService();
				        		// The refusal itself is marked local and inserted into the
				        		// conversation so it appears in the chat history.
				        		message.setIsLocal(true);
								if(convService != null){
									sendMessage(message,message.getConversationId(),convService);
				        		}
								// The scroll broadcast is sent 3 s later, giving the inserted
								// message time to reach the list.
								Handler h = new Handler(Looper.getMainLooper());
	                            h.postDelayed(new Runnable() {
	                                @Override
	                                public void run() {
	                                    // 通知刷新聊天页面
	                                    Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
										intent.putExtra("cvsId", message.getConversationId());
										LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
	                                }
	                            }, 3000);
			        		}
			        	}else if(customTypeInt == 13002){
			        		// A cancel sent by our own account only closes the local call screen.
			        		if(usrId != null && usrId.equals(AccountUtils.getShortSnick(message.getAuthorId()))){
			        			Intent finishIntent = new Intent("ACTION_FINISH");
				        		LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(finishIntent);
								return;
			        		}
			        		
			        		// Clearing under the class lock stops a pending 500 ms launch for this
			        		// room from opening the call screen.
			        		synchronized (VideoChatManager.class) {
			        			mCurrentCallingRoomId = null;
			        		}
			        		Intent callerCancelIntent = new Intent("ACTION_CALLER_CANCEL");
			        		// The author id lets receivers check which caller cancelled.
			        		callerCancelIntent.putExtra("ACTION_CALLER_CANCEL_ID", message.getAuthorId());
			        		LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(callerCancelIntent);
			        		
			        		if(imCore == null){
			        			return;
			        		}
			        		final IYWConversationService convService = imCore.getConversationService();
			        		// Here the message is only marked local and the scroll broadcast is
			        		// scheduled; it is not passed to sendMessage.
			        		message.setIsLocal(true);
							if(convService != null){
			        			Handler h = new Handler(Looper.getMainLooper());
	                            h.postDelayed(new Runnable() {
	                                @Override
	                                public void run() {
	                                    // 通知刷新聊天页面
	                                    Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
										intent.putExtra("cvsId", message.getConversationId());
										LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
	                                }
	                            }, 3000);
							}
							
							if(imCore == null){
								return;
							}
							// Same formula as the incoming-call notification, so the right
							// notification is cancelled.
							int id = Math.abs(imCore.getAppKey().hashCode() + 19056) % 100000;
							NotificationManager notificationManager = (NotificationManager) IMChannel.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
							if(notificationManager == null){
								return;
							}
							try{
								// The "push" tag must match the one used by notify, or the cancel
								// would miss.
								notificationManager.cancel("push",id);
							}catch(RuntimeException e){
								WxLog.w("test", "cancelNotifyInternal",e);
							}
			        	}else if(customTypeInt == 13004){
		        			//断开电话
		        			Intent hangupIntent = new Intent("ACTION_CALLER_HANG_UP");
		        			// The call screen hears of the hang-up before any conversation work,
		        			// so it is told even when the core is missing.
		        			LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(hangupIntent);
		        			if(imCore == null){
		        				return ;		        				
		        			}
		        			final IYWConversationService convService = imCore.getConversationService();
		        			// The message is marked local and its send state reset to init before
		        			// it is inserted; the cast below requires the message to be a Message
		        			// instance.
		        			message.setIsLocal(true);
		        			((Message) message).setHasSend(YWMessageType.SendState.init);
		        			if(convService != null){
		        				sendMessage(message,message.getConversationId(),convService);
		        			}
	        				Handler h = new Handler(Looper.getMainLooper());
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 通知刷新聊天页面
                                    Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
									intent.putExtra("cvsId", message.getConversationId());
									LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
                                }
                            }, 3000);
		                                
							if(imCore == null){
								return;
							}
							int id = Math.abs(imCore.getAppKey().hashCode() + 19056) % 100000;
							NotificationManager notificationManager = (NotificationManager) IMChannel.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
							if(notificationManager == null){
								return;
							}
							try{
								notificationManager.cancel("push",id);
							}catch(RuntimeException e){
								WxLog.w("test", "cancelNotifyInternal",e);
							}
		        		}else if(customTypeInt == 13005){
			        		if(usrId != null && usrId.equals(AccountUtils.getShortSnick(message.getAuthorId()))){
			        			Intent finishIntent = new Intent("ACTION_FINISH");
				        		LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(finishIntent);
								return;
			        		}
		        			// Accept from the other side; EXTRA_IS_MULTI_CHAT false marks this as
		        			// a one-to-one call.
		        			Intent acceptIntent = new Intent("ACTION_ON_CALL_ACCPET");
		        			acceptIntent.putExtra("EXTRA_IS_MULTI_CHAT", false);
	    					LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(acceptIntent);
		        		}else if(customTypeInt == 13006){
		        			// The toast broadcast is sent only when the payload has non-empty
		        			// toast text.
		        			String toastMsg = jsonObject.optString("toast");
		        			if(!TextUtils.isEmpty(toastMsg)){
		        				Intent intent = new Intent("ACTION_SHOW_TOAST");
			        			intent.putExtra("EXTRA_TOAST", toastMsg);
			        			LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
		        			}
		        		}else if(customTypeInt == 14001){
			        		String channelId = jsonObject.optString("roomId");
			        		String nick = jsonObject.optString("nick");
			        		String avatarUrl = jsonObject.optString("avatarUrl");
			        		// Unlike 13001, no check for a self-authored invitation is made before
			        		// handling.
			        		String sourceId = jsonObject.optString("senderId");
			        		if(IMChannel.getApplication() == null){
			        			return;
			        		}
			        		long time = message.getTime();
			        		long curTime = imCore.getServerTime();
			        		if(curTime - time * 1000 > 60 * 1000){//超过一分钟
			        			return;
			        		}
			        		// Busy handling for a voice call replies with a 14003 refusal for the
			        		// same room.
			        		if(!TextUtils.isEmpty(VChatEngineManager.getInstance().getTargetId())){
			        			//处于忙碌状态
		        	        	if(imCore != null){
		        	                YWCustomMessageBody messagebody = new YWCustomMessageBody();
		        	                JSONObject jsObject = new JSONObject();
		        	                try {
		        	                    jsObject.put("customType", "14003");
		        	                    jsObject.put("roomId", channelId);        	                    
		        	                    jsObject.put("message", SysUtil.getApplication().getString(R.string.aliyw_videochat_line_busy));
		        	                } catch (JSONException e) {
		        	                    e.printStackTrace();
		        	                }
		        	                messagebody.setTransparentFlag(1);
		        	                messagebody.setContent(jsObject.toString());
		        	                messagebody.setSummary(SysUtil.getApplication().getString(R.string.aliyw_videochat_line_busy));
		                            final YWMessage busyMessage = YWMessageChannel.createInternalCustomMessage(messagebody);
		        	                final IYWConversationService convService = imCore.getConversationService();
		        	                if(convService != null){
		        	                	// The busy reply is sent immediately with no second busy
		        	                	// check; only the scroll broadcast is delayed by 3 s.
		        	                	sendMessage(busyMessage,message.getConversationId(),convService);
		        				         Handler h = new Handler(Looper.getMainLooper());
		        	                     h.postDelayed(new Runnable() {
		        	                         @Override
		        	                         public void run() {
		        	                             // 通知刷新聊天页面
		        	                             Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
		        	 							intent.putExtra("cvsId", message.getConversationId());
		        	 							LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
		        	                         }
		        	                     }, 3000);
		        	                }
		        		        
		        	        	}
			        			return;
			        		}		        		
	        		        
			        		final VideoChatCustomOperation operation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
			        		boolean isForegroundOnCustom = operation!=null?operation.isForeground():SysUtil.isForeground();
			        		if(isForegroundOnCustom && imCore != null){		
			        			if(IMChannel.getAppId() == 3 || IMChannel.getAppId() == 8){
			        				return;	
			        			}
			        			
			        			if(operation!=null && operation.enableCustomRecevicing()){
			    	        		return;
			    	        	}
			        			
			        			// Same pending-room handoff as the video path, so a 14002 cancel
			        			// within 500 ms stops the launch.
			        			mCurrentCallingRoomId = channelId;
			        			
			        			WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
									
									@Override
									public void run() {
										
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										synchronized (VideoChatManager.class) {
										if(mCurrentCallingRoomId!=null && channelId!=null && channelId.equals(mCurrentCallingRoomId)){
				                			// The voice screen gets the same calling type,
				                			// channel, open type, user context and target extras,
				                			// without introduction or title.
				                			Intent intent = new Intent(IMChannel.getApplication(), VoiceChatActivity.class);
				                			intent.putExtra("EXTRA_CALLING_TYPE", 256);
				    	    	            intent.putExtra("EXTRA_CHANNEL_ID", channelId);
				    	    	            intent.putExtra("VideoChatNick", nick);
				    	    	            intent.putExtra("VideoChatAvatarUrl", avatarUrl);
				    	    	            intent.putExtra("EXTRA_OPEN_TYPE", 1);
				    	    	            intent.putExtra("user_context", imCore.getUserContext());
				                			intent.putExtra("EXTRA_TARGET_ID", sourceId);
				                			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                            IMChannel.getApplication().startActivity(intent); 
				                            mCurrentCallingRoomId = null;
				                		}
										}
									}
								});			        			
			        			return;		            
			        		}
			        		
			        		if(operation!=null && operation.enableCustomRecevicing()){
			        			//如果宿主不允许该业务被调起, 直接消化掉
			    	        	return;
			    	        }
			        		
			        		//处理后台推送过来的请求
			        		int id = Math.abs(imCore.getAppKey().hashCode() + 19056) % 100000;
			        		
			        		// The id is computed from the core without the null guard used on the
			        		// video path, matching the value the voice cancel branches use.
			        		Intent notificationIntent = new Intent(IMChannel.getApplication(), VoiceChatActivity.class);
			        		notificationIntent.putExtra("EXTRA_CALLING_TYPE", 256);
			        		notificationIntent.putExtra("EXTRA_CHANNEL_ID", channelId);
			        		notificationIntent.putExtra("VideoChatNick", nick);
			        		notificationIntent.putExtra("VideoChatAvatarUrl", avatarUrl);
	    	                notificationIntent.putExtra("EXTRA_OPEN_TYPE", 1);
	    	    	        notificationIntent.putExtra("user_context", imCore.getUserContext());
			        		notificationIntent.putExtra("EXTRA_TARGET_ID", sourceId);
			        		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        		// As on the video path, the same id as request code lets a newer
			        		// invitation replace the older pending intent.
			        		PendingIntent pi = PendingIntent.getActivity(IMChannel.getApplication(), id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			        		
			        		Notification.Builder builder = new Notification.Builder(IMChannel.getApplication());
			        		builder.setWhen(System.currentTimeMillis());
			        		builder.setTicker(SysUtil.getApplication().getString(R.string.calling_you));
			        		if(imCore != null){
			        			UserContext userContext = new UserContext(imCore.getLoginUserId(), imCore.getAppKey());
			        			IXChattingPresenterFactory factory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
			        			if(factory != null){
			        				IXChattingPresenter presenter = factory.createChattingPresenter(userContext);
			        				if(presenter != null){
			        					int iconResId = presenter.getIconResId();
			        					builder.setSmallIcon(iconResId);
			        				}
			        			}
			        		}
			        		
			        		builder.setContentIntent(pi);
			        		builder.setAutoCancel(true);
			        		builder.setSound(null);
			        		builder.setVibrate(null);
			        		builder.setContentTitle(SysUtil.getApplication().getString(R.string.calling_you));
			        		Notification.Builder notification = builder;
			        		Notification notif ;
			        		// Same version split as the video notification.
			        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			        			notif = notification.build();
			        		}else{
			        			notif = notification.getNotification();
			        		}
			        		NotificationManager notificationManager = (NotificationManager) IMChannel.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			        		if(notificationManager == null){
			        			return;
			        		}
			        		try{
			        			// Posted under the "push" tag so 14002 and 14004 can cancel it.
			        			notificationManager.notify("push", id, notif);
			        		}catch(RuntimeException e){
			        			WxLog.w("test", "pushRunnale",e);
			        		}	        	
			        	}else if(customTypeInt == 14004){
		        			//断开电话
		        			Intent hangupIntent = new Intent("VOICE_ACTION_CALLER_HANG_UP");
		        			// Voice hang-up uses its own action name; unlike 13004, the send state
		        			// is not reset before the message is inserted.
		        			LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(hangupIntent);
		        			if(imCore == null){
		        				return ;		        				
		        			}
		        			final IYWConversationService convService = imCore.getConversationService();
		        			message.setIsLocal(true);
		        			if(convService != null){
		        				sendMessage(message,message.getConversationId(),convService);
		        			}
	        				Handler h = new Handler(Looper.getMainLooper());
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 通知刷新聊天页面
                                    Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
									intent.putExtra("cvsId", message.getConversationId());
									LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
                                }
                            }, 3000);
							if(imCore == null){
								return;
							}
							// Same id and tag as the voice incoming notification, so it is
							// removed.
							int id = Math.abs(imCore.getAppKey().hashCode() + 19056) % 100000;
							NotificationManager notificationManager = (NotificationManager) IMChannel.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
							if(notificationManager == null){
								return;
							}
							try{
								notificationManager.cancel("push",id);
							}catch(RuntimeException e){
								WxLog.w("test", "cancelNotifyInternal",e);
							}
		        		}else if(customTypeInt == 14002){
			        		// No self-authored check here; the pending voice launch is cancelled
			        		// under the class lock whoever sent the cancel.
			        		synchronized (VideoChatManager.class) {
			        			mCurrentCallingRoomId = null;
			        		}
			        		Intent callerCancelIntent = new Intent("ACTION_CALLER_CANCEL");
			        		callerCancelIntent.putExtra("ACTION_CALLER_CANCEL_ID", message.getAuthorId());
			        		LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(callerCancelIntent);
			        		
			        		if(imCore == null){
			        			return;
			        		}
			        		final IYWConversationService convService = imCore.getConversationService();
			        		message.setIsLocal(true);
							if(convService != null){
			        			// Unlike 13002, the cancel message is inserted through sendMessage
			        			// before the scroll broadcast is scheduled.
			        			sendMessage(message,message.getConversationId(),convService);
			        			
			        			Handler h = new Handler(Looper.getMainLooper());
	                            h.postDelayed(new Runnable() {
	                                @Override
	                                public void run() {
	                                    // 通知刷新聊天页面
	                                    Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
										intent.putExtra("cvsId", message.getConversationId());
										LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
	                                }
	                            }, 3000);
							}
							
							if(imCore == null){
								return;
							}
							// Matches the voice notification id, so the cancel targets it.
							int id = Math.abs(imCore.getAppKey().hashCode() + 19056) % 100000;
							NotificationManager notificationManager = (NotificationManager) IMChannel.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
							if(notificationManager == null){
								return;
							}
							try{
								notificationManager.cancel("push",id);
							}catch(RuntimeException e){
								WxLog.w("test", "cancelNotifyInternal",e);
							}
		        		}else if(customTypeInt == 14003){
			        		// Voice refusal, with no self-authored check before broadcasting.
			        		String message2 = jsonObject.optString("message");
			        		Intent refuseIntent = new Intent("ACTION_REFUSED");
			        		if(!TextUtils.isEmpty(message2)){
			        			if(IMChannel.getAppId() == 133299 || IMChannel.getAppId() == 133300){
			        				// For app ids 133299 and 133300, the reason is attached only
			        				// when it equals the fixed busy text; any other text leaves
			        				// the intent with no reason extra.
			        				if("对方线路正忙".equals(message2)){	
			        					message2 = SysUtil.getApplication().getString(R.string.aliyw_videochat_line_busy);
			        					refuseIntent.putExtra("EXTRA_REFUSED_MSG", message2);
				        			}
			        			}else{
			        				refuseIntent.putExtra("EXTRA_REFUSED_MSG", message2);
			        			}    			
			        		}
			        		LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(refuseIntent);
			        		if(imCore != null){
				        		final IYWConversationService convService = imCore.getConversationService();
				        		message.setIsLocal(true);
								if(convService != null){
									sendMessage(message,message.getConversationId(),convService);
				        		}
								Handler h = new Handler(Looper.getMainLooper());
	                            h.postDelayed(new Runnable() {
	                                @Override
	                                public void run() {
	                                    // 通知刷新聊天页面
	                                    Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
										intent.putExtra("cvsId", message.getConversationId());
										LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
	                                }
	                            }, 3000);
			        		}
			        	}else if(customTypeInt == 14005){
			        		// The self check here compares short user ids, not short nicks as in
			        		// 13005.
			        		if(usrId != null && usrId.equals(AccountUtils.getShortUserID(message.getAuthorId()))){
			        			Intent finishIntent = new Intent("ACTION_FINISH");
				        		LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(finishIntent);
								return;
			        		}
		        			// The voice accept uses the same action and one-to-one flag as the
		        			// video accept.
		        			Intent acceptIntent = new Intent("ACTION_ON_CALL_ACCPET");
		        			acceptIntent.putExtra("EXTRA_IS_MULTI_CHAT", false);
	    					LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(acceptIntent);
		        		}	        		
	        		}
			    }
			} catch (JSONException e) {
				// Malformed JSON content is printed and dropped.
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	
	// Lets the host send the message first, otherwise sends it through the matching conversation
	private static void sendMessage(final YWMessage message,final String conversationId,IYWConversationService conv){
		// The host's custom operation gets the message first; if it returns true, it has handled
		// the send and no conversation lookup is made.
		VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
		if(videoChatCustomOperation!=null && videoChatCustomOperation.sendMessage(message,conversationId)){
			return;
		}else{
			// The message is sent through the conversation found by this id.
			YWConversation ywConversation = conv.getConversationByConversationId(conversationId);
			if(ywConversation!=null){
				WxLog.d(TAG, "sendMessage:"+ywConversation.getConversationId());
				// Passes 120 and no callback, so the send result is not observed here.
				ywConversation.getMessageSender().sendMessage(message, 120, null);
				return;
			}else{
				// Only ids with a colon after the first character get a second attempt.
				if(conversationId!=null && conversationId.indexOf(":")>0){
					// 切换该会话为主账号身份，再尝试下
					YWConversation ywCon =conv.getConversationByConversationId(AccountUtils.getMainAccouintId(conversationId));
					if(ywCon!=null){
						WxLog.d(TAG, "sendMessage:"+ywCon.getConversationId());
						ywCon.getMessageSender().sendMessage(message, 120, null);
						return;
					}
				}
			}
			// With no matching conversation, the message is only logged and never sent.
			WxLog.d(TAG, "sendMessage: YWConversation null:"+conversationId);
		}
		
	}
	@Override
	public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		// Version, branch and commit are printed only when the first dump argument equals the
		// class tag.
		if(args!=null && args.length>0 && TAG.equals(args[0])){
			writer.println("VideoChat Info:");
			writer.println("  Version:"+VideoChatVersionWrapper.getVersion());
			writer.println("  branch:"+VideoChatVersionWrapper.getBranchInfo());
			writer.println("  commit:"+VideoChatVersionWrapper.getCommintInfo());
		}
		if(IMChannel.DEBUG){
			// In debug builds this call passes a null message, so it returns at the first guard
			// without side effects.
			handleVideoChatPushMessage(null, null, null);
		}
	}
}
