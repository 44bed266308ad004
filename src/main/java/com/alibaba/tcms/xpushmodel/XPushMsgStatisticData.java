/*
 * Holds one stored record of push-message delivery statistics and moves it to and from a database
 * row. The Cursor constructor rebuilds a record from a query row. The no-argument constructor
 * starts a fresh record stamped with server time. getContentValues writes the fields back under
 * the same column names the Cursor constructor reads, so the two lists of names must stay in step.
 * The four duration lists are stored as their toString text and rebuilt through their String
 * constructors. The message id set is stored as HashSet.toString text and parsed back by
 * getMsgIdSet.
 */
package com.alibaba.tcms.xpushmodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.PushVersionWrapper;
import com.alibaba.tcms.utils.TcmsTimeUtils;
import com.alibaba.wxlib.util.TimeUtils;

import java.util.HashSet;

public class XPushMsgStatisticData {

    private static final String TAG = "XPushMsgStatisticData";
    /**
     * Comes from the recordId column when loaded; a new record copies latestTime into it, so two
     * records created in the same second get equal ids.
     */
    private long id;
    private String appKey;
    private String xpushVersion;
    private PowerOnOffDurationList powerOnOffDurationList;
    private NetworkOnOffDurationList networkOnOffDurationList;
    private TcmsAliveDurationList tcmsAliveDurationList;
    private TcmsConnectDurationList tcmsConnectDurationList;
    /**
     * Seconds, as set from server time in the no-argument constructor; isInCurDay compares it
     * directly against the day bounds.
     */
    private long latestTime = 0;
    private int msgTotalCount = 0;
    private int msgToAppCount = 0;
    /**
     * These counters, like msgInTimeCountNetOff, are not assigned in the no-argument constructor
     * and rely on their zero field initializers there.
     */
    private int msgTotalCountIncPowerOnOff = 0;
    private int msgToAppCountIncPowerOnOff = 0;
    private int msgToNativeCountNetOff = 0;
    private int msgToAppCountNetOff = 0;
    private int msgInTimeCount = 0;
    private int msgInTimeCountNetOff = 0;
    /**
     * Persisted under the column name monitorHasSend, which differs from the field name;
     * getContentValues and the Cursor constructor must both keep that key.
     */
    private int monitorDataHasSend = 0;
    /**
     * Persisted as text in the msgIds column and rebuilt by getMsgIdSet, so duplicate ids collapse
     * on both sides.
     */
    private HashSet<Long> msgIdSet;

