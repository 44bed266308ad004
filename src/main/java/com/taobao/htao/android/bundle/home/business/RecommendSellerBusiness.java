/*
 * Requests a recommended-seller list by packing fixed query fields into a JSON string and sending
 * it asynchronously with the caller's listeners, returning the task.
 */
package com.taobao.htao.android.bundle.home.business;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.home.model.seller.MtopHtaoGetTaobaoRecommendSellerRequest;
import com.taobao.htao.android.bundle.home.model.seller.MtopHtaoGetTaobaoRecommendSellerResponse;

import org.json.JSONObject;

public class RecommendSellerBusiness extends TBusiness{

    private static final String TAG = "RecommendSellerBusiness";

    public TNetTask<Response<MtopHtaoGetTaobaoRecommendSellerResponse>> queryRecommendedSellers(SuccessListener<MtopHtaoGetTaobaoRecommendSellerResponse> successListener, ErrorListener errorListener){
        MtopHtaoGetTaobaoRecommendSellerRequest request = new MtopHtaoGetTaobaoRecommendSellerRequest();
        // The fields are put in as strings, not numbers, and the JSON text is stored as a single
        // params value on the request.
        JSONObject json = new JSONObject();
        try {
            json.put("tab", "800");
            json.put("pageindex", "0");
            json.put("count", "3");
            request.setParams(json.toString());
        } catch (Exception e){

            TLog.e(TAG, "prepare parameters failed:"+e.getMessage());
            errorListener.onError(new TRemoteError(e));
            return null;
        }
        Mtop2Request<MtopHtaoGetTaobaoRecommendSellerResponse> obj = RequestUtil.toMtopReuqest(request, MtopHtaoGetTaobaoRecommendSellerResponse.class);
        return TNetBuilder.instance().async(obj, successListener, errorListener);
    }

}
