package com.taobao.milavan.logistic.business;

import android.content.Context;

public class LogisticDetailTrackBusiness {

    private Context mContext;
    /**
     * Only keeps the given context; no request is made here.
     */
    public LogisticDetailTrackBusiness(Context context){
        mContext = context;
    }

    /**
     * Location source type codes, numbered 1 to 4.
     */
    public static final int GPS_TYPE = 1;
    public static final int STATION_TYPE = 2;
    public static final int WIFI_TYPE = 3;
    public static final int OTHER_TYPE = 4;
}
