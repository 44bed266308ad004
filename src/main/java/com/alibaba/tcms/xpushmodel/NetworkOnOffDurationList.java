/*
 * Keeps a list of NetworkOnOff outages that round-trips through a JSON array of JSON-object
 * strings. isValid rejects a timestamp that lies inside any stored outage. getAppropriateDuration
 * returns either the latest outage or a new blank entry appended to the list.
 */
package com.alibaba.tcms.xpushmodel;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class NetworkOnOffDurationList {
    private static final String TAG = "NetworkOnOffDurationLis";
    private List<NetworkOnOff> networkOnOffList;

    /**
     * A null or empty string gives an empty list. If parsing fails partway, the entries read
     * before the failure stay in the list.
     */
    public NetworkOnOffDurationList(String jsonStr){
        networkOnOffList = new ArrayList<>();
        if(TextUtils.isEmpty(jsonStr))
            return;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++){
                NetworkOnOff networkOnOff = new NetworkOnOff(jsonArray.getString(i));
                networkOnOffList.add(networkOnOff);
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
    }

    /**
     * The list is held by reference, so later changes by the caller show up here.
     */
    public NetworkOnOffDurationList(List<NetworkOnOff> networkOnOffList) {
        this.networkOnOffList = networkOnOffList;
    }

    public List<NetworkOnOff> getNetworkOnOffList() {
        return networkOnOffList;
    }

    public void setNetworkOnOffList(List<NetworkOnOff> networkOnOffList) {
        this.networkOnOffList = networkOnOffList;
    }

    /**
     * 如果传入的时间在不同的OnOffTime之间，则为无效数据
     * @return true-有效
     */
    public boolean isValid(long timestamp){
        for (NetworkOnOff networkOnOff : networkOnOffList){
            // Both ends are inclusive: for an outage from 100 to 200, timestamp 200 is invalid and
            // 201 is valid.
            if(timestamp >= networkOnOff.getNetworkOffTime() && timestamp <= networkOnOff.getNetworkOnTime())
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (NetworkOnOff networkOnOff : networkOnOffList){
                // Each element is written as a string holding a JSON object, which matches the
                // getString read in the constructor.
                jsonArray.put(networkOnOff.toString());
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return jsonArray.toString();
    }

    /**
     * 获取最合适的一段时间段
     * @param curTime 当前时间
     */
    public NetworkOnOff getAppropriateDuration(long curTime, boolean needSort){
        // With needSort and a non-empty list, the list is sorted in place newest-off-first and its
        // head is returned. An empty list, or needSort false, appends a new (0, 0) entry and
        // returns it. The caller can then fill it through setters, and it appears in later
        // toString output.
        if(networkOnOffList == null)
            networkOnOffList = new ArrayList<>();
        if(needSort){
            if(networkOnOffList.size() == 0){
                NetworkOnOff defaultNo = new NetworkOnOff(0, 0);
                networkOnOffList.add(defaultNo);
                return defaultNo;
            }
            //按断网时间降序排列，取最近的一段
            Collections.sort(networkOnOffList);
            return networkOnOffList.get(0);
        }
        else {
            NetworkOnOff defaultNo = new NetworkOnOff(0, 0);
            networkOnOffList.add(defaultNo);
            return defaultNo;
        }
    }
}
