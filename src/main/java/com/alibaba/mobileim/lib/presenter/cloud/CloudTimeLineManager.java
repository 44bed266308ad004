/*
 * Tracks, per user id and per conversation, which time ranges of cloud messages have already been
 * fetched, as a list of ranges whose start is the later bound and end the earlier, kept in
 * descending order. getSyncSucTimeLine returns a conversation's list, lazily filling an in-memory
 * map from a content provider whose rows hold the ranges as a JSON "timeline" array. bindTime
 * records a newly fetched range and merges it with the stored ranges it reaches, while
 * getEmptyTime and getInEmptyTime report a gap between stored ranges. writeTimeLineFile puts a
 * list back into the map and updates its provider row, and removeTimeLine drops a cached entry so
 * the next read queries the provider again. Instance methods other than getLatestTime and the two
 * private searches are synchronized on the instance.
 */
package com.alibaba.mobileim.lib.presenter.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.cloud.itf.CloudSyncRequestTimeDuration;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.wxlib.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudTimeLineManager {
    /** 时间无限期 */
    static final long TIME_ENDLESS = -1l;

    /**
     * One manager per uid; nothing here ever removes an entry, so a manager stays for the rest of
     * the process once created.
     */
    private static Map<String, CloudTimeLineManager> instanceMap;

    static {
        instanceMap = new HashMap<>();
    }

    /**
     * Synchronized on the class so two threads asking for the same uid cannot each create and
     * store a separate manager.
     */
    public static synchronized CloudTimeLineManager getInstance(String uid) {
        CloudTimeLineManager cloudTimeLineManager = instanceMap.get(uid);
        if (cloudTimeLineManager == null) {
            cloudTimeLineManager = new CloudTimeLineManager();
            instanceMap.put(uid, cloudTimeLineManager);
        }
        return cloudTimeLineManager;

    }

    /**
     * Conversation id to its list of fetched ranges; null until getSyncSucTimeLine or
     * writeTimeLineFile first runs. Lists are handed out directly, so a caller that changes a
     * returned list changes the cached one.
     */
    private Map<String, List<CloudSyncRequestTimeDuration>> mCloudSucTimeDurationMap;

    /**
     * Private so instances come only from getInstance.
     */
    private CloudTimeLineManager() {
    }

    /**
     * 时间轴，单条记录StartTime比EndTime大，整个list也是从大到小排序
     */

    synchronized void sortList(List<CloudSyncRequestTimeDuration> mCloudTimeList) {
        // Scratch holder for swaps: the sort exchanges start and end values between the existing
        // objects rather than moving the objects in the list.
        CloudSyncRequestTimeDuration tempBuff = new CloudSyncRequestTimeDuration();
        // Null or empty lists are left as is; a single element skips both loops because size minus
        // one is zero.
        if (mCloudTimeList == null || mCloudTimeList.size() == 0) {
            return;
        }
        /**
         * 首先是进行由大到小的排序
         */
        for (int i = 0; i < mCloudTimeList.size() - 1; i++) {
            // Bubble sort by start time, descending; each outer pass sinks the smallest remaining
            // start to the tail, so starts 5, 9, 7 become 9, 7, 5.
            for (int j = 0; j < mCloudTimeList.size() - i - 1; j++) {
                if (mCloudTimeList.get(j).getStartTime() < mCloudTimeList.get(j + 1)
                        .getStartTime()) {
                    tempBuff.setStartTime(mCloudTimeList.get(j).getStartTime());
                    tempBuff.setEndTime(mCloudTimeList.get(j).getEndTime());
                    mCloudTimeList.get(j).setStartTime(mCloudTimeList.get(j + 1).getStartTime());
                    mCloudTimeList.get(j).setEndTime(mCloudTimeList.get(j + 1).getEndTime());
                    mCloudTimeList.get(j + 1).setStartTime(tempBuff.getStartTime());
                    mCloudTimeList.get(j + 1).setEndTime(tempBuff.getEndTime());
                }
            }
        }

        /**
         * 合并临近的时间段。
         */
        for(int index=0;index<mCloudTimeList.size()-1;index++){
            // Each range runs from its later start down to its earlier end, so the current end
            // being at or below the next start means the two overlap or touch, e.g. [10,6] and
            // [7,3].
            if(mCloudTimeList.get(index).getEndTime()<=mCloudTimeList.get(index+1).getStartTime()){
                // If the next range also ends at or above the current end it lies wholly inside,
                // as [8,7] within [10,6], and is dropped.
                if(mCloudTimeList.get(index).getEndTime()<=mCloudTimeList.get(index+1).getEndTime()){
                    //直接删除
                    mCloudTimeList.remove(index+1);
                }else{
                    //找到结束点
                    CloudSyncRequestTimeDuration mTempTime = new CloudSyncRequestTimeDuration();
                    mTempTime.setStartTime(mCloudTimeList.get(index).getStartTime());
                    mTempTime.setEndTime(mCloudTimeList.get(index+1).getEndTime());
                    // Removes the higher index first so the lower one is not shifted; [10,6] and
                    // [7,3] become [10,3].
                    mCloudTimeList.remove(index+1);
                    mCloudTimeList.remove(index);
                    mCloudTimeList.add(index,mTempTime);
                }
                // Steps back so the same position is checked against its new neighbour, letting a
                // chain of overlaps collapse into one range; at index 0 this goes to minus one and
                // the loop increment restores it.
                index--;
            }
        }
    }

    /**
     * 二分查找到时间段的两边的索引，并将这段时间置为已经装载。
     * 
     * @param mCloudTimeList
     * @param startTime
     * @param endTime
     */
    synchronized void bindTime(List<CloudSyncRequestTimeDuration> mCloudTimeList, long startTime,
                               long endTime) {
        // A null list is ignored, so the range is not recorded.
        if (mCloudTimeList == null) {
            return;
        }

        // Holds the merged range to insert; each bound comes either from the new range or from a
        // stored range it lands inside.
        CloudSyncRequestTimeDuration mTempDura = new CloudSyncRequestTimeDuration();
        CloudSyncRequestTimeDuration mTempTime = new CloudSyncRequestTimeDuration(startTime,
                endTime);
        // With nothing stored the new range is added unchanged and no search is needed.
        if (mCloudTimeList.size() == 0) {
            mCloudTimeList.add(mTempTime);
            return;
         }

        /**
         * 找到元素处在时间轴上位置。 如果存在于某段时间，就把这段时间认为已经查找过了。 如果介于某两段时间之间，就把这段时间认为已经查找过了，并合并其两侧的时间段。
         */
        double tempNumStart = midSearchStart(mCloudTimeList, mTempTime.getStartTime());
        double tempNumEnd = midSearchEnd(mCloudTimeList, mTempTime.getEndTime());
        // The searches return a whole index when the time falls inside that range, or an index
        // plus or minus one half for a gap; the cast truncates toward zero, so minus one half
        // becomes zero with a negative fraction.
        int start = (int) tempNumStart;
        int end = (int) tempNumEnd;
        double tempMathStart = tempNumStart - start;
        double tempMathEnd = tempNumEnd - end;

        // A positive fraction puts the new start in the gap after range start, so the first range
        // it can absorb is start plus one.
        if (tempMathStart > 0) {
            mTempDura.setStartTime(mTempTime.getStartTime());
            start++;
        } else if (tempMathStart < 0) {
            // Only minus one half gives a negative fraction: the new start is later than every
            // stored range, so merging begins at index zero.
            mTempDura.setStartTime(mTempTime.getStartTime());
            start = 0;
        } else {
            // The new start lies inside range start, so the merged range keeps that range's later
            // start.
            mTempDura.setStartTime(mCloudTimeList.get(start).getStartTime());
        }
        if (tempMathEnd > 0) {
            // The new end lies in the gap after range end, so ranges up to and including end are
            // absorbed.
            mTempDura.setEndTime(mTempTime.getEndTime());
        } else if (tempMathEnd < 0) {
            mTempDura.setEndTime(mTempTime.getEndTime());
            // The new end is later than every stored range; minus one keeps the removal loop from
            // running.
            end = -1;
        } else {
            // The new end lies inside range end, so the merged range extends to that range's
            // earlier end.
            mTempDura.setEndTime(mCloudTimeList.get(end).getEndTime());
        }
        // Removes from the highest index down so lower indices stay valid. With [100,80],[60,40],
        // binding 90 to 50 removes both and inserts [100,40]; binding 70 to 65 gives start 1 and
        // end 0, removes nothing and inserts [70,65] at index 1.
        while (end >= start) {
            mCloudTimeList.remove(end--);
        }

        mCloudTimeList.add(start, mTempDura);
    }

    /**
     * 最新能同步到的时间
     *
     * @param mCloudTimeList
     */
    CloudSyncRequestTimeDuration getLatestTime(List<CloudSyncRequestTimeDuration> mCloudTimeList) {
        // A missing or empty list gives null; otherwise the first element holds the latest start
        // of a descending list.
        if (mCloudTimeList == null || mCloudTimeList.isEmpty()) {
            return null;
        }
        //因为空洞最大的肯定是现在的时间。所以可以直接返回第一个
        return mCloudTimeList.get(0);
    }

    /**
     * 取一个最近的空洞时间
     */
    synchronized CloudSyncRequestTimeDuration getEmptyTime(List<CloudSyncRequestTimeDuration> mCloudTimeList) {
        if (mCloudTimeList == null) {
            return null;
        }
        // With an empty list this default-built object is returned with neither bound set.
        CloudSyncRequestTimeDuration mTempTime = new CloudSyncRequestTimeDuration();
        if (mCloudTimeList.size() != 0) {
            // The gap runs from the newest range's end to the next range's start, e.g. [80,60] for
            // [100,80],[60,40]; with one range it runs from that end without bound.
            mTempTime.setStartTime(mCloudTimeList.get(0).getEndTime());
            if (mCloudTimeList.size() == 1) {
                mTempTime.setEndTime(TIME_ENDLESS);
            } else {
                mTempTime.setEndTime(mCloudTimeList.get(1).getStartTime());
            }
        }
        return mTempTime;
    }

    /**
     * 取新的一小块区域，用在加载更多的时候不需要一直循环加载
     * 
     * @param mCloudTimeList
     */
    synchronized CloudSyncRequestTimeDuration getInEmptyTime(List<CloudSyncRequestTimeDuration> mCloudTimeList, long startTime,
                                                boolean isUp) {
        // A null list yields null rather than a gap.
        if (mCloudTimeList == null) {
            return null;
        }
        CloudSyncRequestTimeDuration mTempTime = new CloudSyncRequestTimeDuration();
        double tempNumStart = midSearchStart(mCloudTimeList, startTime);
        int start = (int) tempNumStart;
        double tempMathStart = tempNumStart - start;
        // When startTime falls in a gap and isUp is set, that gap is skipped and the next older
        // one returned: with [100,80],[60,40],[20,10] and startTime 70 the search gives 0.5, so
        // the result is [40,20].
        if (tempMathStart > 0 && isUp) {
            // startTime is older than every range, so the gap starts at the last range's end and
            // is unbounded.
            if (start + 1 == mCloudTimeList.size()) {
                mTempTime.setStartTime(mCloudTimeList.get(start).getEndTime());
                mTempTime.setEndTime(TIME_ENDLESS);
            } else {
                mTempTime.setStartTime(mCloudTimeList.get(start + 1).getEndTime());
                // Range start plus one is the last, so nothing closes the gap.
                if(start+1 == mCloudTimeList.size()-1){
                    mTempTime.setEndTime(TIME_ENDLESS);
                }else{
                    mTempTime.setEndTime(mCloudTimeList.get(start + 2).getStartTime());
                }
            }

        } else {
                // Otherwise the gap after range start is returned: for [100,80],[60,40], startTime
                // 70 without isUp, 90 inside the first range and 110 above all ranges each give
                // [80,60].
                mTempTime.setStartTime(mCloudTimeList.get(start).getEndTime());
                // Nothing follows the last range, so its gap is unbounded.
                if(start==mCloudTimeList.size()-1){
                    mTempTime.setEndTime(TIME_ENDLESS);
                }else{
                    mTempTime.setEndTime(mCloudTimeList.get(start + 1).getStartTime());
                }
        }
        return mTempTime;
    }

    /**
     * 查找出起始时间在哪里。找到一个合适的插入处，返回一个比较起始位置。
     * 
     * @param mCloudTimeList
     * @param time
     */
    private double midSearchStart(List<CloudSyncRequestTimeDuration> mCloudTimeList, long time) {
        // Ranges are descending, so a time above a range's start moves the search to lower indices
        // and a time below its end to higher ones.
        int high = mCloudTimeList.size() - 1;
        int low = 0;
        int middle = 0;
        boolean isHigh = false;
        while (low <= high) {
            middle = (low + high) / 2;
            if (time <= mCloudTimeList.get(middle).getStartTime()
                    && time >= mCloudTimeList.get(middle).getEndTime()) {
                // A whole index means the time lies inside that range, bounds included.
                return middle;
            } else if (time > mCloudTimeList.get(middle).getStartTime()) {
                high = middle - 1;
                isHigh = false;
            }
            if (time < mCloudTimeList.get(middle).getEndTime()) {
                low = middle + 1;
                isHigh = true;
            }
        }
        // No range holds the time; isHigh keeps the last move, so middle plus one half means just
        // after range middle and minus one half just before it. With [100,80],[60,40], 70 gives
        // 0.5, 110 gives minus 0.5 and 30 gives 1.5; an empty list gives minus 0.5.
        return isHigh ? middle + 0.5 : middle - 0.5;
    }

    /**
     * 查找出结尾时间在哪里。找到一个合适的插入处，返回一个比较起始位置。
     * 
     * @param mCloudTimeList
     * @param time
     */
    private double midSearchEnd(List<CloudSyncRequestTimeDuration> mCloudTimeList, long time) {
        // Same search as midSearchStart, so both return the same value for the same list and time.
        int high = mCloudTimeList.size() - 1;
        int low = 0;
        int middle = 0;
        boolean isHigh = false;
        while (low <= high) {
            middle = (low + high) / 2;
            if (time <= mCloudTimeList.get(middle).getStartTime()
                    && time >= mCloudTimeList.get(middle).getEndTime()) {
                return middle;
            } else if (time > mCloudTimeList.get(middle).getStartTime()) {
                high = middle - 1;
                isHigh = false;
            }
            if (time < mCloudTimeList.get(middle).getEndTime()) {
                low = middle + 1;
                isHigh = true;
            }
        }
        return isHigh ? middle + 0.5 : middle - 0.5;
    }

    /**
     * force update cloudsync succ timeline, force call
     * getSyncSucTimeLine to load the timeline from db
     * 
     * @param conversationid
     */
    public synchronized void removeTimeLine(String conversationid) {
        // Once the map exists, a conversation missing from it is reloaded by getSyncSucTimeLine
        // through its per-conversation query.
        if (null != mCloudSucTimeDurationMap) {
            mCloudSucTimeDurationMap.remove(conversationid);
        }
    }

    /*
     * read cloudsync succ timeline from db to memory
     */
    synchronized List<CloudSyncRequestTimeDuration> getSyncSucTimeLine(String conversationid,
                                                                       String accountId, Context context) {
        // The first call preloads up to 40 rows ordered by _id descending into a new map; if
        // writeTimeLineFile created the map first, this preload never runs.
        if (mCloudSucTimeDurationMap == null) {

            mCloudSucTimeDurationMap = new HashMap<String, List<CloudSyncRequestTimeDuration>>();
            Cursor cursor = null;
            try {
                cursor = DataBaseUtils.doContentResolverQueryWrapper(context,
                        ContactsConstract.CloudMsgTimeLine.CONTENT_URI, accountId, null, null, null,
                        " _id desc limit 40");
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String tempConversationid = cursor
                                .getString(cursor
                                        .getColumnIndex("conversationid"));
                        String timeLineStr = cursor
                                .getString(cursor
                                        .getColumnIndex("messageTimeLine"));

                        JSONObject timelineJobj = null;
                        try {
                            // messageTimeLine holds a JSON object whose timeline array has
                            // starttime and endtime pairs, kept in stored order without sorting.
                            timelineJobj = new JSONObject(timeLineStr);
                            JSONArray timeline = timelineJobj.getJSONArray("timeline");
                            List<CloudSyncRequestTimeDuration> mTempTimeDuraList = new ArrayList<CloudSyncRequestTimeDuration>();
                            if (timeline != null) {
                                for (int i = 0; i < timeline.length(); i++) {
                                    JSONObject timelineitem = timeline.getJSONObject(i);
                                    long starttime = timelineitem.getLong("starttime");
                                    long endtime = timelineitem.getLong("endtime");
                                    mTempTimeDuraList.add(new CloudSyncRequestTimeDuration(
                                            starttime, endtime));
                                }
                            }
                            // Only rows that parse completely are cached; a JSONException skips
                            // the row, and the per-conversation query below retries it when asked.
                            mCloudSucTimeDurationMap.put(tempConversationid, mTempTimeDuraList);
                        } catch (JSONException e) {
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // A hit returns the cached list object itself.
        if (mCloudSucTimeDurationMap.containsKey(conversationid)) {
            return mCloudSucTimeDurationMap.get(conversationid);
        }

        Cursor cursor = null;
        try {
            String selection = "conversationid"
                    + " = ?";
            // On a miss only this conversation's rows are read; if several parse, the last one
            // replaces the others in the map.
            cursor = DataBaseUtils.doContentResolverQueryWrapper(context,
                    ContactsConstract.CloudMsgTimeLine.CONTENT_URI, accountId, null, selection,
                    new String[] {conversationid}, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String tempConversationid = cursor
                            .getString(cursor
                                    .getColumnIndex("conversationid"));
                    String timeLineStr = cursor
                            .getString(cursor
                                    .getColumnIndex("messageTimeLine"));

                    JSONObject timelineJobj = null;
                    try {
                        timelineJobj = new JSONObject(timeLineStr);
                        JSONArray timeline = timelineJobj.getJSONArray("timeline");
                        List<CloudSyncRequestTimeDuration> mTempTimeDuraList = new ArrayList<CloudSyncRequestTimeDuration>();
                        if (timeline != null) {
                            for (int i = 0; i < timeline.length(); i++) {
                                JSONObject timelineitem = timeline.getJSONObject(i);
                                long starttime = timelineitem.getLong("starttime");
                                long endtime = timelineitem.getLong("endtime");
                                mTempTimeDuraList.add(new CloudSyncRequestTimeDuration(starttime,
                                        endtime));
                            }
                        }
                        mCloudSucTimeDurationMap.put(tempConversationid, mTempTimeDuraList);
                    } catch (JSONException e) {
                        // Advances the cursor before continuing so the loop still moves past the
                        // bad row; if no row parses, null is returned.
                        cursor.moveToNext();
                        continue;
                    }
                    cursor.moveToNext();
                }
            } else {
                // No row yet: caches an empty list and inserts a row with an empty timeline array,
                // so writeTimeLineFile, which only updates, finds a row to match.
                mCloudSucTimeDurationMap.put(conversationid, new ArrayList<CloudSyncRequestTimeDuration>());
                JSONObject timelineJobj = new JSONObject();
                JSONArray timeline = new JSONArray();
                timelineJobj.put("timeline", timeline);
                ContentValues values = new ContentValues();
                values.put("conversationid",
                        conversationid);
                values.put("messageTimeLine",
                        timelineJobj.toString());

                DataBaseUtils.insertValue(context, ContactsConstract.CloudMsgTimeLine.CONTENT_URI,
                        accountId, values);
            }
        } catch (Exception e) {
            // Query and insert failures are only printed, so the result may be null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mCloudSucTimeDurationMap.get(conversationid);
    }

    synchronized List<CloudSyncRequestTimeDuration> writeTimeLineFile(
            String conversationid, List<CloudSyncRequestTimeDuration> timeLineList,
            String accountId, Context context) {

        if (mCloudSucTimeDurationMap == null) {
            // Creating the map here means a later getSyncSucTimeLine skips its bulk preload.
            mCloudSucTimeDurationMap = new HashMap<String, List<CloudSyncRequestTimeDuration>>();
        }
        // The given list is cached before the database write, so memory keeps it even if the write
        // below fails.
        mCloudSucTimeDurationMap.put(conversationid, timeLineList);

        try {
            JSONObject timelineJobj = new JSONObject();
            JSONArray timeline = new JSONArray();
            // Written in list order in the same starttime/endtime shape that getSyncSucTimeLine
            // parses.
            for (int i = 0; i < timeLineList.size(); i++) {
                JSONObject timelineitem = new JSONObject();
                timelineitem.put("starttime", timeLineList.get(i).getStartTime());
                timelineitem.put("endtime", timeLineList.get(i).getEndTime());
                timeline.put(i, timelineitem);
            }
            timelineJobj.put("timeline", timeline);
            LogHelper.d("im@roaming", "[Roaming-writeTimeLine]FilewriteTimeLineFile timeline=" + timeline);
            ContentValues values = new ContentValues();
            values.put("conversationid", conversationid);
            values.put("messageTimeLine",
                    timelineJobj.toString());
            // An update matched on conversationid, not an insert; getSyncSucTimeLine is what
            // inserts the row when none exists.
            DataBaseUtils.updateValue(context, ContactsConstract.CloudMsgTimeLine.CONTENT_URI,
                    accountId, "conversationid=?",
                    new String[] {conversationid}, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the list just cached, the same object that was passed in.
        return mCloudSucTimeDurationMap.get(conversationid);
    }

    /*
     * check whether some duration in the list covers <starttime,endtime>
     */
    synchronized boolean checkTimeLineEmpty(List<CloudSyncRequestTimeDuration> list,
                                            long starttime, long endtime) {
        // A null list counts as not covered.
        if (list == null) {
            return false;
        }

        boolean result = false;

        for (CloudSyncRequestTimeDuration item : list) {
            // Matches when a range's later bound is at or above starttime and its earlier bound at
            // or below endtime, e.g. [100,40] for 90 to 50; the first match ends the scan.
            if (item.getStartTime() >= starttime && item.getEndTime() <= endtime) {
                result = true;
                break;
            }
        }
        return result;
    }
}
