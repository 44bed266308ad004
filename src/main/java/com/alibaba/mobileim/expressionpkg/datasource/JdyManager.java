/*
 * Sends emoticon-package queries to a gateway over an HTTP(S) POST and returns the response body,
 * or an error description, as a string. The static loaders build a form parameter map that
 * includes a client name looked up from the app id, then hand it to postHttpsJdyRequest on a new
 * instance. That method picks the gateway by environment type and reads a sign key and token from
 * HttpTokenManager. If either is missing, it calls retry, which asks the socket channel for a
 * token and blocks on a lock until WXGetWebTokenCallback stores the token and notifies. Network
 * failures come back as strings rather than exceptions; only an unsupported app id throws.
 */
package com.alibaba.mobileim.expressionpkg.datasource;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.http.WXGetWebTokenLock;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds isRetry and responseInfo for a single request, which is why both static
 * loaders create a fresh instance per call, so each request gets its own single token retry.
 */
public class JdyManager {
	private String TAG = "JdyProtocalLayerManager";
	public static final String GET_EMOTICON="multi.resource.emoticon.query";
	/**
	 * Gateway base URLs, one per environment type; postHttpsJdyRequest appends the operation name,
	 * for example ONLINE_DOMAIN + GET_EMOTICON.
	 */
	public static final String PRE_DOMAIN = "http://yungw.prepub.taobao.com/gw/wwjs/";
	public static final String TEST_DOMAIN = "http://yungw.daily.taobao.net/gw/wwjs/";
	public static final String ONLINE_DOMAIN = "https://qngateway.taobao.com/gw/wwjs/";
	
	public static final String PARAM_EMOTICON_SETTING = "emoticon_setting";
	
	/**
	 * Form field names written into the POST body.
	 */
	public static final String PARAM_SCENE = "scene";
	public static final String PARAM_PLATFORM = "platform";
	public static final String PARAM_START_GMT_CREATE = "start_gmt_create";
	public static final String PARAM_CLIENT_NAME = "sdkClientName";
	public static final String PARAM_VISIBLE = "visible";
	public static final String PARAM_EMOTICON_PACKAGE_ID = "id";
	public static final String PARAM_SORT_INDEX = "sort_index";
	
	
	/**
	 * Header names; every request sets all of these except DEVICEUUID.
	 */
	private static final String CLIENT_VERSION = "clientVersion";
	private static final String CLIENT_SYSNAME = "clientSysName";
	private static final String CLIENT_SYSVERSION = "clientSysVersion";
	private static final String TIMESTAMP = "timestamp";
	private static final String UNIQUEKEY = "uniqueKey";
	private static final String TOKEN = "token";
	private static final String NICK = "nick";
	private static final String DEVICEUUID = "deviceUUID";
	private static final String paramStart = "?";
	private static final String paramAnd = "&";
	private static final String GET = "GET";
	private static final String POST = "POST";
	public static final String CONTENT_TYPE = "Content-Type";
	private static final String type = "application/x-www-form-urlencoded";
	private static final String ACCEPT_CHARSET = "Accept-Charset";

	/**
	 * Set by the first retry, so the second missing-token check in the recursive call returns an
	 * error string instead of recursing again.
	 */
	private boolean isRetry;
	private EgoAccount mAccount;
	/**
	 * Lock for the sign-token type: retry waits on it and WXGetWebTokenCallback notifies it.
	 */
	private WXGetWebTokenLock mLock;

	public JdyManager(EgoAccount account) {
		super();
		mAccount = account;
		mLock = WXGetWebTokenLock.getWXGetWebTokenLock(WXType.WXAppTokenType.signToken);
	}
	
	/**
	 * Queries the package list starting from start, where null or empty becomes "0". getClientName
	 * throws for an unmapped app id before any network work happens.
	 */
	public static String loadExpressionPackages(EgoAccount account,String start){
		JdyManager jdyPorotocalLayerManager = new JdyManager(account);
		HashMap<String, String> pamarMap=new HashMap<String, String>();
		pamarMap.put(PARAM_SCENE, "config");//视具体情况而定
		pamarMap.put(PARAM_PLATFORM, "Android");
		if(TextUtils.isEmpty(start)){
			start="0";
		}
		pamarMap.put(PARAM_START_GMT_CREATE, start);
		pamarMap.put(PARAM_CLIENT_NAME, getClientName());
		
		String result = jdyPorotocalLayerManager.postHttpsJdyRequest(GET_EMOTICON, pamarMap);
		WxLog.d("jdy",result);
		return result;
	}
	
