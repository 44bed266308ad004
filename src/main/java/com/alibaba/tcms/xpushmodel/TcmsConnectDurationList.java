/*
 * Keeps the record of long-connection drop and restore periods as a list of off/on time pairs, and
 * round-trips it through a JSON array whose elements are each the JSON text of one pair. isValid
 * tells whether a timestamp lies outside every stored outage, and getAppropriateDuration hands
 * back the pair a caller should fill in next, appending a new one when needed. The sort in
 * getAppropriateDuration and the JSON output act on the same list instance, so the order a sort
 * leaves is the order later written out.
 */
package com.alibaba.tcms.xpushmodel;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * 记录所有的长链接中断及恢复时间
 */
public class TcmsConnectDurationList {

    private static final String TAG = "TcmsConnectDurationList";

    /**
     * Ordered by off time after any getAppropriateDuration call; may be the very list a caller
     * passed in, not a copy.
     */
    private List<TcmsConnectStatusOnOff> tcmsConnectOnOffList;

    public TcmsConnectDurationList(String onOffJsonArray) {
        tcmsConnectOnOffList = new ArrayList<TcmsConnectStatusOnOff>();
        // A null or empty string leaves an empty list.
        if (!TextUtils.isEmpty(onOffJsonArray)) {
            try {
                JSONArray array = new JSONArray(onOffJsonArray);
                for(int i =0;i<array.length();i++){
                    // Each array element is read as a string holding one pair's JSON, the same
                    // shape toString writes.
                    TcmsConnectStatusOnOff item = new TcmsConnectStatusOnOff(array.getString(i));
                    tcmsConnectOnOffList.add(item);
                }
            } catch (Exception e) {
                // On a malformed array, pairs parsed before the failure stay in the list and the
                // rest are dropped.
                WxLog.e(TAG, e.getMessage());
            }
        }
    }

    public TcmsConnectDurationList(List<TcmsConnectStatusOnOff> connectOnOffList) {
        // Keeps the caller's list itself, so changes made through either reference are seen by
        // both.
        tcmsConnectOnOffList = connectOnOffList;
    }

    public List<TcmsConnectStatusOnOff> getNetworkOnOffList() {
        return tcmsConnectOnOffList;
    }

    public void setNetworkOnOffList(List<TcmsConnectStatusOnOff> networkOnOffList) {
        this.tcmsConnectOnOffList = networkOnOffList;
    }

    public boolean isValid(long ts) {
        for (TcmsConnectStatusOnOff item : tcmsConnectOnOffList) {
            // Closed range on both ends: with off=100 and on=150, timestamps 100 through 150 are
            // invalid. A pair whose on time is still 0 and off time positive matches no timestamp.
            if (ts >= item.getTcmsStatusOffTime()
                    && ts <= item.getTcmsStatusOnTime()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (TcmsConnectStatusOnOff item : tcmsConnectOnOffList) {
                jsonArray.put(item.toString());
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return jsonArray.toString();
    }

    /**
     * 返回合适的 offs pair, 如果需要写入, 未处理的时间段放到列表里.
     */
    public TcmsConnectStatusOnOff getAppropriateDuration(long nowInSec, boolean isDaily) {
        if (tcmsConnectOnOffList == null) {
            tcmsConnectOnOffList = new ArrayList<TcmsConnectStatusOnOff>();
        }
        /**
         * 对于按天聚合的, 不存在跨天的长链打开关闭周期.
         * 如果 list 为空, 新插入一个 (0, curDay0clock)
         * 否则, 返回最后一项.
         */
        if (isDaily) {
            if (tcmsConnectOnOffList.size() == 0) {
                // The constructor takes on time first, so this pair has on time 0 and off time set
                // to the start of the current day.
                TcmsConnectStatusOnOff item = new TcmsConnectStatusOnOff(0,
                        TimeUtils.getCurDay0ClockInSec());
                tcmsConnectOnOffList.add(item);
                return item;
            } else {
                // Sorts in place by off time, so the last element has the largest off time.
                Collections.sort(tcmsConnectOnOffList);
                return tcmsConnectOnOffList.get(tcmsConnectOnOffList.size() - 1);
            }
        }
        /**
         * 对于根据长链打开关闭周期的,
         * 如果 list 为空, 新插入一个 (0,0)
         * 如果最后一项的 offtime > 0, ontime == 0, 返回最后一项
         * 其他情况, 新插入一项 (0, 0) 返回.
         */
        else {
            if (tcmsConnectOnOffList.size() == 0) {
                TcmsConnectStatusOnOff item = new TcmsConnectStatusOnOff(0, 0);
                tcmsConnectOnOffList.add(item);
                return item;
            } else {
                Collections.sort(tcmsConnectOnOffList);
                // The last pair has a drop but no restore yet, e.g. off=100, on=0, so it is
                // returned for the restore time to be filled in; a completed pair such as off=100,
                // on=150 instead gets a fresh (0, 0) appended.
                if (tcmsConnectOnOffList.get(tcmsConnectOnOffList.size() - 1)
                        .getTcmsStatusOffTime() > 0
                        && tcmsConnectOnOffList.get(tcmsConnectOnOffList.size() - 1)
                        .getTcmsStatusOnTime() == 0
                        ) {
                    return tcmsConnectOnOffList.get(tcmsConnectOnOffList.size() - 1);
                } else {
                    TcmsConnectStatusOnOff item = new TcmsConnectStatusOnOff(0, 0);
                    tcmsConnectOnOffList.add(item);
                    return item;
                }
            }
        }
    }

    public void addItem(TcmsConnectStatusOnOff item) {
        // Appends without sorting; order is restored only by the next getAppropriateDuration call.
        tcmsConnectOnOffList.add(item);
    }
}
