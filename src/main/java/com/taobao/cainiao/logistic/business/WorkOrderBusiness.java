package com.taobao.cainiao.logistic.business;

import android.content.Context;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public class WorkOrderBusiness {

    private Context mContext;
    /**
     * Only keeps the given context; no request is made here.
     */
    public WorkOrderBusiness(Context context){
        mContext = context;
    }

    /**
     * The customer's work order for a package the courier is hurried for. No gateway API is named
     * for it, so nothing is sent and the listener is not called.
     */
    public void submit(String mailNo, long tradeId, String orderCode, IRemoteBaseListener listener) {
    }
}
