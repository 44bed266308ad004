/*
 * Starts an asynchronous query for the details of one trade. The trade id and the language from
 * the user configuration are set on a request object. RequestUtil converts that object into an
 * Mtop2Request tied to the response class, and TNetBuilder then sends it and reports the outcome
 * to the given success or error listener. The returned task goes back to the caller.
 */
package com.taobao.htao.android.bundle.mytaobao.business;

import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail.MtopHtaoGetLogisticsDetailRequest;
import com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail.MtopHtaoGetLogisticsDetailResponse;
import com.taobao.htao.android.common.UserConfig;

public class LogisticsDetailBusiness extends TBusiness{


    public TNetTask<Response<MtopHtaoGetLogisticsDetailResponse>> queryLogisticsDetail(
            SuccessListener<MtopHtaoGetLogisticsDetailResponse> successListener,
            ErrorListener errorListener, long tradeId) {
        MtopHtaoGetLogisticsDetailRequest request=new MtopHtaoGetLogisticsDetailRequest();
        request.setTradeId(tradeId);
        // The language is read on each call rather than cached in this object.
        UserConfig userConfig=new UserConfig(TAF.application());
        request.setLang(userConfig.getLanguage());

        // The response class tells the conversion which type the success listener will receive.
        Mtop2Request<MtopHtaoGetLogisticsDetailResponse> mtopRequest=RequestUtil.toMtopReuqest(request,MtopHtaoGetLogisticsDetailResponse.class);
        return TNetBuilder.instance().async(mtopRequest, successListener, errorListener);
    }
}
