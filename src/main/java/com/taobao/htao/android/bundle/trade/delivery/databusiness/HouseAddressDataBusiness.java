/*
 * Loads the user's delivery addresses with one mtop call. It stores the result list as the
 * inherited mData and then notifies the inherited listener.
 */
package com.taobao.htao.android.bundle.trade.delivery.databusiness;

import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.trade.delivery.model.HouseAddressInfo;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetDeliveryAddressResponse;
import com.taobao.htao.android.common.bussiness.BaseDataBusiness;
import com.taobao.htao.android.common.model.user.MtopHtaoGetDeliveryAddressRequest;

import java.util.List;

//房屋地址业务
public class HouseAddressDataBusiness extends BaseDataBusiness<List<HouseAddressInfo>> {

	@Override
	public void loadData(ErrorListener errListener) {
		MtopHtaoGetDeliveryAddressRequest request = new MtopHtaoGetDeliveryAddressRequest();
		Mtop2Request<MtopHtaoGetDeliveryAddressResponse> mtopRequest = RequestUtil.toMtopReuqest(
				request, MtopHtaoGetDeliveryAddressResponse.class);
		TNetBuilder.instance().async(mtopRequest, new SuccessListener<MtopHtaoGetDeliveryAddressResponse>() {
			@Override
			public void onSuccess(MtopHtaoGetDeliveryAddressResponse result) {
				// A response without data leaves mData null rather than an empty list, so readers
				// must handle null. onFinished fires in both cases.
				HouseAddressDataBusiness.this.mData = result.getData() == null ? null : result.getData().getResult();
				HouseAddressDataBusiness.this.mListener.onFinished();
			}
		}, errListener);
	}
}
