/*
 * Sends one gateway request that asks for the count of an account's packages at a station. Two
 * public methods fill different fields of the same request: one by station id and name, the other
 * by type and society-station flag. Both pass through send, which registers the caller's listener,
 * attaches the stored context and starts the request with request type 36 and the response class
 * used to parse the answer. Fields a method does not set keep their null defaults.
 */
package com.taobao.milavan.logistic.business;

import android.content.Context;

import com.taobao.milavan.logistic.request.MtopMilavanCntsStationPackageNumGetRequest;
import com.taobao.milavan.logistic.response.MtopMilavanCntsStationPackageNumGetResponse;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * The count of the account's packages at a package's station, answered under request type 36.
 */
public class PackageNumberBusiness {

    /**
     * Passed as the request type to startRequest, so a listener shared across requests can tell
     * this answer apart.
     */
    public static final int REQUEST_TYPE_PACKAGE_NUMBER = 36;

    private final Context mContext;

    public PackageNumberBusiness(Context context) {
        mContext = context;
    }

    /** the count at a named station (the prediction card's form) */
    public void queryStationPackageNum(String stationId, String stationName, String packageId, String account, IRemoteListener listener) {
        MtopMilavanCntsStationPackageNumGetRequest request = new MtopMilavanCntsStationPackageNumGetRequest();
        request.stationId = stationId;
        request.stationName = stationName;
        request.packageId = packageId;
        request.account = account;
        send(request, listener);
    }

    /**
     * Leaves stationId and stationName null; instead the station is described by type and by the
     * society-station flag.
     */
    public void fetchPackageNumber(String packageId, String type, String societyStation, String account, IRemoteListener listener) {
        MtopMilavanCntsStationPackageNumGetRequest request = new MtopMilavanCntsStationPackageNumGetRequest();
        request.packageId = packageId;
        request.type = type;
        request.societyStation = societyStation;
        request.account = account;
        send(request, listener);
    }

    private void send(MtopMilavanCntsStationPackageNumGetRequest request, IRemoteListener listener) {
        // The response is parsed into MtopMilavanCntsStationPackageNumGetResponse, whose data is a
        // StationPackageNumData.
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(REQUEST_TYPE_PACKAGE_NUMBER, MtopMilavanCntsStationPackageNumGetResponse.class);
    }
}
