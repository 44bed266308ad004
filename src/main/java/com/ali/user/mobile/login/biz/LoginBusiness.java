/*
 * Runs one login round trip for a screen and reacts to the server's answer. login() fills the
 * shared LoginParam with device security data and a referrer, calls the unified login service on
 * an AsyncTask, and passes the response to filter(). filter() records analytics and then either
 * reports success to the LoginResultFilter or turns the response's actionType and code into a web
 * page, toast, alert or check-code refresh. After filter(), success saves a history entry, and
 * failure dismisses progress, tells the login caller and sends a local FAIL broadcast. Every UI
 * call goes through the attached activity, which release() clears.
 */
package com.ali.user.mobile.login.biz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.login.filter.LoginFilter;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.UserLoginService;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.register.param.RegistParam;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.url.service.UrlFetchService;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.DrawableUtil;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * filter() implements LoginFilter and is reached through loginFilter() once a response has
 * arrived. It returns true when the response counts as an error.
 */
public class LoginBusiness implements ILoginBusiness, LoginFilter {
    protected static final String               TAG = "login.LoginBusiness";
    /**
     * 记录联合登录type
     */
    LoginType                                   mLoginType = LoginType.TAOBAO_ACCOUNT;
    /**
     * 联合登陆业务参数
     */
    LoginParam                                  mLoginParam = new LoginParam();
    /**
     * 记录就绪联合登录过滤事件
     */
    LoginResultFilter                           mLoginResultFilter;

    /**
     * 联合登陆服务
     */
    protected UserLoginService                  mUserLoginService;

    /**
     * 登录配置服务
     */
    UrlFetchService                             mUrlFetchService;

    /**
     * 登录历史管理者
     */
    protected LoginHistoryOperater              mHistoryManager;

    /**
     * 搭载回调的对象
     */
    BaseFragmentActivity                        mAttachedActivity;

    /**
     * 验证码Url
     */
    String                                      mCheckCodeUrl;
    
    /**
     * Static, so it is shared by every instance. getApiRefer() overwrites it with each value it
     * reads from preferences, and that value becomes the fallback for the next read.
     */
    private static String apiRefer = "No Event Trace";

    Object                                      mLock = new Object();
    
    /**
     * Set from outside. getTBSFrom() reads it only when utFromRegist is true, to tell email and
     * mobile registrations apart.
     */
    public String registAccount;
    public boolean utFromRegist;
    /**
     * Passed unchanged to LoginResultFilter.onSuccess, so the receiver can tell a login that
     * follows registration from a normal one.
     */
    public boolean isFromRegist;

    /**
     * Defaults the login type to TAOBAO_ACCOUNT. That type is copied into each LoginParam by
     * login() and chooses the device data used by fetchUrlAndToWebView().
     */
    public LoginBusiness(BaseFragmentActivity activity, LoginResultFilter filter) {
        this(activity, LoginType.TAOBAO_ACCOUNT, filter);
    }

    /**
     * Every instance builds its own URL, login and history services, so two LoginBusiness objects
     * share nothing except the static apiRefer.
     */
    public LoginBusiness(BaseFragmentActivity activity, LoginType loginType, LoginResultFilter filter) {
        this.mAttachedActivity = activity;
        this.mLoginType = loginType;
        this.mLoginResultFilter = filter;
        mUrlFetchService = new UrlFetchServiceImpl();
        mUserLoginService = new UserLoginServiceImpl();
        mHistoryManager = new LoginHistoryOperater();
    }
    
    /**
     * release when destroyed
     */
    public void release(){
        // Clearing the activity makes checkCancel() cancel any task that starts its background
        // work afterwards. It also turns toast, progress and alert calls into no-ops, so late
        // results don't touch a destroyed screen.
        this.mAttachedActivity = null;
        if(this.mHistoryManager != null ){
            this.mHistoryManager.close();
        }
        // Nulled after close so a second release() call skips the close.
        this.mHistoryManager = null;
    }

