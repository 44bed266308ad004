/*
 * Keeps the Context passed to its constructor; declares no other members.
 */
package com.taobao.milavan.logistic.business;

import android.content.Context;

public class LogisticDetailRelay2Business {

    private Context mContext;
    public LogisticDetailRelay2Business(Context context){
        mContext = context;
    }
}
