/*
 * Keeps the Context passed to its constructor; declares no other members.
 */
package com.taobao.milavan.logistic.business;

import android.content.Context;

public class LogisticDetailPackageBusiness {

    private Context mContext;
    public LogisticDetailPackageBusiness(Context context){
        mContext = context;
    }
}
