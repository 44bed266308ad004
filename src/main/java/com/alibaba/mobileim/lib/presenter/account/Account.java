/*
 * Holds the login lifecycle of one IM account: it builds the contact, conversation, cloud, tribe
 * and helper managers and registers them and itself with a MessageDispatcher. It then drives the
 * socket login and turns the channel's login events into calls on the pending IWxCallbacks and the
 * IYWConnectionListeners. The expected order is construction, setYWAccount and setUserContext,
 * initManager, then login; onLoginSuccess and the other ILoginCallback methods arrive through the
 * dispatcher because initManager adds this object as a login notify. Pending login callbacks live
 * in mLoginResults under syncLoginResults, and the race between a login timeout and the real
 * result is settled by isTimeOut and isLogin under obj. Listener and callback notifications are
 * posted to a main-looper handler, so they run on the UI thread.
 */
package com.alibaba.mobileim.lib.presenter.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.assisttool.AssistToolProxy;
import com.alibaba.mobileim.callback.ThreadPoolSwitchCallBack;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.EgoAccountHolder;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.MessageDispatcher;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IAmpMessageCallback;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.IPluginCallback;
import com.alibaba.mobileim.channel.event.IPublicMessageCallback;
import com.alibaba.mobileim.channel.event.ITradeInfoCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigFetcher;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.presenter.associatinginput.AssociatingInputManager;
import com.alibaba.mobileim.gingko.presenter.associatinginput.IAssociatingInputManager;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.SelfHelpMenuManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.model.upload.im.IMUploaderService;
import com.alibaba.mobileim.lib.presenter.aop.AdviceBinder;
import com.alibaba.mobileim.lib.presenter.aop.IAccountAdvice;
import com.alibaba.mobileim.lib.presenter.cloud.CloudManagerFactory;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.mobileim.lib.presenter.contact.ContactManager;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.mobileim.lib.presenter.message.IMsgReadedHandlerItf;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.mobileim.lib.presenter.message.MsgReadedHandlerMgr;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginCode;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.mobileim.utils.TrafficDumpUtil;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.ampsdk.AmpSdkPluginCoreFactoryMgr;
import com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge;
import com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkPluginCoreFactory;
import com.alibaba.mobileim.xplugin.fulllink.login.LoginFullLinkUtil;
import com.alibaba.mobileim.xplugin.tcms.TcmsOperWrapper;
import com.alibaba.mobileim.xplugin.tribe.TribePluginCoreFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribePluginCoreFactory;
import com.alibaba.util.IMUtilConfig;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.FirstTimeUtil;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXWeakHashSet;
import com.taobao.htao.android.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings({ "unused" })
public class Account implements ILoginCallback, IAccount {
	private static final String TAG = "Account";
	// Addresses counted as defaults; onServerAddressNotify never caches these, so only other
	// server addresses are remembered for getLastIps.
	private static final String[] DEFAULTADDRESS_LIST = {"login-server.example:443","login-server.example:80"};
	// Main-looper handler: every callback and listener notification is posted here, and it also
	// schedules timeoutTask and the debounced network notification.
	private Handler handler = new Handler(Looper.getMainLooper());
	// 1000 * 60 * 24 * 60 = 86,400,000 ms, one day; used as the maximum age of the cached login
	// address and as the minimum gap between shopping-guide syncs.
	public static final long SERVER_DAY = 1000 * 60 * 24 * 60;
	private UserContext mUserContext;
	private EgoAccount mWxContext;
	private ContactManager mContactManager;
	private InternalConfig mInternalConfig;
	private IXTribeManager mIXTribeManager;
	private ConversationManager mConversationManager;
	private ICloudMessageManager mCloudMessageManager;
	private MessageDispatcher mMsgDispatcher;
	private MsgReadedHandlerMgr mMsgReadedHandler;
	private IWxCallback mLoginOutCallback;
	// Callbacks waiting for the outcome of a login; each one is fired once on success, failure or
	// relogin and then removed. Access only while holding syncLoginResults.
	private Set<IWxCallback> mLoginResults = new HashSet<IWxCallback>();
	private final Object syncLoginResults = new Object();
	// Weak set of IYWConnectionListener; add and remove are posted to the handler, so changes and
	// the notification loops all run on the main thread.
	private WXWeakHashSet mLoginStateListener = new WXWeakHashSet();
	// Lock guarding the isTimeOut and isLogin pair, so that a timeout and a real login result
	// cannot both win.
	private final Object obj = new Object();
	private String mUserName;
	private SelfHelpMenuManager selfMenuManager;
	private AssociatingInputManager associbatingInputManager;
	private YWAccount mYwAccount;
	private boolean isALiEmployee;
	// Server time of the latest login or relogin success, in milliseconds.
	private long lastLoginTime;
	// Lets asyncGetAccountProfile do its work only on the first login success of this instance.
	private boolean mIsFirstLogin = true;

	public long getLastLoginTimeInMillis() {
		return lastLoginTime;
	}
	
	private void updateLastLoginTime(){
		lastLoginTime = getServerTime();
	}

	public void setIsALiEmployee(boolean isALiEmployee) {
		this.isALiEmployee = isALiEmployee;
	}

	public boolean isALiEmployee() {
		return isALiEmployee;
	}

	public void setYWAccount(YWAccount ywAccount) {
		mYwAccount = ywAccount;
	}

	public YWAccount getYwAccount() {
		return mYwAccount;
	}
	
