/*
 * Builds and launches the hongbao UI flows: static helpers pass network calls to HongbaoManager,
 * build non-cancelable alert dialogs, and assemble web page URLs that open through the registered
 * HongbaoCustomOperation. Each page URL is chosen by the TCMS environment, online or test, and
 * parameters the builder would encode are sometimes put in afterwards by replacing placeholders.
 * Config and enable state are cached per account in the HongbaoPrefs preferences:
 * queryHongbaoConfig reads a one-minute cache and falls back to it on failure, checkHongbaoEnabled
 * refreshes enable flags at most once a day, and isHongbaoEnabled reads the stored create flag.
 */
package com.alibaba.mobileim.lib.presenter.hongbao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.lib.custom.HongbaoCustomManager;
import com.alibaba.mobileim.lib.custom.HongbaoCustomOperation;
import com.alibaba.mobileim.lib.model.hongbao.CheckHongbaoEnabledResponse;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoConfigResponse;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.ui.hongbao.OpenHongbaoMediator;
import com.alibaba.mobileim.ui.hongbao.carehongbao.CareHongBaoHandler;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.mobileim.xplugin.redpackage.RedpackageUtil;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.QuiAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every member is static, and all lasting state lives in the HongbaoPrefs
 * preferences.
 */
public class HongbaoKitProcesser {

	/**
	 * Passes straight through to the HongbaoManager singleton, which reports to callback.
	 */
	public static void queryHongbaoStatus(Account account, String userId,String hongbaoId,
			IWxCallback callback) {
		HongbaoManager.getInstance().queryHongbaoStatus(account, userId, hongbaoId, callback);
	}

	public static void tryGetHongbao(Account account, String userId, String hongbaoId,
			IWxCallback wxCallback) {
		HongbaoManager.getInstance().tryGetHongbao(account, userId, hongbaoId, wxCallback);
	}

    /**
     * uInfo[0] shortId
     * uInfo[1] appkey
     *
     * @param id
     * @param userContext
     * @return
     */
    public static String[] getUserIdAndAppkey(String id, UserContext userContext) {
        String[] uInfo = new String[2];
        uInfo[0] = AccountUtils.getShortSnick(id);
        // Both branches derive the appkey from id alone, so a null userContext gives the same
        // result as a non-null one.
        if (userContext != null) {
            uInfo[1] = AccountInfoTools.getAppkeyFromUserId(id);
        } else {
            uInfo[1] = AccountInfoTools.getAppkeyFromUserId(id);
        }
        return uInfo;
    }

