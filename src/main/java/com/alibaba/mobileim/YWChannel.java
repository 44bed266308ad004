/*
 * Holds process-wide state for the IM channel and wires it together. One of the prepare or aliInit
 * entry points stores the application, app key and app id in static fields, loads the pinyin
 * table, initializes the security component and IMChannel, and registers listeners for service
 * connection, network state and custom push data. Account creation must come after prepare. While
 * the service is unconnected it blocks on the sInstance monitor until the service-connect listener
 * sets mServiceConnected and calls notifyAll. Resource lookups, the open-account adapter and auto
 * login all read these shared statics, and a custom push or doAutoLogin replays stored credentials
 * through a fresh login.
 */
package com.alibaba.mobileim;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IServiceConnectListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.CrashHandler;
import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;
import com.alibaba.mobileim.utility.PinYinUtil;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wxlib.util.SysUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

public class YWChannel {

	/**
	 * sInstance is both the singleton and the monitor that account creation waits on and
	 * onServiceConnected notifies.
	 */
	private static YWChannel sInstance = new YWChannel();
	/**
	 * Shared network state that mCommuListener updates and getNetWorkState returns.
	 */
	private static NetWorkState mNetWorkState = new NetWorkState();

	private static String mAppKey;
	private static int	mAppId;
	private static Application mApp;
	/**
	 * Because the field is volatile, writes from the listener callbacks are visible to the
	 * unlocked first check in createWxAccount and createOpenAccount.
	 */
	private static volatile boolean mServiceConnected;
	private static boolean mEnableAutoLogin = false;
	/**
	 * Receives success, progress and error from the login started by doAutoLoginImpl; while it is
	 * null, those results are not forwarded anywhere.
	 */
	private static IWxCallback mAutoLoginCallBack;
	public static void setAutoLoginCallBack(IWxCallback callBack) {
		YWChannel.mAutoLoginCallBack = callBack;
	}

	private static Resources mResources;
	private static String mResourcePackageName;

	/**
	 * Returns null before prepare. Otherwise it returns the resources given to
	 * setResourcesAndPackageName, falling back to the application's own when none were set.
	 */
	public static Resources getResources() {
		if (mApp == null) {
			WxLog.e("YWChannel", "should call prepare first");
			return null;
		}
		if (mResources == null && mApp != null) {
			return mApp.getResources();
		}
		return mResources;
	}

	/**
	 * Returns "" before prepare. Otherwise it returns the override package name when that is
	 * non-empty, else the application's package name.
	 */
	private static String getResourcesPackageName() {
		if (mApp == null) {
			WxLog.e("YWChannel", "should call prepare first");
			return "";
		}
		if (!TextUtils.isEmpty(mResourcePackageName)) {
			return mResourcePackageName;
		} else {
			return mApp.getPackageName();
		}
	}

	/**
	 * Looks up an id by resource type (className) and entry name in the package from
	 * getResourcesPackageName. It returns 0 before prepare, and Resources.getIdentifier also gives
	 * 0 when nothing matches.
	 */
	public static int getIdByName(String className, String name) {
		Resources res = getResources();
		if (res == null) {
			return 0;
		} else {
			return res.getIdentifier(name, className,
					getResourcesPackageName());
		}
	}

	/**
	 * Both values are read on every lookup and are meant as a pair, so set them together.
	 */
	public static void setResourcesAndPackageName(Resources resources, String packageName) {
		mResources = resources;
		mResourcePackageName = packageName;
	}

	private static ClassLoader mClassLoader;

	public static void setClassLoader( ClassLoader clsLoader ) {
		mClassLoader = clsLoader;
	}

	public static ClassLoader getClassLoader() {
		return mClassLoader;
	}

	YWChannel() {
	}

