/*
 * Hosts the account login screen. On creation and on each new intent it picks a login fragment: an
 * app-supplied class from the appearance extensions if one is configured, otherwise
 * AccountFragment. It removes any earlier fragment under the same tag, passes along the intent's
 * LoginParam, register flag and a start timestamp, and adds the fragment to the login container.
 * mLoginParam survives state saves and can be read or replaced through the getter and setter. Back
 * sends a cancel broadcast and finishes, and every destruction sends a login-status reset
 * broadcast.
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
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

/**
 * 账号登录页面
 */
public class UserAccountActivity extends BaseFragmentActivity {

    private static final String TAG = "UserAccountActivity";
    public static final String RESET_LOGIN_STATUS = "NOTIFY_LOGIN_STATUS_RESET";

    private FragmentManager mFragmentManager;
    private static final String KEY_LOGIN_PARAM = "aliuser_loginparam";
    private LoginParam mLoginParam;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds while the base class's onCreate
        // runs.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);

        UTAnalytics.getInstance().getDefaultTracker().skipPage(UserAccountActivity.this);

        if (savedInstanceState != null) {
            // The class loader is set so the Serializable LoginParam can be resolved when read
            // back; onRestoreInstanceState does the same.
            savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
            mLoginParam = (LoginParam) savedInstanceState.getSerializable(KEY_LOGIN_PARAM);
        }

        mFragmentManager = getSupportFragmentManager();

        // The fragment is added before setContentView because the commit is only scheduled here.
        // It runs later on the main thread, after R.id.loginContainer exists.
        openFragmentByAppId(getIntent());

        SDKReport.getInstance().reportAlipayInfo();

        setContentView(R.layout.user_login_fragment);
    }

    /**
     * Both branches follow the same steps under different tags: aliuser_taobao_login for the
     * custom fragment and aliuser_account_login for AccountFragment. Arguments are attached only
     * when the intent carries a non-null key_loginParam. Otherwise the fragment gets no arguments
     * and startTime keeps its previous value.
     */
    private void openFragmentByAppId(Intent intent) {

        LoginApprearanceExtensions mAppreanceExtentions = AliUserLogin.mAppreanceExtentions;
        if (mAppreanceExtentions != null && mAppreanceExtentions.getFullyCustomizeAccountFragment() != null) {
            try {
                // If the configured class has no usable no-argument constructor or is not a
                // BaseFragment, the exception is caught and no fragment is added at all.
                BaseFragment mFragment = (BaseFragment) mAppreanceExtentions.getFullyCustomizeAccountFragment().newInstance();

                Fragment accountLoginFragment = mFragmentManager.findFragmentByTag("aliuser_taobao_login");
                // Removing the fragment under the same tag keeps repeated calls from onNewIntent
                // from stacking two login fragments in the container.
                if (accountLoginFragment != null) {
                    mFragmentManager.beginTransaction().remove(accountLoginFragment).commitAllowingStateLoss();
                }

                if (intent != null) {
                    LoginParam param = (LoginParam) intent.getSerializableExtra("key_loginParam");
                    if (param != null) {
                        Bundle args = new Bundle();
                        args.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
                        startTime = System.currentTimeMillis();
                        args.putLong("startTime", startTime);
                        args.putSerializable("key_loginParam", param);
                        mFragment.setArguments(args);
                    }
                }
                // Allowing state loss lets this commit go through even after state has been saved,
                // for example on a new intent while paused. Such a transaction may then be missing
                // after a restore.
                mFragmentManager.beginTransaction()
                        .add(R.id.loginContainer, mFragment, "aliuser_taobao_login")
                        .commitAllowingStateLoss();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            BaseFragment accountLoginFragment = new AccountFragment();

            Fragment findPasswordFragment = mFragmentManager.findFragmentByTag("aliuser_account_login");
            if (findPasswordFragment != null) {
                mFragmentManager.beginTransaction().remove(findPasswordFragment).commitAllowingStateLoss();
            }

            if (intent != null) {
                LoginParam param = (LoginParam) intent.getSerializableExtra("key_loginParam");
                if (param != null) {
                    Bundle args = new Bundle();
                    args.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
                    startTime = System.currentTimeMillis();
                    args.putLong("startTime", startTime);
                    args.putSerializable("key_loginParam", param);
                    accountLoginFragment.setArguments(args);
                }
            }

            mFragmentManager.beginTransaction()
                    .add(R.id.loginContainer, accountLoginFragment, "aliuser_account_login")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFragmentByAppId(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to a visible fragment under the default tag, so a custom
        // fragment added under aliuser_taobao_login does not receive them here.
        Fragment mAccountLoginFragment = mFragmentManager.findFragmentByTag("aliuser_account_login");
        if (mAccountLoginFragment != null && mAccountLoginFragment.isVisible()) {
            mAccountLoginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mLoginParam != null) {
            savedInstanceState.putSerializable(KEY_LOGIN_PARAM, mLoginParam);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
            mLoginParam = (LoginParam) savedInstanceState.getSerializable(KEY_LOGIN_PARAM);
        }
    }

    private void sendCancelBroadcast() {
        
        // sendBroadcast returns true only when at least one local receiver is registered for the
        // action, which is what the debug log reports.
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(RESET_LOGIN_STATUS));
        
        if (Debuggable.isDebug()) {
            AliUserLog.i(TAG, "send RESET_LOGIN_STATUS, sendResult=" + sendResult);
        }
    }

    @Override
    protected void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(UserAccountActivity.this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(UserAccountActivity.this);
        // This runs on every destruction, so after a back press both the cancel broadcast and this
        // reset broadcast are sent.
        sendCancelBroadcast();
        mFragmentManager = null;
        mLoginParam = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        TBS.Page.buttonClicked("Button_back");
        finishCurrentAndNotify();
    }

    public void finishCurrentAndNotify() {
        // The cancel is a local broadcast, so only receivers registered in this app's process get
        // it.
        Intent intent = new Intent("com.ali.user.sdk.login.CANCEL");
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        dismissProgress();
        if (Debuggable.isDebug()) {
            AliUserLog.d(TAG, "notify login cancle : LOGIN_NOTIFY_BIZ\u3002 sendResult=" + sendResult);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is only dispatched by the framework from API level 5 on
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        // The key event still goes to the superclass, which on newer API levels triggers
        // onBackPressed itself.
        return super.onKeyDown(keyCode, event);
    }

    public LoginParam getLoginParam() {
        return mLoginParam;
    }

    public void setLoginParam(LoginParam mLoginParam) {
        // The value stored here is what onSaveInstanceState later persists.
        this.mLoginParam = mLoginParam;
    }
}
