/*
 * Builds one geofence data request and sends it synchronously through Mtop, returning the raw
 * response or null. The request carries the logged-in user and session when present, the device ID
 * and a position. A cached location is preferred, and wifi and cell scans are used only when no
 * cached latitude and longitude exist. With no position data nothing is sent; any exception is
 * logged and also yields null, so callers must treat null as a failed pull.
 */
package com.taobao.geofence.offline.business;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.taobao.activelocation.business.LocationBusiness;
import com.taobao.client.isv.adapter.env.GlobalsAdapter;
import com.taobao.geofence.offline.mtop.GeofenceServiceRequest;
import com.taobao.geofence.util.GeofenceUtils;
import com.taobao.login4android.api.Login;
import com.taobao.nonetwork.offline.domain.ClientCellDO;
import com.taobao.nonetwork.offline.domain.ClientWifiDO;
import com.taobao.nonetwork.util.NoNetworkUtils;
import com.taobao.passivelocation.aidl.LocationDTO;
import com.taobao.passivelocation.utils.Log;

import java.util.Arrays;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class GeofenceBusiness {
	private Application mApplication;
	/**
	 * Source of the cached location read in pullDataFromServer.
	 */
	private LocationBusiness mBusiness;

	public GeofenceBusiness(Application application) {
		this.mApplication = application;
		mBusiness = new LocationBusiness(mApplication);
	}

	public MtopResponse pullDataFromServer() {
		MtopResponse response = null;
		try {

			GeofenceServiceRequest geofenceServiceRequest = new GeofenceServiceRequest();
			// Records whether any position data went into the request; the network call is made
			// only when it is true.
			boolean dataInit = false;

			// user data:userID/sessionID
			String userID = Login.getUserId();
			if (!TextUtils.isEmpty(userID)) {
				geofenceServiceRequest.setUserId(userID);
			}
			String sessionID = Login.getSid();
			if (!TextUtils.isEmpty(sessionID)) {
				geofenceServiceRequest.setSid(sessionID);
			}

			// device Data:deivceID
			TelephonyManager tm = (TelephonyManager) GlobalsAdapter
					.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			String deviceID = tm.getDeviceId();
			geofenceServiceRequest.setDeviceId(deviceID);

			// location Data:latitude/longitude
			LocationDTO locationDto = mBusiness
					.getNavigationResultFromMemory();
			// Memory is tried first and the file only when memory has nothing.
			if (locationDto == null) {
				locationDto = mBusiness.getNavigationResultFromFile();
			}
			if (locationDto != null
					&& !TextUtils.isEmpty(locationDto.getLatitude())
					&& !TextUtils.isEmpty(locationDto.getLongitude())) {
				// Double.valueOf throws NumberFormatException on a non-numeric string, which the
				// outer catch turns into a null result.
				geofenceServiceRequest.setLatitude(Double.valueOf(locationDto.getLatitude()));
				geofenceServiceRequest.setLongitude(Double.valueOf(locationDto.getLongitude()));
				dataInit = true;
			}

			if (!dataInit) {
				ClientWifiDO[] clientWifiDOs = NoNetworkUtils.scanWifis();
				// A non-null array counts as data even when it is empty.
				if (clientWifiDOs != null) {
					geofenceServiceRequest.setWifis(Arrays.asList(clientWifiDOs));
					dataInit = true;
				}

				// Cells are scanned even when wifi data was found, so both lists can be sent
				// together.
				ClientCellDO clientCellDOs[] = NoNetworkUtils.scanCells();
				if (clientCellDOs != null) {
					geofenceServiceRequest.setCells(Arrays.asList(clientCellDOs));
					dataInit = true;
				}
			}

			// set mtopRequest
			if (dataInit) {
				geofenceServiceRequest.setVerson(GeofenceUtils.getVersion());
				// the request holds the session id, so it is not written to the log
				Log.d("lbs_sdk.fence_GeofenceBusiness",
						"[pullDataFromServer] pullDataFromServer request");
				// syncRequest blocks the calling thread until the server answers or the call
				// fails.
				response = Mtop
						.instance(mApplication)
						.build(geofenceServiceRequest,
								GlobalsAdapter.getTTID()).setBizId(75)
						.reqMethod(MethodEnum.GET).syncRequest();
			} else {
				Log.e("lbs_sdk.fence_GeofenceBusiness",
						"[pullDataFromServer] init GeofenceServiceRequest error !");
			}

		} catch (Exception ex) {
			Log.e("lbs_sdk.fence_GeofenceBusiness",
					"[pullDataFromServer] An error occurs when pull Geofence data from server: "
							+ ex.getMessage());
			Throwable t =ex;
			t.printStackTrace();
		}
		return response;
	}

}
