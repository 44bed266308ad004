package com.taobao.cainiao.logistic.business;

import android.content.Context;

import com.taobao.cainiao.logistic.request.MtopMilavanLdLsaWorkorderCreateRequest;
import com.taobao.milavan.logistic.constants.RequestType;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

public class WorkOrderBusiness {

    private Context mContext;
    /**
     * Only keeps the given context; no request is made here.
     */
    public WorkOrderBusiness(Context context){
        mContext = context;
    }

    /**
     * Sends the customer's work order for a package the courier is hurried for; the answer goes to
     * the listener (if any) under {@link RequestType#REQUEST_TYPE_LSA_REQUEST}.
     */
    public void requestCustomerWorkOrder(String mailNo, long tradeId, String orderCode, IRemoteBaseListener listener) {
        MtopMilavanLdLsaWorkorderCreateRequest request = new MtopMilavanLdLsaWorkorderCreateRequest();
        request.mailNo = mailNo;
        request.tradeId = tradeId;
        request.orderCode = orderCode;
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_LSA_REQUEST, null);
    }

    /** The map view's name for the same work order. */
    public void submit(String mailNo, long tradeId, String orderCode, IRemoteBaseListener listener) {
        requestCustomerWorkOrder(mailNo, tradeId, orderCode, listener);
    }
}
