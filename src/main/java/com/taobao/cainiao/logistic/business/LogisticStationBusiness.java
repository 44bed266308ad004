/*
 * Sends the station dispatch requests through RemoteBusiness with the context kept at
 * construction. Each method builds a new request, copies its arguments into it unchanged and
 * starts it under its own request type constant. The listener is given per call, so different
 * callers can take different answers.
 */
package com.taobao.cainiao.logistic.business;

import android.content.Context;

import com.taobao.cainiao.logistic.request.MtopMilavanTdbusinessStadispatchSwitchToSelfPickupRequest;
import com.taobao.cainiao.logistic.request.MtopMilavanTdbusinessStadispatchValidStaStationCapacityRequest;
import com.taobao.cainiao.logistic.response.MtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponse;
import com.taobao.cainiao.logistic.response.MtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse;
import com.taobao.milavan.logistic.constants.RequestType;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * The station's dispatch of a package: keep it for pick-up ({@link RequestType#REQUEST_TYPE_SWITCH_TO_SELF}),
 * or ask whether it can go to the door ({@link RequestType#REQUEST_TYPE_QUERY_STATION_CAPACITY});
 * the answer goes to the given listener.
 */
public class LogisticStationBusiness {

    private final Context mContext;

    public LogisticStationBusiness(Context context) {
        mContext = context;
    }

    /**
     * ggOrderId and nick are passed through as given; no check is made on them here.
     */
    public void switchToSelfPickup(String ggOrderId, String nick, IRemoteListener listener) {
        MtopMilavanTdbusinessStadispatchSwitchToSelfPickupRequest request = new MtopMilavanTdbusinessStadispatchSwitchToSelfPickupRequest();
        request.ggOrderId = ggOrderId;
        request.nick = nick;
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_SWITCH_TO_SELF, MtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponse.class);
    }

    /**
     * Only the station id goes with this request; the answer says whether that station can deliver
     * to the door.
     */
    public void validStationCapacity(long stationId, IRemoteListener listener) {
        MtopMilavanTdbusinessStadispatchValidStaStationCapacityRequest request = new MtopMilavanTdbusinessStadispatchValidStaStationCapacityRequest();
        request.stationId = stationId;
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_QUERY_STATION_CAPACITY, MtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse.class);
    }
}
