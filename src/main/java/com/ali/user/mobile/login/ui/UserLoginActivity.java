/*
 * Hosts the login fragments in R.id.loginContainer. onCreate restores mLoginParam, then
 * openFragmentByAppId picks a host-supplied fragment class for the current page (guide, mobile or
 * default), falls back to TaobaoUserLoginFragment, and copies the intent's login param and flags
 * into its arguments. commitFragment2Background then swaps it in under the tag
 * aliuser_taobao_login. goPwdOrSMSFragment, gotoMobileLoginFragment and onNewIntent rebuild the
 * screen the same way. Back presses, activity results and teardown are routed through the two
 * fragment tags, and cancel and reset are announced with local broadcasts.
 */
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.ali.user.mobile.app.common.init.SDKReport;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

/**
 * 登陆页面，所有和Login相关的Fragment都放在这里面
 * 
 * 
 */
public class UserLoginActivity extends BaseFragmentActivity {
	
    String retStr;
    /**
     * Action of the local broadcast that sendCancelBroadcast sends from onDestroy.
     */
    public static final String         RESET_LOGIN_STATUS = "NOTIFY_LOGIN_STATUS_RESET";
	private FragmentManager mFragmentManager;
	LoginParam mLoginParam;
	private static final String TAG = "login.UserLoginActivity";
	private long startTime;
	/**
	 * Bundle key under which mLoginParam survives recreation.
	 */
	private static final String KEY_LOGIN_PARAM = "aliuser_loginparam";
	
    /**
     * 引导页打开时置为true：登录页要带上淘宝、支付宝登录入口
     */
    public boolean supportTaobaoOrAlipay;
    /** 宿主设置了引导页时先打开引导页；引导页选了登录方式后打开账号密码登录或手机号登录 */
    private static final int PAGE_GUIDE = 0, PAGE_PWD = 1, PAGE_MOBILE = 2;
    /**
     * Starts at PAGE_GUIDE, so the first open asks for the guide fragment; only the two methods
     * below change it.
     */
    private int mLoginPage = PAGE_GUIDE;

    /**
     * 引导页选了账号密码登录
     */
    public void goPwdOrSMSFragment(Intent intent) {
        // PAGE_PWD has no dedicated custom class, so openFragmentByAppId goes straight to the
        // general custom login fragment.
        mLoginPage = PAGE_PWD;
        openFragmentByAppId(intent);
    }

    /**
     * 引导页选了手机号登录；宿主没给手机号登录页时打开账号密码登录
     */
    public void gotoMobileLoginFragment(Intent intent) {
        mLoginPage = PAGE_MOBILE;
        openFragmentByAppId(intent);
    }