    public static QuiAlertDialog buildHongbaobindAlertDialog(final Context context, final UserContext usercontext,
                                                                          final boolean isFromUnbindAliPay) {
        String message;
        final QuiAlertDialog alertDialog;
        // The HONGBAO_IS_XIAOER flag is stored per short user id and defaults to false when never
        // written; usercontext must be non-null because it is dereferenced here.
        boolean isXiaoer = IMPrefsTools.getPreferences(IMChannel.getApplication(), "HongbaoPrefs").getBoolean("HONGBAO_IS_XIAOER" + usercontext.getShortUserId(), false);

        // For the one appkey literal checked here, the wording depends on isFromUnbindAliPay; any
        // other appkey ignores that flag and picks its wording by the stored flag instead.
        if ("cnalichn".equals(usercontext.getAppkey())) {//如果是ali1688
            if (isFromUnbindAliPay) {
                message = SysUtil.getApplication().getString(R.string.unbind_alipay_1688);

            } else {
                message = SysUtil.getApplication().getString(R.string.bind_alipay_1688);
            }
        }else{
            if(isXiaoer){//如果是小二,引导绑定支付宝
                message = SysUtil.getApplication().getString(R.string.bind_alipay_xiaoer);
            }else{//如果是普通用户
                message = SysUtil.getApplication().getString(R.string.aliyw_hongbao_bound_alipay_path);
            }
        }
        // The dialog cannot be dismissed by back or an outside touch and has a single button that
        // only cancels it.
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(SysUtil.getApplication().getString(R.string.aliyw_common_iknow), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // The cast requires the builder to produce a QuiAlertDialog; any other dialog type throws
        // ClassCastException here.
        alertDialog = (QuiAlertDialog) builder.create();

        return alertDialog;
    }

	/**
	 * 首次领红包成功，但是未绑定支付宝对话框
	 * @param activity
	 * @param usercontext
	 * @param openHongbaoMediator
	 * @return
	 */
	public static QuiAlertDialog buildHongbaoUnPackageSucessNeedBindAlertDialog(
			final Activity activity, final UserContext usercontext,
			final OpenHongbaoMediator openHongbaoMediator) {
		final QuiAlertDialog alertDialog;
		final String message = SysUtil.getApplication().getString(R.string.bind_aliapy_to_withdraw);

		WxAlertDialog.Builder builder = new WxAlertDialog.Builder(activity);
		// Both buttons hide the red-package cover window; the negative one also cancels the
		// dialog, while the positive one goes on to the my-hongbao page.
		builder.setMessage(message)
				.setCancelable(false)
				.setNegativeButton(SysUtil.getApplication().getString(R.string.aliyw_common_iknow), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						openHongbaoMediator.hideRedPackageWindowCoverDirectly();
					}
				}).setPositiveButton(SysUtil.getApplication().getString(R.string.bind_now), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						openHongbaoMediator.hideRedPackageWindowCoverDirectly();
						// Opens a custom page if the registered handler claims it, otherwise the
						// default web page; see startMyHongbaoActivity.
						startMyHongbaoActivity(activity, usercontext);
					}
				});

		alertDialog = (QuiAlertDialog) builder.create();
		return alertDialog;
	}

	/**
	 * 首次领红包成功，首次签约对话框
	 * @param activity
	 * @param usercontext
	 * @param openHongbaoMediator
	 * @param alipayAccount
	 * @return
	 */
	public static QuiAlertDialog buildHongbaoFirtstTimeUnPackageAlertDialog(
			final Activity activity, final UserContext usercontext,
			final OpenHongbaoMediator openHongbaoMediator, final String alipayAccount) {
		final QuiAlertDialog alertDialog;
		// A null alipayAccount is appended by StringBuilder as the text null.
		final String message = new StringBuilder(SysUtil.getApplication().getString(R.string.withdraw_hongbao_to_alipay)).append(alipayAccount).toString();

		WxAlertDialog.Builder builder = new WxAlertDialog.Builder(activity);
		builder.setMessage(message)
				.setCancelable(false)
				.setNegativeButton(SysUtil.getApplication().getString(R.string.aliyw_common_iknow), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						openHongbaoMediator.hideRedPackageWindowCoverDirectly();
					}
				});

		alertDialog = (QuiAlertDialog) builder.create();
		return alertDialog;
	}


	/**
	 * 跳轉到拆红包界面
	 * @param usernick
	 * @param hongbaoId
	 */
	public static void startOpenHongbaoActivity(final String usernick,final String hongbaoId, Activity activity,UserContext usercontext, int flag,int sourceType) {

		// The environment picks the online or test page; nick is converted with hupanIdToTbId, and
		// type carries flag.
		Uri.Builder builder = Uri.parse(EnvManager.getInstance().getCurrentEnvType() == TcmsEnvType.ONLINE?
				"https://market.m.taobao.com/app/IMWeex/HongbaoWeex/hongbaodetail?wh_weex=true" :
				"http://market.wapa.taobao.com/app/IMWeex/HongbaoWeex/hongbaodetail?wh_weex=true").buildUpon()
				.appendQueryParameter("nick",AccountUtils.hupanIdToTbId(usernick))
				.appendQueryParameter("hongbaoid", hongbaoId)
				.appendQueryParameter("type", String.valueOf(flag));

		Uri uri = builder.build();
		HongbaoCustomOperation hongbaoCustomOperation = HongbaoCustomManager.getInstance().getHongbaoCustomOperation();
		// With no custom operation registered no page opens, though the click below is still
		// tracked.
		if (hongbaoCustomOperation != null) {
			hongbaoCustomOperation.openUrl(activity,AccountUtils.hupanIdToTbId(usercontext.getLongUserId()), uri.toString());
		}
		UTWrapper.controlClick("", "Hongbao_View");
	}

	public static void startGetHongbaoActivity(Context context,UserContext userContext ,String userid,String hongbaoId,String note,String sourceType,String hongbaoPageSource){

		// sender and note get placeholder values because the builder percent-encodes parameters;
		// the real values are put into the built string below.
		Uri.Builder builder = Uri.parse(EnvManager.getInstance().getCurrentEnvType()==TcmsEnvType.ONLINE?
				"https://market.m.taobao.com/shuttle-console/qn/taobao-hongbao-draw/index.html?wh_weex=true" :
				"https://market.wapa.taobao.com/shuttle-console/qn/taobao-hongbao-draw/index.html?wh_weex=true").buildUpon()
				.appendQueryParameter("sender","senderInstrumentation")
				.appendQueryParameter("ccode", "")
				.appendQueryParameter("hongbaoId", hongbaoId)
				.appendQueryParameter("note", "noteInstrumentation")
				.appendQueryParameter("type", sourceType)
				.appendQueryParameter("subType", hongbaoPageSource);
		Uri uri = builder.build();

		String orgUrl = uri.toString();
		// The note is Base64-encoded from its platform-charset bytes with no line breaks, then
		// percent-encoded, e.g. hi becomes aGk= and then aGk%3D; the sender id is converted and
		// percent-encoded. A null note throws NullPointerException, and any other occurrence of a
		// placeholder text in the URL would be replaced too.
		String instrumentationUrl = orgUrl.replace("noteInstrumentation", Uri.encode(Base64.encodeToString(note.getBytes(),Base64.NO_WRAP))).replace("senderInstrumentation", Uri.encode(AccountUtils.hupanIdToTbId(userid)));
		// The finished page URL becomes the url parameter of an in-app message URI, so the builder
		// percent-encodes it a second time, e.g. aGk%3D turns into aGk%253D.
		Uri imUri = Uri.parse("message://com.taobao.wangwang/showAlphaBgLayer").buildUpon().appendQueryParameter("url", instrumentationUrl).build();
		String imUrl = imUri.toString();

		HongbaoCustomOperation hongbaoCustomOperation = HongbaoCustomManager.getInstance().getHongbaoCustomOperation();
		// Without a custom operation nothing opens and the method just returns.
		if(hongbaoCustomOperation!=null){
			hongbaoCustomOperation.openUrl(context,AccountUtils.hupanIdToTbId(userContext.getLongUserId()),imUrl);
		}


	}

	/**
	 * sccode must be non-null: it is percent-encoded before it replaces the placeholder.
	 */
	public static void startSendHongbaoActivity(Context context,UserContext userContext ,String type,String subType,String sccode){
		Uri.Builder builder = Uri.parse(EnvManager.getInstance().getCurrentEnvType()== TcmsEnvType.ONLINE ?
				"https://market.m.taobao.com/app/IMWeex/HongbaoWeex/sendhongbao?wh_weex=true" :
				"http://market.wapa.taobao.com/app/IMWeex/HongbaoWeex/sendhongbao?wh_weex=true").buildUpon()
				.appendQueryParameter("ccode", "ccodeInstrumentation")
				.appendQueryParameter("sessionType", type)
				.appendQueryParameter("sub_type", subType)
				.appendQueryParameter("app_id", String.valueOf(IMChannel.getAppId()));
		Uri uri = builder.build();
		String orgUrl = uri.toString();
		// ccode is put in after building, like the values in startGetHongbaoActivity; the other
		// parameters are encoded by the builder.
		String instrumentationUrl = orgUrl.replace("ccodeInstrumentation",Uri.encode(sccode));
		HongbaoCustomOperation hongbaoCustomOperation = HongbaoCustomManager.getInstance().getHongbaoCustomOperation();
		if(hongbaoCustomOperation!=null)
			hongbaoCustomOperation.openUrl(context, AccountUtils.hupanIdToTbId(userContext.getLongUserId()),instrumentationUrl);
	}

	/**
	 * 交由CareHongBaoHandler处理
	 */
	public static void showCareHongbaoDialogFragment(String conversationId,String lastConversationId,FragmentActivity context
			,UserContext usercontext,int requestType ,int chatType,int sourceType){
		CareHongBaoHandler.getInstance().handle(conversationId,lastConversationId,context,usercontext,requestType,chatType,sourceType);
	}

	public static void startMyHongbaoActivity(Context context,UserContext userContext){
		HongbaoCustomOperation hongbaoCustomOperation = HongbaoCustomManager.getInstance().getHongbaoCustomOperation();
		if(hongbaoCustomOperation != null){
			// A handler returning true has opened its own page, so the default web page is
			// skipped.
			boolean customFlag = hongbaoCustomOperation.customStartMyHongbaoActivity(context,userContext);
			if(customFlag)
				return;
		}
		Uri.Builder builder = Uri.parse(EnvManager.getInstance().getCurrentEnvType() == TcmsEnvType.ONLINE ?
				"https://market.m.taobao.com/app/IMWeex/HongbaoWeex/myhongbao?wh_weex=true" :
				"http://market.wapa.taobao.com/app/IMWeex/HongbaoWeex/myhongbao?wh_weex=true").buildUpon();
		Uri uri = builder.build();
		// The default page also opens only through the custom operation, so with none registered
		// this method does nothing.
		if(hongbaoCustomOperation!=null)
			hongbaoCustomOperation.openUrl(context, AccountUtils.hupanIdToTbId(userContext.getLongUserId()),uri.toString());
	}
	
	public static void startHongbaoHelpActivity(UserContext userContext, Activity activity){
		HongbaoCustomOperation hongbaoCustomOperation = HongbaoCustomManager.getInstance().getHongbaoCustomOperation();
		// With a custom operation the FAQ page opens through it; otherwise a chatting plugin
		// presenter supplies a hybrid activity intent, and a missing factory or presenter ends the
		// method without opening anything.
		if(hongbaoCustomOperation!=null){
			hongbaoCustomOperation.openUrl(activity,AccountUtils.hupanIdToTbId(userContext.getLongUserId()),"https://alimarket.m.taobao.com/markets/qnww/HongbaoFAQ");
		}else{
			IXChattingPresenterFactory pluginFactory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
			if (pluginFactory == null) {
			    return;
            }
			IXChattingPresenter presentor = pluginFactory.createChattingPresenter(userContext);
			if (presentor == null) {
			    return;
            }
			Intent intent = presentor.getCustomHybridActivity(
                    activity,
                    SysUtil.getApplication().getString(R.string.aliyw_hongbao_help),
                    "https://alimarket.m.taobao.com/markets/qnww/HongbaoFAQ"
            );
			activity.startActivity(intent);
		}
	}

	public static void queryHongbaoConfig(final Account account, final IWxCallback callback){
		if(account==null){
			return;
		}

		// Two entries are keyed by the account lid: the time of the last fetch and the cached JSON
		// text; this method only reads them.
		SharedPreferences mHongbaoPreferences = IMPrefsTools.getPreferences(IMChannel.getApplication(),"HongbaoPrefs");
		long lastTime =  mHongbaoPreferences.getLong("HongbaoConfigLastTime"+account.getLid(), 0);
		final String hongbaoContent = mHongbaoPreferences.getString("HongbaoConfigContent"+account.getLid(),"");
		// Fetches when more than one minute has passed since the stored time or nothing is cached;
		// an unwritten time defaults to 0, so a first call fetches. Example: a stored time exactly
		// 60,000 ms ago gives 60,000 > 60,000, which is false, so a non-empty cache is used.
		if(System.currentTimeMillis()-lastTime > 1*60*1000 || TextUtils.isEmpty(hongbaoContent)){
			IWxCallback  wxCallback = new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					// Anything but a QueryHongbaoConfigResponse at index 0 counts as a failure and
					// goes to the cache fallback in onError.
					if (result == null || result.length <= 0||!(result[0] instanceof QueryHongbaoConfigResponse)) {
						onError(0, "");
						return;
					}
					QueryHongbaoConfigResponse mResponse = (QueryHongbaoConfigResponse) result[0];

					if (callback != null) {
						callback.onSuccess(mResponse);
					}
				}

				@Override
				public void onError(int errCode, String info) {
					// On failure the cached JSON, if any, is parsed and reported as success
					// whatever the error code; the caller gets onError(0, "") only when there is
					// no cache or it fails to parse.
					if(!TextUtils.isEmpty(hongbaoContent)){
						QueryHongbaoConfigResponse mResponse = new QueryHongbaoConfigResponse();
						try {
							mResponse.unpackJsonResult(new JSONObject(hongbaoContent));
							if (callback != null) {
								callback.onSuccess(mResponse);
							}
							return;
						} catch (JSONException e) {
							e.printStackTrace();
						}catch(Throwable e){
							e.printStackTrace();
						}
					}

					if (callback != null) {
						callback.onError(0, "");

					}
				}

				@Override
				public void onProgress(int progress) {
					;
				}
			};

			HongbaoManager.getInstance().queryHongbaoConfig(account, wxCallback);
		}else{
			// Reached only with a fresh, non-empty cache; if parsing throws, the exception is
			// printed and callback receives neither onSuccess nor onError.
			if(!TextUtils.isEmpty(hongbaoContent)){
				QueryHongbaoConfigResponse mResponse = new QueryHongbaoConfigResponse();
				try {
					mResponse.unpackJsonResult(new JSONObject(hongbaoContent));
					if (callback != null) {
						callback.onSuccess(mResponse);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Throwable e){
					e.printStackTrace();
				}

			}
		}

	}

	public static void checkHongbaoEnabled(final Account account,final IWxCallback callback){
		if (null == account) {
			return;
		}
        // In the old mode the enable flags come from the server; in the other mode RedpackageUtil
        // sets the config and callback is never called.
        if (RedpackageUtil.isOldRedPackageWay()) {
            long lastTime = IMPrefsTools.getPreferences(IMChannel.getApplication(), "HongbaoPrefs").getLong(account.getLid() + "HongbaoEnableLastTime", 0);
            // The refresh happens at most once per 24 hours (86,400,000 ms) per lid; inside that
            // window the method returns without calling callback, and an unwritten time of 0
            // forces a fetch.
            if (System.currentTimeMillis() - lastTime > 24 * 3600 * 1000) {

                IWxCallback wxCallback = new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        // Exactly one CheckHongbaoEnabledResponse is required; anything else is
                        // reported as onError(-1, "").
                        if(result!=null&&result.length==1&&result[0] instanceof CheckHongbaoEnabledResponse&&account!=null){
                            CheckHongbaoEnabledResponse mResponse = (CheckHongbaoEnabledResponse) result[0];
                            int enable = mResponse.getCreateEnable();
                            SharedPreferences.Editor editor = IMPrefsTools.getPreferences(IMChannel.getApplication(), "HongbaoPrefs").edit();
                            // The enable and message states are keyed by sid while the timestamp
                            // is keyed by lid; isHongbaoEnabled reads this same sid key, so the
                            // two must stay in step.
                            editor.putInt(account.getSid() + "HongbaoServerCreateEnableState", enable);
                            editor.putLong(account.getLid() + "HongbaoEnableLastTime", System
                                    .currentTimeMillis());

                            editor.putString(account.getSid() + "HongbaoServerCreateMsgState", mResponse.getCreateMsg());
                            editor.putInt(account.getSid() + "HongbaoServerPickEnableState", mResponse.getPickEnable());
                            editor.putString(account.getSid() + "HongbaoServerPickMsgState", mResponse.getPickMsg());
                            // commit writes synchronously, so the values are stored before
                            // callback.onSuccess runs with no arguments.
                            editor.commit();

                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onError(-1,"");
                        }
                    }

                    @Override
                    public void onError(int errCode, String info) {
                        if (callback != null) {
                            callback.onError(errCode,info);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        ;
                    }
                };
                HongbaoManager.getInstance().checkHongbaoEnabled(account, wxCallback);
            }
            return;
        }
        RedpackageUtil.setRedPackageConfig(account);
    }

	public static boolean isHongbaoEnabled(Account account){
		// Only a stored value of 1 counts as enabled; an account never checked defaults to 1 and
		// so reads as enabled. account must be non-null.
		return IMPrefsTools.getPreferences(IMChannel.getApplication(), "HongbaoPrefs").getInt(account.getSid() + "HongbaoServerCreateEnableState",1)==1?true:false;
	}
}
