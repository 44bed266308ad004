/*
 * Stand-in for the inside SDK's request model base (api.model.BaseModel): the host's app key,
 * havana id, session id and push device id, and the operation the model asks for.
 */
package com.alipay.android.phone.inside.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModel<T> {
    private String appKey;
    private String havanaId;
    private String sid;
    private String pushDeviceId;

    public abstract IBizOperation<T> getOperaion();

    /** the parameters that the action's service reads */
    public JSONObject toParams() throws JSONException {
        return new JSONObject();
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getHavanaId() {
        return havanaId;
    }

    public void setHavanaId(String havanaId) {
        this.havanaId = havanaId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPushDeviceId() {
        return pushDeviceId;
    }

    public void setPushDeviceId(String pushDeviceId) {
        this.pushDeviceId = pushDeviceId;
    }
}
