/*
 * Fetches the hot sell data. queryHotSell fills a service request with a fixed display type and
 * widget id, turns it into a typed request that parses the reply as the hot sell response, and
 * starts it asynchronously. The result or the error reaches the caller only through the two
 * listeners; the returned task is the handle to the running request.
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
import com.taobao.htao.android.bundle.home.model.MtopHotSellGoodsResponse;
import com.taobao.htao.android.common.model.tbovs.MtopDosTbovsServiceRequest;

public class HotSellBusiness extends TBusiness {

    public TNetTask<Response<MtopHotSellGoodsResponse>> queryHotSell(SuccessListener<MtopHotSellGoodsResponse> successListener,
                                                                              ErrorListener errorListener) {

        MtopDosTbovsServiceRequest obj = new MtopDosTbovsServiceRequest();
        // Both values are fixed, so every call sends exactly the same request.
        obj.setDisplayType("STRUCTURE");
        obj.setWidgetId(674L);
        Mtop2Request<MtopHotSellGoodsResponse> r = RequestUtil.toMtopReuqest(obj, MtopHotSellGoodsResponse.class);
        return TNetBuilder.instance().async(r, successListener, errorListener);
    }

}
