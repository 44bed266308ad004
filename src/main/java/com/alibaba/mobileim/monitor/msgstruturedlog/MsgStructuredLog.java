/*
 * Holds one message's structured-log row: conversation id, message id, sender id, a receive/send
 * flag, a Record and a record time. It is built either from a database cursor or from plain
 * values, and getContentValues turns it back into a row, with the Record stored as its JSON
 * string. Record keeps a push way, a notify-settings value and a map from lifecycle event names to
 * times. Its JSON form puts PushWay and NotifySettings at the same level as the event keys, and
 * the parsing constructor splits them back apart.
 */
package com.alibaba.mobileim.monitor.msgstruturedlog;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgStructuredLog {
    private static final String TAG = "MsgStructuredLog";
    private String cvsId;
    private long msgId;
    private String senderId;
    private int recSendFlag; //消息接收还是发送的标记位
    private Record record;
    private long recordTime;

    /**
     * Each column is read by name. The record column is parsed with the row's flag, so push fields
     * are restored only for received rows.
     */
    public MsgStructuredLog(Cursor cursor){
        cvsId = cursor.getString(cursor.getColumnIndex("cvsId"));
        msgId = cursor.getLong(cursor.getColumnIndex("msgId"));
        senderId = cursor.getString(cursor.getColumnIndex("senderId"));
        recSendFlag = cursor.getInt(cursor.getColumnIndex("recSendFlag"));
        record = new Record(cursor.getString(cursor.getColumnIndex("record")),recSendFlag);
        recordTime = cursor.getLong(cursor.getColumnIndex("recordTime"));
    }

    public MsgStructuredLog(String cvsId, long msgId,String senderId, int recSendFlag,Record record,long recordTime) {
        this.cvsId = cvsId;
        this.msgId = msgId;
        this.senderId = senderId;
        this.recSendFlag = recSendFlag;
        this.record = record;
        this.recordTime = recordTime;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public int getRecSendFlag() {
        return recSendFlag;
    }

    public String getCvsId() {
        return cvsId;
    }

    public String getSenderId() {
        return senderId;
    }

    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        cv.put("cvsId", cvsId);
        cv.put("msgId", msgId);
        cv.put("senderId", senderId);
        cv.put("recSendFlag", recSendFlag);
        // record must be non-null here; its toString output is the JSON that the cursor
        // constructor parses back.
        cv.put("record", record.toString());
        cv.put("recordTime", recordTime);
        return cv;
    }

    /**
     * Serializes and parses its own JSON. For example, pushWay 1, events arrive 1000 and recAck
     * 1001, and notifySettings 3 give an object with keys PushWay, arrive, recAck and
     * NotifySettings, and parsing that with flag 1 restores all four values.
     */
    static class Record{
        private int pushWay;
        /**
         * Maps each lifecycle event name to its time; appendLifecycle overwrites an existing event
         * with the same name.
         */
        private HashMap<String, Long> lifecycles;
        private int notifySettings;

        public Record(int pushWay) {
            this.pushWay = pushWay;
            lifecycles = new HashMap<>();
        }

        /**
         * The -1 push way is used for sent messages, whose flag 0 means PushWay is not read back
         * when the row is parsed, so a parsed sent row keeps the field default 0.
         */
        public Record() {
            this.pushWay = -1;
            lifecycles = new HashMap<>();
        }

        /**
         * PushWay is read with getInt, so a received row lacking it throws. The exception is only
         * logged, and the event loop below is skipped.
         */
        private Record(String recordStr,int recSendFlag) {
            try {
                JSONObject record = new JSONObject(recordStr);
                lifecycles = new HashMap<>();

                if(recSendFlag == 1) {
                    pushWay = record.getInt("PushWay");
                    if (record.has("NotifySettings")) {
                        notifySettings = record.getInt("NotifySettings");
                    }
                }

                Iterator<String> it = record.keys();
                while(it.hasNext()){
                    String key = it.next();
                    // Every other key is read with getLong; a non-numeric value throws and ends
                    // the loop, keeping the events copied so far.
                    if (!TextUtils.equals("PushWay",key) && !TextUtils.equals("NotifySettings",key)) {
                        lifecycles.put(key, record.getLong(key));
                    }
                }

            } catch (JSONException e) {
                WxLog.e(TAG, "e: ", e);
            }
        }

        public int getPushWay() {
            return pushWay;
        }

        public HashMap<String, Long > getLifecycles() {
            return lifecycles;
        }

        public void appendLifecycle(String what,long time) {
            lifecycles.put(what,time);
        }

        public int getNotifySettings() {
            return notifySettings;
        }

        public void setNotifySettings(int notifySettings) {
            this.notifySettings = notifySettings;
        }

        @Override
        public String toString() {
            JSONObject record = new JSONObject();
            try {
                // PushWay and NotifySettings are written for every row, even sent ones, which is
                // why the parser must exclude both names from the event map.
                record.put("PushWay", pushWay);
                Set<String> set = lifecycles.keySet();
                for(String key:set){
                    record.put(key,lifecycles.get(key));
                }
                record.put("NotifySettings", notifySettings);
            } catch (JSONException e) {
                WxLog.e(TAG, "e: ", e);
            }
            return record.toString();
        }
    }
}
