/*
 * Adapts the login4android SDK to Taffy's TLoginManager interface. onCreate runs initLoginEnv,
 * which starts the SDK for the current environment, installs a location source and the page look,
 * binds this service to the Taffy bus, and registers a LoginReceiver. The receiver turns SDK
 * broadcasts into LoginAction values and fires them on the bus. onLoginEvent receives these from
 * the bus, maps them to numeric LoginEvents, and hands each one to the registered listeners and
 * back to the bus. After a login that came from registration, the receiver may instead route to a
 * configured coupon page.
 */
package com.taobao.htao.android.service.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.login.LoginContext;
import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.login.LoginListener;
import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.LocationUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.taobao.agoo.IBindAlias;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.htao.android.app.RegistCouponConfig;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.JSONUtils;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.location.LocationProvider;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.xstate.XState;

public class TaobaoLoginManagerService extends TBaseService implements TLoginManager {

	private final static String TAG = "LoginManagerService";
	
	/**
	 * Filled only by getInstance; the second null check inside the lock stops two racing threads
	 * from each creating an instance.
	 */
	private static TLoginManager instance;
	/**
	 * Kept free of duplicates by addListener and notified in registration order by onLoginEvent.
	 */
	private List<LoginListener> listeners;

	/**
	 * Registered twice by initLoginEnv, once through LoginBroadcastHelper and once with
	 * LocalBroadcastManager; onDestroy undoes both registrations and clears the field.
	 */
	private LoginReceiver loginReceiver;
	
 
	private TApplication application;
	
	public TaobaoLoginManagerService() {
		listeners = new ArrayList<LoginListener>();
		application = TAF.application();
	}

	public static TLoginManager getInstance() {
		if (instance == null) {
			synchronized (TaobaoLoginManagerService.class) {
				if (instance == null) {
					instance = new TaobaoLoginManagerService();
					TLog.i(TAG,"TaobaoLoginManagerService="+instance);
				}
			}
		}
		return instance;
	}

	@Override
	public void init() {
		// Binding is what delivers LoginAction values to the @Subscribe method onLoginEvent;
		// destroy unbinds.
		TBusBuilder.instance().bind(this);
	}
	
	@Override
	public void destroy() {
		TBusBuilder.instance().unbind(this);
	}

	@Override
	public void login() {
		Login.login(true);
	}

	@Override
	public void logout() {
		Login.logout();
	}

	@Override
	public boolean isSessionValid() {
		return Login.checkSessionValid();
	}

	@Override
	public LoginContext getLoginContext() {
		// A new context is built from the SDK's current values on each call, so it reflects the
		// session at the moment of the call.
		LoginContext context = new LoginContext();
		context.setNick(Login.getNick());
		context.setSessionId(Login.getSid());
		context.setEcode(Login.getEcode());
		context.setUserId(Login.getUserId());
		return context;
	}

	@Override
	public void addListener(LoginListener listener) {
		// Adding the same listener twice leaves a single entry, because contains compares with
		// equals.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(LoginListener listener) {
		listeners.remove(listener);
	}

	// 登录状态监控
	@Subscribe(group="global")
	public void onLoginEvent(LoginAction loginAction) {
		
		// Mapping: success is 0, failed is 1, cancel is 2 and logout is 3; any other action is
		// still dispatched, with -1.
		int action = -1;
		switch (loginAction) {
		case NOTIFY_LOGIN_SUCCESS:
			// The Mtop session is synced before listeners hear of the success.
			checkXStateSessionInfo();
			action = 0;
			// Nicks starting with "cntaobao" are not sent to analytics.
			if(Login.getNick() != null && !Login.getNick().startsWith("cntaobao")){
				TLog.i(TAG,"onLoginEvent updateUserAccount "+Login.getNick());
				UTAnalytics.getInstance().updateUserAccount(Login.getNick(), Login.getUserId());
			}
			break;
		case NOTIFY_LOGIN_CANCEL:
			action = 2;
			break;
		case NOTIFY_LOGIN_FAILED:
			action = 1;
			break;
		case NOTIFY_LOGOUT:
			UTAnalytics.getInstance().updateUserAccount("","");
			action = 3;
			break;
		default:
			break;
		}
		LoginEvent e = new LoginEvent();
		e.setAction(action);
		e.setContext(getLoginContext());
		// Iterating over a copy lets a listener add or remove itself inside its callback without a
		// ConcurrentModificationException.
		for (LoginListener l : new ArrayList<LoginListener>(listeners)) {
			l.onLoginAction(e);
		}
		TBusBuilder.instance().fire(e);
	}

