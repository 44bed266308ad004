package com.alibaba.triver.tools.utils;

/** One row of the worker log panel: the event, the API, the text shown, the extra info and the status (1 passed, -1 failed). */
public class RemoteLogInfoItem {
    public String eventId;
    public String api;
    public String desc;
    public String extraInfo;
    public int status;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
