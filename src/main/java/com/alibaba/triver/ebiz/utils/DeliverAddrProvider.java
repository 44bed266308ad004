/*
 * A process-wide provider that asks for the nearby delivery address for a coordinate and an
 * optional address id, and reports the outcome to one registered AddressCallback.
 * queryNearbyAddress builds the params and sends them through QueryNearbyDeliverAddrClient. The
 * anonymous NetworkCallback sends both success and failure into notifyResult, which copies a
 * DeliverAddrInfo into an ArriveAddressInfo. The callback must be set on the same instance before
 * the response arrives, or the result is dropped.
 */
package com.alibaba.triver.ebiz.utils;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.request.QueryNearbyDeliverAddrParams;
import com.alibaba.triver.ebiz.request.QueryNearbyDeliverAddrClient;
import com.alibaba.triver.kit.api.network.NetworkCallback;

import java.io.Serializable;

import tb.ComponentRegistry;

/**
 * 定位地址封装类
 */
public class DeliverAddrProvider {

    /**
     * Created lazily by getInstance and dropped by reset. The next getInstance call then builds a
     * fresh provider with no callback.
     */
    private static DeliverAddrProvider instance = null;
    private AddressMarker marker;
    /**
     * Holds a single listener that each setCallback call replaces. When it is null, notifyResult
     * discards the result.
     */
    private AddressCallback callback;

    private double latitude = 0.0d;
    private double longitude = 0.0d;

    private String pendingAddressId = null;

    static {
        ComponentRegistry.register(-1009124770);
    }

    private DeliverAddrProvider() {

    }

    public static DeliverAddrProvider getInstance() {
        if (instance == null) {
            instance = new DeliverAddrProvider();
        }
        return instance;
    }

    /**
     * Only marker is cleared on the old object. Its callback stays, so a request already in flight
     * on that object still reports to it.
     */
    public void reset() {
        marker = null;
        instance = null;
    }

    public void queryNearbyAddress(String appId, Bundle startParams, double longitude, double latitude, String addressid, String type) {
        QueryNearbyDeliverAddrParams queryParams = new QueryNearbyDeliverAddrParams(appId, startParams);
        queryParams.longitude = longitude;
        queryParams.latitude = latitude;
        // A null or empty id leaves addressid unset. For example, "123" sends 123, while "abc" is
        // logged and sends 0.
        if (addressid != null && !addressid.isEmpty()) {
            long id = 0;
            try {
                id = Long.parseLong(addressid);
            } catch (NumberFormatException ex) {
                RVLogger.e("WMLDeliverAddressProvid", "NumberFormatException | addressId = " + addressid);
            }
            queryParams.addressid = id;
        }
        // Raw Objects are cast, so the success payload must be a DeliverAddrInfo and the failure
        // payload a JSONObject.
        QueryNearbyDeliverAddrClient addressDeliverRegionRequest = new QueryNearbyDeliverAddrClient(queryParams, new NetworkCallback() {
            @Override
            public void onSuccess(Object deliverAddrInfo) {
                onAddressLoaded((DeliverAddrInfo) deliverAddrInfo);
            }

            @Override
            public void onFailure(String errCode, String msg, Object jsonObject) {
                onAddressFailed(errCode, msg, (JSONObject) jsonObject);
            }

            public void onAddressLoaded(DeliverAddrInfo result) {
                notifyResult(result, null, null);
            }

            public void onAddressFailed(String errCode, String msg, JSONObject result) {
                notifyResult(null, errCode, msg);
            }
        });
        // Returns right after sending, and the result arrives later through the callback above.
        addressDeliverRegionRequest.request();
    }


    /**
     * A non-null result marks success, with errCode and msg passed as null. Otherwise the callback
     * gets null info with the error code and message.
     */
    private void notifyResult(DeliverAddrInfo result, String errCode, String msg) {
        if (result != null) {
            ArriveAddressInfo arriveAddressInfo = new ArriveAddressInfo();
            arriveAddressInfo.addressid = result.getId();
            arriveAddressInfo.name = result.getName();
            arriveAddressInfo.address = result.getAddress();
            arriveAddressInfo.city = result.getCity();
            arriveAddressInfo.cityCode = result.getCityCode();
            arriveAddressInfo.lon = result.getY();
            arriveAddressInfo.lat = result.getX();
            arriveAddressInfo.tel = result.getMobile();
            // A status of 0 marks an address that loaded, whereas clear sets -1.
            arriveAddressInfo.status = 0;

            arriveAddressInfo.province = result.getProv();
            arriveAddressInfo.area = result.getArea();
            arriveAddressInfo.street = result.getStreet();

            if (callback != null) {
                callback.onAddressResult(arriveAddressInfo, errCode, msg);
            }
        } else {
            if (callback != null) {
                callback.onAddressResult(null, errCode, msg);
            }
        }
    }

    public void setCallback(AddressCallback callback) {
        this.callback = callback;
    }

    /**
     * A serializable flat holder for one address. All coordinates and codes are kept as strings.
     */
    public static class ArriveAddressInfo implements Serializable {

        public String address;

        public String city;

        public String lon;

        public String lat;

        public String tel;

        public String id;

        public String name;

        public String streetCode;

        public String areaCode;

        public String cityCode;

        public String type; // locationAddress / deliveryAddress

        public String addressid;

        /**
         * Set to 0 by notifyResult on success and to -1 by clear.
         */
        public int status;

        public String area;

        public String province;

        public String street;

        /**
         * The allowed values for the type field.
         */
        public final static String TYPE_LOCATION = "locationAddress";
        public final static String TYPE_DELIVERY = "deliveryAddress";

        static {
            ComponentRegistry.register(212769413);
            ComponentRegistry.register(1028243835);
        }

        /**
         * Each label is followed directly by its value, so a name of "Home" prints as ",nameHome".
         */
        @Override
        public String toString() {
            return "id:" + id + ",name" + name + ",address" + address + ",city" + city + ",lon" + lon + ",lat" + lat
                + ",tel" + tel + ",cityCode" + cityCode + ",addressid" + addressid + ",status" + status
                + ",province" + province + ",area" + area + ",areaCode" + areaCode + ",street" + street
                + ",streetCode" + streetCode;
        }

        /**
         * Resets every field except type, with status set to -1 so that a cleared object differs
         * from a loaded one.
         */
        public void clear() {
            id = null;
            name = null;
            address = null;
            city = null;
            lon = null;
            lat = null;
            tel = null;
            addressid = null;
            cityCode = null;
            status = -1;
            province = null;
            area = null;
            street = null;
            areaCode = null;
            streetCode = null;
        }
    }

    public interface AddressCallback {
        /**
         * Receives null info on failure and null code and msg on success.
         */
        void onAddressResult(ArriveAddressInfo info, String code, String msg);
    }

    public interface AddressMarker {
    }
}