	/**
	 * 检查XState设置的登录信息是否与最新Session一致
	 * 不一致时，通过Mtop.registerSessionInfo方法更新sessioninfo到Mtop中
	 */
	private void checkXStateSessionInfo() {
		LoginContext context = getLoginContext();
		if(context == null) {
			return;
		} else {
			try{
				// Registration happens only when the ecode is non-blank and differs from XState's,
				// for example when XState still holds the previous session's ecode. Any exception
				// is logged and swallowed, so event dispatch continues.
				if(StringUtil.isNotBlank(context.getEcode()) && !context.getEcode().equals(XState.getEcode())){
					Mtop.instance(SDKConfig.getInstance().getGlobalContext()).registerSessionInfo(context.getSessionId(), context.getEcode(), context.getUserId());
					Log.i(TAG,"[checkXStateSessionInfo] invoked");
				}
			}catch (Exception e) {
				Log.e(TAG,"[checkXStateSessionInfo] error",e);
			}
		}		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initLoginEnv();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (loginReceiver != null) {
			LoginBroadcastHelper.unregisterLoginReceiver(application, loginReceiver);
			LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
		application = null;
	}
	
	void initLoginEnv() {
		try {
			// ONLINE is the default: PRE maps to PRE, DAILY maps to DEV, and any other mode stays
			// ONLINE.
			LoginEnvType loginEnvType = LoginEnvType.ONLINE;
			switch (Environment.getInstance().getEnvironmentMode()) {
			case PRE:
				loginEnvType = LoginEnvType.PRE;
				break;
			case DAILY:
				loginEnvType = LoginEnvType.DEV;
				break;
			default:
				break;
			}
			
			Login.init(application, Environment.getInstance().getChannelName(), Environment.getInstance().getVersionName(), loginEnvType);
			Login.setLocationProvider(new LocationProvider() {
				@Override
				public Location getLocation() {
					 // Returns null when there is no last known location; otherwise it copies
					 // latitude, longitude, altitude, accuracy and speed.
					 android.location.Location locApi = LocationUtil.getLastLocation(application);
					 Location location = null;
					 if (locApi != null) {
						 location = new Location();
						 location.latitude = locApi.getLatitude();
						 location.longitude = locApi.getLongitude();
						 location.altitude = locApi.getAltitude();
						 location.accuracy = locApi.getAccuracy();
						 location.speed = locApi.getSpeed();
					 }
					 return location;
				}
			});
			
			 AliUserLogin.setLoginAppreanceExtions(new LoginApprearance());
			
			// 初始化服务
			init();
			
			// An existing receiver is reused if initLoginEnv runs again.
			if(loginReceiver == null) {
				loginReceiver = new LoginReceiver();
			}
			// This comes after init(), so the bus binding is in place before the receiver can fire
			// LoginActions.
			LoginBroadcastHelper.registerLoginReceiver(application, loginReceiver);
			
			// The local registration listens only for this action; both registrations feed the
			// same receiver.
			IntentFilter filter = new IntentFilter("com.ali.user.sdk.login.SUCCESS");
			LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).registerReceiver(loginReceiver, filter);
		} catch (Exception e) {
			 // A failing step is logged, and every step after it is skipped.
			 Log.e(TAG,e.getMessage(),e);
		}
	}

