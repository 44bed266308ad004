/*
 * Static helpers that call BarcodePayRpcFacade for dynamic-code payments: they query the buyer's
 * pay result and acknowledge it, each in an Alipay form and a Taobao form. The query methods log
 * failures and rethrow them, while the two ack methods only log, so an ack never fails its caller.
 * Both Taobao calls build their request with buildTaoQueryReq. Both query paths attach the code's
 * channel index unless the barcodeChannelDegrade config is "true".
 */
package com.alipay.android.phone.inside.barcode.rpc;

import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.generate.CodeConfigManager;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.commonservice.CommonServiceFactory;
import com.alipay.android.phone.inside.commonservice.RpcService;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.log.api.ex.ExceptionEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动态码交易RPC
 *
 */
public class BarcodePayRequest {

    final static String KEY_CHANNEL_INDEX = "CHANNEL_INDEX";

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private BarcodePayRequest() {
    }

    public static void sendResultAck(String dynamic) {
        try {
            RpcService rpcService = CommonServiceFactory.getInstance().getRpcService();
            BarcodePayRpcFacade proxy = rpcService.getRpcProxy(BarcodePayRpcFacade.class);

            proxy.payResultAck(dynamic);
            // Logged only after payResultAck returns normally, so a failed ack leaves only the
            // exception record.
            LoggerFactory.getBehaviorLogger().addBehavior("BARCODE", BehaviorType.EVENT, "RESULT_ACK");
        } catch (Throwable ex) {
            LoggerFactory.getExceptionLogger().addException(ExceptionEnum.EXCEPTION, "BARCODE", "RESULT_ACK", ex);
            LoggerFactory.getTraceLogger().error("sendResultAck",ex);
        }
    }

    /**
     * The argument is sent as the dynamic id and also keys the channel-index lookup in the ext
     * info.
     */
    public static JSONObject queryPayResult(String jsonObject) throws Throwable {
        try {
            final QueryBuyerReq queryReq = new QueryBuyerReq();
            queryReq.dynamicId = jsonObject;
            queryReq.userId = RunningConfig.getUserId();
            queryReq.extInfos = getQueryBuyerReqExtInfo(jsonObject);

            RpcService rpcService = CommonServiceFactory.getInstance().getRpcService();
            BarcodePayRpcFacade proxy = rpcService.getRpcProxy(BarcodePayRpcFacade.class);

            QueryBuyerResWrapper queryRespPB = proxy.queryPayResult(queryReq);
            // A null response yields null rather than an exception, so callers have to handle both
            // a null result and a thrown failure.
            return queryRespPB == null ? null : queryRespPB.analysisQueryResult();
        } catch (Throwable ex) {
            LoggerFactory.getExceptionLogger().addException(ExceptionEnum.EXCEPTION, "BARCODE", "QUERY_PAY_RESULT", ex);
            // Rethrown unchanged after logging, so the caller gets the original Throwable.
            throw ex;
        }
    }

    public static JSONObject queryTaoPayResult(String dynamicId) throws Throwable {
        LoggerFactory.getTraceLogger().info("inside", "BarcodePayRequest::queryTaoPayResult > dynamicId:" + dynamicId);

        try {
            TaoQueryBuyerReq queryBuyerReq = buildTaoQueryReq(dynamicId);

            RpcService rpcService = CommonServiceFactory.getInstance().getRpcService();
            BarcodePayRpcFacade facade = rpcService.getRpcProxy(BarcodePayRpcFacade.class);
            QueryBuyerResWrapper queryResult = facade.queryTaoPayResult(queryBuyerReq);
            return queryResult.analysisQueryResult();
        } catch (Throwable ex) {
            LoggerFactory.getExceptionLogger().addException(
                    ExceptionEnum.EXCEPTION, "barcode", "QueryTaoPayResultEx", ex);
            throw ex;
        }
    }

    public static void taoPayResultAck(String dynamicId) {
        LoggerFactory.getTraceLogger().info("inside", "BarcodePayRequest::taoPayResultAck > dynamicId:" + dynamicId);
        // Unlike sendResultAck, the behavior record is written before the RPC, so it appears even
        // when the call fails.
        LoggerFactory.getBehaviorLogger().addBehavior("barcode", BehaviorType.EVENT, "TaoPayResultAck");

        try {
            RpcService rpcService = CommonServiceFactory.getInstance().getRpcService();
            BarcodePayRpcFacade proxy = rpcService.getRpcProxy(BarcodePayRpcFacade.class);
            // The ack reuses the Taobao query request, channel index included.
            proxy.taoPayResultAck(buildTaoQueryReq(dynamicId));
        } catch (Throwable ex) {
            LoggerFactory.getExceptionLogger().addException(ExceptionEnum.EXCEPTION, "barcode", "TaoPayResultAckEx", ex);
            LoggerFactory.getTraceLogger().error("sendResultAck",ex);
        }
    }

    private static TaoQueryBuyerReq buildTaoQueryReq(String dynamicId) {
        TaoQueryBuyerReq queryBuyerReq = new TaoQueryBuyerReq();
        queryBuyerReq.setHavanaId(OutsideConfig.getHavanaId());
        queryBuyerReq.setDynamicId(dynamicId);

        Map<String, String> extParams = new HashMap<String, String>();
        extParams.put("sdkType", "ALIPAY_INSIDE");
        extParams.put("sdkHost", StaticConfig.getInsideModel());
        // The match is case-sensitive: only the exact text "true" degrades, while "TRUE" or a
        // missing config keeps the channel index.
        boolean channelDegrade = TextUtils.equals(StaticConfig.getConfig("barcodeChannelDegrade"), "true");
        LoggerFactory.getTraceLogger().print("inside", "BarcodePayRequest::buildTaoQueryReq > channelDegrade: " + channelDegrade);
        if (!channelDegrade) {
            // Stored under CHANNEL_INDEX, the same key the Alipay query puts in its JSON ext info.
            extParams.put(KEY_CHANNEL_INDEX, CodeConfigManager.getInstance().getChannelIndex(dynamicId));
        }
        queryBuyerReq.setExtInfo(extParams);
        return queryBuyerReq;
    }

    /**
     * Follows the same degrade rule as buildTaoQueryReq but returns a JSON string for
     * QueryBuyerReq.extInfos. That is {"CHANNEL_INDEX":...} normally and {} when degraded.
     */
    private static String getQueryBuyerReqExtInfo(String dynamicId) {
        JSONObject result = new JSONObject();
        try {
            boolean channelDegrade = TextUtils.equals(StaticConfig.getConfig("barcodeChannelDegrade"), "true");
            LoggerFactory.getTraceLogger().print("inside", "BarcodePayRequest::getQueryBuyerReqExtInfo > degrade: " + channelDegrade);
            if (!channelDegrade) {
                result.put(KEY_CHANNEL_INDEX, CodeConfigManager.getInstance().getChannelIndex(dynamicId));
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().print("inside", th);
        }

        return result.toString();
    }
}
