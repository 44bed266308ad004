/*
 * Sends one rating through RemoteBusiness with the context kept at construction. The order and its
 * detail list are turned into JSON text before they go into the request, and the scene id is
 * passed as given.
 */
package com.taobao.cainiao.logistic.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.cainiao.logistic.request.MtopTaobaoWuliupingjiaServiceSavePingjiaRequest;
import com.taobao.cainiao.logistic.response.MtopTaobaoWuliupingjiaServiceSavePingjiaResponse;
import com.taobao.milavan.logistic.constants.RequestType;
import com.taobao.milavan.logistic.response.model.PingjiaDetailRequestDTO;
import com.taobao.milavan.logistic.response.model.PingjiaOrderDTO;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

/**
 * Saves a rating of a package's service; the answer goes to the given listener under
 * {@link RequestType#REQUEST_TYPE_SAVE_FEED_BACK}.
 */
public class PingjiaBusiness {

    private final Context mContext;

    public PingjiaBusiness(Context context) {
        mContext = context;
    }

    public void savePingjia(long sceneId, PingjiaOrderDTO orderDTO, List<PingjiaDetailRequestDTO> details, IRemoteListener listener) {
        MtopTaobaoWuliupingjiaServiceSavePingjiaRequest request = new MtopTaobaoWuliupingjiaServiceSavePingjiaRequest();
        request.sceneId = sceneId;
        // fastjson writes the order's fields as a JSON object string.
        request.pingjiaOrderDTO = JSON.toJSONString(orderDTO);
        // The detail list becomes one JSON array string, in the list's order.
        request.pingjiaDetailRequestDTOList = JSON.toJSONString(details);
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_SAVE_FEED_BACK, MtopTaobaoWuliupingjiaServiceSavePingjiaResponse.class);
    }
}
