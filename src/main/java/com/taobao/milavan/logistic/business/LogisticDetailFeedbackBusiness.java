/*
 * Keeps the Context passed to its constructor; declares no other members.
 */
package com.taobao.milavan.logistic.business;

import android.content.Context;

public class LogisticDetailFeedbackBusiness {

    private Context mContext;
    public LogisticDetailFeedbackBusiness(Context context){
        mContext = context;
    }
}
