package com.taobao.htao.android.bundle.wangxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.ta.utdid2.device.UTDevice;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.event.WXForwardEvent;
import com.taobao.htao.android.common.event.WangXinLoginEvent;
import com.taobao.htao.android.common.event.WangXinUnreadMsgEvent;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.login.InternalTokenCallback;

import java.util.HashMap;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.security.ISign;

public class WangXinUtil {
    // 阿里百川 调试开关
    public static final boolean DEBUG_BAICHUANG = true;

    private static final String TAG = "WangXinUtil";
    // 旺信登录的状态
    private volatile boolean WX_LOGIN_STATUS = false;
    // 业务状态
    private volatile WxEvent wxEvent = WxEvent.NOTHING;
    private String targetId;

    private static WangXinUtil wangXinUtil;
    private YWIMKit mIMKit;

    private final Handler mHandle;

    private Context mContext = TApplication.instance().getApplicationContext();

    private WangXinUtil(){
        boolean isMainLoop = Looper.getMainLooper() == Looper.myLooper();
        TBusBuilder.instance().bind(this);
        if (isMainLoop) {
            mHandle = new Handler();
        } else {
            mHandle = new Handler(Looper.getMainLooper());
        }
    }

    public void setContext(Context context){
        this.mContext = context;
    }

    public static WangXinUtil getSingleton() {
        if (wangXinUtil == null) {
            synchronized (WangXinUtil.class) {
                if (wangXinUtil == null) {
                    wangXinUtil = new WangXinUtil();
                }
            }
        }
        return wangXinUtil;
    }

    public YWIMKit getMIMKit() {
        String curLoginUserId = Login.getNick();
        if (mIMKit != null) {
            // 开启未读数显示
            mIMKit.setShortcutBadger(-1);
            String lastLoginUserId = mIMKit.getIMCore().getLoginUserId();
            if (StringUtil.equals(lastLoginUserId, curLoginUserId) || StringUtil.isBlank(curLoginUserId)) {
                return mIMKit;
            }
        }
        synchronized (YWAPI.class) {
            mIMKit = (YWIMKit) YWAPI.getIMKitInstance(curLoginUserId, Environment.getInstance().getAppKey());
        }
        // 开启未读数显示
        mIMKit.setShortcutBadger(-1);
        mIMKit.getConversationService().addTotalUnreadChangeListener(new IYWConversationUnreadChangeListener() {
            @Override
            public void onUnreadChange() {
                int count = mIMKit.getConversationService().getAllUnreadCount();
                TLog.i(TAG, "UnreadChange " + count);
                TBusBuilder.instance().fire(new WangXinUnreadMsgEvent(count));
                final UserConfig config = new UserConfig(TAF.application());
                config.getPreferenceEditor().putInt("htao.msg_count", count);
            }
        });
        return mIMKit;
    }