	/**
	 * Tracks whether the IM service is bound. On connect it sets the flag before notifyAll, so
	 * threads woken in waitForService see true and leave their loop.
	 */
	private IServiceConnectListener mServiceListener = new IServiceConnectListener() {

		@Override
		public void onServiceDisConnected(int state) {
			if (IMChannel.DEBUG) {
				WxLog.d("YWChannel", "onServiceDisConnected");
			}
			TBSWrapper.commitTBSEvent(65144, "YWChannel.IServiceConnectListener",
					"mServiceConnected = false");
			mServiceConnected = false;
		}

		@Override
		public void onServiceConnected() {
			if (IMChannel.DEBUG) {
				WxLog.d("YWChannel", "onServiceConnected");
			}
			TBSWrapper.commitTBSEvent(65144, "YWChannel.IServiceConnectListener",
					"mServiceConnected = true");
			mServiceConnected = true;
			// notifyAll must run while holding sInstance's monitor, the same lock the waiters
			// hold, or it throws IllegalMonitorStateException.
			synchronized (sInstance) {
				sInstance.notifyAll();
			}
		}
	};

	public static void setAppId(int appId) {
		mAppId = appId;
	}

	public static int getAppId(){
		return mAppId;
	}
	
	/**
	 * Copies network type and strength changes into the shared mNetWorkState.
	 */
	private ICommuStateListener mCommuListener = new ICommuStateListener() {

		@Override
		public void onCommuTypeChange(WXType.WXCommuType type) {
			mNetWorkState.setCommuType(type);
			WxLog.i("YWChannel", "commu state change" + type.getValue());
		}

		@Override
		public void onCommuStrengthChange(int strength) {
			mNetWorkState.setCommuStrength(strength);

		}
	};

	/**
	 * Forwards to IMChannel; mNetWorkState is updated only through mCommuListener.
	 */
	public void addCommuListener(ICommuStateListener listener) {
		IMChannel.addCommuStateListener(listener);
	}

	/**
	 * DAILY, PRE, TEST and SANDBOX map to the type of the same name. Any other value, null
	 * included, yields online.
	 */
	private static WXType.WXEnvType getWxEnvType(TcmsEnvType tcmsEnvType) {
        WXType.WXEnvType wxEnvType = WXType.WXEnvType.online;
		if (tcmsEnvType == TcmsEnvType.DAILY) {
		    wxEnvType = WXType.WXEnvType.daily;
        } else if (tcmsEnvType == TcmsEnvType.PRE) {
            wxEnvType = WXType.WXEnvType.pre;
        } else if (tcmsEnvType == TcmsEnvType.TEST) {
            wxEnvType = WXType.WXEnvType.test;
        } else if (tcmsEnvType == TcmsEnvType.SANDBOX) {
        	wxEnvType = WXType.WXEnvType.sandbox;
        }
		return wxEnvType;
	}

	/**
	 * Uses the "OPENIM" version suffix. Note that prepareImpl takes appId before the suffix,
	 * unlike this signature.
	 */
	public static void prepare(Application app, String appKey, int apppid) {
		SysUtil.setApplication(app);
		prepareImpl(app, apppid, "OPENIM", appKey);
	}

	/**
	 * This is the only entry point that lets the caller choose the version suffix passed on to
	 * IMChannel.prepare.
	 */
	public static void prepare(Application app,int appId, String versionSuffix, String appKey) {		
		SysUtil.setApplication(app);
		WxLog.i("YWChannel", "prepare4");
		prepareImpl(app, appId, versionSuffix, appKey);
	}

	/**
	 * 阿里系应用的初始化：appId和appKey对应的账号前缀（如cnhhupan）在本地给定，不向服务器查询
	 */
	public static void aliInit(Application app, int appId, String appKey, String prefix) {
		SysUtil.setApplication(app);
		WxLog.i("YWChannel", "aliInit");
		prepareImpl(app, appId, "OPENIM", appKey);
		// Runs after prepareImpl, so the cache reset inside prepareImpl happens before the local
		// prefix is registered.
		AccountInfoTools.prepareAliPrefix(appKey, appId, prefix);
	}

	public static void prepare(Application app, String appKey) {
		SysUtil.setApplication(app);
		WxLog.i("YWChannel", "prepare2");
		// Passes the current WXConstant.APPID.APPID_OPENIM as the app id, so it keeps whatever id
		// an earlier prepare stored there.
		prepareImpl(app, WXConstant.APPID.APPID_OPENIM, "OPENIM", appKey);
	}

