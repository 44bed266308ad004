/*
 * Builds and sends the client's HTTP requests: media uploads, profile reads and edits, account
 * settings, message subscriptions, recent-contact and message-history sync, and file downloads.
 * Static state holds one base address per service, chosen by initDomain from the environment flag.
 * It also holds the user agent and app id; initStatic sets all three before any request, and until
 * then the addresses are null. Most instance methods check their arguments, build a parameter map
 * holding the encoded own id and the web token from HttpTokenManager, and wrap the caller's
 * IWxCallback in a token-aware callback plus a JSON interpreter. They then submit an
 * HttpRequestPost or HttpRequestGet to WxDefaultExecutor, while the sync methods build cloud
 * callback objects and call request() on them. Invalid arguments throw in DEBUG builds and
 * otherwise report error code 6 to the callback; an executor that rejects a task leads to code 13.
 */
package com.alibaba.mobileim.channel;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.account.AccountProfileJsonInterpret;
import com.alibaba.mobileim.channel.account.AccountSubMsgJsonInterpret;
import com.alibaba.mobileim.channel.account.AccountUploadAvatarJsonInterpret;
import com.alibaba.mobileim.channel.cloud.contact.DelLatestContactCallback;
import com.alibaba.mobileim.channel.cloud.contact.DelLatestShopContactCallback;
import com.alibaba.mobileim.channel.cloud.contact.LatestContactCallback;
import com.alibaba.mobileim.channel.cloud.contact.LatestContactMsgCallback;
import com.alibaba.mobileim.channel.cloud.message.OpenSyncStateCallback;
import com.alibaba.mobileim.channel.cloud.message.SyncGroupMessageCallback;
import com.alibaba.mobileim.channel.cloud.message.SyncOpenIMProfileCallback;
import com.alibaba.mobileim.channel.cloud.message.SyncP2PBatchRecentMessageCallback;
import com.alibaba.mobileim.channel.cloud.message.SyncP2PMessageCallback;
import com.alibaba.mobileim.channel.cloud.message.SyncTribeMessageCallback;
import com.alibaba.mobileim.channel.cloud.message.VerifySyncPwdCallback;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.contact.AsyncGetMultiWWUserProfileByGroupTask;
import com.alibaba.mobileim.channel.contact.AsyncGetMultiWWUserStatusByGroupTask;
import com.alibaba.mobileim.channel.contact.ChildAccountRedirectJsonInterpret;
import com.alibaba.mobileim.channel.contact.ProfileInfoCallback;
import com.alibaba.mobileim.channel.contact.TicketApplyCallback;
import com.alibaba.mobileim.channel.contact.TicketCallback;
import com.alibaba.mobileim.channel.contact.UserProfileCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.UploadImageJsonInterpret;
import com.alibaba.mobileim.channel.helper.UploadTribeImageJsonInterpret;
import com.alibaba.mobileim.channel.http.HttpDownloadWebTokenCallback;
import com.alibaba.mobileim.channel.http.HttpGetWebTokenCallback;
import com.alibaba.mobileim.channel.http.HttpPostSignWebTokenCallback;
import com.alibaba.mobileim.channel.http.HttpPostWebTokenCallback;
import com.alibaba.mobileim.channel.http.HttpRequest;
import com.alibaba.mobileim.channel.http.HttpRequestGet;
import com.alibaba.mobileim.channel.http.HttpRequestPost;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.http.JsonChunkUploadCallback;
import com.alibaba.mobileim.channel.http.UploadChunkFileCallbackWithRetry;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.priority.WxDefaultExecutor;
import com.alibaba.mobileim.channel.priority.WxDefaultExecutorService;
import com.alibaba.mobileim.channel.priority.WxExecutorService;
import com.alibaba.mobileim.channel.threadpool.ExecutedTask;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.FileChunkUpload;
import com.alibaba.mobileim.channel.upload.args.ArgCreator;
import com.alibaba.mobileim.channel.upload.args.ChunkUploadArgFactory;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.Base64;
import com.alibaba.mobileim.channel.util.Base64Util;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.tribe.ITribePluginWxSdkFactory;
import com.alibaba.mobileim.xplugin.tribe.TribePluginWxSdkFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeHttpChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton whose static fields are shared by every instance and survive
 * recycle(); the instance itself holds the thread pool reference, the current communication type
 * and the cached tribe plugin channel.
 */
public class HttpChannel {

	/**
	 * Entry-point methods log under this tag with ".api" appended, which keeps API calls apart
	 * from internal warnings.
	 */
	private static final String TAG = HttpChannel.class.getSimpleName();

	/**
	 * Every environment branch that sets this base ends it with a slash, so uploadFile appends its
	 * path without adding a separator.
	 */
	private static String imageDomain;
	private static String pluginIMDomain;
	private static String wxapiDomain;
	/**
	 * Base for the tribe media calls; uploadTribeGif, uploadTribeImage and forwardTribeImage
	 * append "uploadDoll", "upload" and "forward?" to it.
	 */
	private static String tribeMediaDomain;
	private static String configeFileUrl;
	private static String CloudBaseUrl;
	//最新版本信息
	private static String targetVersionUrl;
	/**
	 * Set by each of the four named environments; the sandbox branch leaves this and most other
	 * bases at whatever they held before, which is null if initDomain never ran for another
	 * environment.
	 */
	private static String userStatusUrl;
	private static String wxopsDomain;
	/**
	 * Filled from WxDefaultExecutorService in init(). Requests are submitted through
	 * WxDefaultExecutor.getInstance(), so this field is read only as a liveness check in
	 * asyncGetRequest and is destroyed in shutdownThreadPool.
	 */
	private WxExecutorService mThreadPool;
	private static String myTaobaoUrl;
    private static String shopUrl;
	private static String orderDetailUrl;
	/**
	 * Volatile because setCommuType and getCommuType may run on different threads; it stays
	 * commu_null until setCommuType is called.
	 */
	private volatile WXType.WXCommuType mCommuType = WXType.WXCommuType.commu_null;// 默认无网络
	/**
	 * Volatile singleton reference; getInstance creates it under the class lock, and recycle()
	 * clears it so the next getInstance builds a new instance.
	 */
	private static volatile HttpChannel serviceManager;
	/**
	 * Built once by initUserAgent and handed to HttpRequest.prepareHttpRequest, so requests carry
	 * the version, device and SDK details.
	 */
	private static String userAgent;
	private static String hotpatchUrl;
	private static String mtopUrl;
	private static String wxAddrBookDomain;
	private static String taobaoLoginDomain;
	private static String logisticsDomain;
	private static String appKey;
	/**
	 * Chunk upload target for uploadChunkFile and the tribe chunk uploads; initDomain lets the
	 * im.upload.url system property replace the environment value.
	 */
	private static String fileChunkUploadDomain;
	/**
	 * Cached result of getIXTribeHttpChannel; it stays null while no tribe plugin factory is
	 * registered.
	 */
	private IXTribeHttpChannel ixTribeHttpChannel;
	private static String sOpenImEnableDomain;
	private static String sOpenIMPrefixDomain;
	private static String publicItemSearchURL;// 公开商品搜索，跳M页面
	private static String publicMsgDetailURL;
    private static String sGameUrl;
    private static String wxConfiURL;
    private static String wxsubMsgDomain;
	/**
	 * App id passed to every cloud sync callback and to HttpRequest; it stays 0 until initStatic
	 * runs.
	 */
	private static int sAppId = 0;
	private static String deseUrl;
	/**
	 * Base address for asyncRedirectRequest. Every environment branch sets it, and its public
	 * setter can replace it at run time until initDomain runs again.
	 */
	private static String conversationNetworkSplit;
	/**
	 * Private so that instances come only from getInstance, which guarantees init() has fetched
	 * the thread pool.
	 */
	private HttpChannel() {
		init();
	}

    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * userAgent 格式：版本名(型号;品牌;android;系统版本;SDK版本)，后接子 userAgent
     */
	private static void initUserAgent(String versionName) {
		if (TextUtils.isEmpty(versionName)) {
			userAgent = "wangxin(wangxin;android;0)";
		} else {
			String model = Build.MODEL;
			String brand = Build.BRAND;
			String version = android.os.Build.VERSION.RELEASE;
			int sdkVersion = android.os.Build.VERSION.SDK_INT;
			StringBuilder userAgentSb = new StringBuilder();

			userAgentSb.append("(").append(model + ";").append(brand + ";").append("android;").append(version + ";")
					.append(sdkVersion).append(")");

			userAgent = versionName + userAgentSb.toString();
		}
        userAgent += "  " + getSubUserAgent();
	}

	/**
	 * The version code is read from IMChannel on every call, so the suffix always matches the
	 * running channel.
	 */
	public static String getSubUserAgent() {
		return "AliApp(WX/" + IMChannel.getIMVersionCode() + ")";
	}

	/**
	 * The userAgent parameter is only the version name; prepareHttpRequest gets the field that
	 * initUserAgent fills from it, so the order of these calls matters. Any Throwable is
	 * swallowed, which can leave later statics unset when an earlier step fails.
	 */
	protected static void initStatic(String userAgent, WXType.WXEnvType appDomainFlag, int appId) {

		try {
			sAppId = appId;
			initUserAgent(userAgent);
			initDomain(appDomainFlag);
			HttpRequest.prepareHttpRequest(HttpChannel.userAgent, appId);
		} catch (Throwable t) {
		}
	}

