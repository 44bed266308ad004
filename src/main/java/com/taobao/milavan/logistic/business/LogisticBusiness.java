/*
 * Sends logistic MTOP requests and routes their replies. The two queryLogisticDetail methods,
 * followAccount and confirmSign each build a request, attach the Context and the caller's
 * listener, and start it under a RequestType code, so the reply goes straight to that listener.
 * getLogisticR instead registers this object. onSuccess then reshapes the trade-detail reply into
 * a one-package list and passes it to the listener given at construction, and onError forwards
 * failures of that request. getLogisticR needs the constructor that takes an order id and a
 * listener, because the Context-only constructor leaves both null.
 */
package com.taobao.milavan.logistic.business;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.cainiao.logistic.request.MtopTaobaoLogisticstracedetailserviceConfirmsignRequest;
import com.taobao.cainiao.logistic.response.MtopTaobaoLogisticstracedetailserviceConfirmsignResponse;
import com.taobao.milavan.logistic.constants.RequestType;
import com.taobao.milavan.logistic.request.MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailRequest;
import com.taobao.milavan.logistic.request.MtopMilavanLdAccountFollowRequest;
import com.taobao.milavan.logistic.request.MtopMilavanLdDetailTradeIdOrderCodeMailNoResCodeGetRequest;
import com.taobao.milavan.logistic.request.MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetRequest;
import com.taobao.milavan.logistic.response.MtopCnwirelessCNLogisticDetailServiceQueryLogisDetailByTradeIdResponse;
import com.taobao.milavan.logistic.response.MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailResponse;
import com.taobao.milavan.logistic.response.MtopMilavanLdAccountFollowResponse;
import com.taobao.milavan.logistic.response.MtopMilavanLogisticsdetailPackageresultTradeIdGetResponse;
import com.taobao.milavan.logistic.response.MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetResponse;
import com.taobao.milavan.logistic.response.model.GetLogisticByOrderData;
import com.taobao.milavan.logistic.response.model.LogisticBagObject;
import com.taobao.milavan.logistic.response.model.LogisticTransitObject;
import com.taobao.milavan.logistic.response.model.QueryLogisticForTradeDetailResponseData;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class LogisticBusiness implements IRemoteListener {


    /**
     * Set by every constructor and attached to each request through reqContext.
     */
    private Context mContext;
    /**
     * Trade id used only by getLogisticR. It is null after the Context-only constructor, and
     * getLogisticR then returns without sending.
     */
    private String mOrderId;

    /**
     * Receives the reshaped reply of getLogisticR. The per-call request methods use their own
     * listener argument instead, so this field plays no part in their replies.
     */
    private IRemoteListener mTradeDetailListener;

    /**
     * @param orderId 交易id
     */
    public LogisticBusiness(Context context, String orderId, boolean archive, IRemoteListener listener) {
        mOrderId = orderId;
        mContext = context;
        mTradeDetailListener = listener;
    }

    /**
     * For the requests that take their listener per call (queryLogisticDetail, followAccount).
     */
    public LogisticBusiness(Context context) {
        mContext = context;
    }

    /**
     * Asks for a package's detail by order code and mail number (the card's API, which answers
     * {@code data.result}); the answer goes to the listener
     * under {@link RequestType#REQUEST_TYPE_QUERY_LOGISTIC_DETAIL}.
     */
    public void queryLogisticDetail(long tradeId, String orderCode, String mailNo, String cpCode, boolean archive,
                                    String appName, IRemoteListener listener, String querySourceId) {
        MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetRequest request = new MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetRequest();
        // A tradeId of 0 is treated as absent and leaves the request's tradeId unset.
        if (tradeId != 0L) {
            request.tradeId = tradeId;
        }
        request.orderCode = orderCode;
        request.mailNo = mailNo;
        request.cpCode = cpCode;
        request.archive = archive;
        request.appName = appName;
        // Builds the ext-params JSON by string concatenation, so a querySourceId of "abc" gives
        // {"querySourceId":"abc"}.
        request.extParams = "{\"querySourceId\":\"" + querySourceId + "\"}";
        // The reply reaches listener.onSuccess or onError with requestType 25 and a result of the
        // response class given here; this object takes no part in it.
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_QUERY_LOGISTIC_DETAIL, MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetResponse.class);
    }

    /**
     * Asks for the packages of an order (or of one order code or mail number) for the detail page,
     * with the page's extra params; the answer goes to the listener under
     * {@link RequestType#REQUEST_TYPE_QUERY_LOGISTIC_DETAIL}.
     */
    public void queryLogisticDetail(String orderId, String orderCode, String mailNo, String resCode, String appName,
                                    Map<String, Object> extParams, IRemoteListener listener) {
        MtopMilavanLdDetailTradeIdOrderCodeMailNoResCodeGetRequest request = new MtopMilavanLdDetailTradeIdOrderCodeMailNoResCodeGetRequest();
        // A null or empty orderId leaves tradeId unset. A non-numeric one makes Long.parseLong
        // throw NumberFormatException, so no request is sent.
        if (!TextUtils.isEmpty(orderId)) {
            request.setTradeId(Long.parseLong(orderId));
        }
        request.setOrderCode(orderCode);
        request.setMailNo(mailNo);
        request.setResCode(resCode);
        request.setAppName(appName);
        // The whole extParams map is serialised by fastjson, so a map holding from=card becomes
        // the string {"from":"card"}.
        request.setExtParams(com.alibaba.fastjson.JSON.toJSONString(extParams));
        // Shares request type 25 with the other queryLogisticDetail, so a listener that serves
        // both must tell the replies apart by the result's response class.
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_QUERY_LOGISTIC_DETAIL, MtopMilavanLogisticsdetailPackageresultTradeIdGetResponse.class);
    }

    /**
     * Follows a service provider's account; the answer goes to the listener under
     * {@link RequestType#REQUEST_TYPE_FOLLOW_ACCOUNT_SERVICE}.
     */
    public void followAccount(int accountType, long accountId, String originBiz, String pageName, String extra,
                              IRemoteListener listener) {
        MtopMilavanLdAccountFollowRequest request = new MtopMilavanLdAccountFollowRequest();
        request.accountType = accountType;
        request.accountId = accountId;
        request.originBiz = originBiz;
        request.pageName = pageName;
        request.extra = extra;
        // The reply arrives on the given listener with requestType 21.
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_FOLLOW_ACCOUNT_SERVICE, MtopMilavanLdAccountFollowResponse.class);
    }

    /**
     * Confirms that the package was signed for; the answer goes to the listener under
     * {@link RequestType#REQUEST_TYPE_CONFIRM_SIGN}.
     */
    public void confirmSign(String orderCode, String mailNo, String cpCode, IRemoteListener listener) {
        MtopTaobaoLogisticstracedetailserviceConfirmsignRequest request = new MtopTaobaoLogisticstracedetailserviceConfirmsignRequest();
        request.orderCode = orderCode;
        request.mailNo = mailNo;
        request.cpCode = cpCode;
        // The reply arrives on the given listener with requestType 18, and this class keeps no
        // state for it.
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_CONFIRM_SIGN, MtopTaobaoLogisticstracedetailserviceConfirmsignResponse.class);
    }

    public LogisticBusiness(Context context, String orderId, IRemoteListener listener) {
        // Delegates with archive set to false.
        this(context, orderId, false, listener);
    }

    public void getLogisticR(Object ontext, String ttid) {
        // Sends nothing, and calls no listener, when ttid is null or the constructor got no order
        // id.
        if (ttid == null || TextUtils.isEmpty(mOrderId)) {
            return;
        }
        /*订单状态*/
        MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailRequest request = new MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailRequest();
        request.setTradeId(mOrderId);
        // Registers this object rather than a caller's listener, so the reply passes through
        // onSuccess and onError below.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(request).registeListener((MtopListener) this);

        ((MtopBuilder)remoteBusiness).reqContext(mContext);

        // Request type 4 is the only type that onSuccess and onError act on.
        remoteBusiness.startRequest(RequestType.REQ_TYPE_GET_LOGISTIC_BY_ORDER_ID, MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailResponse.class);
    }


    //------------------订单详情 -- 物流详情请求结果Start-----------------
    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo result, Object context) {
        // Replies of any other request type are ignored here, since this object registers itself
        // only in getLogisticR.
        if (requestType == RequestType.REQ_TYPE_GET_LOGISTIC_BY_ORDER_ID) {
            // Without a trade-detail listener the reply is dropped.
            if (mTradeDetailListener != null) {
                MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailResponse resultdata = (MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailResponse) result;
                // The listener gets this by-trade-id response, not the raw result. If the result
                // is null, the response is passed on with no data set.
                MtopCnwirelessCNLogisticDetailServiceQueryLogisDetailByTradeIdResponse returnData = new MtopCnwirelessCNLogisticDetailServiceQueryLogisDetailByTradeIdResponse();
                if (resultdata != null) {
                    QueryLogisticForTradeDetailResponseData responseData = resultdata.getData();
                    ArrayList<LogisticBagObject> bagObjects = null;
                    // A package entry is made only when the status text or the update time is
                    // non-empty; otherwise orderList stays null. For example, statusDesc "Signed"
                    // with an empty lastestUpdateTimeDesc gives one bag holding one transit entry,
                    // with message "Signed" and time "".
                    if (responseData != null && (!TextUtils.isEmpty(responseData.lastestUpdateTimeDesc) || !TextUtils.isEmpty(responseData.statusDesc))) {
                        bagObjects = new ArrayList<LogisticBagObject>();
                        LogisticBagObject logisticBagObject = new LogisticBagObject();
                        ArrayList<LogisticTransitObject> transitList = new ArrayList<LogisticTransitObject>();
                        LogisticTransitObject logisticTransitObject = new LogisticTransitObject();
                        logisticTransitObject.message = responseData.statusDesc;
                        logisticTransitObject.time = responseData.lastestUpdateTimeDesc;
                        transitList.add(logisticTransitObject);
                        logisticBagObject.transitList = transitList;
                        bagObjects.add(logisticBagObject);
                    }
                    GetLogisticByOrderData getLogisticByOrderData = new GetLogisticByOrderData();
                    getLogisticByOrderData.orderList = bagObjects;
                    returnData.setData(getLogisticByOrderData);
                }
                // The original MtopResponse and context are passed through unchanged alongside the
                // rebuilt result.
                mTradeDetailListener.onSuccess(requestType, response, returnData, context);
            }
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
        // Failures of other request types are dropped, as are all failures when no listener was
        // given.
        if (requestType == RequestType.REQ_TYPE_GET_LOGISTIC_BY_ORDER_ID && mTradeDetailListener != null) {
            mTradeDetailListener.onError(requestType, response, context);
        }
    }

}
