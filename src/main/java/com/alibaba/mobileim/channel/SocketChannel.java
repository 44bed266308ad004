/*
 * Turns IM operations into packed protocol requests and hands each one to
 * WXServiceProxy.asyncCall. The operations cover login, online status, point-to-point messages,
 * contacts and groups, conversations, roaming properties, push and receive settings, and tribe
 * actions. Static state set by initStatic and initDomain (client version, device type, app ids,
 * allot addresses, allot type) is read by login and by the request methods, so initStatic must run
 * before login. A typical request reports progress 0 and builds a request object. It then checks
 * the account with isValidReq and wraps the caller's IWxCallback in a WXServiceCallbackDefault
 * that carries the same command number and a response class. It then calls asyncCall and counts
 * the command in SocketTrafficStatsUtil. Tribe calls go to a plugin-created IXTribeSocketChannel,
 * and many contact calls go to a proxy from CreatorUtil.createSupportMainProxy() together with
 * sAppId.
 */
package com.alibaba.mobileim.channel;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.constant.WXType.MsgCollectionType;
import com.alibaba.mobileim.channel.constant.WXType.WXAddContactType;
import com.alibaba.mobileim.channel.constant.WXType.WXAppTokenType;
import com.alibaba.mobileim.channel.constant.WXType.WXEnvType;
import com.alibaba.mobileim.channel.constant.WXType.WXInpuState;
import com.alibaba.mobileim.channel.constant.WXType.WXLatentContactType;
import com.alibaba.mobileim.channel.constant.WXType.WXLoginState;
import com.alibaba.mobileim.channel.constant.WXType.WXPwdType;
import com.alibaba.mobileim.channel.constant.WXType.WxContactOperate;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascReqSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqChgstatus;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqCommoncmd;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqEhelpChgSrvMode;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqEhelpGetSrvMode;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetLogonInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetServerTime;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetToken;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetUnionContact;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetrctlist;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqMessageRead;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqReadTimes;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqSendmulimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspEhelpChgSrvMode;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspEhelpGetSrvMode;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetLogonInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetServerTime;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetUnionContact;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetrctlist;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspReadTimes;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendmulimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.Inputstatus;
import com.alibaba.mobileim.channel.itf.mimsc.ReadTimes;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MsgFeatureUtil;
import com.alibaba.mobileim.channel.service.ChannelStrategy;
import com.alibaba.mobileim.channel.service.IChannelListener;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.service.WXServiceCallbackDefault;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.support.CreatorUtil;
import com.alibaba.mobileim.xplugin.support.IXDeviceMsgBProcesser;
import com.alibaba.mobileim.xplugin.tribe.ITribePluginWxSdkFactory;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;
import com.alibaba.mobileim.xplugin.tribe.TribePluginWxSdkFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeSocketChannel;
import com.alibaba.util.IMUtilConfig;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.track.SocketTrafficStatsUtil;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the tribe channel, the message packer and the lazily built
 * device-message processor. The static fields below are shared by every caller and are written
 * only by initStatic, initDomain and changeAppIdForIMMsg.
 */
public class SocketChannel {

	/**
	 * Created on first use by getInstance; it is never replaced or cleared afterwards.
	 */
	private static SocketChannel socketManager = null;
	private static String sWXVersion = null;
	/**
	 * Device type byte, 0 until initStatic runs. It is copied into the login parameter's devType,
	 * into each IM message request's devtype, and into the "devtype" field of the roaming-property
	 * JSON requests.
	 */
	private static byte sAppType = 0;
	/**
	 * App id passed with most asyncCall calls and to the support proxy. It also selects the
	 * contact-list flag in getAllDomainContactList and gates the device-message branch in
	 * sendP2PMessage.
	 */
	private static int sAppId;
	/**
	 * initStatic resets it to the same value as sAppId, so a value set earlier through
	 * changeAppIdForIMMsg is lost on re-initialisation. It is read by the public sendP2PMessage
	 * overload, by sendP2PWithdrawMessage and by sendP2PInputStatus.
	 */
	private static int sAppIdForSendIMMsg;// 发送IM消息的appId
	/**
	 * Allot address chosen by initDomain; login puts it into the login parameter for every
	 * password type except freeopenim and freeopenimtoken.
	 */
	private static String sAlloturl;
	/**
	 * Allot address that login uses only for the freeopenim and freeopenimtoken password types.
	 */
	private static String sOpenAllotUrl;
	/**
	 * Environment value sent with login, narrowed to a byte; initDomain maps the two reallot
	 * environments onto their base environment's value.
	 */
	private static int sAllotType = 0;
	private static final String TAG = "SocketChannel";
	
	/**
	 * Replaces the leading "tribe" of a conversation id before it goes into a read, top or delete
	 * request, so "tribe42" is sent as "chntribe42".
	 */
	private static final String TRIBE_ID_PREFIX = "chntribe";
	/**
	 * Created on first need by getDeviceMsgBProcesser rather than in the constructor.
	 */
	private IXDeviceMsgBProcesser deviceMsgBProcesser;

	/**
	 * Stays null when no tribe plugin factory is registered. In that case each tribe method below
	 * returns without sending anything and without calling its callback.
	 */
	private IXTribeSocketChannel ixTribeSocketChannel;
	/**
	 * Set once in the constructor; each send path that packs message content throws a
	 * RuntimeException if it is still null at that point.
	 */
	private ISocketMsgPacker mSocketMsgPacker = null;

	private SocketChannel() {
		if (ixTribeSocketChannel == null) {
			// Tribe support comes from whatever factory TribePluginWxSdkFactoryMgr holds when the
			// singleton is first built; a plugin registered later is not picked up by this
			// instance.
			ITribePluginWxSdkFactory tribePluginWxSdkFactory = TribePluginWxSdkFactoryMgr
					.getInstance().getTribePluginWxSdkFactory();
			if (tribePluginWxSdkFactory != null)
				ixTribeSocketChannel = tribePluginWxSdkFactory
						.createIXTribeSocketChannel();
		}
		mSocketMsgPacker = Injection.provideSocketMsgPacker();
	}

	/**
	 * Synchronized on the class, so concurrent first calls still build exactly one instance.
	 */
	public synchronized static SocketChannel getInstance() {
		if (socketManager == null)
			socketManager = new SocketChannel();
		return socketManager;
	}
	
	public static int getsAppId(){
		return sAppId;
	}

	/**
	 * Changes only the app id used for point-to-point IM sends; sAppId, used by every other
	 * request, keeps its value.
	 */
	protected static void changeAppIdForIMMsg(int appId) {
		sAppIdForSendIMMsg = appId;
	}

	/**
	 * 初始化全局变量
	 */
	protected static void initStatic(String wxVerion, WXEnvType envType,
			byte appType, int appId) {
		// With an empty version the method logs an error with a fresh exception for its stack
		// trace and returns before touching any static field. The allot addresses then keep
		// earlier values, or null if init never succeeded.
		if (TextUtils.isEmpty(wxVerion)) {
			WxLog.e(TAG, "initApp fail.", new RuntimeException());
			return;
		}
		sWXVersion = wxVerion;
		sAppType = appType;
		sAppId = appId;
		// The send app id starts equal to sAppId each time the statics are initialised.
		sAppIdForSendIMMsg = appId;
		// initDomain runs after sAppId is assigned because its default branch reads sAppId.
		initDomain(envType);
	}

	/**
	 * 根据环境设置分配服务器地址
	 */
	protected static void initDomain(WXEnvType envType) {
		// Environment types without their own branch here fall through to the final else, which
		// sets the online allot address.
		if (envType == WXEnvType.daily) {
			sAlloturl = "10.125.5.127:8081";
		} else if (envType == WXEnvType.pre) {
			sAlloturl = "allot-pre.example";
		} else if (envType == WXEnvType.test) {
			sAlloturl = "10.125.5.127:8081";
		} else if (envType == WXEnvType.onlineReallot) {
			sAlloturl = "10.232.129.213:8082";
		} else if (envType == WXEnvType.dailyReallot) {
			sAlloturl = "10.232.136.85:8082";
		} else {
			if (sAppId == 2) {
				sAlloturl = "allot.example";
			} else
				sAlloturl = "allot.example";
		}

		// The open allot address is chosen independently of the regular one and is only used by
		// login for the free openim password types.
		if (envType == WXEnvType.daily) {
			sOpenAllotUrl = "10.125.55.30:8084";
		} else if (envType == WXEnvType.test) {
			sOpenAllotUrl = "10.125.55.30:8084";
		} else if (envType == WXEnvType.pre) {
			sOpenAllotUrl = "10.125.55.30:8084";
		} else {
			sOpenAllotUrl = "10.125.55.30:8084";
		}

		// Reallot environments keep their own addresses but report the base environment's allot
		// type. onlineReallot sends online's value and dailyReallot sends daily's value; every
		// other environment sends its own value.
		sAllotType = envType.getValue();
		if (envType == WXEnvType.onlineReallot) {
			sAllotType = WXEnvType.online.getValue();
		}
		if (envType == WXEnvType.dailyReallot) {
			sAllotType = WXEnvType.daily.getValue();
		}
	}

	/**
	 * Validates the account against its password type, fills the login parameter with client and
	 * environment data, and starts an asynchronous login through WXServiceProxy. The outcome
	 * reaches the listener later. An invalid parameter throws in DEBUG builds; otherwise it
	 * reports loginFail with code -6 through onLoginParamInvalid and returns.
	 */
	public void login(EgoAccount ego, MessageDispatcher listener, String lastIp) {
		if (ego == null) {
			onLoginParamInvalid("ego = null", listener);
			return;
		}
		if (ego.getAccount() == null) {
			onLoginParamInvalid("ego.account = null", listener);
			return;
		}
		// A null listener throws only in DEBUG builds; in release builds login continues and the
		// null listener is stored in the login parameter.
		if (listener == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("listener = null");
			}
		}

