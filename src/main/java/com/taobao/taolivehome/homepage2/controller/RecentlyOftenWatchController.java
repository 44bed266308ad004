/*
 * Keeps a per-user record of daily watch totals keyed by id and turns it into a ranked list of the
 * ids watched most in the last week. The record is read from LocalStore on a background AsyncTask
 * at construction and after a login event, and arrives through a callback that replaces
 * recentData. It is written back as JSON on release() or logout, under a key built from the user
 * id. getOftenWatchedIds() prunes recentData in place before summing, so a later save persists the
 * pruned list.
 */
package com.taobao.taolivehome.homepage2.controller;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.taobao.live.ubee.utils.StringUtil;
import com.taobao.login4android.api.Login;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tb.AppLogger;
import tb.EventCenter;
import tb.LiveEventListener;
import tb.LocalStore;

public class RecentlyOftenWatchController implements LiveEventListener {
    private static final String TAG = RecentlyOftenWatchController.class.getSimpleName();
    /**
     * Null until the asynchronous read finishes, and set to null again when nothing is stored for
     * the user or parsing fails; each method that reads it checks for null first.
     */
    private Data recentData = null;
    /**
     * Forms part of the storage key; loads and saves started after a login event use the id read
     * at that moment.
     */
    private String userId;

    /**
     * Registering here means callers must call release() to unregister and persist; because the
     * read is asynchronous, getOftenWatchedIds() returns null until it completes.
     */
    public RecentlyOftenWatchController() {
        userId = Login.getUserId();
        EventCenter.getInstance().register(this);
        loadData();
    }

    /**
     * Unregisters first so no later login event can start another load or save; the final write
     * runs on a background task with the current data object and user id.
     */
    public void release() {
        EventCenter.getInstance().unregister(this);
        saveData();
    }

    // 计算一天的毫秒数 1000 * 60 * 60 * 24 --> 86400000
    private static long getOneDayMillis() {
        return (long) (1000 * 60 * 60 * 24);
    }

    // 取得今天零点 时间戳。千亿级别
    private long getTodayMillis() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based and dateToMillis passes it back to Calendar.set with the
        // same convention, so the result is local midnight of the current day.
        return dateToMillis(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
    }

    // 根据今天的零点时间。 比较是否超出7天就移除
    private void removeExpiredDays(long todayMillis) {
        if (recentData == null || recentData.data == null) {
            return;
        }
        // data列表超过7个时，移除第8项及之后的项，再按时间检查
        while (recentData.data.size() > 7) {
            recentData.data.remove(7);
        }
        Iterator<DayItem> iterator = recentData.data.iterator();
        while (iterator.hasNext()) {
            DayItem item = iterator.next();
            // Integer division truncates, so an item 6.9 days old gives 6 and stays, and one
            // exactly 7 days (604800000 ms) old gives 7 and is removed; a timestamp later than
            // today gives a negative difference and is kept.
            long difference = todayMillis - item.timestamp;
            long differenceByDay = difference / getOneDayMillis();
            if (differenceByDay >= 7L) {
                // 7 天及以上的数据，移除。
                iterator.remove();
            }
        }
    }

