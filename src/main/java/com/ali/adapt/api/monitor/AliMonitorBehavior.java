/*
 * Holds one monitoring behaviour record: string identifiers, three free parameters and a map of
 * extra key-value pairs, each with a plain getter and setter.
 */
package com.ali.adapt.api.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AliMonitorBehavior {

    /**
     * Fields are package-private, so code in this package can read and write them directly,
     * bypassing the accessors.
     */
    String userCaseId;
    String appId;
    String seedId;
    String viewId;
    String refViewId;
    String trackId;

    String param1;
    String param2;
    String param3;
    /**
     * Starts as a ConcurrentHashMap, which rejects null keys and values; setExtraParams can swap
     * in any Map, whose own rules then apply.
     */
    Map<String, String> extraParams = new ConcurrentHashMap<>();

    public String getUserCaseId() {
        return userCaseId;
    }

    public void setUserCaseId(String userCaseId) {
        this.userCaseId = userCaseId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSeedId() {
        return seedId;
    }

    public void setSeedId(String seedId) {
        this.seedId = seedId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getRefViewId() {
        return refViewId;
    }

    public void setRefViewId(String refViewId) {
        this.refViewId = refViewId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    /**
     * Returns the live map, so caller edits change this record.
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    /**
     * Stores the reference as given; passing null makes getExtraParams return null.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }
}
