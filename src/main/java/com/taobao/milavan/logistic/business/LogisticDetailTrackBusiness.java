/*
 * Sends a location report for logistics. reportLocation fills one MTOP request with the location
 * type, coordinates, accuracy, scene and params, and starts it with the stored Context. The four
 * int constants are the location-type codes the method documents.
 */
package com.taobao.milavan.logistic.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.milavan.logistic.request.MtopMilavanLdLocationReportRequest;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Map;

public class LogisticDetailTrackBusiness {

    private Context mContext;
    public LogisticDetailTrackBusiness(Context context){
        mContext = context;
    }

    public static final int GPS_TYPE = 1;
    public static final int STATION_TYPE = 2;
    public static final int WIFI_TYPE = 3;
    public static final int OTHER_TYPE = 4;

    /**
     * Reports the receiver's location (type: {@link #GPS_TYPE} to {@link #OTHER_TYPE}) for the
     * scene with its params; the answer goes to the listener, when one is given.
     */
    public void reportLocation(int type, double latitude, double longitude, Map<String, String> params,
                               int accuracy, String scene, IRemoteListener listener) {
        MtopMilavanLdLocationReportRequest request = new MtopMilavanLdLocationReportRequest();
        request.locationType = type;
        request.latitude = latitude;
        request.longitude = longitude;
        request.accuracy = accuracy;
        request.scene = scene;
        // The params map is sent as a JSON string, so a map holding k=v becomes {"k":"v"}. A null
        // map leaves params null.
        request.params = params == null ? null : JSON.toJSONString(params);
        RemoteBusiness business = RemoteBusiness.build(request).reqContext(mContext);
        // With a null listener the request is still sent, but with no listener registered. It
        // starts without a request type or response class.
        if (listener != null) {
            business.registeListener(listener);
        }
        business.startRequest();
    }
}
