/*
 * Drives a reward flow from a host Activity: it shows the reward dialog once the user is logged
 * in, and runs the server calls that create a cash reward task, optionally pay for it and report
 * the payment status. A Builder collects the order fields, and the constructor copies them into
 * public fields that later requests read. showReward either starts a login, whose success
 * broadcast re-enters showReward through LoginListenerImpl, or goes straight to initDashDialog.
 * generateOutorderId or createCashRewardTaskWithOutorderId leads to createCashRewardTask. That
 * call either reports the task to the Handler or, when handleAlipay is true, starts a payment,
 * whose PayTask outcome goes to syncExchangeOrder. mCallBack, reWardModels, reCallBack and
 * mExchangeId are static, so all instances share them.
 */
package com.taobao.rewardservice.sdk.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.app.pay.PayTask;
import com.taobao.login4android.api.Login;
import com.taobao.rewardservice.sdk.bussiness.XBusiness;
import com.taobao.rewardservice.sdk.common.callback.RSCallBack;
import com.taobao.rewardservice.sdk.common.callback.RewardCallBack;
import com.taobao.rewardservice.sdk.common.constant.RS;
import com.taobao.rewardservice.sdk.mtop.model.TBRewardModel;
import com.taobao.rewardservice.sdk.plugin.RSWVPlugin;
import com.taobao.rewardservice.sdk.ui.DSDialog;
import com.taobao.rewardservice.sdk.ui.DashangDialog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.List;

