/*
 * Base login screen that shows saved login history in an autocomplete account field and turns the
 * user's input into a LoginParam for mLoginBusiness. History is read on a background thread and
 * then handed to the main thread, which binds the adapter and fills in the account. Clicks are
 * routed to register, forgot-password, login, the history dropdown, history rows and back. The
 * field can show a masked account, so isDropdownAccount and mCurrentSelectedAccount together
 * decide whether getAccount returns the stored real account or the typed text. After a successful
 * login, a local broadcast is sent once the login caller's filter calls back.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.login.NotifyFinishCaller;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.login.ui.adapter.LoginHistoryAdapter;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.taobao.infsword.client.IAntiTrojan;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;
import java.util.Properties;

/**
 * the abstract fragment for ali user login
 * Subclass just need override get login type
 */
public abstract class AliUserLoginFragment extends WithObserverLoginFragment
    implements View.OnLongClickListener{

    /**
     * Written on background threads by readRecentHistory and deleteAccount, and read on the main
     * thread inside the runnables those methods post.
     */
    protected List<LoginHistory> loginHistoryList;
    protected LoginHistoryAdapter<LoginHistory> mLoginHistoryAdapter;
    protected FragmentManager mFragmentManager;

    protected final String TAG = "LoginFragment_Tag";

    public AliUserLoginFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseFragmentActivity, or this cast throws; the fragment manager is
        // kept so subclasses can hide and show sibling fragments.
        mAttachedActivity = (BaseFragmentActivity)activity;
        mFragmentManager = mAttachedActivity.getSupportFragmentManager();
    }

    @Override
    protected void afterViews(){
        super.afterViews();
        // Cleared before history loads, so updateRecentList fills the field from history only if
        // the input is empty.
        isDropdownAccount = false;

        // The history query runs off the main thread; readRecentHistory then posts setRecentList
        // back to the main thread to touch the views.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                readRecentHistory();
            }
        });
        mAccountInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * 读取历史账号表
     */
    void readRecentHistory(){
        String historyType;
        // The ALIPAY_ACCOUNT login type reads its own history table, and every other login type
        // shares the second one.
        switch (getLoginType()) {
            case ALIPAY_ACCOUNT:
                historyType = "alipay";
                break;
            default:
                historyType = "taobao";
                break;
        }
        loginHistoryList = mHistoryManager.getHistoryList(historyType);
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                setRecentList();
            }
        });
    }

    void setRecentList(){
        // The fragment is passed in as both click and long-click listener, so history rows end up
        // in onClick (id name) and onLongClick.
        mLoginHistoryAdapter = new LoginHistoryAdapter<LoginHistory>(mAttachedActivity, this, this,loginHistoryList);
        mAccountInputView.setAdapter(mLoginHistoryAdapter);
        updateRecentList();
        onPage(mCurrentSelectedAccount, getLoginType().getType(), "login");
    }

    /**
     * A non-empty mLoginParam.loginAccount takes priority: it is put into the field, and if a
     * token is present the login starts right away. Otherwise the newest history entry is filled
     * in, but only when the field is empty or its current value came from history, so text the
     * user typed is not overwritten.
     */
    private void updateRecentList(){
        if(mArrowDownView != null){
            //show/hide the arrow down
            mArrowDownView.setVisibility(loginHistoryList!=null && loginHistoryList.size() > 0? View.VISIBLE:View.GONE);
            String inputedAccount = mAccountInputView.getText().toString();

            if(mLoginParam != null && !TextUtils.isEmpty(mLoginParam.loginAccount)){
                isDropdownAccount = false;
                mCurrentSelectedAccount = mLoginParam.loginAccount;
                initAccount(mCurrentSelectedAccount);
                if(TextUtils.isEmpty(mLoginParam.token)){
                    showInputMethodPannel(mPasswordInput); /* show password input */
                } else {
                    getLoginParams(mLoginParam);
                    // The registration flag is kept only when this login uses the account that was
                    // just registered.
                    if(mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)){
                        mLoginBusiness.isFromRegist = false;
                    }
                    mLoginBusiness.login(mLoginParam);
                }
            } else if(isDropdownAccount ||
                TextUtils.isEmpty(inputedAccount)){//if already from history list, not overwrite

                isDropdownAccount = false;
                if(loginHistoryList.size() > 0){
                    // Index 0 is taken as the most recent entry.
                    LoginHistory latestLoginHistory = loginHistoryList.get(0);
                    if(latestLoginHistory != null){
                        mCurrentSelectedAccount = latestLoginHistory.loginAccount;
                        // The field shows the masked form, while mCurrentSelectedAccount keeps the
                        // real account; setting isDropdownAccount makes getAccount return the real
                        // one.
                        String latestLoginAccount = AccountUtil.hideAccount(mCurrentSelectedAccount);
                        initAccount(latestLoginAccount);
                        isDropdownAccount = true;
                        showInputMethodPannel(mPasswordInput);/* show password input */
                    }
                } else { /* history is empty, set account input selected and pop up input method */
                    mAccountInputView.setText(null);
                    showInputMethodPannel(mAccountInputView);
                }
            }
        }
    }

    private void initAccount(String latestLoginAccount){
        // A threshold of Integer.MAX_VALUE keeps setText from opening the autocomplete dropdown,
        // because filtering starts only once the text length reaches the threshold. The old value
        // is restored afterwards.
        int oldValue = mAccountInputView.getThreshold();
        mAccountInputView.setThreshold(Integer.MAX_VALUE);
        mAccountInputView.requestFocus();
        if(!TextUtils.isEmpty(latestLoginAccount)){
            mAccountInputView.setText(latestLoginAccount);
            mAccountInputView.setSelection(latestLoginAccount.length());
        }
        mAccountInputView.setThreshold(oldValue);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.registNewUser){
            TBS.Adv.ctrlClicked("Page_Login", CT.Button, "Button_Reg", mLoginBusiness.getTBSFrom());
            TBS.Ext.commitEvent("Page_Login", 2101, "Page_Login-Button-Reg");
            mLoginBusiness.toRegist(mAttachedActivity, null);
            writeLog("register", getAccount());
        } else if(viewId == R.id.loginFindPwd){
            TBS.Adv.ctrlClicked("Page_Login", CT.Button, "Button_getPwd", mLoginBusiness.getTBSFrom());
            TBS.Ext.commitEvent("Page_Login", 2101, "Page_Login-Button-GetPwd");
            mLoginBusiness.toForgetPassword(mAttachedActivity);
            writeLog("forget");
        } else if(viewId == R.id.loginButton){
            TBS.Adv.ctrlClicked("Page_Login", CT.Button, "Button_login", mLoginBusiness.getTBSFrom());
            // The click time and the begin of the Event_LoginCost event are recorded before the
            // login call, so the measured cost includes the whole request.
            mLoginBusiness.mClickStartTime = System.currentTimeMillis();
            TBS.Ext.commitEventBegin("Event_LoginCost",null);
            TBS.Ext.commitEvent("Page_Login", 2101, "Page_Login-Button-Login");
            closeInputMethod(mLoginButton);
            loginInCurrentEnv();
            writeLog("login", getAccount());
        } else if(viewId == R.id.accountSwithArrow){
            TBS.Adv.ctrlClicked("Page_Login", CT.Button, "List_pullDown", mLoginBusiness.getTBSFrom());
            try {
                //show the history account list
                mAccountInputView.showDropDown();
                // A threshold of 0 together with filter(null) makes the dropdown list every
                // history entry, not only the ones matching the current text.
                mAccountInputView.setThreshold(0);
                Filter filter = mLoginHistoryAdapter.getFilter();
                if (filter != null) {
                    filter.filter(null);
                }
                writeLog("dropdown", "loginAccountSelectView", null);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(viewId == R.id.name){
            onItemClick(view);
        } else if(viewId == R.id.title_bar_back_button){
            TBS.Adv.ctrlClicked("Page_Login", CT.Button, "Button_back", mLoginBusiness.getTBSFrom());
            writeLog("cancel");
            closeInputMethod(mLoginButton);
            // The host is cast to UserLoginActivity here, so the back button works only inside
            // that activity.
            if (mAttachedActivity != null) {
                ((UserLoginActivity) mAttachedActivity).finishCurrentAndNotify();
            }
        }
    }

    /**
     * These empty logging hooks let subclasses record UI actions; the base class does nothing with
     * them.
     */
    protected void writeLog(String seed){
    }

    protected void writeLog(String seed, String extendParam){
    }

    protected void writeLog(String seed, String viewID, String extendParam){
    }

    /**
     * get login params for LoginParam from inputs
     * @param loginParam
     */
    protected void getLoginParams(LoginParam loginParam){
        // Fills the given LoginParam in place, so it must not be null, and shows the progress
        // dialog first. The caller then passes the same object to mLoginBusiness.login.
        showProgress("登录中...");
        loginParam.loginAccount = getAccount();
        loginParam.loginPassword = mPasswordInput.getText().toString();
        loginParam.validateTpye = LoginValidType.WITH_PWD;
        loginParam.loginType = getLoginType().getType();
        loginParam.checkCode = ""+mCheckCodeInput.getText();

        // A non-empty scene switches validation from password to check mode, overriding the
        // WITH_PWD value set just above.
        if(!TextUtils.isEmpty(loginParam.scene)){
            loginParam.validateTpye = LoginValidType.WITH_CHECK;
        }
        loginParam.tid = DataProviderFactory.getDataProvider().getTID();
        // security init
        new Thread() {
            @Override
            public void run() {
                Properties properties = new Properties();
                properties.put("action", "userLogin");
                TBS.Ext.commitEvent("IAntiTrojan", properties);
                String loignAccount = getAccount();
                IAntiTrojan aniAntiTrojan = IAntiTrojan.Stub.createInstance();
                aniAntiTrojan.init(mAttachedActivity.getApplicationContext(),
                        loignAccount,
                        AppIdDef.currentAppId());
            }
        }.start();
    }

    /**
     * Suppose the field shows the masked form of a history account: while isDropdownAccount is
     * true, this returns the stored full account. Once the flag is false, it returns the raw typed
     * text.
     */
    protected String getAccount(){
        return isDropdownAccount?mCurrentSelectedAccount:mAccountInputView.getText().toString();
    }

    /**
     * click 事件
     * @param view
     */
    public void onItemClick(View view) {

        // The typed password is cleared only when a different account is picked; picking the same
        // account again keeps it. The flag ends as true, so getAccount returns the real account
        // behind the masked text.
        mAccountInputView.setThreshold(1); //显示出来
        LoginHistory loginHistory = (LoginHistory) view.getTag();
        String selectedUserName = AccountUtil.hideAccount(loginHistory.loginAccount);
        if(TextUtils.isEmpty(mCurrentSelectedAccount) || !mCurrentSelectedAccount.equals(loginHistory.loginAccount)){
            mCurrentSelectedAccount = loginHistory.loginAccount;
            mPasswordInput.setText(null); //delete the password when select another account
        }
        isDropdownAccount = false;
        if (!TextUtils.isEmpty(selectedUserName)) {
            mAccountInputView.setText(selectedUserName);
            mAccountInputView.setSelection(selectedUserName.length());
        }
        mAccountInputView.requestFocus();
        isDropdownAccount = true;
        mAccountInputView.dismissDropDown();
    }

    /**
     * long click 事件
     * @param view
     */
    @Override
    public boolean onLongClick(final View view) {
        // The entry is deleted only after the user confirms, and the database work runs in the
        // background. Returning true consumes the long press, so no normal click fires after it.
        alert("", "您确认删除此历史记录?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 删除用户登录历史
                final LoginHistory loginHistory = (LoginHistory) view.getTag();
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                    deleteAccount(loginHistory);
                    }
                });
                writeLog("delete", "loginAccountSelectView", null);
            }
        }, "取消", null);
        return true;
    }

    void deleteAccount(final LoginHistory loginHistory) {
        // The row count from the delete decides the rest: only when at least one row was removed
        // is the list reloaded (by the entry's own login type) and the UI refreshed on the main
        // thread.
        int row = mHistoryManager.deleteLoginHistory(loginHistory.loginAccount, loginHistory.loginType);
        if (row > 0) {
            loginHistoryList = mHistoryManager.getHistoryList(loginHistory.loginType);
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    notifyChange(loginHistory);
                }
            });
        }
    }

    /**
     * The adapter gets the reloaded list first. updateRecentList then fills the field again from
     * the new newest entry if the field was empty or its value came from history.
     */
    void notifyChange(LoginHistory loginHistory) {
        mLoginHistoryAdapter.afterDeleteHistory(loginHistoryList);
        mLoginHistoryAdapter.notifyDataSetChanged();
        updateRecentList();
    }

    @Override
    public void onCheckCodeRefresh(Drawable checkCodeDrawable) {
        if(checkCodeDrawable != null && mLoginCheckCodeGetter != null){
            mLoginCheckCodeGetter.setCheckCodeImg(checkCodeDrawable);
        }
        if(mLoginCheckCodeGetter != null){
            mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
            mLoginCheckCodeGetter.stopAnimation();
        }
        if(mHasNullChecker != null)
            mHasNullChecker.validate();
        if(mCheckCodeInput != null)
            mCheckCodeInput.getText().clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles requestCode 257 when the result is 258 or 0 (RESULT_CANCELED). A "quit" action
        // or a cancel clears the login data and the password, then returns without calling super.
        // Otherwise, the login is resumed either with the current params, when _ap_action is
        // "continueLogin", or with the activity's mLoginParam.
        if(requestCode == 257 &&
                (resultCode == 258 || resultCode == 0)){
            //continue login
            if(data != null && "quit".equals(data.getStringExtra("action")) || resultCode == 0){
                //user cancelled, clean login params
                cleanData();
                mPasswordInput.setText("");
                return;
            }
            if(mLoginParam != null && mLoginParam.externParams != null &&
                    "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))){
                loginInCurrentEnv();
            } else if(mAttachedActivity !=null && ((UserLoginActivity)mAttachedActivity).mLoginParam != null){
                //re-init login params from the activity
                mLoginParam = ((UserLoginActivity)mAttachedActivity).mLoginParam;
                loginInCurrentEnv();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * mLoginParam must be non-null, because getLoginParams writes into it before it is sent.
     */
    protected void loginInCurrentEnv(){
        getLoginParams(mLoginParam);

        if(mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)){
            mLoginBusiness.isFromRegist = false;
        }

        mLoginBusiness.login(mLoginParam);
    }

    @Override
    public void onRefresh() {
        TBS.Adv.ctrlClicked("Page_Login", CT.Button, "Button_refreshCode", mLoginBusiness.getTBSFrom());
        mLoginBusiness.reloadCheckCode();
    }

    @Override
    public void onSuccess(final UnifyLoginRes unifyLoginRes, final boolean isFromRegist) {
        // The success broadcast goes out only when filterLogin calls notifyPacelable; the
        // Parcelable it passes is ignored, and the extras come from the original result.
        // LocalBroadcastManager delivers only to receivers in this process.
        AliUserLogin.mLoginCaller.filterLogin(unifyLoginRes, new NotifyFinishCaller() {
            @Override
            public void notifyPacelable(Parcelable pacel) {
                Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                intent.putExtra("login_res", unifyLoginRes);
                intent.putExtra("from_register", isFromRegist);
                LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onError(UnifyLoginRes unifyLoginRes) {

    }

    @Override
    public void onResetCheckCode() {
        super.resetCheckCode();
    }

    @Override
    public void onDestroy() {
        // Besides dismissing the progress dialog, this closes the history manager and releases
        // mLoginBusiness, then drops the reference to it.
        super.onDestroy();
        //clean up for memory leak
        dismissProgress();
        mArrowDownView = null;

        mHistoryManager.close();
        mLoginBusiness.release();
        mLoginBusiness = null;
    }
}