	/**
	 * Every public prepare variant funnels here. The static fields are set first because
	 * initPinyinTable and otherInit read the application through getApplication(); with mApp still
	 * null, the pinyin load would end in a caught NullPointerException.
	 */
	static void prepareImpl(Application app, int appId, String versionSuffix,String appKey) {
		SysUtil.setApplication(app);
		mApp = app;
		mAppKey = appKey;
		mAppId = appId;
		// Any app id other than 2 replaces the global WXConstant.APPID.APPID_OPENIM, so later
		// readers of that constant see this app's id. With 2, the constant keeps its previous
		// value.
		if(appId != 2){
			WXConstant.APPID.APPID_OPENIM = appId;
		}
		
		sInstance.initPinyinTable();
		otherInit(appKey, app);
		Log.i("OpenIMSDK", getSDKVersionInfo());
		WxLog.i("YWChannel", "prepareImpl appkey=" + appKey + " appid="
				+ appId + " versionSuffix=" + versionSuffix + " app=" + app);
		
		// Clears the cached prefix so the next getPreFix asks AccountInfoTools again, now for the
		// new app key.
		mPreFix = "";
		AccountInfoTools.prepareTargetKey(appKey);
		
		// The environment is read from EnvManager on each call and mapped by getWxEnvType before
		// IMChannel is prepared.
		TcmsEnvType tcmsEnv = EnvManager.getInstance().getCurrentEnvType(app);
		IMChannel.prepare(app, getWxEnvType(tcmsEnv), appKey, appId, versionSuffix);
		// Listeners are added after IMChannel.prepare and before IMChannel.init. mServiceListener
		// is what lets account creation stop waiting.
		IMChannel.addServiceConnectListener(sInstance.mServiceListener);
		IMChannel.addCommuStateListener(sInstance.mCommuListener);
		IMChannel.init();
		// Debug builds install a crash handler whose callback does nothing.
		if (IMChannel.DEBUG) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(app);
            crashHandler.setCrashCallBack(new CrashHandler.WXCrashCallBack() {
                @Override
                public void onCrash(Thread thread, Throwable throwable) {
                }
            });
		}

