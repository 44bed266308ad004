/*
 * Collects device, login and location values into a parameter map. prepareParamsBuilder() fills a
 * new builder from the cached location, the login state and device identifiers. build() then emits
 * isPosition plus every field that is non-null. The constructor sets containerId to "main", so
 * that key is always present.
 */
package com.taobao.tao.recommend2.model.remote;

import android.support.annotation.NonNull;
import android.taobao.windvane.util.PhoneInfo;

import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.login4android.api.Login;
import com.taobao.tao.Globals;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

public final class RecommendSDKParamBuilder {

    private String userId;
    private String longitude;
    private String latitude;
    private String cityCode;
    private String cityName;
    private String nick;
    private String ua;
    private String imei;
    private String platform;
    private String platformVersion;
    private String utdid;
    private String network;
    private String userInfoFrom;
    private String containerId;
    private String edition;
    /**
     * Never changed in this class, so build() always writes isPosition=false.
     */
    private boolean isPosition = false;

    public RecommendSDKParamBuilder() {
        this.containerId = "main";
    }

    public RecommendSDKParamBuilder withUserId(String val) {
        userId = val;
        return this;
    }

    public RecommendSDKParamBuilder withLongitude(String val) {
        longitude = val;
        return this;
    }

    public RecommendSDKParamBuilder withLatitude(String val) {
        latitude = val;
        return this;
    }

    public RecommendSDKParamBuilder withCityCode(String val) {
        cityCode = val;
        return this;
    }

    public RecommendSDKParamBuilder withCityName(String val) {
        cityName = val;
        return this;
    }

    public RecommendSDKParamBuilder withImei(String val) {
        imei = val;
        return this;
    }

    public RecommendSDKParamBuilder withUtdid(String val) {
        utdid = val;
        return this;
    }

    public RecommendSDKParamBuilder withNick(String val) {
        nick = val;
        return this;
    }

    @NonNull
    public Map<String, Object> build() {
        final Map<String, Object> params = new HashMap<>(32);
        params.put("isPosition", isPosition);
        if (platform != null) {
            params.put("platform", platform);
        }
        if (userId != null) {
            params.put("userId", userId);
        }
        if (ua != null) {
            params.put("ua", ua);
        }
        if (longitude != null) {
            params.put("longitude", longitude);
        }
        if (latitude != null) {
            params.put("latitude", latitude);
        }
        if (cityCode != null) {
            params.put("cityCode", cityCode);
        }
        if (cityName != null) {
            params.put("cityName", cityName);
        }
        if (imei != null) {
            params.put("imei", imei);
        }
        if (platformVersion != null) {
            params.put("platformVersion", platformVersion);
        }
        if (nick != null) {
            params.put("nick", nick);
        }
        if (utdid != null) {
            params.put("utdid", utdid);
        }
        if (network != null) {
            params.put("network", network);
        }
        if (userInfoFrom != null) {
            params.put("userInfoFrom", userInfoFrom);
        }
        if (containerId != null) {
            params.put("containerId", containerId);
        }
        if (edition != null) {
            params.put("edition", edition);
        }

        return params;
    }

    /**
     * Reads only the cached location. When none is cached, the latitude, longitude, cityCode and
     * cityName keys are left out of the built map.
     */
    public static RecommendSDKParamBuilder prepareParamsBuilder() {
        RecommendSDKParamBuilder builder = new RecommendSDKParamBuilder();
        TBLocationDTO tbLocationDTO = TBLocationClient.getCacheLocation();
        if (tbLocationDTO != null) {
            String cityCode = tbLocationDTO.getCityCode();
            // A cached location without a city code still sends cityCode, as "0". Latitude,
            // longitude and city name pass through as given and are skipped by build() if null.
            if (cityCode == null) {
                cityCode = "0";
            }
            builder
                    .withLatitude(tbLocationDTO.getLatitude())
                    .withLongitude(tbLocationDTO.getLongitude())
                    .withCityCode(cityCode)
                    .withCityName(tbLocationDTO.getCityName());
        }
        // Nick and user id come from Login; utdid and imei are read with the application context.
        // Any of them that comes back null is later skipped by build().
        builder
                .withNick(Login.getOldNick())
                .withUserId(Login.getOldUserId())
                .withUtdid(UTDevice.getUtdid(Globals.getApplication()));
        builder
                .withImei(PhoneInfo.getImei(Globals.getApplication()));
        return builder;
    }
}
