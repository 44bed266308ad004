/*
 * Holds one long-connection outage as an on time and an off time, builds it from or writes it to a
 * JSON object under the keys TcmsConnectStatusOnTime and TcmsConnectStatusOffTime, and orders
 * pairs by off time alone so a sorted list ends with the latest drop.
 */
package com.alibaba.tcms.xpushmodel;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TcmsConnectStatusOnOff implements Comparable<TcmsConnectStatusOnOff> {

    private static final String TAG = "TcmsConnectStatusOnOff";

    private long tcmsStatusOnTime;
    private long tcmsStatusOffTime;

    public TcmsConnectStatusOnOff(long onTime, long offTime) {
        this.tcmsStatusOnTime = onTime;
        this.tcmsStatusOffTime = offTime;
    }

    public TcmsConnectStatusOnOff(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing key leaves that time at 0, and a string that is not a JSON object leaves
            // both at 0 after logging; the list's open-pair check relies on an unset on time
            // reading as 0.
            if (json.has("TcmsConnectStatusOnTime")) {
                tcmsStatusOnTime = json.getLong("TcmsConnectStatusOnTime");
            }
            if (json.has("TcmsConnectStatusOffTime")) {
                tcmsStatusOffTime = json.getLong("TcmsConnectStatusOffTime");
            }
        } catch (JSONException e) {
            WxLog.e(TAG, e.getMessage());
        }
    }

    public long getTcmsStatusOnTime() {
        return tcmsStatusOnTime;
    }

    public void setTcmsStatusOnTime(long tcmsStatusOnTime) {
        this.tcmsStatusOnTime = tcmsStatusOnTime;
    }

    public long getTcmsStatusOffTime() {
        return tcmsStatusOffTime;
    }

    public void setTcmsStatusOffTime(long tcmsStatusOffTime) {
        this.tcmsStatusOffTime = tcmsStatusOffTime;
    }

    @Override
    public int compareTo(@NonNull TcmsConnectStatusOnOff another) {
        // Compares off times only, so two pairs with equal off times compare as 0 even when on
        // times differ; Collections.sort is stable, so such pairs keep their prior order.
        if (tcmsStatusOffTime > another.tcmsStatusOffTime) {
            return 1;
        } else if (tcmsStatusOffTime == another.tcmsStatusOffTime) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Writes the same keys the string constructor reads, so this output parses back into
            // an equal pair.
            json.put("TcmsConnectStatusOnTime", tcmsStatusOnTime);
            json.put("TcmsConnectStatusOffTime", tcmsStatusOffTime);
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return json.toString();
    }

}
