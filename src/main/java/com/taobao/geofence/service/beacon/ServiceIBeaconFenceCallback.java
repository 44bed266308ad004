/*
 * Reports a batch of detected iBeacons to a remote service. invoke wraps the list in an
 * IBeaconCallbackRequest and sends it as a POST through RemoteBusiness, and the inner listener
 * receives the outcome. The listener only logs, so nothing reaches the caller and a failed upload
 * is not retried here.
 */
package com.taobao.geofence.service.beacon;

import com.alibaba.fastjson.JSON;
import com.taobao.geofence.offline.domain.IBeaconDO;
import com.taobao.geofence.offline.mtop.GeofenceServiceCallbackResponse;
import com.taobao.geofence.offline.mtop.IBeaconCallbackRequest;
import com.taobao.passivelocation.utils.Log;
import com.taobao.tao.Globals;
import com.taobao.tao.TaobaoApplication;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class ServiceIBeaconFenceCallback {

	/**
	 * One listener per instance, shared by every request this instance starts.
	 */
	private ServiceCallbackDataRemoteListener remoteListener = new ServiceCallbackDataRemoteListener();

	public void invoke(List<IBeaconDO> iBeaconList) {
		// Null or empty lists return before any network work, so an empty request is never sent.
		if (iBeaconList == null || iBeaconList.isEmpty()) {
			Log.d("lbs_sdk.fence_ServiceIBeaconFenceCallback", "[invoke] iBeaconList null");
			return;
		}
		try {
			IBeaconCallbackRequest request = new IBeaconCallbackRequest(iBeaconList);
			Log.d("lbs_sdk.fence_ServiceIBeaconFenceCallback", "[invoke] service ibeacon callback request:" + JSON.toJSONString(request));

			// Built with the application context and biz id 75. showLoginUI(false) keeps the
			// request from prompting for login, and the response body is parsed into
			// GeofenceServiceCallbackResponse.
			RemoteBusiness business = (RemoteBusiness) RemoteBusiness.build(Globals.getApplication(), request, TaobaoApplication.getTTID())
					.registeListener(remoteListener).setBizId(75)
					.reqMethod(MethodEnum.POST);
			business.showLoginUI(false);
			business.startRequest(GeofenceServiceCallbackResponse.class);

		} catch (Exception e) {
			// Any failure while building or starting the request is logged and swallowed, so
			// callers such as TBLolReceiver never see it.
			Log.e("lbs_sdk.fence_ServiceIBeaconFenceCallback", "[invoke] error", e);
		}
	}

	protected class ServiceCallbackDataRemoteListener implements IRemoteBaseListener {

		@Override
		public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
			// The cast relies on startRequest having been given
			// GeofenceServiceCallbackResponse.class.
			GeofenceServiceCallbackResponse realResponse = (GeofenceServiceCallbackResponse) outDo;
			String result = realResponse.getData();
			Log.d("lbs_sdk.fence_ServiceIBeaconFenceCallback", "[onSuccess] service mtop result=" + result);
		}

		@Override
		public void onError(int requestType, MtopResponse response, Object requestContext) {
			Log.d("lbs_sdk.fence_ServiceIBeaconFenceCallback", "[onError] service mtop requestType=" + requestType + ",response="
					+ response.toString() + ",requestContext=" + (requestContext == null ? null : requestContext.toString()));
		}

		@Override
		public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
			Log.d("lbs_sdk.fence_ServiceIBeaconFenceCallback", "[onSystemError] service mtop requestType=" + requestType + ",response="
					+ response.toString() + ",requestContext=" + (requestContext == null ? null : requestContext.toString()));
		}

	}

}
