/*
 * WindVane JS bridge plugin that lets cart H5 pages reach native code. execute dispatches on the
 * action name: it posts a cart refresh broadcast, closes the coupon view in a CartBaseActivity,
 * returns the checked-item JSON, or reports a callback failure to Umbrella. The checked-item JSON
 * is kept in a static field that native code fills through setJsonData and onDestroy clears, so
 * all plugin instances share it. execute returns true only for handled actions that have a usable
 * context.
 */
package com.taobao.android.trade.cart.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.android.umbrella.trace.UmbrellaTracker;
import com.taobao.android.trade.cart.CartBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TBCartWVService extends WVApiPlugin {
    public static final String KEY_ADD_CART_NOTIFY_PARAMS = "params";
    /**
     * 关闭优惠券
     */
    public static final String ACTION_CLOSE_VIEW= "closeCouponView";
   /**
     * 获取勾选的信息
     */
    public static final String ACTION_GET_CHECKED_DATA= "getCheckedData";

    public static final String ACTION_ADD_CART_NOTIFY = "addCartNotify";
    /**
     * windvane 回调失败
     */
    public static final String ACTION_VESSEL_ERROR_NOTIFY = "errorCallback";
    private static final String UMBRELLA_CALLBACK_ERROR_TAG = "umbrella.windvane.callback";
    private static final String UMBRELLA_CALLBACK_ERROR_VERSION = "1.0";
    private static final String UMBRELLA_FEATURE_TYPE = "windvane";
    /**
     * Holds the last JSON passed to setJsonData; it is null until set and again after onDestroy.
     */
    private static String sResultJson;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if (ACTION_ADD_CART_NOTIFY.equals(action)) {
            Context context = mContext;
            if(context != null) {
                Intent intent = new Intent();
                // Uses the same action as CartUtils.sendRefresh, but carries the page's raw params
                // under "params" instead of a CartFrom, so receivers get no "cart_from" extra.
                intent.setAction("cartRefreshData");
                intent.putExtra(KEY_ADD_CART_NOTIFY_PARAMS, params);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                if(callbackContext!=null){
                    callbackContext.success();
                }
                return true;
            }
        }else if(ACTION_CLOSE_VIEW.equals(action)){
            Context context = mContext;
            if(context != null) {
               // A context that is not a CartBaseActivity falls through to return false without
               // calling back.
               if(context instanceof CartBaseActivity){
                   CartBaseActivity act=(CartBaseActivity)context;
                   // getFragment must return non-null here, because its result is used without a
                   // check.
                   act.getFragment().dismissCouponVessel();
                   if(callbackContext!=null){
                       callbackContext.success();
                   }
                   return true;
               }
            }
        }else if(ACTION_GET_CHECKED_DATA.equals(action)){
            Context context = mContext;
            if(context != null) {
                if(context instanceof CartBaseActivity){
                    if(callbackContext!=null){
                        // The result is built only when a callback exists, and the method still
                        // returns true when callbackContext is null.
                        WVResult result=getCheckedInfo();
                        callbackContext.success(result);
                    }
                    return true;
                }
            }
        }else if (ACTION_VESSEL_ERROR_NOTIFY.equals(action)) {
            // windvane 失败回调用 Umbrella 告警
            Map<String, String> data = new HashMap<>();
            // The page's raw params string becomes the failure message. This branch returns false
            // even after reporting.
            data.put("message", params);
            UmbrellaTracker.commitFailureStability(UMBRELLA_FEATURE_TYPE, UMBRELLA_CALLBACK_ERROR_TAG,
                    UMBRELLA_CALLBACK_ERROR_VERSION,
                    "Page_Cart", "VesselView", data, "windvane_callback_error", "windvane失败回调");
        }

        return false;
    }
    public WVResult getCheckedInfo(){
        WVResult wvResult=new WVResult();
        // A null or unparsable JSON string yields an empty WVResult, which is still passed to
        // success rather than reported as an error.
        if(sResultJson!=null){
            try {
                JSONObject jsonObject=new JSONObject(sResultJson);
                wvResult.setData(jsonObject);
            } catch (JSONException e) {
            }
        }
        return wvResult;
    }
    public static void setJsonData(String json){
        sResultJson=json;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field here affects every plugin instance, because they share the
        // JSON.
        sResultJson=null;
    }
}
