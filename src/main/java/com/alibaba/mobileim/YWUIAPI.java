/*
 * Wraps one IM core account in a UI layer that shows system notifications, fans out push events
 * and builds chat and conversation-list intents and fragments. Each constructor creates the core
 * through YWAPI, registers a disconnect handler and the internal push listener, prepares the
 * smiley cache and only then sets mPrepared, which the intent builders check. Incoming P2P and
 * tribe messages pass through mPushListener. It raises a notification unless the enable flag, the
 * trip app id or the top-conversation id suppresses it, then calls every registered UI push
 * listener. Custom-view state is shared with ICustomViewChangeListener instances through show/hide
 * calls.
 */
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.OpenConversationFragment;
import com.alibaba.mobileim.kit.TBConversationFragment;
import com.alibaba.mobileim.kit.chat.presenter.ICustomViewChangeListener;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.IYWLoginStateCallback;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.WxConversationActivity;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.LeakCanaryHandler;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.squareup.leakcanary.RefWatcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class YWUIAPI {

    private static final String TAG = YWUIAPI.class.getSimpleName();
    static {
        Log.i("OpenIMSDK", "YWUIAPI init buidTime=14430786");
    }

    /**
     * Default notification drawable, looked up by name when the instance is created; setResId
     * replaces it and getResId hands it out.
     */
    private int mResId = ResourceLoader.getIdByName("drawable",
            "aliwx_notification_bg");
    /**
     * Default app name from the string resources, read at construction and replaceable through
     * setAppName.
     */
    private String mAppName = YWChannel.getResources()
            .getString(ResourceLoader.getIdByName("string", "aliwx_app_name"));
    /**
     * Stays null until setNotificationIntent is called; this class only stores and returns it.
     */
    private Intent mNotificationIntent = null;
    /**
     * The core created in the constructor; conversation, contact and login-state calls all go
     * through it, and getAccount and getIMCore return this same object.
     */
    private YWIMCore mAccount;
    /**
     * Chooses the fragment class and the account-type value written into intents; the builders
     * fall back to the open value when it is null.
     */
    private YWAccountType mType;

    /**
     * A HashSet, so registering the same listener twice keeps one entry; mPushListener iterates it
     * on every incoming message.
     */
    private Set<IYWUIPushListener> mPushListeners = new HashSet<IYWUIPushListener>();
    /**
     * Exposed as the live set by getConversationItemClickListeners, so callers' changes to that
     * set change this registry.
     */
    private Set<IYWConversationItemClickListener> mConversationClickListeners = new HashSet<IYWConversationItemClickListener>();
    /**
     * Notified in HashSet iteration order, which is unspecified, by showCustomView and
     * hideCustomView.
     */
    private Set<ICustomViewChangeListener> mListeners = new HashSet<ICustomViewChangeListener>();
    private RefWatcher mRefWatcher;

	/**
	 * The last view passed to showCustomView; reset to null by hideCustomView and by
	 * removeCustomView.
	 */
	private View mCustomView = null;
	/**
	 * Gates only system notifications; UI push listeners are called whatever its value.
	 */
	private boolean mEnableNotification = true;
	/**
	 * Set to true as the last step of each constructor; the intent builders throw
	 * IllegalStateException while it is false.
	 */
	private boolean mPrepared;

	/**
	 * Messages whose conversation id equals this value raise no notification; while it is null,
	 * TextUtils.equals matches only a null message conversation id.
	 */
	private String mTopConversationId;
	protected RefWatcher getRefWatcher() {
		return mRefWatcher;
	}
	protected View getCustomView() {
		return mCustomView;
	}
	/**
	 * Clears the view without notifying mListeners, unlike hideCustomView.
	 */
	protected void removeCustomView() {
        mCustomView = null;
    }
	protected void addCustomViewListener(ICustomViewChangeListener listener){
		mListeners.add(listener);
	}
	protected void removeCustomViewListener(ICustomViewChangeListener listener){
		if(mListeners != null){
			mListeners.remove(listener);
		}
	}
    
    /**
     * Stores the view before notifying, so a listener that calls getCustomView during the callback
     * sees the new view.
     */
    public void showCustomView(View view) {
        mCustomView = view;
        for (ICustomViewChangeListener listener : mListeners) {
            listener.onCustumViewShow(view);
        }
    }

    /**
     * Clears the stored view first, then tells each listener to hide.
     */
    public void hideCustomView() {
        mCustomView = null;
        for (ICustomViewChangeListener listener : mListeners) {
            listener.onCustumViewHide();
        }
    }

    /**
     * Builds the core for the given account type, wires the disconnect handler and push listener,
     * prepares the smiley cache, marks the instance prepared and installs the LeakCanary handler
     * on the application.
     */
    protected YWUIAPI(YWAccountType type) {
        WxLog.d("myg", "create YWUIAPI!");
        mType = type;
        mAccount = YWAPI.createIMCore(type);
        mAccount.addConnectionListener(new IYWConnectionListener() {
			
			@Override
			public void onReConnecting() {
			}
			
			@Override
			public void onReConnected() {
			}
			
			@Override
			public void onDisconnect(int code, String info) {
				// Codes 0 and -2 are not logged. For example, code 5 is only logged, code 0 clears
				// caches without a log line, and code -2 does nothing.
				if (code != 0 && code != -2) {
					LogHelper.i("im@login", "[Login-onDisconnect]" + info + " 错误码：" + code);
				}
				// Codes 0 and -3 recycle the bitmap cache and notification handler and send the
				// clear broadcast through LocalBroadcastManager, so only in-process receivers
				// registered for action_clear_activity get it.
				if (code == 0 || code == -3) {
					WxLog.i(TAG, "logout");
					IMBitmapCache.recycleCache();
					IMPushNotificationHandler.recycle();
					Intent intent = new Intent("action_clear_activity");
					LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
				}
				// Only -3 also logs the core out, after the cleanup above has run; code 0 does not
				// log out.
				if(code == -3){
					mAccount.logout(null);
				}
			}
		});
        // mPushListener is already assigned here because instance field initializers run before
        // the constructor body.
        mAccount.getConversationManager().addPushListener(mPushListener);
        IMSmilyCache.prepare(YWChannel.getApplication());
        mPrepared = true;
        
        LeakCanaryHandler.getInstance().install(YWChannel.getApplication());
	}

	/**
	 * uid/appKey variant: the type is open unless appKey is empty, in which case it is wx. Unlike
	 * the other constructor it installs no LeakCanary handler and gates the clear broadcast on the
	 * multi-account map.
	 */
	protected YWUIAPI(final String uid, final String appKey) {
		WxLog.d("myg","create YWUIAPI!");
		mType = YWAccountType.open;
		if (TextUtils.isEmpty(appKey))
			mType = YWAccountType.wx;
		mAccount = YWAPI.createIMCore(uid, appKey);
		mAccount.addConnectionListener(new IYWConnectionListener() {
			
			@Override
			public void onReConnecting() {
			}
			
			@Override
			public void onReConnected() {
			}
			
			@Override
			public void onDisconnect(int code, String info) {
				if (code != 0 && code != -2) {
					LogHelper.i("im@login", "[Login-onDisconnect]" + info + " 错误码：" + code);
				}
		    	if(code == 0 || code == -3){
		    		WxLog.i(TAG, "logout");
		    		IMBitmapCache.recycleCache();
		    		IMPushNotificationHandler.recycle();
		    		// The clear broadcast goes out only when YWAPI's multi-account kit map has
		    		// size 0; the cache recycling above runs in every 0 or -3 case.
		    		if(YWAPI.getMultiAccountIMKitMap().size() == 0 ){
		    			Intent intent = new Intent("action_clear_activity");
		    			LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
		    		}
		    	}
		    	if(code == -3){
		    		mAccount.logout(null);
		    	}
			}
		});
		mAccount.getConversationManager().addPushListener(mPushListener);
		IMSmilyCache.prepare(YWChannel.getApplication());
		mPrepared = true;
	}

    /**
     * 设置云旺内置会话列表点击事件的Listener
     *
     * 如果想自定义会话列表点击事件，就可以添加一个自定义的listener
     *
     * @param clickListener
     */
    public void registerConversationClickListener(IYWConversationItemClickListener clickListener) {
    	WxLog.i(TAG, "registerPushListener");
    	// Null listeners are ignored; the contains check matches the Set's own duplicate rule.
    	if (clickListener != null && !mConversationClickListeners.contains(clickListener)) {
			mConversationClickListeners.add(clickListener);
		}
    }

    /**
     * 删除云旺内置会话列表点击事件的Listener
     *
     * @param clickListener
     */
    public void unRegisterConversationClickListener(IYWConversationItemClickListener clickListener) {
    	WxLog.i(TAG, "unRegisterPushListener");
    	if (clickListener != null)
    		mConversationClickListeners.remove(clickListener);
    }

    public void setResId(int resId) {
        WxLog.i(TAG, "prepare");
        // A zero id is ignored and the current drawable is kept.
        if (resId != 0)
            mResId = resId;
    }

    /**
     * 获取未读消息数
     *
     * @return
     */
    public int getUnreadCount(){
		// Returns 0 when the core has no conversation manager.
		int count = 0;
		YWConversationManager mgr = mAccount.getConversationManager();
		if (mgr != null) {
			count =  mgr.getAllUnreadCount();
		}
		return count;
	}

    /**
     * Internal push listener with one overload for P2P contacts and one for tribes; the two differ
     * only in the conversation type passed to the notification handler and the extra logging.
     */
    private IYWPushListener mPushListener = new IYWPushListener() {

        @Override
        public void onPushMessage(IYWContact contact, YWMessage message) {
            WxLog.i(TAG, "onPushMessage");
            // A notification needs all three checks to pass: the app id is not 100, notifications
            // are enabled, and the conversation is not the top one. For example, a message
            // arriving in the conversation held in mTopConversationId raises no notification, but
            // listeners below are still called.
            if (!isTrip() && mEnableNotification && !TextUtils.equals(mTopConversationId, message.getConversationId())) {
                // 发通知
                if (!TextUtils.equals(message.getAuthorUserId(), mAccount.getLoginUserId())) {
                    // Reached only for messages not written by the logged-in user; the receiver id
                    // is set before showNotification so the handler has it for this message.
                    IMPushNotificationHandler.getInstance().setMsgReceiverId(mAccount.getLongLoginUserId());
                    IMPushNotificationHandler.getInstance()
                            .showNotification(message, mAccount.getConversationManager().getConversationList(), YWConversationType.P2P, mType);
                }
            }

            // Every registered UI listener is called for every message, independent of the
            // notification checks above.
            if (mPushListeners != null && mPushListeners.size() > 0) {
                for (IYWUIPushListener listener : mPushListeners) {
                    listener.onMessageComing();
                }
            }

        }

        @Override
        public void onPushMessage(YWTribe tribe, YWMessage message) {
            LogHelper.d("im@msgrecv", "[MsgRecv-onPushMessage]" + "onPushMessage" + isTrip());
            if (!isTrip() && mEnableNotification && !TextUtils.equals(mTopConversationId, message.getConversationId())) {
                // 发通知
                if (!TextUtils.equals(message.getAuthorUserId(), mAccount.getLoginUserId())) {
                    IMPushNotificationHandler.getInstance().setMsgReceiverId(mAccount.getLongLoginUserId());
                    IMPushNotificationHandler.getInstance()
                            .showNotification(message, mAccount.getConversationManager().getConversationList(), YWConversationType.Tribe, mType);
                }
            }

            if (mPushListeners != null && mPushListeners.size() > 0) {
                for (IYWUIPushListener listener : mPushListeners) {
                    // Logs the message body content once per registered listener before calling
                    // it.
                    LogHelper.i("im@msgrecv", "[MsgRecv-onPushMessage]你设置的消息监听器收到消息 ：" + message.getMessageBody().getContent());
                    LogHelper.d("im@msgrecv", "[MsgRecv-onPushMessage]" + "notify user Listener "
                            +"message comming msg=" + message.getMessageBody().getContent());
                	listener.onMessageComing();
                }
            }
        }

    };

    /**
     * 订阅消息有新消息到来的消息
     *
     * @param listener
     */
    public void registerPushListener(final IYWUIPushListener listener) {
    	WxLog.i(TAG, "registerPushListener");
    	if (listener != null)
			mPushListeners.add(listener);
    }

    /**
     * 删除订阅消息有新消息到来的消息
     *
     * @param listener
     */
    public void unRegisterPushListener(final IYWUIPushListener listener) {
    	WxLog.i(TAG, "unRegisterPushListener");
    	if (listener != null)
    		mPushListeners.remove(listener);
    }

    /**
     * 判断是否为出差 (appId 为 100)
     *
     * @return true is trip
     */
    private boolean isTrip() {
        return (YWChannel.getAppId() == 100);
    }

    
    /**
     * 获取联系人信息回调
     * 
     * @return IYWContactProfileCallback联系人信息回调
     */
    public IYWContactProfileCallback getProfileCallback(){
    	// Delegates to the core's contact manager on each call; nothing is cached here.
    	return mAccount.getContactManager().getContactProfileCallback();
    }
        
    
  	/**
  	 * 省略一些参数的获取Intent方法
  	 * 
  	 * @param userId
  	 * @return 返回该方法直接发起activity，就OK，开发者不需要再自己实现跳转activity
  	 */
    public Intent getChattingActivityIntent(String userId) {
    	// Uses an empty appKey, so the user id is lowercased by the two-argument overload.
    	return getChattingActivityIntent(userId, "");
    }

    /**
     * Service-contact variant: a groupId of 0 becomes Integer.MAX_VALUE, so extraGroupId is
     * written for 0 and any positive id but omitted for negatives. Here userId is not lowercased,
     * and the groupId step runs before the mPrepared check.
     */
    public Intent getChattingActivityIntent(EServiceContact contact) {
        String userId = contact.userId;
        int groupId = contact.groupId;
        if (groupId == 0) {
            //groupId为0，表示不设置groupId，groupId 取Integer.Max
            groupId = Integer.MAX_VALUE;
        }
    	if (!mPrepared)
			throw new IllegalStateException("必须先调用prepare方法");
    	Intent intent = null;
		// An empty userId returns null without sending the analytics event.
		if (TextUtils.isEmpty(userId)) {
		} else {
		    Map<String, String> arg = new HashMap<String, String>();
            arg.put("event", "chat");
            // Commits a custom UT event whose map holds event=chat before the intent is built.
            UTWrapper.commitCustomUTEvent(24227, "OpenIM",
                    0L, arg,
                    "Interface");
			intent = new Intent(YWChannel.getApplication(), WxChattingActvity.class);
		    intent.putExtra("extraUserId", userId);
            intent.putExtra("extraAppKey", "");

            if (groupId > 0) {
                intent.putExtra("extraGroupId", groupId);
            }
		    intent.putExtra("conversationType", YWConversationType.P2P.getValue());

			// A null mType writes the open value under the key YWAccountType's simple class name,
			// the same key every builder here uses.
			if (mType == null) {
				intent.putExtra(YWAccountType.class.getSimpleName(),
						YWAccountType.open.getValue());
			} else {
				intent.putExtra(YWAccountType.class.getSimpleName(),
						mType.getValue());
			}
		}
		return intent;
	}

  	/**
  	 * 获取跳转到单人聊天的Intent
  	 * 
  	 * @param userId
  	 * 
  	 * @param appKey
  	 * @return 返回该方法直接发起activity，就OK，开发者不需要再自己实现跳转activity
  	 */
    public Intent getChattingActivityIntent(String userId, String appKey){
    	if (!mPrepared)
			throw new IllegalStateException("必须先调用prepare方法");
    	Intent intent = null;
		if (TextUtils.isEmpty(userId)) {
		} else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("event", "chat");
            UTWrapper.commitCustomUTEvent(24227, "OpenIM",
                    0L, map,
                    "Interface");

			intent = new Intent(YWChannel.getApplication(), WxChattingActvity.class);
			// The user id is lowercased, so "Alice" and "alice" produce the same extra.
			intent.putExtra("extraUserId", userId.toLowerCase());
			intent.putExtra("extraAppKey", appKey);
			intent.putExtra("conversationType", YWConversationType.P2P.getValue());

			if (mType == null) {
				intent.putExtra(YWAccountType.class.getSimpleName(),
						YWAccountType.open.getValue());
			} else {
				intent.putExtra(YWAccountType.class.getSimpleName(),
						mType.getValue());
			}
		}
		return intent;
    }
    /**
   	 * 获取跳转到群聊的Intent
   	 * 
   	 * @param groupId <p/>
     * @return 返回该方法直接发起activity，就OK，开发者不需要再自己实现跳转activity
   	 */
    public Intent getTribeChattingActivityIntent(long groupId) {
    	if (!mPrepared)
			throw new IllegalStateException("必须先调用prepare方法");
		Intent intent = null;
		// String.valueOf of a long is never empty, so every call that passes the mPrepared check
		// builds an intent carrying the tribe id.
		if (TextUtils.isEmpty(String.valueOf(groupId))) {

		} else {

			Map<String, String> arg = new HashMap<String, String>();
			arg.put("event", "chat");
			UTWrapper.commitCustomUTEvent(24227, "OpenIM",
					0L, arg,
					"Interface");

			intent = new Intent(YWChannel.getApplication(), WxChattingActvity.class);
			intent.putExtra("extraTribeId", groupId);
			intent.putExtra("extraAppKey", "");
			intent.putExtra("conversationType", YWConversationType.Tribe.getValue());

			if (mType == null) {
				intent.putExtra(YWAccountType.class.getSimpleName(),
						YWAccountType.open.getValue());
			} else {
				intent.putExtra(YWAccountType.class.getSimpleName(),
						mType.getValue());
			}
		}
		return intent;
	}

    /**
     * 根据url跳转到单人聊天
     *
     * @param url
     * @return 返回该方法直接发起activity，就OK，开发者不需要再自己实现跳转activity
     */
    public Intent getChattingActivityIntentFromUrl(String url) {
        // Tries the TbWw handler first and the TmallWw handler only when it yields no user id. It
        // returns null for a null or empty url or when neither handler matches, and otherwise goes
        // through the one-argument overload (empty appKey, lowercased id).
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            String userId = new TbWwChatOverrideHandler().handle(url);
            if (!TextUtils.isEmpty(userId)) {
                intent = getChattingActivityIntent(userId);
            } else {

                userId = new TmallWwChatOverrideHandler().handle(url);
                if (!TextUtils.isEmpty(userId)) {
                    intent = getChattingActivityIntent(userId);
                }
            }
        }
        return intent;
    }

    /**
     * 省略一些参数的获取Intent方法
     *
     * @return 返回该方法直接发起activity，就OK，开发者不需要再自己实现跳转activity
     */
    public Intent getConversationActivityIntent() {
        if (!mPrepared)
            throw new IllegalStateException("必须先调用prepare方法");
        // Carries only the account-type extra; unlike the chat builders it sends no analytics
        // event.
        Intent intent = new Intent(YWChannel.getApplication(), WxConversationActivity.class);
        if (mType == null) {
            intent.putExtra(YWAccountType.class.getSimpleName(),
                    YWAccountType.open.getValue());
        } else {
            intent.putExtra(YWAccountType.class.getSimpleName(),
                    mType.getValue());
        }
        return intent;
    }

    /**
     * 获取聊天列表的Fragment类
     * 开发者可根据该类进行初始化fragment
     * @return 返回的是Fragment类的Class
     */
    public Class<? extends Fragment> getConversationFragmentClass() {
        // Only the open type maps to OpenConversationFragment here; a null mType gives
        // TBConversationFragment, whereas getConversationFragment treats null as open.
        return (mType == YWAccountType.open) ? OpenConversationFragment.class : TBConversationFragment.class;
    }

    public Fragment getConversationFragment(){
        Fragment fragment = null;
        Bundle arg = new Bundle();
        // A null or open type produces OpenConversationFragment with the open value in its
        // arguments, and any other type produces TBConversationFragment with that type's value.
        if (mType == null || mType == YWAccountType.open) {
            arg.putInt(YWAccountType.class.getSimpleName(),
                    YWAccountType.open.getValue());
            fragment = new OpenConversationFragment();
        } else {
            arg.putInt(YWAccountType.class.getSimpleName(),
                    mType.getValue());
            fragment = new TBConversationFragment();
        }

        fragment.setArguments(arg);
		return fragment;
    }

    public void setEnableNotification(boolean bEnable) {
    	// Affects only system notifications raised by mPushListener, not UI listener callbacks.
    	mEnableNotification = bEnable;
    }

    protected int getResId() {
        return mResId;
    }

    protected String getAppName() {
        return mAppName;
    }
    
    public Set<IYWConversationItemClickListener> getConversationItemClickListeners() {
		return mConversationClickListeners;
	}

    public void setAppName(String appName) {
        mAppName = appName;
    }

    
    /**
     * 默认的消息点击后跳转的 Intent。
     * @param intent
     */
    public void setNotificationIntent(Intent intent) {
    	// Only stored; callers read it back through getNotificationIntent.
    	mNotificationIntent = intent;
    }
    
    public Intent getNotificationIntent() {
    	return mNotificationIntent;
    }

    protected IYWLoginStateCallback getLoginStateListner() {
        return mAccount.getLoginStateCallback();
    }

    /**
     * 获取当前帐号对象
     * @return
     */
    @Deprecated
    public YWAccount getAccount() {
        return mAccount;
    }

    public YWIMCore getIMCore() {
        return mAccount;
    }

    protected void setTopConversationId(String conversationId){
    	// Setting this suppresses notifications for that conversation until it is changed; null
    	// suppresses them only for messages with a null conversation id.
    	mTopConversationId = conversationId;
    }
    public String getTopConversationId(){
    	return mTopConversationId;
    }

   public IYWCrossContactProfileCallback getCrossProfileCallback(){
   		// Delegates to the core's contact manager on each call, like getProfileCallback.
   		return mAccount.getContactManager().getCrossContactProfileCallback();
   }
   
    /**
     * Returns true when either the TbWw or the TmallWw handler extracts a non-empty user id from
     * the url. It is the same test getChattingActivityIntentFromUrl applies, but the url is passed
     * to the handlers without an empty check.
     */
    public static boolean shouldHandleUrlForChatting(String url) {
        boolean handleUrl = true;
        String userId = new TbWwChatOverrideHandler().handle(url);
        if (TextUtils.isEmpty(userId)) {
            userId = new TmallWwChatOverrideHandler().handle(url);
            if (TextUtils.isEmpty(userId)) {
                handleUrl = false;
            }
        }
        return handleUrl;
    }
}
