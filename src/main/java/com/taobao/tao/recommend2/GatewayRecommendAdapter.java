/*
 * Implements the recommendation manager on top of the gateway SDK. Each call copies the caller's
 * parameters into a JSON object keyed by the channel's awesomeChannel, which serves as the
 * container id, and sends it through a Gateway instance. Results arrive in a RecommendCallback
 * that loads them into a GatewayDataRecordAdapter. request() picks a Gateway for the page, expires
 * the container's data and sends PAGE_ENTER. requestIfTimeout() resends PAGE_ENTER on the gateway
 * already stored in a record, and requestNextPage() sends SCROLL_NEXT_PAGE. The record's bizParams
 * carry business parameters from one call to the next.
 */
package com.taobao.tao.recommend2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.Gateway;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.env.GatewayContainerType;
import com.taobao.gateway.util.GatewayUtils;
import com.taobao.tao.recommend2.data.GatewayDataRecordAdapter;
import com.taobao.tao.recommend2.data.RecommendDataRecord;
import com.taobao.tao.recommend3.util.RecommendUtils;

import java.util.Map;

public class GatewayRecommendAdapter implements IRecommendManager {

    /**
     * Key of the gateway instance chosen most recently; it is overwritten on every request() call.
     */
    private String pageKey;

    @Override
    public void request(@NonNull RecommendChannelType channelType, @Nullable Map<String, Object> requestParams, @Nullable RecommendBusinessListener listener, @Nullable Context context, @Nullable RecommendManager.RequestSources requestSources, boolean isRetainViewType, @Nullable RecommendDataArrangeType arrangeType) {

        JSONObject extendMap = null;
        if (requestParams == null) {
            extendMap = null;
        } else {
            // Serializing the map to a string and parsing it back gives a new fastjson JSONObject,
            // so later writes to bizParams do not change the caller's map.
            extendMap = JSONObject.parseObject(JSONObject.toJSONString(requestParams));
        }

        JSONObject param = new JSONObject();
        // With null params the request body stays empty, and the container gets no business
        // parameters.
        if (extendMap != null) {
            //param key is the containerId
            param.put(channelType.awesomeChannel, extendMap);
        }


        //1、get gateway instance
        Gateway gatewayInstance = getGatewayInstance(GatewayContainerType.getContainerType(channelType.awesomeChannel).page, extendMap);

        //2、construct gatewaydatarecordadapter
        GatewayDataRecordAdapter dataRecord = new GatewayDataRecordAdapter(gatewayInstance, channelType, listener);
        // Stored on the record so that requestNextPage can resend the same business parameters
        // without the caller passing them again.
        dataRecord.bizParams = extendMap;

        //3、build callback
        RecommendCallback callback = new RecommendCallback(gatewayInstance, listener, dataRecord);
        //must set containerId before expire container data
        callback.containerId = channelType.awesomeChannel;

        //expire all data of the container
        gatewayInstance.expiredContainerData(callback.containerId);

        //request
        gatewayInstance.request(GatewayRequestType.PAGE_ENTER, param, callback);
    }

    /**
     * Performs no timeout check of its own. It returns true whenever the record is a
     * GatewayDataRecordAdapter and a request was sent, and false for null or any other record
     * type. Unlike request(), it does not expire container data and does not choose a new gateway.
     */
    @Override
    public boolean requestIfTimeout(@Nullable RecommendDataRecord dataRecord, @Nullable Map<String, Object> requestParams, @Nullable RecommendBusinessListener listener) {
        boolean result = false;
        if (dataRecord != null && dataRecord instanceof GatewayDataRecordAdapter) {
            GatewayDataRecordAdapter dataRecordAdapter = (GatewayDataRecordAdapter) dataRecord;
            Gateway gatewayInstance = dataRecordAdapter.gateway;
            JSONObject extendMap = null;
            if (requestParams == null) {
                extendMap = null;
            } else {
                extendMap = JSONObject.parseObject(JSONObject.toJSONString(requestParams));
            }

            JSONObject param = new JSONObject();
            if (extendMap != null) {
                //param key is the containerId
                param.put(dataRecordAdapter.getChannelType().awesomeChannel, extendMap);
                // bizParams is replaced only when new params are given. With null params the old
                // bizParams stay on the record, but the body sent now is empty.
                dataRecordAdapter.bizParams = extendMap;
            }

            RecommendCallback callback = new RecommendCallback(gatewayInstance, listener, dataRecordAdapter);
            callback.containerId = dataRecordAdapter.getChannelType().awesomeChannel;
            gatewayInstance.request(GatewayRequestType.PAGE_ENTER, param, callback);
            result = true;
        }
        return result;
    }

    @Override
    public void requestNextPage(@NonNull RecommendDataRecord dataRecord, @NonNull RecommendBusinessListener listener) {
        // Null records, and records this adapter did not create, such as a
        // RecommendDataRepository, are ignored without any callback.
        if (dataRecord == null || !(dataRecord instanceof GatewayDataRecordAdapter)) {
            return;
        }

        GatewayDataRecordAdapter dataRecordAdapter = (GatewayDataRecordAdapter) dataRecord;
        Gateway gatewayInstance = dataRecordAdapter.gateway;
        RecommendCallback callback = new RecommendCallback(gatewayInstance, listener, dataRecordAdapter);
        callback.containerId = dataRecordAdapter.getChannelType().awesomeChannel;

        // Click ids recorded for this container are added under "clickId", creating bizParams if
        // needed. The change stays on the record, so it is also sent with later pages.
        String clickIds = RecommendUtils.getClickIds(callback.containerId);
        if (!TextUtils.isEmpty(clickIds)) {
            if (dataRecordAdapter.bizParams == null) {
                dataRecordAdapter.bizParams = new JSONObject();
            }

            dataRecordAdapter.bizParams.put("clickId", clickIds);
        }

        JSONObject param = new JSONObject();
        if (dataRecordAdapter.bizParams != null) {
            //param key is the containerId
            param.put(dataRecordAdapter.getChannelType().awesomeChannel, dataRecordAdapter.bizParams);
        }

        // Container data is not expired here, unlike in request().
        gatewayInstance.request(GatewayRequestType.SCROLL_NEXT_PAGE, param, callback);
    }

    /**
     * Order-list pages get one gateway per orderListType. If REC_ORDER_LIST.page is "P" and
     * orderListType is "2", the key becomes "P_2". Every other page, and an order list without
     * that field, uses the page name itself as the key.
     */
    private Gateway getGatewayInstance(String pageName, JSONObject extendMap) {
        if (TextUtils.equals(pageName, GatewayContainerType.REC_ORDER_LIST.page)
            && extendMap != null
            && extendMap.getString("orderListType") != null) {
            pageKey = pageName + "_" + extendMap.getString("orderListType");
        } else {
            pageKey = pageName;

        }
        return GatewayUtils.getGatewayInstance(pageKey, pageName);
    }

}
