/*
 * Keeps a list of TcmsAliveStatusOnOff periods that round-trips through a JSON array. isValid
 * rejects timestamps that fall inside any stored off-to-on period, and addItem appends entries to
 * the same list that getPowerOnOffList returns.
 */
package com.alibaba.tcms.xpushmodel;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TcmsAliveDurationList {
    private static final String TAG = "TcmsAliveDurationList";
    private List<TcmsAliveStatusOnOff> tcmsAliveList;

    public TcmsAliveDurationList(List<TcmsAliveStatusOnOff> tcmsAliveList) {
        this.tcmsAliveList = tcmsAliveList;
    }

    /**
     * A null or empty string gives an empty list. A parse failure partway keeps the entries read
     * before it.
     */
    public TcmsAliveDurationList(String info){
        tcmsAliveList = new ArrayList<>();
        if(TextUtils.isEmpty(info))
            return;
        try {
            JSONArray jsonArray = new JSONArray(info);
            for (int i = 0; i < jsonArray.length(); i++){
                TcmsAliveStatusOnOff tcmsAliveStatusOnOff = new TcmsAliveStatusOnOff(jsonArray.getString(i));
                tcmsAliveList.add(tcmsAliveStatusOnOff);
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns the live list of alive-status entries, not a copy.
     */
    public List<TcmsAliveStatusOnOff> getPowerOnOffList() {
        return tcmsAliveList;
    }

    public void addItem(TcmsAliveStatusOnOff item){
        tcmsAliveList.add(item);
    }

    /**
     * 如果传入的时间在不同的OnOffTime之间，则为无效数据
     * @return true-有效
     */
    public boolean isValid(long timestamp){
        // Each entry's off time is the start and its on time the end, both inclusive: off 10 and
        // on 20 reject timestamps 10 to 20.
        for (TcmsAliveStatusOnOff powerOnOff : tcmsAliveList){
            if(timestamp >= powerOnOff.getTcmsAliveStatusOffTime() && timestamp <= powerOnOff.getTcmsAliveStatusOnTime())
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (TcmsAliveStatusOnOff tcmsAliveStatusOnOff : tcmsAliveList){
                // Each entry's JSON text is turned back into a JSONObject, so the array holds
                // objects. A failure stops the loop and keeps what was already added.
                jsonArray.put(new JSONObject(tcmsAliveStatusOnOff.toString()));
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return jsonArray.toString();
    }
}