	/**
	 * Queries one package by id. A null packageId makes URLEncoder.encode throw inside the
	 * request's try block, so the result is an ">> Exception:" string.
	 */
	public static String loadExpressionPackageDetail(EgoAccount account,String packageId){
		JdyManager jdyPorotocalLayerManager = new JdyManager(account);
		HashMap<String, String> pamarMap=new HashMap<String, String>();
		pamarMap.put(PARAM_SCENE, "detail");//视具体情况而定
		pamarMap.put(PARAM_PLATFORM, "Android");
		pamarMap.put(PARAM_EMOTICON_PACKAGE_ID, packageId);
		pamarMap.put(PARAM_CLIENT_NAME, getClientName());
		String result = jdyPorotocalLayerManager.postHttpsJdyRequest(GET_EMOTICON, pamarMap);
		WxLog.d("jdy",result);
		return result;
	}
	
	/**
	 * post information to server and get result from server
	 * 
	 * @param options
	 *            接口名称，拼接在网关地址之后
	 * @param params
	 *            请求参数
	 * @return 响应内容或错误描述
	 */
	public String postHttpsJdyRequest( String options, Map<String, String> params) {
		// Stays null when the environment matches none of the three types; new URL(null) then
		// throws and the catch turns it into an ">> Exception:" string.
		String uri = null;

		if (IMChannel.getEnvType() == WXType.WXEnvType.pre) {
			uri = PRE_DOMAIN + options;
		
		} else if (IMChannel.getEnvType() == WXType.WXEnvType.online) {
			uri = ONLINE_DOMAIN + options;
		} else if (IMChannel.getEnvType() == WXType.WXEnvType.test) {
			uri = TEST_DOMAIN + options;
		
		}
		String  uniqkey=null;
		String token=null;
		// Expected as {uniqueKey, token}; a null or differently sized array is treated the same as
		// missing values.
		String[] signKeyAndToken = HttpTokenManager.getInstance().getSignKeyAndToken(mAccount);
		if(signKeyAndToken!=null&&signKeyAndToken.length==2){
			uniqkey=signKeyAndToken[0];
			token=signKeyAndToken[1];
		}
		if(TextUtils.isEmpty(uniqkey)||TextUtils.isEmpty(token)){
			// At most one recursion: the nested call finds isRetry set, and if the token is still
			// missing it gets false here.
			if (retry(uri)){
				return postHttpsJdyRequest(options, params);
			}else{
				// Returned as the normal result, so callers must inspect the string to tell it
				// apart from a response body.
				responseInfo="have retried , still error";
				return responseInfo;
			}
		}
		
		InputStream input = null;
		OutputStream post = null;
		HttpURLConnection conn = null;
		
		try {
			URL url = new URL(uri);
			long timeStart = System.currentTimeMillis();
			conn = (HttpURLConnection) url.openConnection();
			// The custom verifier is applied only to the online gateway, and it delegates to the
			// platform default verifier.
			if(null!=uri&&uri.startsWith(ONLINE_DOMAIN)&&conn instanceof HttpsURLConnection){
				((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);
			}
			if(conn instanceof HttpsURLConnection){
				HttpsURLConnection httpsSettings = (HttpsURLConnection) conn;
				SSLContext sslContext = SSLContext.getInstance("SSL");
				// null trust managers: use the platform's default certificate validation
				sslContext.init(null, null, new SecureRandom());
				SSLSocketFactory factory = sslContext.getSocketFactory();
				httpsSettings.setSSLSocketFactory(factory);
			}
			
			// Connect and read each time out after 30 seconds, which surfaces as the
			// SocketTimeoutException branch below.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod(POST);
			conn.setRequestProperty(ACCEPT_CHARSET, "utf-8");
			conn.setRequestProperty(CONTENT_TYPE, type);
			// The account id is URL-encoded because header values must be plain text.
			conn.setRequestProperty(NICK, URLEncoder.encode(mAccount.getID(), "UTF-8"));
			conn.setRequestProperty(TOKEN, token);
			conn.setRequestProperty(UNIQUEKEY, uniqkey);
			conn.setRequestProperty(CLIENT_SYSNAME, "Android");
			conn.setRequestProperty(CLIENT_VERSION, IMChannel.getIMVersion());
			conn.setRequestProperty(CLIENT_SYSVERSION, Build.VERSION.RELEASE);
			conn.setRequestProperty(TIMESTAMP,
					System.currentTimeMillis() + "");

			// The connection opens before the body is written; the header fields above must be set
			// before this point.
			conn.connect();

			long timeCon = System.currentTimeMillis();

			
			WxLog.d(TAG, "connecting spent time:" + ((timeCon - timeStart)));
	
			post = conn.getOutputStream();
			
			// Builds key=value pairs joined by "&", encoding values but not keys; for example
			// {scene=config, platform=Android} becomes "scene=config&platform=Android" in HashMap
			// iteration order. With null or empty params, no body is written.
			if(params != null && params.size() > 0){
				StringBuilder contentBuilder = new StringBuilder();
				Set<Entry<String, String>> value = params.entrySet();
				Iterator<Entry<String, String>> iterator = value.iterator();
				int i = 0;
				while (iterator.hasNext()) {
					Entry<String, String> next = iterator.next();
					if(i != 0){
						contentBuilder.append(paramAnd);
					}
					contentBuilder.append(next.getKey());
					contentBuilder.append("=");
					contentBuilder.append(URLEncoder.encode(next.getValue(), "UTF-8"));
					i++;
				}
				// Uses the platform default charset, which leaves the ASCII keys and
				// percent-encoded values unchanged.
				post.write(contentBuilder.toString().getBytes());				
				post.flush();
			}

			long timeSent = System.currentTimeMillis();

			int code = conn.getResponseCode();
			
			WxLog.d(TAG, "send content spent time:" + ((timeSent - timeCon)));
			
			// 200, 206 and 302 are all treated as success, and the body is returned unparsed.
			if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL || HttpURLConnection.HTTP_MOVED_TEMP == code ) {
				input = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int size;
				byte[] buffer = new byte[512];
				while ((size = input.read(buffer)) != -1) {
				    baos.write(buffer, 0, size);
				}

				responseInfo = new String(baos.toByteArray());
			
			} else {
				// getErrorStream can return null when there is no error body, so the loop guards
				// for null and the result then has an empty info part.
				input = conn.getErrorStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int size;
				byte[] buffer = new byte[512];
				while (input != null && (size = input.read(buffer)) != -1) {
				    baos.write(buffer, 0, size);
				}
				
				// For example, a 500 with body "x" yields ">> code:500, info:x".
				responseInfo = ">> code:" + code +", info:"+ new String(baos.toByteArray());
			}
		} catch (SocketTimeoutException e) {
			responseInfo = ">> SocketTimeoutException:" + e.toString();
			
		} catch (Exception e) {
			responseInfo = ">> Exception:" + e.toString();
			
		} finally {
			// Close failures are ignored so that cleanup never replaces the responseInfo already
			// set.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (post != null) {
				try {
					post.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		  
       return responseInfo;    
	}
	
	/**
	 * Returns false only once a retry has already happened. Otherwise it returns true even if the
	 * wait was interrupted or no token arrived, and the recursive call then re-reads the token
	 * store.
	 */
	protected boolean retry(String uri) {		
		boolean bWait = false;
		if(isRetry){
			return false;
		}

		try {
			bWait = mLock.doWait();
			// Only when doWait returns true does this thread request a token and then block until
			// the callback notifies the lock.
			if(bWait){
				WxLog.d(TAG, "ReqGetToken retry:" + uri);
				SocketChannel.getInstance().getAppToken(mAccount, new WXGetWebTokenCallback(), WXType.WXAppTokenType.signToken, 10, null);
				mLock.waitForNotify();
			}
		} catch (InterruptedException e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		isRetry = true;
		return true;
	}
	
	/**
	 * Holds the per-request result or error text; it is written on every path and then returned.
	 */
	private String responseInfo;
	/**
	 * Stores whatever token the server returns and then notifies the lock on both success and
	 * error, so a thread blocked in retry always wakes up.
	 */
	private class WXGetWebTokenCallback implements IWxCallback {
		@Override
		public void onSuccess(Object... result) {
			
			if(result!=null &&result.length ==1){
				ImRspGetToken appToken = (ImRspGetToken)result[0];
				if(appToken!=null)
				WxLog.v(TAG, "ReqGetToken retcode:" + appToken.getRetcode() + " type:"+appToken.getType());
				if(appToken!=null){
					String token = appToken.getToken();
					if (!TextUtils.isEmpty(token)) {
						try {
							// The token payload is JSON in one of two forms: a web token, or a
							// uniqkey/token pair, each with an optional expiry (optInt gives 0
							// when absent).
							JSONObject json = new JSONObject(token);
							if (json.has("wx_web_token")) {
								String wxWebToken = json.getString("wx_web_token");
								int expire = json.optInt("expire");
								HttpTokenManager.getInstance().setWxWebToken(mAccount, wxWebToken, expire);
							}else if(json.has("uniqkey")&&json.has("token")){
								if(mAccount!=null){
									String uniqkey = json.optString("uniqkey");
									String token2 = json.optString("token");
									int expire = json.optInt("expire");
									HttpTokenManager.getInstance().setSignKeyAndToken(mAccount,uniqkey, token2, expire);
								}
							}
						} catch (JSONException e) {
							WxLog.e(TAG, e.getMessage(), e);
						}
					}
				}
			}
		
			
			try {
				WxLog.e("hj", "JdyManager WXGetWebTokenCallback doNotifyAll");
				
				// Runs even when the payload was missing or unparsable; without it the waiting
				// thread would stay blocked.
				mLock.doNotifyAll();
			} catch (InterruptedException e) {
				WxLog.e(TAG, e.getMessage(), e);
			}

		}

		@Override
		public void onError(int code, String info) {
			// Notifies without storing anything, so the recursive call finds no token and returns
			// the retried-error string.
			WxLog.d(TAG, "ReqGetToken onError:" + code + " " + info);
			
			try {
				mLock.doNotifyAll();
			} catch (InterruptedException e) {
				WxLog.e(TAG, e.getMessage(), e);
			}

		}

		@Override
		public void onProgress(int progress) {

		}

	}
	
	private static final Map<String, String> myMap = new HashMap<String, String>();
	
	static {
	    myMap.put("a", "b");
	    myMap.put("c", "d");
	}
	
	 private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
	       @Override
		public boolean verify(String hostname, SSLSession session) {
	           return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	       }
	};
	
	/**
	 * Values sent as the sdkClientName form field.
	 */
	public static final class CLIENT_NAME {
		public static final String QIAN_NIU = "QianNiu";
		public static final String WANG_WANG = "WangWang";
		public static final String SHOU_TAO = "ShouTao";
		public static final String TIAN_MAO = "TianMao";
		public static final String FEI_ZHU = "FeiZhu";
		public static final String CUN_TAO = "CunTao";
		public static final String GUO_JI_ZHAN = "GuoJiZhan";
		public static final String ZHONG_WEN_ZHAN = "ZhongWenZhan";
		public static final String SU_MAI_TONG = "SuMaiTong";
	}
	
	private static HashMap<Integer, String> sSupportClientS = new HashMap<Integer, String>();
	
	// app id -> client name sent to the gateway
	static {
		// An app id absent from this map, such as 0, makes both loaders throw.
		sSupportClientS.put(1, CLIENT_NAME.QIAN_NIU);
		sSupportClientS.put(3, CLIENT_NAME.SHOU_TAO);
		sSupportClientS.put(2, CLIENT_NAME.WANG_WANG);
		sSupportClientS.put(8, CLIENT_NAME.TIAN_MAO);
		sSupportClientS.put(100, CLIENT_NAME.FEI_ZHU);
		sSupportClientS.put(36, CLIENT_NAME.CUN_TAO);
		sSupportClientS.put(31, CLIENT_NAME.GUO_JI_ZHAN);
		sSupportClientS.put(32, CLIENT_NAME.ZHONG_WEN_ZHAN);
		sSupportClientS.put(33, CLIENT_NAME.SU_MAI_TONG);
	}
	
	/**
	 * Lets callers check support before calling the loaders, which would otherwise throw.
	 */
	public static boolean isSupportJdyClient(){
		return sSupportClientS.get(IMChannel.getAppId())!=null;
	}
	
	/**
	 * 返回当前AppID对应的客户端名称，不支持时抛出异常。
	 * @return 客户端名称
	 */
	private static String getClientName() {
		// Reads the current app id at every call.
		String clientName = sSupportClientS.get(IMChannel.getAppId());
		if (clientName == null){
			throw new DontSupportJdyExpressionAppIdException("目前表情商城仅支持部分集团内应用，且不支持openim应用。如果是openim应用，暂时没有支持计划；如果是二方应用，请联系开发在JdyManager的sSupportClientS中添加支持。");
		}
		return clientName;
	}
	
	/**
	 * Unchecked, so the loaders can throw it without declaring it.
	 */
	public static class DontSupportJdyExpressionAppIdException extends IllegalArgumentException{

		public DontSupportJdyExpressionAppIdException(String s) {
			super(s);
		}
	}
}