    @Override
    public void reloadCheckCode() {
        // Loads the image at mCheckCodeUrl off the main thread and hands it to the result filter.
        // mCheckCodeUrl must already be set, which filter() does for some error codes before it
        // calls this.
        new AsyncTask<Void, Void, Drawable>() {

            @Override
            protected Drawable doInBackground(Void... params) {
                // A task cancelled here never reaches onPostExecute, because AsyncTask calls
                // onCancelled instead. The filter therefore gets no refresh after release().
                if (checkCancel(this)) {
                    return null;
                }
                
                return DrawableUtil.getDrawableFromUrl(mCheckCodeUrl);
            }

            @Override
            protected void onPostExecute(Drawable drawable) {
                // The drawable may be null if loading failed, and it is passed on as is.
                if(mLoginResultFilter != null){
                    mLoginResultFilter.onCheckCodeRefresh(drawable);
                }
            }

        }.execute();
    }
    public String getTBSFrom(){
        String from = UTLoginFromEnum.login.name();
        if(utFromRegist){//来自注册页流程
            if(!TextUtils.isEmpty(registAccount)&& TextUtils.indexOf(registAccount, "@") >0){
                from = UTLoginFromEnum.emailReg.name();//来自email注册的登录流程
            } else{
                from  = UTLoginFromEnum.mobileReg.name();//来自mobile注册的登录流程
            }
        }
        return from;
    }
    /**
     * Analytics are sent before any branching, so the cost event ends for success and failure
     * alike.
     */
    @Override
    public boolean filter(UnifyLoginRes unifyLoginRes) {
        /**
         * UT 埋点
         */
        String from = getTBSFrom();
        //执行用时统计
        if(this.mClickStartTime >0 ){
            // Commits the milliseconds since mClickStartTime, which a caller sets when the button
            // is pressed. While the field is 0 nothing is sent.
            TBS.Ext.commitEvent("Page_Login", 65178, "onClick", (System.currentTimeMillis()-this.mClickStartTime), "", new String[]{ "" });
        }
        //结束事件
        Properties p = new Properties();
        p.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
        p.setProperty("from", from);
        TBS.Ext.commitEventEnd("Event_LoginCost",p);
        boolean hasError = false;
        String resultCode =  unifyLoginRes.code;
        // Only code "200" counts as success. Any other code, null included, goes to the failure
        // branch.
        if("200".equals(resultCode)){//成功
            /**
             * UT 登录成功
             */
            Properties p1 = new Properties();
            p1.setProperty("username", unifyLoginRes.tbLoginId==null?"":unifyLoginRes.tbLoginId);
            p1.setProperty("from", from);
            p1.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
            TBS.Ext.commitEvent("Event_LoginSuccess",p1);
            AppMonitor.Alarm.commitSuccess("Page_Login", "login");
            if(this.mLoginResultFilter != null){           
                // hasError stays false on this path, so login() goes on to save the login history.
                mLoginResultFilter.onSuccess(unifyLoginRes,isFromRegist);
            }
            hasError = false;
        } else {
            if (Debuggable.isDebug()) {
                AliUserLog.d(TAG, "actionType=" + unifyLoginRes.actionType + ",code=" + resultCode + ", msg="
                    + unifyLoginRes.msg);
            }
            
            /**
             * UT 登录失败
             * 目前只有淘宝需要失败MP监控
             */
            if("TAOBAO".equals(DataProviderFactory.getDataProvider().getAppId())){
                // The failure event and alarm are sent only when the app id is "TAOBAO". Null
                // fields are sent as empty strings.
                Properties p2 = new Properties();
                p2.setProperty("username", unifyLoginRes.tbLoginId==null?"":unifyLoginRes.tbLoginId);
                p2.setProperty("errorCode", unifyLoginRes.code==null?"":unifyLoginRes.code);
                p2.setProperty("target", unifyLoginRes.h5Url==null?"":unifyLoginRes.h5Url);
                p2.setProperty("from", from);
                p2.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
                TBS.Ext.commitEvent("Event_LoginFail",p2);
                
                AppMonitor.Alarm.commitFail("Page_Login", "login", unifyLoginRes.code,unifyLoginRes.msg==null?"":unifyLoginRes.msg);
            }

            // actionType decides how the failure is shown, and the code matters only under
            // "OTHER". An unknown or null actionType falls to the final else, which shows msg only
            // if it is not blank.
            if ("H5".equalsIgnoreCase(unifyLoginRes.actionType)) {
                if(this.mAttachedActivity != null) {
                    String url = unifyLoginRes.h5Url;
                    Intent intent = new Intent(this.mAttachedActivity , WebViewActivity.class);
                    intent.putExtra("UrlKey", url);
                    // The page's result comes back to the attached activity's onActivityResult
                    // under this request code. Without an attached activity nothing opens.
                    this.mAttachedActivity.startActivityForResult(intent, 257);
                }
            } else if ("TOAST".equalsIgnoreCase(unifyLoginRes.actionType)) {
                toast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
                // If a check code was on screen before and this response carries none, the filter
                // is told to reset the check-code field.
                if(mLoginResultFilter != null){
                    /**
                     * 服务端给出了错误码,但是没有给出验证码, 这里必须刷新一下
                     */
                    if(mCheckCodeUrl != null && unifyLoginRes.checkCodeUrl == null){
                        if(mLoginResultFilter != null){
                            mLoginResultFilter.onResetCheckCode();
                        }
                    }
                }
            } else if ("ALERT".equalsIgnoreCase(unifyLoginRes.actionType)) {
                alert("", unifyLoginRes.msg, "确定", null, null, null);
            } else if ("OTHER".equalsIgnoreCase(unifyLoginRes.actionType)) {
                if("5007".equals(resultCode)){
                    // The new checkCodeId is stored in the shared mLoginParam so the next login()
                    // sends it. The image is then loaded from the new URL.
                    mLoginParam.checkCodeId = unifyLoginRes.checkCodeId;
                    mCheckCodeUrl = unifyLoginRes.checkCodeUrl;
                    reloadCheckCode();
                } else if("5016".equals(resultCode)){
                    // An empty URL means there is no image to load, so the filter resets the
                    // check-code field instead.
                    mCheckCodeUrl = unifyLoginRes.checkCodeUrl;
                    if(!TextUtils.isEmpty(mCheckCodeUrl)){
                        reloadCheckCode();
                    }else{
                        if(mLoginResultFilter != null){
                            mLoginResultFilter.onResetCheckCode();
                        }
                    }
                    toast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
                } else if("5008".equals(resultCode)){
                    // Like the branch before it, but the message is also shown.
                    mLoginParam.checkCodeId = unifyLoginRes.checkCodeId;
                    mCheckCodeUrl = unifyLoginRes.checkCodeUrl;
                    reloadCheckCode();
                    toast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
                }else if("5018".equals(resultCode) || "5019".equals(resultCode)){
                    // These two codes show a dialog with only a confirm button and no listener.
                    alert("", unifyLoginRes.msg, "确定", null, null, null);
                } 
                else if ("5013".equals(resultCode)) {
                    // Returns right away, so onError is not called. login() still treats the
                    // result as an error and sends the FAIL broadcast.
                    return true;
                }
            }else {
            	if (unifyLoginRes.msg != null && !"".equals(unifyLoginRes.msg.trim()))
            	{
            		toast(unifyLoginRes.msg,Toast.LENGTH_SHORT);
            	}
            }
            // Every failure path except the one returning early ends here, so onError follows
            // whatever UI was shown above.
            if(this.mLoginResultFilter != null){
                mLoginResultFilter.onError(unifyLoginRes);
            }
            hasError = true;
        }        
        return hasError;
    }

