/*
 * Like the other login base class, but built from composite widgets. afterViews takes the inner
 * inputs out of the account autocomplete, password box and check-code getter, registers click
 * listeners, the validation chain and two watchers, then applies any app appearance extensions.
 * Editing the account clears scene, token and check code; editing the password clears only scene
 * and token. The composite widget fields must be set before afterViews runs, since it dereferences
 * them directly.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.common.api.TextStyle;
import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAccountAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;

/**
 * 用户登陆页面基类
 */
public abstract class CommonLoginFragment extends BaseFragment implements
        View.OnClickListener, LoginResultFilter, AUCheckCodeGetter.CheckCodeGetCallback {

    /**
     * Account widget; afterViews takes its dropdown arrow and inner input from it.
     */
    protected AUAutoCompleteTextView mAccountCompleteTextView;

    protected AUAccountAutoCompleteTextView mAccountInputView;

    protected EditText mPasswordInput;// 密码

    /**
     * Password box; its inner EditText becomes mPasswordInput.
     */
    protected AUInputBox mPasswordInputBox;

    protected EditTextHasNullChecker mHasNullChecker;

    protected Button mLoginButton;// 登录按钮

    protected TextView mLoginFindPwd;// 找回密码

    protected TextView mRegistNewTV;// 注册按钮

    protected TextView mSwitchUserLogin;

    protected LoginBusiness mLoginBusiness;

    protected LoginParam mLoginParam = new LoginParam();

    protected View mScreenView;

    protected ImageView mArrowDownView;

    protected EditText mCheckCodeInput;

    /**
     * Holds the check-code input, reports back through CheckCodeGetCallback and is hidden as a
     * whole by resetCheckCode.
     */
    protected AUCheckCodeGetter mLoginCheckCodeGetter;

    protected boolean isDropdownAccount;// 判断是否下拉历史登录用户选择了任一账号

    protected String mCurrentSelectedAccount;

    protected AUTitleBar mTitleBar;

    protected View mViewContainers;

    protected LoginHistoryOperater mHistoryManager;

    /**
     * Kept in fields so onDestroy can remove exactly these watchers.
     */
    private TextWatcher mAccountTextWatcher;

    private TextWatcher mPasswdTextWatcher;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHasNullChecker = new EditTextHasNullChecker();
        mHistoryManager = new LoginHistoryOperater();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mAttachedActivity = (BaseFragmentActivity) activity;
        mScreenView = ((UserLoginActivity) activity).findViewById(R.id.loginContainer);

        if (mLoginBusiness == null) {
            // Unlike the other base class, the login type is passed in here, so getLoginType must
            // work at attach time, before any views exist.
            mLoginBusiness = new LoginBusiness(mAttachedActivity, getLoginType(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLoginBusiness == null) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity, getLoginType(), this);
        }
    }

    @Override
    protected void afterViews() {
        // The inner views are pulled out first, since all wiring below uses them.
        mArrowDownView = mAccountCompleteTextView.getDownArrowView();
        mAccountInputView = mAccountCompleteTextView.getInputView();
        mPasswordInput = mPasswordInputBox.getEtContent();
        mCheckCodeInput = mLoginCheckCodeGetter.getCheckCodeInput().getEtContent();

        // 切换账号
        mSwitchUserLogin.setOnClickListener(this);
        if(mLoginFindPwd!=null) {
            mLoginFindPwd.setOnClickListener(this);
        }
        if(mRegistNewTV!=null) {
            mRegistNewTV.setOnClickListener(this);
        }
        mLoginButton.setOnClickListener(this);
        mArrowDownView.setOnClickListener(this);
        mLoginCheckCodeGetter.setCheckCallback(this);

        mTitleBar.setBackButtonListener(this);
        mTitleBar.setRightButtonListener(this);

        initViewChain();

        // 设置默认高度为wrap content。
        mAccountInputView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置ListView即将弹出时背景
        mAccountInputView.setDropDownBackgroundResource(R.drawable.aliuser_history_user_down);

        // Suggestions appear after the first typed character.
        mAccountInputView.setThreshold(1);

        if (mAccountTextWatcher == null) {
            mAccountTextWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // After a history account is picked, any edit empties the whole field and
                    // returns to manual entry; clear() fires this watcher again, but the flag is
                    // already false, so it stops there.
                    if (isDropdownAccount) {
                        // 历史登录用户下拉选择了一个用户，则将用户状态改变为手工输入状态
                        isDropdownAccount = false;
                        mCurrentSelectedAccount = "";
                        s.clear();
                    }

                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    // Every account edit, including that clear, drops scene and token and hides
                    // the check code.
                    cleanData();
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }
            };
        }
        mAccountInputView.addTextChangedListener(mAccountTextWatcher);

        if (mPasswdTextWatcher == null) {
            mPasswdTextWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Password edits clear only scene and token; the check code stays.
                    cleanDataHodler();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
        }
        mPasswordInput.addTextChangedListener(mPasswdTextWatcher);

        LoginApprearanceExtensions extensions = AliUserLogin.mAppreanceExtentions;
        // With no extensions the default layout is kept.
        if(extensions != null){
            if(!extensions.needFindPwd()){
                mLoginFindPwd.setVisibility(View.GONE);
            }

            if(!extensions.needRegister()){
                mRegistNewTV.setVisibility(View.GONE);
            }else {
                mRegistNewTV.setVisibility(View.VISIBLE);
                if(extensions.getRegisterStyle()!=null){
                    TextStyle mRegistStyle = extensions.getRegisterStyle();

                    try{
                        mRegistNewTV.setTextColor(mRegistStyle.textColor);
                        // The text color is always set, but a background only for a positive
                        // resource id; any exception from styling is printed and ignored.
                        if(mRegistStyle.textBackground > 0) {
                            mRegistNewTV.setBackgroundResource(mRegistStyle.textBackground);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            if(!TextUtils.isEmpty(extensions.getPasswordInputHint())){
                mPasswordInputBox.setHint(extensions.getPasswordInputHint());
            }

            if(!TextUtils.isEmpty(extensions.getLoginButtonText())){
                mLoginButton.setText(extensions.getLoginButtonText());
            }

            if(!extensions.needLoginTitle()){
                mTitleBar.setVisibility(View.GONE);
            }

        }

        // The base class step runs last, after all wiring.
        super.afterViews();
    }

    /**
     * <清除参数>
     */
    private void cleanDataHodler() {
        // Skips clearing when there is no param or the flow came from register or password
        // recovery, so their token and scene survive edits.
        if (mLoginParam == null
                || mLoginParam.isFromRegister
                || mLoginParam.isFoundPassword
        ) {
            return;
        }

        mLoginParam.scene = null;
        mLoginParam.token = null;
        if(mLoginParam.externParams!=null) {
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
        if (mLoginParam != null) {
            mLoginParam.checkCodeId = null;
            mLoginParam.checkCode = null;
        }
        mLoginCheckCodeGetter.setVisibility(View.GONE);
    }

    @Override
    public void onPwdError() {
        // Empties the password box after the password is rejected.
        if(mPasswordInputBox!=null) {
            mPasswordInputBox.setText("");
        }
    }

    // 创建表单验证链
    private void initViewChain() {
        // The account, password and check-code inputs gate the login button.
        mHasNullChecker.addNeedEnabledButton(mLoginButton);
        mHasNullChecker.addNeedCheckView(mAccountInputView);
        mAccountInputView.addTextChangedListener(mHasNullChecker);

        mHasNullChecker.addNeedCheckView(mPasswordInput);
        mPasswordInput.addTextChangedListener(mHasNullChecker);

        mCheckCodeInput.addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mCheckCodeInput);
    }

    @Override
    public void onDestroy() {
        // Removes the checker and both watchers; nulling the watchers makes a later afterViews
        // build new ones.
        if (mHasNullChecker != null) {
            mAccountInputView.removeTextChangedListener(mHasNullChecker);
            mPasswordInput.removeTextChangedListener(mHasNullChecker);
            mCheckCodeInput.removeTextChangedListener(mHasNullChecker);
            if(mAccountTextWatcher!=null) {
                mAccountInputView.removeTextChangedListener(mAccountTextWatcher);
                mAccountTextWatcher = null;
            }
            if(mPasswdTextWatcher!=null) {
                mPasswordInput.removeTextChangedListener(mPasswdTextWatcher);
                mPasswdTextWatcher = null;
            }

            mHasNullChecker.release();
            mHasNullChecker = null;
        }
        super.onDestroy();
    }

    /**
     * Used in onAttach and onResume to build LoginBusiness.
     */
    public abstract LoginType getLoginType();
}
