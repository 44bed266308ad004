/*
 * Holds one period of the TCMS alive status as an on time and an off time. toString writes a JSON
 * object with keys TcmsAliveStatusOnTime and TcmsAliveStatusOffTime, and the String constructor
 * reads the same keys. Unlike NetworkOnOff and PowerOnOff, the two-value constructor takes the on
 * time first, and ordering by off time is ascending.
 */
package com.alibaba.tcms.xpushmodel;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TCMS存活状态开关log
 */
public class TcmsAliveStatusOnOff implements Comparable<TcmsAliveStatusOnOff>{
    private static final String TAG = "TcmsAliveStatusOnOff";

    private long tcmsAliveStatusOnTime;
    private long tcmsAliveStatusOffTime;


    /**
     * The argument order is on time, then off time.
     */
    public TcmsAliveStatusOnOff(long tcmsAliveStatusOnTime, long tcmsAliveStatusOffTime) {
        this.tcmsAliveStatusOnTime = tcmsAliveStatusOnTime;
        this.tcmsAliveStatusOffTime = tcmsAliveStatusOffTime;
    }
    /**
     * A missing key leaves its field at 0. Invalid JSON is logged and both fields stay 0.
     */
    public TcmsAliveStatusOnOff(String info){
        try {
            JSONObject jsonObject = new JSONObject(info);
            if(jsonObject.has("TcmsAliveStatusOnTime")){
                this.tcmsAliveStatusOnTime = jsonObject.getLong("TcmsAliveStatusOnTime");
            }
            if(jsonObject.has("TcmsAliveStatusOffTime")){
                this.tcmsAliveStatusOffTime = jsonObject.getLong("TcmsAliveStatusOffTime");
            }
        } catch (JSONException e) {
            WxLog.e(TAG, e.getMessage());
        }
    }

    public long getTcmsAliveStatusOnTime() {
        return tcmsAliveStatusOnTime;
    }

    public void setTcmsAliveStatusOnTime(long tcmsAliveStatusOnTime) {
        this.tcmsAliveStatusOnTime = tcmsAliveStatusOnTime;
    }

    public long getTcmsAliveStatusOffTime() {
        return tcmsAliveStatusOffTime;
    }

    public void setTcmsAliveStatusOffTime(long tcmsAliveStatusOffTime) {
        this.tcmsAliveStatusOffTime = tcmsAliveStatusOffTime;
    }

    /**
     * Ascending by off time: off times 300 and 100 sort as 100, then 300. Equal off times compare
     * as 0.
     */
    @Override
    public int compareTo(@NonNull TcmsAliveStatusOnOff another) {
        //大的放后面
        if(this.tcmsAliveStatusOffTime > another.tcmsAliveStatusOffTime){
            return 1;
        }else if(this.tcmsAliveStatusOffTime == another.tcmsAliveStatusOffTime){
            return 0;
        }else {
            return -1;
        }
    }

    @Override
    public String toString() {
        // The output has the shape the String constructor parses, and TcmsAliveDurationList
        // re-parses it into a JSONObject.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TcmsAliveStatusOnTime", this.tcmsAliveStatusOnTime);
            jsonObject.put("TcmsAliveStatusOffTime", this.tcmsAliveStatusOffTime);
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }
}
