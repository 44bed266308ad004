/*
 * Keeps the Context passed to its constructor; declares no other members.
 */
package com.taobao.milavan.logistic.business;

import android.content.Context;

public class LogisticDetailGaoDeBusiness {
    private Context mContext;
    public LogisticDetailGaoDeBusiness(Context context){
        mContext = context;
    }
}