	/**
	 * online and onlineReallot share one address set, and so do daily and dailyReallot. pre and
	 * test have their own sets, while sandbox sets only the chunk upload, OpenIM prefix and
	 * network-split bases. Any other flag changes nothing, and the system-property override below
	 * applies to every flag.
	 */
	protected static void initDomain(WXType.WXEnvType appDomainFlag) {
		WxLog.d(TAG, "appDomainFlag=" + appDomainFlag);
		//表示线上
		if (appDomainFlag == WXType.WXEnvType.online || appDomainFlag == WXType.WXEnvType.onlineReallot) {
			setImageDomain("http://interface.im.taobao.com/");
			setPluginImDomain("http://plugin.im.hupan.com/");
			setWxopsDomain("http://wxops.taobao.com/");
			setWxapiDomain("http://wxapi.taobao.com/");
			setTribeMediaDomain("http://ftsproxy.wangxin.taobao.com/");
			setCloudBaseUrl("http://imcloud.taobao.org/");
			setConfigeFileUrl("http://download.taobaocdn.com/wxfiles/cardlist.txt");
			setTargetVersionUrl("http://op.wangxin.taobao.com/");
			setHotpatchUrl("http://hotpatch.wangxin.taobao.com/patch?");
			setMtopUrl("http://api.m.taobao.com/rest/api3.do");
			setUserStatusUrl("http://amos.alicdn.com/");
			setMyTaobaoUrl("http://my.m.taobao.com/myTaobao.htm?");
			setShopUrl("http://shop.m.taobao.com/shop/shop_index.htm?shop_nick=");
			setOrderDetailUrl("http://a.m.taobao.com/i");
			wxAddrBookDomain = "http://addrbook.wangxin.taobao.com/";
			wxConfiURL = "http://download.taobaocdn.com/wxfiles/wxconfig.json";
			publicItemSearchURL = "http://s.m.taobao.com/search.htm?";
			publicMsgDetailURL = "http://h5.m.taobao.com/we/index.htm?";
			setTaobaoLoginDomain("http://login.m.taobao.com/");
			setAppKey("YOUR_APP_KEY");
			setFileChunkUploadDomain("http://slice.wangxin.taobao.com/ul");
			setLogisticsDomain("http://logistics.wangxin.taobao.com/batchOrderStatus.json");
			setGameUrl("http://h5.m.taobao.com/wx/tjb.html");
			setWxSubMsgDomain("http://msgcenter.wangxin.taobao.com/");
			setDeseUrl("http://dese.wangxin.taobao.com/");
			sOpenImEnableDomain = "http://10.125.200.77/openim/loginquery?";
			sOpenIMPrefixDomain = "http://tcms-openim.wangxin.taobao.com/";
			setConversationNetworkSplitDomain("http://amos.alicdn.com/getRealCid.aw?charset=utf-8&");
		}else if (appDomainFlag == WXType.WXEnvType.daily|| appDomainFlag == WXType.WXEnvType.dailyReallot) {
			//表示日常
			setImageDomain("http://interface.im.daily.taobao.net/");
			setPluginImDomain("http://10.189.232.45/");
			setWxopsDomain("http://wxops.daily.taobao.net/");
			setWxapiDomain("http://wxapi.daily.taobao.net/");
			setTribeMediaDomain("http://ftsproxy.wangxin.test.taobao.net/");
			setCloudBaseUrl("http://imcloud.daily.taobao.net:8080/");
			setConfigeFileUrl("http://10.232.129.217/cardList.txt");
			setTargetVersionUrl("http://10.125.200.77/");
			setHotpatchUrl("http://10.125.200.77:8090/patch?");
			setMtopUrl("http://api.waptest.taobao.com/rest/api3.do");
			setUserStatusUrl("http://amos.alicdn.daily.taobao.net/");
			setMyTaobaoUrl("http://my.waptest.taobao.com/myTaobao.htm?");
			setShopUrl("http://shop.waptest.taobao.com/shop/shop_index.htm?shop_nick=");
			setOrderDetailUrl("http://a.waptest.taobao.com/i");
			wxAddrBookDomain = "http://wxaddrbook.daily.taobao.net/";
			wxConfiURL = "http://10.125.55.30:8081/wxconfig.json";
			publicItemSearchURL = "http://s.waptest.taobao.com/search.htm?";
			publicMsgDetailURL = "http://h5.waptest.taobao.com/we/index.htm?";
			setTaobaoLoginDomain("http://login.waptest.taobao.com/");
			setAppKey("YOUR_TEST_APP_KEY");
			setFileChunkUploadDomain("http://slice.wangxin.test.taobao.net/ul");
			setLogisticsDomain("http://10.125.195.73/batchOrderStatus.json");
			setGameUrl("http://wapp.waptest.taobao.com/wx/tjb.html");
			setWxSubMsgDomain("http://10.125.197.109/");
			setDeseUrl("http://dese.wx.daily.taobao.net/");
			sOpenImEnableDomain = "http://10.125.200.77/openim/loginquery?";
			sOpenIMPrefixDomain = "http://10.125.198.31:7011/";
			setConversationNetworkSplitDomain("http://amos.alicdn.com/getRealCid.aw?charset=utf-8&");
		}else if (appDomainFlag == WXType.WXEnvType.pre) {
			//表示预发
			setImageDomain("http://interface.im.pre.taobao.com/");
			setPluginImDomain("http://203.0.113.1/");
			setWxopsDomain("http://pre.wxops.taobao.com/");
			setWxapiDomain("http://pre.wxapi.taobao.com/");
			setTribeMediaDomain("http://interface.im.pre.taobao.com/");
			setCloudBaseUrl("http://imcloud.taobao.org/");
			setConfigeFileUrl("http://10.232.129.217/cardList.txt");
			setTargetVersionUrl("http://op.wangxin.taobao.com/");
			setHotpatchUrl("http://hotpatch.wangxin.taobao.com/patch?");
			setMtopUrl("http://api.wapa.taobao.com/rest/api3.do");
			setUserStatusUrl("http://amos.alicdn.com/");
			setMyTaobaoUrl("http://my.wapa.taobao.com/myTaobao.htm?");
			setShopUrl("http://shop.wapa.taobao.com/shop/shop_index.htm?shop_nick=");
			setOrderDetailUrl("http://a.wapa.taobao.com/i");
			wxAddrBookDomain = "http://203.0.113.2/";
			wxConfiURL = "http://10.125.55.30:8081/wxconfig_pre.json";
			publicItemSearchURL = "http://s.wapa.taobao.com/search.htm?";
			publicMsgDetailURL = "http://h5.wapa.taobao.com/we/index.htm?";
			setTaobaoLoginDomain("http://login.wapa.taobao.com/");
			setAppKey("YOUR_APP_KEY");
			setFileChunkUploadDomain("http://interface.im.pre.taobao.com/ul");
			setLogisticsDomain("http://logistics.pre.wangxin.taobao.com/batchOrderStatus.json");
			setGameUrl("http://wapp.wapa.taobao.com/wx/tjb.html");
			setWxSubMsgDomain("http://172.21.91.52/");
			setDeseUrl("http://203.0.113.3/");
			sOpenImEnableDomain = "http://10.125.200.77/openim/loginquery?";
			sOpenIMPrefixDomain = "http://tcms-openim.wangxin.taobao.com/";
			setConversationNetworkSplitDomain("http://203.0.113.4/getRealCid.aw?charset=utf-8&");
		}else if (appDomainFlag == WXType.WXEnvType.test) {
			//测试
			setImageDomain("http://10.232.17.139:8080/");
			setPluginImDomain("http://10.189.232.45/");
			setWxopsDomain("http://10.125.200.79:8080/");
			setWxapiDomain("http://wxapi.daily.taobao.net/");
			setTribeMediaDomain("http://ftsproxy.wangxin.test.taobao.net/");
			setCloudBaseUrl("http://imcloud.daily.taobao.net:8080/");
			setConfigeFileUrl("http://10.232.129.217/cardList.txt");
			setTargetVersionUrl("http://10.125.200.77/");
			setHotpatchUrl("http://10.125.200.77:8090/patch?");
			setMtopUrl("http://api.waptest.taobao.com/rest/api3.do");
			setUserStatusUrl("http://amos.alicdn.daily.taobao.net/");
			setMyTaobaoUrl("http://my.waptest.taobao.com/myTaobao.htm?");
			setShopUrl("http://shop.waptest.taobao.com/shop/shop_index.htm?shop_nick=");
			setOrderDetailUrl("http://a.waptest.taobao.com/i");
			wxAddrBookDomain = "http://wxaddrbook.daily.taobao.net/";
			wxConfiURL = "http://10.125.55.30:8081/wxconfig.json";
			publicItemSearchURL = "http://s.waptest.taobao.com/search.htm?";
			publicMsgDetailURL = "http://h5.waptest.taobao.com/we/index.htm?";
			setTaobaoLoginDomain("http://login.waptest.taobao.com/");
			setAppKey("YOUR_TEST_APP_KEY");
			setFileChunkUploadDomain("http://slice.wangxin.test.taobao.net/ul");
			setLogisticsDomain("http://10.125.195.73/batchOrderStatus.json");
			setGameUrl("http://wapp.waptest.taobao.com/wx/tjb.html");
			setWxSubMsgDomain("http://10.125.197.109/");
			setDeseUrl("http://dese.wx.test.taobao.net:7001/");
			sOpenImEnableDomain = "http://10.125.200.77/openim/loginquery?";
			sOpenIMPrefixDomain = "http://10.125.58.107:7011/";
			setConversationNetworkSplitDomain("http://amos.alicdn.daily.taobao.net/getRealCid.aw?charset=utf-8&");
		} else if(appDomainFlag == WXType.WXEnvType.sandbox){
			setFileChunkUploadDomain("http://203.0.113.5/");
			sOpenIMPrefixDomain = "http://203.0.113.6/";
			setConversationNetworkSplitDomain("http://amos.alicdn.com/getRealCid.aw?charset=utf-8&");
		}
		// A setting (im.upload.url) names the chunk upload server, such as the messaging server stand-in's on this machine.
		if (!TextUtils.isEmpty(System.getProperty("im.upload.url"))) {
			setFileChunkUploadDomain(System.getProperty("im.upload.url"));
		}

	}

