/*
 * Wraps one server-side hongbao service: it creates, notifies, opens and lists hongbaos, reads
 * their details and configuration, and binds or unbinds an Alipay account. Each public request
 * method builds the same JSON envelope (method, params, app_id, version, platform) and sends it
 * through SocketChannel.reqCascSiteApp. It hands over an adapter callback that parses the reply's
 * code, result and msg into a response model before calling the caller's IWxCallback. Shared state
 * lives in the "HongbaoPrefs" SharedPreferences, keyed per account sid, and in a static counter
 * used to build hongbao IDs. queryHongbaoConfig and bindAlipay can each chain a triggerTrans call,
 * and auth drives whichever Alipay SDK AuthTask class is present to obtain an auth_code.
 */
package com.alibaba.mobileim.lib.presenter.hongbao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.mobileim.HongBaoVersionWrapper;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.hongbao.AlipayParam;
import com.alibaba.mobileim.lib.model.hongbao.AuthHongbaoResponse;
import com.alibaba.mobileim.lib.model.hongbao.BindAlipayResponse;
import com.alibaba.mobileim.lib.model.hongbao.CheckHongbaoEnabledResponse;
import com.alibaba.mobileim.lib.model.hongbao.CreateHongbaoResponse;
import com.alibaba.mobileim.lib.model.hongbao.GetBindSignResponse;
import com.alibaba.mobileim.lib.model.hongbao.LeaveHongbaoMessageResponse;
import com.alibaba.mobileim.lib.model.hongbao.OpenHongbaosModel;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoConfigResponse;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoDetailsResponse;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoStatusResponse;
import com.alibaba.mobileim.lib.model.hongbao.QueryReceivedHongbaosResponse;
import com.alibaba.mobileim.lib.model.hongbao.QuerySentHongbaosResponse;
import com.alibaba.mobileim.lib.model.hongbao.ReceivedHongbaosModel;
import com.alibaba.mobileim.lib.model.hongbao.SendHongbaoNotifyResponse;
import com.alibaba.mobileim.lib.model.hongbao.SentHongbaosModel;
import com.alibaba.mobileim.lib.model.hongbao.TriggerTransResponse;
import com.alibaba.mobileim.lib.model.hongbao.TryGetHongbaoResponse;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.alipay.android.app.pay.AuthTask;
import com.taobao.htao.android.R;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that every hongbao screen calls into. It holds no per-request state: each
 * call creates its own adapter callback, which captures the caller's callback and any arguments it
 * needs later, such as the account or hongbao_id.
 */
public class HongbaoManager implements DumpCenter.IDumpListener{
	/**
	 * Registers with DumpCenter so that dump() can print version information. Only the static
	 * instance below calls this private constructor, so registration happens once, when the class
	 * loads.
	 */
	private HongbaoManager(){
		DumpCenter.addListener(this);
	}
	/**
	 * Created eagerly during static initialisation, so getInstance never returns null and needs no
	 * locking. The constructor uses neither TAG nor sSequenceNum, so it doesn't matter that they
	 * are initialised after this field.
	 */
	private static HongbaoManager instance = new HongbaoManager();
	private static final String TAG = "HongbaoManager";
	/**
	 * Shared counter behind createHongbaoId. It starts at a random non-negative value and is
	 * bumped on every ID, so two IDs built in the same second by one process still differ in their
	 * middle part.
	 */
	private static int sSequenceNum = Math.abs(new Random().nextInt());

	/**
	 * Returns the eagerly built singleton. Callers need no initialisation step before using any
	 * request method.
	 */
	public static HongbaoManager getInstance(){
		return instance;
	}


	/**
	 * Builds an ID as prefix_index_seconds. The prefix is the appkey derived from the account's
	 * lid, or the literal "appkey" when account is null. Example: counter 12345678 gives index
	 * 5678, so a null account yields "appkey_5678_" followed by a 10-digit seconds value, 22
	 * characters in all.
	 */
	public String createHongbaoId(Account account){
		String prefix = account != null ? AccountInfoTools.getAppkeyFromUserId(account.getLid()) : "appkey";
		// Takes the counter modulo 10000 after incrementing it, so the index has one to four
		// digits and is not zero-padded. A counter value of 7 contributes "7", not "0007".
		int indexId = Math.abs(sSequenceNum++) % 10000;
		long timestamp = System.currentTimeMillis() / 1000;
		StringBuilder sb = new StringBuilder();
		sb.append(prefix ).append("_").append(indexId).append("_").append(timestamp);
		String result = sb.toString();
		// Caps the ID at 24 characters by cutting from the end. An 8-character prefix plus
		// "_5678_" plus 10 seconds digits is exactly 24 and kept whole. A 9-character prefix makes
		// 25, so the last seconds digit is dropped.
		if(result.length() > 24){
			result = result.substring(0, 24);
		}
		//appkey的长度不固定，所以hongbaoid的长度也不一定（最长24位）
		return result;
	}

