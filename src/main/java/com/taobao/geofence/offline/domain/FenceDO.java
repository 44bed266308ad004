/*
 * A fence record that carries a city code, a single data string, a start and end time, a
 * life-cycle string, one geohash5 string and a status on top of the inherited FenceBaseDO fields.
 * It is marked as an MTOP data object. Its setters store values exactly as given, with no range or
 * consistency checks.
 */
package com.taobao.geofence.offline.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FenceDO extends FenceBaseDO implements IMTOPDataObject{
    /**
     * An int with no initializer, so it reads 0 until it is set.
     */
    private int     channelType;
    private String  citycode        = null;
    /**
     * Holds the whole payload as one string, where FenceDataDO holds a set of strings.
     */
    private String  data            = null;
    /**
     * Both times default to 0, and nothing here checks that endTime is not before startTime.
     */
    private long    startTime       = 0;
    private long    endTime         = 0;
    private String    lifeCycle     = null;
    /**
     * Holds a single geohash5 string, while FenceDataDO keeps a set of them.
     */
    private String  geohash5        = null;
    private int     status          = 0;
    
    public int getChannelType() {
        return channelType;
    }
    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
    public String getCitycode() {
        return citycode;
    }
    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public String getLifeCycle() {
        return lifeCycle;
    }
    public void setLifeCycle(String lifeCycle) {
        this.lifeCycle = lifeCycle;
    }
    public String getGeohash5() {
        return geohash5;
    }
    public void setGeohash5(String geohash5) {
        this.geohash5 = geohash5;
    }
    
    @Override
    public String toString() {
        // Fields print in a different order from their declaration, with geohash5 before status,
        // followed by the inherited fields.
        return "FenceDO [channelType=" + channelType + ", citycode="
                + citycode + ", data=" + data + ", geohash5=" + geohash5
                + ", status=" + status + ", startTime=" + startTime
                + ", endTime=" + endTime + ", lifeCycle=" + lifeCycle + ", id="
                + id + ", broadcastType=" + broadcastType + ", type=" + type
                + ", name=" + name + ", source=" + source + ", tag=" + tag
                + ", extData=" + extData + "]";
    }
    
    
}