    @Override
    public void login(LoginParam loginParam) {
        // The public entry point always passes false for the second argument.
        this.login(loginParam, false);
    }

    private void login(LoginParam loginParam, final boolean isCrossGW) {
        if (loginParam != null) {
            // A null argument keeps the last parameters, including any checkCodeId, scene or token
            // stored by earlier responses.
            this.mLoginParam = loginParam;
        }
        // The type is written again on every call, so a caller-supplied LoginParam can't carry a
        // different login type.
        this.mLoginParam.loginType = this.mLoginType.getType();
        new AsyncTask<Void, Void, UnifyLoginRes>() {

            @Override
            protected UnifyLoginRes doInBackground(Void... params) {
                // Returning null from a cancelled task has no effect, since onPostExecute is
                // skipped for it.
                if (checkCancel(this)) {
                    return null;
                }
                
                UnifyLoginRes response = null;
                try {
                    try {
                        // If gathering the security data fails, the error is only logged and the
                        // login request still goes out without it.
                        mLoginParam.alipayEnvJson = RDSWraper.getRdsData(DataProviderFactory.getApplicationContext());
                        if("TAOBAO".equals(DataProviderFactory.getDataProvider().getAppId())){
                            mLoginParam.taobaoEnvJson = RDSWraper.getSafeData(DataProviderFactory.getApplicationContext());
                        }
                    } catch (Exception e) {
                        AliUserLog.e(TAG, "gather-security-info", e);
                    }
                    // The map is created if missing so the referrer entry can always be added. A
                    // caller's map is modified in place.
                    if(mLoginParam.externParams == null){
                        mLoginParam.externParams = new HashMap<String,String>();
                    }

                    // getApiRefer() reads shared preferences, which is why it runs here on the
                    // background thread.
                    mLoginParam.externParams.put("apiReferer", getApiRefer());
                    response = unifyLogin(mLoginParam);

                } catch (RpcException rpcException) {
                    // The failure event is sent before the shared handler runs. response stays
                    // null, so onPostExecute sends the FAIL broadcast.
                    Properties p2 = new Properties();
                    p2.setProperty("username", mLoginParam.loginAccount);
                    p2.setProperty("errorCode", String.valueOf(rpcException.getCode()));
                    p2.setProperty("target", "RPCException");
                    p2.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
                    p2.setProperty("from", getTBSFrom());
                    TBS.Ext.commitEvent("Event_LoginFail",p2);

                    SDKExceptionHelper.getInstance().rpcExceptionHandler(rpcException);
                }
                return response;
            }

            @Override
            protected void onPostExecute(final UnifyLoginRes result) {
                try{
                    // A null result comes from an RpcException already handled above, so here the
                    // progress is only dismissed and FAIL broadcast.
                    if (result == null) {
                        sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                        dismissProgress();
                        return;
                    }
                    // scene and token are stored on the shared parameters so the next request made
                    // with them carries the server's values.
                    mLoginParam.scene = result.scene;
                    mLoginParam.token = result.token;
                    if(result.extMap!=null){
                        if(mLoginParam.externParams==null){
                            mLoginParam.externParams=result.extMap;
                        }else{
                            // Server entries overwrite caller entries with the same key. Other
                            // keys, such as apiReferer, are kept.
                            for(Map.Entry<String, String> entry:result.extMap.entrySet()){
                                mLoginParam.externParams.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    // The activity receives the method's loginParam argument, not mLoginParam.
                    if(mAttachedActivity instanceof UserLoginActivity){
                        UserLoginActivity loginactivity = (UserLoginActivity)mAttachedActivity;
                        loginactivity.setLoginParam(loginParam);
                    }
                    
                    if (Debuggable.isDebug()) {
                        AliUserLog.d(TAG, result.msg);
                    }

                    // false from loginFilter means success, so only then is the history saved.
                    if (!loginFilter(result)) {
                        notifySuccessPost(result);/**历史帐号记录**/
                    } else {
                        // 通知广播失败
                        dismissProgress();
                        
                        // Tells the global login caller first, then sends the same FAIL action as
                        // the null-result path, so listeners see one action for either kind of
                        // failure.
                        AliUserLogin.mLoginCaller.failLogin();
                        
                        Intent failIntent = new Intent("com.ali.user.sdk.login.FAIL");
                        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(failIntent);
                    }
                    
                }catch(RpcException rpcException){
                    // Catches an RpcException raised while the result is handled. It reports the
                    // failure the same way as the background path, without a "target" property.
                    Properties p2 = new Properties();
                    p2.setProperty("username", mLoginParam.loginAccount);
                    p2.setProperty("errorCode", String.valueOf(rpcException.getCode()));
                    p2.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
                    p2.setProperty("from", getTBSFrom());
                    TBS.Ext.commitEvent("Event_LoginFail",p2);
                    
                    dismissProgress();
                    sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                    
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(rpcException);
                    
                }
            }

        }.execute();
    }
    
    /**
     * 保存登录历史
     */
    private void notifySuccessPost(final UnifyLoginRes unifyLoginRes){
        // Runs off the main thread with its own operator, which is closed after each save.
        BackgroundExecutor.execute(new Runnable() {          
             public void run() {        
                 // The history entry is keyed by tbLoginId with the current time in milliseconds.
                 LoginHistory loginHistory = new LoginHistory(unifyLoginRes.tbLoginId, System.currentTimeMillis(), "taobao"); 
                 LoginHistoryOperater historyManager = new LoginHistoryOperater();
                 historyManager.saveHistory(loginHistory);
                 historyManager.close();

             }
         });
    }
    
    /**
     * Returns true only after release() has cleared the activity. In that case the task is
     * cancelled with interruption allowed, and any error from cancelling is ignored.
     */
    private boolean checkCancel(AsyncTask<?, ?, ?> task) {
        boolean isCancled = false;
        if (this.mAttachedActivity == null) {
            try {
                if (task != null && task.isCancelled() == false) {
                    task.cancel(true);
                }
            } catch (Throwable th) {
            }
            isCancled = true;
        }
        return isCancled;
    }

    /**
     * A null response is turned into an RpcException that goes to the shared handler. It counts as
     * an error without calling filter().
     */
    private boolean loginFilter(UnifyLoginRes unifyLoginRes) {
        boolean hasError = false;
        if(unifyLoginRes == null){
            RpcException rpcException = new RpcException("登录异常");
            SDKExceptionHelper.getInstance().rpcExceptionHandler(rpcException);
            hasError = true;
        }else{
            hasError = this.filter(unifyLoginRes);
        }
        return hasError;
    }

    @Override
    public void toForgetPassword(final Context context) {
        // Progress is shown here and dismissed by fetchUrlAndToWebView on both its null and its
        // non-null result.
        this.showProgress("");
        this.fetchUrlAndToWebView(context);
    }
    
    
    /**
     * The found-password page is asked for by scene and device data alone, so the typed account
     * doesn't change it.
     */
    @Override
    public void toForgetPassword(Context context, String account) {
        toForgetPassword(context);
    }

    /**
     * Asks the URL service for the found-password page, then opens it in WebViewActivity. It does
     * not show progress itself.
     */
    public void fetchUrlAndToWebView(final Context context) {

        new AsyncTask<Void, Void, H5UrlRes>() {

            @Override
            protected H5UrlRes doInBackground(Void... params) {
                if (checkCancel(this)) {
                    return null;
                }

                H5UrlRes h5UrlRes = null;
                try {
                    String content=null;
                    // Alipay accounts send the device id from AppInfo. Taobao and any other type
                    // send the same security data login() gathers.
                    switch (mLoginType){
                        case ALIPAY_ACCOUNT:
                            content = AppInfo.getInstance().getApdid();
                            break;
                        case TAOBAO_ACCOUNT:
                        default:
                            content = RDSWraper.getRdsData(DataProviderFactory.getApplicationContext());
                            break;
                    }
                    
                    h5UrlRes = mUrlFetchService.foundH5urls("foundpassword", content);
                } catch (RpcException e) {
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                }
                return h5UrlRes;
            }

            @Override
            protected void onPostExecute(H5UrlRes h5UrlRes) {
                // A null result means an RpcException that was already handled, so only the
                // progress is dismissed.
                if (h5UrlRes == null) {
                    dismissProgress();
                } else {
                    try {
                        // The page opens when a URL is present or resultStatus is 1000. In the
                        // second case the URL extra may be null. Otherwise the server's memo is
                        // toasted.
                        if (h5UrlRes.h5Url != null || h5UrlRes.resultStatus == 1000 ) {
                            Context toastContext = context;
                            // Falls back to the application context when none was given.
                            if (toastContext == null) {
                                toastContext = DataProviderFactory.getApplicationContext();
                            }
                            Intent intent = new Intent(toastContext, WebViewActivity.class);
                            // A non-Activity context can start an activity only with
                            // FLAG_ACTIVITY_NEW_TASK.
                            if(!(toastContext instanceof Activity)){
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.putExtra("UrlKey", h5UrlRes.h5Url);
                            toastContext.startActivity(intent);
                        } else {
                            toast(h5UrlRes.memo, Toast.LENGTH_SHORT);
                        }

                    } catch (Exception e) {
                        SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                    } finally {
                        // The finally block dismisses progress even when starting the activity
                        // throws.
                        dismissProgress();
                    }
                }
            }
        }.execute();
    }

    /**
     * 联合登录
     */
    protected UnifyLoginRes unifyLogin(LoginParam loginParam) {
        if (Debuggable.isDebug()) {
        }
        // Sends the request synchronously, so it must run off the main thread, as it does inside
        // login()'s AsyncTask.
        return this.mUserLoginService.unifyLoginWithTaobaoGW(loginParam);
    }

    /**
     * Start time in milliseconds, set by callers. filter() commits elapsed time only while it is
     * greater than 0.
     */
    public long mClickStartTime;

    @Override
    public void toRegist(Context context, RegistParam registParam) {
        // The same context fallback and NEW_TASK rule as in fetchUrlAndToWebView apply here.
        if(context == null){
            context = DataProviderFactory.getApplicationContext();
        }
        Intent intent = new Intent();
        // The activity is named by a string, so the class must exist in the package at run time.
        intent.setClassName(context, "com.ali.user.mobile.register.ui.AliUserRegisterActivity");
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Without registParam the register screen starts with no extra.
        if(registParam != null){
            intent.putExtra("registParam", registParam);
        }
        context.startActivity(intent);
    }
    
    protected void sendBroadCast(Intent intent) {
        // sendBroadcast returns false when no receiver is registered for the action. That result
        // is only logged in debug builds.
        boolean sendResult = LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
        if (Debuggable.isDebug()) {
            AliUserLog.d(TAG,"send BIZ_NOTIFY_LOGIN:step="+intent.getStringExtra("currentStep")+",sendResult="+sendResult);
        }
    }
    
    /**
     * These UI helpers depend on the attached activity and do nothing after release().
     */
    protected void toast(String msg, int i) {
        if (this.mAttachedActivity != null) {
            this.mAttachedActivity.toast(msg, i);
        }
    }

    protected void showProgress(String msg) {
        if (this.mAttachedActivity != null) {
            this.mAttachedActivity.showProgress(msg);
        }
    }

    protected void dismissProgress() {
        if (this.mAttachedActivity != null) {
            this.mAttachedActivity.dismissProgress();
        }
    }

    protected void alert(String title, String msg, String confirmText,
                         DialogInterface.OnClickListener confirmListener,
                         String cancelText,
                         DialogInterface.OnClickListener cancelListener) {
        if (this.mAttachedActivity != null) {
            this.mAttachedActivity.alert(title, msg, confirmText, confirmListener,
                cancelText, cancelListener);
        }
    }
    
    public static String getApiRefer() {
        // An empty value is reset to the default before it is used as the preference fallback.
        apiRefer = TextUtils.isEmpty(apiRefer) ? "No Event Trace" : apiRefer;
        
        if(DataProviderFactory.getApplicationContext() != null){
            // MODE_MULTI_PROCESS reloads the file on each call, so a value written by another
            // process is seen.
            SharedPreferences sharedata = DataProviderFactory.getApplicationContext().getSharedPreferences("userinfo", Context.MODE_MULTI_PROCESS);
            // When "eventTrace" is missing, the current static value is kept.
            apiRefer = sharedata.getString("eventTrace", apiRefer);
           
        }
        if(Debuggable.isDebug()){
            System.out.println("apiRefer.length=" + apiRefer.length());
        }
        return apiRefer;
        
    }
}