		WXType.WXPwdType pwdType = ego.getLoginParam().getPwdType();
		// Password login requires a non-empty account and a non-empty password.
		if (pwdType == WXPwdType.password) {
			if (TextUtils.isEmpty(ego.getAccount())
					|| TextUtils.isEmpty(ego.getLoginParam().getPassword())) {
				String errMsg = "account:" + ego.getAccount() + " password empty:"
						+ TextUtils.isEmpty(ego.getLoginParam().getPassword());
				WxLog.d(TAG, errMsg);
				onLoginParamInvalid(
						"pwdtype password with empty account or password",
						listener);
				return;
			}
		} else if (pwdType == WXPwdType.auth) {
			// Auth login also requires an auth code and an auth URL besides account and password;
			// the log line records the URL itself and only emptiness flags for the secrets.
			if (TextUtils.isEmpty(ego.getAccount())
					|| TextUtils.isEmpty(ego.getLoginParam().getPassword())
					|| TextUtils.isEmpty(ego.getLoginParam().getAuthCode())
					|| TextUtils.isEmpty(ego.getLoginParam().getAuthUrl())) {
				String errMsg = "account:" + ego.getAccount() + " password empty:"
						+ TextUtils.isEmpty(ego.getLoginParam().getPassword()) + " authCode empty:"
						+ TextUtils.isEmpty(ego.getLoginParam().getAuthCode()) + " authUrl:"
						+ ego.getLoginParam().getAuthUrl();
				WxLog.d(TAG, errMsg);
				onLoginParamInvalid("pwdtype auth with empty account or "
						+ "password or auth code or auth url", listener);
				return;
			}
		}

		else if (pwdType == WXType.WXPwdType.token
				|| pwdType == WXType.WXPwdType.openimToken || pwdType == WXPwdType.QianNiuBToken) {
			// Token-style logins are keyed by the account ID rather than the account name, and
			// they require a non-empty token.
			if (TextUtils.isEmpty(ego.getID())
					|| TextUtils.isEmpty(ego.getLoginParam().getToken())) {
				String errMsg = "id:" + ego.getID() + " token empty:"
						+ TextUtils.isEmpty(ego.getLoginParam().getToken());
				WxLog.d(TAG, errMsg);
				onLoginParamInvalid("pwdtype token with empty id or token",
						listener);
				return;
			}
		} else if (pwdType == WXPwdType.ssoToken) {
			// SSO token login requires the account ID and the SSO parameter.
			if (TextUtils.isEmpty(ego.getID())
					|| TextUtils.isEmpty(ego.getLoginParam().getSsoParam())) {
				String errMsg = "id:" + ego.getID() + " sso Param empty:"
						+ TextUtils.isEmpty(ego.getLoginParam().getSsoParam());
				WxLog.d(TAG, errMsg);
				onLoginParamInvalid("pwdtype ssoToken with empty id or ssoParam",
						listener);
				return;
			}
		} else if (pwdType == WXPwdType.openimToken) {
			if (TextUtils.isEmpty(ego.getAccount())
					|| TextUtils.isEmpty(ego.getLoginParam().getPassword())) {
				String errMsg = "account:" + ego.getAccount() + " password empty:"
						+ TextUtils.isEmpty(ego.getLoginParam().getPassword());
				WxLog.d(TAG, errMsg);
				onLoginParamInvalid("pwdtype openimToken with empty account or password",
						listener);
				return;
			}
		} else if (pwdType == WXPwdType.trust_token) {
			// Because && binds tighter than ||, this fails when both ID and account are empty, or
			// when the SSO parameter is empty. For example, an empty ID with account "a" and SSO
			// parameter "x" passes. Password types with no branch here, such as freeopenim, pass
			// unchecked.
			if (TextUtils.isEmpty(ego.getID())
					&& TextUtils.isEmpty(ego.getAccount()) || TextUtils.isEmpty(ego.getLoginParam().getSsoParam())) {
				String errMsg = "id:" + ego.getID() + " account:"+ego.getAccount() + " sso Param empty:"
						+ TextUtils.isEmpty(ego.getLoginParam().getSsoParam());
				WxLog.d(TAG, errMsg);
				onLoginParamInvalid("pwdtype trustToken with empty id or ssoParam,detail="+errMsg,
						listener);
				return;
			}
		}

		// For these two token types, a session id and secret saved in secure storage under
		// "<ID>_sessionId" and "<ID>_secret" are copied in. An empty stored value leaves the
		// parameter's current value in place.
		if (pwdType == WXType.WXPwdType.token || pwdType == WXType.WXPwdType.QianNiuBToken) {
			String sessionId = WXSecurityStoreWrapper.getString(ego.getID()
					+ "_sessionId");
			if (!TextUtils.isEmpty(sessionId)) {
				ego.getLoginParam().setSessionId(sessionId);
			}
			String secret = WXSecurityStoreWrapper.getString(ego.getID() + "_secret");
			if (!TextUtils.isEmpty(secret)) {
				ego.getLoginParam().setSecret(secret);
			}
		}

		// The app id and full version name come from the account's own app id, not from sAppId.
		ego.getLoginParam().setAppId(ego.getAppid());
		ego.getLoginParam().setWxVersion(
				IMChannel.getFullVersionName(ego.getAppid()));

		if (pwdType == WXPwdType.freeopenim
				|| pwdType == WXPwdType.freeopenimtoken) {
			ego.getLoginParam().setAllotUrl(sOpenAllotUrl);
		} else {
			ego.getLoginParam().setAllotUrl(sAlloturl);
		}
		// The allot type is cast to a byte, so only its low 8 bits are sent.
		ego.getLoginParam().setAllotType((byte) sAllotType);
		ego.getLoginParam().setOsType("android");
		// Build.VERSION.SDK is the platform API level in string form.
		ego.getLoginParam().setOsVer(Build.VERSION.SDK);
		ego.getLoginParam().setDevType(sAppType);

		ego.getLoginParam().setLastIp(lastIp);
		// In DEBUG builds with a reallot environment, the last-IP hint just set is cleared, so
		// login does not reuse the previous server address.
		if (IMChannel.DEBUG) {
			WXEnvType curEnv = IMChannel.getDomain(IMChannel.getApplication());
			if (curEnv == WXEnvType.dailyReallot
					|| curEnv == WXEnvType.onlineReallot) {
				ego.getLoginParam().setLastIp(null);
			}
		}

		ego.getLoginParam().setListener(listener);
		ego.getLoginParam().setPwdType(pwdType);

		// A known client id is stored both in mClientId and in the login attributes under "cid". A
		// map is created when the parameter has none, and it is set back so the new map is kept.
		if (!TextUtils.isEmpty(IMChannel.sClientId)) {
			ego.getLoginParam().mClientId = IMChannel.sClientId;//将CID 存到 loginparam 中去
			Map<String,String> attrsKVMap=ego.getLoginParam().getAttrs();//登录时，将cid放到attr中
			
			if(attrsKVMap == null){
				attrsKVMap = new HashMap<String,String>();
			}
			
			attrsKVMap.put("cid", IMChannel.sClientId);
			ego.getLoginParam().setAttrs(attrsKVMap);
		}else{
			ego.getLoginParam().mClientId = "";
		}
		
		boolean offlineXpushEnable = WXUtil.getOfflineXpushEnable();
		// This runs after the client id was stored, so it clears mClientId again when the TCMS
		// channel is unused or offline xpush is off. The "cid" attribute added above stays in
		// place.
		if ((!InetIO.getInstance().isTcmsChannelUsed() || !offlineXpushEnable)){
			ego.getLoginParam().mClientId = "";
		}
		
		// TCP channel type 2 is requested only when the TCMS channel is not used; otherwise the
		// parameter's existing value is left.
		if(!InetIO.getInstance().isTcmsChannelUsed())
		{
			ego.getLoginParam().setTCPChannelType(2);
		}
		