		WXProvider.initAuthorityUri(app);
		httpDumyInit();
		// Routes custom push data to sCustomDataListener, which starts an auto login.
		IMChannel.setCustomDataListener(sCustomDataListener);
	}

	/**
	 * Same as prepareTargetKeys; both pass the list to AccountInfoTools.prepareTargetKeys.
	 */
	public static void prepareTargetAppKeys(List<String> appkeys) {
        AccountInfoTools.prepareTargetKeys(appkeys);
	}

	public static void prepareTargetKeys(List<String> appkeys) {
		AccountInfoTools.prepareTargetKeys(appkeys);
	}


    @Deprecated
    public static YWChannel getInstance() {
        return sInstance;
    }
	
	private static void httpDumyInit(){
		new DefaultHttpClient();
	}

	/**
	 * Initializes the security guard with the stored application. Any Throwable is logged and
	 * swallowed, so prepare continues after a failure here.
	 */
	private static void otherInit(String appkey,Application app){
		try{
			IInitializeComponent sgMgr = SecurityGuardManager.getInitializer();
		    sgMgr.initialize(getApplication());
		}catch (Throwable throwable) {
            WxLog.w("YWChannel", "SecurityGuardManager init fail e=" + throwable.getMessage());
		}
	}

	/**
	 * Creates an Account for prefix + userId; for example, prefix "cntaobao" with user "u1" gives
	 * "cntaobaou1". It throws IllegalStateException before prepare. While the service is
	 * unconnected, the caller blocks holding sInstance until onServiceConnected fires, so it must
	 * not run on the thread that would deliver that callback.
	 */
	protected Account createWxAccount(String prefix, String userId,YWAccount userAccount) {
		if (mApp == null) {
			throw new IllegalStateException("必须先调用prepare方法");
		}
        AccountInfoTools.initTargetAppKeys();

		Account ywAccount = null;
		// The fast path reads the volatile flag without locking. The second check under the lock
		// covers a connect that lands between the two checks.
		if (mServiceConnected) {
			ywAccount = new Account(IMChannel.createEgoAccount(prefix + userId), prefix);
			ywAccount.setPrefix(prefix);
			ywAccount.setYWAccount(userAccount);
			ywAccount.setUserContext(userAccount.getUserContext());
			ywAccount.initManager(userAccount.getUserContext());
		} else {
			synchronized (sInstance) {
				if (mServiceConnected) {
					ywAccount = new Account(IMChannel.createEgoAccount(prefix + userId), prefix);
					ywAccount.setPrefix(prefix);
					ywAccount.setYWAccount(userAccount);
					ywAccount.setUserContext(userAccount.getUserContext());
			ywAccount.initManager(userAccount.getUserContext());
				} else {
					waitForService();
					ywAccount = new Account(IMChannel.createEgoAccount(prefix + userId), prefix);
					ywAccount.setPrefix(prefix);
					ywAccount.setYWAccount(userAccount);
					ywAccount.setUserContext(userAccount.getUserContext());
			ywAccount.initManager(userAccount.getUserContext());
				}
			}
		}
		return ywAccount;
	}

	/** Waits on sInstance, whose lock the caller holds, until the service is connected. */
	private void waitForService() {
		// Loops because wait() can return spuriously or on an unrelated notify. An interrupt is
		// recorded instead of ending the wait, and the thread's interrupt status is restored once
		// the service is connected.
		boolean interrupted = false;
		while (!mServiceConnected) {
			try {
				sInstance.wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Same flow as createWxAccount, but the prefix comes from getPreFix. It returns null at once,
	 * without waiting, when no prefix is available for mAppKey.
	 */
	protected Account createOpenAccount(String userId,YWAccount userAccount) {
		if (mApp == null) {
			throw new IllegalStateException("必须先调用prepare方法");
		}
        AccountInfoTools.initTargetAppKeys();
		Account ywAccount = null;

		String prefix = getPreFix();
		if (TextUtils.isEmpty(prefix)) {
			WxLog.w("YWChannel", "旺信前缀服务器出错，暂时无法创建账号, 请确认appkey：" + mAppKey+ " 是你正式申请的appkey");
			ywAccount = null;
		} else if (mServiceConnected) {
			ywAccount = new Account(IMChannel.createEgoAccount(prefix + userId), prefix);
			ywAccount.setPrefix(prefix);
			ywAccount.setYWAccount(userAccount);
			ywAccount.setUserContext(userAccount.getUserContext());
			ywAccount.initManager(userAccount.getUserContext());
		} else {
			synchronized (sInstance) {
				if (mServiceConnected) {
					ywAccount = new Account(IMChannel.createEgoAccount(prefix + userId), prefix);
					ywAccount.setPrefix(prefix);
					ywAccount.setYWAccount(userAccount);
					ywAccount.setUserContext(userAccount.getUserContext());
			ywAccount.initManager(userAccount.getUserContext());
				} else {
					waitForService();
					ywAccount = new Account(IMChannel.createEgoAccount(prefix + userId), prefix);
					ywAccount.setPrefix(prefix);
					ywAccount.setYWAccount(userAccount);
					ywAccount.setUserContext(userAccount.getUserContext());
			ywAccount.initManager(userAccount.getUserContext());
				}
			}
		}
		return ywAccount;
	}

	public NetWorkState getNetWorkState() {
		return mNetWorkState;
	}
	
	public static Application getApplication() {
		return mApp;
	}

	/**
	 * Cached prefix for mAppKey. An empty value counts as not cached, so each getPreFix call
	 * retries AccountInfoTools until it returns a non-empty string.
	 */
	private static String mPreFix;
	private String getPreFix() {
		if(!TextUtils.isEmpty(mPreFix)) {
			return mPreFix;
		}
		mPreFix = AccountInfoTools.getPrefix(mAppKey);
		if(!TextUtils.isEmpty(mPreFix)) {
			return mPreFix;
		} else {
			return mPreFix;
		}
	}

	public String getAppKey() {
		return mAppKey;
	}

    @Deprecated
	public static YWAccount createOpenAccount() {
		return new YWAccount();
	}
	
	@Deprecated
	public static YWAccount createTBAccount() {
		 return new YWAccount("cntaobao");
	}

	
	/**
	 * Supplies the session id, open id and refresh. Until it is set, getSessionId and getOpenId
	 * return "" and refreshSId does nothing.
	 */
	private static IOpenAccountAdapter mOpenAccountAdapter;

    public static void setOpenAccountAdapter( IOpenAccountAdapter adapter) {
		WxLog.d("YWChannel", "YWChannel setOpenAccountAdapter");
		mOpenAccountAdapter = adapter;
	}
	
	protected static String getSessionId() {
		if (mOpenAccountAdapter == null) {
			WxLog.d("YWChannel", "YWChannel getSessionId mOpenAccountAdapter is null");
			return "";
		}
		return mOpenAccountAdapter.getSessionId();
	}

	protected static String getOpenId() {
		if (mOpenAccountAdapter == null) {
			WxLog.d("YWChannel", "YWChannel getOpenId mOpenAccountAdapter is null");
			return "";
		}
		return mOpenAccountAdapter.getOpenId();
	}

	protected static void refreshSId() {
		if (mOpenAccountAdapter == null) {
			WxLog.d("YWChannel", "YWChannel refreshSId mOpenAccountAdapter is null");
			return;
		}
		mOpenAccountAdapter.refresh();
	}

	public static void uploadLog() {
		CrashHandler.getInstance().uploadLog(false);
	}
	
	/**
	 * prepareImpl logs this under the tag "OpenIMSDK". Only the IM version is looked up; the other
	 * two values are fixed in the string.
	 */
	public static String getSDKVersionInfo() {
		return "sdkInfo: buildTime=1444380100"
                + " version=" + IMChannel.getIMVersion()
                + " tcms_ver=" + 14443800;
	}

	/**
	 * Reloads the table on demand. Before prepare, getApplication() is null; the resulting
	 * NullPointerException is caught and logged, and the table stays unchanged.
	 */
	public static void initPinyin() {
		sInstance.initPinyinTable();
	}

	/**
	 * Reads the asset pinyin.dat as comma-separated integers and installs them in PinYinUtil as a
	 * char table.
	 */
	private void initPinyinTable(){
		WxLog.d("YWChannel", "initPinyinTable");
		InputStream is = null;
		BufferedReader bufferedReader = null;
	    StringBuilder sBuilder = new StringBuilder();
	    try {
	    	AssetManager assetManager = getApplication().getAssets();
			is = assetManager.open("pinyin.dat");
			bufferedReader = new BufferedReader(new InputStreamReader(is));
			String tempString = null;
			// Lines are joined with no separator, so "12, 34,\n56" becomes "12, 34,56", and
			// "12\n34" would read as 1234.
			while((tempString = bufferedReader.readLine()) != null){
				sBuilder.append(tempString);
			}
			String datString = sBuilder.toString();
			if(!TextUtils.isEmpty(datString)){
				String[] strArray = datString.split(",");
				if(strArray != null && strArray.length > 0){
					int length = strArray.length;
					List<Integer> list = new ArrayList<Integer>();
					
					// Empty, blank and non-numeric entries are skipped, so the table holds only
					// the parsed values, in file order.
					for(int i=0; i<length; i++){
						if(TextUtils.isEmpty(strArray[i])){
							continue;
						}
						String string = strArray[i].trim();
						if(TextUtils.isEmpty(string)){
							continue;
						}
						try{
							list.add(Integer.parseInt(string));
						}catch (NumberFormatException ignore){
							
						}
					}
					
					int listSize = list.size();
					char[] pinyinTable = new char[listSize];
					for(int i=0; i<listSize; i++){
						// Each int is narrowed to a char, keeping its low 16 bits; for example, 65
						// becomes 'A'.
						pinyinTable[i] = (char) list.get(i).intValue();
					}
					// Reached only when the file text is non-empty; an empty file leaves the
					// existing table in place.
					PinYinUtil.setMain_pinyin_table(pinyinTable);
				}
				
			}
	    }catch (IOException e) {
	    	WxLog.w("YWChannel", e);
		}catch (NullPointerException e) {
			WxLog.w("YWChannel", e);
		}finally {
			try {
				if(bufferedReader != null){
					bufferedReader.close();					
				}
				if(is != null){					
					is.close();
				}
			} catch (IOException e) {
				WxLog.w("YWChannel", e);
			}
		}
	}

	/**
	 * This flag gates only doAutoLogin. The push path in sCustomDataListener calls doAutoLoginImpl
	 * regardless of it.
	 */
	public static void setEnableAutoLogin(boolean bEnable){
		mEnableAutoLogin = bEnable;
	}
	/**
	 * A custom push first hands "activeim" debug data to IMChannel and then attempts an auto
	 * login.
	 */
	private static IMChannel.CustomPushDataListener sCustomDataListener = new IMChannel.CustomPushDataListener() {
		@Override
		public void onCustomPushData(String data) {
			WxLog.w("YWChannel", "onCustomPushData data=" + data + " start AutoLogin");
			IMChannel.handleDebugData("activeim", "activeim");
			doAutoLoginImpl();
		}
	};

	/**
	 * Logs in again with the user id, app key and token saved by IMAutoLoginInfoStoreUtil. This
	 * happens only in the process whose name has no ':' suffix.
	 */
	private static void doAutoLoginImpl(){
		WxLog.d("YWChannel", "doAutoLoginImpl");
		boolean isLoginProcess = false;
		String currentProcessName = WXUtil.getCurProcessName(getApplication());
		// only the main process (no ":" suffix) performs the auto login
		if(TextUtils.isEmpty(currentProcessName) || currentProcessName.indexOf(":") != -1)
			isLoginProcess = false;
		else
			isLoginProcess = true;
		
		if(!isLoginProcess) {
			WxLog.d("YWChannel", "doAutoLoginImpl not login currentProcessName= "+currentProcessName);
			return;
		}
		// If any of the three stored values is empty, the method returns quietly and
		// mAutoLoginCallBack is not called.
		String userId = IMAutoLoginInfoStoreUtil.getLoginUserId();
		String appkey = IMAutoLoginInfoStoreUtil.getAppkey();
		String token = IMAutoLoginInfoStoreUtil.getLoginToken();
		WxLog.d("YWChannel", "doAutoLoginImpl userid="+userId+" appkey="+appkey);
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(token)) {
			return;
		}
		// A null core ends the attempt, and mAutoLoginCallBack is not called.
		YWIMCore mImcore = YWAPI.createIMCore(userId, appkey);
		if(mImcore == null) {
			WxLog.d("YWChannel", "doAutoLoginImpl failed imCore is null");
			return;
		}
		YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, token);			
		loginParam.setLoginTimeOut(15 * 1000);
        // Logs the core out before logging in with the stored token. The logout gets a null
        // callback, so its result is not observed.
        mImcore.logout(null);
		// Results go to whatever mAutoLoginCallBack holds when each callback fires, not when the
		// login started.
		mImcore.login(loginParam, new IWxCallback() {

					@Override
					public void onSuccess(Object... result) {
						//token登录业务也成功
						WxLog.d("YWChannel", "doAutoLoginImpl Success");
						if (mAutoLoginCallBack != null) {
							mAutoLoginCallBack.onSuccess(result);
						}
					}

					@Override
					public void onProgress(int progress) {
						if (mAutoLoginCallBack != null) {
							mAutoLoginCallBack.onProgress(progress);
						}
					}

					@Override
					public void onError(int errCode, String description) {
						WxLog.d("YWChannel", "doAutoLoginImpl failed code="+errCode+" info="+description);
						if (mAutoLoginCallBack != null) {
							mAutoLoginCallBack.onError(errCode, description);
						}
					}
		});
	}

	public static void doAutoLogin(){
		if(!mEnableAutoLogin) {
			WxLog.d("YWChannel", "doAutoLogin mEnableAutoLogin=" + mEnableAutoLogin);
			return;
		}

		doAutoLoginImpl();
	}

	protected static boolean isDebug(){
		return IMChannel.DEBUG;
	}
}
