/*
 * Measures named timing points per page and reports them as one statistics event. A static map
 * keeps one profiler per page name, created lazily by onPage. start and end (or add, for a
 * precomputed duration) record points in that profiler's map. dump gathers them: a "load" or
 * "click" point becomes the main event, the rest become key/value pairs, and the result is sent
 * through TBS.Ext.commitEvent. dump then removes the profiler from the static map, so the next
 * lookup for that page builds a fresh instance.
 */
package com.taobao.android.performance.profile;

import android.text.TextUtils;

import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 高性能耗时监控统计类
 */
@Deprecated
public class TimeProfiler {

    /**
     * Set by the first dump; after that, every dump call on this instance returns an empty string
     * at once.
     */
    private boolean isDumping = false;

    /**
     * One timing point. mCostTime stays 0 until a measurement lands, and end treats a cost of 0 or
     * less as "not yet measured".
     */
    private class ProfilerItem {

        String mMethodName;
        long mStartTime;
        long mEndTime;
        long mCostTime;
        String mtopInfo;
        String extraArg;


        @Override
        public String toString() {
            return "MethodName =" + mMethodName + " CostTime =" + mCostTime + "ms\r\n";
        }
    }

    /**
     * Keyed by point name, so a second start, add or addMtopInfo under the same name replaces the
     * earlier item.
     */
    private Map<String, ProfilerItem> mProfileMap;

    /**
     * Shared by all threads and pages. Entries are removed only by dump.
     */
    private static Map<String, TimeProfiler> mPageProfilerMap = new ConcurrentHashMap<>();

    private String mPageName;

    /**
     * Overwritten on every getProfiler or withEventId call, so the last caller's id wins. dump
     * commits nothing unless it is above 0.
     */
    private int mEventId;

    private TimeProfiler(String pageName) {
        mPageName = pageName;
        mProfileMap = new ConcurrentHashMap<>();
    }

    /**
     * Returns the page's existing profiler if there is one, but still replaces its event id.
     */
    public static TimeProfiler getProfiler(int eventId, String pageName) {
        return TimeProfiler.onPage(pageName).withEventId(eventId);
    }

    /**
     * Starting a name again discards the old item and resets its cost to 0, so the next end
     * measures from this start.
     */
    public TimeProfiler start(String pointName) {
        ProfilerItem item = new ProfilerItem();
        item.mMethodName = pointName;
        item.mStartTime = System.currentTimeMillis();
        item.mCostTime = 0;
        mProfileMap.put(pointName, item);
        return this;
    }

    /**
     * Only the first effective end counts. Example: start at 1000 ms and end at 1250 ms gives a
     * cost of 250, and a later end sees cost > 0 and leaves it alone. If end lands in the same
     * millisecond as start, the cost stays 0, so a later end can still measure. An unknown name
     * records nothing.
     */
    public TimeProfiler end(String pointName) {
        ProfilerItem item = mProfileMap.get(pointName);
        if (null == item) {
            String error = "TimeProfiler " + "Page " + mPageName + " None Start Method" + pointName;
        } else if (item.mCostTime <= 0) {
            item.mEndTime = System.currentTimeMillis();
            if (item.mStartTime > 0) {
                item.mCostTime = item.mEndTime - item.mStartTime;
                String message = "TimeProfiler " + mPageName + " " + item.mMethodName + " CostTime " + item.mCostTime + "ms";
            } else {
                mProfileMap.remove(pointName);
            }
        }
        return this;
    }

    /**
     * Like end(String), but the extra argument is stored even when the point was already measured.
     * For a "load" or "click" point, dump sends it as arg3.
     */
    public TimeProfiler end(String pointName, String arg) {
        ProfilerItem item = mProfileMap.get(pointName);
        if (null == item) {
            String error = "TimeProfiler Page " + mPageName + " None Start Method" + pointName;
        } else {
            item.extraArg = arg;
            if (item.mCostTime <= 0) {
                item.mEndTime = System.currentTimeMillis();
                if (item.mStartTime > 0) {
                    item.mCostTime = item.mEndTime - item.mStartTime;
                    String message = "TimeProfiler " + mPageName + " " + item.mMethodName + " CostTime " + item.mCostTime + "ms";
                } else {
                    mProfileMap.remove(pointName);
                }
            }
        }
        return this;
    }

    /**
     * Costs of 0 or less are dropped. Because the cost is preset, a later end on this name will
     * not overwrite it.
     */
    public TimeProfiler add(String pointName, long costTime) {
        if (costTime > 0) {
            ProfilerItem item = new ProfilerItem();
            item.mMethodName = pointName;
            item.mStartTime = System.currentTimeMillis();
            item.mEndTime = item.mStartTime;
            item.mCostTime = costTime;
            mProfileMap.put(pointName, item);
            String message = "TimeProfiler " + mPageName + " " + item.mMethodName + " CostTime " + costTime + "ms";
        }
        return this;
    }

