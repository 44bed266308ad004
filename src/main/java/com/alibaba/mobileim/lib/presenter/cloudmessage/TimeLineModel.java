/*
 * Reads and writes a conversation's roaming time line, stored as one JSON string per conversation
 * id in the CloudMsgNewTimeLine table for the given user. In memory the time line is a flat list
 * of TimeLineInfo in pairs, a big time followed by a small time. queryAllTimeInfo expands each
 * stored JSON entry into such a pair, and updateTimeLine folds pairs back into entries before
 * replacing the row.
 */
package com.alibaba.mobileim.lib.presenter.cloudmessage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 漫游会话时间轴信息Model
 */
public class TimeLineModel {
    private static final String TAG = "TimeLineModel";

    /**
     * Returns null when there is no row or no timeline array, or when the JSON fails to parse;
     * parse errors are caught and printed. Only the first row is read, and the cursor is closed in
     * finally.
     */
    public List<TimeLineInfo> queryAllTimeInfo(Context mApplicationContext, String conversationId, String userId) {
        //单聊或群聊时间轴信息
        List<TimeLineInfo> timeInfos = null;
        Cursor cursor = null;
        try {
            cursor = DataBaseUtils.doContentResolverQueryWrapper(mApplicationContext, ContactsConstract.CloudMsgNewTimeLine.CONTENT_URI,
                    userId, null, "conversationid=?", new String[]{conversationId}, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String messageTimeStr = cursor.getString(cursor.getColumnIndex("messageTimeLine"));
                    try {
                        JSONObject messageTimeObject = new JSONObject(messageTimeStr);
                        WxLog.i("CloudMessageLoadManager", "-----getTimeInfos--- " + messageTimeObject);
                        JSONArray timelineArray = messageTimeObject.optJSONArray("timeline");
                        if (timelineArray != null) {
                            timeInfos = new ArrayList<TimeLineInfo>();
                            for (int i = 0; i < timelineArray.length(); i++) {
                                JSONObject jobj = timelineArray.getJSONObject(i);
                                // Each entry yields two items, bigTime with type 1 and then
                                // smallTime with type 0, so the list has even length. Example:
                                // {"timeline":[{"bigTime":200,"smallTime":100}]} gives
                                // [(200,1),(100,0)]. A missing key reads as 0 through optLong.
                                // Because the list is created before the loop, an error in a later
                                // entry leaves the items read so far.
                                timeInfos.add(new TimeLineInfo(jobj.optLong("bigTime"), 1));
                                timeInfos.add(new TimeLineInfo(jobj.optLong("smallTime"), 0));
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeInfos;
    }


    /**
     * 更新时间轴
     */
    public void updateTimeLine(Context mApplicationContext, String conversationId, String userId, List<TimeLineInfo> timeInfos) {
        try {
            //---------------长度需要为偶数
            if (timeInfos == null || timeInfos.size() % 2 != 0) {
                if (IMChannel.DEBUG) {
                    throw new RuntimeException("更新时间轴数据库失败,时间list 是奇数或者为空了");
                } else {
                    WxLog.e("CloudMessageLoadManager", "更新时间轴数据库失败,时间list 是奇数或者为空了");
                    return;
                }
            }
            JSONObject messageTimeObject = new JSONObject();
            JSONArray timeLineArray = new JSONArray();
            int timelineIndex = 0;
            // Stopping at size-1 keeps i+1 in range, and only even indexes start a pair.
            for (int i = 0; i < timeInfos.size() - 1; i++) {
                if (i % 2 == 0) {
                    JSONObject jobj = new JSONObject();
                    // A pair is kept only if its first item is a big time and its second is not;
                    // other pairs are dropped without notice. Example: [big 200, small 100, small
                    // 50, big 30] stores only {bigTime 200, smallTime 100}.
                    if (timeInfos.get(i).isBigTimeType()) {
                        jobj.put("bigTime", timeInfos.get(i).getTime());
                        if (!timeInfos.get(i + 1).isBigTimeType()) {
                            jobj.put("smallTime", timeInfos.get(i + 1).getTime());
                            timeLineArray.put(timelineIndex, jobj);
                            timelineIndex++;
                        }
                    }
                }
            }
            messageTimeObject.put("timeline", timeLineArray);
            WxLog.d("CloudMessageLoadManager", "---updateTimeLine------" + messageTimeObject.toString());
            ContentValues values  = new ContentValues();
            values.put("conversationid", conversationId);
            values.put("messageTimeLine", messageTimeObject.toString());
            // The row is replaced as a whole, so the stored time line is exactly the pairs kept
            // above.
            DataBaseUtils.replaceValue(mApplicationContext, ContactsConstract.CloudMsgNewTimeLine.CONTENT_URI, userId, values, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