	/**
	 * 查询红包的后台配置
	 * @param account
	 * @param callback 成功返回 QueryHongbaoConfigResponse
	 */
	public void queryHongbaoConfig(final Account account, final IWxCallback callback){
		// Adapter for the config reply. On code 0 with a result object it caches the config, the
		// Alipay account and the ali_employee flag under sid-suffixed keys, then reports a
		// QueryHongbaoConfigResponse to the caller.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				// When the first argument is missing or is not a CascRspSiteApp, this branch is
				// skipped and the caller's callback is never invoked.
				if(arg0 != null && arg0.length > 0 && (arg0[0] instanceof CascRspSiteApp)){
					CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
					String rspDataStr = rspData.getRspData();
					WxLog.d(TAG, "queryHongbaoConfig onSuccess rspData=" + rspDataStr);

					QueryHongbaoConfigResponse response = new QueryHongbaoConfigResponse();
					if(!TextUtils.isEmpty(rspDataStr)){
				        JSONObject jsonRspData;
						try {
							jsonRspData = new JSONObject(rspDataStr);
							// optInt returns 0 when "code" is absent, so a JSON body without a
							// code field takes the same path as an explicit success.
							int code = jsonRspData.optInt("code");
							response.setCode(code);
							if(code == 0){	//0是成功
								JSONObject resultObj = jsonRspData.optJSONObject("result");
								if(resultObj != null){
									Context context = IMChannel.getApplication();
									// Every key in this store ends with the account sid. Several
									// logged-in accounts therefore keep separate config and Alipay
									// bindings.
									SharedPreferences prefs = IMPrefsTools.getPreferences(context, "HongbaoPrefs");
									// Reads the previously stored Alipay account before the editor
									// overwrites it. The comparison further down needs the old
									// value to detect the change from none to bound.
									String oldAlipayAccount = prefs.getString("HongbaoConfigALIPAYACCOUNT"+account.getSid(), "");
									SharedPreferences.Editor editor = prefs.edit();
									// Caches the raw result JSON and the time it was fetched.
									// Readers of these keys can then use the config without a
									// network call, or decide how stale it is.
									editor.putString("HongbaoConfigContent"+account.getSid(), resultObj.toString());
									editor.putLong("HongbaoConfigLastTime"+account.getSid(), System.currentTimeMillis());
									// Fills the response from the result object. The new Alipay
									// account read from the response is what gets persisted and
									// compared below.
									response.unpackJsonResult(resultObj);
									final String newAlipayAccount = response.getAlipayAccount();
									// 记录是否为阿里员工
									if (resultObj.optBoolean("ali_employee")) {
										// optBoolean yields false when ali_employee is missing, so
										// an absent flag is stored as false rather than leaving an
										// older true in place.
										editor.putBoolean("HONGBAO_IS_XIAOER"+account.getSid(), true);
									} else {
										editor.putBoolean("HONGBAO_IS_XIAOER"+account.getSid(), false);
									}
                                    // 先保存新的支付宝的账号
									editor.putString("HongbaoConfigALIPAYACCOUNT"+account.getSid(), newAlipayAccount);
									// Commits synchronously before triggerTrans is issued. The new
									// account is therefore persisted even if that sync later
									// fails. Because the old value is now non-empty, a repeated
									// config reply won't trigger the sync again unless
									// unbindAlipay clears the account first.
									editor.commit();
                                    //之前没有支付宝账号、现在有了新的账号时，通知服务器
									if(!TextUtils.isEmpty(newAlipayAccount) && TextUtils.isEmpty(oldAlipayAccount)){
										// 进行与服务器的同步
										triggerTrans(account, new IWxCallback() {
											
											// On a successful sync, writes the same account
											// captured in newAlipayAccount again. A failed sync is
											// ignored, and the caller's callback does not wait for
											// this result.
											@Override
											public void onSuccess(Object... arg0) {
												// 如果同步成功，更新支付宝的账号绑定信息
												SharedPreferences prefs = IMPrefsTools.getPreferences(IMChannel.getApplication(), "HongbaoPrefs");
												SharedPreferences.Editor editor = prefs.edit();
												editor.putString("HongbaoConfigALIPAYACCOUNT"+account.getSid(), newAlipayAccount);
												editor.commit();
											}
											
											@Override
											public void onProgress(int progress) {
												
											}
											
											@Override
											public void onError(int errCode, String description) {
												
											}
										});
									}
									// Success is reported only when code is 0 and a result object
									// exists. Any later config reply that turns up an account for
									// an empty slot starts its own triggerTrans call.
									if(callback != null){
										callback.onSuccess(new Object[]{response});
									}
									return;
								}
							}
							// Reached for a non-zero code or for code 0 without a result object.
							// For example, {"code":5,"msg":"x"} gives onError(5,"x"), and
							// {"code":0} gives onError(0,"").
							String msg = jsonRspData.optString("msg");
							if(callback != null){
								callback.onError(code, msg);
							}
							return;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Covers an empty reply body and a body that fails to parse as JSON. Both
					// become onError(-1,"").
					if(callback != null){
						callback.onError(-1, "");
					}
				}
			}

			@Override
			public void onProgress(int arg0) {
			}

			@Override
			public void onError(int arg0, String arg1) {
				// Transport errors pass through with the channel's own code and text, unlike most
				// other methods here, which remap them.
				if(callback != null){
					callback.onError(arg0, arg1);
				}
			}
			
		};

		// Same envelope as every other request: method name, params object, app id, app version
		// name and "android". If building it throws JSONException, the stack trace is printed,
		// nothing is sent and the callback never fires.
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "queryHongbaoConfig");
			JSONObject params = new JSONObject();
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			// All requests share this call, with the account's WX context and the fixed arguments
			// "hongbao", "hongbao", 10. The adapter above receives the reply asynchronously.
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 创建红包
	 * @param account
	 * @param callback 成功返回 CreateHongbaoResponse
	 */
	public void createHongbao(Account account, String hongbaoId, long money, int templateId, int count, String note, String receiver, long messageId, final IWxCallback callback){
		// Convenience overload that sends sub_type 0.
		createHongbao(account, hongbaoId, money, templateId, count, note, receiver, messageId, callback, 0);
	}
	public void createHongbao(Account account, final String hongbao_id, long money, int templateId, int count, String note, String receiver, long messageId, final IWxCallback callback, int subType){
		// Adapter for the create reply. It returns template_data, the caller's own hongbao_id (the
		// reply does not carry one) and, when present, an Alipay URL wrapped in AlipayParam.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				if(arg0 != null && arg0.length > 0 && (arg0[0] instanceof CascRspSiteApp)){
					CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
					String rspDataStr = rspData.getRspData();
					WxLog.d(TAG, "createHongbao onSuccess rspData=" + rspDataStr);

					CreateHongbaoResponse response = new CreateHongbaoResponse();
					if(!TextUtils.isEmpty(rspDataStr)){
				        JSONObject jsonRspData;
						try {
							jsonRspData = new JSONObject(rspDataStr);
							int code = jsonRspData.optInt("code");
							response.setCode(code);
							if(code == 0){	//0是成功
								JSONObject resultObj = jsonRspData.optJSONObject("result");
								if(resultObj != null){
									String templateData = resultObj.optString("template_data");
									response.setTemplateData(templateData);
									// The ID the caller generated, typically with createHongbaoId,
									// is echoed back on the response. Later calls such as
									// sendHongbaoNotify can then refer to the same hongbao.
									response.setHongbaoId(hongbao_id);
									// alipay_param is optional. When it is absent, getAlipayParam
									// on the response stays at whatever the model defaults to.
									JSONObject alipayParamObj = resultObj.optJSONObject("alipay_param");
									if(alipayParamObj != null){
										AlipayParam alipayParam = new AlipayParam();
										alipayParam.setUrl(alipayParamObj.optString("url"));
										response.setAlipayParam(alipayParam);
									}
									if(callback != null){
										callback.onSuccess(new Object[]{response});
									}
									return;
								}
							}
							String msg = jsonRspData.optString("msg");
							if(callback != null){
								callback.onError(code, msg);
							}
							return;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(callback != null){
						callback.onError(-1, "");
					}
				}
			}

			@Override
			public void onProgress(int arg0) {
			}

			@Override
			public void onError(int arg0, String arg1) {
				if(callback != null){
					// Error mapping used by most methods. With no network it reports -1 with the
					// "no network" string, whatever the channel's code was.
					if(!SysUtil.isNetworkAvailable()){
						callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
						return;
					}
					// Channel codes -2 and 2 both become -2 with the "network unstable" string.
					// For example, code 2 reaches the caller as onError(-2, …).
					if(arg0 == -2 || arg0 == 2){
						callback.onError(-2, SysUtil.getApplication().getString(R.string.network_unstable));
					} else{
						// Other channel codes keep their value but get the generic "server busy"
						// text.
						callback.onError(arg0, IMChannel.getApplication().getResources().getString(R.string.server_busy));
					}
				}
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "createHongbao");
			JSONObject params = new JSONObject();
			params.put("amount", money);
			params.put("type", templateId);
			params.put("size", count);
			params.put("note", note);
			params.put("hongbao_id", hongbao_id);
			// The receiver ID is converted with AccountUtils.hupanIdToTbId before sending. Callers
			// therefore pass the in-app user ID, not the server form.
			String uid = AccountUtils.hupanIdToTbId(receiver);
			params.put("receiver", uid);
			params.put("message_id", messageId);
			params.put("sub_type", subType);
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	

	/**
	 * 通知服务器，已支付，可以发红包了
	 * @param account
	 * @param callback 成功返回 SendHongbaoNotifyResponse
	 */
	public void sendHongbaoNotify(Account account, String hongbao_id, final IWxCallback callback){
		// Adapter for the post-payment notify. A code of 0 alone means success, and no result body
		// is read. It expects arg0[0] to be a CascRspSiteApp.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "sendHongbaoNotify onSuccess rspData=" + rspDataStr);

				SendHongbaoNotifyResponse response = new SendHongbaoNotifyResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						// Unlike the create reply, success here does not require a result object,
						// so {"code":0} succeeds.
						if(code == 0){	//0是成功
							if(callback != null){
								callback.onSuccess(new Object[]{response});
							}
							return;
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onProgress(int arg0) {
			}

			@Override
			public void onError(int arg0, String arg1) {
				// Same network check as createHongbao, but codes other than -2 and 2 collapse to
				// onError(-1,"") with no message.
				if(callback != null){
					if(!SysUtil.isNetworkAvailable()){
						callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
						return;
					}
					if(arg0 == -2 || arg0 == 2){
						callback.onError(-2, SysUtil.getApplication().getString(R.string.network_unstable));
					} else{
						callback.onError(-1, "");
					}
				}
			}
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "sendHongbaoNotify");
			JSONObject params = new JSONObject();
			params.put("hongbao_id", hongbao_id);
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 查询红包状态(判断是否被领取、领完)
	 * @param account
	 * @param callback 成功返回 QueryHongbaoStatusResponse
	 */
	public void queryHongbaoStatus(Account account, String hongbao_id, String yuYanUserId, final IWxCallback callback){
		// Adapter for the status query. It returns the result's status integer, and a reply with
		// code 0 but no result object becomes onError(0, msg).
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "queryHongbaoStatus onSuccess rspData=" + rspDataStr);

				QueryHongbaoStatusResponse response = new QueryHongbaoStatusResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							JSONObject resultJson = jsonRspData.optJSONObject("result");
							if(resultJson != null){
								int status = resultJson.optInt("status");
								response.setStatus(status);
								if(callback != null){
									callback.onSuccess(new Object[]{response});
								}
								return;
							}
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onProgress(int arg0) {
			}

			@Override
			public void onError(int arg0, String arg1) {
				// Logs the raw channel code before it is remapped, since the caller only sees -1
				// or -2.
				WxLog.d(TAG, "queryHongbaoStatus"+arg0);
				if(callback != null){
					if(!SysUtil.isNetworkAvailable()){
						callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
						return;
					}
					if(arg0 == -2 || arg0 == 2){
						// Here codes -2 and 2 use the "no network" string rather than "network
						// unstable", and every other code becomes -1 with "server busy".
						callback.onError(-2, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
					} else{
						callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.server_busy));
					}
				}
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "queryHongbaoStatus");
			JSONObject params = new JSONObject();
			params.put("hongbao_id", hongbao_id);
			// The sender is converted with hupanIdToTbId, the same conversion createHongbao
			// applies to the receiver.
			params.put("sender", AccountUtils.hupanIdToTbId(yuYanUserId));
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			// Logs the full request JSON. The sender ID and hongbao_id therefore reach the debug
			// log.
			WxLog.d(TAG, "queryHongbaoStatus reqData="+reqData.toString());
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 尝试获取红包
	 * @param account
	 * @param sender
	 * @param callback 成功返回 TryGetHongbaoResponse
	 */
	public void tryGetHongbao(Account account, String sender, String hongbao_id, final IWxCallback callback){
		// Adapter for opening a hongbao. On success it returns the amount taken and the resulting
		// status.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "tryGetHongbao onSuccess rspData=" + rspDataStr);

				TryGetHongbaoResponse response = new TryGetHongbaoResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							// Counts a received hongbao as soon as code is 0, before checking for
							// a result object. A {"code":0} reply without a result is counted and
							// then reported as onError(0,"").
							UTWrapper.controlClick("", "Hongbao_Received");
							JSONObject resultJson = jsonRspData.optJSONObject("result");
							if(resultJson != null){
								// optDouble returns NaN when amount is missing, so callers
								// formatting the amount see NaN rather than 0.
								double amount = resultJson.optDouble("amount");
								response.setAmount(amount);
								int status = resultJson.optInt("status");
								response.setStatus(status);
								if(callback != null){
									callback.onSuccess(new Object[]{response});
								}
								return;
							}
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					// An empty or unparsable body reports "server busy" here, where the other
					// methods pass an empty string.
					callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.server_busy));
				}
			}

			@Override
			public void onProgress(int arg0) {
			}

			@Override
			public void onError(int arg0, String arg1) {
				if(callback != null){
					if(!SysUtil.isNetworkAvailable()){
						callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
						return;
					}
					if(arg0 == -2 || arg0 == 2){
						callback.onError(-2, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
					} else{
						callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.server_busy));
					}
				}
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "tryGetHongbao");
			JSONObject params = new JSONObject();
			String uid = AccountUtils.hupanIdToTbId(sender);
			params.put("sender", uid);
			params.put("hongbao_id", hongbao_id);
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Records the open click after the request has been handed to the channel, whatever the
		// outcome. When JSON building fails it is still recorded.
		UTWrapper.controlClick("", "Hongbao_Open");
	}

	/**
	 * 获取发送的红包列表
	 * @param account
	 * @param next_key
	 * @param callback 成功返回 QuerySentHongbaosResponse
	 */
	public void querySentHongbaos(Account account, String next_key, int count, final IWxCallback callback){
		// Adapter for the sent-hongbao page. It copies the totals and paging key, then turns each
		// details entry into a SentHongbaosModel.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "querySentHongbaos onSuccess rspData=" + rspDataStr);

				QuerySentHongbaosResponse response = new QuerySentHongbaosResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							JSONObject resultJson = jsonRspData.optJSONObject("result");
							if(resultJson != null){
								// The returned next_key is stored on the response so it can be
								// passed back as this method's next_key argument to fetch the
								// following page.
								String next_key = resultJson.optString("next_key");
								response.setNext_key(next_key);
								double total_amount = resultJson.optDouble("total_amount");
								response.setTotal_amount(total_amount);
								int total_num = resultJson.optInt("total_num");
								response.setTotal_num(total_num);
								int total_flow_num = resultJson.optInt("total_flow_num");
								response.setTotal_flow_num(total_flow_num);
								// When details is absent, no list is set on the response, so
								// callers must handle getSentHongbaoList returning an unset value.
								// An empty array gives an empty list.
								JSONArray detailsArray = resultJson.optJSONArray("details");
								if (detailsArray != null) {
									int nums = detailsArray.length();
									ArrayList<SentHongbaosModel> sentHongbaoList = new ArrayList<SentHongbaosModel>();
									for(int i = 0; i < nums; i++){
										JSONObject obj = detailsArray.optJSONObject(i);
										SentHongbaosModel model = new SentHongbaosModel();
										String unique_id = obj.optString("hongbao_id");
										int type = obj.optInt("type");
										// Per-entry amounts are read as int while the page totals
										// are read as double. A fractional amount in an entry is
										// truncated by optInt.
										int amount = obj.optInt("amount");
										int size = obj.optInt("size");
										int taken_num = obj.optInt("taken_num");
										long timestamp = obj.optLong("timestamp");
										int status = obj.optInt("status");
										model.setUnique_id(unique_id);
										model.setType(type);
										model.setAmount(amount);
										model.setSize(size);
										model.setTaken_num(taken_num);
										model.setTimestamp(timestamp);
										model.setStatus(status);
										sentHongbaoList.add(model);
									}
									response.setSentHongbaoList(sentHongbaoList);
								}
								if(callback != null){
									callback.onSuccess(new Object[]{response});
								}
								return;
							}
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				if(callback != null){
					if(!SysUtil.isNetworkAvailable()){
						callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
						return;
					}
					if(arg0 == -2 || arg0 == 2){
						callback.onError(-2, SysUtil.getApplication().getString(R.string.network_unstable));
					} else{
						callback.onError(-1, "");
					}
				}
			}

			@Override
			public void onProgress(int arg0) {
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "querySentHongbaos");
			JSONObject params = new JSONObject();
			params.put("next_key", next_key);
			params.put("count", count);
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 获取接收的红包列表
	 * @param account
	 * @param callback 成功返回 QueryReceivedHongbaosResponse
	 */
	public void queryReceivedHongbaos(Account account, String next_key, int count, final IWxCallback callback){
		// With no account, the request can't be sent. The caller gets the "no network" error when
		// offline and onError(-1,"") otherwise, and no request is made.
		if (account == null){
			if(callback != null){
				if(!SysUtil.isNetworkAvailable()){
					callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
					return;
				}
				callback.onError(-1, "");
			}
			return;
		}
		// Same parsing as the sent list, plus each entry's sender. It builds ReceivedHongbaosModel
		// items.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "querySentHongbaos onSuccess rspData=" + rspDataStr);

				QueryReceivedHongbaosResponse response = new QueryReceivedHongbaosResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							JSONObject resultJson = jsonRspData.optJSONObject("result");
							if(resultJson != null){
								String next_key = resultJson.optString("next_key");
								response.setNext_key(next_key);
								double total_amount = resultJson.optDouble("total_amount");
								response.setTotal_amount(total_amount);
								int total_num = resultJson.optInt("total_num");
								response.setTotal_num(total_num);
								int total_flow_num = resultJson.optInt("total_flow_num");
								response.setTotal_flow_num(total_flow_num);
								JSONArray detailsArray = resultJson.optJSONArray("details");
								// Absent details leaves the list unset, and an empty array yields
								// an empty list.
								if (detailsArray != null) {
									int nums = detailsArray.length();
									ArrayList<ReceivedHongbaosModel> receivedHongbaoList = new ArrayList<ReceivedHongbaosModel>();
									for (int i = 0; i < nums; i++) {
										JSONObject obj = detailsArray.optJSONObject(i);
										ReceivedHongbaosModel model = new ReceivedHongbaosModel();
										String unique_id = obj.optString("hongbao_id");
										String sender = obj.optString("sender");
										int type = obj.optInt("type");
										int amount = obj.optInt("amount");
										int size = obj.optInt("size");
										int taken_num = obj.optInt("taken_num");
										long timestamp = obj.optLong("timestamp");
										int status = obj.optInt("status");
										model.setUnique_id(unique_id);
										model.setSender(sender);
										model.setType(type);
										model.setAmount(amount);
										model.setSize(size);
										model.setTaken_num(taken_num);
										model.setTimestamp(timestamp);
										model.setStatus(status);
										receivedHongbaoList.add(model);
									}
									response.setReceivedHongbaoList(receivedHongbaoList);
								}
								if(callback != null){
									callback.onSuccess(new Object[]{response});
								}
								return;
							}
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				if(callback != null){
					if(!SysUtil.isNetworkAvailable()){
						callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
						return;
					}
					if(arg0 == -2 || arg0 == 2){
						callback.onError(-2, SysUtil.getApplication().getString(R.string.network_unstable));
					} else{
						callback.onError(-1, "");
					}
				}
			}

			@Override
			public void onProgress(int arg0) {
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "queryReceivedHongbaos");
			JSONObject params = new JSONObject();
			params.put("next_key", next_key);
			params.put("count", count);
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 根据红包id, 获取红包订单详情
	 * @param account
	 * @param unique_id
	 * @param callback 成功返回 QueryHongbaoDetailsResponse
	 */
	public void queryHongbaoDetails(Account account, String unique_id, int type, String next_key, String yuYanUserId, final IWxCallback callback){
		// Adapter for the detail page. It copies amounts, note, counts, flow_id, pick time and
		// status, plus one OpenHongbaosModel per pick in details.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "queryHongbaoDetails onSuccess rspData=" + rspDataStr);

				QueryHongbaoDetailsResponse response = new QueryHongbaoDetailsResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							JSONObject resultJson = jsonRspData.optJSONObject("result");
							if(resultJson != null){
								String next_key = resultJson.optString("next_key");
								response.setNext_key(next_key);
								double amount = resultJson.optDouble("amount");
								response.setAmount(amount);
								double total_amount = resultJson.optDouble("total_amount");
								response.setTotal_amount(total_amount);
								String note = resultJson.optString("note");
								response.setNote(note);
								int size = resultJson.optInt("size");
								response.setSize(size);
								int taken_num = resultJson.optInt("taken_num");
								response.setTaken_num(taken_num);
								String flow_id = resultJson.optString("flow_id");
								response.setFlow_id(flow_id);
								String pick_total_time = resultJson.optString("pick_total_time");
								response.setPick_total_time(pick_total_time);
								int status = resultJson.optInt("status");
								response.setStatus(status);
								double taken_amount = resultJson.optDouble("taken_amount");
								response.setTaken_amount(taken_amount);
								JSONArray detailsArray = resultJson.optJSONArray("details");
								if (detailsArray != null) {
									// The list is set only when details has at least one entry, so
									// an empty array and an absent one look the same to the
									// caller. Non-object entries are skipped.
									if (detailsArray.length() > 0) {
										List<OpenHongbaosModel> openHongbaoList = new ArrayList<OpenHongbaosModel>();
										for (int i = 0; i < detailsArray.length(); i++) {
											JSONObject json = detailsArray.optJSONObject(i);
											if (json != null) {
												OpenHongbaosModel ohModel = new OpenHongbaosModel();
												ohModel.setAmount(json.optLong("amount"));
												// is_most is kept as an int flag on each pick, as
												// the server sends it. This method gives it no
												// further meaning.
												ohModel.setIs_most(json.optInt("is_most"));
												ohModel.setMessage(json.optString("message"));
												ohModel.setReceiver(json.optString("receiver"));
												ohModel.setTimestamp(json.optLong("timestamp"));
												openHongbaoList.add(ohModel);
											}
										}
										response.setDetails(openHongbaoList);
									}
								}
								if(callback != null){
									callback.onSuccess(new Object[]{response});
								}
								return;
							}
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				if(callback != null){
					if(!SysUtil.isNetworkAvailable()){
						callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
						return;
					}
					if(arg0 == -2 || arg0 == 2){
						callback.onError(-2, SysUtil.getApplication().getString(R.string.network_unstable));
					} else{
						callback.onError(-1, "");
					}
				}
			}

			@Override
			public void onProgress(int arg0) {
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "queryHongbaoDetails");
			JSONObject params = new JSONObject();
			params.put("next_key", next_key);
			params.put("hongbao_id", unique_id);
			// The type argument is sent under the key "size".
			params.put("size", type);
			params.put("sender", AccountUtils.hupanIdToTbId(yuYanUserId));
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			
			WxLog.d(TAG, "queryHongbaoDetails reqData=" + reqData.toString());
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 给发红包的人留言
	 * @param account
	 * @param unique_id
	 * @param sender
	 * @param word
	 * @param flow_id
	 * @param callback 成功返回 LeaveHongbaoMessageResponse
	 */
	public void leaveHongbaoMessage(Account account, String unique_id, String sender, String word,
			String flow_id, final IWxCallback callback){
		// Adapter for leaving a message on a hongbao. A code of 0 alone is success.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "leaveHongbaoMessage onSuccess rspData=" + rspDataStr);

				LeaveHongbaoMessageResponse response = new LeaveHongbaoMessageResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							if(callback != null){
								callback.onSuccess(new Object[]{response});
							}
							return;
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				if(callback != null){
					if(!SysUtil.isNetworkAvailable()){
						callback.onError(-1, IMChannel.getApplication().getResources().getString(R.string.aliwx_hongbao_query_hongbao_net_null));
						return;
					}
					if(arg0 == -2 || arg0 == 2){
						callback.onError(-2, SysUtil.getApplication().getString(R.string.network_unstable));
					} else{
						callback.onError(-1, "");
					}
				}
			}

			@Override
			public void onProgress(int arg0) {
				
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "leaveHongbaoMessage");
			JSONObject params = new JSONObject();
			params.put("hongbao_id", unique_id);
			params.put("sender", AccountUtils.hupanIdToTbId(sender));
			params.put("message", word);
			// flow_id is passed through as given. queryHongbaoDetails exposes it as getFlow_id on
			// its response.
			params.put("flow_id", flow_id);
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Records the leave-message click after sending, regardless of the outcome.
		UTWrapper.controlClick("", "Hongbao_LeaveMessage");
	}
	
	/**
	 * 重新发送红包消息
	 * @param account
	 * @param message
	 * @param callback
	 */
	public void resendHongbaoMsg(Account account, YWMessage message, final IWxCallback callback){
		// 65 为红包模板消息的子类型
		if(message.getSubType()== 65 &&  message instanceof TemplateMessage){
			// Only a TemplateMessage with subtype 65 and a non-empty hongbao_id extra is resent.
			// For any other message, the callback is never invoked.
			TemplateMessage tMessage = (TemplateMessage) message;
			String hongbao_id = tMessage.getExtraValue("hongbao_id");
			if (!TextUtils.isEmpty(hongbao_id)) {
				// Resending means repeating the paid notification with the stored ID. No new
				// hongbao is created and no new payment is made.
				sendHongbaoNotify(account, hongbao_id,
						new IWxCallback() {
			
							@Override
							public void onSuccess(Object... arg0) {
								if(callback != null){
									// Success is forwarded with no arguments, so the
									// SendHongbaoNotifyResponse is not passed on.
									callback.onSuccess();
								}
							}
			
							@Override
							public void onProgress(int arg0) {
			
							}
			
							@Override
							public void onError(int arg0, String arg1) {
								if(callback != null){
									callback.onError(arg0, arg1);
								}
							}
			
						});
			}
		}
	}
	
	/**
	 * 支付宝帐号发生了改变，更新服务器
	 * @param account
	 * @param callback 成功返回 TriggerTransResponse
	 */
	public void triggerTrans(Account account, final IWxCallback callback){
		// Adapter for the account-sync call. A code of 0 alone is success, and callback may be
		// null, as bindAlipay passes.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "triggerTrans onSuccess rspData=" + rspDataStr);

				TriggerTransResponse response = new TriggerTransResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							if(callback != null){
								callback.onSuccess(new Object[]{response});
							}
							return;
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				// Every transport error becomes onError(-1,""), and the channel's code and text
				// are dropped.
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onProgress(int arg0) {
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "triggerTrans");
			JSONObject params = new JSONObject();
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 设置页，是否开启红包
	 * @param account
	 * @param callback 成功返回 CheckHongbaoEnabledResponse
	 */
	public void checkHongbaoEnabled(Account account, final IWxCallback callback){
		// Adapter for the enable switches. The create and pick sections each supply an enable int
		// and a msg, and each is optional.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "checkHongbaoEnabled onSuccess rspData=" + rspDataStr);

				CheckHongbaoEnabledResponse response = new CheckHongbaoEnabledResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							JSONObject resultObj = jsonRspData.optJSONObject("result");
							if(resultObj != null){
								// A missing create or pick section leaves that part of the
								// response at its defaults instead of failing the call.
								JSONObject createObj = resultObj.optJSONObject("create");
								if(createObj != null){
									int createEnable = createObj.optInt("enable");
									response.setCreateEnable(createEnable);
									String createMsg = createObj.optString("msg");
									response.setCreateMsg(createMsg);
								}
								JSONObject pickObj = resultObj.optJSONObject("pick");
								if(pickObj != null){
									int pickEnable = pickObj.optInt("enable");
									response.setPickEnable(pickEnable);
									String pickMsg = pickObj.optString("msg");
									response.setPickMsg(pickMsg);
								}
							}
							// Unlike queryHongbaoConfig, code 0 succeeds even without a result
							// object. The caller then receives a response holding only the code.
							if(callback != null){
								callback.onSuccess(new Object[]{response});
							}
							return;
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				// Transport errors are flattened to onError(-1,"").
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onProgress(int arg0) {
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "checkHongbaoEnabled");
			JSONObject params = new JSONObject();
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 解绑定支付宝账号
	 * @param account
	 * @param callback 成功返回 CheckHongbaoEnabledResponse
	 */
	public void unbindAlipay(final Account account, final IWxCallback callback){
		// The reply is reported as a CheckHongbaoEnabledResponse holding only the code.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "unbindAlipay onSuccess rspData=" + rspDataStr);

				CheckHongbaoEnabledResponse response = new CheckHongbaoEnabledResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							jsonRspData.optJSONObject("result");
							Context context = IMChannel.getApplication();
							SharedPreferences prefs = IMPrefsTools.getPreferences(context, "HongbaoPrefs");
							SharedPreferences.Editor editor = prefs.edit();
							// Clears the stored Alipay account for this sid. The next config reply
							// that contains an account then looks like a fresh binding and starts
							// triggerTrans again.
							editor.putString("HongbaoConfigALIPAYACCOUNT"+account.getSid(), "");
							editor.commit();
							if(callback != null){
								callback.onSuccess(new Object[]{response});
							}
							return;
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onProgress(int arg0) {
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "unbindAlipay");
			JSONObject params = new JSONObject();
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 调用支付宝接口进行授权
	 * @param activity 
	 * @param info 
	 * @param callback 成功返回 Object auth_code
	 */
	public void auth(final Activity activity, String info, final IWxCallback callback) {
		// Probes the two Alipay SDK AuthTask classes by name and uses the first one found. When
		// neither class is present, nothing runs and the callback never fires.
		boolean oldSdk = false;	//旧版支付宝sdk
		try {
			// Class.forName throws ClassNotFoundException when the class is not on the classpath.
			// The empty catch leaves oldSdk false so the next probe is tried.
			Class.forName("com.alipay.android.app.pay.AuthTask");
			oldSdk = true;
		} catch (ClassNotFoundException e) {
			
		}
		if (oldSdk) {
			// 构造AuthTask 对象
			AuthTask authTask = new AuthTask(activity, new AuthTask.OnAuthListener() {

				@Override
				public void onAuthSuccess(Context arg0, String arg1,
						String arg2, String arg3) {
					// 结果中含有auth_code，不写入日志
					WxLog.d(TAG, arg1+"  "+arg2);
					// arg3 is a list of key="value" pairs joined by &. For example,
					// success="true"&auth_code="abc"&x="1" splits into three pieces. The piece
					// auth_code="abc" loses its 11-character prefix and final quote, giving abc.
					if (!TextUtils.isEmpty(arg3)) {
		                String[] split = arg3.split("&");
		                for (String string : split) {
		                    // Every piece starting with auth_code fires onSuccess, so a result
		                    // with none never calls the callback.
		                    if (string.startsWith("auth_code")) {
		                    	// 去掉 auth_code=" 前缀和结尾的引号
		                    	String auth_code = string.substring("auth_code=\"".length(),string.length() - 1);
								if(callback != null){
									callback.onSuccess(new Object[]{auth_code});
								}
		                    }
		                }
					}
				}
				
				@Override
				public void onAuthFailed(Context arg0, String arg1, String arg2,
						String arg3) {
			        TextUtils.equals(arg1, "8000");
			        WxLog.d(TAG, arg1+"  "+arg2+"  "+arg3);
					// Any failure from the listener-based SDK becomes onError(-1,""), and the
					// SDK's status strings are only logged.
					if(callback != null){
						callback.onError(-1, "");
					}
				}
			});
			
			//执行授权流程
			authTask.auth(info);
			// Returns so that the newer SDK isn't also started when both classes are present.
			return;
		}
		
		boolean newSdk = false;	//新版支付宝sdk
		try {
			Class.forName("com.alipay.sdk.app.AuthTask");
			newSdk = true;
		} catch (ClassNotFoundException e) {
		}
		if (newSdk) {
			//执行授权流程
			com.alipay.sdk.app.AuthTask authTask = new com.alipay.sdk.app.AuthTask(activity);
			// Returns the outcome map directly rather than through a listener. Everything below
			// runs on the calling thread once this call returns.
			Map<String, String> result = authTask.authV2(info, false);
			if (result != null) {
				// Logs every entry but masks the value under "result", since that value holds the
				// auth_code.
				for(Map.Entry<String, String> entry : result.entrySet()){
					// result 中含有auth_code，不写入日志
					WxLog.d("AuthResult", entry.getKey()+"  "+("result".equals(entry.getKey()) ? "***" : entry.getValue()));
				}
			}
			if (result != null) {
				String resultStatus = result.get("resultStatus");
				// Only the status string "9000" takes the parsing path. A missing or different
				// status becomes onError(-1,"").
				if (resultStatus != null && resultStatus.equals("9000")) {
					String authResult = result.get("result");
					if (!TextUtils.isEmpty(authResult)) {
						String[] split = authResult.split("&");
						for (String string : split) {
							// Same auth_code extraction as the listener path. A successful status
							// whose result lacks auth_code calls neither onSuccess nor onError.
							if (string.startsWith("auth_code")) {
								// 去掉 auth_code=" 前缀和结尾的引号
								String auth_code = string.substring("auth_code=\"".length(),string.length() - 1);
								if(callback != null){
									callback.onSuccess(new Object[]{auth_code});
								}
							}
						}
					}
				} else {
					if(callback != null){
						callback.onError(-1, "");
					}
				}
			} else {
				if(callback != null){
					callback.onError(-1, "");
				}
			}
		}
	}
	
	/**
	 * 获得签名
	 * @param account
	 * @param callback 成功返回 GetBindSignResponse
	 */
	public void getBindSign(final Account account, String target_id, final IWxCallback callback){
		// Adapter for fetching the bind signature. On code 0 it returns authInfo, which stays at
		// the model default when result is absent.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "getBindSign onSuccess rspData=" + rspDataStr);

				GetBindSignResponse response = new GetBindSignResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							JSONObject resultObj = jsonRspData.optJSONObject("result");
							if(resultObj != null){
								String authInfo = resultObj.optString("authInfo");
								response.setAuthInfo(authInfo);
							}
							if(callback != null){
								callback.onSuccess(new Object[]{response});
							}
							return;
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onProgress(int arg0) {
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "getBindSign");
			JSONObject params = new JSONObject();
			//唯一标识：target_id 加时间戳后取MD5
			String tid = target_id + "" + System.currentTimeMillis();
			// The raw target_id is never sent, only the MD5 of target_id followed directly by the
			// current milliseconds. Two calls with the same target_id therefore send different
			// values.
			params.put("target_id", WXUtil.getMD5Value(tid));
			
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * authPassword
	 * @param account
	 * @param callback 成功返回 AuthHongbaoResponse
	 */
	public void authPassword(final Account account, String password, final IWxCallback callback){
		// Adapter for the password check. The outcome sits in the response's suc flag, and code 0
		// alone is treated as a completed request.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "authPassword onSuccess rspData=" + rspDataStr);

				AuthHongbaoResponse response = new AuthHongbaoResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							JSONObject resultObj = jsonRspData.optJSONObject("result");
							if(resultObj != null){
								// The flag is true only when is_success reads as the text "true".
								// A JSON boolean true also matches, since optString renders it as
								// "true", while a missing result leaves suc at its default.
								if ("true".equals(resultObj.optString("is_success"))) {
									response.setSuc(true);
								} else {
									response.setSuc(false);
								}
							}
							if(callback != null){
								callback.onSuccess(new Object[]{response});
							}
							return;
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onProgress(int arg0) {
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "authPassword");
			JSONObject params = new JSONObject();
			// The password is placed unchanged into the params object and sent inside the
			// envelope.
			params.put("password", password);
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	

	/**
	 * 绑定支付宝的帐号
	 * @param account
	 * @param authCode
	 * @param callback 成功返回 BindAlipayResponse
	 */
	public void bindAlipay(final Account account, String authCode, final IWxCallback callback){
		// Adapter for binding with an auth code, as produced by auth. On code 0 it returns the
		// bound loginId and starts an account sync.
		IWxCallback scsCallback = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				CascRspSiteApp rspData = (CascRspSiteApp) arg0[0];
				String rspDataStr = rspData.getRspData();
				WxLog.d(TAG, "bindAlipay onSuccess rspData=" + rspDataStr);

				BindAlipayResponse response = new BindAlipayResponse();
				if(!TextUtils.isEmpty(rspDataStr)){
			        JSONObject jsonRspData;
					try {
						jsonRspData = new JSONObject(rspDataStr);
						int code = jsonRspData.optInt("code");
						response.setCode(code);
						if(code == 0){	//0是成功
							JSONObject resultObj = jsonRspData.optJSONObject("result");
							if(resultObj != null){
								// loginId is optional. When result is absent, success is still
								// reported with the model's default value.
								String loginId = resultObj.optString("loginId");
								response.setLoginId(loginId);
							}
							
							// 绑定支付宝帐号后，通知服务器，更新支付宝帐号
							triggerTrans(account, null);
							// triggerTrans was already started with a null callback, so its
							// outcome is not awaited. Success is reported even if that sync later
							// fails.
							if(callback != null){
								callback.onSuccess(new Object[]{response});
							}
							return;
						}
						String msg = jsonRspData.optString("msg");
						if(callback != null){
							callback.onError(code, msg);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				// Transport errors are flattened to onError(-1,"").
				if(callback != null){
					callback.onError(-1, "");
				}
			}

			@Override
			public void onProgress(int arg0) {
			}
			
		};

		JSONObject reqData = new JSONObject();
		try {
			reqData.put("method", "bindAlipay");
			JSONObject params = new JSONObject();
			params.put("auth_code", authCode);
			reqData.put("params", params);
			reqData.put("app_id", IMChannel.getAppId());
			reqData.put("version", ApplicationBuildInfo.getAppVersionName());
			reqData.put("platform", "android");
			SocketChannel channel = SocketChannel.getInstance();
			channel.reqCascSiteApp(account.getWXContext(), scsCallback, reqData.toString(), "hongbao", "hongbao", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

    /*
     * Dump额外的内容：第一个参数为 HongbaoManager 时输出红包版本信息。
     * @param fd
     * @param writer：输出文字使用。
     * @param args：dump的可选参数，可以没有。
     */
	@Override
	public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		// With no arguments there is nothing to dump. Output is produced only on request.
		if(args == null || args.length <= 0){
			return;
		}
		
		String option = args[0];
		// Prints version, branch and commit only when the first argument equals TAG,
		// "HongbaoManager". Any other option leaves the writer untouched.
		if(TAG.equals(option)){
			writer.println("HongBao Info:");
			writer.println("  Version:"+HongBaoVersionWrapper.getVersion());
			writer.println("  branch:"+HongBaoVersionWrapper.getBranchInfo());	
			writer.println("  commit:"+HongBaoVersionWrapper.getCommintInfo());	
			
		}
	}
}
