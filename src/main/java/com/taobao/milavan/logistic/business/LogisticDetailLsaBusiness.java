package com.taobao.milavan.logistic.business;

import android.content.Context;

public class LogisticDetailLsaBusiness {

    private Context mContext;
    /**
     * Only keeps the given context; no request is made here.
     */
    public LogisticDetailLsaBusiness(Context context){
        mContext = context;
    }
}