	/**
	 * Called from the constructor and again from asyncGetRequest when the pool reference was
	 * cleared by shutdownThreadPool.
	 */
	private void init() {
		mThreadPool = WxDefaultExecutorService.getInstance();
	}

	/**
	 * Synchronized on the class so that two threads calling at the same time cannot create two
	 * instances.
	 */
	public synchronized static HttpChannel getInstance() {
		if (null == serviceManager) {
			serviceManager = new HttpChannel();
		}
		return serviceManager;
	}

	/**
	 * Shuts the old instance's pool down before dropping the reference. The static domains and
	 * user agent stay as they are, so a new instance works without calling initStatic again.
	 */
	public static void recycle() {
		if (null != serviceManager) {
			serviceManager.shutdownThreadPool();
		}
		serviceManager = null;
	}

	/**
	 * 图片，语音类的文件消息通过http直接上传给服务器，上传完成后，通过回调接口返回url.
	 * 
	 * @param wxCTX
	 * @param receiverId
	 *            收件人Id
	 * @param msg
	 *            要上传的文件
	 * @param isMutilChatting
	 *            是否为群聊天
	 * @param l
	 *            回调处理类
	 */
	public void uploadFile(EgoAccount wxCTX, String receiverId, IMsg msg, boolean isMutilChatting, IWxCallback l) {
		if (null == wxCTX) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			WxLog.w(TAG + ".api", "egoAccount object is null.");
			return;
		} else if (TextUtils.isEmpty(wxCTX.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount.getID() is empty.");
				}
			}
			WxLog.w(TAG + ".api", "egoAccount.getID() is empty.");
			return;
		} else if (TextUtils.isEmpty(receiverId)) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("receiveId is empty.");
			} else {
				if (l != null) {
					l.onError(6, "receiveId is empty.");
				}
			}
			WxLog.w(TAG + ".api", "receiveId is empty.");
			return;
		} else if (msg == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("message is null");
			} else {
				if (l != null) {
					l.onError(6, "message is null");
				}
			}
			WxLog.w(TAG + ".api", "message is null");
			return;
		} else if (TextUtils.isEmpty(msg.getContent())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("message content is empty");
			} else {
				if (l != null) {
					l.onError(6, "message content is empty");
				}
			}
			WxLog.w(TAG + ".api", "message content is empty");
			return;

		}
		Map<String, String> params = new HashMap<String, String>();
		// Newlines are stripped from the encoded ids so each value fits on one line. If UTF-8
		// encoding fails, both ids are left out and the request is still sent.
		try {
			params.put("uid", new String(Base64.encode(wxCTX.getEgoId().getBytes("UTF-8"), 0)).replace(
					"\n", ""));
			params.put("receiver_id", new String(Base64.encode(receiverId.getBytes("UTF-8"), 0)).replace(
					"\n", ""));
		} catch (UnsupportedEncodingException e) {
			WxLog.w(TAG, e);
            WxLog.e("WxException", e.getMessage(), e);
		}
		params.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(wxCTX));
		if (isMutilChatting) {
			params.put("msgType", "1");// 群聊天
		} else {
			params.put("msgType", "0");// 单点
		}

		// Subtype 1 is cast to IImageMsg and subtype 2 to IAudioMsg; any other subtype sends only
		// the common type and message_id fields. A message whose subtype does not match its class
		// fails here with ClassCastException.
		if (msg.getSubType() == 1) {
			params.put("mediaSize", String.valueOf(((IImageMsg) msg).getFileSize()));
			params.put("width", "" + ((IImageMsg) msg).getWidth());
			params.put("height", "" + ((IImageMsg) msg).getHeight());
			if (TextUtils.isEmpty(((IImageMsg) msg).getMimeType())) {
				throw new IllegalArgumentException("图片消息上传mimeType不能为空， IImageMsg#getMimeType()");
			}
			params.put("mimetype", ((IImageMsg) msg).getMimeType());
			// storageType=1 is added only for this exact receiver id, for both images and audio.
			if ("cnalibizdese".equals(receiverId)) {
				params.put("storageType", "1");
			}
		} else if (msg.getSubType() == 2) {
			params.put("mediaSize", String.valueOf(((IAudioMsg) msg).getFileSize()));
			params.put("duration", String.valueOf(((IAudioMsg) msg).getPlayTime()));
			if (TextUtils.isEmpty(((IAudioMsg) msg).getMimeType())) {
				throw new IllegalArgumentException("语音消息上传mimeType不能为空， IAudioMsg#getMimeType()");
			}
			params.put("mimetype", ((IAudioMsg) msg).getMimeType());
			if ("cnalibizdese".equals(receiverId)) {
				params.put("storageType", "1");
			}
		}
		params.put("type", String.valueOf(msg.getSubType()));
		params.put("message_id", String.valueOf(msg.getMsgId()));
		Map<String, String> filePathNames = new HashMap<String, String>();
		// Content holds the local file path; HttpRequestPost posts that file under the "file_data"
		// form field.
		filePathNames.put("file_data", msg.getContent());
		StringBuilder postUrl = new StringBuilder(100);
		postUrl.append(imageDomain).append("mobileimweb/fileupload/uploadPriFile/cnhhupan");
		String url = postUrl.toString();

		// The wrapper receives the same url, params and file map that are submitted, and
		// UploadImageJsonInterpret turns the response for l.
		IWxCallback callback = new HttpPostWebTokenCallback(wxCTX, url, params, filePathNames,
				new UploadImageJsonInterpret(l));
		asyncPostRequest(url, params, filePathNames, callback);
		WxLog.i(TAG + ".api", "uploadFile");
	}

	/**
	 * Uploads nothing from disk: the file map stays empty and the message content is sent as the
	 * dollUrl value. The hash comes from WXUtil.getMD5FileName applied to the content string, not
	 * from the file bytes as in uploadTribeImage. With a hash "ab12" and mimeType "gif" the
	 * filename is "ab12.gif".
	 */
	public void uploadTribeGif(EgoAccount egoAccount, IImageMsg imageMsg, long tribeId, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		StringBuilder url = new StringBuilder(64);
		url.append(tribeMediaDomain).append("uploadDoll");

		String fileHash = WXUtil.getMD5FileName(imageMsg.getContent());
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("tid", String.valueOf(tribeId));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		paramsMap.put("dollUrl", imageMsg.getContent());
		String fileName = fileHash + "." + imageMsg.getMimeType();
		paramsMap.put("filename", fileName);

		Map<String, String> filePathNames = new HashMap<String, String>();
		UploadTribeImageJsonInterpret uploadTribeImageJsonInterpret = new UploadTribeImageJsonInterpret(l);
		uploadTribeImageJsonInterpret.setFileHash(fileHash);
		IWxCallback callback = new HttpPostWebTokenCallback(egoAccount, url.toString(), paramsMap, filePathNames,
				uploadTribeImageJsonInterpret);
		asyncPostRequest(url.toString(), paramsMap, filePathNames, callback);
		WxLog.i(TAG + ".api", "uploadTribeGif");
	}

	/**
	 * 上传部落图片
	 * 
	 * @param egoAccount
	 * @param imageMsg
	 * @param tribeId
	 * @param l
	 */
	public void uploadTribeImage(EgoAccount egoAccount, IImageMsg imageMsg, long tribeId, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		StringBuilder url = new StringBuilder(64);
		url.append(tribeMediaDomain).append("upload");

		String fileHash = WXUtil.getFileMd5Hash(imageMsg.getContent());
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("tid", String.valueOf(tribeId));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		String fileName = fileHash + "." + imageMsg.getMimeType();
		paramsMap.put("filename", fileName);

		Map<String, String> filePathNames = new HashMap<String, String>();
		filePathNames.put("file_data", imageMsg.getContent());
		UploadTribeImageJsonInterpret uploadTribeImageJsonInterpret = new UploadTribeImageJsonInterpret(l);
		uploadTribeImageJsonInterpret.setFileHash(fileHash);
		IWxCallback callback = new HttpPostWebTokenCallback(egoAccount, url.toString(), paramsMap, filePathNames,
				uploadTribeImageJsonInterpret);
		asyncPostRequest(url.toString(), paramsMap, filePathNames, callback);
		WxLog.i(TAG + ".api", "uploadTribeImage");

	}

	/**
	 * Sends a GET with no argument checks, so a null account or message fails with a
	 * NullPointerException. The LinkedHashMap keeps the query order uid, wx_web_token, picUrl, and
	 * the base already ends with "?".
	 */
	public void forwardTribeImage(final EgoAccount egoAccount, final IImageMsg msg, final IWxCallback l) {
		StringBuilder urlSb = new StringBuilder(64);
		urlSb.append(tribeMediaDomain).append("forward?");
		String url = urlSb.toString();
		Map<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("uid", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		paramsMap.put("picUrl", msg.getContent());
		UploadTribeImageJsonInterpret uploadTribeImageJsonInterpret = new UploadTribeImageJsonInterpret(l);
		IWxCallback callback = new HttpGetWebTokenCallback(egoAccount, url, paramsMap,
				uploadTribeImageJsonInterpret);
		asyncGetRequest(url.toString(), paramsMap, callback);
	}

	/**
	 * Returns false only when the account is null in a release build. true means the upload was
	 * queued, not that it finished; a missing file is reported later through the callback with
	 * code 6. The "args" JSON carries uid and filename, and a JSONException leaves it partly
	 * filled.
	 */
	public boolean uploadChunkTribeImage(EgoAccount egoAccount, IImageMsg imageMsg, long tribeId, ChunkPosition position,
			IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return false;
		}

		String fileHash = WXUtil.getFileMd5Hash(imageMsg.getContent());
		Map<String, String> paramsMap = new HashMap<String, String>();

		String uid = Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId());
		paramsMap.put("uid", uid);
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		paramsMap.put("biztype", "WX_M");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			String fileName = fileHash + "." + imageMsg.getMimeType();
			jsonObject.put("filename", fileName);
		} catch (JSONException e) {
		}
		paramsMap.put("args", jsonObject.toString());

		String filePath = imageMsg.getContent();
		File file = new File(filePath);

		JsonChunkUploadCallback jsonInterpret = new JsonChunkUploadCallback(l);
		jsonInterpret.setFileHash(fileHash);
		// The retry wrapper and FileChunkUpload get the same domain, file, params and position, so
		// a retry can reissue an identical request.
		IWxCallback callback = new UploadChunkFileCallbackWithRetry(egoAccount, fileChunkUploadDomain, file, paramsMap,
				position, jsonInterpret);
		asyncChunkUploadFile(fileChunkUploadDomain, paramsMap, file, position, callback);

		WxLog.i(TAG + ".api", "uploadChunkTribeImage");

		return true;
	}

	/**
	 * 群语音分块上传，参数与群图片相同
	 */
	public boolean uploadChunkTribeAudio(EgoAccount egoAccount, IAudioMsg audioMsg, long tribeId, ChunkPosition position,
			IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return false;
		}

		String fileHash = WXUtil.getFileMd5Hash(audioMsg.getContent());
		Map<String, String> paramsMap = new HashMap<String, String>();

		String uid = Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId());
		paramsMap.put("uid", uid);
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		paramsMap.put("biztype", "WX_M");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			String fileName = fileHash + "." + audioMsg.getMimeType();
			jsonObject.put("filename", fileName);
		} catch (JSONException e) {
		}
		paramsMap.put("args", jsonObject.toString());

		String filePath = audioMsg.getContent();
		File file = new File(filePath);

		JsonChunkUploadCallback jsonInterpret = new JsonChunkUploadCallback(l);
		jsonInterpret.setFileHash(fileHash);
		IWxCallback callback = new UploadChunkFileCallbackWithRetry(egoAccount, fileChunkUploadDomain, file, paramsMap,
				position, jsonInterpret);
		asyncChunkUploadFile(fileChunkUploadDomain, paramsMap, file, position, callback);

		WxLog.i(TAG + ".api", "uploadChunkTribeAudio");

		return true;
	}

	/**
	 * 下载文件
	 */
	public byte[] downloadFile(EgoAccount wxContext, String url, IWxCallback l) {
		if (TextUtils.isEmpty(url)) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("url is empty");
			} else {
				if (l != null) {
					l.onError(6, "url is empty");
				}
			}
			return null;
		}
		if(url.lastIndexOf("?")>0){
			//表示已经有？了
		}else{
			url += "?";
		}
		
		String msgContent;
		Map<String, String> paramsMap = new LinkedHashMap<String, String>();
		if (null != wxContext && null != wxContext.getID()) {
			try {
				msgContent = new String(Base64.encode(wxContext.getEgoId().getBytes("UTF-8"), 0));
			} catch (UnsupportedEncodingException e) {
				WxLog.w(TAG, e);
                WxLog.e("WxException", e.getMessage(), e);
				return null;
			}
			paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(wxContext));
			paramsMap.put("uid", msgContent);
		}
		WxLog.i(TAG, "downloadFile");
		byte[] content = new HttpDownloadWebTokenCallback(wxContext, url, paramsMap, l).execute();

		return content;
	}

	/**
	 * 下载文件
	 */
	public byte[] downloadFile(String url, IWxCallback l) {
		return downloadFile(null, url, l);
	}

	/**
	 * 获取联系人的基本资料
	 * 
	 * @param egoAccount
	 *            你的个人信息
	 * @param contacts
	 *            一组联系人数据
	 * @param l
	 *            回调处理类
	 */
	public void asyncGetContactProfileList(EgoAccount egoAccount, List<String> contacts, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		} else if (egoAccount.getID() == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount.getID() is null.");
				}
			}
			return;
		}

		try {
			WxDefaultExecutor.getInstance().executeHttp(
					new AsyncGetMultiWWUserProfileByGroupTask(egoAccount, contacts, l));
		} catch (RejectedExecutionException ree) {
			WxLog.w(TAG, ree);
			if (l != null) {
				l.onError(13, "");
			}
			WxLog.i(TAG + ".api", "asyncGetContactProfileList");
		}

	}

	/**
	 * 获取用户基本信息
	 * 
	 * @param egoAccount
	 *            your account
	 * @param uid
	 *            用户id
	 * @param l2
	 *            回调处理类
	 */
	public void asyncContactProfile(EgoAccount egoAccount, final String uid, IWxCallback l2) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l2 != null) {
					l2.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", uid);
		paramsMap.put("userId", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		String url = wxapiDomain + "api/profile/getUserInfo.json?";
		IWxCallback callback = new HttpPostWebTokenCallback(egoAccount, url, paramsMap,
				new ProfileInfoCallback(l2));
		asyncPostRequest(url, paramsMap, callback);
		
		WxLog.i(TAG + ".api", "asyncContactProfile");

	}

	/**
	 * 获取用户基本信息
	 * 
	 */
	public void asyncUserProfile(EgoAccount egoAccount, final String toUid, IWxCallback l2) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l2 != null) {
					l2.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", Base64Util.fetchEcodeLongUserId(toUid));
		paramsMap.put("userId", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		String url = wxapiDomain + "api/user/getUser.json";
		asyncPostRequest(url, paramsMap, new HttpPostWebTokenCallback(egoAccount, url,
				paramsMap, new UserProfileCallback(l2)));
		WxLog.i(TAG + ".api", "asyncContactProfile");

	}

	/**
	 * 获取用户红包信息
	 */
	public void asyncGetBonusInfo(EgoAccount egoAccount, String uid, IWxCallback l2) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l2 != null) {
					l2.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", Base64Util.fetchEcodeLongUserId(uid));
		paramsMap.put("userId", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		String url = wxapiDomain + "api/bonus/getBonus.json";
		asyncPostRequest(url, paramsMap, new HttpPostWebTokenCallback(egoAccount, url,
				paramsMap, new TicketCallback(l2)));
		WxLog.i(TAG + ".api", "asyncGetBonusInfo");

	}

	/**
	 * 获取红包
	 * 
	 */
	public void asyncApplyBonus(EgoAccount egoAccount, String toUid, final String activityId, IWxCallback l2) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l2 != null) {
					l2.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", Base64Util.fetchEcodeLongUserId(toUid));
		paramsMap.put("userId", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		paramsMap.put("activity_id", activityId);
		String url = wxapiDomain + "api/bonus/applyBonus.json";
		asyncPostRequest(url, paramsMap, new HttpPostWebTokenCallback(egoAccount, url,
				paramsMap, new TicketApplyCallback(l2)));
		WxLog.i(TAG + ".api", "asyncApplyBonus");

	}

	/**
	 * 获取自己的基本信息
	 * 
	 * @param egoAccount
	 *            your account
	 * @param l
	 *            回调处理类
	 */
	public void asyncGetAccountProfile(EgoAccount egoAccount, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", "");
		paramsMap.put("userId", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		String url = wxapiDomain + "api/user/getUser.json";
		IWxCallback callback = new HttpPostWebTokenCallback(egoAccount, url, paramsMap,
				new AccountProfileJsonInterpret(l, egoAccount));
		asyncPostRequest(url, paramsMap, callback);
		WxLog.i(TAG + ".api", "asyncGetAccountProfile");
	}

	/**
	 * Returns the executor handle so the caller can track the request. It returns null when the
	 * account is null in release builds or when the executor rejects the task. uid and userId both
	 * carry the own encoded id.
	 */
	public ExecutedTask asyncGetSubMsgInfo(EgoAccount egoAccount, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return null;
		}

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("uid", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		paramsMap.put("userId", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		String url = wxsubMsgDomain + "typelist.json";
		IWxCallback callback = new HttpPostWebTokenCallback(egoAccount, url, paramsMap,
				new AccountSubMsgJsonInterpret(l));
		return asyncPostRequest(url, paramsMap, null, callback);
	}

	/**
	 * tid goes through String.valueOf; a null Integer is sent as the text "null".
	 */
	public ExecutedTask asyncSubscribeSubMsgConfig(EgoAccount egoAccount, Integer tid, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return null;
		}

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("uid", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		paramsMap.put("id", String.valueOf(tid));
		String url = wxsubMsgDomain + "subscribe.json";
		return asyncPostRequest(url, paramsMap, null,
				new HttpPostWebTokenCallback(egoAccount, url, paramsMap, new AccountSubMsgJsonInterpret(l)));

	}

	/**
	 * Mirrors asyncSubscribeSubMsgConfig against the unsubscribe endpoint with the same fields and
	 * interpreter.
	 */
	public ExecutedTask asyncUnSubscribeSubMsgConfig(EgoAccount egoAccount, Integer tid, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return null;
		}

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("uid", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramsMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		paramsMap.put("id", String.valueOf(tid));
		String url = wxsubMsgDomain + "unsubscribe.json";
		return asyncPostRequest(url, paramsMap, null,
				new HttpPostWebTokenCallback(egoAccount, url, paramsMap, new AccountSubMsgJsonInterpret(l)));

	}

	/**
	 * 批量获取联系人在线状态
	 * 
	 * @param egoAccount
	 * @param contacts
	 * @param l2
	 */
	public void asyncContactOnlineInfo(EgoAccount egoAccount, List<String> contacts, IWxCallback l2) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l2 != null) {
					l2.onError(6, "egoAccount object is null.");
				}
			}
			return;
		} else if (egoAccount.getID() == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is null.");
			} else {
				if (l2 != null) {
					l2.onError(6, "egoAccount.getID() is null.");
				}
			}
			return;
		}

		try {
			WxDefaultExecutor.getInstance().executeHttp(new AsyncGetMultiWWUserStatusByGroupTask(contacts, l2));
		} catch (RejectedExecutionException ree) {
			WxLog.w(TAG, ree);
			if (l2 != null) {
				l2.onError(13, "");
			}
			WxLog.i(TAG + ".api", "asyncContactOnlineInfo");
		}

	}

	/**
	 * 上传自己的头像
	 * 
	 * @param egoAccount
	 *            你自己的个人信息
	 * @param filePath
	 *            上传的文件
	 * @param l
	 *            回调处理类
	 */
	public void setProfileAvatar(EgoAccount egoAccount, String filePath, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		String postUrl = wxapiDomain + "api/profile/uploadAvatar.json?";
		String uid = egoAccount.getEgoId();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", Base64Util.fetchEcodeLongUserId(uid));
		paramMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));

		Map<String, String> filePathNames = new HashMap<String, String>();
		filePathNames.put("image", filePath);
		IWxCallback callback = new HttpPostWebTokenCallback(egoAccount, postUrl, paramMap, filePathNames,
				new AccountUploadAvatarJsonInterpret(l));
		asyncPostRequest(postUrl, paramMap, filePathNames, callback);
		WxLog.i(TAG + ".api", "setProfileAvatar");

	}

	/**
	 * 设置自己的昵称
	 * 
	 * @param egoAccount
	 *            你自己的个人信息
	 * @param nickName
	 *            昵称
	 * @param l
	 *            回调处理类
	 */
	public void setProfileNickName(EgoAccount egoAccount, String nickName, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("name", nickName);

		updateProfile(egoAccount, paramMap, l);
		WxLog.i(TAG + ".api", "setProfileNickName");
	}

	/**
	 * 设置自己的签名
	 * 
	 * @param egoAccount
	 * @param signatures
	 * @param l
	 */
	public void setSignatures(EgoAccount egoAccount, String signatures, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		if (TextUtils.isEmpty(signatures)) {
			paramMap.put("clear_signature", "1");
		} else {
			paramMap.put("signature", signatures);
		}
		updateProfile(egoAccount, paramMap, l);
		WxLog.i(TAG + ".api", "setSignatures");
	}

	/**
	 * 设置自己的性别
	 * 
	 * @param egoAccount
	 * @param sex
	 *            ,0 :female;1:male;other:保密
	 * @param l
	 */
	public void setGender(EgoAccount egoAccount, int sex, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		if (sex == 1) {
			paramMap.put("gender", "男");
		} else if (sex == 0) {
			paramMap.put("gender", "女");
		} else {
			paramMap.put("gender", "保密");
		}

		updateProfile(egoAccount, paramMap, l);
		WxLog.i(TAG + ".api", "setGender");
	}

	/**
	 * Only non-empty parts are sent. If all four are empty, the update carries just userId and the
	 * token.
	 */
	public void setAddress(EgoAccount egoAccount, String country, String province, String city, String district,
			IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(country)) {
			paramMap.put("country", country);
		}

		if (!TextUtils.isEmpty(province)) {
			paramMap.put("province", province);
		}

		if (!TextUtils.isEmpty(city)) {
			paramMap.put("city", city);
		}

		if (!TextUtils.isEmpty(district)) {
			paramMap.put("district", district);
		}

		updateProfile(egoAccount, paramMap, l);
		WxLog.i(TAG + ".api", "setAddress");
	}

	/**
	 * 设置个人名片背景
	 * 
	 * @param egoAccount
	 * @param url
	 * @param l
	 */
	public void setProfileCardBackground(EgoAccount egoAccount, String url, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		Map<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("bg_image", url);

		updateProfile(egoAccount, paramMap, l);
		WxLog.i(TAG + ".api", "setProfileCardBackground");
	}

	/**
	 * @param egoAccount
	 * @param verify
	 *            true:需要验证 false：不需要验证
	 * @param l
	 */
	public void setContactVerify(EgoAccount egoAccount, boolean verify, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("verify_flag", verify ? "1" : "0");
		updateProfile(egoAccount, paramMap, l);
		WxLog.i(TAG + ".api", "setContactVerify");
	}

	/**
	 * Adds userId and token to the caller's map in place, so the map the caller built is changed.
	 * The callback is wrapped only for the token, with no JSON interpreter, so l receives the raw
	 * result.
	 */
	private void updateProfile(EgoAccount egoAccount, Map<String, String> paramMap, IWxCallback l) {
		if (null == egoAccount) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (l != null) {
					l.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}

		String postUrl = wxapiDomain + "api/profile/updateProfile.json?";

		paramMap.put("userId", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		paramMap.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		asyncPostRequest(postUrl, paramMap, new HttpPostWebTokenCallback(egoAccount, postUrl, paramMap, l));
	}

	/**
	 * 获取最新联系人
	 * 
	 * @param accountInfo
	 * @param start
	 * @param asc
	 * @param time
	 * @param listener
	 */
	public void getLatestContacts(EgoAccount accountInfo, int start, boolean asc, long time, IWxCallback listener) {
		String[] sites = new String[1];
		sites[0] = "cntaobao";
		getLatestContacts(accountInfo, start, asc, time, sites, listener);
	}

	/**
	 * Both argument checks commit a TBSWrapper event before reporting code 6, and they do this
	 * only when a listener is present. The request itself goes through LatestContactCallback,
	 * which is flagged to use the TCP channel.
	 */
	public void getLatestContacts(EgoAccount accountInfo, int start, boolean asc, long time, String[] siteList,
			IWxCallback listener) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					TBSWrapper.commitTBSEvent(24215, "最近联系人", "ERROR_INVALID_PARAMS");
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					TBSWrapper.commitTBSEvent(24215, "最近联系人", "ERROR_INVALID_PARAMS2");
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		LatestContactCallback callback = new LatestContactCallback(accountInfo, sAppId, listener);
		callback.setUseTcpChannel(true);
		callback.request();
		WxLog.i(TAG + ".api", "getLatestContacts");
	}

	/**
	 * 获取最近联系人的消息id
	 * 
	 * @param accountInfo
	 * @param idList
	 * @param asc
	 * @param listener
	 */
	@Deprecated
	public void getLatestContactMsgs(EgoAccount accountInfo, List<String> idList, boolean asc, IWxCallback listener) {
		String[] sites = new String[1];
		sites[0] = "cntaobao";
		getLatestContactMsgs(accountInfo, idList, asc, sites, listener);
	}

	/**
	 * Unlike the other cloud calls here, this one does not call setUseTcpChannel before request().
	 */
	@Deprecated
	public void getLatestContactMsgs(EgoAccount accountInfo, List<String> idList, boolean asc, String[] siteList,
			IWxCallback listener) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		LatestContactMsgCallback callback = new LatestContactMsgCallback(accountInfo, idList, siteList, asc, sAppId,
				listener);
		callback.request();
		WxLog.i(TAG + ".api", "getLatestContactMsgs");
	}

	/**
	 * 删除最新联系人，支持删除多个联系人。
	 * 
	 * @param accountInfo
	 * @param idList
	 * @param listener
	 */

	public void delLatestContact(EgoAccount accountInfo, List<String> idList, IWxCallback listener) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		DelLatestContactCallback callback = new DelLatestContactCallback(accountInfo, idList, sAppId, listener);
		callback.setUseTcpChannel(true);
		callback.request();
		WxLog.i(TAG + ".api", "delLatestContact");
	}

	/**
	 * 删除某个店铺所有帐号的最新联系人记录
	 * 
	 * @param accountInfo
	 * @param uid
	 * @param listener
	 */
	public void delLatestShopContact(EgoAccount accountInfo, String uid, IWxCallback listener) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		DelLatestShopContactCallback callback = new DelLatestShopContactCallback(accountInfo, uid, sAppId, listener);
		callback.setUseTcpChannel(true);
		callback.request();
		WxLog.i(TAG + ".api", "delLatestShopContact");
	}

	/**
	 * 开启或关闭消息云同步
	 */
	public void enableMessageCloudSync(EgoAccount accountInfo, IWxCallback listener, boolean on) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		OpenSyncStateCallback callback = new OpenSyncStateCallback(accountInfo, sAppId, on, listener);
		callback.setUseTcpChannel(true);
		callback.request();
		WxLog.i(TAG + ".api", "enableMessageCloudSync");
	}

	/**
	 * 同步群消息
	 * 
	 * @param accountInfo
	 * @param groupId
	 * @param startMsgTime
	 * @param endMsgTime
	 * @param count
	 * @param bookmark
	 * @param onlynew
	 * @param listener
	 */
	/**
	 * 群插件的HTTP/云端请求实现；没有群插件时为 null，群的相关请求不做任何事也不回调
	 */
	private IXTribeHttpChannel getIXTribeHttpChannel() {
		if (ixTribeHttpChannel == null) {
			ITribePluginWxSdkFactory factory = TribePluginWxSdkFactoryMgr.getInstance().getTribePluginWxSdkFactory();
			if (factory != null) {
				ixTribeHttpChannel = factory.createIXTribeHttpChannel();
			}
		}
		return ixTribeHttpChannel;
	}

	/**
	 * 群里一条 @ 消息的已读、未读成员，由群插件完成
	 */
	public void syncTribeAtMsgReadUnReadList(EgoAccount account, IWxCallback callback, long tribeId, String msgId,
			String questSource) {
		IXTribeHttpChannel tribeHttpChannel = getIXTribeHttpChannel();
		if (tribeHttpChannel != null) {
			tribeHttpChannel.syncTribeAtMsgReadUnReadList(account, callback, tribeId, msgId, questSource);
		}
	}

	/**
	 * 同步群里某条消息前后的消息（上下文），由群插件完成
	 */
	public void syncTribeContextMessage(EgoAccount account, long tribeId, long time, String extra, long msgId,
			int requestCount, int type, boolean usePageTimeStamp, IWxCallback callback) {
		IXTribeHttpChannel tribeHttpChannel = getIXTribeHttpChannel();
		if (tribeHttpChannel != null) {
			tribeHttpChannel.syncTribeContextMessage(account, tribeId, time, extra, msgId, requestCount, type,
					usePageTimeStamp, callback);
		}
	}

	/**
	 * Unlike the tribe calls above, this one does not use the plugin; it sends
	 * SyncTribeMessageCallback over the TCP channel.
	 */
	public void syncTribeMessages(EgoAccount accountInfo, long groupId, long startMsgTime, long endMsgTime, int count,
			String bookmark, boolean onlynew, IWxCallback listener) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		SyncTribeMessageCallback callback = new SyncTribeMessageCallback(accountInfo, sAppId, listener, groupId,
				startMsgTime, endMsgTime, count, bookmark, onlynew);
		callback.setUseTcpChannel(true);
		callback.request();
		WxLog.i(TAG + ".api", "syncTribeMessages");
	}

	/**
	 * 获取最近联系人的聊天记录，
	 * 
	 * @param accountInfo
	 *            自己的帐号
	 * @param uid
	 *            客户Id
	 * @param startMsgTime
	 *            获取开始消息点
	 * @param endMsgTime
	 *            获取结束消息点
	 * @param count
	 *            消息条数
	 * @param bookmark
	 *            分页控制id
	 * @param onlynew
	 * @param listener
	 *            回调类
	 */
	public void syncP2PMessages(EgoAccount accountInfo, String uid, long startMsgTime, long endMsgTime, int count,
			String bookmark, boolean onlynew, boolean enableShopCloud, IWxCallback listener) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		SyncP2PMessageCallback callback = new SyncP2PMessageCallback(accountInfo, sAppId, listener, uid,
				startMsgTime, endMsgTime, count, bookmark, onlynew, enableShopCloud);
		callback.setUseTcpChannel(true);
		callback.request();
		WxLog.i(TAG + ".api", "syncP2PMessages");
	}

	/**
	 * Requests the profiles for the given user ids through SyncOpenIMProfileCallback over the TCP
	 * channel.
	 */
	public void syncOpenIMProfiles(EgoAccount accountInfo, List<String> userId, IWxCallback listener) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		SyncOpenIMProfileCallback callback = new SyncOpenIMProfileCallback(accountInfo, sAppId, userId, listener);
		callback.setUseTcpChannel(true);
		callback.request();
		WxLog.i(TAG + ".api", "syncOpenIMProfile");
	}

	/**
	 * 获取自己的群聊天记录
	 * 
	 * @param accountInfo
	 * @param isSeller
	 * @param receiverId
	 * @param startMsgTime
	 * @param endMsgTime
	 * @param count
	 * @param bookmark
	 * @param onlynew
	 * @param listener
	 */
	public void syncGroupMessages(EgoAccount accountInfo, boolean isSeller, String receiverId, long startMsgTime,
			long endMsgTime, int count, String bookmark, boolean onlynew, IWxCallback listener) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		SyncGroupMessageCallback callback = new SyncGroupMessageCallback(accountInfo, isSeller, sAppId, listener,
				receiverId, startMsgTime, endMsgTime, count, bookmark, onlynew);
		callback.request();
		WxLog.i(TAG + ".api", "syncP2PMessages");
	}

	/**
	 * 批量拉取联系人最近的消息
	 * @param accountInfo
	 * @param uidList
	 * @param count
	 * @param listener
	 */
	public void syncBatchP2PMessages(EgoAccount accountInfo, Map<String, Long> uidList, int count, IWxCallback listener) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		SyncP2PBatchRecentMessageCallback callback = new SyncP2PBatchRecentMessageCallback(accountInfo, uidList,
				sAppId, count, listener);
		callback.setUseTcpChannel(true);
		callback.request();
		WxLog.i(TAG + ".api", "syncBatchP2PMessages");
	}

	/**
	 * 验证用户密码
	 * 
	 * @param accountInfo
	 * @param pwd
	 * @param listener
	 */
	public void verifyMessageSyncPwd(EgoAccount accountInfo, String pwd, IWxCallback listener) {
		if (null == accountInfo) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount object is null.");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(accountInfo.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty");
			} else {
				if (listener != null) {
					listener.onError(6, "egoAccount.getID() is empty");
				}
			}
			return;
		}
		VerifySyncPwdCallback callback = new VerifySyncPwdCallback(accountInfo, sAppId, listener, pwd);
		callback.request();
		WxLog.i(TAG + ".api", "verifyMessageSyncPwd");
	}

	/**
	 * 设置群拒绝群消息
	 * 
	 * @param accountInfo
	 * @param groupId
	 * @param handler
	 */
	public void blockTribeMessage(EgoAccount accountInfo, long groupId, IWxCallback handler) {
		// Blocking stores tribe_value 0 and unblocking stores 1, both under the tribeRecvFlags
		// key.
		saveTribeBlock(accountInfo, groupId, 0, handler);
	}

	public void unBlockTribeMessage(EgoAccount accountInfo, long groupId, IWxCallback handler) {
		saveTribeBlock(accountInfo, groupId, 1, handler);
	}

	/**
	 * Goes through asyncPostSignRequest, which adds the version, app key, encoded user_id and app
	 * type and then signs the map. The account must be non-null because there is no check here.
	 */
	private void saveTribeBlock(EgoAccount egoAccount, long tribeId, int value, IWxCallback l) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("setting_key", "tribeRecvFlags");
		params.put("tribe_value", String.valueOf(value));
		params.put("tribe_id", String.valueOf(tribeId));

		StringBuilder url = new StringBuilder(50);
		url.append(getWxapiDomain()).append("api/user/updateSetting.json?");
		asyncPostSignRequest(egoAccount, url.toString(), params, l);
	}

	/**
	 * 保存通知消息设置
	 * 
	 * @param egoAccount
	 * @param receive
	 *            true：接收。false：不接受。
	 * @param l
	 */
	public void setNotifyMsgWhenPCOnline(final EgoAccount egoAccount, final boolean receive,
			final IWxCallback l) {
		StringBuilder postUrl = new StringBuilder(50);
		postUrl.append(getWxapiDomain()).append("api/user/updateSetting.json?");
		String url = postUrl.toString();

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		params.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		params.put("settingKey", "receiveWwPcOL");
		params.put("settingValue", String.valueOf(receive ? 1 : 0));
		IWxCallback callback = new HttpPostWebTokenCallback(egoAccount, url, params,
				new IWxCallback() {

					@Override
					public void onSuccess(Object... object) {
						egoAccount.setNotifyMsgWhenPCWWOnline(receive);
						MessageNotificationManager.getInstance().setReceive(receive);
						if (l != null) {
							l.onSuccess(object);
						}
					}

					@Override
					public void onProgress(int progress) {
						if (l != null) {
							l.onProgress(progress);
						}
					}

					@Override
					public void onError(int errCode, String desc) {
						if (l != null) {
							l.onError(errCode, desc);
						}
					}

				});
		// Submits through the current singleton instead of this, and that instance differs only if
		// recycle() ran in between.
		HttpChannel.getInstance().asyncPostRequest(url, params, callback);
		
	}

	/**
	 * Sends user_id, setting_key and setting_value with no web token and no wrapping callback, so
	 * l receives the raw response.
	 */
	public void setHotBuyStatus(EgoAccount accountInfo, int noReceiveHotBuyMsgStatus, IWxCallback l) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", Base64Util.fetchEcodeLongUserId(accountInfo.getEgoId()));
		params.put("setting_key", "hotBuy");
		params.put("setting_value", String.valueOf(noReceiveHotBuyMsgStatus));
		StringBuilder url = new StringBuilder(50);
		url.append(getWxapiDomain()).append("api/user/updateSetting.json?");
		asyncPostRequest(url.toString(), params, l);
	}

	/**
	 * Same flow as setNotifyMsgWhenPCOnline with the pushWwPcOL key; on success only the account's
	 * flag is updated.
	 */
	public void setPushMsgWhenPCOnline(final EgoAccount egoAccount, final boolean push,
			final IWxCallback l) {
		StringBuilder postUrl = new StringBuilder(50);
		postUrl.append(getWxapiDomain()).append("api/user/updateSetting.json?");
		String url = postUrl.toString();

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		params.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(egoAccount));
		params.put("settingKey", "pushWwPcOL");
		params.put("settingValue", String.valueOf(push ? 1 : 0));
		IWxCallback callback = new HttpPostWebTokenCallback(egoAccount, url, params,
				new IWxCallback() {

					@Override
					public void onSuccess(Object... object) {
						egoAccount.setPushMsgWhenPCWWOnline(push);
						if (l != null) {
							l.onSuccess(object);
						}
					}

					@Override
					public void onProgress(int progress) {
						if (l != null) {
							l.onProgress(progress);
						}
					}

					@Override
					public void onError(int errCode, String desc) {
						if (l != null) {
							l.onError(errCode, desc);
						}
					}

				});
		HttpChannel.getInstance().asyncPostRequest(url, params, callback);
	}

	/**
	 * Returns silently, with no callback, when the id is empty or l is null. The id is converted
	 * by AccountUtils.hupanIdToTbId and URL-encoded into a fixed address with a fixed fromId, and
	 * any exception reports code 6.
	 */
	public void asyncRedirectChildAccount(String hupanId, IWxCallback l) {
		if (TextUtils.isEmpty(hupanId)) {
			return;
		} else if (l == null) {
			return;
		}
		ChildAccountRedirectJsonInterpret callback = new ChildAccountRedirectJsonInterpret(l);
		StringBuilder postUrl = new StringBuilder(100);
		try {
			String uid = AccountUtils.hupanIdToTbId(hupanId);
			postUrl.append("http://amos.alicdn.com/getRealCid.aw").append("?").append("charset=utf-8")
					.append("&").append("fromId=cntaobaoanonymous").append("&")
					.append("toId=")
					.append(URLEncoder.encode(uid, "UTF-8"));
			asyncGetRequest(postUrl.toString(), callback);
		} catch (Exception e) {
            l.onError(6, "userId URLEncoder失败");
        }
	}

	/**
	 * Changes the caller's map before signing. The signed map replaces the plain one both in the
	 * request and in HttpPostSignWebTokenCallback, so the two stay the same.
	 */
	public void asyncPostSignRequest(EgoAccount egoAccount, String urlPath, Map<String, String> params, IWxCallback l) {
		params.put("ver",IMChannel.getIMVersion());
		params.put("appKey", "YOUR_APP_KEY");
		params.put("user_id", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
		params.put("appId", "" + HttpRequest.getAppType());
		//对参数中的节点进行排序，获取签名后的参数
		Map<String, String> signParams = WXUtil.getSignedHttpParam(egoAccount, params);
		if(IMChannel.DEBUG){
			WxLog.d(TAG, signParams.toString());
		}
		IWxCallback callback = new HttpPostSignWebTokenCallback(egoAccount, urlPath, signParams, l);
		asyncPostRequest(urlPath, signParams, callback);
	}

	/**
	 * Differs from asyncPostSignRequest in two ways: user_id is the raw id, not encoded, and the
	 * app type goes under "app_id" instead of "appId". The signed map is then sent with
	 * asyncPostRequest.
	 */
	public void asyncGetSignRequest(EgoAccount egoAccount, String urlPath, Map<String, String> params, IWxCallback l) {
		params.put("ver", IMChannel.getIMVersion());
		params.put("appKey", "YOUR_APP_KEY");
		params.put("user_id", egoAccount.getEgoId());
		params.put("app_id", "" + HttpRequest.getAppType());
		//对参数中的节点进行排序，获取签名后的参数
		Map<String, String> signParams = WXUtil.getSignedHttpParam(egoAccount, params);
		if(IMChannel.DEBUG){
			WxLog.d(TAG, signParams.toString());
		}
		IWxCallback callback = new HttpPostSignWebTokenCallback(egoAccount, urlPath, signParams, l);
		asyncPostRequest(urlPath, signParams,callback);
	}

	/**
	 * Convenience overload with no file parts.
	 */
	public ExecutedTask asyncPostRequest(String urlPath, Map<String, String> params, IWxCallback l) {
		return asyncPostRequest(urlPath, params, null, l);
	}

	/**
	 * Returns the handle of the submitted HttpRequestPost. It returns null after reporting code 13
	 * when the executor rejects the task, and unlike asyncGetRequest this path does not check
	 * mThreadPool.
	 */
	public ExecutedTask asyncPostRequest(String urlPath, Map<String, String> params, Map<String, String> filePathNames,
			IWxCallback l) {
		ExecutedTask httpRunnable = null;
		try {
			httpRunnable = WxDefaultExecutor.getInstance().submitHttp(
					new HttpRequestPost(params, filePathNames, l, urlPath));
		} catch (RejectedExecutionException ree) {
			WxLog.w(TAG, "asyncPostRequest", ree);
			if (l != null) {
				l.onError(13, "");
			}
			WxLog.i(TAG, "asyncPostRequest");
		}
		return httpRunnable;

	}

	/**
	 * The file check runs on the calling thread and calls callback.onError(6) with no null check,
	 * so callback must be non-null. FileChunkUpload is built before submission, and only upload()
	 * runs on the executor thread.
	 */
	private void asyncChunkUploadFile(String urlPath, Map<String, String> params, final File file,
			ChunkPosition position, IWxCallback callback) {

		if (!file.exists()) {
			callback.onError(6, "file not exist, please check!");
		} else {
			final FileChunkUpload upload = new FileChunkUpload(urlPath, file, params, position, callback);

			try {
				WxDefaultExecutor.getInstance().executeHttp(new Runnable() {

					@Override
					public void run() {
						upload.upload();
					}
				});
			} catch (RejectedExecutionException ree) {
				WxLog.w(TAG, "asyncChunkUploadFile", ree);
				if (callback != null) {
					callback.onError(13, "");
				}
			}
		}
	}

	/**
	 * In release builds l must be non-null, because each validation failure calls l.onError(6)
	 * directly. Returns false on those failures and true once the upload is queued.
	 */
	public boolean uploadChunkFile(EgoAccount wxCTX, String receiverId, IMsg msg, boolean isMutilChatting,
			ChunkPosition position, IWxCallback l) {

		if (null == wxCTX) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				l.onError(6, "egoAccount object is null.");
			}
			WxLog.w(TAG + ".api", "egoAccount object is null.");
			return false;
		} else if (TextUtils.isEmpty(wxCTX.getID())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("egoAccount.getID() is empty.");
			} else {
				l.onError(6, "egoAccount.getID() is empty.");
			}
			WxLog.w(TAG + ".api", "egoAccount.getID() is empty.");
			return false;
		} else if (TextUtils.isEmpty(receiverId)) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("receiveId is empty.");
			} else {
				l.onError(6, "receiveId is empty.");
			}
			WxLog.w(TAG + ".api", "receiveId is empty.");
			return false;
		} else if (msg == null) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("message is null");
			} else {
				l.onError(6, "message is null");
			}
			WxLog.w(TAG + ".api", "message is null");
			return false;
		} else if (TextUtils.isEmpty(msg.getContent())) {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("message content is empty");
			} else {
				l.onError(6, "message content is empty");
			}
			WxLog.w(TAG + ".api", "message content is empty");
			return false;

		}
		Map<String, String> params = new HashMap<String, String>();

		String uid = Base64Util.fetchEcodeLongUserId(wxCTX.getEgoId());
		params.put("uid", uid);
		params.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(wxCTX));
		// biztype WX_S marks these uploads, while the tribe chunk uploads send WX_M.
		params.put("biztype", "WX_S");

		String filePath = msg.getContent();
		File file = new File(filePath);

		// The ArgCreator is chosen by message subtype and builds the "args" JSON from the account,
		// the encoded receiver, the message and the chat mode.
		ArgCreator argCreator = ChunkUploadArgFactory.fetchArgCreator(msg.getSubType());
		JSONObject argsJsonObj = argCreator.createArgs(wxCTX, Base64Util.fetchEcodeLongUserId(receiverId), msg,
				isMutilChatting);

		params.put("args", argsJsonObj.toString());

		IWxCallback callback = new UploadChunkFileCallbackWithRetry(wxCTX, fileChunkUploadDomain, file, params,
				position, new JsonChunkUploadCallback(l));
		asyncChunkUploadFile(fileChunkUploadDomain, params, file, position, callback);
		WxLog.i(TAG + ".api", "uploadChunkFile");
		return true;
	}

	/**
	 * Runs the POST on the calling thread; results arrive through l before this method returns.
	 */
	public void syncPostRequest(String postUrl, Map<String, String> params, Map<String, String> filePathNames,
			IWxCallback l) {
		new HttpRequestPost(params, filePathNames, l, postUrl).execute();
		WxLog.d(TAG, "syncPostRequest");
	}

	/**
	 * Blocking POST that returns the raw response bytes instead of using a callback.
	 */
	public byte[] syncPostRequest(String postUrl, Map<String, String> params) {

		WxLog.d(TAG, "syncPostRequest");
		return new HttpRequestPost(params, postUrl).execute();
	}

	public void asyncGetRequest(String urlPath, IWxCallback l) {
		asyncGetRequest(urlPath, null, l);
	}

	/**
	 * If shutdownThreadPool cleared the pool, DEBUG builds throw IllegalStateException, but the
	 * Throwable catch below catches it and reports code 13. Release builds call init() again and
	 * report code 0 only if the pool is still null. The request itself always goes to
	 * WxDefaultExecutor.
	 */
	public void asyncGetRequest(String urlPath, Map<String, String> params, IWxCallback l) {

		try {
			if (mThreadPool == null) {
				if (IMChannel.DEBUG) {
					throw new IllegalStateException("not call init");
				} else {
					init();
				}
			}
			if (mThreadPool == null) {
				if (l != null) {
					l.onError(0, "");
				}
				return;
			} else {
				WxDefaultExecutor.getInstance().executeHttp(new HttpRequestGet(urlPath, params, l));
			}
		} catch (Throwable ree) {
			WxLog.w(TAG, "asyncGetRequest", ree);
			if (l != null) {
				l.onError(13, "");
			}
		}

	}

	/**
	 * Blocking GET; returns whatever requestResource yields, and l is handed to HttpRequestGet.
	 */
	public byte[] syncGetRequest(String url, IWxCallback l) {
		return new HttpRequestGet(url, l).requestResource();
	}

	/**
	 * 客服跨账号在线联系人接口
	 * 
	 * @param fromUserId
	 * @param toUserId
	 * @param l
	 */
	public void asyncRedirectChildAccount(String fromUserId, String toUserId, IWxCallback l) {
		if (TextUtils.isEmpty(toUserId) || TextUtils.isEmpty(fromUserId)) {
			return;
		} else if (l == null) {
			return;
		}
		ChildAccountRedirectJsonInterpret callback = new ChildAccountRedirectJsonInterpret(l);
		StringBuilder postUrl = new StringBuilder(100);
		try {
			String fromUid = AccountUtils.addCnTaobaoPrefix(fromUserId);
			String toUid = AccountUtils.addCnTaobaoPrefix(toUserId);
			postUrl.append("http://amos.alicdn.com/getRealCid.aw").append("?").append("charset=utf-8").append("&")
					.append("fromId=").append(URLEncoder.encode(fromUid, "UTF-8")).append("&").append("toId=")
					.append(URLEncoder.encode(toUid, "UTF-8"));
			asyncGetRequest(postUrl.toString(), callback);
		} catch (Exception e) {
			l.onError(0, "");
		}
	}

	/**
	 * 分流：查询长账号 fromLongUserId 联系 toLongUserId 时应由哪个子账号接待；
	 * params 为附加的查询参数，回调给出服务端应答的原文
	 */
	public void asyncRedirectChildAccountForLongUserId(String fromLongUserId, String toLongUserId,
			Map<String, String> params, IWxCallback l) {
		asyncRedirectRequest(fromLongUserId, toLongUserId, params, l);
	}

	/**
	 * 新分流：参数与应答同 asyncRedirectChildAccountForLongUserId，发起方为淘宝账号
	 */
	public void asyncNewRedirectChildAccount(String fromTbId, String toTbId, Map<String, String> params,
			IWxCallback l) {
		asyncRedirectRequest(fromTbId, toTbId, params, l);
	}

	/**
	 * Caller params are copied first so that fromId and toId always win. Example: params {a=1,
	 * toId=x} gives the query a=1, toId=<toId>, fromId=<fromId>, because replacing a key in a
	 * LinkedHashMap keeps its original position. The base is the network-split address chosen for
	 * the environment.
	 */
	private void asyncRedirectRequest(String fromId, String toId, Map<String, String> params, IWxCallback l) {
		if (TextUtils.isEmpty(fromId) || TextUtils.isEmpty(toId) || l == null) {
			return;
		}
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (params != null) {
			query.putAll(params);
		}
		query.put("fromId", fromId);
		query.put("toId", toId);
		asyncGetRequest(getConversationNetworkSplitDomain(), query, l);
	}

	/**
	 * 在调用线程上分块上传文件，结果交给 callback
	 */
	public void syncChunkUploadFile(EgoAccount wxCTX, String urlPath, Map<String, String> params, File file,
			ChunkPosition position, IWxCallback callback) {
		if (!file.exists()) {
			callback.onError(6, "file not exist, please check!");
			return;
		}
		new FileChunkUpload(urlPath, file, params, position, callback).upload();
		WxLog.i(TAG + ".api", "syncChunkUploadFile");
	}

	/**
	 * 在调用线程上把大文件下载到 savePath（先写临时文件，完整后改名），progress 收到百分比进度；
	 * 成功返回 true
	 */
	public boolean downloadBigFileForISV(EgoAccount wxContext, String url, String savePath, String tag,
			IWxCallback progress) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
			return false;
		}
		File dest = new File(savePath);
		File tmp = new File(savePath + ".tmp");
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 30 s, applied both to connecting and to each read.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				WxLog.w(TAG, tag + " download http " + conn.getResponseCode() + " " + url);
				return false;
			}
			// getContentLength is -1 when the length is unknown, and then no progress is reported.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				if (progress != null && total > 0) {
					// done * 100 is computed in long, so large files do not overflow. Example:
					// 500,000 of 2,000,000 bytes gives 25.
					progress.onProgress((int) (done * 100 / total));
				}
			}
			// Closed before renaming so all data is on disk, then nulled so that finally does not
			// close it a second time.
			out.close();
			out = null;
			return tmp.renameTo(dest);
		} catch (IOException e) {
			WxLog.w(TAG, tag + " download " + url, e);
			// Removes the partial temp file so a later attempt starts from scratch.
			tmp.delete();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Blocking GET of the url's content with no callback.
	 */
	public byte[] syncRequestResource(String postUrl) {
		return new HttpRequestGet(postUrl).requestResource();
	}

	/**
	 * Clears the field after destroying the pool, which is what makes asyncGetRequest call init()
	 * again.
	 */
	private void shutdownThreadPool() {
		if (null != mThreadPool) {
			mThreadPool.destory();
			mThreadPool = null;
		}
	}

	public static String getDeseUrl() {
		return deseUrl;
	}

	/**
	 * Public, unlike most setters here, so callers can replace the address that initDomain chose.
	 */
	public static void setDeseUrl(String deseUrl) {
		HttpChannel.deseUrl = deseUrl;
	}

	private static void setCloudBaseUrl(String cloudBaseUrl) {
		CloudBaseUrl = cloudBaseUrl;
	}

	public static String getCloudBaseUrl() {
		return CloudBaseUrl;
	}

	private static void setTribeMediaDomain(String DataApiDomain) {
		HttpChannel.tribeMediaDomain = DataApiDomain;
	}

	private static void setWxapiDomain(String ToolsDomain) {
		HttpChannel.wxapiDomain = ToolsDomain;
	}

	private static void setWxopsDomain(String wxopsDomain_) {
		HttpChannel.wxopsDomain = wxopsDomain_;
	}

	private static void setPluginImDomain(String pluginIMDomain_) {
		HttpChannel.pluginIMDomain = pluginIMDomain_;
	}

	public static String getPluginImDomain() {
		return pluginIMDomain;
	}

	public static String getWxapiDomain() {
		return wxapiDomain;
	}

	private static void setConfigeFileUrl(String configeFileUrl) {
		HttpChannel.configeFileUrl = configeFileUrl;
	}

	public static String getTribeMediaDomain() {
		return tribeMediaDomain;
	}

	public static String getTargetVersionUrl() {
		return targetVersionUrl;
	}

	private static void setTargetVersionUrl(String targetVersionUrl) {
		HttpChannel.targetVersionUrl = targetVersionUrl;
	}

    public static String getUserStatusUrl() {
		return userStatusUrl;
	}

	private static void setUserStatusUrl(String userStatusUrl) {
		HttpChannel.userStatusUrl = userStatusUrl;
	}

	public static String getWxopsDomain() {
		return wxopsDomain;
	}
	
	public static String getMyTaobaoUrl() {
		return HttpChannel.myTaobaoUrl;
	}

	private static void setMyTaobaoUrl(String myTaobaoUrl) {
		HttpChannel.myTaobaoUrl = myTaobaoUrl;
	}
	
	public static String getShopUrl(){
		return HttpChannel.shopUrl;
	}

    public static String getHotpatchUrl() {
        return hotpatchUrl;
    }

    private static void setHotpatchUrl(String hotPatchUrl) {
        HttpChannel.hotpatchUrl = hotPatchUrl;
    }

    public static String getMtopUrl() {
        return mtopUrl;
    }

    private static void setMtopUrl(String mtopUrl) {
        HttpChannel.mtopUrl = mtopUrl;
    }

	private static void setShopUrl(String shopUrl){
		HttpChannel.shopUrl = shopUrl;
	}
	
	private static void setOrderDetailUrl(String shopDetailUrl){
		HttpChannel.orderDetailUrl = shopDetailUrl;
	}

	public static String getWxConfiURL() {
		return wxConfiURL;
	}

	public static String getPublicItemSearchURL() {
		return publicItemSearchURL;
	}

	public static String getPublicMsgDetailURL() {
		return publicMsgDetailURL;
	}

	/**
	 * Protected so that only this package or subclasses change the state; the volatile field makes
	 * the new value visible to readers on other threads.
	 */
	protected void setCommuType(WXType.WXCommuType commuType) {
		this.mCommuType = commuType;
	}

	public WXType.WXCommuType getCommuType() {
		return mCommuType;
	}

	public static String getWxAddrBookDomain() {
		return wxAddrBookDomain;
	}

	public static String getTaobaoLoginDomain() {
		return taobaoLoginDomain;
	}

	private static void setTaobaoLoginDomain(String taobaoLoginDomain) {
		HttpChannel.taobaoLoginDomain = taobaoLoginDomain;
	}

	public static String getLogisticsDomain() {
		return logisticsDomain;
	}

	private static void setLogisticsDomain(String logisticsDomain) {
		HttpChannel.logisticsDomain = logisticsDomain;
	}

	public static String getAppKey() {
		return appKey;
	}

	private static void setAppKey(String appKey) {
		HttpChannel.appKey = appKey;
	}

	public static String getImageDomain() {
		return imageDomain;
	}

	private static void setImageDomain(String imageDomain) {
		HttpChannel.imageDomain = imageDomain;
	}
	private static void setFileChunkUploadDomain(String sfileChunkUploadDomain){
		HttpChannel.fileChunkUploadDomain = sfileChunkUploadDomain;
	}

	public static int getsAppId(){
		return sAppId;
	}

	public static String getFileChunkUploadDomain(){
		return fileChunkUploadDomain;
	}
	private static void setGameUrl(String gameUrl) {
        sGameUrl = gameUrl;
    }

    public static String getGameUrl() {
        return sGameUrl;
    }

	/**
	 * Blocking GET that returns the response as a String through HttpRequestGet.simpleHttpRequest.
	 */
	public String simpleHttpGetRequest(String url) {
		return new HttpRequestGet(url).simpleHttpRequest();

	}

	private static void setWxSubMsgDomain(String subMsgDomain) {
		wxsubMsgDomain = subMsgDomain;
	}

	public static String getOpenImEnableDomain() {
		return sOpenImEnableDomain;
	}

	public static String getOpenImPrefixDomain(){
		return sOpenIMPrefixDomain;
	}

	/**
	 * Replaces the environment value until initDomain runs again.
	 */
	public static void setConversationNetworkSplitDomain(String url){
		conversationNetworkSplit = url;
	}
	public static String getConversationNetworkSplitDomain(){
		return conversationNetworkSplit;
	}

	/**
	 * Registers clientId as the device token under the raw own id, with fixed platform, cert and
	 * debug values and an empty device_id. It targets a fixed address rather than one chosen by
	 * initDomain, and asyncGetSignRequest adds the version, app key and app type and signs the map
	 * before posting it.
	 */
	public void uploadClientId(EgoAccount egoAccount, String clientId, IWxCallback l) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", egoAccount.getEgoId());
		params.put("platform", "6");
		params.put("device_id", "");
		params.put("device_token", clientId);
		params.put("cert", "production");
		params.put("debug", "shenlongbaiwei");
		StringBuilder url = new StringBuilder(50);
		url.append("http://100.69.169.243/api/token/set?");
		asyncGetSignRequest(egoAccount, url.toString(), params, l);


	}


}
