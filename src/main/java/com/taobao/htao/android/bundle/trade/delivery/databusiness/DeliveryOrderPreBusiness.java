/*
 * Fetches the pre-delivery order type through an mtop call and keeps the parsed payload as the
 * inherited mData, then notifies the inherited listener. Callers share one lazily created instance
 * from getInstance, so every caller sees the mData from the last successful load.
 */
package com.taobao.htao.android.bundle.trade.delivery.databusiness;

import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetPreDeliveryTypeRequest;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetPreDeliveryTypeResponse;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetPreDeliveryTypeResponseData;
import com.taobao.htao.android.common.bussiness.BaseDataBusiness;
import com.taobao.htao.android.common.bussiness.ILoadPageEventBusiness;
import com.taobao.htao.android.common.utils.JSONUtils;

/**
 * 获取订单类型
 *
 */
public class DeliveryOrderPreBusiness extends BaseDataBusiness<MtopHtaoGetPreDeliveryTypeResponseData> {

    private static ILoadPageEventBusiness instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call. Its
     * type is ILoadPageEventBusiness, so callers see only that interface.
     */
    public static ILoadPageEventBusiness getInstance() {
        if (instance == null) {
            instance = new DeliveryOrderPreBusiness();
        }
        return instance;
    }

    @Override
    public void loadData(ErrorListener errListener) {

        // The request is sent with no parameters set, so every call asks for the same data.
        MtopHtaoGetPreDeliveryTypeRequest request = new MtopHtaoGetPreDeliveryTypeRequest();
        Mtop2Request<String> mtopRequest = RequestUtil.toMtopReuqest(request, String.class);
        TNetBuilder.instance().async(mtopRequest, new SuccessListener<String>() {

            @Override
            public void onSuccess(String result) {
                MtopHtaoGetPreDeliveryTypeResponse response = JSONUtils.parseObject(result, MtopHtaoGetPreDeliveryTypeResponse.class);
                // If parsing returns null, mData keeps its previous value and onFinished is not
                // called. errListener only covers failures reported by the network layer.
                if (response != null) {
                    mData = response.getData();
                    mListener.onFinished();
                }
            }
        }, errListener);

    }

}
