/*
 * Sends a package's chosen station service through RemoteBusiness with the context kept at
 * construction. The mail id, service type and source go to the request as given, and only the
 * option's name is taken from it.
 */
package com.taobao.cainiao.logistic.business;

import android.content.Context;

import com.taobao.cainiao.logistic.request.MtopCnTdtradebusinessStationChangepackageserviceRequest;
import com.taobao.cainiao.logistic.response.MtopCnTdtradebusinessStationChangepackageserviceResponse;
import com.taobao.cainiao.logistic.response.model.ForecastCardOption;
import com.taobao.milavan.logistic.constants.RequestType;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * The station's delivery choice of a package: the chosen option goes to the gateway and the
 * answer to the given listener under {@link RequestType#REQUEST_TYPE_CHANGE_STATION_SERVICE}.
 */
public class Relay2Business {

    private final Context mContext;

    public Relay2Business(Context context) {
        mContext = context;
    }

    public void changeStation(String serviceType, long mailId, int source, ForecastCardOption option, IRemoteListener listener) {
        MtopCnTdtradebusinessStationChangepackageserviceRequest request = new MtopCnTdtradebusinessStationChangepackageserviceRequest();
        request.mailId = mailId;
        request.serviceType = serviceType;
        // Without an option the request carries no service name; no other field of the option is
        // read.
        request.serviceName = option != null ? option.name : null;
        request.source = source;
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_CHANGE_STATION_SERVICE,
                        MtopCnTdtradebusinessStationChangepackageserviceResponse.class);
    }
}