import mtopclass.mtop.taobao.rewardservice.createcashrewardtask.MtopTaobaoRewardserviceCreatecashrewardtaskRequest;
import mtopclass.mtop.taobao.rewardservice.createcashrewardtask.MtopTaobaoRewardserviceCreatecashrewardtaskResponse;
import mtopclass.mtop.taobao.rewardservice.createcashrewardtask.MtopTaobaoRewardserviceCreatecashrewardtaskResponseData;
import mtopclass.mtop.taobao.rewardservice.generateOutOrderId.MtopTaobaoRewardserviceGenerateOutOrderIdRequest;
import mtopclass.mtop.taobao.rewardservice.generateOutOrderId.MtopTaobaoRewardserviceGenerateOutOrderIdResponse;
import mtopclass.mtop.taobao.rewardservice.generateOutOrderId.MtopTaobaoRewardserviceGenerateOutOrderIdResponseData;
import mtopclass.mtop.taobao.rewardservice.syncexchangeorder.MtopTaobaoRewardserviceSyncexchangeorderRequest;
import mtopclass.mtop.taobao.rewardservice.syncexchangeorder.MtopTaobaoRewardserviceSyncexchangeorderResponse;
import mtopclass.mtop.taobao.rewardservice.syncexchangeorder.MtopTaobaoRewardserviceSyncexchangeorderResponseData;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class RSSDK {
    private final String tag = "RSSDK";
    /**
     * Static and overwritten by every construction, so responses to any instance's requests reach
     * the most recently supplied callback.
     */
    public  static RSCallBack mCallBack;// SDK和外面交互的相关api
    private final Activity mContext;
    // 支付跳转成功统一处理状态码
    public static final int RSPayResultCode = 0x11;
    /**
     * These order fields are read when a request is made. Changing the public fields before a call
     * changes what that call sends.
     */
    public  long mCampaignId;
    public  String mAppKey;
    public  String mActivityId;
    public  long mTalentId;
    public  long mAmount;
    /**
     * Selects the payment path when handleAlipay is true. true starts an Activity in the host
     * package through invokeAlipay; false runs PayTask, whose listener drives doSyncExchangeOrder.
     */
    public boolean mobileTaobaoMode = true;
    public  String mOutOrderId;
    public  String mBizOrderId;//商家订单号
    public  String mBizScopeId;//业务MetaInfo标志
    public  String mMessage;
    private final boolean mIsFinishActivity;// 点击支付结束跳转，是否销毁当前app的activity
    private DSDialog mDialogFragment;
    private Handler mHandler;
    private static String TAG = "RSSDK";
    /**
     * Static copies of the last showReward arguments. LoginListenerImpl replays them after a login
     * success broadcast, and initDashDialog returns early while either is null.
     */
    public static List<TBRewardModel> reWardModels ;
    public static RewardCallBack reCallBack;
    private LoginProvider mLoginProvider;
    /**
     * Keeps the login receiver from being registered twice. showReward sets it and dismiss clears
     * it.
     */
    private boolean mReceiverRegistered;
    /**
     * Static exchange id from the last successful createCashRewardTask of any instance.
     * doSyncExchangeOrder sends it, so it must be set before a payment result arrives.
     */
    public static long mExchangeId;
    /**
     * Created once by initDashDialog and not cleared by dismiss, so a later initDashDialog reuses
     * the same fragment.
     */
    public DashangDialog mDashangDialog;
    /**
     * Loaded into the dialog on every initDashDialog call. It is public and static, so changing it
     * affects every instance.
     */
    public static String URL = "https://h5.m.taobao.com/app/reward/www/ask/index.html?_wx_tpl=https://h5.m.taobao.com/app/reward/www/js/p_ask_index.js";
    /**
     * 控制支付宝支付后，是否继续后续接口调用，以及通知出去
     * handleAlipay != true
     */
    public boolean handleAlipay;
    /**
     * Arguments built by the deprecated show on its first call only.
     */
    private android.os.Bundle bundle;

    /**
     * SDK入口
     *
     * @param builder
     */
    public RSSDK(Builder builder) {
        // Each construction registers the RSJSBridge plugin. The login receiver is registered by
        // showReward and unregistered through dismiss.
        mContext = builder.mActivity;
        mIsFinishActivity = builder.isFinishActivity;
        mAmount = builder.amount;
        mCampaignId = builder.campaignId;
        mAppKey = builder.appkey;
        mActivityId = builder.activityId;
        mTalentId = builder.talentId;
        mAmount = builder.amount;
        mOutOrderId = builder.outOrderId;
        mBizOrderId = builder.bizOrderId;
        mBizScopeId = builder.bizScopeId;
        mMessage = builder.message;
        mCallBack = builder.callBack;
        mHandler = builder.handler;
        handleAlipay = builder.handleAlipay;
        WVPluginManager.registerPlugin("RSJSBridge", RSWVPlugin.class);
        mLoginProvider = new LoginProvider(mContext);
        // LoginListenerImpl is an inner class, so login broadcasts act on this instance's
        // showReward and dismiss.
        mLoginProvider.setOnLoginListener(new LoginListenerImpl());
    }

    /**
     * 设置支付控制类
     *
     * @param handleAlipay boolean
     */
    public void setHandleAlipay(boolean handleAlipay) {
        this.handleAlipay = handleAlipay;
    }
    /**
     * Forwards only results carrying RSPayResultCode, the request code invokeAlipay uses. With no
     * dialog created yet, the result is dropped.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RSPayResultCode && mDashangDialog != null) {
            mDashangDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 展示打赏
     */
    public void showReward(List<TBRewardModel> models,RewardCallBack callBack) {
        // Assigns the static fields through this, so the arguments replace those seen by every
        // other instance.
        this.reWardModels = models;
        this.reCallBack = callBack;
        // The receiver is registered before the session check so that a login started below can
        // report back through a broadcast.
        if (!mReceiverRegistered) {
            mLoginProvider.registerReceiver();
            mReceiverRegistered = true;
        }
        // Without a valid session the dialog is not shown yet. The login success broadcast calls
        // showReward again with the stored arguments, and that second pass reaches initDashDialog.
        if(!Login.checkSessionValid()){
            mLoginProvider.login();
        }else{
            initDashDialog();
        }
    }

    public void initDashDialog(){
        // Returns without calling the callback when the models or callback are null or the model
        // list is empty.
        if (reWardModels == null || reCallBack == null ) {
            return;
        }
        if(reWardModels.isEmpty()) {
            return;
        }
        if (mDashangDialog == null) {
            mDashangDialog = DashangDialog.newInstance(mContext, URL);
        }

        // The URL is reloaded and the load listener replaced on every call, including when the
        // dialog already exists.
        mDashangDialog.loadUrl(URL);
        // OnLoadListenerImpl calls onFinished only for a loaded view that is not a web view. A web
        // view or a load error dismisses the dialog instead.
        mDashangDialog.getVesselView().setOnLoadListener(new OnLoadListenerImpl(mDashangDialog, new DashangDialog.OnLoadFinish() {
            @Override
            public void onFinished() {
                mDashangDialog.showContent();
            }
        }));
        FragmentManager manager = mContext.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // An already added dialog is not added again. commitAllowingStateLoss lets the commit run
        // even after the Activity has saved its state, where commit would throw.
        if (!mDashangDialog.isAdded()) {
            transaction.add(mDashangDialog, TAG).commitAllowingStateLoss();
        }
    }
    /**
     * Login receiver unregistration happens here, whether or not a dialog was created.
     */
    public void dismiss(){
        // onDestroy is called directly after dismiss, and the reference is kept for a later
        // initDashDialog.
        if(mDashangDialog != null){
            mDashangDialog.dismiss();
            mDashangDialog.onDestroy();
        }
        if (mReceiverRegistered) {
            mLoginProvider.unRegisterReceiver();
            mReceiverRegistered = false;
        }
    }
    @Deprecated
    public void show() {
        // An existing DSDialog is shown again only while it is not added. The first call
        // builds its arguments from the current fields with PAGE_STYLE 1.
        if (mDialogFragment != null) {
            boolean isShow = mDialogFragment.isAdded();
            if (!isShow) {
                mDialogFragment.show(mContext.getFragmentManager(), tag);
            }
        } else {
            bundle = new Bundle();
            bundle.putInt(RS.BundleKey.PAGE_STYLE, 1);
            bundle.putLong(RS.BundleKey.CAMPAIGN_ID, mCampaignId);
            bundle.putString(RS.BundleKey.APP_KEY, mAppKey);
            bundle.putString(RS.BundleKey.ACTIVITY_ID,
                    mActivityId);
            bundle.putLong(RS.BundleKey.TALENT_ID, mTalentId);
            bundle.putLong(RS.BundleKey.AMOUNT, mAmount);
            bundle.putString(RS.BundleKey.BIZ_ORDER_ID, mBizOrderId);
            bundle.putString(RS.BundleKey.BIZ_SCOPE_ID, mBizScopeId);
            bundle.putString(RS.BundleKey.MESSAGE, mMessage);
            bundle.putString(RS.BundleKey.OUT_ORDER_ID,
                    mOutOrderId);
            // Fragment.instantiate builds DSDialog through its public no-argument constructor and
            // attaches the bundle as its arguments.
            mDialogFragment = (DSDialog) Fragment.instantiate(mContext, DSDialog.class.getName(),
                    bundle);
            mDialogFragment.show(mContext.getFragmentManager(), tag);
        }
    }

    /**
     * 生成outOrderId号
     */
    public void generateOutorderId() {
        // No request fields are set here. The server result becomes mOutOrderId and feeds
        // createCashRewardTask.
        MtopTaobaoRewardserviceGenerateOutOrderIdRequest request = new MtopTaobaoRewardserviceGenerateOutOrderIdRequest();
        XBusiness.setRequest(request)
                .addCallBack(new IRemoteBaseListener() {

                    // System and business errors are handled alike. Both report the same fixed
                    // text under errDesc and errCode, pass nothing from the response, and report
                    // nothing when mCallBack is null.
                    @Override
                    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        mtopResponse.getDataJsonObject();
                        if (mCallBack != null) {
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject();
                                jsonObj.put("errDesc", "哎呦喂,系统出小差了,稍后再试试呗~!");
                                jsonObj.put("errCode", "哎呦喂,系统出小差了,稍后再试试呗~!");
                            } catch (Exception e) {
                                jsonObj = null;
                            }
                            if (jsonObj != null) {
                                mCallBack.onError(jsonObj);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
                        // A success with no output object or no data ends the chain silently: no
                        // task is created and no callback runs.
                        if (baseOutDo != null) {
                            MtopTaobaoRewardserviceGenerateOutOrderIdResponseData data = ((MtopTaobaoRewardserviceGenerateOutOrderIdResponse) baseOutDo)
                                    .getData();
                            if (data != null) {
                                // The generated id is stored on the instance before the chained
                                // call, which sends all current field values.
                                mOutOrderId = data.result;
                                createCashRewardTask(mCampaignId,
                                        mAppKey, mActivityId,
                                        mTalentId, mAmount,
                                        mOutOrderId, mBizOrderId, mBizScopeId, mMessage);
                            }

                        }

                    }

                    @Override
                    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        mtopResponse.getDataJsonObject();
                        if (mCallBack != null) {
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject();
                                jsonObj.put("errDesc", "哎呦喂,系统出小差了,稍后再试试呗~!");
                                jsonObj.put("errCode", "哎呦喂,系统出小差了,稍后再试试呗~!");
                            } catch (Exception e) {
                                jsonObj = null;
                            }
                            if (jsonObj != null) {
                                mCallBack.onError(jsonObj);
                            }
                        }
                    }

                })

                .call(MtopTaobaoRewardserviceGenerateOutOrderIdResponse.class);

    }

    /**
     * 通过outorderId
     *
     * @param outorderId
     */
    public void createCashRewardTaskWithOutorderId(String outorderId) {
        // Skips server id generation. The given id replaces mOutOrderId, and all other values come
        // from this instance's fields.
        mOutOrderId = outorderId;
        createCashRewardTask(mCampaignId, mAppKey, mActivityId, mTalentId, mAmount, mOutOrderId, mBizOrderId, mBizScopeId, mMessage);
    }

    /**
     * The parameters go into the request unchanged. The listener below reads handleAlipay and
     * mobileTaobaoMode when the response arrives, not when the call is made.
     */
    public void createCashRewardTask(long campaignId, String appkey,
                                     String activityId, long talentId, long amount,
                                     String outOrderId, String bizOrderId, String bizScopeId, String message) {
        MtopTaobaoRewardserviceCreatecashrewardtaskRequest request = new MtopTaobaoRewardserviceCreatecashrewardtaskRequest();
        request.campaignId = campaignId;
        request.appkey = appkey;
        request.activityId = activityId;
        request.talentId = talentId;
        request.amount = amount;
        request.outOrderId = outOrderId;
        request.bizOrderId = bizOrderId;
        request.bizScopeId = bizScopeId;
        request.message = message;

        XBusiness.setRequest(request)
                .addCallBack(new IRemoteBaseListener() {

                    @Override
                    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        // A system error may carry no data object. An empty JSONObject replaces
                        // null, so optString yields empty strings for both fields.
                        JSONObject error = mtopResponse.getDataJsonObject();
                        if (error == null) {
                            error = new JSONObject();
                        }
                        if (mCallBack != null) {
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject();
                                jsonObj.put("errDesc", error.optString("errDesc"));
                                jsonObj.put("errCode", error.optString("errCode"));
                            } catch (Exception e) {
                                jsonObj = null;
                            }
                            if (jsonObj != null) {
                                mCallBack.onError(jsonObj);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
                        if (baseOutDo != null) {
                            MtopTaobaoRewardserviceCreatecashrewardtaskResponseData data = ((MtopTaobaoRewardserviceCreatecashrewardtaskResponse) baseOutDo)
                                    .getData();
                            if (data != null) {
                                // exchangeId must be decimal text for parseLong, and the result is
                                // stored statically for doSyncExchangeOrder. parseBoolean is true
                                // only for "true" in any letter case, so null, "1" and "yes" all
                                // count as false.
                                mExchangeId = Long.parseLong(data.result.exchangeId);
                                Boolean invokeAlipay = Boolean.parseBoolean(data.result.invokeAlipay);
                                // With handleAlipay false the flow ends here, with no payment. The
                                // task result goes to the Handler as message 20, and mCallBack
                                // gets an empty success object.
                                if(!handleAlipay){
                                    postMessage(20, data.result);
                                    if (mCallBack != null) {
                                        mCallBack.onSucess(new JSONObject());
                                    }
                                }else{
                                    // With handleAlipay true and no payment required, success is
                                    // reported with empty errDesc and errCode, and no sync call is
                                    // made.
                                    if(invokeAlipay == false){
                                        if (mCallBack != null) {
                                            JSONObject jsonObj = null;
                                            try {
                                                jsonObj = new JSONObject();
                                                jsonObj.put("errDesc", "");
                                                jsonObj.put("errCode", "");
                                            } catch (Exception e) {
                                                jsonObj = null;
                                            }
                                            if (jsonObj != null) {
                                                mCallBack.onSucess(jsonObj);
                                            }
                                        }
                                        return;
                                    }
                                    // Default path. The started Activity's result returns to the
                                    // host's onActivityResult under RSPayResultCode, and no sync
                                    // call is made from here.
                                    if(mobileTaobaoMode){
                                        invokeAlipay(data.result.orderInfo);
                                    }else{
                                        // The listener maps the payment outcome to a sync status
                                        // sent with the stored mExchangeId: 0 for 9000, 2 for 8000
                                        // and 1 for any other failure. A success callback with any
                                        // status other than 9000 sends nothing.
                                        PayTask payTask = new PayTask(mContext, new PayTask.OnPayListener() {
                                            @Override
                                            public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
                                                if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
                                                    doSyncExchangeOrder(0L);
                                                }
                                            }

                                            @Override
                                            public void onPayFailed(Context context, String resultStatus, String memo, String result) {
                                                if (TextUtils.equals(resultStatus, "8000")) {// 支付中途取消
                                                    doSyncExchangeOrder(2L);
                                                } else {// 支付失败
                                                    doSyncExchangeOrder(1L);
                                                }
                                            }
                                        });
                                        payTask.pay(data.result.orderInfo, null);
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        // With handleAlipay false, the raw error data goes to the Handler as
                        // message 21. mCallBack then receives errDesc and errCode copied from it.
                        JSONObject error = mtopResponse.getDataJsonObject();
                        if(!handleAlipay){
                            postMessage(21, error);
                        }
                        if (mCallBack != null) {
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject();
                                jsonObj.put("errDesc", error.optString("errDesc"));
                                jsonObj.put("errCode", error.optString("errCode"));
                            } catch (Exception e) {
                                jsonObj = null;
                            }
                            if (jsonObj != null) {
                                mCallBack.onError(jsonObj);
                            }
                        }
                    }
                })

                .call(MtopTaobaoRewardserviceCreatecashrewardtaskResponse.class);

    }

    /**
     * Targets an Activity in the host's own package that handles this action, passing orderInfo
     * under order_info. The result comes back under RSPayResultCode.
     */
    private void invokeAlipay(String data) {
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction("com.alipay.mobilepay.android");
        intent.putExtra("order_info", data);
        mContext.startActivityForResult(intent, RSPayResultCode);

    }

    /**
     * Uses the static mExchangeId, so it reports on the most recently created task of any
     * instance.
     */
    public void doSyncExchangeOrder(long status) {
        syncExchangeOrder(mExchangeId, status);

    }

    /**
     * status comes from the PayTask mapping in createCashRewardTask or from a direct caller. The
     * other identifiers come from this instance's fields.
     */
    public void syncExchangeOrder(long exchangeId, long status) {
        MtopTaobaoRewardserviceSyncexchangeorderRequest request = new MtopTaobaoRewardserviceSyncexchangeorderRequest();
        request.exchangeId = exchangeId;
        request.status = status;
        request.appkey = mAppKey;
        request.campaignId = mCampaignId;
        try {
            // mActivityId is text but the request takes a number. When it is null or not numeric,
            // the exception is swallowed and activityId is not set here.
            request.activityId = Long.parseLong(mActivityId);
        } catch (Exception e) {

        }
        XBusiness.setRequest(request)
                .addCallBack(new IRemoteBaseListener() {

                    @Override
                    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        // Sync outcomes reach the Handler only when handleAlipay is false: message
                        // 31 with the raw data on errors, or 30 with just exchangeId on success.
                        // mCallBack is not called from sync.
                        if(!handleAlipay){
                            JSONObject error = mtopResponse.getDataJsonObject();
                            postMessage(31, error);
                        }

                    }

                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {

                        if (baseOutDo != null) {
                            MtopTaobaoRewardserviceSyncexchangeorderResponseData data = ((MtopTaobaoRewardserviceSyncexchangeorderResponse) baseOutDo)
                                    .getData();
                            if (data != null) {
                                if(handleAlipay){
                                    return;
                                }

                                // Only exchangeId is passed on. If the put fails, the object stays
                                // empty and is still posted.
                                JSONObject result = new JSONObject();
                                try {
                                    result.put("exchangeId", data.result.exchangeId);
                                } catch (Exception e) {

                                }
                                postMessage(30, result);
                            }
                        }

                    }

                    @Override
                    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        if(!handleAlipay){
                            JSONObject error = mtopResponse.getDataJsonObject();
                            postMessage(31, error);
                        }
                    }

                })

                .call(MtopTaobaoRewardserviceSyncexchangeorderResponse.class);

    }


    /**
     * Without a Handler every status message is dropped. what carries the code (20, 21, 30 or 31
     * in this class) and obj carries the payload.
     */
    protected void postMessage(int responseCode, Object obj) {
        if (null == mHandler) {
            return;
        }
        try {
            android.os.Message message = mHandler.obtainMessage();
            message.what = responseCode;
            message.obj = obj;
            mHandler.sendMessage(message);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }


    /**
     * Unset numeric fields stay 0, strings null and flags false. Each build creates a new RSSDK,
     * which registers the bridge plugin again and replaces the static callback.
     */
    public static class Builder {
        private final Activity mActivity;
        public  long campaignId;
        public  String appkey;
        public  String activityId;
        public  long talentId;
        public  long amount;
        public  String outOrderId;
        public  String bizOrderId;
        public  String bizScopeId;
        public  String message;
        public boolean handleAlipay;
        private boolean isFinishActivity = false;
        private RSCallBack callBack;
        private Handler handler;

        public Builder(Activity activity) {
            // Fails fast, since the Activity is needed for fragments, login and starting the
            // payment Activity.
            if (activity == null) {
                throw new IllegalArgumentException("A non-null Context must be provided");
            }
            this.mActivity = activity;
        }

        public Builder campaignId(long campaignId) {
            this.campaignId = campaignId;
            return this;
        }

        public Builder appkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder activityId(String activityId) {
            this.activityId = activityId;
            return this;
        }

        public Builder amount(long amount) {
            this.amount = amount;
            return this;

        }

        public Builder talentId(long talentId) {
            this.talentId = talentId;
            return this;

        }

        public Builder callBack(RSCallBack callBack) {
            this.callBack = callBack;
            return this;

        }

        public Builder isFinishActivity(boolean isFinishActivity) {
            this.isFinishActivity = isFinishActivity;
            return this;

        }

        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;

        }

        public Builder bizOrderId(String bizOrderId) {
            this.bizOrderId = bizOrderId;
            return this;
        }

        public Builder bizScopeId(String bizScopeId) {
            this.bizScopeId = bizScopeId;
            return this;

        }

        public Builder message(String message) {
            this.message = message;
            return this;

        }

        /**
         * Decides whether createCashRewardTask goes on to payment (true) or only reports to the
         * Handler and callback (false).
         */
        public Builder handleAlipay(boolean handleAlipay) {
            this.handleAlipay = handleAlipay;
            return this;

        }

        public RSSDK build() {
            return new RSSDK(this);
        }
    }
    class LoginListenerImpl implements  LoginProvider.OnLoginListener{

        @Override
        public void onLogin() {
            // Replays the stored static arguments. After a login the session is valid, so this
            // pass opens the dialog.
            showReward(reWardModels,reCallBack);
        }

        @Override
        public void onLoginOut() {
            // A logout closes the dialog and unregisters the login receiver.
            dismiss();
        }
    }
}