		// Login is handed off here and completes asynchronously. The degrade strategy is told that
		// login started only after the hand-off, and the log line records the version and app id
		// sent.
		WXServiceProxy.getInstance().login(ego.asInterface(),
				ego.getLoginParam());
		DegradeStrategyMgr.getInstance().handleStartLogin();
		WxLog.i("SocketChannel.api", "nlogin start_login version="
				+ ego.getLoginParam().getWxVersion() + ", appid = "
				+ ego.getLoginParam().getAppId());
	}

	/**
	 * In DEBUG builds any invalid login parameter throws the given message. Otherwise the
	 * listener, when present, gets loginFail with code -6, and an exception thrown by the listener
	 * is logged rather than propagated.
	 */
	private void onLoginParamInvalid(String errMsg, IChannelListener listener) {
		if (IMChannel.DEBUG) {
			throw new IllegalArgumentException(errMsg);
		}
		if (listener != null) {
			try {
				listener.loginFail(null, -6, null, null, null);
			} catch (Exception e) {
				WxLog.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * 在线状态切换
	 * 
	 * @param ego
	 * @param state
	 */
	public void changeOnlineStatus(EgoAccount ego, WXType.WXOnlineState state,
			int socketTimeout) {
		// Only a non-null, logged-in account is accepted; otherwise the call returns after a
		// warning. No callback is involved, and a null callback is passed to asyncCall.
		if (!isValidReq(ego)) {
			WxLog.w(TAG, "ego null");
			return;
		}
		ImReqChgstatus chgstatus = new ImReqChgstatus();
		chgstatus.setBasicStatus(state.getValue());
		// The predefined status byte is always 2; only the basic status varies with the requested
		// state.
		chgstatus.setPredefStatus((byte) 2);
		// The account's local online state is updated before sending, so it stays changed even if
		// the request below fails.
		ego.setOnlineState(state);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777244, chgstatus.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, null);
			SocketTrafficStatsUtil.add(16777244);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
		} catch (UnsatisfiedLinkError e) {
			WXServiceProxy.getInstance().retryAsyncCall(ego.asInterface(),
					16777244, chgstatus, socketTimeout,
					sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, null);
		}
		WxLog.i("SocketChannel.api", "reqChgStatus");
	}

	// ==================================== 联系人 ===================================

	/**
	 * 请求添加联系人
	 */
	public void addContact(EgoAccount ego, IWxCallback callback,
			String contactName, String msg, String ownerNickName,
			WXAddContactType type, String nickName, int socketTimeout) {
		// Contact-changing calls such as this one build a fresh support proxy on each call and
		// pass it sAppId. Login checks, progress and errors are left to that proxy.
		CreatorUtil.createSupportMainProxy().addContact(ego, callback, contactName, msg, ownerNickName,
				type, nickName, socketTimeout, sAppId);
	}

	/**
	 * 请求应用访问授权令牌
	 */
	public void getAppToken(EgoAccount ego, IWxCallback callback,
			WXAppTokenType type, int socketTimeout, String clientData) {

		// There is no login check here. A null or logged-out ego shows up only as a throwable
		// from the call below, which is logged and reported to the callback as an error.
		if (callback != null) {
			// Unlike the logged-in requests, progress 0 is reported before any check, and the
			// request is built even for an account that cannot send.
			callback.onProgress(0);
		}
		ImReqGetToken getToken = new ImReqGetToken();
		getToken.setType(type.getValue());
		getToken.setClientusedata(clientData);
		// The wrapper decodes the server reply as ImRspGetToken before passing it to the caller's
		// callback.
		WXServiceCallbackDefault call = new WXServiceCallbackDefault(callback,
				16777222, ImRspGetToken.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777222, getToken.packDataWrapper(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, call);
			SocketTrafficStatsUtil.add(16777222);
		} catch (Throwable e) {
			WxLog.w(TAG, e.getMessage() + " ego = " + ego, e);
			if (callback != null) {
				callback.onError(0, "err=" + e.getMessage());
			}
		}

		WxLog.i("SocketChannel.api", "reqGetToken");
	}

	/**
	 * 确认添加联系人
	 */
	public void ackAddContact(EgoAccount ego, IWxCallback callback,
			boolean bAilowAdd, String contact, String strGroup,
			String strRemark, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().ackAddContact(ego, callback, bAilowAdd, contact, strGroup,
				strRemark, socketTimeout, sAppId);
	}

	public void deleteContact(EgoAccount ego, IWxCallback callback,
			ArrayList<String> contacts, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().deleteContact(ego, callback, contacts, socketTimeout, sAppId);
	}
	

	// ======================消息========================
	/**
	 * 发送点对点消息
	 * 
	 */
	public void sendP2PMessage(EgoAccount ego, IWxCallback callback, IMsg msg,
			String targetId, int socketTimeout) {
		// The public overload sends under sAppIdForSendIMMsg, so changeAppIdForIMMsg redirects
		// point-to-point messages without affecting other requests.
		sendP2PMessage(ego, callback, msg, targetId, sAppIdForSendIMMsg,
				socketTimeout);
	}

	/**
	 * 发送点对点消息
	 * 
	 */
	private void sendP2PMessage(EgoAccount ego, IWxCallback callback, IMsg msg,
			String targetId, int appId, int socketTimeout) {
		// An empty target throws in DEBUG builds. In release builds it calls onError(0) and
		// returns before progress is reported or anything is counted.
		if (TextUtils.isEmpty(targetId)) {
			WxLog.e(TAG, "@MESSAGE@SEND", "targetid is empty");
			if (IMChannel.DEBUG) {
				throw new WXRuntimeException("targetid is empty");
			} else {
				if (callback != null) {
					callback.onError(0, "targetid is empty");
				}
				return;
			}
		}

		// The robot-prefix check runs on the id as passed in, before the hupan-to-Taobao
		// conversion below.
		boolean isCNBot = targetId.startsWith("cnbotbot");

		// The send counter is committed for every attempt that gets past the target check,
		// including ones that later fail packing.
		AppMonitorWrapper.counterCommit(TAG, "ImReqSendimmessage", 1.0);
		MsgCollectionType msgCollectionType = MsgCollectionType.Biz_WX_OTHER;
		int subType = msg.getSubType();
		// Collection type comes from the message subtype. Biz_WW_P2P is tested first, so a subtype
		// matching both rules goes there, and one matching neither stays Biz_WX_OTHER.
		if (ChannelStrategy.isBiz_WW_P2P(subType)) {
			msgCollectionType = MsgCollectionType.Biz_WW_P2P;
		} else if (ChannelStrategy.isBiz_WX_P2P(subType)) {
			msgCollectionType = MsgCollectionType.Biz_WX_P2P;
		}

		if (callback != null) {
			callback.onProgress(0);
		}
		// The target is first mapped from a hupan id to a Taobao id, then encoded. The encoded
		// form is what the request, the packer and the log lines use.
		targetId = AccountUtils.hupanIdToTbId(targetId);
		String utf8Tid = Base64Util.fetchEcodeLongUserId(targetId);
		ImReqSendimmessage req = new ImReqSendimmessage(appId);
		req.setMsgId(msg.getMsgId());
		req.setTargetId(utf8Tid);
		req.setNickName(msg.getAuthorName());
		// Type 1 is used for ordinary targets and 0 for robot targets. A custom-transport message
		// below can override either choice.
		if (!isCNBot) {
			req.setType((byte) 1);
		} else {
			req.setType((byte) 0);
		}
		if (msg != null && msg.getMsgExInfo() != null) {
			// When "cstmMsgTrans" is "1", the type comes from the xpush JSON instead. "need" equal
			// to 1 or "offMsg" equal to 1 gives 1, and anything else, a missing xpush or
			// unparsable JSON gives 0. For example {"need":0,"offMsg":1} gives 1.
			if (msg.getMsgExInfo().containsKey("cstmMsgTrans")
					&& "1".equals(msg.getMsgExInfo().get("cstmMsgTrans"))) {
				boolean needPush = false;
				String xpush = msg.getMsgExInfo().get("xpush");
				if (!TextUtils.isEmpty(xpush)) {
					try {
						JSONObject obj = new JSONObject(xpush);
						needPush = obj.optInt("need") == 1 ? true : false;
						if (obj.optInt("offMsg") == 1) {// 优先级offMsg > need
														// > noNeed
							needPush = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(needPush){
					req.setType((byte) 1);
				}else{
					req.setType((byte) 0);
				}
				   
			}
		}

		req.setMsgType((byte) 0);
		// The device-message hook runs only when sAppId is 1, the subtype is 66 and the custom
		// subtype is 1. The processor, built lazily on this first use, must also be available.
		if (sAppId == 1 && msg.getSubType() == 66 && msg.getCustomMsgSubType() == 1
				&& getDeviceMsgBProcesser() != null) {
			getDeviceMsgBProcesser().setMsgTypeForQianniuDeviceMsg(req);
		}
		// The field is read once into a local so the null check and the pack call see the same
		// packer.
		ISocketMsgPacker packer = mSocketMsgPacker;
		if (packer == null) {
			throw new RuntimeException("mSocketMsgPacker not inited !");
		}
		byte[] data = packer.packMessage(msg, utf8Tid);
		// A null packing result reports "packData error" to the callback and sends nothing.
		if (data == null) {
			if (callback != null) {
				callback.onError(0, "packData error");
			}
			return;
		}
		req.setMessage(data);

		req.setDevtype(sAppType);
		// A message without extra info gets an empty map, so the feature step below always has a
		// map to read from and write into.
		if (msg.getMsgExInfo() == null) {
			req.setMsgExInfo(new HashMap<>());
		} else {
			// 这里的扩展字段注意不要被覆盖，如果需要附加新的扩展字段，在原有的基本上set
			req.setMsgExInfo(msg.getMsgExInfo());
		}
		Map extra = req.getMsgExInfo();
		// With the real-read flag enabled, the current "msg_feature" string, possibly null, goes
		// through MsgFeatureUtil. The result is stored back as a string through the "" +
		// concatenation.
		if (IMUtilConfig.sEnableSendMsgRealReadFlag) {
			String feature = (String) extra.get("msg_feature");
			feature = "" + MsgFeatureUtil.addMsgRealReadedFeature(feature);
			extra.put("msg_feature", feature);
		}

		// The callback wrapper decodes the reply as ImRspSendimmessage; the input-status and
		// sync-contact sends share the same command number and response class.
		WXServiceCallbackDefault call = new WXServiceCallbackDefault(callback,
				16777249, ImRspSendimmessage.class);

		try {
			WXServiceProxy.getInstance()
					.asyncCall(ego.asInterface(),
							16777249, req.packData(),
							socketTimeout, appId, msgCollectionType.getValue(),
							0, call);
			SocketTrafficStatsUtil.add(16777249);
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
			AppMonitorWrapper.alarmCommitFail(TAG, "ImReqSendimmessage",
					"-100", "exception");
		}
		WxLog.i(TAG, "@MESSAGE@SEND", "sendP2PMessage targetId="
				+ utf8Tid + ", msgId = " + msg.getMsgId());
		// The extension map is logged after sending, so it includes any "msg_feature" value added
		// above.
		if (msg.getMsgExInfo() != null) {
			WxLog.i(TAG, "@MESSAGE@SEND",
					"extInfo=" + msg.getMsgExInfo().toString());
		} else {
			WxLog.i(TAG, "@MESSAGE@SEND", "sendP2PMessage targetId="
					+ utf8Tid + " extInfo= null");
		}
	}
	
	/**
	 * 消息撤回
	 */
	public void sendP2PWithdrawMessage(EgoAccount ego, IWxCallback callback, IMsg msg, String targetId, int socketTimeout){
		// Sends a withdraw as an IM message with message type 80 and type 1. It uses
		// sAppIdForSendIMMsg and always Biz_WX_OTHER, and it does not check the target or the
		// login state.
		AppMonitorWrapper.counterCommit(TAG, "sendWithdrawMessage", 1.0);
		MsgCollectionType msgCollectionType = MsgCollectionType.Biz_WX_OTHER;

		if (callback != null) {
			callback.onProgress(0);
		}
		targetId = AccountUtils.hupanIdToTbId(targetId);
		String utf8Tid = Base64Util.fetchEcodeLongUserId(targetId);
		ImReqSendimmessage req = new ImReqSendimmessage(sAppIdForSendIMMsg);
		req.setMsgId(msg.getMsgId());
		req.setTargetId(utf8Tid);
		req.setNickName(msg.getAuthorName());
		req.setType((byte) 1);
		req.setMsgType((byte) 80);

		// The content string is sent as raw bytes in the platform default charset, which is UTF-8
		// on Android, instead of going through the message packer.
		byte[] data = msg.getContent().getBytes();
		req.setMessage(data);

		req.setDevtype(sAppType);
		if (msg.getMsgExInfo() == null) {
			req.setMsgExInfo(new HashMap<>());
		} else {
			// 这里的扩展字段注意不要被覆盖，如果需要附加新的扩展字段，在原有的基本上set
			req.setMsgExInfo(msg.getMsgExInfo());
		}

		WXServiceCallbackDefault call = new WXServiceCallbackDefault(callback, 16777249, ImRspSendimmessage.class);

		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(), 16777249, req.packData(), socketTimeout, sAppIdForSendIMMsg, msgCollectionType.getValue(), 0, call);
			SocketTrafficStatsUtil.add(16777249);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
			AppMonitorWrapper.alarmCommitFail(TAG, "sendWithdrawMessage", "-100", "exception");
		}
		WxLog.i(TAG, "@MESSAGE@SEND", "sendWithdrawMessage targetID=" + utf8Tid + "msgId = " + msg.getMsgId());
		if (msg.getMsgExInfo() != null) {
			WxLog.i(TAG, "@MESSAGE@SEND", "extInfo=" + msg.getMsgExInfo().toString());
		} else {
			WxLog.i(TAG, "@MESSAGE@SEND", "sendWithdrawMessage targetID=" + utf8Tid + " extInfo= null");
		}
	}
	
	/**
	 * If the creator returns null, the field stays null and creation is tried again on the next
	 * call.
	 */
	private IXDeviceMsgBProcesser getDeviceMsgBProcesser() {
		if(deviceMsgBProcesser == null){
			deviceMsgBProcesser = CreatorUtil.createDeviceMsgDeviceProcessor();
		}
		return deviceMsgBProcesser;
	}

	/**
	 * 群发消息
	 * 
	 */
	public void sendMultiImMessage(EgoAccount ego, IWxCallback callback,
			IMsg msg, ArrayList<String> targetIds, MsgCollectionType type,
			int socketTimeout) {
		// Sends one message to several targets under sAppId and the collection type given by the
		// caller. Progress is reported before any check.
		AppMonitorWrapper.counterCommit(TAG, "sendMultiImMessage", 1.0);

		if (callback != null) {
			callback.onProgress(0);
		}
		ArrayList<String> newTargetIds = new ArrayList<String>();
		// Each target is encoded the same way as the single-target send; a null list becomes an
		// empty target list rather than an error.
		if (targetIds != null) {
			for (String targetId : targetIds) {
				String utf8Id = Base64Util.fetchEcodeLongUserId(targetId);
				newTargetIds.add(utf8Id);
			}
		}

		ImReqSendmulimmessage req = new ImReqSendmulimmessage();
		req.setMsgId(msg.getMsgId());
		req.setTargetidList(newTargetIds);
		req.setType((byte) 1);
		req.setMsgType((byte) 0);

		ISocketMsgPacker packer = mSocketMsgPacker;
		if (packer == null) {
			throw new RuntimeException("mSocketMsgPacker not inited !");
		}
		// The packer gets a null target because one payload serves every recipient.
		byte[] data = packer.packMessage(msg, null);
		if (data == null) {
			if (callback != null) {
				callback.onError(0, "packData error");
			}
			return;
		}
		req.setMessage(data);

		req.setAppId(sAppId);
		req.setDevtype(sAppType);

		// Only a null account is rejected here, not an account that is logged out, and the check
		// comes after packing. The rejection reports error 2 and alarm code -101.
		if (ego == null) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "sendMultiImMessage invalid");
			AppMonitorWrapper.alarmCommitFail(TAG, "sendMultiImMessage",
					"-101", "ego=null");
			return;
		}

		WXServiceCallbackDefault call = new WXServiceCallbackDefault(callback,
				16777344,
				ImRspSendmulimmessage.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777344, req.packData(),
					socketTimeout, sAppId, type.getValue(), 0, call);
			SocketTrafficStatsUtil.add(16777344);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
			AppMonitorWrapper.alarmCommitFail(TAG, "sendMultiImMessage",
					"-100", "exception");
		}
		WxLog.d("SocketChannel.api", "sendMultiImMessage");
	}

	/**
	 * 发送点对点正在输入
	 */
	public void sendP2PInputStatus(EgoAccount ego, IWxCallback callback,
			WXInpuState inputStatus, String targetId, int socketTimeout) {
		// Progress is reported before the login check, so a rejected call sees onProgress(0)
		// followed by onError(2, "").
		if (callback != null) {
			callback.onProgress(0);
		}
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqSendInputStatus invalid");
			return;
		}

		// The wrapper is built before the try block and shares the message send's command number
		// and response class.
		WXServiceCallbackDefault call = new WXServiceCallbackDefault(callback,
				16777249, ImRspSendimmessage.class);
		try {
			Inputstatus input = new Inputstatus();
			input.setInputStatus((byte) inputStatus.getValue());
			byte[] data = input.packData();

			// The request is built with and sent under sAppIdForSendIMMsg. Input
			// status uses msgId 0, type 0 and msgType 1, with the packed status as payload.
			ImReqSendimmessage req = new ImReqSendimmessage(sAppIdForSendIMMsg);
			req.setMsgId(0L);
			req.setTargetId(Base64Util.fetchEcodeLongUserId(targetId));
			req.setType((byte) 0);
			req.setMsgType((byte) 1);
			req.setMessage(data);
			req.setDevtype(sAppType);
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777249, req.packData(),
					socketTimeout, sAppIdForSendIMMsg,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, call);
			WxLog.i(TAG, "reqSendInputStatus" + inputStatus.getValue());
			SocketTrafficStatsUtil.add(16777249);
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "reqSendInputStatus" + targetId + "state"
				+ inputStatus);
	}

	/**
	 * 登出
	 */
	public void logout(EgoAccount ego) {
		// Logout goes straight to the service proxy with sAppId; there is no null or login-state
		// check at this level.
		WxLog.i("SocketChannel.api", "socketmanagerLogout");
		WXServiceProxy.getInstance().logout(ego, sAppId);
	}

	public void searchLatentContact(EgoAccount ego, IWxCallback callback,
			WXLatentContactType type, double longitude, double latitude,
			int socketTimeout) {
		CreatorUtil.createSupportMainProxy().searchLatentContact(ego, callback, type, longitude,
				latitude, socketTimeout, sAppId);
	}

	public void getAllDomainContactList(EgoAccount ego, IWxCallback callback,
			int timeStamp, int count, int socketTimeout) {
		// When sAppId is 1, the all-domain contact query uses flag 3; any other app uses 1. Both
		// use outFlag 1, while getContactListForTB sends flag 1 with outFlag 2.
		int flag = sAppId == 1 ? 3 : 1;
		getContactList_(ego, callback, timeStamp, count, flag, 1, socketTimeout);
	}

	/**
	 * 查询联系人
	 */
	public void getContactListForTB(EgoAccount ego, IWxCallback callback,
			int timeStamp, int count, int socketTimeout) {
		getContactList_(ego, callback, timeStamp, count, 1, 2, socketTimeout);
	}

	/**
	 * Shared by both contact-list queries. The request is built before the login check, so a
	 * rejected call still creates it but never sends it.
	 */
	private void getContactList_(EgoAccount ego, IWxCallback callback,
			int timeStamp, int count, int flag, int outFlag, int socketTimeout) {
		if (callback != null) {
			callback.onProgress(0);
		}
		ImReqGetUnionContact req = new ImReqGetUnionContact();
		req.setTimestamp(timeStamp);
		req.setCount(count);
		req.setFlag(flag);
		req.setOutFlag(outFlag);
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqGetContact invalid");
			return;
		}
		WXServiceCallbackDefault call = new WXServiceCallbackDefault(callback,
				33554433, ImRspGetUnionContact.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					33554433, req.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, call);
			SocketTrafficStatsUtil.add(33554433);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
		} catch (UnsatisfiedLinkError e) {
			WXServiceProxy.getInstance().retryAsyncCall(ego.asInterface(),
					33554433, req, socketTimeout,
					sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, call);
		}
		WxLog.i("SocketChannel.api", "reqGetContact");
	}

	/**
	 * 查询分组
	 */
	public void getGroupList(EgoAccount ego, IWxCallback callback,
			int timeStamp, int socketTimeout) {
		if (callback != null) {
			callback.onProgress(0);
		}

		// The group request carries only the caller's timestamp; the account name is logged before
		// sending.
		ImReqGetWwGroup getWwGroup = new ImReqGetWwGroup();
		getWwGroup.setTimestamp(timeStamp);
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqGetGroup invalid");
			return;
		}
		WxLog.d(TAG, "getGroupList, timeStamp = " + timeStamp
				+ ", account  = " + ego.getAccount());
		WXServiceCallbackDefault call = new WXServiceCallbackDefault(callback,
				33554438, ImRspGetWwGroup.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					33554438, getWwGroup.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, call);
			SocketTrafficStatsUtil.add(33554438);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
		} catch (UnsatisfiedLinkError e) {
			WXServiceProxy.getInstance().retryAsyncCall(ego.asInterface(),
					33554438, getWwGroup, socketTimeout,
					sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, call);
		}
		WxLog.i("SocketChannel.api", "reqGetGroup");
	}

	/**
	 * 添加分组
	 */
	public void addGroup(EgoAccount ego, IWxCallback callback, int flag,
			String groupName, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().addGroup(ego, callback, flag, groupName, socketTimeout, sAppId);
	}

	/**
	 * 变更分组
	 */
	public void changeGroup(EgoAccount ego, IWxCallback callback,
			List<UserChggroup> users, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().changeGroup(ego, callback, users, socketTimeout, sAppId);
	}

	/**
	 * 删除分组
	 */
	public void deleteGroup(EgoAccount ego, IWxCallback callback,
			List<Long> groupIds, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().deleteGroup(ego, callback, groupIds, socketTimeout, sAppId);
	}

	/**
	 * 获取语音转文本
	 */
	public void getASRTextAnalysis(EgoAccount ego, IWxCallback callback,
			String fileID, long msgId, int socketTimeout) {
		CreatorUtil.createSupportMainProxy()
				.getASRTextAnalysis(ego, callback, fileID, msgId, socketTimeout, sAppId);
	}

	/**
	 * 请求获取离线消息
	 */
	public void getOfflineMessages(EgoAccount ego, IWxCallback callback) {
		// The query is fixed: {"lastMsgTime":"0","count":"0","domain":"tb,cn,en"}, with every
		// value sent as a string. If building the JSON fails, the request goes out with an empty
		// string.
		String reqData = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("lastMsgTime", "0");
			jsonObj.put("count", "0");
			jsonObj.put("domain", "tb,cn,en");
			reqData = jsonObj.toString();

		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
		}

		if (callback != null) {
			callback.onProgress(0);
		}

		ImReqOfflinemsg reqMsg = new ImReqOfflinemsg();
		reqMsg.setReqData(reqData);
		reqMsg.setOperation("get");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqOfflineMsg invalid");
			return;
		}

		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(callback,
				16777245, ImRspOfflinemsg.class);
		try {
			// Offline messages use a fixed timeout of 10 rather than a caller-supplied value.
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777245, reqMsg.packData(), 10,
					sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(16777245);
		} catch (Throwable e) {
			if (callback != null) {
				callback.onError(0, "err=" + e.getMessage());
			}
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "reqOfflineMsg");
	}

	/**
	 * 查询列表
	 */
	public void getIsWXContact(EgoAccount ego, IWxCallback callback,
			ArrayList<String> ids, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().getIsWXContact(ego, callback, ids, socketTimeout, sAppId);
	}

	/**
	 * Returns true only for a non-null account whose login state equals success; every false
	 * result is logged.
	 */
	public boolean isValidReq(EgoAccount ego) {
		if (ego == null || !WXLoginState.success.equals(ego.getLoginState())) {
			WxLog.i(TAG, "valid req fail");
			return false;
		}
		return true;
	}

	public void getTribeList(EgoAccount ego, IWxCallback callback,
			int tribeVersion, int[] tribetype) {
		// Each tribe method below follows this pattern: forward the arguments unchanged to the
		// plugin channel when it exists, otherwise return without sending anything or calling the
		// callback.
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.getTribeList(ego, callback, tribeVersion,
					tribetype);
	}

	public void getTribeInfo(EgoAccount ego, IWxCallback callback,
			long tribeId, int tribeVersion, int socketTimeout) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.getTribeInfo(ego, callback, tribeId,
					tribeVersion, socketTimeout);

	}

	public void getTribeMemberList(EgoAccount ego, IWxCallback callback,
			long tribeId, int memberVersion, int socketTimeout) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.getTribeMemberList(ego, callback, tribeId,
					memberVersion, socketTimeout);

	}

	public void sendTribeMessage(EgoAccount ego, IWxCallback callback,
			long tribeID, IMsg msg, int socketTimeout) {
		if (ixTribeSocketChannel != null) {
			ixTribeSocketChannel.sendTribeMessage(ego, callback, tribeID, msg,
					socketTimeout);
		}

	}
	
	/**
	 * 发送群消息撤回
	 */
	public void sendTribeWithdrawMessage(EgoAccount ego, IWxCallback callback, long tribeID, IMsg msg, int socketTimeout){
		if (ixTribeSocketChannel != null) {
			ixTribeSocketChannel.sendTribeWithdrawMessage(ego, callback,
					tribeID, msg, socketTimeout);
		}
	}

	public void sendTribeAtMessage(EgoAccount ego, IWxCallback callback,
			long tribeID, IMsg msg, int type, List<String> atUserlist,
			int socketTimeout) {
		if (ixTribeSocketChannel != null) {
			ixTribeSocketChannel.sendTribeAtMessage(ego, callback, tribeID,
					msg, type, atUserlist, socketTimeout);
		}

	}

	public void sendTribeAtMessageWithNick(EgoAccount ego,
			IWxCallback callback, long tribeID, IMsg msg, int type,
			List<TribeAtMember> atUserlist, int socketTimeout) {
		if (ixTribeSocketChannel != null) {
			ixTribeSocketChannel.sendTribeAtMessageWithNick(ego, callback,
					tribeID, msg, type, atUserlist, socketTimeout);
		}

	}

	public void sendTribeAtAck(EgoAccount ego, IWxCallback callback,
			long tribeID, List<IMsg> msg, int socketTimeout) {
		if (ixTribeSocketChannel != null) {
			ixTribeSocketChannel.sendTribeAtAck(ego, callback, tribeID, msg,
					socketTimeout);
		}

	}

	public void onInvite2JoinInTribe(EgoAccount ego, IWxCallback callback,
			long tribeId, String inviteName, String nickName, String token,
			int socketTimeout, int agree) {
		if (ixTribeSocketChannel != null) {
			ixTribeSocketChannel.onInvite2JoinInTribe(ego, callback, tribeId,
					inviteName, nickName, token, socketTimeout, agree);
		}

	}

    /**
     * 修改联系人信息：分组，备注，标签等
     * @param ego 账号
     * @param callback
     * @param contactName id
     * @param remarkName 备注名
     * @param gourpId 要设置的分组id
     * @param wxContactOperate 操作类型
     * @param socketTimeout
     */
	public void chgContactInfo(EgoAccount ego, IWxCallback callback,
									String contactName, String remarkName, long gourpId,
									WXType.WxContactOperate wxContactOperate, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().chgContactInfo(ego, callback, contactName, remarkName,
				gourpId, wxContactOperate, socketTimeout, sAppId);
	}

    /**
     * 修改联系人信息
     * @param ego 账号
     * @param callback
     * @param contactName id
     * @param value
     * @param opType 操作类型
     * @param socketTimeout
     */
	public void chgContact(EgoAccount ego, IWxCallback callback,
			String contactName, String value, WxContactOperate opType,
			int socketTimeout) {
		CreatorUtil.createSupportMainProxy().chgContact(ego, callback, contactName, value, opType,
				socketTimeout, sAppId);
	}

	public void getBlackList(EgoAccount ego, IWxCallback callback, int level,
			int count, int prior, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().getBlackList(ego, callback, level, count, prior, socketTimeout, sAppId);
	}

	public void addBlack(EgoAccount ego, IWxCallback callback, String blackId,
			byte level, String reason, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().addBlack(ego, callback, blackId, level, reason, socketTimeout, sAppId);
	}

	public void delBlack(EgoAccount ego, IWxCallback callback, String blackId,
			byte level, String reason, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().delBlack(ego, callback, blackId, level, reason, socketTimeout, sAppId);
	}

	public void verifyCheckCode(EgoAccount ego, IWxCallback callback,
			String userId, String mobile, int socketTimeout) {
		CreatorUtil.createSupportMainProxy().verifyCheckCode(ego, callback, userId, mobile, socketTimeout, sAppId);
	}

	public void readP2PMessage(EgoAccount ego, IWxCallback callback,
			String typingInfo, int timestamp, int socketTimeout) {
		if (callback != null) {
			callback.onProgress(0);
		}

		// Only a null account or an empty contact is rejected; the login state is not checked
		// before sending the read receipt.
		if (ego == null || TextUtils.isEmpty(typingInfo)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqConfirmMessage invalid");
			return;
		}

		String contact = typingInfo;
		// Hupan ids become Taobao ids, and ids starting with "tribe" get the chntribe prefix.
		// Anything else is sent unchanged, for example "tribe7" becomes "chntribe7".
		boolean isCnhHupan = AccountUtils.isCnhHupanUserId(typingInfo);
		if (isCnhHupan) {
			contact = AccountUtils.hupanIdToTbId(contact);
		} else if (contact != null && contact.startsWith("tribe")) {
			contact = contact.replaceFirst("tribe", TRIBE_ID_PREFIX);
		}

		ReadTimes readTimes = new ReadTimes();
		readTimes.setContact(contact);
		readTimes.setTimestamp(timestamp);

		ImReqMessageRead req = new ImReqMessageRead();
		req.setReadTimes(readTimes);

		// No response class is given, so the reply is not decoded into a specific type before
		// reaching the callback.
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(callback,
				16777746, null);
		// 回执
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777746, req.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(16777746);
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "readP2PMessage invalid");
	}

	public void setConversationTop(EgoAccount ego, IWxCallback callback,
			String setTopChat, int timestamp) {
		if (callback != null) {
			callback.onProgress(0);
		}
		if (ego == null || TextUtils.isEmpty(setTopChat)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "deleteConversation invalid");
			return;
		}
		String targetId = null;
		// Unlike readP2PMessage, the tribe prefix is tested first, and every other id goes through
		// the hupan-to-Taobao mapping without a hupan check.
		if (setTopChat != null && setTopChat.startsWith("tribe")) {
			targetId = setTopChat.replaceFirst("tribe", TRIBE_ID_PREFIX);
		} else {
			targetId = AccountUtils.hupanIdToTbId(setTopChat);
		}
		ReadTimes readTimes = new ReadTimes();
		readTimes.setContact(targetId);
		readTimes.setTimestamp(timestamp);

		ImReqMessageRead req = new ImReqMessageRead();
		req.setReadTimes(readTimes);
		// 置顶
		req.setFlag(7);

		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(callback,
				16777746, null);
		// 回执
		try {
			// The top request uses the same read-receipt command as readP2PMessage, with flag 7
			// and a fixed timeout of 10.
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777746, req.packData(), 10, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(16777746);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "deleteConversation");
	}

	/**
	 * 
	 * 删除单个会话
	 * 
	 * @param ego
	 * @param callback
	 * @param typingInfo
	 * @param timestamp
	 *            0表示使用当前服务器时间，其他表示删除时间戳前的所有
	 * @param forbidEmail
	 */
	public void deleteConversation(EgoAccount ego, IWxCallback callback,
			String typingInfo, int timestamp, boolean forbidEmail) {
		if (callback != null) {
			callback.onProgress(0);
		}
		if (ego == null || TextUtils.isEmpty(typingInfo)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "deleteConversation invalid");
			return;
		}

		boolean isTribe = false;
		String targetId = null;
		if (typingInfo != null && typingInfo.startsWith("tribe")) {
			isTribe = true;
			targetId = typingInfo.replaceFirst("tribe", TRIBE_ID_PREFIX);
		} else {
			targetId = AccountUtils.hupanIdToTbId(typingInfo);
		}
		ReadTimes readTimes = new ReadTimes();
		readTimes.setContact(targetId);
		// A zero timestamp is replaced by the account's server time converted from milliseconds to
		// whole seconds, so 5,000,123 ms becomes 5000. Any other value is sent as given.
		if (timestamp == 0) {
			timestamp = (int) (ego.getServerTime() / 1000);
		}
		readTimes.setTimestamp(timestamp);

		ImReqMessageRead req = new ImReqMessageRead();
		req.setReadTimes(readTimes);

		/**
		 * 配置后台告知删除普通会话的范围
		 */
		if ((isTribe || !forbidEmail)) {
			req.setFlag(5);
		} else {
			req.setFlag(8);
		}

		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(callback,
				16777746, null);
		// 回执
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777746, req.packData(), 10, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(16777746);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "deleteConversation");
	}

	public void getMsgReadTimeStamp(EgoAccount ego, IWxCallback callback,
			long version, boolean isFirstLogin) {
		if (callback != null) {
			callback.onProgress(0);
		}

		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqConfirmMessage invalid");
			return;
		}
		ImReqReadTimes req = new ImReqReadTimes();
		req.setVersion(version);
		// The flag follows IMChannel.getAppId() rather than sAppId: 1 for app 1 and 2 for every
		// other app.
		if (IMChannel.getAppId() == 1) {
			req.setFlag(1);
		} else {
			req.setFlag(2);
		}

		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(callback,
				16777745, ImRspReadTimes.class);
		try {
			// This asyncCall overload also passes isFirstLogin. Any throwable, including a native
			// link failure, is reported to the callback as "local error=..." with code 0.
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777745, req.packData(), 10, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					isFirstLogin, wxscd);
			SocketTrafficStatsUtil.add(16777745);
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
			if (callback != null) {
				callback.onError(0, "local error=" + e.getMessage());
			}
		}
	}

	protected void getLogonSessionInfo(EgoAccount ego, IWxCallback callback,
			int socketTimeout) {
		if (callback != null) {
			callback.onProgress(0);
		}

		// The logon session request has no body fields; it is sent only for a logged-in account,
		// with a native-link retry like the other query methods.
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqConfirmMessage invalid");
			return;
		}

		WxLog.i(TAG, "start getLogonSessionInfo");
		ImReqGetLogonInfo getLogonInfo = new ImReqGetLogonInfo();
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(callback,
				67108865, ImRspGetLogonInfo.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					67108865, getLogonInfo.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(67108865);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
		} catch (UnsatisfiedLinkError e) {
			WXServiceProxy.getInstance().retryAsyncCall(ego.asInterface(),
					67108865, getLogonInfo, socketTimeout,
					sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
		}

	}

	public void reqSetMsgReaded(EgoAccount account, List<IMsg> msgList,
			IWxCallback callback) {
		if (callback != null) {
			callback.onProgress(0);
		}

		// Only a null account is rejected; the read flags are sent without a login-state check.
		if (account == null) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqSetMsgReaded invalid");
			return;
		}

		// The first message must be non-null because it supplies "fromid"; null entries later in
		// the list are skipped in the loop.
		if (msgList == null || msgList.isEmpty() || null == msgList.get(0)) {
			if (IMChannel.DEBUG) {
				throw new WXRuntimeException("illegal param msgs=" + msgList);
			} else {
				if (callback != null) {
					callback.onError(0, "illegal param");
				}
				return;
			}

		}
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("fromid",
					AccountUtils.hupanIdToTbId(msgList.get(0).getAuthorId()));
			jobj.put("toid", AccountUtils.hupanIdToTbId(account.getID()));

			JSONArray msgs = new JSONArray();
			JSONObject msg = null;
			for (IMsg imsg : msgList) {
				if (imsg == null) {
					continue;
				}
				msg = new JSONObject();
				// Each entry gets "time", plus a millisecond field when the millisecond time is
				// non-zero. "uuid" takes the real message id when it is non-zero and the local
				// message id otherwise.
				if (imsg.getMillisecondTime() != 0) {
					msg.put("millisecond ", imsg.getMillisecondTime());
					msg.put("time", imsg.getTime());
				} else {
					msg.put("time", imsg.getTime());
				}
				if (imsg.getRealMsgId() != 0) {
					msg.put("uuid", imsg.getRealMsgId());
				} else {
					msg.put("uuid", imsg.getMsgId());
				}

				msgs.put(msg);
			}
			jobj.put("msgs", msgs);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Read flags go out as a site-app request to site "openim" with app id
		// "private_chat_readflag". The JSON travels as text, and the call uses a fixed timeout of
		// 120.
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setAppid("private_chat_readflag");
		reqSiteApp.setReqData(jobj.toString());
		reqSiteApp.setSite("openim");

		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(callback,
				301991425, CascRspSiteApp.class);
		// 回执
		try {
			WXServiceProxy.getInstance().asyncCall(account.asInterface(),
					301991425, reqSiteApp.packData(), 120,
					sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "reqSetMsgReaded data=" + jobj.toString());
	}

	public void sendSyncContactMessageFromAppId(EgoAccount ego,
			IWxCallback callback, IMsg msg, String targetId, int socketTimeout) {
		if (callback != null) {
			callback.onProgress(0);
		}

		// Unlike sendP2PMessage, the target is only mapped from hupan to Taobao form and is not
		// base64-encoded before use.
		String utf8Tid = AccountUtils.hupanIdToTbId(targetId);
		ImReqSendimmessage req = new ImReqSendimmessage(sAppId);
		req.setMsgId(msg.getMsgId());
		req.setTargetId(utf8Tid);
		req.setType((byte) 1);
		// Message type 17 and type 1 are fixed. The send goes under sAppId with collection
		// Biz_WW_P2P regardless of the message subtype.
		req.setMsgType((byte) 17);

		ISocketMsgPacker packer = mSocketMsgPacker;
		if (packer == null) {
			throw new RuntimeException("mSocketMsgPacker not inited !");
		}
		byte[] data = packer.packMessage(msg, utf8Tid);
		if (data == null) {
			if (callback != null) {
				callback.onError(0, "packData error");
			}
			return;
		}
		req.setMessage(data);
		req.setDevtype(sAppType);

		// The null-account check runs after packing, and it checks only for null, not for login
		// state.
		if (ego == null) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqSendMessage invalid");
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(callback,
				16777249, ImRspSendimmessage.class);
		// 回执
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777249, req.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WW_P2P.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(16777249);
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "reqSendMessage");
	}

	/**
	 * 
	 * @param ego
	 * @param callback
	 * @param servicecode
	 * @param cmdid
	 * @param reqData
	 */
	public void reqCommonCmd(EgoAccount ego, IWxCallback callback,
			int servicecode, int cmdid, String reqData) {
		if (callback != null) {
			callback.onProgress(0);
		}

		WxLog.d(TAG, "reqCommonCmd, cmdid = " + cmdid + "reqPara = " + reqData);
		// The service code, command and request text are passed through unchanged in a generic
		// command envelope that is sent with a fixed timeout of 10.
		ImReqCommoncmd commonCmd = new ImReqCommoncmd();
		commonCmd.setServiceCode(servicecode);
		commonCmd.setCmd(cmdid);
		commonCmd.setReq(reqData);
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqCommonCmd invalid");
			return;
		}

		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(callback,
				16778240, ImRspCommoncmd.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16778240, commonCmd.packData(), 10,
					sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			// Traffic is counted under the caller's cmdid, not under the envelope's command number
			// used in the asyncCall.
			SocketTrafficStatsUtil.add(cmdid);
		} catch (Throwable e) {
			WxLog.e("WxSdk", e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "reqCommonCmd");
	}

	public void getEServicceStatus(final EgoAccount ego) {
		ImReqEhelpGetSrvMode reqGetServiceModel = new ImReqEhelpGetSrvMode();
		if (!isValidReq(ego)) {
			WxLog.d(TAG, "updateEServiceStatus ego is invalid");
			return;
		}

		// No caller callback exists for this request, so the wrapper gets null and the reply is
		// handled only inside WXServiceCallbackDefault.
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(null,
				16777345, ImRspEhelpGetSrvMode.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777345,
					reqGetServiceModel.packData(), 10, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(16777345);
		} catch (Throwable e) {
			WxLog.e("WxSdk", e.getMessage(), e);
		}
	}

	public void updateEServiceStatus(final EgoAccount ego, byte status) {
		if (ego == null) {
			return;
		}

		if (!isValidReq(ego)) {
			WxLog.d(TAG, "updateEServiceStatus ego is invalid");
			return;
		}

		ImReqEhelpChgSrvMode req = new ImReqEhelpChgSrvMode();
		req.setStatus(status);
		// The uid is the account ID in encoded form, and the fid is the main account id that
		// AccountUtils derives from the same ID.
		req.setUid(Base64Util.fetchEcodeLongUserId(ego.getID()));
		req.setFid(AccountUtils.getMainAccouintId(ego.getID()));
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(null,
				16777332, ImRspEhelpChgSrvMode.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					16777332, req.packData(), 10,
					sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(16777332);
		} catch (Exception e) {
			WxLog.e("WxSdk", e.getMessage(), e);
		}

	}

	public void forwardEhelpUser(EgoAccount ego, String targetId,
			String message, IWxCallback callback) {
		// Forwarding is delegated to the support proxy, which receives sAppId and the caller's
		// callback.
		CreatorUtil.createSupportMainProxy().forwardEhelpUser(ego, targetId, message, callback, sAppId);
	}

	// ====================群组 api ========================
	/**
	 * 踢出指定群成员
	 */
	public void expelTribeMember(EgoAccount ego, IWxCallback cb, long tribeId,
			String userId) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.expelTribeMember(ego, cb, tribeId, userId);
	}

	/**
	 * 允许群全员艾特
	 */
	public void enableAtAllForAllTribeMember(EgoAccount ego, long id,
			IWxCallback callback) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.enableAtAllForAllTribeMember(ego, id, callback);
	}

	/**
	 * 不允许群全员艾特
	 */
	public void disableAtAllForAllTribeMember(EgoAccount ego, long id,
			IWxCallback callback) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.disableAtAllForAllTribeMember(ego, id,
					callback);
	}

	public void reqAutoReply(EgoAccount ego, IWxCallback callback,
			String site, JSONObject reqData, String fromUserId, String toUserId, int socketTimeout) {
		// The short form leaves appVersion and wua null, so neither key appears in the request
		// JSON.
		this.reqAutoReply(ego, callback, site, reqData, fromUserId, toUserId, socketTimeout, null, null);
	}

	public void reqAutoReply(EgoAccount ego, IWxCallback callback,
			String site, JSONObject reqData, String fromUserId, String toUserId, int socketTimeout, String appVersion, String wua) {
		if (callback != null) {
			callback.onProgress(0);
		}

		// The body nests the caller's JSON object under "data" next to the IM version and both
		// user ids. A JSONException leaves any keys already added and is only logged.
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("version", IMChannel.getIMVersion());
			jobj.put("data", reqData);
			jobj.put("fromId", fromUserId);
			jobj.put("toId", toUserId);
			if (appVersion != null) {
				jobj.put("appVersion", appVersion);
			}
			if (wua != null) {
				jobj.put("wua", wua);
			}
		} catch (JSONException e) {
			WxLog.e("WXException", e.getMessage(), e);
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		// Site is fixed to "cntaobao" and the caller's site argument becomes the app id. The login
		// check runs after the request is built.
		reqSiteApp.setSite("cntaobao");
		reqSiteApp.setReqData(jobj.toString());
		reqSiteApp.setAppid(site);

		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqAutoReply invalid");
			return;
		}

		WXServiceCallbackDefault call = new WXServiceCallbackDefault(callback,
				301991425, CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, call);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "reqAutoReply");
	}

	public void reqCascSiteApp(EgoAccount ego, IWxCallback callback,
			String reqData, String site, int socketTimeout) {
		if (callback != null) {
			callback.onProgress(0);
		}

		// This overload also fixes site "cntaobao" and uses the site argument as the app id; it
		// does not record traffic after sending.
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("cntaobao");
		reqSiteApp.setReqData(reqData);
		reqSiteApp.setAppid(site);

		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqCascSiteApp invalid");
			return;
		}

		WXServiceCallbackDefault call = new WXServiceCallbackDefault(callback,
				301991425, CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, call);
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "reqCascSiteApp");
	}

	public void reqCascSiteApp(EgoAccount ego, IWxCallback callback,
			String reqData, String site, String siteName, int socketTimeout) {
		if (callback != null) {
			callback.onProgress(0);
		}

		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		// Here the caller chooses the site name as well, and the site argument still fills the app
		// id.
		reqSiteApp.setSite(siteName);
		reqSiteApp.setReqData(reqData);
		reqSiteApp.setAppid(site);

		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2, "");
			}
			WxLog.d(TAG, "reqCascSiteApp invalid");
			return;
		}

		WXServiceCallbackDefault call = new WXServiceCallbackDefault(callback,
				301991425, CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, call);
		} catch (Throwable e) {
			WxLog.w(TAG, e);
			WxLog.e("WxException", e.getMessage(), e);
		}
		WxLog.i("SocketChannel.api", "reqCascSiteApp");
	}

	public void modifyTribeUserNick(EgoAccount ego, long tribeId,
			String userId, String nick, IWxCallback callback) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.modifyTribeUserNick(ego, tribeId, userId,
					nick, callback);

	}

	public void examAskJoinTribe(EgoAccount ego, long tribeId, String userId,
			int flag, String reason, IWxCallback callback) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.examAskJoinTribe(ego, tribeId, userId, flag,
					reason, callback);

	}

	/**
	 * 向服务器请求动态卡片内容
	 *
	 * @param ego      系统帐号
	 * @param cardType 卡片类型
	 * @param cardId   从消息中获取的卡片id
	 */
	public void reqDynamicCardContent(final EgoAccount ego, String cardType,
			String cardId, int timeout, final IWxCallback callback) {
		// A null account throws in DEBUG builds. Otherwise it reports onError(6) and returns
		// before any JSON is built.
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		// The card request is {"bizType":cardType,"bizUuid":cardId}, sent to app "dynamic_msg" on
		// site "cntaobao".
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("bizType", cardType);
			reqData.put("bizUuid", cardId);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in reqDynamicCardContent():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("cntaobao");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("dynamic_msg");
		// An account that is present but not logged in gets error 2 with the localized login-state
		// message rather than an empty string.
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					timeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "reqDynamicCardContent", e);
		}
		WxLog.d(TAG, ".api reqDynamicCardContent");
	}

	public void setRoamExpressionDir(final EgoAccount ego, String key,
			String value, boolean isPrivate, long versionId, int socketTimeout,
			final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		// Builds a "userproperty" set request with one property entry:
		// {"appid":..,"devtype":..,"method":"set","param":[{"property":key,"timestamp":versionId,"charset":"utf-8","data":value,"master":isPrivate}]}.
		// The request body is the same as in setRoamExpression.
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("appid", IMChannel.getAppId());
			reqData.put("devtype", sAppType);
			reqData.put("method", "set");
			JSONArray property = new JSONArray();
			JSONObject jobj = new JSONObject();
			jobj.put("property", key);
			jobj.put("timestamp", versionId);
			jobj.put("charset", "utf-8");
			jobj.put("data", value);
			jobj.put("master", isPrivate);
			property.put(jobj);
			reqData.put("param", property);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in getRoamExpression():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("cntaobao");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("userproperty");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "setRoamExpression", e);
		}
		WxLog.d(TAG, ".api setRoamExpression");
	}

	public void getRoamExpression(final EgoAccount ego, String key,
			boolean isPrivate, long versionId, int socketTimeout,
			final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		// The get request has the same shape as a set but uses method "get" and has no "data"
		// field in the property entry.
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("appid", IMChannel.getAppId());
			reqData.put("devtype", sAppType);
			reqData.put("method", "get");
			JSONArray property = new JSONArray();
			JSONObject jobj = new JSONObject();
			jobj.put("property", key);
			jobj.put("timestamp", versionId);
			jobj.put("charset", "utf-8");
			jobj.put("master", isPrivate);
			property.put(jobj);
			reqData.put("param", property);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in getRoamExpression():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("cntaobao");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("userproperty");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "getRoamExpression", e);
		}
		WxLog.d(TAG, ".api getRoamExpression");
	}

	public void setRoamExpressionList(final EgoAccount ego,
			List<String> keyList, List<String> valueList,
			List<Boolean> isPrivateList, List<Long> versionIdList,
			int socketTimeout, final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("appid", IMChannel.getAppId());
			reqData.put("devtype", sAppType);
			reqData.put("method", "set");
			JSONArray property = new JSONArray();
			// The loop runs over valueList.size(), so keyList, versionIdList and isPrivateList
			// must be at least that long. A shorter list throws IndexOutOfBoundsException, which
			// the JSONException catch does not handle.
			for (int i = 0; i < valueList.size(); i++) {
				JSONObject jobj = new JSONObject();
				jobj.put("property", keyList.get(i));
				jobj.put("timestamp", versionIdList.get(i));
				jobj.put("charset", "utf-8");
				jobj.put("data", valueList.get(i));
				jobj.put("master", isPrivateList.get(i));
				property.put(jobj);
			}
			reqData.put("param", property);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in getRoamExpression():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("cntaobao");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("userproperty");
		// This method's login-state error uses a fixed Chinese text instead of the string resource
		// used by its siblings.
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						"登录状态出错了，请检查是否掉线！");
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "setRoamExpression", e);
		}
		WxLog.d(TAG, ".api setRoamExpression");
	}

	public void setRoamExpression(final EgoAccount ego, String key,
			String value, boolean isPrivate, long versionId, int socketTimeout,
			final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		// The single-property set sends the same body shape as setRoamExpressionDir.
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("appid", IMChannel.getAppId());
			reqData.put("devtype", sAppType);
			reqData.put("method", "set");
			JSONArray property = new JSONArray();
			JSONObject jobj = new JSONObject();
			jobj.put("property", key);
			jobj.put("timestamp", versionId);
			jobj.put("charset", "utf-8");
			jobj.put("data", value);
			jobj.put("master", isPrivate);
			property.put(jobj);
			reqData.put("param", property);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in getRoamExpression():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("cntaobao");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("userproperty");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "setRoamExpression", e);
		}
		WxLog.d(TAG, ".api setRoamExpression");
	}

	public void delRoamExpression(final EgoAccount ego, String key,
			boolean isPrivate, long versionId, int socketTimeout,
			final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("appid", IMChannel.getAppId());
			reqData.put("devtype", sAppType);
			// Deletion uses method "del" with an empty "data" string in the property entry.
			reqData.put("method", "del");
			JSONArray property = new JSONArray();
			JSONObject jobj = new JSONObject();
			jobj.put("property", key);
			jobj.put("timestamp", versionId);
			jobj.put("charset", "utf-8");
			jobj.put("data", "");
			jobj.put("master", isPrivate);
			property.put(jobj);
			reqData.put("param", property);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in getRoamExpression():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("cntaobao");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("userproperty");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "delRoamExpression", e);
		}
		WxLog.d(TAG, ".api delRoamExpression");
	}

	// 设置PC在线时接收推送
	public void configReceivePushWhenPcOnLine(final EgoAccount ego, int pushWwPcOL,
			int socketTimeout, final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		// The body is {"set":{"pushWwPcOL":n}}, sent to app "openim_profile" on site "openim",
		// like the other profile settings below.
		JSONObject reqData = new JSONObject();
		JSONObject reqDataItems = new JSONObject();
		try {
			reqDataItems.put("pushWwPcOL", pushWwPcOL);
			reqData.put("set", reqDataItems);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in configReceivePushWhenPcOnLine():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("openim");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("openim_profile");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "configReceivePushWhenPcOnLine", e);
		}
		WxLog.d(TAG, ".api configReceivePushWhenPcOnLine");
	}

	// 设置消息免打扰时间段
	public void configReceiveMsgNoDisturb(final EgoAccount ego, int type, String start,
			String end, int socketTimeout, final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		JSONObject reqData = new JSONObject();
		JSONObject reqDataItems = new JSONObject();
		try {
	        JSONObject msgRemindNoDisturbItems = new JSONObject();
	        msgRemindNoDisturbItems.put("type", type);
	        msgRemindNoDisturbItems.put("start", start);
	        msgRemindNoDisturbItems.put("end", end);
			// The quiet-hours object is stored as a JSON string inside the set object, not as a
			// nested object, for example
			// {"set":{"msgRemindNoDisturb":"{\"type\":1,\"start\":\"22:00\",\"end\":\"08:00\"}"}}.
			reqDataItems.put("msgRemindNoDisturb", msgRemindNoDisturbItems.toString());
			reqData.put("set", reqDataItems);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in configReceiveMsgNoDisturb():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("openim");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("openim_profile");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "configReceiveMsgNoDisturb", e);
		}
		WxLog.d(TAG, ".api configReceiveMsgNoDisturb");
	}
	
	// 设置单聊接收策略
	public void configPeerMsgReceiveSettings(final EgoAccount ego, String from, int type,
			int socketTimeout, final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		JSONObject reqData = new JSONObject();
		JSONArray reqDatas = new JSONArray();
		JSONObject reqDataItems = new JSONObject();
		try {
			// One peer entry is sent in an array: {"peer":[{"nick":from,"flag":type}]}.
			reqDataItems.put("nick", from);
			reqDataItems.put("flag", type);
			reqDatas.put(reqDataItems);
			reqData.put("peer", reqDatas);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in configPeerMsgReceiveSettings():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("openim");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("openim_profile");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "configPeerMsgReceiveSettings", e);
		}
		WxLog.d(TAG, ".api configPeerMsgReceiveSettings");
	}
	
	// 设置群消息接收策略
	public void configTribeMsgReceiveSettings(final EgoAccount ego, long tid, int flag,int atFlag,
			int socketTimeout, final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		JSONObject reqData = new JSONObject();
		JSONArray reqDatas = new JSONArray();
		JSONObject reqDataItems = new JSONObject();
		try {
			// One tribe entry is sent in an array:
			// {"tribe":[{"tid":tid,"flag":flag,"atFlag":atFlag}]}. This method writes no closing
			// api log line.
			reqDataItems.put("tid", tid);
			reqDataItems.put("flag", flag);
            reqDataItems.put("atFlag",atFlag);
			reqDatas.put(reqDataItems);
			reqData.put("tribe", reqDatas);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in configTribeMsgReceiveSettings():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("openim");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("openim_profile");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "configTribeMsgReceiveSettings", e);
		}
	}
	
	// 设备同步信息
	public void configCustomSettings(final EgoAccount ego, HashMap<String,String> extra,
			int socketTimeout, final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		JSONObject reqData = new JSONObject();
		JSONObject reqDataItems = new JSONObject();
		try {
			// Each map entry is copied into the "extra" object. A null map throws
			// NullPointerException, which the JSONException catch does not handle.
			for (HashMap.Entry<String, String> entry : extra.entrySet()) {
				reqDataItems.put(entry.getKey(), entry.getValue());
			}
			reqData.put("extra", reqDataItems);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in configCustomSettings():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("openim");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("openim_profile");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "configCustomSettings", e);
		}
		WxLog.d(TAG, ".api configCustomSettings");
	}
	
	public void asyncGetSetting(final EgoAccount ego,final IWxCallback callback,String type,List<Object> list,  int socketTimeout) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		JSONObject reqData = new JSONObject();
		JSONArray reqDatas = new JSONArray();
		try{
	    JSONObject query= new JSONObject();//请求的属性项。注意一个queryItem对应一条查询
        JSONArray queryItems = new JSONArray();
        // The query holds one item named by type. For "tribe", "peer", "extra" or "plugin", the
        // list goes under "tid", "nick", "item" or "id" respectively, while any other type sends
        // only the name. For example, "peer" with ["a","b"] gives
        // {"query":[{"name":"peer","nick":["a","b"]}]}.
        query.put("name",type);//此项不可缺少
        if(type.equals("tribe")){
        	// A null list still adds the key, with an empty array; a null type throws
        	// NullPointerException at the first equals call.
        	if(list!=null){
              for(Object str:list){
                 queryItems.put(str);
              }
        	}
                query.put("tid",queryItems);//群tid列表
        }
        if(type.equals("peer")){
        	if(list!=null){
                 for(Object str:list){
                    queryItems.put(str);
                 }
           	}
        	     query.put("nick",queryItems); //nick列表
        }
        if(type.equals("extra")){
        	if(list!=null){
                for(Object str:list){
                        queryItems.put(str);
                }
          	}
            query.put("item",queryItems); //item列表
        }
        if(type.equals("plugin")){
        	if(list!=null){
                for(Object str:list){
                   queryItems.put(str);
                }
        	}                                     
            query.put("id",queryItems); //插件id列表
        }
        reqDatas.put(query);
        reqData.put("query",reqDatas);
        WxLog.d(TAG, "query param:"+reqData.toString());
		}catch (JSONException e) {
			WxLog.e("WXException", e.getMessage(), e);
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("openim");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("openim_profile");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(),e);
		}
		WxLog.d(TAG, ".api asyncGetSetting");
		
	}

	public void createTribe(EgoAccount ego, IWxCallback cb, String tribeName,
			List<String> userIdList, int defaultRole,
			Map<String, String> tribeExtra) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.createTribe(ego, cb, tribeName, userIdList,
					defaultRole, tribeExtra);

	}

	public void agreeTribeInvite(EgoAccount ego, long tribeId,
			String inviteName, String nickName, String secret, IWxCallback cb) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.agreeTribeInvite(ego, tribeId, inviteName,
					nickName, secret, cb);

	}

	public void modifyTribeInfo(EgoAccount ego, IWxCallback cb, long tribeId,
			Map<String, String> tribeExtra) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.modifyTribeInfo(ego, cb, tribeId, tribeExtra);

	}

	public void closeTribe(EgoAccount ego, IWxCallback cb, long tribeId) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.closeTribe(ego, cb, tribeId);

	}

	public void setMemberLevel(EgoAccount ego, long tribeId, String memberId,
			int level, IWxCallback cb) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.setMemberLevel(ego, tribeId, memberId, level,
					cb);

	}

	public void getMySelfInfoInTribe(EgoAccount ego, long tribeId,
			IWxCallback cb) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.getMySelfInfoInTribe(ego, tribeId, cb);

	}

	public void getTribeMemberNickFromServer(EgoAccount ego, long tribeId,
			List<String> memberIdList, IWxCallback cb) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.getTribeMemberNickFromServer(ego, tribeId,
					memberIdList, cb);

	}

	public void joinTribe(EgoAccount ego, IWxCallback cb, long tribeId,
			int reqType, String verifyMsg) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.joinTribe(ego, cb, tribeId, reqType,
					verifyMsg);

	}

	public void inviteTribeUsers(EgoAccount ego, IWxCallback cb, int count,
			long tribeId, List<String> userList) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.inviteTribeUsers(ego, cb, count, tribeId,
					userList);

	}

	public void quitTribe(EgoAccount ego, IWxCallback cb, long tribeId) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.quitTribe(ego, cb, tribeId);

	}

	public void configPluginPushSettings(final EgoAccount ego, long id, int push,
			int socketTimeout, final IWxCallback callback) {
		if (ego == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (callback != null) {
					callback.onError(6,
							"egoAccount object is null.");
				}
				return;
			}
		}
		JSONObject reqData = new JSONObject();
		
		JSONArray reqDataItemsArray = new JSONArray();
		JSONObject reqDataItems = new JSONObject();
		JSONObject reqDataItemName = new JSONObject();
		try {
			// Push is sent as a string inside "items":
			// {"plugin":[{"id":id,"items":{"push":"1"}}]}.
			reqDataItems.put("id", id);
			reqDataItemName.put("push", String.valueOf(push));
			reqDataItems.put("items", reqDataItemName);
			reqDataItemsArray.put(reqDataItems);
			reqData.put("plugin", reqDataItemsArray);
		} catch (JSONException e) {
			WxLog.e(TAG, "JSONException in configPluginPushSettings():" + e.getMessage());
		}
		CascReqSiteApp reqSiteApp = new CascReqSiteApp();
		reqSiteApp.setSite("openim");
		reqSiteApp.setReqData(reqData.toString());
		reqSiteApp.setAppid("openim_profile");
		if (!isValidReq(ego)) {
			if (callback != null) {
				callback.onError(2,
						SysUtil.getApplication().getString(R.string.aliyw_common_login_state_error_and_confirm_is_dropped));
			}
			return;
		}
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(
				callback, 301991425,
				CascRspSiteApp.class);
		try {
			WXServiceProxy.getInstance().asyncCall(ego.asInterface(),
					301991425, reqSiteApp.packData(),
					socketTimeout, sAppId,
					WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
					wxscd);
			SocketTrafficStatsUtil.add(301991425);
		} catch (Exception e) {
			WxLog.w(TAG, "configPluginPushSettings", e);
		}
		WxLog.d(TAG, ".api configPluginPushSettings");
	}

	public void modifyTribeHead(EgoAccount ego, long tribeId, String fileId,
			IWxCallback cb) {
		if (ixTribeSocketChannel != null)
			ixTribeSocketChannel.modifyTribeHead(ego, tribeId, fileId, cb);

	}
	
	public void getServerTime(IEgoAccount account,final IWxCallback callback,int socketTimeout){
		// Takes the account interface directly, so no asInterface conversion is needed. Only a
		// null account is rejected, with error -1 and the offline message; the login state is not
		// checked.
		if (account == null) {
			if (callback != null) {
				callback.onError(-1,SysUtil.getApplication().getString(R.string.aliyw_common_current_is_Off_line_state));
			}
			return;
		}
		
		// The wrapper passes only the server time, a long, to the caller's onSuccess. A result of
		// another type becomes onError(-1) with the data-error text, and progress updates are
		// dropped.
		final IWxCallback myCallback = new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				if (result[0] instanceof ImRspGetServerTime) {
					long time = ((ImRspGetServerTime)result[0]).getServerTime();
					if (callback != null) {
						callback.onSuccess(time);
					}
				} else {
					if (callback != null) {
						callback.onError(-1, SysUtil.getApplication().getString(R.string.wxsdk_data_error));
					}
				}
				
			}
			
			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onError(int errCode, String info) {
				if (callback != null) {
					callback.onError(errCode, info);
				}
			}
		};
		
		ImReqGetServerTime req = new ImReqGetServerTime();
		
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(myCallback,
				16777749, ImRspGetServerTime.class);

		try {
			WXServiceProxy.getInstance().asyncCall(account, 16777749, req.packData(),
					socketTimeout, sAppId, WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(16777749);
		} catch (Throwable e) {
			// Any throwable here is reported as -1001 with the same fixed text naming
			// UnsatisfiedLinkError, whatever the actual cause was.
			if (callback != null) {
				callback.onError(-1001, "Caused by: java.lang.UnsatisfiedLinkError");
			}
			WxLog.w(TAG, e.getMessage() + " ego = " + account, e);
		}
		
		WxLog.i("SocketChannel.api", "getServerTime, egoAccount = " + account.getAccount());
	}
	
	public void getRecentContactList(EgoAccount account, long timestamp, int count, int flag, List<String> sites, final IWxCallback callback)
	{
		ImReqGetrctlist req = new ImReqGetrctlist();
		req.setCount(count);
		req.setVersion(timestamp);
		// Bit 4 is always set, and bit 8 is added when SysUtil.sAPPID is not 1. For example, flag
		// 1 becomes 5 for app 1 and 13 for any other app.
		int _flag = flag | 4;
		if(1 != SysUtil.sAPPID)
		{
			_flag = _flag | 8;
		}
		req.setFlag(_flag);
		req.setSite(sites);
		WXServiceCallbackDefault wxscd = new WXServiceCallbackDefault(callback, 16777307, ImRspGetrctlist.class);
		try {
			// There is no null or login check. A null account throws NullPointerException at
			// asInterface inside the try block, which is caught and reported to the callback as
			// -1001.
			WXServiceProxy.getInstance().asyncCall(account.asInterface(), 16777307, req.packData(),
					10, sAppId, WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0, wxscd);
			SocketTrafficStatsUtil.add(16777307);
		} catch (Throwable e) {
			if (callback != null) {
				callback.onError(-1001, "Caused by: java.lang.UnsatisfiedLinkError");
			}
			WxLog.w(TAG, e.getMessage() + " ego = " + account, e);
		}
		
		WxLog.i("SocketChannel.api", "getServerTime, egoAccount = " + (account == null ? null : account.getAccount()));
	}
	
	public void sendCard(EgoAccount account, String reqData, IWxCallback callback) {
		// A card is sent as a site-app request with app id "qianniu_server" on site "cntaobao",
		// with a fixed timeout of 10.
		reqCascSiteApp(account, callback, reqData, "qianniu_server",
				10);
	}
}
