/*
 * Bridges Java callers and the native messaging library for per-account login, logout, request
 * calls and channel-mode settings, with one process-wide instance. Outgoing work passes through
 * java_n* wrappers that encode the account, call a native method and catch every Throwable.
 * Incoming results (loginSuccess, loginFail, reconnLoginSuccess, doLogining, updateData, doAction,
 * responseSuccessWrapper, responseFailWrapper) are packed into Messages or Runnables and handed to
 * the single mHandler thread, which looks up the account's WXContextDefault and calls its
 * IChannelListener. The account sets, mLoginParams and the cached inet mode are shared state.
 * login must run before asyncCall, because launchLogin is what marks an account initialised.
 */
package com.alibaba.mobileim.channel.service;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.ChannelVersionWrapper;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.fulllink.login.LoginFullLinkUtil;
import com.alibaba.mobileim.xplugin.tcms.PushManager;
import com.alibaba.mobileim.xplugin.tcms.TcmsOperWrapper;
import com.alibaba.util.IMLanguageUtil;
import com.alibaba.wxlib.config.LibVersionWrapper;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.jnilib.CallJNI;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.thread.threadpool.WXAsyncHandler;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that also registers itself with DumpCenter. A diagnostic dump can then
 * print its state, switch on debug mode or upload logs.
 */
@SuppressWarnings("JniMissingFunction")
public final class InetIO implements DumpCenter.IDumpListener {
    private static final String TAG = "InetIO";
    /**
     * Names used only by getStateName for the integers 0, 1 and 2.
     */
    private static final int IDLE = 0;
    private static final int LOGINED = 1;
    private static final int LOGINING = 2;

    private InetPush inetPush;
    // nasyncCall抛出异常时回调给上层的错误码
    private static final int ERROR_CODE_NATIVE_ACCOUNT_NULL = 9001;

    /**
     * One handler instance serves every WHAT_ message and every posted Runnable in this class.
     * Listener callbacks and request responses therefore run on its thread, not on the thread that
     * reported them.
     */
    private WXAsyncHandler mHandler = new InetIOHandler(
            "wxsdk-inetio-");

    // key=account, value=LoginParam
    private Map<String, LoginParam> mLoginParams;
    /**
     * An account is added after java_nInitAccount in launchLogin and is never removed in this
     * class. java_nasyncCall returns without calling native code or the callback for any account
     * not in this set.
     */
    private Set<String> hasInitAccountSet = new CopyOnWriteArraySet<String>();
    /**
     * Filled by loginSuccess. java_ngetLoginState answers 0 without asking native code for any
     * account not in this set.
     */
    private Set<String> hasLoginSuccessSet = new CopyOnWriteArraySet<String>();

    static {
        // Runs once at class load, so CallJNI.init completes before any native method of this
        // class can be invoked.
        CallJNI.init();
        Log.e("SdkInfo", "ChannelSDK gitCommit:" + ChannelVersionWrapper.getCommintInfo());
        Log.e("SdkInfo", "ChannelSDK gitBranch:" + ChannelVersionWrapper.getBranchInfo());
    }

    /**
     * Random per-instance identifier that is not stored anywhere. launchLogin sends it as the uuid
     * whenever LoginParam carries none, so it changes each time the process starts.
     */
    private String gInstallUUID;

    /**
     * Private because the only instance comes from InetIOInstanceHolder.
     */
    private InetIO() {
        // In the TCMS service process the constructor stops here: no dump listener is added, and
        // gInstallUUID and mLoginParams stay null in that process.
        if (SysUtil.isTCMSServiceProcess(SysUtil.sApp)){
            return;
        }
        DumpCenter.addListener(this);
        Random ran = new Random();
        gInstallUUID = new UUID(ran.nextLong(), ran.nextLong()).toString();
        mLoginParams = new ConcurrentHashMap<String, LoginParam>();
    }

    /**
     * Holder-class idiom: the instance is built on the first call, and the JVM's
     * class-initialisation rules make that creation happen once even under concurrent calls.
     */
    public static InetIO getInstance() {
        return InetIOInstanceHolder.instance;
    }

    /**
     * Returns 0 for a null account, for an account that has not reached loginSuccess, or when the
     * native query throws.
     */
    public int getLoginState(String account) {
        return java_ngetLoginState(account);
    }

    private class InetIOHandler extends WXAsyncHandler {
        private InetIOHandler(String threadName) {
            // The second super argument is 3 when IMChannel.getAppId() is 1 and 1 otherwise; the
            // meaning of that value lies in WXAsyncHandler.
            super(threadName, IMChannel.getAppId() == 1 ? 3 : 1);
        }