    /**
     * Stored under the fixed key "mtop_info" with cost 0, so each call replaces the previous info.
     * dump recognises the item by its non-empty mtopInfo, not by its name.
     */
    public TimeProfiler addMtopInfo(String info) {
        String MTOP_INFO = "mtop_info";
        ProfilerItem item = new ProfilerItem();
        item.mMethodName = MTOP_INFO;
        item.mStartTime = System.currentTimeMillis();
        item.mEndTime = item.mStartTime;
        item.mtopInfo = info;
        mProfileMap.put(MTOP_INFO, item);
        String message = "TimeProfiler " + mPageName + " " + item.mMethodName + " mtopInfo " + item.mtopInfo + "ms";
        return this;
    }

    public String dump() {
        if (isDumping) {
            return "";
        }
        isDumping = true;
        long cost = System.currentTimeMillis();
        Set<Map.Entry<String, ProfilerItem>> items = mProfileMap.entrySet();
        Iterator<Map.Entry<String, ProfilerItem>> it = items.iterator();
        String result = "";
        String appMoinitor = "";
        String arg3 = "";
        String appMoinitorCost = "";
        String pageName = mPageName;
        String mtopInfoStr = "";
        HashMap<String, String> kvs = new HashMap<String, String>();
        while (it.hasNext()) {
            Map.Entry<String, ProfilerItem> item = it.next();
            // Items without a name are skipped.
            if (TextUtils.isEmpty(item.getValue().mMethodName)) {
                continue;
            }
            // The main event comes from "load" or "click" and is taken only if its cost is
            // positive. If both qualify, whichever the map iterates last wins. A missing extraArg
            // becomes the text "null" through string concatenation.
            if (item.getValue().mMethodName.equals("load") || item.getValue().mMethodName.equals("click")) {
                if (item.getValue().mCostTime > 0) {
                    appMoinitor = item.getValue().mMethodName;
                    appMoinitorCost = "" + item.getValue().mCostTime;
                    arg3 = "" + item.getValue().extraArg;
                }
            } else {
                // Negative costs are skipped. Started but unfinished points (cost 0) still reach
                // kvs as "0".
                if (item.getValue().mCostTime < 0) {
                    continue;
                }
                if (!TextUtils.isEmpty(item.getValue().mtopInfo)) {
                    mtopInfoStr = item.getValue().mtopInfo;
                    continue;
                }
                kvs.put(item.getValue().mMethodName, "" + item.getValue().mCostTime);
            }
        }
        // Nothing is committed, and result stays empty, without a qualifying load/click point and
        // a positive event id.
        if (!TextUtils.isEmpty(appMoinitor) && mEventId > 0) {
            final String resultTmp;
            if (TextUtils.isEmpty(mtopInfoStr)) {
                resultTmp = kvs.toString();
            } else {
                // Splices the info into the map's text. Example: kvs "{a=5, b=7}" with info "x"
                // becomes "{a=5, b=7,x}". An empty kvs gives "{,x}".
                resultTmp = kvs.toString().replace('}', ',').concat(mtopInfoStr).concat("}");
            }
            result = "TimeProfiler " + mPageName + " " + appMoinitor + " CostTime " + appMoinitorCost + "msarg3=" + arg3 + " kvs=" + resultTmp;

            TBS.Ext.commitEvent(mPageName, mEventId, appMoinitor, appMoinitorCost, arg3, new String[]{resultTmp});
        }
        // Runs whether or not anything was committed, so the page's next getProfiler or onPage
        // creates a new instance.
        mPageProfilerMap.remove(pageName);
        mProfileMap.clear();
        cost = System.currentTimeMillis() - cost;
        String dumpTime = "dump time =" + cost;
        return result;
    }

    /**
     * Each static helper goes through getProfiler, so it also resets the page's event id and
     * creates the profiler if none exists.
     */
    public static TimeProfiler start(int eventId, String pageName, String pointName) {
        TimeProfiler profiler = TimeProfiler.getProfiler(eventId, pageName);
        profiler.start(pointName);
        return profiler;
    }

    public static TimeProfiler end(int eventId, String pageName, String pointName) {
        TimeProfiler profiler = TimeProfiler.getProfiler(eventId, pageName);
        profiler.end(pointName);
        return profiler;
    }

    /**
     * If the page had no profiler, one is created empty, dumped (returning an empty string) and
     * removed again.
     */
    public static String dump(int eventId, String pageName) {
        TimeProfiler profiler = TimeProfiler.getProfiler(eventId, pageName);
        return profiler.dump();
    }

    /**
     * Double-checked lookup. The first get is lock-free; the second runs under the class lock, so
     * two racing threads cannot both create and store a profiler for the same page.
     */
    public static TimeProfiler onPage(String pageName) {
        TimeProfiler profile = mPageProfilerMap.get(pageName);
        if (null == profile) {
            synchronized (TimeProfiler.class) {
                profile = mPageProfilerMap.get(pageName);
                if (null == profile) {
                    profile = new TimeProfiler(pageName);
                    mPageProfilerMap.put(pageName, profile);
                }
            }
        }
        return profile;
    }

    public TimeProfiler withEventId(int eventId) {
        mEventId = eventId;
        return this;
    }
}
