/*
 * Drives a credential login screen: subclasses supply the views, the login type and how recent
 * accounts load, while this base class wires form validation, check-code refresh, security-guard
 * page hooks and submission. Arguments read in onCreate seed a shared LoginParam. After the views
 * exist, a param carrying a token triggers an immediate login; otherwise the recent account is
 * loaded. Each submission path (button click, a returning web page, a register hand-off) fills
 * that param from the inputs through getLoginParams and passes it to LoginBusiness.login, whose
 * results come back through the LoginResultFilter callbacks onSuccess, onCheckCodeRefresh and
 * onResetCheckCode.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.NotifyFinishCaller;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.ResourceUtil;
import com.taobao.infsword.client.IAntiTrojan;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.Properties;

/**
 * 用户登陆页面基类
 */
public abstract class BaseLoginFragment extends BaseFragment implements
        View.OnClickListener, LoginResultFilter {
    private static final String TAG = "login.BaseLoginFragment";

    /**
     * Page key passed to every SecurityGuardManagerWraper hook in initPageViews.
     */
    public static final String PAGE_NAME = "P_login";
    /**
     * Watches the account, password and check-code fields and enables the login button; created in
     * onCreate, then released and set to null in onDestroy.
     */
    protected EditTextHasNullChecker mHasNullChecker;

    /**
     * Render start time in milliseconds, taken from the "startTime" argument, or the current time
     * when that is missing or not positive.
     */
    public long mRenderStartTime;

    protected EditText mAccountInput;// 账号
    protected EditText mPasswordInput;// 密码
    protected EditText mCheckCodeInput;// 验证码输入框

    protected ImageView mCheckCodeImage;// 验证码图片
    protected View mCheckCodeRefresh;

    protected Button mLoginButton;// 登录按钮
    protected FragmentManager mFragmentManager;

    protected LoginBusiness mLoginBusiness;

    /**
     * Request state shared by every login path: replaced by the arguments or by the activity's
     * param after a web page returns, and refilled by getLoginParams before each login.
     */
    protected LoginParam mLoginParam = new LoginParam();

    protected View mScreenView;

    protected ImageView mArrowDownView;
    /**
     * When true, getAccount returns mCurrentSelectedAccount instead of the text in the account
     * field.
     */
    protected boolean isDropdownAccount;// 判断是否下拉历史登录用户选择了任一账号
    protected String mCurrentSelectedAccount;

    /**
     * An empty or null account leaves the field untouched, so any text already there is kept.
     */
    private void initAccount(String account) {
        if (!TextUtils.isEmpty(account)) {// web返回或前一个页面传入进来的值
            mAccountInput.setText(account);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHasNullChecker = new EditTextHasNullChecker();
        initParams();
    }

    /**
     * Reads "key_loginParam", "ut_from_register" and "startTime". If arguments exist but hold no
     * login param, mLoginParam becomes null and registAccount is set to an empty string.
     * mLoginBusiness is used here, so onAttach (which runs before onCreate) must already have
     * created it.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoginParam = (LoginParam) bundle.get("key_loginParam");

            if (mLoginParam != null) {
                mLoginBusiness.isFromRegist = mLoginParam.isFromRegister;
                mLoginBusiness.registAccount = mLoginParam.loginAccount;
            }
            else {
                mLoginBusiness.registAccount = "";
            }
            mLoginBusiness.utFromRegist = bundle.getBoolean("ut_from_register");

            mRenderStartTime = bundle.getLong("startTime");

        }

        // Covers both no arguments at all and a missing "startTime", for which Bundle.getLong
        // returns 0.
        if(mRenderStartTime <=0){
            mRenderStartTime = System.currentTimeMillis();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mAttachedActivity = (BaseFragmentActivity) activity;
        // The cast requires the host activity to be a UserLoginActivity.
        mScreenView = ((UserLoginActivity) activity).findViewById(R.id.loginContainer);

        // Built only once per fragment; onResume repeats the same check.
        if (mLoginBusiness == null) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity, this);
        }

        mFragmentManager = mAttachedActivity.getSupportFragmentManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLoginBusiness == null) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity, this);
        }
    }

    /**
     * 是否从注册过来的
     */
    private boolean isLoginFromRegisterOrWebView() {
        // A non-empty token marks a login handed over from registration or a web page; afterViews
        // makes the same test inline.
        return mLoginParam != null && !TextUtils.isEmpty(mLoginParam.token);
    }

    /**
     * 注册过来的登录处理
     */
    private void loginFromRegister() {
        // Clearing the flag makes getAccount read the text field, which initAccount fills just
        // below.
        isDropdownAccount = false;
        if (mLoginParam != null) {
            mCurrentSelectedAccount = mLoginParam.loginAccount;
            initAccount(mLoginParam.loginAccount);
            getLoginParams(mLoginParam );

            // isFromRegist stays true only if the account still matches the one registration
            // passed in; for example registAccount "a" with loginAccount "b" clears it.
            if (mLoginBusiness.isFromRegist) {
                if (!TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)) {
                    mLoginBusiness.isFromRegist = false;
                }
            }
            mLoginBusiness.login(mLoginParam);
        }
    }

    @Override
    protected void afterViews() {
        // The checker is wired to the fields before the base class step and before any automatic
        // login below.
        initViewChain();

        super.afterViews();

        // With a param, the account is filled and a token starts a login at once; with no param,
        // the subclass loads the most recent account.
        if(mLoginParam != null){
            initAccount(mLoginParam.loginAccount);
            if(!TextUtils.isEmpty(mLoginParam.token)){
                loginFromRegister();
            }
        }else {
            loadRecentLoginedAccount();
        }

        // Gives the account field a text keyboard with the email-address variation.
        mAccountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        if (mCheckCodeImage != null) {
            // The image and the refresh view log the same click event and ask LoginBusiness for a
            // new code, which arrives in onCheckCodeRefresh.
            mCheckCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    TBS.Adv.ctrlClicked("Page_Login", CT.Button, "Button_refreshCode",
                        mLoginBusiness.getTBSFrom());
                    mLoginBusiness.reloadCheckCode();
                }
            });
        }

        // 验证码刷新
        if (mCheckCodeRefresh != null) {
            mCheckCodeRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TBS.Adv.ctrlClicked("Page_Login", CT.Button, "Button_refreshCode",
                        mLoginBusiness.getTBSFrom());
                    mLoginBusiness.reloadCheckCode();
                }
            });
        }

    }

    /**
     * <清除参数>
     */
    private void cleanDataHodler() {
        // Clears only when a scene is set; token and the "_ap_action" extra go with it, so the
        // next request is sent without them.
        if (!TextUtils.isEmpty(mLoginParam.scene)) {
            mLoginParam.scene = null;
            mLoginParam.token = null;
            mLoginParam.externParams.remove("_ap_action");
        }
    }

    /**
     * <清除所有登录凭证>
     */
    protected void cleanData() {
        cleanDataHodler();
        resetCheckCode();
    }

    /**
     * 重置验证码
     */
    protected void resetCheckCode() {
        // Nulling both id and code drops the pending check code from the next request; the input,
        // image and refresh views are hidden together.
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        mCheckCodeInput.setVisibility(View.GONE);
        mCheckCodeImage.setVisibility(View.GONE);
        mCheckCodeRefresh.setVisibility(View.GONE);
    }

    /**
     * 显示验证码
     */
    protected void setCheckCodeVisible() {
        mCheckCodeInput.setVisibility(View.VISIBLE);
        mCheckCodeImage.setVisibility(View.VISIBLE);
        mCheckCodeRefresh.setVisibility(View.VISIBLE);
    }

    // 创建表单验证链
    private void initViewChain() {
        // The login button is the one the checker enables; the three fields are each registered
        // and watched.
        mHasNullChecker.addNeedEnabledButton(mLoginButton);
        mHasNullChecker.addNeedCheckView(mAccountInput);
        mAccountInput.addTextChangedListener(mHasNullChecker);

        mHasNullChecker.addNeedCheckView(mPasswordInput);
        mPasswordInput.addTextChangedListener(mHasNullChecker);

        mHasNullChecker.addNeedCheckView(mCheckCodeInput);
        mCheckCodeInput.addTextChangedListener(mHasNullChecker);
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before release so no text change reaches a released checker.
        if (mHasNullChecker != null) {
            mAccountInput.removeTextChangedListener(mHasNullChecker);
            mPasswordInput.removeTextChangedListener(mHasNullChecker);
            mCheckCodeInput.removeTextChangedListener(mHasNullChecker);

            mHasNullChecker.release();
            mHasNullChecker = null;
        }
        super.onDestroy();
    }

    /**
     * Called from afterViews only when no LoginParam came with the arguments.
     */
    protected abstract void loadRecentLoginedAccount();

    @Override
    protected void initPageViews() {
        // 安全键盘初始化
        SecurityGuardManagerWraper.initPage(PAGE_NAME);
        // 帐号输入框
        SecurityGuardManagerWraper.onKeyDown(mAccountInput, PAGE_NAME, "l_user");
        SecurityGuardManagerWraper.onFocusChange(mAccountInput, PAGE_NAME, "l_user");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_user");

        // 登录按钮
        SecurityGuardManagerWraper.onFocusChange(mLoginButton, PAGE_NAME, "l_login");

        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_login");

        // 密码框
        SecurityGuardManagerWraper.onKeyPwdDown(mPasswordInput, PAGE_NAME, "l_pwd");

        // 空白点击
        SecurityGuardManagerWraper.onTouchScreen(mScreenView, PAGE_NAME, "l_container");
    }

    @Override
    public void onSuccess(final UnifyLoginRes unifyLoginRes,
                          final boolean isFromRegist) {
        // Success passes through the app-wide login caller's filter; the local
        // "com.ali.user.sdk.login.SUCCESS" broadcast with the from_register flag goes out only
        // when that filter calls back.
        AliUserLogin.mLoginCaller.filterLogin(unifyLoginRes, new NotifyFinishCaller() {
            @Override
            public void notifyPacelable(Parcelable paramParcelable) {
                Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                intent.putExtra("from_register", isFromRegist);
                LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext())
                    .sendBroadcast(intent);
            }
        });

    }

    @Override
    public void onError(UnifyLoginRes unifyLoginRes) {

    }

    @Override
    public void onCheckCodeRefresh(Drawable checkCodeDrawable) {
        // The image is replaced only for a non-null drawable, but the check-code views are shown
        // whenever the image view exists.
        if (checkCodeDrawable != null&&mCheckCodeImage!=null) {
            mCheckCodeImage.setImageDrawable(checkCodeDrawable);
        }
        if (mCheckCodeImage != null) {
            setCheckCodeVisible();
        }

        if (mHasNullChecker != null) {
            // Re-checks the button now that the check-code field is visible.
            mHasNullChecker.validate(); // 判断登录按钮是否可以使用
        }

        if (mCheckCodeInput != null) {
            // Clearing the field also fires the checker again through its text watcher.
            mCheckCodeInput.getText().clear();
        }
    }

    @Override
    public void onResetCheckCode() {
        resetCheckCode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are looked up by name at runtime through ResourceUtil.
        if (id == ResourceUtil.getViewId("registNewUser")) {// 立即注册
            TBS.Adv.ctrlClicked("Page_Login", CT.Button,
                "Button_Reg", mLoginBusiness.getTBSFrom());
            mLoginBusiness.toRegist(mAttachedActivity, null);
        } else if (id == ResourceUtil.getViewId("loginFindPwd")) {// 找回密码
            TBS.Adv.ctrlClicked("Page_Login", CT.Button,
                "Button_getPwd", mLoginBusiness.getTBSFrom());
            mLoginBusiness.toForgetPassword(mAttachedActivity);
        } else if (id == ResourceUtil.getViewId("loginButton")) {// 提交登录
            TBS.Adv.ctrlClicked("Page_Login", CT.Button,
                "Button_login", mLoginBusiness.getTBSFrom());
            // Stores the click time on LoginBusiness and opens the "Event_LoginCost" timing event
            // before the login starts.
            mLoginBusiness.mClickStartTime = System.currentTimeMillis();
            TBS.Ext.commitEventBegin("Event_LoginCost", null);

            closeInputMethod(mLoginButton);
            loginInCurrentEnv();
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Only request 257 with result 258, 259 or cancel is handled here; other results go
        // straight to the base class.
        if (requestCode == 257) {
            if ((resultCode == 258 || resultCode == Activity.RESULT_CANCELED
                    || resultCode == 259)) {
                // Quit or cancel clears scene, token, check code and password, and returns without
                // calling the base class.
                if (data != null && "quit".equals(data.getStringExtra("action"))
                        || resultCode == Activity.RESULT_CANCELED) {
                    cleanData();
                    mPasswordInput.setText("");
                    return;
                } else if (data != null && resultCode == 259) {
                    String h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                    if (mAttachedActivity != null
                            && ((UserLoginActivity) mAttachedActivity).mLoginParam != null) {
                        mLoginParam = ((UserLoginActivity) mAttachedActivity).mLoginParam;
                    }
                    mLoginParam.h5QueryString = h5QueryString;
                    loginInCurrentEnv();
                } else if(mLoginParam!=null&&mLoginParam.externParams!=null&&"continueLogin".equals(mLoginParam.externParams.get("_ap_action"))){
                    mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                    loginInCurrentEnv();
                } else if (mAttachedActivity != null
                        && ((UserLoginActivity) mAttachedActivity).mLoginParam != null) {
                    mLoginParam = ((UserLoginActivity) mAttachedActivity).mLoginParam;
                    mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                    loginInCurrentEnv();
                }

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A missing param is replaced by a new one, so every path ends in LoginBusiness.login with a
     * filled request.
     */
    protected void loginInCurrentEnv() {
        if (mLoginParam == null) {
            mLoginParam = new LoginParam();
        }
        getLoginParams(mLoginParam );

        // Same rule as in loginFromRegister: a changed account drops the from-register flag.
        if (mLoginBusiness.isFromRegist) {
            if (!TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)) {
                mLoginBusiness.isFromRegist = false;
            }
        }

        mLoginBusiness.login(mLoginParam);
    }

    private void getLoginParams(LoginParam loginParam) {

        // The progress dialog is shown before the inputs are read and the request is built.
        showProgress(mAttachedActivity.getResources().getString(R.string.aliuser_login_ing));

        loginParam.loginAccount = getAccount();
        // A matching history entry supplies the device token key and havana id; with no match
        // those fields keep whatever values the param already held.
        HistoryAccount historyAccount = SecurityGuardManagerWraper.matchHistoryAccount(loginParam.loginAccount);
        if(historyAccount!=null){
            loginParam.deviceTokenKey = historyAccount.tokenKey;
            loginParam.havanaId = historyAccount.userId;
        }
        loginParam.loginPassword = mPasswordInput.getText().toString();
        loginParam.loginType = getLoginType().getType();
        // Concatenation turns the Editable into a String, so an empty field yields an empty code.
        loginParam.checkCode = mCheckCodeInput.getText() + "";
        loginParam.tid = DataProviderFactory.getDataProvider().getTID();

        // This is started and never joined, so login proceeds without waiting for it. The account
        // and context are read beforehand on the calling thread.
        final String loginAccount = getAccount();
        final Context appContext = mAttachedActivity.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                Properties pwd = new Properties();
                pwd.put("action", "userLogin");
                TBS.Ext.commitEvent("IAntiTrojan", pwd);

                final IAntiTrojan trojan = IAntiTrojan.Stub.createInstance();
                trojan.init(appContext,
                        loginAccount,
                        DataProviderFactory.getDataProvider().getAppkey());

            }
        }.start();
    }


    private String getAccount() {
        // Prefers the account picked from the history dropdown over the field text.
        return isDropdownAccount ? mCurrentSelectedAccount : mAccountInput.getText().toString();
    }

    /**
     * 不同的登录类型，子类实现该方法告诉base class
     */
    public abstract LoginType getLoginType();
}
