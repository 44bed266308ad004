package com.taobao.geofence.offline.mtop;

import com.taobao.geofence.offline.domain.FenceDO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The data of the fenceService answer: the pull status (update, ofen, highpress, ...), the
 * fences, the delay before the next pull and its unit, the data version and time.
 */
public class GeofenceServiceResponseData implements IMTOPDataObject {
    private String status;
    private List<FenceDO> list;
    private long delayTime;
    private String timeUnit;
    private String version;
    private String dataTime;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<FenceDO> getList() {
        return list;
    }

    public void setList(List<FenceDO> list) {
        this.list = list;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }
}
