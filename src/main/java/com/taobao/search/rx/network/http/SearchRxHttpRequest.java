/*
 * Collects query params and a chitu alias for an HTTP call. The constructor first stores device
 * and channel params (ttid, imei, imsi, and deviceId when present), subclasses then add their own
 * params through addParam, and getUrl joins all of them onto the base URL at the moment it is
 * called.
 */
package com.taobao.search.rx.network.http;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.taobao.windvane.util.PhoneInfo;
import android.text.TextUtils;

import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.TaobaoApplication;
import com.taobao.tao.util.GetAppKeyFromSecurity;

import mtopsdk.mtop.deviceid.DeviceIDManager;

public class SearchRxHttpRequest {

    /**
     * A later put with the same key replaces the earlier value, so a subclass param that has the
     * same name as a base param overrides it.
     */
    private ArrayMap<String /*key*/, String /*value*/> mParams = new ArrayMap<>();

    private String mBaseUrl;
    private String mChituAlias;

    public SearchRxHttpRequest(String baseUrl, String chituAlias) {
        mBaseUrl = baseUrl;
        mChituAlias = chituAlias;
        // mParams is already built by its field initializer at this point, so the base params are
        // in place before any subclass constructor adds its own.
        addBaseParams();
    }

    /**
     * Returns an empty string when there is no base URL; otherwise SearchUrlUtil appends the
     * collected params to it.
     */
    public String getUrl() {
        String result = "";
        if (mBaseUrl != null) {
            if (mParams.size() == 0) {
                result = mBaseUrl;
            } else {
                result = SearchUrlUtil.appendQueryParameter(mBaseUrl, mParams);
            }
        }
        return result;
    }

    private void addBaseParams() {
        final Context context = Globals.getApplication();
        mParams.put("ttid", TaobaoApplication.getTTID());
        mParams.put("imei", PhoneInfo.getImei(context));
        mParams.put("imsi", PhoneInfo.getImsi(context));
        // The device id is looked up with the app key at index 0 and is left out when it is empty
        // or null.
        final String deviceId = DeviceIDManager.getInstance().getLocalDeviceID(context, GetAppKeyFromSecurity.getAppKey(0));
        if (!TextUtils.isEmpty(deviceId)) {
            mParams.put("deviceId", deviceId);
        }
    }
    /**
     * A null alias is reported as an empty string.
     */
    public String getChituAlias() {
        return mChituAlias != null ? mChituAlias : "";
    }

    /**
     * A pair with a null key or a null value is dropped without notice.
     */
    public void addParam(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
    }
}