    // 读取注册优惠券配置，在有效期内时标记需要进入优惠券页面
    private static RegistCouponConfig getRegistCouponConfig() {
        RegistCouponConfig regCouponConfig = null;
        String config = null;
        try {
            // If the config is missing or blank, the method returns null straight away. A parse
            // failure is caught as a Throwable and logged, leaving the config null.
            config = ConfigUtil.getConfig("regist_coupon_config");
            Log.d(TAG,"LoginRecv.onReceive.config="+config);
            if(StringUtil.isBlank(config)) {
                return null;
            }
            regCouponConfig = JSONUtils.parseObject(config, RegistCouponConfig.class);
        } catch (Throwable e) {
            Log.e(TAG,"LoginRecv.onReceive.needToRegistCouponPage error,"+e+",config="+config);
        }

        Log.d(TAG,"LoginRecv.onReceive.config="+config+",regCouponConfig="+regCouponConfig);

        if(regCouponConfig == null) {
            return null;
        }

        String url = regCouponConfig.url;
        long start = regCouponConfig.start;
        long end = regCouponConfig.end;
        // The flag is set only when the url is non-blank, start and end are both positive, and now
        // falls inside the range, inclusive of both ends. For example, with start=1000 and
        // end=2000, now=1500 sets it, but now=2500 does not. The flag is never set to false here,
        // so a true value parsed from the JSON is kept.
        if(!StringUtil.isBlank(url) && start > 0 && end > 0) {
            long now = System.currentTimeMillis();
            if(now >= start && now <= end) {
                regCouponConfig.needToRegistCouponPage = true;
            }
        }

        return regCouponConfig;
    }

	private static class LoginReceiver extends BroadcastReceiver{
        /**
         * Sticky across broadcasts: any intent with from_register=true sets it, and it is cleared
         * only after routing to the coupon page.
         */
        private boolean mIsFromRegist = false;

		@Override
		public void onReceive(final Context context, final Intent intent) {
			Log.d(TAG,"LoginRecv.onReceive start");

			if (intent == null)
				return;
			
			String actionName = intent.getAction();
            boolean isFromRegist = intent.getBooleanExtra("from_register",false);
            Log.d(TAG,"LoginRecv.onReceive.isFromRegist="+isFromRegist+",mIsFromRegist="+mIsFromRegist+",action="+actionName);
            if(isFromRegist) {
                mIsFromRegist = isFromRegist;
            }
            
            // [优惠券定向投放配置] 如果mIsFromRegist=true，且当前注册优惠券任务需要弹框提醒、则进入配置页面
            if(LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(actionName)) {
                boolean goRegistCouponPageTest = false;
                boolean needToRegistCouponPage = false;
                String url = null;
                RegistCouponConfig regCouponConfig = getRegistCouponConfig();
                if(regCouponConfig != null) {
                    needToRegistCouponPage = regCouponConfig.needToRegistCouponPage;
                    url = regCouponConfig.url;
                    goRegistCouponPageTest = regCouponConfig.goRegistCouponPageTest;
                }
                // The test flag routes on every login success that has a url, whether or not the
                // login came from registration.
                if(goRegistCouponPageTest && StringUtil.isNotBlank(url)) {
                    RouterAdapter.forward(url);
                    // Returning here skips the WangXin, bus and alias steps below for this
                    // broadcast.
                    return;
                }
                // Both the sticky registration flag and an active coupon window are needed; this
                // return also skips the dispatch below.
                if(mIsFromRegist && needToRegistCouponPage) {
                    RouterAdapter.forward(url);
                    mIsFromRegist = false;
                    return;
                }
            }
            
			LoginAction loginAction = null;

			try {
				// valueOf throws for a null or unknown action name. The exception is swallowed and
				// loginAction stays null, so such broadcasts go no further.
				loginAction = LoginAction.valueOf(actionName);
			} catch (Throwable t) {}					
			if (loginAction != null) {
				WangXinUtil.getSingleton().doWxLoginAction(loginAction);
				// Firing on the bus is what reaches onLoginEvent in the enclosing service.
				TBusBuilder.instance().fire(loginAction);
				TLog.i(TAG,"agoo bind onStart "+Login.getNick());
					if (StringUtil.isNotEmpty(Login.getNick())) {
						// The push alias is bound to the current nick for each recognized action
						// while a nick is present; the result is only logged.
						TaobaoRegister.setAlias(context, Login.getNick(),new IBindAlias(){
	
							@Override
							public void onSuccess() {
								TLog.i(TAG,"agoo bind userinfo success ");
							}
	
							@Override
							public void onFailure(String errCode, String errDesc) {
								TLog.e(TAG,"agoo bind userinfo onFailure "+errCode+" msg "+errDesc);
							}
							
						});
					}
			}
		}
		
	}
}
