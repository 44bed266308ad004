/*
 * Starts the logistics map's two route requests through RemoteBusiness, using the context kept at
 * construction. Each method builds a fresh request, fills its one field and names the response
 * class to parse into. Both answers can reach one listener, which tells them apart by the request
 * type constant passed with each start.
 */
package com.taobao.cainiao.logistic.business;

import android.content.Context;

import com.taobao.cainiao.logistic.request.MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoRequest;
import com.taobao.cainiao.logistic.request.MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoRequest;
import com.taobao.cainiao.logistic.response.MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoResponse;
import com.taobao.cainiao.logistic.response.MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoResponse;
import com.taobao.milavan.logistic.constants.RequestType;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * The logistics map's route requests: the road route through the map's points (answered under
 * {@link RequestType#REQUEST_TYPE_QUERY_GAODE_ROUTE_WAY}) and a courier's real-time route (under
 * {@link RequestType#REQUEST_TYPE_QUERY_REAL_TIME_TRACE}).
 */
public class GaodeBusiness {

    private final Context mContext;

    /**
     * Every request built here is started with this context.
     */
    public GaodeBusiness(Context context) {
        mContext = context;
    }

    /** coordinates: the map's points as JSON, in the order the answer's legs follow */
    public void requestRoute(String coordinates, IRemoteListener listener) {
        // A new request object on every call, so two calls never share field values.
        MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoRequest request = new MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoRequest();
        request.coordinates = coordinates;
        // The listener is registered before the request starts, so it gets this request's answer.
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_QUERY_GAODE_ROUTE_WAY, MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoResponse.class);
    }

    /**
     * orderCode names the order whose courier's live route is asked for; it goes to the request
     * unchanged.
     */
    public void requestRealTime(String orderCode, IRemoteListener listener) {
        MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoRequest request = new MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoRequest();
        request.orderCode = orderCode;
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_QUERY_REAL_TIME_TRACE, MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoResponse.class);
    }
}
