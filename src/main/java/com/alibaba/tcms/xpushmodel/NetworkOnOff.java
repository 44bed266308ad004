/*
 * Holds one network outage as an off time and an on time. toString writes a JSON object with keys
 * NetworkOnTime and NetworkOffTime, and the String constructor reads the same keys back. Ordering
 * is by off time, descending, so sorting puts the latest outage first.
 */
package com.alibaba.tcms.xpushmodel;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络开关log
 */
public class NetworkOnOff implements Comparable<NetworkOnOff>{
    private static final String TAG = "NetworkOnOff";

    private long networkOffTime;
    private long networkOnTime;


    public NetworkOnOff(long networkOffTime, long networkOnTime) {
        this.networkOffTime = networkOffTime;
        this.networkOnTime = networkOnTime;
    }
    /**
     * A missing key leaves its field at 0. Invalid JSON is logged and both fields stay 0.
     */
    public NetworkOnOff(String info){
        try {
            JSONObject jsonObject = new JSONObject(info);
            if(jsonObject.has("NetworkOnTime")){
                this.networkOnTime = jsonObject.getLong("NetworkOnTime");
            }
            if(jsonObject.has("NetworkOffTime")){
                this.networkOffTime = jsonObject.getLong("NetworkOffTime");
            }
        } catch (JSONException e) {
            WxLog.e(TAG, e.getMessage());
        }
    }

    public long getNetworkOffTime() {
        return networkOffTime;
    }

    public void setNetworkOffTime(long networkOffTime) {
        this.networkOffTime = networkOffTime;
    }

    public long getNetworkOnTime() {
        return networkOnTime;
    }

    public void setNetworkOnTime(long networkOnTime) {
        this.networkOnTime = networkOnTime;
    }

    /**
     * Descending by off time: with off times 300 and 100, the 300 entry sorts first. Entries with
     * equal off times compare as 0 whatever their on times.
     */
    @Override
    public int compareTo(@NonNull NetworkOnOff another) {
        //大的放前面
        if(this.networkOffTime > another.networkOffTime){
            return -1;
        }else if(this.networkOffTime == another.networkOffTime){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public String toString() {
        // The output has the shape the String constructor parses.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("NetworkOnTime", this.networkOnTime);
            jsonObject.put("NetworkOffTime", this.networkOffTime);
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }
}
