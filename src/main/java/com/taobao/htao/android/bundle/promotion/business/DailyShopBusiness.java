/*
 * Sends the portal shop request that feeds the daily shop list. queryHotSell builds the request
 * object, turns it into a typed request that parses its reply as the portal shop response, and
 * starts it asynchronously. The reply or the error arrives through the given listeners, and the
 * returned task is the caller's handle to the running request.
 */
package com.taobao.htao.android.bundle.promotion.business;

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

public class DailyShopBusiness extends TBusiness {

    public TNetTask<Response<MtopHtaoGetTaobaoPortalShopResponse>> queryHotSell(SuccessListener<MtopHtaoGetTaobaoPortalShopResponse> successListener,
                                                                              ErrorListener errorListener) {

    	MtopHtaoGetTaobaoPortalShopRequest obj = new MtopHtaoGetTaobaoPortalShopRequest();
        // The user id is always set to 0 here, so the caller has no way to choose one.
        obj.setUserId(0L);
        // The response class passed here tells the request how to parse the reply before it
        // reaches successListener.
        Mtop2Request<MtopHtaoGetTaobaoPortalShopResponse> r = RequestUtil.toMtopReuqest(obj, MtopHtaoGetTaobaoPortalShopResponse.class);
        return TNetBuilder.instance().async(r, successListener, errorListener);
 }

}