        /**
         * Dispatches on msg.what to the matching handle* method. It is synchronized on the handler
         * object, so these handlers never overlap with one another.
         */
        @Override
        public synchronized void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Every sender puts the account context in msg.obj, and the handlers below use
            // ctx.getAccount() as the lookup key.
            WXContextDefault ctx = (WXContextDefault) msg.obj;
            if (msg.what == WHAT_RSP_UPDATE_DATA) {
                String userId = bundle.getString("userId");
                String key = bundle.getString("key");
                String value = bundle.getString("value");
                handleUpdateData(ctx.getAccount(), userId, key, value);
            } else if (msg.what == WHAT_RSP_LOGINING) {
                handleDoLogining(ctx.getAccount());
            } else if (msg.what == WHAT_RSP_LOGINED) {
                String[] param = bundle.getStringArray("param");
                String[] loginsrvs = bundle.getStringArray("loginsrvs");
                long srvtime = bundle.getLong("srvtime");
                long successTime = bundle.getLong("successTime");
                handleLoginSuccess(param, loginsrvs, srvtime, successTime);
            } else if (msg.what == WHAT_RSP_RELOGIN_SUCCESS) {
                handleReconnLoginSuccess(ctx.getAccount());
            } else if (msg.what == WHAT_RSP_LOGINFAIL) {
                int code = bundle.getInt("code");
                String errstr = bundle.getString("errstr");
                String pwtoken = bundle.getString("pwtoken");
                String newestVer = bundle.getString("newestVer");
                String newverUrl = bundle.getString("newverUrl");
                String authUrl = bundle.getString("authUrl");
                handleLoginFail(ctx.getAccount(), code, errstr, pwtoken,
                        newestVer, newverUrl, authUrl);
            } else if (msg.what == WHAT_DO_LOGOUT) {
                int appId = msg.arg1;
                // logout encodes autoLogin as arg2 = 1 for true and 0 for false.
                boolean autoLogin = msg.arg2 == 1 ? true : false;
                handleLogout(ctx, appId, autoLogin);
            } else if (msg.what == WHAT_DO_LOGIN) {
                // registerWxBinder runs first and throws WXRuntimeException when the LoginParam
                // has no listener, so launchLogin only runs with a listener in place. InetPush
                // receives the context before the native login starts.
                LoginParam param = bundle.getParcelable("param");
                registerWxBinder(ctx, param);
                InetPush.getInstance().setWXConetxt(ctx);
                launchLogin(ctx, param);
            }
        }

    }

    /**
     * Each code is shared by exactly one sender method (login, logout, loginSuccess, loginFail,
     * reconnLoginSuccess, doLogining, updateData) and one branch of handleMessage.
     */
    private static final int WHAT_DO_LOGIN = 1;
    private static final int WHAT_DO_LOGOUT = 2;
    private static final int WHAT_RSP_LOGINED = 3;
    private static final int WHAT_RSP_LOGINFAIL = 4;
    private static final int WHAT_RSP_RELOGIN_SUCCESS = 5;
    private static final int WHAT_RSP_LOGINING = 6;
    private static final int WHAT_RSP_UPDATE_DATA = 7;

    /**
     * args[1] selects the mode. "debug" turns on debug logging in Java and native code and
     * returns. "uploadLog" needs args[2] as a name suffix and returns. Any other input prints
     * version info and every stored LoginParam with its login state.
     */
    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Example: args {"x", "debug"} sets IMChannel.DEBUG, sets the log level to 3, pushes the
        // flag to native code and prints nothing else.
        if(args.length>=2 && "debug".equals(args[1]) ){
            writer.println("trun on debug mode.");
            IMChannel.DEBUG = true;
            WxLog.initLogLevel(3);
            java_nsetDebugFlag(IMChannel.DEBUG);
            return;
        }
        // The upload runs asynchronously; its result is only logged through the callback, after
        // dump has already returned.
        if(args.length>=3 && "uploadLog".equals(args[1]) ){
            writer.println("uploadLog, fileName is uploadLog_"+args[2]);
            WxLog.uploadIMLog("uploadLog"+args[2], new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    WxLog.d(TAG, "uploadLog ok.");
                }
                
                @Override
                public void onProgress(int progress) {
                    
                }
                
                @Override
                public void onError(int code, String errMsg) {
                    WxLog.d(TAG, "uploadLog failed.");
                    
                }
            });
            return;
        }
        
        // Default dump: prints channel and library version info and the current inet mode, which
        // may query native code the first time.
        writer.println("Channel Info:");
        writer.println("  branch:" + ChannelVersionWrapper.getBranchInfo());
        writer.println("  commit:" + ChannelVersionWrapper.getCommintInfo());
        writer.println("  inetmode:" + getInetModeConfig());

        writer.println("WxLib Info:");
        writer.println("  branch:" + LibVersionWrapper.getBranchInfo());
        writer.println("  commit:" + LibVersionWrapper.getCommintInfo());
        writer.println("  inetBranch:" + LibVersionWrapper.getInetGitBranch());
        writer.println("  inetCommit:" + LibVersionWrapper.getInetGitCommit());
        writer.println("LoginParams:");
        // mLoginParams is a ConcurrentHashMap, so this loop does not fail if login adds an entry
        // at the same time.
        for (Map.Entry<String, LoginParam> e : mLoginParams.entrySet()) {
            writer.println("  " + e.getKey() + " login status:"
                    + getLoginState(e.getKey()));
            writer.println("  " + e.getValue().toString());
        }

    }

    /**
     * Defers cb.ResponseSuccess to the handler thread. The try only guards the logging and the
     * post; an exception thrown inside the callback surfaces later on the handler thread.
     */
    private void responseSuccessWrapper(final String from, final int cmdid,
            byte[] reqdata, final byte[] rspdata, final IIChannelCallback cb) {
        try {
            WxLog.i(TAG, "ResponseSuccess, cmdid:" + cmdid);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    cb.ResponseSuccess(cmdid, rspdata);
                }
            });
        } catch (Throwable t) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题,responseSuccessWrapper cmdid:"
                    + cmdid, t);

        }
    }

    /**
     * Same pattern as responseSuccessWrapper, passing the original request bytes back to
     * ResponseFail along with the error code.
     */
    private void responseFailWrapper(final String from, final int cmdid,
            final int errcode, final byte[] reqdata, final IIChannelCallback cb) {
        try {
            WxLog.i(TAG, "responseFailWrapper, errcode:" + errcode);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    cb.ResponseFail(cmdid, errcode, reqdata);
                }
            });
        } catch (Throwable t) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题,responseFailWrapper cmdid:"
                    + cmdid, t);

        }
    }

    private native void nasyncCall(String fromaid, int cmdid, byte[] data,
            int level, IIChannelCallback responseCallback, int appId,
            int accountType);

    /**
     * Encodes the account with Base64Util.fetchEcodeLongUserId before the native call, because
     * native code works with encoded ids.
     */
    private void java_nasyncCall(String account, int cmdid, byte[] data,
            int level, IIChannelCallback responseCallback, int appId,
            int accountType) throws RuntimeException{
        try {
        	// Requests for an account that launchLogin has not initialised are dropped here, and
        	// the callback is never called.
        	if(!hasInitAccountSet.contains(account)){
        		return;
        	}
            if (account != null) {
            	nasyncCall(Base64Util.fetchEcodeLongUserId(account), cmdid, data, level,
            			responseCallback, appId, accountType);
            }else {
				AppMonitorWrapper.alarmCommitFail("Native", "getWXContext", "-1", "nasyncCall account is null");
				if(IMChannel.DEBUG){
					WxLog.e(TAG, "nasyncCall account is null");
				}
				return;
			}
        } catch (Throwable t) {
			// Any Throwable reaches the callback, as ResponseFail with 9001 on the calling thread
			// and not the handler thread.
			if(t instanceof WXRuntimeException){
				if(responseCallback!=null){
					responseCallback.ResponseFail(cmdid, ERROR_CODE_NATIVE_ACCOUNT_NULL, data);
				}
            	WxLog.e(TAG, "nasyncCall err="+t.getMessage());
			} else {
				if(responseCallback!=null){
					responseCallback.ResponseFail(cmdid, ERROR_CODE_NATIVE_ACCOUNT_NULL, data);
				}
				WxLog.e(TAG, "nasyncCall err", t);
			}
        }
    }

    /**
     * synchronized on the instance, so concurrent callers reach the native call one at a time.
     * bizId is passed in the accountType position of java_nasyncCall.
     */
    public synchronized void asyncCall(String from, int cmdid, byte[] reqData,
            int level, int appId, int bizId, int timeout,
            IIChannelCallback responseCallback) throws Exception {
        WxLog.d(TAG, "asyncCall，  cmdid：" + cmdid+" appId:"+appId+" bizId:"+bizId);
        java_nasyncCall(from, cmdid, reqData, level,
                responseCallback, appId, bizId);
    }
    
    /**
     * The `from` value is the encoded account; it is decoded to find the context. A missing
     * context drops the action with only a log line.
     */
    private synchronized void doAction(final String from, final String pwd,
            final int cmdid, final byte[] reqdata, final int cmdtag, final int dstType,
            final long uuid) {
        try {
            WxLog.d(TAG, "doAction，  cmdid：" + cmdid+" NotifyAppId:"+dstType+" bizId:"+cmdtag+ " uuid:"+uuid);
            final WXContextDefault ctx = WXContextManager.getInstance()
                    .getWXContext(Base64Util.fetchDecodeLongUserId(from));
            if (ctx == null) {
                WxLog.e(TAG, "doAction get null ctx.");
                return;
            }
            // When cmdid equals the platform constant android.R.id.hint, InetPush.forceDisconnect
            // runs at once on the calling thread instead of being queued.
            if (cmdid == android.R.id.hint) {
                InetPush.getInstance().forceDisconnect(ctx, reqdata);
                return;
            }
            
            // 放到mHandler线程异步执行
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    InetPush.getInstance().doAction(ctx, cmdtag, cmdid, reqdata, uuid, true);
                }
            });
            
        } catch (Throwable t) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题, doAction cmdid:"+cmdid, t);
        }
    }
    
    /**
     * param[0] is the encoded account and is decoded to find the context. The Bundle keys here
     * must match the ones handleMessage reads for WHAT_RSP_LOGINED.
     */
    private void loginSuccess(final String[] param, final String[] loginsrvs,
            final long srvtime, final long successTime) {
        AppMonitorWrapper.alarmCommitSuccessWithNetStatus("Login_InetIO", "login");
        try {
            Message msg = mHandler.obtainMessage();
            msg.what = InetIO.WHAT_RSP_LOGINED;
            Bundle b = new Bundle();
            b.putStringArray("param", param);
            b.putStringArray("loginsrvs", loginsrvs);
            b.putLong("srvtime", srvtime);
            b.putLong("successTime", successTime);
            msg.setData(b);
            WXContextDefault wxContext = WXContextManager.getInstance().getWXContext(
                    Base64Util.fetchDecodeLongUserId(param[0]));
            msg.obj = wxContext;
            // The message is sent before the account joins hasLoginSuccessSet. If the context
            // lookup fails, the resulting exception is caught after the send, and the account is
            // then not marked as logged in.
            mHandler.sendMessage(msg);
            hasLoginSuccessSet.add(wxContext.getAccount());
            LoginFullLinkUtil.inetioLoginSuccess(wxContext.getAccount(), wxContext.getServerTime());
        } catch (Throwable t) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题 loginSuccess", t);
        }
    }
    
    /**
     * Only "renewal_session", "ChannelUsed" and "track" travel to the listener through the
     * handler. "connstatus" and "usertrack" are handled at once on the calling thread. lAccout is
     * used as the context key directly, without the decoding step the other callbacks apply.
     */
    private void updateData(String lAccout, final String userId, final String key,
            final String value) {
        WxLog.v(TAG, "updateData, lAccout:"+ lAccout+" userId:"+userId+" key:"+key+" value:"+value);
        if("renewal_session".equals(key)
        		||"ChannelUsed".equals(key)
        		|| "track".equals(key)){
            try {
                Message msg = mHandler.obtainMessage();
                msg.what = InetIO.WHAT_RSP_UPDATE_DATA;
                Bundle b = new Bundle();
                b.putString("userId", userId);
                b.putString("key", key);
                b.putString("value", value);
                msg.setData(b);
                WXContextDefault wxContext = WXContextManager.getInstance().getWXContext(lAccout);
                msg.obj = wxContext;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题, updateData key:"+key, e);
            }
		}else if("connstatus".equals(key)){
		    // Goes to IMChannel.handleDebugData instead of the account listener.
		    IMChannel.handleDebugData(key, value);
        } else if("usertrack".equals(key)){
            // Reports the raw value as a custom user-track event; the listener never sees it.
            UTWrapper.commitCustomUTEvent("Page_native", 65150, false, value, "", "", null);
        }
        // Checked separately from the chain above. It marks the channel private and pushes the
        // private channel number to native code, but only when TcmsOperWrapper returns a non-empty
        // one.
        if ("key_setPrivate".equals(key)) {
			IMChannel.setChannelPublic(false);
			String channelNo = TcmsOperWrapper.getInstance().getPrivateChannelNo();
			if(!TextUtils.isEmpty(channelNo)){
				java_nsetChannelNo(channelNo);
			}else {
				WxLog.i(TAG, "get null channelNo responding to key_setPrivate.");
			}
		}
        // Only counted in monitoring; the listener is not told.
        if("DecryptError".equals(key)){
        	AppMonitorWrapper.counterCommitWithNetStatus("Native_Message", "DecryptError", 1.0);
        }
    }
    
    /**
     * Runs on the handler thread. param needs at least 9 entries: [0] encoded account, [1] encoded
     * user id, [2] login token, [3] to [5] and [7] passed through, [6] encoded cluster type, [8]
     * display nick. srvtime is in seconds and is stored in milliseconds, so 1000 becomes 1000000.
     * In debug mode listener exceptions propagate; otherwise they are logged.
     */
    private synchronized void handleLoginSuccess(final String[] param,
            final String[] loginsrvs, final long srvtime, final long successTime) {
        WxLog.i(TAG, "loginSuccess");
        if (!PushManager.isRelyOnXPush()) {
            notifyXPushEnable(0);
        }
        final String lid = Base64Util.fetchDecodeLongUserId(param[0]);
        String userId = Base64Util.fetchDecodeLongUserId(param[1]);
        String clusterType = Base64Util.fetchDecodeLongUserId(param[6]);
        WXContextDefault wxcd = WXContextManager.getInstance().getWXContext(lid);
        wxcd.setId(Base64Util.fetchDecodeLongUserId(param[1]));
        wxcd.setLoginToken(param[2]);
        // 登陆成功，同步服务器时间
        wxcd.setServerTime(srvtime * 1000);
        wxcd.updateServerTime();
        if(!TextUtils.isEmpty(param[2])){
            WXUtil.setWXToken(param[0], param[2]);
            WxLog.d(TAG, "登录成功,将wxtoken保存到黑匣子");
        }
        // The display nick is replaced only when the server sends a non-empty value; otherwise the
        // previous one stays.
        if(!TextUtils.isEmpty(param[8])){
        	 wxcd.setDisplayNick(param[8]);
        	WxLog.d(TAG, "登录成功，服务端返回dNick:"+wxcd.getDisplayNick());
        }
        if (IMChannel.DEBUG) {
            wxcd.mChannelListener.loginSuccess(lid, userId, loginsrvs, param[3],
                    param[4], param[5], clusterType, param[7], successTime);
        } else {
            try {
                wxcd.mChannelListener.loginSuccess(lid, userId, loginsrvs,
                        param[3], param[4], param[5], clusterType, param[7], successTime);
            } catch (Exception e) {
                WxLog.e(TAG, "", e);
            }
        }
    }
    
    /**
     * Looks up the context by the raw account string sent by updateData. A missing context or
     * listener ends with a log line, and listener exceptions are caught.
     */
    private synchronized void handleUpdateData(final String lAccout, final String userId, final String key,
            final String value) {
        WxLog.i(TAG, "handleUpdateData");
        WXContextDefault wxcd = WXContextManager.getInstance().getWXContext(lAccout);
        if (wxcd == null) {
            WxLog.e(TAG, "doAction get null ctx.");
            return;
        }
        IChannelListener li = wxcd.mChannelListener;
        if (li != null) {
            try {
                li.onUpdateData(lAccout, userId, key, value);
            } catch (Exception e) {
                WxLog.e(TAG, "", e);
            }
        } else {
            WxLog.e(TAG, "ctx have no channel listener.");
        }
    }

    /**
     * Records monitoring and may clear the stored wxtoken on the calling thread before queueing
     * the failure for the listener. ssoLogin also calls it directly with code -3 and an encoded
     * account.
     */
    private void loginFail(final String from, final int errcode, final String errstr,
            String pwtoken, final String newestVer, final String newverUrl,
            final String authUrl) {
        AppMonitorWrapper.alarmCommitFailWithNetStatus("Login_InetIO", "login", String.valueOf(errcode), errstr);
        try {
            // For these listed codes the persisted token saved under the encoded account is
            // cleared. For code 35 it is kept, although handleLoginFail still clears the in-memory
            // token.
            if (errcode == 1 || errcode == 2 || errcode == 37 || errcode == 3 || errcode == 254 || errcode == 38 || errcode == 32 || errcode == 78) {
                WXUtil.setWXToken(from, "");
                WxLog.d(TAG, "登录错误，错误码："+errcode+", 清空黑匣子wxtoken");

            }
            // The Bundle keys must match those handleMessage reads for WHAT_RSP_LOGINFAIL.
            Message msg = mHandler.obtainMessage(WHAT_RSP_LOGINFAIL);
            Bundle b = new Bundle();
            b.putInt("code", errcode);
            b.putString("errstr", errstr);
            b.putString("pwtoken", pwtoken);
            b.putString("newestVer", newestVer);
            b.putString("newverUrl", newverUrl);
            b.putString("authUrl", authUrl);
            msg.setData(b);
            WXContextDefault wxContext = WXContextManager.getInstance().getWXContext(
                    Base64Util.fetchDecodeLongUserId(from));
            msg.obj = wxContext;
            mHandler.sendMessage(msg);
            LoginFullLinkUtil.inetioLoginFailed(wxContext.getAccount(), wxContext.getServerTime(), String.valueOf(errcode));
        } catch (Throwable t) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题, loginFail code:"+errcode, t);
        }
    }
    
    /**
     * account is ctx.getAccount(), already decoded. authUrl is written to the context even when
     * null, replacing any earlier value.
     */
    private void handleLoginFail(final String account, final int errcode,
            final String errstr, String pwtoken, final String newestVer,
            final String newverUrl, final String authUrl) {
        WxLog.i(TAG, "loginFail");
        WXContextDefault wxcd = WXContextManager.getInstance().getWXContext(account);
        if (wxcd == null) {
            WxLog.e(TAG, "handleLoginFail get a null ctx.");
            return;
        }
        wxcd.setAuthUrl(authUrl);
        // Same list as loginFail plus 35. For these codes the context's token is cleared, so a
        // later token login has nothing stored in memory to reuse.
        if (errcode == 1 || errcode == 2 || errcode == 35 || errcode == 37
                || errcode == 3 || errcode == 254 || errcode == 38 || errcode == 32 || errcode == 78) {
            wxcd.setLoginToken(null);
        }
        IChannelListener li = wxcd.mChannelListener;
        if (li != null) {
            try {
                li.loginFail(account, errcode, errstr, newestVer, newverUrl);
            } catch (Exception e) {
                WxLog.e(TAG, "", e);
            }
        } else {
            WxLog.e(TAG, "get a null channel listener",
                    new RuntimeException());
        }
    }
    
    /**
     * Counts the reconnect and queues it. Only the decoded address is used to find the context.
     */
    private void reconnLoginSuccess(final String address, String userId, final long srvTime) {
        AppMonitorWrapper.counterCommitWithNetStatus("Login_InetIO", "reconn", 1.0);
        try {
            Message msg = mHandler.obtainMessage(WHAT_RSP_RELOGIN_SUCCESS);
            WXContextDefault wxContext = WXContextManager.getInstance()
                    .getWXContext(Base64Util.fetchDecodeLongUserId(address));
            msg.obj = wxContext;
            mHandler.sendMessage(msg);
        } catch (Throwable e) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题, reConLoginSuccess", e);
        }
    }
    
    private void handleReconnLoginSuccess(final String address) {
        WxLog.i(TAG, "reConLoginSuccess");
        // Same step as in handleLoginSuccess: when PushManager does not rely on XPush, native code
        // is told XPush is off. This runs before the context checks.
        if (!PushManager.isRelyOnXPush()) {
            notifyXPushEnable(0);
        }
        WXContextDefault ctx = WXContextManager.getInstance().getWXContext(address);
        if (ctx == null) {
            WxLog.e(TAG, "handleReconnLoginSUccess get a null ctx.");
            return;
        }
        if (ctx.mChannelListener == null) {
            WxLog.e(TAG, "null channelListener", new RuntimeException());
            return;
        }
        try {
            ctx.mChannelListener.reConLoginSuccess();
        } catch (Exception e) {
            WxLog.e(TAG, "", e);
        }
    }

    /**
     * Queues the "logging in" notice for the decoded account so the listener hears it on the
     * handler thread.
     */
    private void doLogining(final String address) {
        try {
            Message msg = mHandler.obtainMessage(WHAT_RSP_LOGINING);
            WXContextDefault wxContext = WXContextManager.getInstance()
                    .getWXContext(Base64Util.fetchDecodeLongUserId(address));
            msg.obj = wxContext;
            mHandler.sendMessage(msg);
        } catch (Throwable e) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题, doLoggingIn", e);
        }
    }
    
    private void handleDoLogining(final String account) {
        WxLog.i(TAG, "doLoggingIn");
        // Reads the LoginParam stored by login() before the context check, so an entry must
        // already exist for this account. Channel type 1 starts the TCMS service first.
        if (mLoginParams.get(account).getTCPChannelType() == 1) {
            TcmsOperWrapper.getInstance().startService(IMChannel.getApplication());
        }
        WXContextDefault wxcd = WXContextManager.getInstance().getWXContext(account);
        if (wxcd == null) {
            WxLog.e(TAG, "handleDoLogining get a null ctx.");
            return;
        }
        if (wxcd.mChannelListener == null) {
            WxLog.e(TAG, "null channelListener", new RuntimeException());
            return;
        }
        try {
            wxcd.mChannelListener.doLoggingIn();
        } catch (Exception e) {
            WxLog.e(TAG, "", e);
        }
    }

    private native void setTcmsStatus(int status);

    private static void commitTBSEvent(int type, String msg1, String msg2) {
    }

    private static void reportException(int type, String msg1) {
    }

    /**
     * Returns a directory path only when the app id is 2 and debug mode is off; every other case,
     * including any Throwable, yields "".
     */
    private static String getWxLogDir() {
        String path = null;
        try {
            if (IMChannel.getAppId() == 2 && !IMChannel.DEBUG) {
                File file = null;
                String state = Environment.getExternalStorageState();
                // With external storage mounted, each call makes a fresh random-UUID folder under
                // StorageConstant.ROOT. Otherwise the app's private files directory is used.
                if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
                    path = StorageConstant.ROOT + "/wangxin/breakpad/"
                            + UUID.randomUUID().toString();
                    file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    file = IMChannel.getApplication()
                            .getFilesDir();
                }
                String ret = file.getAbsolutePath();
                // If the chosen directory somehow has an empty absolute path, a random folder
                // under the external storage directory is created and returned instead.
                if (TextUtils.isEmpty(ret)) {
                    path = Environment.getExternalStorageDirectory()
                            .getPath()
                            + "/wangxin/breakpad/"
                            + UUID.randomUUID().toString();
                    File extfile = new File(path);
                    if (!extfile.exists()) {
                        extfile.mkdirs();
                    }
                    ret = path;
                }
                return ret;
            }
        } catch (Throwable t) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题, getWxLogDir", t);
        }
        return "";
    }

    /**
     * Loaded only when getInstance is first called, which defers construction until then.
     */
    private static class InetIOInstanceHolder {
        public static InetIO instance = new InetIO();
    }

    /**
     * Called on the caller's thread and returns at once; the actual login runs in the
     * WHAT_DO_LOGIN branch on the handler thread.
     */
    void login(WXContextDefault wxcd, LoginParam param) {
        LoginFullLinkUtil.inetioLogin(wxcd.getAccount(), wxcd.getServerTime());
        WxLog.d(TAG, "InetIO start login:" + wxcd.getAccount());
        Message msg = mHandler.obtainMessage(WHAT_DO_LOGIN);
        msg.obj = wxcd;
        Bundle b = new Bundle();
        b.putParcelable("param", param);
        // Stored before the message is sent, so handleDoLogining and dump can find the parameters.
        // A second login for the same account replaces the earlier entry.
        mLoginParams.put(wxcd.getAccount(), param);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    private native void notifyNetworkTypeChanged(String netType);

    public native void notifyXPushEnable(int enable);

    public native boolean nIsXPushEnable(String address);
    
    /**
     * Runs on the handler thread. It sets OS info, initialises the account in native code, marks
     * it initialised, picks the login id and credential for the password type, and calls
     * java_nlogin. ssoToken logins go to ssoLogin instead.
     */
    private void launchLogin(WXContextDefault wxcd, LoginParam param) {
        LoginFullLinkUtil.inetioLaunchLogin(wxcd.getAccount(), wxcd.getServerTime());
        WxLog.d(TAG, "start launchLogin:" + wxcd.getAccount());
        wxcd.mAppId = param.getAppId();
        WXType.WXPwdType loginType = param.getPwdType();
        String authCode = null;
        String authUrl = null;
        // Auth code and URL are sent only for the password and auth types; every other type sends
        // null.
        if ((loginType == WXType.WXPwdType.password) || (loginType == WXType.WXPwdType.auth)) {
            authCode = param.getAuthCode();
            authUrl = param.getAuthUrl();
        }

        // Empty strings are turned into null for lastIp, and an empty uuid is replaced by
        // gInstallUUID.
        String lastIp = param.getLastIp();
        if (TextUtils.isEmpty(lastIp)) {
            lastIp = null;
        }
        String uuid = param.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = gInstallUUID;
        }
        java_nsetOSInfo(param.getOsType(), param.getOsVer());
        java_nInitAccount(wxcd.getAccount(), 0, param.getAllotUrl(),
                param.getWxVersion(), param.getDevType(), param.getAllotType());
        // From this point java_nasyncCall accepts requests for the account, even before the login
        // itself succeeds.
        hasInitAccountSet.add(wxcd.getAccount());
        String sdata = "";
        // Extra data is the default payload. The trust_token branch and the fallback branch
        // replace it with the SSO parameter.
        if (!TextUtils.isEmpty(param.getExtraData())) {
            sdata = param.getExtraData();
        }
        String drecid = null;
        String pwd2 = null;
        // Password-like types log in with the account and password. Token types use the context id
        // and the stored token.
        if ((loginType == WXType.WXPwdType.password)
                || (loginType == WXType.WXPwdType.auth)
                || (loginType == WXType.WXPwdType.openimid)) {
            drecid = wxcd.getAccount();
            pwd2 = param.getPassword();
        }else if((loginType == WXType.WXPwdType.token)
                ||(loginType == WXType.WXPwdType.openimToken)
                ||(loginType == WXType.WXPwdType.QianNiuBToken)){
            drecid = wxcd.getId();
            pwd2 = param.getToken();
        } else if (loginType == WXType.WXPwdType.ssoToken) {
            // SSO login takes its own path, including its own native login call, and skips the
            // session handling below.
            ssoLogin(wxcd, param.getSsoParam(), wxcd.mAppId, lastIp, authCode,
                    authUrl, uuid, param.getAccountType(),
                    param.getTCPChannelType(), param.mClientId);
            return;
        } else if (loginType == WXType.WXPwdType.trust_token) {
            // trust_token falls back to the account when the context has no id yet.
            drecid = wxcd.getId();
            if (TextUtils.isEmpty(drecid)) {
                drecid = wxcd.getAccount();
            }
            pwd2 = param.getToken();
            sdata = param.getSsoParam();
        } else {
            // Any type not listed above uses the account and password with the SSO parameter as
            // payload.
            drecid = wxcd.getAccount();
            pwd2 = param.getPassword();
            sdata = param.getSsoParam();
        }

        String sessionId = param.getSessionId();
        String sessionSecret = param.getSecret();
        // Session id and secret are sent as a pair or not at all: for example, id "abc" with an
        // empty secret sends "" for both.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sessionSecret)) {
            sessionId = "";
            sessionSecret = "";
        }
        java_nlogin(wxcd.getAccount(), drecid, pwd2, loginType.getValue(),
                sessionId, sessionSecret, lastIp,
                authCode, authUrl, uuid, sdata, wxcd.mAppId,
                param.getAccountType(), param.getTCPChannelType(),
                param.mClientId, param.getAttrs(), param.getConfigAttrs());
    }

    /**
     * Must run before launchLogin. It stores the app id and the listener on the context and throws
     * WXRuntimeException when the listener is null, which stops that login before any native call.
     */
    private void registerWxBinder(WXContextDefault wxcd, LoginParam param) {
        wxcd.mAppId = param.getAppId();
        
        wxcd.mChannelListener = param.getListener();
        if (wxcd.mChannelListener == null) {
            throw new WXRuntimeException("调用login时未设置ChannelListener(=null).");
        }
    }

    /**
     * Checks that sToken parses as a JSON object. An empty or unparsable token fails the login
     * with code -3 through loginFail, which re-queues it as a normal failure. Otherwise native
     * login is called with the account encoded first and the context id second.
     */
    private void ssoLogin(WXContextDefault wxcd, String sToken,
            int appId, String lastIp, String authCode, String authUrl, String uuid,
            int accountType, int tcpChannelType, String clientId) {
        WxLog.d(TAG, "start ssoLogin: " + wxcd.getAccount());
        AppMonitorWrapper.counterCommitWithNetStatus("Login_InetIO", "ssoLogin", 1.0);
        // Here `account` holds the context id, and `drecid` below holds the account; both are
        // handed to nlogin in that order.
        String account = wxcd.getId();

        boolean token_fmt_error = false;
        String token = "";
        if (!TextUtils.isEmpty(sToken)) {
            token = sToken;
            JSONObject request_json = null;
            try {
                request_json = new JSONObject(token);
            } catch (JSONException e) {
                WxLog.w(TAG, "ssoLogin", e);
            }
            // Example: sToken "abc" throws JSONException, request_json stays null, token is reset
            // to "" and the login fails with -3.
            if (request_json == null) {
                token_fmt_error = true;
                token = "";
            }
        } else {
            token_fmt_error = true;
        }
        if (IMChannel.DEBUG) {
            WxLog.d(TAG, "sso param : " + token);
        }
        if (token_fmt_error) {
            loginFail(Base64Util.fetchEcodeLongUserId(wxcd.getAccount()), -3, null, null, null, null, null);
            return;
        }
        
        String channelNo = "";
		// A channel number is fetched only for TCP channel type 1; otherwise an empty string is
		// sent.
		if (tcpChannelType == 1) {
			channelNo = TcmsOperWrapper.getInstance().getPrivateChannelNo();
		}
        String drecid = wxcd.getAccount();
        int pwType = WXType.WXPwdType.ssoToken.getValue();
        nlogin(Base64Util.fetchEcodeLongUserId(drecid), account, "", pwType,
                "", "", lastIp, authCode, authUrl, uuid,
                token, appId, accountType, tcpChannelType, clientId, channelNo, null, null);
    }

    private native void nlogin(String account, String drecid, String token, int loginType,
                               String sessionId, String secret, String lastIp,
                               String authCode, String authUrl, String uuid, String sdata, int appId,
                               int accountType, int tcpChannelType, String clientId, String channelNo, Object headers, Object configs);

    /**
     * The message is queued before the full-link log entry, and the native logout happens later on
     * the handler thread.
     */
    void logout(IEgoAccount eAccount, int appId, boolean autoLogin) {
        Message msg = mHandler.obtainMessage(WHAT_DO_LOGOUT);
        msg.obj = eAccount;
        msg.arg1 = appId;
        msg.arg2 = autoLogin ? 1 : 0;
        mHandler.sendMessage(msg);
        LoginFullLinkUtil
                .inetioLogout(eAccount.getAccount(), eAccount.getServerTime());
    }

    /**
     * Native logout comes before the listener's logout callback. appId is only logged here.
     */
    private void handleLogout(IEgoAccount eAccount, final int appId, boolean autoLogin) {
        WxLog.i(TAG, "logout appId :" + appId);
        WXContextDefault context = (WXContextDefault) eAccount;
        if (context == null) {
            WxLog.e(TAG, "handleLogout get a null ctx.");
            return;
        }
        java_nlogout(context.getAccount());
        IChannelListener li = context.mChannelListener;
        if (li != null) {
            try {
                li.logout();
            } catch (Exception e) {
                WxLog.e(TAG, "", e);
            }
        } else {
            WxLog.e(TAG, "get a null channel listener",
                    new RuntimeException());
        }
    }

    private native void nlogout(String address);

    public native long getNativeSendBytes(String address);

    public native long getNativeReceiveBytes(String address);

    public native long getNativeTotalBytes(String address);
    
    /**
     * The account argument locates the context. The account and login id actually sent are
     * wxcd.getAccount() and wxcd.getLoginId(). Any Throwable, including a missing context, is
     * logged and the login is not attempted.
     */
    private void java_nlogin(final String account, final String drecid, String token,
            final int loginType, String sessionId, String secret, String lastIp,
            String authCode, String authUrl, String uuid, String sdata, int appId,
            int accountType, int tcpChannelType, String clientId, Map<String, String> headers,
            Map<String, String> configs) {
        AppMonitorWrapper.counterCommitWithNetStatus("Login_InetIO", "login", 1.0);
        try {
			String channelNo = "";
			if (tcpChannelType == 1) {
				channelNo = TcmsOperWrapper.getInstance().getPrivateChannelNo();
			}
            final WXContextDefault wxcd = WXContextManager.getInstance().getWXContext(account);
            final String account2 = wxcd.getAccount();
            final String drecid2 = wxcd.getLoginId();
            WxLog.d(TAG, "nlogin, pwdType:" + loginType
                    + " channel:" + tcpChannelType
                    + " accountType:" + accountType
                    + " account=" + account2
                    + " loginId=" + drecid2
                    + " extraData=" + sdata
                    + " appid=" + appId
                    + " canShareChannel:" + channelNo);
            // A non-null headers map from the caller is filled in place; a new map is made only
            // when none was given.
            if (headers == null) {
                headers = new HashMap<String, String>(2);
            }
            // For app id 1 the "cid" header always carries the original clientId. The clientId
            // argument itself is blanked when XPush is disabled: for example, "c1" with XPush off
            // sends header cid=c1 and clientId "".
            if (IMChannel.getAppId() == 1) {
                headers.put("cid", clientId);
                if (!PushManager.isXPushEnable()) {
                    clientId = "";
                }
            }
            if (IMChannel.getAppId() == 2){
                headers.put("AppVersion", ApplicationBuildInfo.getAppVersionName());
            }
            // Brand is added for every app, lower-cased.
            headers.put("Brand", Build.BRAND.toLowerCase());
            // 语言设置
            if (configs == null) {
                configs = new HashMap<String, String>(1);
            }
            
            // The current language goes into configs only when it is non-empty.
            if (!TextUtils.isEmpty(IMLanguageUtil.getCurLanguage())) {
                configs.put("language", IMLanguageUtil.getCurLanguage());
            }
            // configs is merged into headers, so language appears in both maps sent to nlogin.
            headers.putAll(configs);
            
            WxLog.d(TAG, "nlogin, clientId:"+clientId+ ", attrs:"+headers);
            nlogin(Base64Util.fetchEcodeLongUserId(account2), drecid2, token, loginType, sessionId, secret, lastIp,
                    authCode, authUrl, uuid, sdata, appId, accountType, tcpChannelType, clientId, channelNo, headers, configs);
        } catch(Throwable t){
            if(t instanceof WXRuntimeException){
                WxLog.e(TAG, Log.getStackTraceString(new Throwable()));
            }else{
                WxLog.e(TAG, "nsetOSInfo", t);  
            } 
        }
        
    }

    /**
     * Counts the logout, then rejects null, empty or short accounts before encoding and calling
     * native code.
     */
    private void java_nlogout(String account) {
        AppMonitorWrapper.counterCommitWithNetStatus("Login_InetIO", "logout", 1.0);
        if (account == null) {
			AppMonitorWrapper.alarmCommitFail("Native", "getWXContext", "-1", "logout account is null");
			if(IMChannel.DEBUG){
				WxLog.e(TAG, "logout account is null");
			}
			return;
		}
        // Accounts of 8 characters or fewer are refused: "12345678" is rejected, while a
        // 9-character account goes through.
        if (TextUtils.isEmpty(account) ||
                (account.length()<=8)) {
            WxLog.e(TAG,
                    "java_nlogout lAccount is null or length less than 8");
            return;
        }
        try {
            nlogout(Base64Util.fetchEcodeLongUserId(account));
        } catch(Throwable t){
            if(t instanceof WXRuntimeException){
                WxLog.e(TAG, Log.getStackTraceString(new Throwable()));
            }else{
                WxLog.e(TAG, "nsetOSInfo", t);  
            }
        }
        
    }

    public static native void nsetDebugFlag(boolean debug);
    /**
     * Wraps the static native setter so a failing native call is only logged.
     */
    public static void java_nsetDebugFlag(boolean debug) {
        try {
            nsetDebugFlag(debug);
        } catch(Throwable t){
            WxLog.e(TAG, "nsetOSInfo", t);  
        }
    }

    native int ngetLoginState(String address);

    public int java_ngetLoginState(String account) {
        int result = 0;
        if (account == null) {
            AppMonitorWrapper.alarmCommitFail("Native", "getWXContext", "-1", "getLoginState account is null");
            if(IMChannel.DEBUG){
                WxLog.e(TAG, "getLoginState account is null");
            }
            return 0;
        }
        // Native code is asked only after loginSuccess has marked the account; a Throwable from
        // native code also yields 0.
        if (!hasLoginSuccessSet.contains(account)) {
			return 0;
		}
        try {
        	result = ngetLoginState(Base64Util.fetchEcodeLongUserId(account));
        } catch(Throwable t){
        	result = 0;
        }
        return result;
    }

    public static native void nsetOSInfo(String OS, String OSVersion);
    /**
     * Called from launchLogin before java_nInitAccount; failures are only logged.
     */
    public static void java_nsetOSInfo(String OS, String OSVersion) {
        try {
            nsetOSInfo( OS,  OSVersion);
        } catch(Throwable t){
            WxLog.e(TAG, "nsetOSInfo", t);  
        }
    }

    private native void nInitAccount(String account, int clientType, String czyMd5, String buildTime, byte devType, byte accountType);

    public void java_nInitAccount(String account, int clientType, String czyMd5, String buildTime, byte devType, byte accountType) {
        // A null account is reported to monitoring. The native call is still attempted inside the
        // try, so whatever it throws is logged there.
        if (account == null) {
			AppMonitorWrapper.alarmCommitFail("Native", "getWXContext", "-1", "nInitAccount account is null");
			if(IMChannel.DEBUG){
				WxLog.e(TAG, "nInitAccount account is null");
			}
		}
        try {
            nInitAccount(Base64Util.fetchEcodeLongUserId(account), clientType, czyMd5, buildTime, devType, accountType);
        } catch(Throwable t){
            if(t instanceof WXRuntimeException){
                WxLog.e(TAG, Log.getStackTraceString(new Throwable()));
            }else{
                WxLog.e(TAG, "nasyncCall", t);  
            } 
        }
        
    }
    
    private native void nSetForeground(int value);
    /**
     * Passes the value straight to native code; failures are only logged.
     */
    public void java_nSetForeground(int value) {
        try {
        	nSetForeground(value);
        } catch(Throwable t){
            WxLog.e(TAG, "java_nSetForeground", t);  
        }
    }

    private native int nGetInetMode();

    /**
     * Returns the cached SysUtil.sInetMode when it is positive. Otherwise it reads the channel
     * preference into `channel`, asks native code and caches the result. A mode of 0 is never
     * cached, so it is re-queried on each call.
     */
    private int java_nGetInetMode() {
    	// This app id returns a fixed mode without touching the cache, the preference or native
    	// code.
    	if (IMChannel.getAppId() == 147515) {
    		return 65534;
		}
        if (SysUtil.sInetMode > 0) return SysUtil.sInetMode;
        // Preference "config_channel_select" defaults to "1"; degradeToTcp writes "2" or "1".
        channel = Integer
                .parseInt(PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp)
                        .getString("config_channel_select", "1"));

        try {
            int mode = nGetInetMode();
            // With preference 2, bit 0 of the native mode is cleared: for example, mode 7 (binary
            // 111) becomes 6.
            if ((mode & 0x01) == 1 && channel==2) {
                mode = mode & 0xFFFE;
            }
            SysUtil.sInetMode = mode;
        } catch (Throwable t) {
            WxLog.e(TAG, "java_nGetInetMode", t);

            if (IMChannel.DEBUG) {
                throw new RuntimeException("请确认动态库版本是否正确(libs各个目录下查看) 或 Application.onCreate是否正确调用isTCMSServiceProcess方法(参考Demo中 DemoApplication.onCreate()实现");
            }

            // On native failure debug builds throw. Release builds return 7 without caching it, so
            // the next call asks native code again.
            return 7;
        }
        return SysUtil.sInetMode;
    }
    
    /**
     * Caches in inetMode on first use, with 0 meaning not computed, and tests bit 0. Native mode 7
     * with preference "1" gives config 1 and true. With preference "2" it gives 6 and false.
     */
    public boolean isTcmsChannelUsed(){
    	if (inetMode == 0){
    		inetMode = getInetModeConfig();
        }
    	return (inetMode & 0x01) != 0;
    }

    /**
     * Cached result of getInetModeConfig for isTcmsChannelUsed; a config of 0 is recomputed on
     * each call.
     */
    int inetMode = 0;
    /**
     * Set by java_nGetInetMode only when it actually queries; it stays -1 while SysUtil.sInetMode
     * is cached or for the fixed app id.
     */
    public int channel=-1;

    /**
     * When bit 0 of the mode is clear, the mode is returned as is. When it is set, the positive
     * preference value is returned instead, and preference "0" or a negative value gives 1.
     */
    public int getInetModeConfig() {
        int ret = java_nGetInetMode();
    	if ((ret & 0x01) == 0) {
            return ret;
        }
        //选择tcms通道
        int select = Integer
                .parseInt(PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp)
                .getString("config_channel_select", "1"));
        if(select > 0) {
            return select;
        }
        return 1;
    }
    
    private native void nsetChannelNo(String address);
    /**
     * Passes the channel number straight to native code; updateData calls it for key_setPrivate.
     */
    public void java_nsetChannelNo(String address) {
        try {
        	nsetChannelNo(address);
        } catch(Throwable t){
            WxLog.e(TAG, "java_nsetChannelNo:"+address, t);  
        }
    }

    /**
     * If the stored "xpush_status" is 0, a request to enable is only logged and native code is not
     * called; every other combination is forwarded. On a Throwable the calling thread sleeps one
     * second and retries once.
     */
    public void notifyXPushEnableWrapper(int isEnable) {
        try{
            SharedPreferences sp = IMPrefsTools.getPreferences(SysUtil.sApp, "xpush_status");
            int xpushStatus = sp.getInt("xpushStatus", 1);
            if(xpushStatus == 0 && isEnable == 1) {
                WxLog.e(TAG, "notifyXPushEnableWrapper, check xpush status from server!");
            } else {
                notifyXPushEnable(isEnable);
            }
            
        } catch(Throwable t){
            try {
                Thread.sleep(1000);
                notifyXPushEnable(isEnable);
            }catch(Throwable t2){
                WxLog.e(TAG, "notifyXPushEnableWrapper error!");
            }
        }
    }
    
    /**
     * tcp true switches the channel preference to "2" with probability v. ts falls in 0..99, so v
     * = 0.3 switches when ts < 30, which is 30 of 100 values. tcp false always writes "1".
     * java_nGetInetMode re-reads the preference only while SysUtil.sInetMode is not positive;
     * getInetModeConfig reads it on every call.
     */
    public void degradeToTcp(boolean tcp, float v){
        if (tcp) {
            float ts = Math.abs(new Random(System.currentTimeMillis()).nextInt())%100;
            if (ts < v * 100) {
                PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp).edit()
                        .putString("config_channel_select", "2").apply();
            }
        } else {
            PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp).edit()
                    .putString("config_channel_select", "1").apply();
        }
    }
    
    /**
     * Any Throwable from native code is reported as false.
     */
    public boolean isXPushEnable(String account){
        try{
        	return nIsXPushEnable(account);
        }catch(Throwable t){
        	return false;
        }
    }
    
    /**
     * Forwards the network type to native code; failures are only logged.
     */
    public void notifyNetworkChangedWrapper(String netType) {
        try{
            notifyNetworkTypeChanged(netType);
        }catch(Throwable t){
            WxLog.e(TAG, "notifyNetworkChangedWrapper error!");
        }
    }
    
    /**
     * Forwards the status to native code; failures are only logged.
     */
    public void setTcmsStatusWrapper(int status){
        try{
            setTcmsStatus(status);
        }catch(Throwable t){
            WxLog.e(TAG, "setTcmsStatusWrapper error!");
        }
    }

    private native void updateConfigAttrs(String address, Object headers);

    /**
     * Arguments that fail the check are logged, and the native call is still made; any Throwable
     * is logged.
     */
    public void updateConfigAttrsWrapper(String address, Map<String, String> attrs) {
        try {
            if (TextUtils.isEmpty(address) || (attrs == null)) {
                WxLog.e(TAG, "updateConfigAttrsWrapper wrong arguments:" + address + ", " + attrs);
            }
            updateConfigAttrs(address, attrs);
        } catch (Throwable t) {
            WxLog.e(TAG, "updateConfigAttrsWrapper error!");
        }
    }

    /**
     * Maps 0, 1 and 2 to IDLE, LOGINED and LOGINING; every other value gives "UNKNOWN STATE".
     */
    private String getStateName(int i) {
        switch (i) {
            case IDLE:
                return "IDLE";
            case LOGINED:
                return "LOGINED";
            case LOGINING:
                return "LOGINING";
            default:
                return "UNKNOWN STATE";
        }
    }
}