    private static long dateToMillis(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 0, 0, 0);
        // set() with these six fields leaves MILLISECOND at the value it had when the Calendar was
        // created, so it is cleared separately to land exactly on midnight.
        cal.set(Calendar.MILLISECOND, 0);
        cal.setLenient(true);
        return cal.getTimeInMillis();
    }

    /**
     * Sums each id's values across the days that survive pruning, sorts the totals largest first
     * and keeps at most 15 ids; returns null, not an empty list, when there is no data or no
     * non-null value.
     */
    public List<String> getOftenWatchedIds() {
        List<String> result = null;

        Map<String, Long> idVisitMap = new HashMap<>();

        if (recentData != null && recentData.data != null) {
            removeExpiredDays(getTodayMillis());

            for (DayItem item : recentData.data) {
                if (item != null && item.day != null) {
                    for (String id : item.day.keySet()) {
                        // If id "a" holds 3000 on one day and 2000 on another, the second visit
                        // adds to the stored 3000 to give 5000; null ids and null values are
                        // skipped, so no null value reaches the comparator.
                        if (id != null && idVisitMap.containsKey(id)) {
                            Long preMillis = idVisitMap.get(id);
                            Long curMillis = item.day.get(id);
                            if (preMillis != null && curMillis != null) {
                                idVisitMap.put(id, preMillis + curMillis);
                            }
                        } else if (id != null) {
                            Long curMillis = item.day.get(id);
                            if (curMillis != null) {
                                idVisitMap.put(id, curMillis);
                            }
                        }
                    }
                }
            }
        }

        if (!idVisitMap.isEmpty()) {
            List<Map.Entry<String, Long>> results = sortEntriesByValue(idVisitMap);
            result = new ArrayList<>();
            // With 20 ids only the 15 largest totals are returned; with 4 ids, all 4 are.
            int maxSize = 15;
            int size = Math.min(results.size(), maxSize);
            Iterator<Map.Entry<String, Long>> iterator = results.iterator();
            for (int i = 0; i < size; i++) {
                result.add(iterator.next().getKey());
            }
        }
        return result;
    }

    private void loadData() {
        ReadDataTask reader = new ReadDataTask();
        reader.callback = new ReadDataTask.DataCallback() {
            @Override
            public void onCompletion(Data data) {
                // Runs on the UI thread via onPostExecute and overwrites any existing data, even
                // with null when the read found nothing.
                setRecentData(data);
            }
        };
        reader.execute(userId);
    }

    private void setRecentData(Data data) {
        this.recentData = data;
    }

    private void saveData() {
        // A release or logout before the read has delivered leaves the stored JSON untouched
        // instead of writing an empty record.
        if (recentData == null) {
            return;
        }
        SaveDataTask saveTask = new SaveDataTask();
        saveTask.execute(recentData, userId);
    }

    /**
     * Sorts the specified map's entries by value and returns the sorted
     * results.
     * <p>
     * The resulting entries are sorted by value from greatest to least.
     *
     * @param map The map whose entries are to be sorted by value.
     * @return the sorted entries.
     */
    public static <K, V extends Comparable<? super V>> List<Map.Entry<K, V>> sortEntriesByValue(Map<K, V> map)
    {
        List<Map.Entry<K, V>> sortedEntries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
        // Collections.sort is stable, so equal totals keep the order of the HashMap's entry set,
        // which is not defined.
        Collections.sort(sortedEntries,
                new Comparator<Map.Entry<K, V>>() {
                    @Override
                    public int compare(Map.Entry<K, V> entry1, Map.Entry<K, V> entry2) {
                        return compareEntriesDesc(entry1, entry2);
                    }
                }
        );
        return sortedEntries;
    }

    /**
     * Compares two entries descending, by value
     */
    private static <K, V extends Comparable<? super V>> int compareEntriesDesc(Map.Entry<K, V> entry1, Map.Entry<K, V> entry2) {
        // Note: this reverses the direction to sort from greatest to least.
        return -entry1.getValue().compareTo(entry2.getValue());
    }

    @Override
    public void onLiveEvent(String event, Object object) {
        // On login the id is swapped before loading, so the new user's record replaces recentData
        // and the previous user's data is not saved here; on logout the data is saved under the
        // still-current id.
        if ("com.taobao.taolive.login.success".equals(event)) {
            // replace user id.
            userId = Login.getUserId();
            loadData();
        } else if ("com.taobao.taolive.login.out".equals(event)) {
            saveData();
        }
    }

    /**
     * Being a static nested class, it keeps no reference to the controller; results reach the
     * controller only through callback, which must be set before execute().
     */
    private static class ReadDataTask extends AsyncTask<Object, Void, Data> {

        interface DataCallback {
            public void onCompletion(Data data);
        }

        DataCallback callback;

        @Override
        protected Data doInBackground(Object... params) {
            return readCachedData(params);
        }

        /**
         * Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.
         *
         * @param result The result of the operation computed by {@link #doInBackground}.
         */
        @Override
        protected void onPostExecute(Data result) {
            deliverResult(result);
        }

        protected Data readCachedData(Object... args) {
            try {
                // args[0] is the user id, forming the same key SaveDataTask writes; an empty or
                // missing value yields null rather than an empty Data.
                if (args.length > 0) {
                    String str = (String) LocalStore.read("live_recently_often_watch" + args[0]);
                    if (!StringUtil.isEmpty(str)) {
                        return JSON.parseObject(str, Data.class);
                    }
                }
            } catch (Exception e) {
                AppLogger.error(TAG, "AsyncReadDataTask doInBackground exp.", e);
            }
            return null;
        }

        protected void deliverResult(Data data) {
            if (callback != null) {
                callback.onCompletion(data);
            }
        }
    }

    private static class SaveDataTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            return writeData(params);
        }

        protected Void writeData(Object... args) {
            try {
                // Expects the Data object at args[0] and the user id at args[1], matching
                // saveData(); with fewer arguments nothing is written, and any Throwable is logged
                // instead of propagated.
                if (args.length >= 2) {
                    Object data = args[0];
                    Object userId = args[1];
                    String jsonStr = JSON.toJSONString(data);
                    if (!StringUtil.isEmpty(jsonStr)) {
                        LocalStore.save("live_recently_often_watch" + userId, jsonStr);
                    }
                }
            } catch (Throwable e) {
                AppLogger.error(TAG, "AsyncSaveJsonStrTask doInBackground exp.", e);
            }
            return null;
        }
    }

    /**
     * 记录一天的观看情况。
     */
    public static class DayItem implements Serializable {
        /**
         * Maps an id to a watched amount for that day; getOftenWatchedIds adds these values per id
         * across days.
         */
        public Map<String, Long> day;
        // 当天0点时间戳
        public Long timestamp;
    }

    public static class Data implements Serializable {
        public List<DayItem> data;
    }
}