	@Override
	public void onServerAddressNotify(String address) {
		// Empty or null addresses are ignored.
		if(TextUtils.isEmpty(address)){
			return;
		}
		
		boolean isDefaultAddress = false;
		for(String defaultAddress : DEFAULTADDRESS_LIST){
			if(defaultAddress.equals(address)){
				isDefaultAddress = true;
				break;
			}
		}
		
		// 只记录默认地址之外的地址
		if(!isDefaultAddress && !address.equals(IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "login_success_address"))){
			IMPrefsTools.setStringPrefs(IMChannel.getApplication(), "login_success_address", address);
			// The wall-clock time saved here is what getLastIps compares against SERVER_DAY.
			IMPrefsTools.setLongPrefs(IMChannel.getApplication(), "login_success_address_set_time", System.currentTimeMillis());
		}
	}
	
	// Lazily creates the tribe manager with double-checked locking on this; it stays null, and
	// every call retries, while TribePluginCoreFactoryMgr has no factory. init(this) runs before
	// the field is assigned, so other callers never get an uninitialised manager.
	public IXTribeManager getIXTribeManager() {
		if (mIXTribeManager != null)
			return mIXTribeManager;
		synchronized (this) {
			if (mIXTribeManager != null)
				return mIXTribeManager;
			IXTribePluginCoreFactory factory = TribePluginCoreFactoryMgr
					.getInstance().getPluginFactory();
			if (factory != null) {
				IXTribeManager manager = factory.createTribeManager();
				manager.init(this);
				mIXTribeManager = manager;
			}
		}
		return mIXTribeManager;
	}

	// Throws WXRuntimeException on a null context. When AccountUtils.isAliGroupAccount rejects the
	// prefix, the account name becomes the ID right away; otherwise the ID is left as it is until
	// onLoginSuccess sets it to the server uid.
	public Account(EgoAccount wxContext, String aliPrefix) {
		if (wxContext == null)
			throw new WXRuntimeException("WXContext object is null in MySelf.");
		mWxContext = wxContext;
		mPrefix = aliPrefix;
		if(!AccountUtils.isAliGroupAccount(mPrefix)){
			mWxContext.setID(mWxContext.getAccount());
		}
	}

	@Override
	public void onFail(final int errCode) {
		// Login failure. errCode -2 is the code timeoutTask uses after it has set isTimeOut.
		LoginFullLinkUtil.accountLoginFailed(getLid(), getServerTime(), String.valueOf(errCode));
		WxLog.d(TAG, "onFail"+errCode);
		LogHelper.w("im@login", "[Login-onFail]onFail" + errCode);
		if (mWxContext != null && mWxContext.getLoginParam() != null &&
				mWxContext.getLoginParam().getPwdType() != null) {
			if(SysUtil.isNetworkAvailable()) {
				LogHelper.w("im@login", "[Login-onFail]登录失败，当前网络不可用，请确认当前网络连接正常！");
				LogHelper.w("im@login", "[Login-onFail]network error-" + SysUtil.getDataNetworkType(1));
			}else{
				LogHelper.w("im@login", "[Login-onFail]登录失败，当前无网络信号！");
				LogHelper.w("im@login", "[Login-onFail]no network");
			}
		}
		// isTimeOut() has a side effect: when no timeout has fired it marks the login as settled
		// and cancels timeoutTask. A late failure after a timeout is therefore dropped, while the
		// timeout's own -2 still passes through the first test.
		if (errCode == -2 || isTimeOut() == false) {
			// The account is saved only when an ID is known.
			if(!TextUtils.isEmpty(mWxContext.getID())){
				AccountInfoTools.saveAccount(this);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (syncLoginResults) {
						if (mLoginResults.size() > 0) {
							// Callbacks are notified from a copy, and only the notified ones are
							// removed, so a callback that adds or removes callbacks cannot break
							// the loop.
							Set<IWxCallback> notify = new HashSet<IWxCallback>(mLoginResults);
							for (IWxCallback mLoginResult : notify) {
								mLoginResult.onError(errCode,
										YWLoginCode.getErrorDescription(errCode));
							}
							mLoginResults.removeAll(notify);
							notify.clear();
						}
					}
					for (IYWConnectionListener listener : (Iterable<IYWConnectionListener>) mLoginStateListener) {
						if (listener != null) {
							// Codes 34, 1, 3, -2, 2 and 78 get their own text from
							// WXConstant.LOGONTYPE; any other code gets the generic retry-later
							// string.
							if(errCode == 34
									|| errCode == 1
									|| errCode == 3
									|| errCode == -2
									|| errCode == 2
									|| errCode == 78) {
								listener.onDisconnect(errCode,
										WXConstant.LOGONTYPE.getErrorDescription(errCode));
							} else {
								listener.onDisconnect(errCode, SysUtil
										.getApplication().getString(
												R.string.login_fail_retry_later));
							}
						}
					}
				}
			});
		}

	}

	// Returns true if timeoutTask has already claimed this login. Otherwise it claims the login
	// itself: it sets isLogin and removes the pending timeoutTask, so the timer can no longer fire
	// for this attempt.
	private boolean isTimeOut() {
		synchronized (obj) {

			WxLog.d(TAG, "isTimeOut = " + isTimeOut + ", isLogin = " + isLogin);
			if (isTimeOut)
				return true;
			isLogin = true;
			handler.removeCallbacks(timeoutTask);
			return false;
		}
	}

	private volatile boolean isTimeOut, isLogin;
	// Runs on the main thread once the login timeout passes. It locks Account.this so it cannot
	// interleave with the synchronized login method.
	private Runnable timeoutTask = new Runnable() {
		public void run() {
			synchronized (Account.this) {
				// A login that has already succeeded is only marked as settled; nothing is logged
				// out.
				if (mWxContext.getLoginState() == WXType.WXLoginState.success) {
					WxLog.d(TAG, "登录超时，但是登录成功，所以不应该自动调用logout");
					isLogin = true;
					return;
				} 
				// With no network the task does nothing, and isTimeOut stays false, so a later
				// real result is still delivered.
				if (!SysUtil.isNetworkAvailable()) {
					WxLog.d(TAG, "登录超时，但没有网络，所以不应该自动调用logout");
					return;
				}
				
				// Same lock as isTimeOut(): whichever side sets its flag first wins. If a result
				// has already set isLogin, the timeout backs off.
				synchronized (obj) {
					if (isLogin)
						return;
					isTimeOut = true;
				}
				WxLog.d(TAG, "登录超时，自动调用logout");
				SocketChannel.getInstance().logout(mWxContext);
				mWxContext.setInitState(WXType.WXInitState.idle);
				// Forces the failure path with -2, so pending callbacks and listeners hear about
				// the timeout.
				onFail(-2);
			}
		}

	};

	private String mPrefix;

	// elapsedRealtime at the start of login, used only to log how long the login took.
	private long loginStartTime;

	@Override
	public void onLoginSuccess(final String uid, final String dnick) {
		LoginFullLinkUtil.accountLoginSuccess(uid, getServerTime());
		updateLastLoginTime();
		LogHelper.w("im@login", "[Login-onLoginSuccess]" + uid + " 登录成功！");
		WxLog.d(TAG, "onLoginSuccess>>>cost time:" + (SystemClock.elapsedRealtime() - loginStartTime));
		// Offline becomes online; other online states are left as they are.
		if (mWxContext.getOnlineState() == WXType.WXOnlineState.offline) {
			mWxContext.setOnlineState(WXType.WXOnlineState.online);
		}
		
		SysUtil.setShouldKeepForeground(false);
		// A success that arrives after the timeout has already logged out is ignored. Otherwise
		// this call cancels the timer.
		if (isTimeOut())
			return;
		// 初始化联系人、会话等数据
		initManagerData();

		// The current enum constant is captured before the state changes. Waiters synchronize on
		// that same constant, so notifyAll wakes the threads that were waiting on the previous
		// state.
		WXType.WXInitState initStat = mWxContext.getInitState();
		mWxContext.getLoginParam().setToken(mWxContext.getToken());
		synchronized (initStat) {
			mWxContext.setInitState(WXType.WXInitState.success);
			initStat.notifyAll();
		}
		// From here on getLid returns the uid the server gave.
		mWxContext.setID(uid);
		IMUploaderService.init();
		com.alibaba.mobileim.YWAPI.addLoginAccount(getLid());
		IMAutoLoginInfoStoreUtil.setHasLogined();
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (syncLoginResults) {
					if (mLoginResults.size() > 0) {
						Set<IWxCallback> notify = new HashSet<IWxCallback>(mLoginResults);
						for (IWxCallback mLoginResult : notify) {
							mLoginResult.onSuccess();
						}
						mLoginResults.removeAll(notify);
					} else {
						WxLog.d(TAG, "onLoginSuccess, notify == null");
					}
				}
			}
		});
		WxLog.d(TAG, "onLoginSuccess>>>after notify cost time:" + (SystemClock.elapsedRealtime() - loginStartTime));
		FirstTimeUtil.clear();
		
		// With auto-login enabled, the short user ID, the token (globally and per uid), the app
		// key, the password type, the account type and the app ID are stored for the next start.
		// The account type follows AccountUtils.isAliGroupAccount on the uid.
		if(YWAPI.getYWSDKGlobalConfig().enableAutoLogin()){
			IMAutoLoginInfoStoreUtil.setLoginUserId(AccountUtils.getShortUserID(uid));
			IMAutoLoginInfoStoreUtil.setLoginToken(mWxContext.getToken());
			IMAutoLoginInfoStoreUtil.setLoginToken(uid, mWxContext.getToken());
			IMAutoLoginInfoStoreUtil.setAppkey(mYwAccount.getAppKey());
			IMAutoLoginInfoStoreUtil.setPwdType(mWxContext.getLoginParam().getPwdType().getValue());
			if(AccountUtils.isAliGroupAccount(uid)){
				IMAutoLoginInfoStoreUtil.setAccounntType(IMAutoLoginInfoStoreUtil.ACCOUNT_TYPE_TAOBAO);
			}else{
				IMAutoLoginInfoStoreUtil.setAccounntType(IMAutoLoginInfoStoreUtil.ACCOUNT_TYPE_OPENIM);
			}
			IMAutoLoginInfoStoreUtil.setAppId(IMChannel.getAppId());
		}
		IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), "hasLoginOut", false);
		IMPrefsTools.setStringPrefs(IMChannel.getApplication(), "account", mWxContext.getAccount());
		if (SysUtil.isDebug()) {
			WxLog.e("@et", "loginAccount :" + mWxContext.getAccount());
		}
		// AlarmReceiver is started for every TCP channel type except 1.
		if(mWxContext.getLoginParam().getTCPChannelType() != 1){
			AlarmReceiver.startAwake(IMChannel.getApplication());
		}
		// Display name: the kit's profile lookup through reflection, falling back to the dnick
		// derived from the account and uid.
		mUserName = getLoginUserShowName(YWDnickUtil.getDnickIfCan(mWxContext.getAccount(), uid));

		// 获取当前自己的信息
		asyncGetAccountProfile(uid);
		AccountInfoTools.saveAccount(this);
		//获取账号的各种设置项
		if (!IMUtilConfig.isSpecialApp())
		{
			YWIMPersonalSettings yWIMPersonalSettings=YWIMPersonalSettings.getInstance(mYwAccount.getLongLoginUserId());
			yWIMPersonalSettings.getAllSettings(this, 10,null);
		}
		if (!IMUtilConfig.isSpecialApp())
		{
			YWIMPersonalSettings yWIMPersonalSettings=YWIMPersonalSettings.getInstance(mYwAccount.getLongLoginUserId());
			yWIMPersonalSettings.getCommonSettings(this, 10,null);
		}
		
		// Black-list and contact syncing are skipped for special apps and for app ID 214128.
		if(!IMUtilConfig.isSpecialApp() && SysUtil.sAPPID != 214128){
			if(IYWContactService.isBlackListEnable()){
				mYwAccount.getContactManager().syncBlackContacts(null);
			}
			
			mContactManager.syncContacts(1, new IWxCallback() {
				
				@Override
				public void onSuccess(Object... result) {
					if (mYwAccount != null && mYwAccount.getContactManager() != null){
						List<IYWDBContact> ywDBContactList = mYwAccount.getContactManager().getContactsFromCache();
						List<IYWContact> ywContactList = new ArrayList<IYWContact>();
						// At most the first 100 cached contacts are passed on for the
						// cross-profile fetch: with 250 cached contacts 100 are requested, with 30
						// all 30 are.
						int size = Math.min(ywDBContactList.size(), 100);
						for (int i = 0; i < size; i++) {
							ywContactList.add(ywDBContactList.get(i));
						}
						mYwAccount.getContactManager().getCrossContactProfileInfos(ywContactList);
					}
				}
				
				@Override
				public void onProgress(int progress) {
					
				}
				
				@Override
				public void onError(int code, String info) {
					
				}
			});
		}
		
		TcmsOperWrapper.addExtraInfo("userid:" + uid + ";" + "nick:" + dnick);
		TcmsOperWrapper.afterLoginSuccess();
		//添加网络状态的监听
		mNetWorkState = YWChannel.getInstance().getNetWorkState();
		if(mNetWorkState != null){
			mNetWorkState.addNetWorkChangeListener(mNetWorkStateChangeListener);
		}
		
		// Only logs when the conversation manager has no P2P push listener; login goes on.
		if(mConversationManager.getP2PPushListener().size() == 0){
			WxLog.e(TAG, new RuntimeException("ConversationManager, mP2PPushListeners.size() = 0").toString());
		}
		if (mNetworkChangeListener == null)
			mNetworkChangeListener = new DataNetworkChangeListener();
		// The receiver is registered once. onLogout clears the flag, so the next successful login
		// registers it again.
		if (!hasRegNetChangedListener) {
			try {
				IntentFilter intentFilter = new IntentFilter(
						"android.net.conn.CONNECTIVITY_CHANGE");
				intentFilter.addAction("com.alibaba.mobileim.TCMSNETWORKACTION");
				SysUtil.sApp.registerReceiver(mNetworkChangeListener,
						intentFilter);
				hasRegNetChangedListener = true;
			} catch (Throwable e) {
				WxLog.e(TAG, "account registerNetworkChangeReceiver meet exception!");
			}
		}
		// Only for app ID 1: the AMP bridge is created lazily and a message sync is started.
		// onReLoginSuccess does the same.
		if(IMChannel.getAppId()==1){
			initAmpSdk();
			if(mAmpSdkBridge != null)
				mAmpSdkBridge.doMessageSyncAfterLoginSuccess();
		}
		registerAssistTool();
		ConfigFetcher.getInstance().getAllConfig(getWXContext());
		ConfigUtils.setMonitorSwitch(uid);
	}
	
	private void asyncGetAccountProfile(final String account) {

		// Runs at most once per instance: the flag is cleared before any other check, so a missing
		// contact manager or a disabled profile fetch still uses up the first run.
		if(mIsFirstLogin) {
			mIsFirstLogin=false;

			if (IMUtilConfig.sEnableGetMyselfProfile && !IMUtilConfig.isSpecialApp()) {
				WxLog.e(TAG, "start asyncGetAccountProfile");
				if(mContactManager == null){
					WxLog.i(TAG, "asyncGetAccountProfile contactManager is null");
					return;
				}
				mContactManager.getContact(account, new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						if (result != null && result.length > 0) {
							if (result[0] instanceof Contact) {
								Contact contact = (Contact) result[0];
								WxLog.e(TAG, "asyncGetAccountProfile UserIdentity="
										+ contact.getUserIdentity());
								// The identity is cached under a key that includes the long user
								// ID; setUserContext reads it back before any profile fetch, so
								// the seller flag is known at startup.
								IMPrefsTools.setIntPrefs(
										IMChannel.getApplication(),
										"user_identity_flag"
												+ mUserContext.getLongUserId(),
										contact.getUserIdentity());
								int identity = contact.getUserIdentity();
								mUserContext.setSeller(isSeller(identity));
								// The employee flag is true only when the contact reports exactly
								// 1.
								setIsALiEmployee(contact.getIsAliEmployee() == 1 ? true
										: false);
								//将Contact的身份信息存储到本地
								AccountIdentityMap.getInstance().put(account,contact.getUserIdentity());
							}
						}
					}

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(int errCode, String description) {
						WxLog.e(TAG, "asyncGetAccountProfile error "+description);
					}

				});
			}
			if(IMChannel.getAppId() == 3){
				//每天同步一次导购的缓存列表,
				boolean needSyncShopingGuide = false;
				// A missing sync time defaults to 0, so the first run always syncs. With synctime
				// 0 the skew equals the server time, which is at least SERVER_DAY.
				long synctime = IMPrefsTools.getLongPrefs(SysUtil.sApp, ContactManager.SYNC_SHOPPING_GUIDE_KEY, 0);
				long skewTime = getServerTime() - synctime;
				if(skewTime >= SERVER_DAY){					
					needSyncShopingGuide = true;
				}
				if(needSyncShopingGuide){
					mContactManager.syncShoppingGuides();
				}
			}
		}
	}
	
	// Synchronized and idempotent: the bridge is built once, and the build is retried on later
	// calls while no factory exists. It is registered with the dispatcher only when it also
	// implements IAmpMessageCallback.
	private synchronized void initAmpSdk(){
		if(mAmpSdkBridge == null){
			mAmpSdkBridge = getAmpSdkBridge();
			if(mAmpSdkBridge != null && mAmpSdkBridge instanceof IAmpMessageCallback){
				mMsgDispatcher.addAmpMessageCallback((IAmpMessageCallback) mAmpSdkBridge);
				mAmpSdkBridge.addTribeMessageCallback(mConversationManager.getIXTribeConversationMgr());
			}
		}
	}
	
	// Looks up the profile through reflection, so this class does not link against the kit. If the
	// class or method is absent, if the call throws, or if the contact or its show name is null,
	// defaultName is returned.
	private String getLoginUserShowName(String defaultName){
		String appKey = mYwAccount.getAppKey();
		String showName = defaultName;
		try {
			Class clazz = Class.forName("com.alibaba.mobileim.kit.common.IMUtility");
			if (clazz != null) {
				Method method = clazz.getMethod("getContactProfileInfo", String.class,String.class);
				if (method != null) {
					IYWContact ywContact = (IYWContact) method.invoke(clazz, defaultName, appKey);
					if (ywContact != null && ywContact.getShowName() != null)
						showName = ywContact.getShowName();
					else {
						showName = defaultName;
					}
				}
			}
		} catch (Exception e) {
			showName = defaultName;
		   WxLog.w(TAG, e.getMessage());
		}
		WxLog.d(TAG, "showName = " + showName);
		return showName;
	}
	private volatile boolean hasRegNetChangedListener;
	private String mNewestVersion;
	private String mNewestUrl;

	// Connectivity broadcasts are debounced: each one cancels the pending notification and
	// schedules a new one 5000 ms later, so a burst of changes produces one notification 5 s after
	// the last broadcast. The other action is forwarded at once, but only when its
	// tcms_netstatus_from extra names this package. Both actions are ignored while the account
	// name is empty.
	private class DataNetworkChangeListener extends BroadcastReceiver {
		private Runnable notifyRunnable = new Runnable() {
			public void run() {
				InetIO.getInstance().notifyNetworkChangedWrapper(
						mWxContext.getAccount());
			}
		};

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
					if (TextUtils.isEmpty(mWxContext.getAccount()))
						return;
					handler.removeCallbacks(notifyRunnable);
					handler.postDelayed(notifyRunnable, 5000L);
				} else {
					if("com.alibaba.mobileim.TCMSNETWORKACTION".equals(action)){
						if (TextUtils.isEmpty(mWxContext.getAccount()))
							return;
						if(context.getPackageName().equals(intent.getStringExtra("tcms_netstatus_from"))){
							InetIO.getInstance().notifyNetworkChangedWrapper(mWxContext.getAccount());
						}
					}
				}
			}
		}
	}

	private DataNetworkChangeListener mNetworkChangeListener;
	
	private NetWorkState mNetWorkState;
	
	// Losing the network only marks the account offline here; online comes back in onLoginSuccess
	// or onReLoginSuccess, which switch an offline state to online.
	NetWorkState.INetWorkStateChangeListener mNetWorkStateChangeListener = new NetWorkState.INetWorkStateChangeListener() {
		
		@Override
		public void onNetWorkChange() {
			if(mNetWorkState.isNetWorkNull()){
				setOnLineState(WXType.WXOnlineState.offline);
			}
		}
	};

	@Override
	public void onVersionNotify(String version, String url) {
		// Stored for getNewestVersion and getNewestUrl and passed on to the advice registered for
		// the short account name, if there is one.
		mNewestVersion = version;
		mNewestUrl = url;
		IAccountAdvice accountAdvice = AdviceBinder
				.getAccountAdvice(AccountUtils
						.getShortSnick(mWxContext.getAccount()));
		if (accountAdvice != null) {
			accountAdvice.setNewestUrl(url);
			accountAdvice.setNewestVersion(version);
		}
	}

	@Override
	public void onForceDisconnect(final byte type, String account,
			final String description) {
		WxLog.d(TAG, "onForceDisconnect");
		// The IMKit entry is removed under the current ID, the hasLoginOut preference is set, and
		// the init state goes back to idle before listeners are told.
		String key = mWxContext.getID();
		YWAPI.getMultiAccountIMKitMap().remove(key);
		IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), "hasLoginOut", true);
		mWxContext.setInitState(WXType.WXInitState.idle);
		handler.post(new Runnable() {
			@Override
			public void run() {
				mYwAccount.logout(null);
				for (IYWConnectionListener listener : (Iterable<IYWConnectionListener>) mLoginStateListener) {
					if (listener != null) {
						// Listeners receive code -3 with the server's description text.
						listener.onDisconnect(-3, description);
					}
				}
			}
		});

	}
	
	@Override
	public void onEServiceStatusUpdate(byte serviceStatus) {
		
	}
	
	@Override
	public void onOtherPlatformLoginStateChange(int otherPlatformId, int onlineState, int reason) {
		
	}

	@Override
	public void onLogining() {
		// The first onLogining after login() only clears isFirstLogging. Later ones are
		// reconnects, and a reconnect is recorded only once until onReLoginSuccess sets
		// isFirstRecordReLogin again. Listeners get onReConnecting on every call.
		if (!isFirstLogging && isFirstRecordReLogin) {
			LoginFullLinkUtil.accountReConnecting(getLid(), getServerTime());
			isFirstRecordReLogin = false;
		}
		isFirstLogging = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (IYWConnectionListener listener : (Iterable<IYWConnectionListener>) mLoginStateListener) {
					if (listener != null) {
						listener.onReConnecting();
					}
				}
			}
		});
	}
	
	@Override
	public void onReLoginSuccess() {
		// Re-arms the one-time reconnect record for the next disconnect.
		isFirstRecordReLogin = true;
		LoginFullLinkUtil.accountReConnectSuccess(getLid(), getServerTime());
		FirstTimeUtil.clear();
		updateLastLoginTime();
		if(IMChannel.getAppId()==1){
			initAmpSdk();
			if(mAmpSdkBridge != null)
				mAmpSdkBridge.doMessageSyncAfterLoginSuccess();
		}
		if (mWxContext.getOnlineState() == WXType.WXOnlineState.offline) {
			mWxContext.setOnlineState(WXType.WXOnlineState.online);
		}
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (syncLoginResults) {
					// Callbacks queued during the reconnect, for example through addLoginCallback,
					// are resolved as successes.
					Set<IWxCallback> notify = new HashSet<IWxCallback>(mLoginResults);
					for (IWxCallback mLoginResult : notify) {
						mLoginResult.onSuccess();
					}
					mLoginResults.removeAll(notify);
				}

				for (IYWConnectionListener listener : (Iterable<IYWConnectionListener>) mLoginStateListener) {
					if (listener != null) {
						listener.onReConnected();
					}
				}
			}
		});
		TcmsOperWrapper.afterLoginSuccess();
		ConfigFetcher.getInstance().getAllConfig(getWXContext());
	}

	@Override
	public void onLogout() {
		WxLog.d(TAG, "onLogout");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The logout callback is one-shot: it is cleared after it is called, so a later
				// onLogout without a new loginOut notifies listeners only.
				if (mLoginOutCallback != null) {
					mLoginOutCallback.onSuccess();
				}
				mLoginOutCallback = null;

				for (IYWConnectionListener listener : (Iterable<IYWConnectionListener>) mLoginStateListener) {
					if (listener != null) {
						// Listeners receive code 0 with the normal-logout text.
						listener.onDisconnect(0, SysUtil.getApplication().getString(R.string.normal_logout));
					}
				}
			}
		});
		// Unregisters only what onLoginSuccess registered, and clears the flag so the next login
		// registers again.
		if (hasRegNetChangedListener) {
			try {
				SysUtil.sApp.unregisterReceiver(mNetworkChangeListener);
			} catch (Throwable e) {
				WxLog.e(TAG, "account unRegisterNetworkChangeReceiver meet exception!");
			}
			hasRegNetChangedListener = false;
		}
	}

	@Override
	public IIMConfig getInternalConfig() {
		return mInternalConfig;
	}

	private boolean isFirstLogging = true;
	

	// Synchronized, so it never runs at the same time as timeoutTask. If the account is already
	// logged in, the callback is answered at once on the caller's thread and is not queued.
	// Otherwise it joins mLoginResults and is resolved by whichever result comes next.
	@Override
	public synchronized void login(IWxCallback notify, long timeout) {
		LoginFullLinkUtil.accountLogin(getLid(), String.valueOf(this.hashCode()), getServerTime());
		isFirstLogging = true;
		loginStartTime = SystemClock.elapsedRealtime();
		WXType.WXLoginState loginState = getLoginState();
		WxLog.d(TAG, "mLoginState" + loginState + " this:"+getLid());
		if (loginState == WXType.WXLoginState.success) {
			if (notify != null)
				notify.onSuccess();
			return;
		}

		if (notify != null) {
			synchronized (syncLoginResults) {
				mLoginResults.add(notify);
			}
		}

		// While a login is already in progress, no second attempt starts: the timer is only
		// re-armed, and the running attempt's outcome will answer the queued callback.
		if (loginState == WXType.WXLoginState.logining) {
			// A timeout of zero or less means no timer.
			if (timeout > 0) {
				handler.removeCallbacks(timeoutTask);
				handler.postDelayed(timeoutTask, timeout);
				WxLog.d(TAG, "postDelayed timeoutTask in login(notify, timeout)");
			}
			return;
		}
		// Fresh attempt: both race flags are cleared so that the timer and the coming result
		// compete again.
		isLogin = isTimeOut = false;
		// One UUID is kept in preferences and reused for every login. A random UUID loses its four
		// dashes here, leaving 32 lower-case hex characters.
		String uuid = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "login_uuid");
		if(TextUtils.isEmpty(uuid)){
			uuid = UUID.randomUUID().toString().toLowerCase().replace("-", "");
			IMPrefsTools.setStringPrefs(IMChannel.getApplication(),"login_uuid", uuid);
		}
		LogHelper.w("im@login", "[Login-login]set uuId " + uuid);
		mWxContext.getLoginParam().setUuid(uuid);
		// When the password type is not auth, token or QianNiuBToken and a token exists, the login
		// switches to openimToken with that token. For example, a plain password login with a
		// saved token goes out as openimToken.
		if (mWxContext.getLoginParam().getPwdType() != WXType.WXPwdType.auth && mWxContext.getLoginParam().getPwdType() != WXType.WXPwdType.token && mWxContext.getLoginParam().getPwdType() != WXType.WXPwdType.QianNiuBToken && !TextUtils.isEmpty(mWxContext.getToken())) {
			mWxContext.getLoginParam().setPwdType(WXType.WXPwdType.openimToken);
			mWxContext.getLoginParam().setToken(mWxContext.getToken());
		}

		final WXType.WXPwdType loginType = mWxContext.getLoginParam().getPwdType();
		if (loginType == WXType.WXPwdType.ssoToken || loginType == WXType.WXPwdType.token 
				|| loginType == WXType.WXPwdType.openimToken|| loginType == WXType.WXPwdType.QianNiuBToken) {
			//在主线程时，token登录转到后台线程执行
			if (IMUtil.isMainThread()) {
				LogHelper.w("im@login", "[Login-login]loginType = " + loginType + " start tokenLogin");
				WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
					@Override
					public void run() {
						tokenLogin(loginType, notify, timeout);
					}
				});
			}
			else{
				tokenLogin(loginType, notify, timeout);
			}
			return;
		}

		// Non-token path: data loading and the init-state change wait for onLoginSuccess.
		if (timeout > 0) {
			handler.removeCallbacks(timeoutTask);
			handler.postDelayed(timeoutTask,timeout);
			WxLog.d(TAG, "postDelayed timeoutTask in login(notify, timeout) not token");
		}
		SocketChannel.getInstance().login(mWxContext, mMsgDispatcher,getLastIps());
	}

	// Token login loads the manager data and marks initialisation as successful before the socket
	// login starts, rather than after success.
	private void tokenLogin(WXType.WXPwdType loginType, IWxCallback notify, long timeout) {
		// 初始化联系人和对话信息
		initManagerData();

		WXType.WXInitState initStat = mWxContext.getInitState();
		synchronized (initStat) {
			mWxContext.setInitState(WXType.WXInitState.success);
			initStat.notifyAll();
		}

		if (timeout > 0) {
			// If an earlier timer has already fired, this attempt is abandoned. Otherwise
			// isTimeOut() marks the login settled and cancels the timer, so isLogin is reset and
			// the timer is re-armed below to time this attempt.
			if(isTimeOut()){
				return;
			}
			isLogin = false;
			handler.removeCallbacks(timeoutTask);
			handler.postDelayed(timeoutTask, timeout);
			WxLog.d(TAG, "postDelayed timeoutTask in tokenLogin(loginType, notify, timeout)");
		}
		SocketChannel.getInstance().login(mWxContext, mMsgDispatcher,getLastIps()); 

	}

	// Returns the cached server address only while it is younger than SERVER_DAY, otherwise an
	// empty string: an address set 23 h ago is returned, one set 25 h ago is not. With no saved
	// time the default is now, so the gap is 0 and the stored string is returned.
	private String getLastIps(){
		long currentTime = System.currentTimeMillis();
		long lastSetTime = IMPrefsTools.getLongPrefs(IMChannel.getApplication(), "login_success_address_set_time", currentTime);
		long timegap = currentTime - lastSetTime;

		return (timegap < SERVER_DAY) ? IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "login_success_address") : "";
	}
	
	@Override
	public void loginOut(IWxCallback notify) {
		// The callback is fired and cleared by onLogout. Callbacks in mLoginResults are left where
		// they are.
		mLoginOutCallback = notify;
		WxLog.d(TAG, "quit");
		// The timer is cancelled first, so it cannot call onFail(-2) during a deliberate logout.
		handler.removeCallbacks(timeoutTask);
		SocketChannel.getInstance().logout(mWxContext);
		mWxContext.setInitState(WXType.WXInitState.idle);
		if(mNetWorkState != null){
			mNetWorkState.removeNetWorkChangeListener(mNetWorkStateChangeListener);
		}
	}

	@Override
	public IConversationManager getConversationManager() {
		return mConversationManager;
	}

	@Override
	public IContactManager getContactManager() {
		return mContactManager;
	}

	@Override
	public ICloudMessageManager getCloudMessageManager() {
		return mCloudMessageManager;
	}

	@Override
	public EgoAccount getWXContext() {
		return mWxContext;
	}
	 /**
     * 获取当前登录用户的显示名称
     */
	@Override
	public String getShowName() {
		if(!TextUtils.isEmpty(mUserName)) {
			return mUserName;
		} else {
			 if(!TextUtils.isEmpty(mWxContext.getDisplayNick())) {
				 return mWxContext.getDisplayNick();
			 } else {
				 return YWDnickUtil.getDnickIfCan(mWxContext.getID(), mWxContext.getID());
			 }
		}
	}

	/**
     * 获取当前的登录状态
     */
	@Override
	public WXType.WXLoginState getLoginState() {
		return mWxContext.getLoginState();
	}

	/**
	 * 返回在线状态
	 */
	@Override
	public WXType.WXOnlineState getOnLineState() {
		return mWxContext.getOnlineState();
	}
	
	/**
	 * 设置在线状态
	 */
	@Override
	public void setOnLineState(WXType.WXOnlineState state) {
		mWxContext.setOnlineState(state);
	}

	/**
	 * 获取短账号ID
	 */
	@Override
	public String getSid() {
		// Derived from the long ID, so it changes once onLoginSuccess sets the uid.
		return AccountUtils.getShortSnick(getLid());
	}

	/**
	 * 获取长账号ID
	 */
	@Override
	public String getLid() {
		return mWxContext.getID();
	}

	@Override
	public String getLoginAuthUrl() {
		return mWxContext.getAuthUrl();
	}

	@Override
	public WXType.WXInitState getInitState() {
		return mWxContext.getInitState();
	}
	
	// Requires initManager to have run, because mMsgReadedHandler is created there.
	public void enableMsgReadtimeNotify(boolean pushReadNotify){
		mMsgReadedHandler.enableMsgReadtimeNotify(pushReadNotify);
	}

	// Looks up the advice for the short account name and copies its online state and PC-notify
	// setting into the context. It then registers every callback list the advice provides with the
	// dispatcher. The dispatcher must already exist, so this is called from initManager.
	public void doAccountAdvice() {
		IAccountAdvice accountAdvice = AdviceBinder
				.getAccountAdvice(AccountUtils
						.getShortSnick(mWxContext.getAccount()));
		WxLog.d(TAG,"account = " + mWxContext.getAccount()+", accountAdvice = " + accountAdvice);
		if (accountAdvice != null) {
			accountAdvice.setEgoAccount(mWxContext);
			accountAdvice.setYWIMCore((YWIMCore) getYwAccount());
			mWxContext.setOnlineState(accountAdvice.getOnlineState());
			mWxContext.setNotifyMsgWhenPCWWOnline(accountAdvice
					.notifyMsgWhenPCWWOnline());
		} else {
			WxLog.d(TAG, "accountAdvice is null");
		}
		if (accountAdvice != null) {
			if (accountAdvice.getContactCallback() != null) {
				for (IContactCallback call : accountAdvice.getContactCallback()) {
					mMsgDispatcher.addContactCallback(call);
				}
			}
			if (accountAdvice.getMessagereadedCallback() != null) {
				for (IMessgaeReadedCallback call : accountAdvice
						.getMessagereadedCallback()) {
					mMsgDispatcher.addMessageReadCallback(call);
				}
			}
			if (accountAdvice.getP2PMessageCallback() != null) {
				for (IP2PMessageCallback call : accountAdvice
						.getP2PMessageCallback()) {
					mMsgDispatcher.addMessageCallback(call);
				}
			}
			if (accountAdvice.getPluginCallback() != null) {
				for (IPluginCallback call : accountAdvice.getPluginCallback()) {
					mMsgDispatcher.addPluginCallback(call);
				}
			}
			if (accountAdvice.getPublicMessageCallback() != null) {
				for (IPublicMessageCallback call : accountAdvice
						.getPublicMessageCallback()) {
					mMsgDispatcher.addPublicCallback(call);
				}
			}
			if (accountAdvice.getTradeInfoCallback() != null) {
				for (ITradeInfoCallback call : accountAdvice
						.getTradeInfoCallback()) {
					mMsgDispatcher.addTradeInfoCallback(call);
				}
			}
			if (accountAdvice.getTribeMessageCallback() != null) {
				for (ITribeMessageCallback call : accountAdvice
						.getTribeMessageCallback()) {
					mMsgDispatcher.addTribeMsgCallback(call);
				}
			}
			if (accountAdvice.getLoginCallback() != null) {
				for (ILoginCallback call : accountAdvice.getLoginCallback()) {
					mMsgDispatcher.addLoginNotify(call);
				}
			}
		}
		// For every app ID except 1, TrafficDumpUtil is added as a login notify as well.
		if(IMChannel.getAppId() != 1)
			mMsgDispatcher.addLoginNotify(TrafficDumpUtil.getInstance());
	}

	// Builds the managers and wires them into the dispatcher once per instance, using
	// double-checked locking on mMgrInitLock. setYWAccount must be called first, because its
	// contact manager is handed to the conversation manager. The tribe manager is created here
	// when the tribe plugin is there.
	public void initManager(UserContext userContext) {
		// 已经初始化过了，只初始化一次
		if(mIsManagerInited)
			return;
		synchronized (mMgrInitLock) {
			if(mIsManagerInited){
				return;
			}
			mInternalConfig = new InternalConfig(mWxContext);
			mContactManager = new ContactManager(this, IMChannel.getApplication());
			mCloudMessageManager = CloudManagerFactory.createCloudMessageManager(IMChannel.getApplication(), this);
			
			selfMenuManager = new SelfHelpMenuManager(this, IMChannel.getApplication());
			associbatingInputManager = AssociatingInputManager.getInstance();

			mConversationManager = new ConversationManager(this, IMChannel.getApplication(), mContactManager);
			// mYwAccount must already be set, or this line throws.
			mConversationManager.setYWContactMgr(mYwAccount.getContactManager());
			mMsgReadedHandler = new MsgReadedHandlerMgr(this);
			mMsgDispatcher = new MessageDispatcher(mWxContext, IMChannel.getApplication());
			// This registration is what routes onLoginSuccess, onFail and the other login events
			// back to this object.
			mMsgDispatcher.addLoginNotify(this);
			mMsgDispatcher.addMessageCallback(mConversationManager);
			mMsgDispatcher.addLoginNotify(mConversationManager);
			mMsgDispatcher.addMessageReadCallback(mMsgReadedHandler);
			// getIXTribeManager creates the tribe manager as a side effect; without the tribe
			// plugin no tribe callback is added.
			if (getIXTribeManager() != null)
				mMsgDispatcher.addTribeMsgCallback(mIXTribeManager.getTribeMsgCallback());
			if (mConversationManager.getIXTribeConversationMgr() != null) {
				mMsgDispatcher.addTribeMsgCallback(mConversationManager.getIXTribeConversationMgr().getTribeMsgCallback());
			}
			
			// The contact and conversation managers receive contact events only when the app key
			// differs from this constant.
			if(!TextUtils.equals(IMChannel.getAppKey(), "APP_KEY_PLACEHOLDER")){
				mMsgDispatcher.addContactCallback(mContactManager);
				mMsgDispatcher.addContactCallback(mConversationManager);
			}

			// The context is stored under its current ID, which for some prefixes may differ from
			// the uid set later in onLoginSuccess.
			EgoAccountHolder.getInstance().putEgoAccount(mWxContext.getID(), mWxContext);

			doAccountAdvice();

			ThreadPoolSwitchCallBack.registerEvent();
			
			// Set last, so fast-path callers see true only after every manager is built and
			// registered.
			mIsManagerInited = true;
		}
		
	}

	private volatile boolean mIsManagerInited = false;
	private volatile boolean mIsManagerLoaded = false;
	private final Object mMgrInitLock = new Object();
	private final Object mMgrLoadedLock = new Object();

	// Loads cached data once per instance. Requires initManager, since it uses the managers built
	// there.
	public void initManagerData() {
		if(mIsManagerLoaded){
			return;
		}
		
		synchronized (mMgrLoadedLock) {
			if (mIsManagerLoaded) {
				return;
			}
			// The flag is set before loading starts, so a concurrent or later caller returns
			// immediately, and IsDataLoaded reports true while loading is still in progress.
			mIsManagerLoaded = true;
		}
		
		WxLog.d(TAG, "initManagerData:"+getLid());
		mContactManager.initContacts();
		WxLog.d(TAG, "initContacts finished:"+getLid());
		initConversationData();

		// Tribe caches load only when the tribe manager has already been created.
		if (mIXTribeManager != null)
			mIXTribeManager.initTribeCacheData();

		selfMenuManager.initSelfHelpMenu();
		associbatingInputManager.initCache(this);
		mInternalConfig.init(IMChannel.getApplication());
		IAccountAdvice accountAdvice = AdviceBinder
				.getAccountAdvice(AccountUtils
						.getShortSnick(mWxContext.getAccount()));
		if (accountAdvice != null) {
			accountAdvice.setEgoAccount(mWxContext);
			accountAdvice.initManagerData();
		}
		
		MessageList.initCacheMessage(YWChannel.getApplication(), mWxContext.getAccount());
		
		mIsManagerLoaded = true;
		WxLog.d(TAG, "initManagerData init finish "+getLid());

	}

	
	// Also called by initManagerData; calling it directly initialises the conversation manager
	// again with the account name.
	public void initConversationData() {
		mConversationManager.init(mWxContext.getAccount());
		WxLog.d(TAG, "initConversationData finished "+getLid());
	}

	@Override
	public long getServerTime() {
		return mWxContext.getServerTime();
	}
	// Always true in this class, so getMsgReadedHandlerItf returns the handler, which is null
	// before initManager.
	private boolean mEnableMsgReadedCloud = true;
	@Override
	public IMsgReadedHandlerItf getMsgReadedHandlerItf() {
		return mEnableMsgReadedCloud ? mMsgReadedHandler : null;
	}

	@Override
	public boolean isEnableMsgReadedCloud() {
		return mEnableMsgReadedCloud;
	}
	
	// -1 means no timestamp has been set yet; the same holds for wwGroupTimeStamp.
	private int wwContactTimeStamp = -1;
	public int getWwContactTimeStamp() {
		return wwContactTimeStamp;
	}

	public void setWwContactTimeStamp(int wwContactTimeStamp) {
		this.wwContactTimeStamp = wwContactTimeStamp;
	}
	
	private int wwGroupTimeStamp = -1;
	public int getWwGroupTimeStamp() {
		return wwGroupTimeStamp;
	}

	public void setWwGroupTimeStamp(int wwGroupTimeStamp) {
		this.wwGroupTimeStamp = wwGroupTimeStamp;
		WxLog.d(TAG, "setWwGroupTimeStamp, stamp = "+wwGroupTimeStamp);
	}

	@Override
	public String getNewestVersion() {
		return mNewestVersion;
	}

	@Override
	public String getNewestUrl() {
		return mNewestUrl;
	}



	// Posted to the handler so the weak set is changed only on the main thread, where the
	// notification loops iterate it.
	public void addLoginStateListener(final IYWConnectionListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mLoginStateListener.add(listener);
			}
		});

	}

	public void removeLoginStateListener(final IYWConnectionListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mLoginStateListener.remove(listener);
			}
		});
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getPrefix() {
		return mPrefix;
	}

	public void setPrefix(String mPrefix) {
		this.mPrefix = mPrefix;
	}
	
	@Override
	public IXTribeManager getTribeManager() {
		return getIXTribeManager();
	}
	
	/**
	 * 旺旺PC是否在线
	 */
	public boolean isPCOnline(){
		if(mWxContext != null) return mWxContext.isPCWWOnline();
		else{
			return false;
		}
	}
	
	/**
	 * 获取当前登录用户的UserId
	 */
	public String getUserId() {
		String userId = "";
		if (mYwAccount != null) {
			userId = mYwAccount.getLoginUserId();
		}

		return userId;
	}
	
	// Uses the YWAccount's key, or the channel's key when the YWAccount is missing or its key is
	// empty.
	public String getAppkey(){
		String appkey = "";
		if (mYwAccount!=null) {
			appkey = mYwAccount.getAppKey();
		}
		
		if(TextUtils.isEmpty(appkey)){
			appkey = YWChannel.getInstance().getAppKey();
		}
		return appkey;
	}
	
	/**
	 * 获取当前用户open im token
	 *
	 * @return open im token
	 */

	public String getWXLoginToken() {
		String userToken = "";
		if (mWxContext != null) {
			userToken = mWxContext.getToken();
		}

		return userToken;
	}
	
	public ISelfHelpMenuManager getSelfHelpMenuManger(){
		return selfMenuManager;
	}
	
	public IAssociatingInputManager getAssociatingInputManager(){
		return associbatingInputManager;
	}
	
	// Joins the same set as login's callback and is resolved by the next success, relogin or
	// failure. Null is ignored.
	public void addLoginCallback(IWxCallback callback){
		if(callback != null ){
			synchronized (syncLoginResults) {
				mLoginResults.add(callback);
			}
		}
	}
	
	public void removeLoginCallback(IWxCallback callback){
		if(callback != null){
			synchronized(syncLoginResults){
				mLoginResults.remove(callback);
			}
		}
	}
	
	public MessageDispatcher getMessageDispatcher(){
		return mMsgDispatcher;
	}
	
	/**
	 * 获取当前appId
	 */
	public int getAppid() {
		return mWxContext.getAppid();
	}

	public void setAppid(int appid) {
		mWxContext.setAppid(appid);
	}
	
	private IXAmpSdkBridge mAmpSdkBridge;
	// Builds a new bridge on every call, or returns null without a factory. It uses mUserContext,
	// so setUserContext should come first; initAmpSdk keeps the instance.
	public IXAmpSdkBridge getAmpSdkBridge(){
		IXAmpSdkPluginCoreFactory factory = AmpSdkPluginCoreFactoryMgr.getInstance().getPluginFactory();
		if(factory != null){
			return factory.createAmpSdkBridge(mUserContext);
		}
		return null;
	}
	
	// Reads the identity cached by asyncGetAccountProfile, so the seller flag is set before this
	// session fetches a profile.
	public void setUserContext(UserContext userContext){
		mUserContext = userContext;
		int userIdentity = IMPrefsTools.getIntPrefs(IMChannel.getApplication(), "user_identity_flag" + mUserContext.getLongUserId());
		mUserContext.setSeller(isSeller(userIdentity));
	}

	public UserContext getUserContext() {
		return mUserContext;
	}
	
	@Override
	public boolean IsDataLoaded() {
		return mIsManagerLoaded;
	}
	
	private void registerAssistTool(){
		AssistToolProxy.getInstance().registerAssistTool(getLid(), mYwAccount);
	}
	
	// Seller only for identity values 2, 21 and 22.
	private boolean isSeller(int identity){
		return (identity == 2 || identity == 22 || identity == 21 );
	}
	
	public void resetLoginState() {
	}
	
	// True until the first reconnect after a relogin success is recorded by onLogining.
	private boolean isFirstRecordReLogin = true;
}