    @Override
    public void onBackPressed() {
        // 页面自己处理了返回（如引导页从第二屏回到第一屏）时不关闭
        Fragment current = mFragmentManager.findFragmentByTag("aliuser_taobao_login");
        // Only the fragment under aliuser_taobao_login is asked; if it is a visible BaseFragment
        // and returns true, the activity stays open. Otherwise the back press is logged and cancel
        // is broadcast before finishing.
        if (current instanceof BaseFragment && current.isVisible() && ((BaseFragment) current).onBackPressed()) {
            return;
        }
        TBS.Page.buttonClicked("Button_back");
        this.finishCurrentAndNotify();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Before ECLAIR, the first back press is routed to onBackPressed by hand, and the
        // superclass still receives the key afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place while the base class's
		// onCreate runs.
		isLoginObserver = true;
		super.onCreate(savedInstanceState);
		
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "Page_Login");
		// Taken before the fragment is built and passed to it as the "startTime" argument, so the
		// fragment's load time includes the activity's setup.
		startTime = System.currentTimeMillis();
        // 接受存储的
        if(savedInstanceState!=null){
        	// Restored before openFragmentByAppId, because commitFragment2Background reads
        	// mLoginParam to decide whether to add the alternate fragment.
        	mLoginParam = (LoginParam) savedInstanceState.getSerializable(KEY_LOGIN_PARAM);
        }
	    mFragmentManager = getSupportFragmentManager();
	    openFragmentByAppId(getIntent());
	    SDKReport.getInstance().reportAlipayInfo() ;
	    RDSWraper.initSO(DataProviderFactory.getApplicationContext());
        // The fragment transactions committed above run asynchronously, so they execute after this
        // layout, which supplies loginContainer, has been set.
        setContentView(R.layout.user_login_fragment);

	}
	
    @Override
    public void onDestroy() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    	// The reset broadcast goes out on every destroy, including after finishCurrentAndNotify
    	// has already sent the cancel broadcast.
    	sendCancelBroadcast();
    	super.onDestroy();
    }

	/**
	 * 打开Fragment
	 * 
	 */
	private void openFragmentByAppId(Intent intent) {
        LoginApprearanceExtensions appreanceExtentions = AliUserLogin.mAppreanceExtentions;
        BaseFragment loginFragment = null;
        Class<?> customFragment = null;
        if (appreanceExtentions != null) {
            // PAGE_GUIDE asks for the guide class, PAGE_MOBILE for the mobile class, and PAGE_PWD
            // gets null. Any null falls back to getFullyCustomizeLoginFragment; for example, a
            // mobile page with no mobile class but a login class uses the login class.
            customFragment = mLoginPage == PAGE_GUIDE ? appreanceExtentions.getFullyCustomizeGuideFragment()
                    : mLoginPage == PAGE_MOBILE ? appreanceExtentions.getFullyCustomizeMobileLoginFragment() : null;
            if (customFragment == null) {
                customFragment = appreanceExtentions.getFullyCustomizeLoginFragment();
            }
        }
        if (customFragment != null) {
            // newInstance needs an accessible no-argument constructor. Any failure, including a
            // class that is not a BaseFragment, is only printed, and the default fragment is used.
            try {
                loginFragment = (BaseFragment) customFragment.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(loginFragment==null){
            loginFragment = new TaobaoUserLoginFragment();
        }


		if (intent != null) {
			LoginParam loginParam = (LoginParam) intent
					.getSerializableExtra("key_loginParam");
			// Arguments are set only when the intent carries key_loginParam; otherwise the
			// fragment gets none and initParams uses the current time.
			if (loginParam != null) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("from_register",
						intent.getBooleanExtra("from_register", false));

                bundle.putBoolean("ut_from_register",
                        intent.getBooleanExtra("ut_from_register", false));

				
				bundle.putLong("startTime", this.startTime);
				bundle.putSerializable("key_loginParam", loginParam);
				loginFragment.setArguments(bundle);
			}
		}
		commitFragment2Background(loginFragment);
	}

	/**
	 * 将fragment填充进activity的根布局
	 * 
	 */
	private void commitFragment2Background(Fragment loginFragment) {
	    
		// Any earlier fragment under the same tag is removed first so only one stays under it;
		// transactions run in commit order, so the removal happens before the add.
		Fragment taobaoLoginTrans = mFragmentManager.findFragmentByTag("aliuser_taobao_login");
		if(taobaoLoginTrans!=null){
		    mFragmentManager.beginTransaction().remove(taobaoLoginTrans).commitAllowingStateLoss();
		}
		mFragmentManager.beginTransaction().add(R.id.loginContainer, loginFragment, "aliuser_taobao_login").commitAllowingStateLoss();
		
		// The alternate fragment is added only when mLoginParam, restored from state or set
		// through setLoginParam, has the ALIPAY_ACCOUNT type. It replaces any earlier one, is
		// shown, and the freshly added main fragment is hidden behind it.
		if(mLoginParam!=null && mLoginParam.loginType!=null){
			if(mLoginParam.loginType.equals(LoginType.ALIPAY_ACCOUNT.getType())){
			    Fragment alipayLoginTrans = mFragmentManager.findFragmentByTag("aliuser_alipay_login");
			    if(alipayLoginTrans!=null){
			        mFragmentManager.beginTransaction().remove(alipayLoginTrans).commitAllowingStateLoss();
			    }
				Fragment newLoginFragment = new AlipayUserLoginFragment();
				mFragmentManager.beginTransaction().add(R.id.loginContainer, newLoginFragment, "aliuser_alipay_login").commitAllowingStateLoss();
				mFragmentManager.beginTransaction().show(newLoginFragment).commit();
				
				Fragment taobaoLoginFragment = loginFragment;
				if(taobaoLoginFragment!=null){
					mFragmentManager.beginTransaction().hide(taobaoLoginFragment).commit();
				}
			}
		}
	
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 打开不一样的Fragment
        openFragmentByAppId(intent);
        
    }

    public void finishCurrentAndNotify(){
    	// 广播遍地开花
        Intent intent = new Intent("com.ali.user.sdk.login.CANCEL");
        // sendBroadcast reports whether any receiver matched the action; the value is only logged
        // in debug builds.
        boolean result = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        dismissProgress();
        
        if(Debuggable.isDebug()){
            AliUserLog.d(TAG, "notify login cancle : LOGIN_NOTIFY_BIZ。 sendResult="+result);
        }
        
        finish();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result goes to the alternate fragment when it is visible and otherwise to the main
		// fragment, never to both.
		Fragment loginFragment =mFragmentManager.findFragmentByTag("aliuser_alipay_login");
		if(loginFragment!=null&& loginFragment.isVisible()){
			loginFragment.onActivityResult(requestCode, resultCode, data);
		}else{
			loginFragment =mFragmentManager.findFragmentByTag("aliuser_taobao_login");
			if(loginFragment!=null){
				loginFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a non-null param is saved, so after recreation a missing key restores null.
		if(mLoginParam!=null){
			outState.putSerializable(KEY_LOGIN_PARAM, mLoginParam);
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			mLoginParam =(LoginParam) savedInstanceState.getSerializable(KEY_LOGIN_PARAM);
		}
	}

    /**
     * 重置状态位
     */
    private void sendCancelBroadcast() {
        
        boolean result = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(UserLoginActivity.RESET_LOGIN_STATUS));
        if (Debuggable.isDebug()) {
            AliUserLog.i(TAG, "send RESET_LOGIN_STATUS, sendResult=" + result);
        }
    }

    /**
     * 设置登录Param
     */
	public void setLoginParam(LoginParam loginParam) {
		// Read only by commitFragment2Background and onSaveInstanceState, so it takes effect at
		// the next fragment open or on recreation.
		this.mLoginParam = loginParam;
	}
    
}
