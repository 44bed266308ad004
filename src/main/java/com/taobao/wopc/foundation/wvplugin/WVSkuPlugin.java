/*
 * Opens the native SKU page for an item and turns that page's activity result into a WindVane
 * callback. execute parses the JSON arguments into a SkuParam, rejects a missing itemId, and
 * navigates for a result with request code 101. onActivityResult later reads mWVContext and
 * mSkuParam, so they must still hold the values of the call that opened the page. A successful
 * add-to-cart with an appKey also sends an mtop request carrying the seller and the raw arguments,
 * and its response is not read.
 */
package com.taobao.wopc.foundation.wvplugin;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.login4android.api.Login;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;
import com.taobao.wopccore.common.WopcError;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;

import org.json.JSONObject;

import com.taobao.wopccore.utils.WindvaneUtils;

/**
 * <p> SKU </p>
 *
 */
public class WVSkuPlugin extends WVApiPlugin {

    public final static String WV_API_NAME = "wopc_sku_plugin";

    /**
     * <itemid> is a placeholder that showSku replaces with the item id.
     */
    public static final String SKU_URL = "http://a.m.taobao.com/sku<itemid>.htm";

    /**
     * The request code passed to Nav; onActivityResult ignores results that carry any other code.
     */
    public static final int FOR_RESULT_CODE = 101;

    /**
     * Result codes the SKU page returns; onActivityResult maps the handled ones to callbacks.
     */
    public static final int SKU_ADDCART_SUCCESS = 1;

    public static final int SKU_ADDCART_FINAL = 2;

    public static final int SKU_DOBUY_SUCCESS = 3;

    public static final int SKU_DOBUY_FINAL = 4;

    public static final int SKU_RESULT_CONFIRM = 5;

    public static final int SKU_RESULT_UNSUPPORTED_TYPE = 6;

    public static final int SKU_RESULT_CANCELED = 7;

    public static final int SKU_RESULT_QUERYDATA_FAILED = 8;

    public static final int SKU_RESULT_INVALID_INPUT = 9;

    public static final int SKU_RESULT_NOSKU = 10;

    public static final int SKU_RESULT_NONEXIST_GOODS = 11;

    private WVCallBackContext mWVContext;

    private SkuParam mSkuParam;

    /**
     * Fields start as empty strings, but change2SkuParam overwrites them with getString results,
     * which are null for absent keys.
     */
    class SkuParam {

        public String itemId = "";
        public String skuId = "";
        public String appKey = "";
        public String sellerNick = "";
        public String extra = "";
        public String params = "";
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext context) {
        // Both fields are replaced on every call and read again when the SKU page returns.
        mSkuParam = change2SkuParam(params);
        mWVContext = context;
        // isEmpty covers both null and empty, so missing or unparsable arguments end here with
        // PARAM_ERROR.
        if (TextUtils.isEmpty(mSkuParam.itemId)) {
            WindvaneUtils.callError(context, WopcError.ErrorType.PARAM_ERROR);
            return true;
        }
        showSku(mSkuParam, context);
        return true;
    }

    public void showSku(SkuParam param, WVCallBackContext context) {
        // Example: itemId 123 and skuId 456 give a URL ending in sku123.htm?skuId=456. Without a
        // skuId no query is added.
        String skuUrl = SKU_URL.replace("<itemid>", param.itemId);
        if (!TextUtils.isEmpty(param.skuId)) {
            skuUrl += new StringBuilder().append("?skuId=").append(param.skuId)
                .toString();
        }
        // A false return from toUri is reported as EXCUTE_ERROR; otherwise the answer arrives
        // later in onActivityResult.
        if (!Nav.from(this.mContext).forResult(FOR_RESULT_CODE).toUri(skuUrl)) {
            WindvaneUtils.callError(context, WopcError.ErrorType.EXCUTE_ERROR);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FOR_RESULT_CODE) {
            // Every failure uses error code 6 with its own message. SKU_RESULT_NOSKU, and codes
            // without a case such as SKU_RESULT_CONFIRM, send no callback.
            switch (resultCode) {
                case SKU_ADDCART_SUCCESS:
                    success(0);
                    break;
                case SKU_ADDCART_FINAL:
                    callError(mWVContext, "6", "加入购物车失败");
                    break;
                case SKU_DOBUY_SUCCESS:
                    success(1);
                    break;
                case SKU_DOBUY_FINAL:
                    callError(mWVContext, "6", "购买失败");
                    break;
                case SKU_RESULT_UNSUPPORTED_TYPE:
                    callError(mWVContext, "6", "不支持的消息类型");
                    break;
                case SKU_RESULT_CANCELED:
                    callError(mWVContext, "6", "用户取消该操作");
                    break;
                case SKU_RESULT_QUERYDATA_FAILED:
                    callError(mWVContext, "6", "SKU网络请求失败");
                    break;
                case SKU_RESULT_INVALID_INPUT:
                    callError(mWVContext, "6", "缺少必要的参数");
                    break;
                case SKU_RESULT_NOSKU:
                    break;
                case SKU_RESULT_NONEXIST_GOODS:
                    callError(mWVContext, "6", "宝贝不存在");
                    break;
            }
        }
    }

