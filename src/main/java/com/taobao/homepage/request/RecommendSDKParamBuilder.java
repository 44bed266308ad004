/*
 * Gathers optional values for a recommendation request through chained setters and turns them into
 * a flat key-value map. Each with method stores one value and returns the same builder, so calls
 * can be chained in any order. build reads the fields and adds one entry for each non-null field,
 * keyed by that field's own name. isPosition is always written, and containerId starts as "main",
 * so a fresh builder already produces two entries.
 */
package com.taobao.homepage.request;

import java.util.HashMap;
import java.util.Map;

public final class RecommendSDKParamBuilder {

    //默认值
    private boolean isPosition = false;
    /**
     * Defaults to "main", so build emits it unless a caller explicitly passes null to
     * withContainerId.
     */
    private String containerId = "main";

    private String platform;
    private String userId;
    private String ua;
    private String longitude;
    private String latitude;
    private String cityCode;
    private String cityName;
    private String imei;
    private String platformVersion;
    private String nick;
    private String utdid;
    private String network;
    private String userInfoFrom;
    private String edition;
    private String priorItems;
    private String fromLocation;
    private String lastResultVersion;

    public RecommendSDKParamBuilder() {
    }

    /**
     * Every with method overwrites its field, so on repeated calls the last value wins; passing
     * null removes that key from the map that build produces.
     */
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
    public RecommendSDKParamBuilder withImei(String val) {
        imei = val;
        return this;
    }
    public RecommendSDKParamBuilder withCityName(String val) {
        cityName = val;
        return this;
    }

    public RecommendSDKParamBuilder withCityCode(String cityCode) {
        this.cityCode = cityCode;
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

    public RecommendSDKParamBuilder withContainerId(String val) {
        containerId = val;
        return this;
    }

    public RecommendSDKParamBuilder withEdition(String val) {
        edition = val;
        return this;
    }

    public RecommendSDKParamBuilder withPriorItems(String val) {
        priorItems = val;
        return this;
    }
    public RecommendSDKParamBuilder withFromLocation(String val) {
        fromLocation = val;
        return this;
    }
    public RecommendSDKParamBuilder withLastResultVersion(String val) {
        lastResultVersion = val;
        return this;
    }

    /**
     * Returns a new HashMap on each call, so setter calls made afterwards do not change maps
     * already returned. isPosition is stored as a boxed Boolean and the rest as Strings. Example:
     * a fresh builder given only withUserId("42") yields three entries, isPosition=false,
     * userId="42" and containerId="main".
     */
    public Map<String, Object> build() {
        Map<String, Object> params = new HashMap<>();
        // Put without a null check, so even an untouched builder yields a map with this entry.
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
        // Checked for null like the others even though it starts non-null; only an explicit
        // withContainerId(null) drops the key.
        if (containerId != null) {
            params.put("containerId", containerId);
        }
        if (edition != null) {
            params.put("edition", edition);
        }
        if (priorItems != null) {
            params.put("priorItems", priorItems);
        }
        if (lastResultVersion != null) {
            params.put("lastResultVersion", lastResultVersion);
        }
        if (fromLocation != null) {
            params.put("fromLocation", fromLocation);
        }
        return params;
    }

}