    /**
     * Expects the cursor to already be positioned on a row whose projection contains every column
     * named below; nothing here moves the cursor or checks that a column exists.
     */
    public XPushMsgStatisticData(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("recordId"));
        appKey = cursor.getString(cursor.getColumnIndex("appKey"));
        xpushVersion = cursor.getString(cursor.getColumnIndex("xpushVersion"));
        // Each list class parses its own stored string; the text format belongs to those classes
        // and must match what their toString writes in getContentValues.
        powerOnOffDurationList = new PowerOnOffDurationList(cursor.getString(cursor.getColumnIndex("powerOnOffDuration")));
        networkOnOffDurationList = new NetworkOnOffDurationList(cursor.getString(cursor.getColumnIndex("networkOnOffDuration")));
        tcmsAliveDurationList = new TcmsAliveDurationList(cursor.getString(cursor.getColumnIndex("tcmsAliveOnOff")));
        tcmsConnectDurationList = new TcmsConnectDurationList(cursor.getString(cursor.getColumnIndex("tcmsConnectOnOff")));
        latestTime = cursor.getLong(cursor.getColumnIndex("latestTime"));
        msgTotalCount = cursor.getInt(cursor.getColumnIndex("msgTotalCount"));
        msgToAppCount = cursor.getInt(cursor.getColumnIndex("msgToAppCount"));
        msgTotalCountIncPowerOnOff = cursor.getInt(cursor.getColumnIndex("msgTotalCountIncPowerOnOff"));
        msgToAppCountIncPowerOnOff = cursor.getInt(cursor.getColumnIndex("msgToAppCountIncPowerOnOff"));
        msgToNativeCountNetOff = cursor.getInt(cursor.getColumnIndex("msgToNativeCountNetOff"));
        msgToAppCountNetOff = cursor.getInt(cursor.getColumnIndex("msgToAppCountNetOff"));
        msgInTimeCount = cursor.getInt(cursor.getColumnIndex("msgInTimeCount"));
        msgInTimeCountNetOff = cursor.getInt(cursor.getColumnIndex("msgInTimeCountNetOff"));
        monitorDataHasSend = cursor.getInt(cursor.getColumnIndex("monitorHasSend"));
        // An empty or unparsable msgIds value yields an empty or partial set instead of failing
        // the whole load.
        msgIdSet = getMsgIdSet(cursor.getString(cursor.getColumnIndex("msgIds")));
    }

    /**
     * Builds an empty record: blank appKey, the current push version, empty duration lists and an
     * empty id set.
     */
    public XPushMsgStatisticData() {
        appKey = "";
        xpushVersion = PushVersionWrapper.getXpushVersion();
        powerOnOffDurationList = new PowerOnOffDurationList("");
        networkOnOffDurationList = new NetworkOnOffDurationList("");
        tcmsAliveDurationList = new TcmsAliveDurationList("");
        tcmsConnectDurationList = new TcmsConnectDurationList("");
        msgToAppCount = 0;
        msgTotalCount = 0;
        msgInTimeCount = 0;
        monitorDataHasSend = 0;
        msgIdSet = new HashSet<>();
        // latestTime is taken first and then copied into id, so a new record's id and latestTime
        // start out equal.
        latestTime = TcmsTimeUtils.getServerTimeInSec();
        id = latestTime;
    }


    // Parses the "[id1, id2, ...]" form written by HashSet.toString()
    private HashSet<Long> getMsgIdSet(String ids) {
        HashSet<Long> set = new HashSet<>();
        // The length check skips "[]", the text of an empty set, which would otherwise split into
        // one blank entry that fails to parse.
        if(!TextUtils.isEmpty(ids) && ids.length() > 2) {
            // Strips the surrounding brackets and splits on commas; for example "[5, 7]" becomes
            // "5, 7", then the pieces "5" and " 7".
            String[] idArray = ids.substring(1, ids.length() - 1).split(",");
            for(String idStr : idArray) {
                try {
                    // trim removes the space that HashSet.toString puts after each comma, so " 7"
                    // parses as 7.
                    set.add(Long.parseLong(idStr.trim()));
                } catch (Exception e) {
                    // A bad entry is logged and skipped, so the other ids in the same string are
                    // still kept.
                    WxLog.e(TAG, "Long.parseLong Exception:" + idStr);
                }
            }
        }
        return set;
    }

    /**
     * Mirrors the Cursor constructor key for key; a column added to one must be added to the other
     * or it is lost on the next save or load.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // recordId is written too, so a reloaded record keeps the id it was created with.
        values.put("recordId", id);
        values.put("appKey", appKey);
        values.put("xpushVersion", xpushVersion);
        values.put("powerOnOffDuration", powerOnOffDurationList.toString());
        values.put("networkOnOffDuration", networkOnOffDurationList.toString());
        values.put("tcmsAliveOnOff", tcmsAliveDurationList.toString());
        values.put("tcmsConnectOnOff", tcmsConnectDurationList.toString());
        values.put("latestTime", latestTime);
        values.put("msgTotalCount", msgTotalCount);
        values.put("msgToAppCount", msgToAppCount);
        values.put("msgTotalCountIncPowerOnOff", msgTotalCountIncPowerOnOff);
        values.put("msgToAppCountIncPowerOnOff", msgToAppCountIncPowerOnOff);
        values.put("msgToNativeCountNetOff", msgToNativeCountNetOff);
        values.put("msgToAppCountNetOff", msgToAppCountNetOff);
        values.put("msgInTimeCount", msgInTimeCount);
        values.put("msgInTimeCountNetOff", msgInTimeCountNetOff);
        values.put("monitorHasSend", monitorDataHasSend);
        // HashSet.toString produces the bracketed, comma-separated form that getMsgIdSet parses
        // back; iteration order is not significant.
        values.put("msgIds", msgIdSet.toString());
        return values;
    }

    /**
     * 获取appKey
     * Getter Method 
     * @return appKey
     * 
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 设置appKey
     * Setter Method 
     * @param appKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 获取xpushVersion
     * Getter Method 
     * @return xpushVersion
     * 
     */
    public String getXpushVersion() {
        return xpushVersion;
    }

    /**
     * 设置xpushVersion
     * Setter Method 
     * @param xpushVersion
     */
    public void setXpushVersion(String xpushVersion) {
        this.xpushVersion = xpushVersion;
    }

    /**
     * 获取powerOnOffDurationList
     * Getter Method 
     * @return powerOnOffDurationList
     * 
     */
    public PowerOnOffDurationList getPowerOnOffDurationList() {
        return powerOnOffDurationList;
    }

    /**
     * 设置powerOnOffDurationList
     * Setter Method 
     * @param powerOnOffDurationList
     */
    public void setPowerOnOffDurationList(PowerOnOffDurationList powerOnOffDurationList) {
        this.powerOnOffDurationList = powerOnOffDurationList;
    }

    /**
     * 获取networkOnOffDurationList
     * Getter Method 
     * @return networkOnOffDurationList
     * 
     */
    public NetworkOnOffDurationList getNetworkOnOffDurationList() {
        return networkOnOffDurationList;
    }

    /**
     * 设置networkOnOffDurationList
     * Setter Method 
     * @param networkOnOffDurationList
     */
    public void setNetworkOnOffDurationList(NetworkOnOffDurationList networkOnOffDurationList) {
        this.networkOnOffDurationList = networkOnOffDurationList;
    }

    /**
     * 获取tcmsAliveDurationList
     * Getter Method 
     * @return tcmsAliveDurationList
     * 
     */
    public TcmsAliveDurationList getTcmsAliveDurationList() {
        return tcmsAliveDurationList;
    }

    /**
     * 设置tcmsAliveDurationList
     * Setter Method 
     * @param tcmsAliveDurationList
     */
    public void setTcmsAliveDurationList(TcmsAliveDurationList tcmsAliveDurationList) {
        this.tcmsAliveDurationList = tcmsAliveDurationList;
    }

    /**
     * 获取tcmsConnectDurationList
     * Getter Method 
     * @return tcmsConnectDurationList
     * 
     */
    public TcmsConnectDurationList getTcmsConnectDurationList() {
        return tcmsConnectDurationList;
    }

    /**
     * 设置tcmsConnectDurationList
     * Setter Method 
     * @param tcmsConnectDurationList
     */
    public void setTcmsConnectDurationList(TcmsConnectDurationList tcmsConnectDurationList) {
        this.tcmsConnectDurationList = tcmsConnectDurationList;
    }

    /**
     * 获取latestTime
     * Getter Method 
     * @return latestTime
     * 
     */
    public long getLatestTime() {
        return latestTime;
    }

    /**
     * 设置latestTime
     * Setter Method 
     * @param latestTime
     */
    public void setLatestTime(long latestTime) {
        // Changing latestTime changes what isInCurDay reports for this record.
        this.latestTime = latestTime;
    }

    /**
     * 获取msgTotalCount
     * Getter Method 
     * @return msgTotalCount
     * 
     */
    public int getMsgTotalCount() {
        return msgTotalCount;
    }

    /**
     * 设置msgTotalCount
     * Setter Method 
     * @param msgTotalCount
     */
    public void setMsgTotalCount(int msgTotalCount) {
        // Setters replace the stored count rather than adding to it, so a caller must compute the
        // new total before calling.
        this.msgTotalCount = msgTotalCount;
    }


    /**
     * 获取msgToAppCount
     * Getter Method 
     * @return msgToAppCount
     * 
     */
    public int getMsgToAppCount() {
        return msgToAppCount;
    }

    /**
     * 设置msgToAppCount
     * Setter Method 
     * @param msgToAppCount
     */
    public void setMsgToAppCount(int msgToAppCount) {
        this.msgToAppCount = msgToAppCount;
    }

    /**
     * 获取msgInTimeCount
     * Getter Method 
     * @return msgInTimeCount
     * 
     */
    public int getMsgInTimeCount() {
        return msgInTimeCount;
    }

    public int getMsgTotalCountIncPowerOnOff() {
        return msgTotalCountIncPowerOnOff;
    }

    public void setMsgTotalCountIncPowerOnOff(int msgTotalCountIncPowerOnOff) {
        this.msgTotalCountIncPowerOnOff = msgTotalCountIncPowerOnOff;
    }

    public int getMsgToAppCountIncPowerOnOff() {
        return msgToAppCountIncPowerOnOff;
    }

    public void setMsgToAppCountIncPowerOnOff(int msgToAppCountIncPowerOnOff) {
        this.msgToAppCountIncPowerOnOff = msgToAppCountIncPowerOnOff;
    }

    public int getMsgToNativeCountNetOff() {
        return msgToNativeCountNetOff;
    }

    public void setMsgToNativeCountNetOff(int msgToNativeCountNetOff) {
        this.msgToNativeCountNetOff = msgToNativeCountNetOff;
    }

    public int getMsgToAppCountNetOff() {
        return msgToAppCountNetOff;
    }

    public void setMsgToAppCountNetOff(int msgToAppCountNetOff) {
        this.msgToAppCountNetOff = msgToAppCountNetOff;
    }

    public void setMsgInTimeCount(int msgInTimeCount) {
        this.msgInTimeCount = msgInTimeCount;
    }
    
    public int getMsgInTimeCountNetOff() {
        return msgInTimeCountNetOff;
    }

    public void setMsgInTimeCountNetOff(int msgInTimeCountNetOff) {
        this.msgInTimeCountNetOff = msgInTimeCountNetOff;
    }

    /**
     * id has no setter; it is fixed when the record is loaded or created.
     */
    public long getId() {
        return id;
    }
    
    public int getMonitorDataHasSend() {
        return monitorDataHasSend;
    }

    /**
     * Stored as an int, not a boolean, and written to the monitorHasSend column.
     */
    public void setMonitorDataHasSend(int monitorDataHasSend) {
        this.monitorDataHasSend = monitorDataHasSend;
    }
    
    /**
     * Returns true when latestTime lies within the current day's bounds, both ends inclusive; the
     * bound helpers are compared directly with latestTime, so they must use the same unit. For
     * example, a record stamped exactly at the day's start counts as in the current day.
     */
    public boolean isInCurDay() {
        if(this.latestTime >= TimeUtils.getCurDay0ClockInSec( ) && this.latestTime <= TimeUtils.getCurDay24ClockInSec()) {
            return true;
        }
        return false;
    }
}