    /**
     * Type 0 is add-to-cart and type 1 is purchase, giving data such as businissType:0. Only
     * add-to-cart with a non-empty appKey goes on to sendISVMessage.
     */
    private void success(int type) {
        callSuccess(mWVContext, "businissType:" + type);
        if (type == 0 && !TextUtils.isEmpty(this.mSkuParam.appKey)) {
            sendISVMessage(mSkuParam.appKey, mSkuParam.sellerNick, type, mSkuParam.params);
        }
    }

    private void callSuccess(WVCallBackContext callback, String data) {
        WVResult result = new WVResult();
        result.setResult("HY_SUCCESS");
        result.setSuccess();
        try {
            JSONObject json = new JSONObject();
            json.put("data", data);
            result.setData(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.success(result);
    }

    private void callError(WVCallBackContext callback, String errorCode, String msg) {
        WVResult result = new WVResult();
        result.setResult("HY_FAILED");
        try {
            JSONObject json = new JSONObject();
            // Errors built here use the keys errorCode and errorMsg.
            json.put("errorCode", errorCode);
            json.put("errorMsg", msg);
            result.setData(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.error(result);
    }

    private void sendISVMessage(String appKey, String sellerNick, Integer bussinessType,
                                String bussinessParams) {

        // The request's hashCode is passed as the first argument of startRequest. The registered
        // listener overrides nothing, so the response is not handled in this class.
        MtopRequest mtopRequest = getMtopRequest(appKey, sellerNick, bussinessType,
            bussinessParams);

        ((RemoteBusiness) RemoteBusiness.build(mtopRequest, TaoHelper.getTTID()).setJsonType(
            JsonTypeEnum.ORIGINALJSON).useWua()).registeListener(
            new MtopListener() {

            }).startRequest(mtopRequest.hashCode(), null);

    }

    private MtopRequest getMtopRequest(String appKey, String sellerNick, Integer bussinessType,
                                       String
            bussinessParams) {

        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.interact.open.data");
        request.setVersion("1.0");
        request.setNeedEcode(true);
        // A session is required only when a login sid is present.
        request.setNeedSession(Login.getSid() != null);

        // Whatever data the new request already holds is parsed and extended with the fields
        // below, then written back with setData.
        com.alibaba.fastjson.JSONObject jsonParams = com.alibaba.fastjson.JSONObject.parseObject(
            request.getData());

        jsonParams.put("appkey", appKey);
        jsonParams.put("sellerNick", sellerNick);
        jsonParams.put("bussinessType", bussinessType);
        // bussinessParams is the whole original argument string saved by change2SkuParam, and it
        // is left out when empty.
        if (!TextUtils.isEmpty(bussinessParams)) {
            jsonParams.put("bussinessParams", bussinessParams);
        }

        request.setData(jsonParams.toString());

        return request;
    }

    private SkuParam change2SkuParam(String args) {
        SkuParam param = new SkuParam();

        // A parse failure is logged and leaves object null, so itemId keeps its empty default and
        // execute reports PARAM_ERROR.
        com.alibaba.fastjson.JSONObject object = null;
        try {
            object = com.alibaba.fastjson.JSONObject.parseObject(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object != null) {
            param.itemId = object.getString("itemId");
            param.skuId = object.getString("skuId");
            // The raw argument string is kept whole for the mtop request, not as any single field.
            param.params = args;
            param.appKey = object.getString("appKey");
            param.sellerNick = object.getString("sellerNick");
        }
        return param;
    }
}