    /**
     * 触发事件
     */
    public void doWxLoginAction(final LoginAction loginAction) {
        TLog.i(TAG, "doWxLoginAction " + loginAction);
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                switch (loginAction) {
                    case NOTIFY_LOGIN_SUCCESS:
                        doWxLogin();
                        break;
                    case NOTIFY_LOGIN_CANCEL:
                        doWxLogout();
                        break;
                    case NOTIFY_LOGIN_FAILED:
                        doWxLogout();
                        break;
                    case NOTIFY_LOGOUT:
                        doWxLogout();
                        break;
                    default:
                        break;

                }
            }
        });
    }

    public void doWxLogin() {
        YWLoginState state = getMIMKit().getIMCore().getLoginState();
        if (state == YWLoginState.logining || state == YWLoginState.success) {
            return;
        }
        TLog.i(TAG, "doWxLogin at main thread ");
        doWxLogin(new WxLoginResultCall(true));
    }

	public static String getSsoParam(String data) {
		String appKey = Environment.getInstance().getAppKey();
		String sid = Login.getSid();
		String ttid = Environment.getInstance().getChannelName();
		long timeStamp = System.currentTimeMillis();
		String mtop = "mtop.user.getUserSimple";
		String mtopVersion = "1.0";
		String ecode = Login.getEcode();
		 ISign sign = SDKConfig.getInstance().getGlobalSign();
        HashMap<String, String> signMap = new HashMap<String, String>();
        signMap.put("encode", ecode);
        signMap.put("data", data);
        signMap.put("t", timeStamp + "");
        signMap.put("api", mtop);
        signMap.put("v", mtopVersion);
        signMap.put("sid", sid);
        signMap.put("ttid", ttid);
        String deviceId = UTDevice.getUtdid(TApplication.instance().getApplicationContext());
        signMap.put("deviceId", deviceId);
        signMap.put("appKey", appKey);
		String signStr = "";
        if (sign != null) {
            signStr = sign.getMtopSignApi4(signMap, appKey);
        }
        TLog.e("WangxinAccountManager", "ssoParams sign generated, empty=" + signStr.isEmpty());
        signMap.remove("encode");
        signMap.put("sign", signStr);
        String ssoParams = JSON.toJSONString(signMap);
        TLog.e("WangxinAccountManager", "ssoParams json built, length=" + ssoParams.length());
        return ssoParams;
	}

    /**
     * 登录阿里百川
     */
    public void doWxLogin(final IWxCallback wxCallback) {

    	Login.applyToken(new InternalTokenCallback() {
			
			@Override
			public void onSucess(String token) {
				YWLoginParam para = YWLoginParam.createLoginParam(Login.getNick(), token);
                para.setPwdType(YWPwdType.havana_token);
                para.setLoginTimeOut(10 * 1000l);
                try {
                	getMIMKit().getLoginService().login(para, wxCallback);
                } catch (Exception e) {
                	TLog.e(TAG, "doWxLogin error at runtime exception");
                }
			}
			
			@Override
			public void onFail(String code, String message) {
				TLog.e(TAG, "refresh token failed, code=" + code + ", message=" + message);
			}
		});
    }

    /**
     * 退出阿里百川
     */
    public void doWxLogout() {
        TLog.i(TAG, "doWxLogout ");
        if (TAF.application().isMainProcess() && WX_LOGIN_STATUS) {
            // 只有在登录的情况才退出
            YWIMKit mIMKit = getMIMKit();
            IYWLoginService loginService = mIMKit.getLoginService();
            loginService.logout(new WxLoginResultCall(false));
        }
    }

    public void gotoConversation(final Activity mActivity) {
        if (!Login.checkSessionValid()) {
            Login.login(true);
            wxEvent = WxEvent.TO_CONVERSATION;
        } else {
            if (WX_LOGIN_STATUS) {
                // 判断是当前状态是否已经登录
                if (getMIMKit().getIMCore().getLoginState().equals(YWLoginState.success)) {
                    startConversationActivity(mActivity);
                    return;
                }
            }
            WxConversationCall wxConversationCall = new WxConversationCall();
            doWxLogin(wxConversationCall);
        }
    }

    public void gotoChatting(String targetId, String itemId, Bundle bundle) {
        if (!Login.checkSessionValid()) {
            Login.login(true);
            wxEvent = WxEvent.TO_CHATTING;
            this.targetId = targetId;
        } else {
            if (WX_LOGIN_STATUS) {
                // 判断是当前状态是否已经登录
                if (getMIMKit().getIMCore().getLoginState().equals(YWLoginState.success)) {
                    startChattingActivity(null, targetId, itemId, bundle);
                    return;
                }
            }
            WxChattingCall wxChattingCall = new WxChattingCall(targetId);
            doWxLogin(wxChattingCall);
            this.targetId = null;
        }
    }

    /**
     * 进入会话列表界面
     */
    public void startConversationActivity() {
        startConversationActivity(null);
    }

    public void startConversationActivity(Activity activity) {
        TLog.i(TAG, "startConversationActivity");
        YWIMKit mIMKit = getMIMKit();
        Intent intent = mIMKit.getConversationActivityIntent();
        Context context = activity != null ? activity : mContext;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 进入聊天界面
     *
     * @param userId
     */
    public void startChattingActivity(String userId) {
        startChattingActivity(null, userId, null, null);
    }

    public void startChattingActivity(Activity activity, String userId, String itemId, Bundle bundle) {
        TLog.i(TAG, "startChattingActivity userId " + userId + " itemId " + itemId);
        YWIMKit mIMKit = getMIMKit();
        Intent intent = mIMKit.getChattingActivityIntent(userId);
        if (intent != null) {
            if(StringUtil.isNotEmpty(itemId)){
                intent.putExtra("itemid", itemId);
            }
            if (bundle != null && bundle.size() > 0) {
                for (String key : bundle.keySet()) {
                    intent.putExtra(key, bundle.getString(key));
                }
            }
            Context context = activity != null ? activity : mContext;
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public synchronized void setLoginResult(boolean result) {
        this.WX_LOGIN_STATUS = result;
    }

    public void doWxEvent() {
        switch (wxEvent) {
            case TO_CONVERSATION:
                gotoConversation(null);
                break;
            case TO_CHATTING:
                gotoChatting(targetId, "", null);
                break;
            default:
                break;
        }
    }

    public void refreshWxEvent(boolean loginResult) {
        this.wxEvent = WxEvent.NOTHING;
        this.targetId = null;
        this.WX_LOGIN_STATUS = loginResult;
    }

    //==============================================唤端事件处理==============================================


    @Subscribe(group = "global")
    public synchronized void onHandleWXForwardEvent(WXForwardEvent event) {
        TLog.i(TAG, "onHandleWXForwardEvent" + event.getSellerId());
        if (StringUtil.isNotEmpty(event.getSellerId())) {
            gotoChatting(event.getSellerId(), event.getItemId(), event.getData());
        } else {
            gotoConversation(null);
        }
    }

    public void onLoginEvent(WangXinLoginEvent event){
        final Activity activity = event.getActivity();
        if(activity != null && !activity.isFinishing()){
            this.mContext = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doWxLogin();
                }
            });
        }

    }

}
