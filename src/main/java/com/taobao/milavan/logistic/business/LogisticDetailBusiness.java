/*
 * Holds the lpcPackageId query-parameter key for logistic-detail queries and keeps the Context it
 * is given.
 */
package com.taobao.milavan.logistic.business;

import android.content.Context;

/**
 * 物流详情查询业务
 */
public class LogisticDetailBusiness {
    //查询物流详情参数 lpc包裹id
    public final static String QUERY_LOGISTIC_DETAIL_PARAM_PACKAGEID = "lpcPackageId";


    private Context mContext;

    public LogisticDetailBusiness(Context context){
        mContext = context;
    }
}
