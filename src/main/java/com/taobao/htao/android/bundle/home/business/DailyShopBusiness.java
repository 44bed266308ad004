/*
 * Requests the portal shop list through Mtop and hands the typed response to the listeners the
 * caller supplies. The class holds no state of its own, so each queryHotSell call issues a fresh
 * request.
 */
package com.taobao.htao.android.bundle.home.business;

import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.home.model.portalshop.MtopHtaoGetTaobaoPortalShopRequest;
import com.taobao.htao.android.bundle.home.model.portalshop.MtopHtaoGetTaobaoPortalShopResponse;

/**
 * 每日必逛好店
 */
public class DailyShopBusiness extends TBusiness {
    public TNetTask<Response<MtopHtaoGetTaobaoPortalShopResponse>> queryHotSell(SuccessListener<MtopHtaoGetTaobaoPortalShopResponse> successListener, ErrorListener errorListener) {
        MtopHtaoGetTaobaoPortalShopRequest hotSellRequest = new MtopHtaoGetTaobaoPortalShopRequest();
        // The user id is fixed at 0L on every call rather than taken from a parameter.
        hotSellRequest.setUserId(0L);
        // Passing the response class lets the network layer deserialize the body into
        // MtopHtaoGetTaobaoPortalShopResponse before successListener runs.
        Mtop2Request<MtopHtaoGetTaobaoPortalShopResponse> request = RequestUtil.toMtopReuqest(hotSellRequest, MtopHtaoGetTaobaoPortalShopResponse.class);
        // Returns the task handle at once; the outcome arrives later through one of the two
        // listeners.
        return TNetBuilder.instance().async(request, successListener, errorListener);
    }
}
