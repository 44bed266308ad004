/*
 * Keeps the Context passed to its constructor and declares no other fields or methods.
 */
package com.taobao.milavan.logistic.business;

import android.content.Context;

public class LogisticDetailDeliveryBusiness {

    private Context mContext;

    public LogisticDetailDeliveryBusiness(Context context){
        mContext = context;

    }

}
