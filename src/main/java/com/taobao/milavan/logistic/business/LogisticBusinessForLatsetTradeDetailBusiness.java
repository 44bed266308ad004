/*
 * Fetches the latest logistic status of one trade. getLatestLogisticInfo stores the listener, then
 * sends the trade-detail request under request type 13 with this object as the MTOP listener. When
 * that reply succeeds and a listener is set, onSuccess copies lastestUpdateTimeDesc and statusDesc
 * from the reply data into a new LogisticDetailForOtherBundleData. onError and onSystemError have
 * empty bodies. The listener field is shared across calls, so each call replaces the listener set
 * before it.
 */
package com.taobao.milavan.logistic.business;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.milavan.logistic.constants.RequestType;
import com.taobao.milavan.logistic.listener.ILogisticDetailForTradeDetailListener;
import com.taobao.milavan.logistic.request.MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailRequest;
import com.taobao.milavan.logistic.response.MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailResponse;
import com.taobao.milavan.logistic.response.model.LogisticDetailForOtherBundleData;
import com.taobao.milavan.logistic.response.model.QueryLogisticForTradeDetailResponseData;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * 获取物流信息
 */
public class LogisticBusinessForLatsetTradeDetailBusiness implements IRemoteBaseListener {

    private Context mContext;
    private ILogisticDetailForTradeDetailListener mTradeDetailListener;

    public LogisticBusinessForLatsetTradeDetailBusiness(Context context) {
        this.mContext = context;
    }

    public void getLatestLogisticInfo(String orderId, ILogisticDetailForTradeDetailListener listener) {
        // Stored before the guard below, so the listener is replaced even when no request is sent.
        mTradeDetailListener = listener;

        // No request is sent when the context is missing or orderId is null or empty, and the
        // listener is not called in that case.
        if (mContext == null || TextUtils.isEmpty(orderId)) {
            return;
        }
        MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailRequest request = new MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailRequest();
        request.setTradeId(orderId);
        // Registers this object, so the reply comes back through onSuccess and the error callbacks
        // below.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(request).registeListener((MtopListener) this);
        ((MtopBuilder) remoteBusiness).reqContext(mContext);
        remoteBusiness.startRequest(RequestType.REQUEST_TYPE_QUERY_LATEST_LOGISTIC_DETAIL_FOR_OTHER_BUNDLE, MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailResponse.class);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo result, Object context) {

        // Only request type 13 is handled, and replies are ignored when no listener is set.
        if (requestType == RequestType.REQUEST_TYPE_QUERY_LATEST_LOGISTIC_DETAIL_FOR_OTHER_BUNDLE) {
            if (mTradeDetailListener != null) {
                MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailResponse resultdata = (MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailResponse) result;
                LogisticDetailForOtherBundleData logisticDetailForOtherBundleData = new LogisticDetailForOtherBundleData();
                if (resultdata != null) {
                    QueryLogisticForTradeDetailResponseData responseData = resultdata.getData();

                    // A null result or null data leaves both fields of the new object null.
                    if (responseData != null) {
                        logisticDetailForOtherBundleData.lastestUpdateTimeDesc = responseData.lastestUpdateTimeDesc;
                        logisticDetailForOtherBundleData.statusDesc = responseData.statusDesc;
                    }
                }
            }
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {

    }

}
