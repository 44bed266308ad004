/*
 * Sends one hot-sell goods request asynchronously and returns its task, passing the caller's
 * listeners through unchanged.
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
import com.taobao.htao.android.bundle.home.model.MtopHotSellGoodsResponse;
import com.taobao.htao.android.common.model.tbovs.MtopDosTbovsServiceRequest;

public class HotSellBusiness extends TBusiness {

    public TNetTask<Response<MtopHotSellGoodsResponse>> queryHotSell(SuccessListener<MtopHotSellGoodsResponse> successListener, ErrorListener errorListener) {
        MtopDosTbovsServiceRequest obj = new MtopDosTbovsServiceRequest();
        // STRUCTURE_DATA display with a fixed widget id. PromotionDataBusiness reads the
        // response's node list by region index, so the returned structure must hold a node for
        // each index used there.
        obj.setDisplayType("STRUCTURE_DATA");
        obj.setWidgetId(1763L);
        obj.setLimit(1L);//设置请求数
        Mtop2Request<MtopHotSellGoodsResponse> request = RequestUtil.toMtopReuqest(obj, MtopHotSellGoodsResponse.class);
        return TNetBuilder.instance().async(request, successListener, errorListener);
    }
}
