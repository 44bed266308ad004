/*
 * Keeps a list of pending triggers for a subclass that watches some condition, and gives it checks
 * for time windows, trigger counts and fatigue intervals. setup must run first, because it creates
 * both lists and the main-thread handler before calling init. addTrigger and removeTrigger change
 * the list under mLock and pass the entry to the subclass hooks. When the subclass calls
 * onTrigger, the uuid is recorded, so the same rule is refused if it is added again. release
 * removes every trigger and then calls onAllTriggerRemoved.
 */
package com.tmall.awareness_sdk.rule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import tb.LocalTrigger;
import tb.TimeHelper;
import tb.TriggerInfo;
import tb.TriggerLogger;

public abstract class AbsTrigger {
    private static final String TAG = "AbsTrigger";

    protected static final String KEY_TIME_START    = "startTime";
    protected static final String KEY_TIME_END      = "endTime";
    protected static final String KEY_MAX_TRIGGER   = "maxTriggerCount";
    protected static final String KEY_FATIGUE_TIME  = "fatigueTime";

    /**
     * Pending triggers, guarded by mLock, which the posted add callback also takes.
     */
    protected ArrayList<TriggerInfo> mTriggerInfoList;

    protected Object mLock = new Object();

    /**
     * Uuids that have fired. Nothing here clears it, so a fired uuid stays blocked for the life of
     * this instance.
     */
    protected ArrayList<String> mTriggeredRuleList;

    protected Context mContext;

    private Handler mHandler;

    public void setup(Context context) {
        mTriggerInfoList = new ArrayList<>();
        mTriggeredRuleList = new ArrayList<>();
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        init();
    }

    public abstract void init();

    /**
     * The uuid is recorded before the listener is asked, so it is blocked from being added again
     * even when shouldTrigger returns false or the listener throws. Any Throwable from the
     * listener is caught and printed.
     */
    protected void onTrigger(final TriggerInfo triggerInfo) {
        if(triggerInfo == null || triggerInfo.listener == null)
            return;
        mTriggeredRuleList.add(triggerInfo.uuid);
        try {
            if (triggerInfo.listener.shouldTrigger(triggerInfo.uuid, triggerInfo.triggerParam)) {
                triggerInfo.listener.onTriggered(triggerInfo.uuid);
            }
            HashMap<String, String> triggerParams = new HashMap<>();
            triggerParams.put("uuid", triggerInfo.uuid);
            if(!TextUtils.isEmpty(triggerInfo.triggerParam)){
                triggerParams.put("onTriggerParamOut", triggerInfo.triggerParam);
            }
            triggerParams.put("triggerId", String.valueOf(triggerInfo.triggerId));
            triggerParams.put("triggerName", triggerInfo.triggerName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public abstract void onTriggerInfoAdded(TriggerInfo triggerInfo);

    public abstract void onTriggerInfoRemoved(TriggerInfo triggerInfo);

    public abstract void onAllTriggerRemoved();

    public void addTrigger(final TriggerInfo triggerInfo) {
        synchronized (mLock) {
            if (triggerInfo == null) {
                return;
            }
            if(mTriggerInfoList == null){
                return;
            }
            // Entries with an empty uuid are never checked against the fired list, so they can be
            // added again and again.
            if (!TextUtils.isEmpty(triggerInfo.uuid)) {
                if (mTriggeredRuleList.contains(triggerInfo.uuid)) {
                    return;
                }
            }
            mTriggerInfoList.add(triggerInfo);
            // Posted, so onTriggerInfoAdded runs later on the main thread under mLock, and only if
            // the entry is still listed, while onTriggerInfoRemoved runs at once under the lock.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        if (!mTriggerInfoList.contains(triggerInfo)) {
                            return;
                        }
                        onTriggerInfoAdded(triggerInfo);
                    }
                }
            });
        }
    }

    public void removeTrigger(TriggerInfo triggerInfo) {
        synchronized (mLock) {
            if (triggerInfo == null) {
                return;
            }
            if(mTriggerInfoList == null){
                return;
            }
            mTriggerInfoList.remove(triggerInfo);
            onTriggerInfoRemoved(triggerInfo);
        }
    }

    /**
     * Walks backwards so that removing an entry does not shift the ones still to visit.
     * removeTrigger takes mLock again, which works because Java monitors are reentrant.
     * LocalTrigger entries are kept.
     */
    public void removeAllLocalTrigger() {
        synchronized (mLock) {
            for (int i = mTriggerInfoList.size() - 1;i >= 0;i--) {
                TriggerInfo triggerInfo = mTriggerInfoList.get(i);
                if (triggerInfo instanceof LocalTrigger) {
                    continue;
                }
                removeTrigger(triggerInfo);
            }
        }
    }

    /**
     * Each entry's onTriggerInfoRemoved runs before the single onAllTriggerRemoved call.
     */
    public void removeAllTrigger() {
        synchronized (mLock) {
            for (int i = mTriggerInfoList.size() - 1; i >= 0; i--) {
                removeTrigger(mTriggerInfoList.get(i));
            }
            onAllTriggerRemoved();
        }
    }

    public void release() {
        removeAllTrigger();
    }

    /**
     * A bound of 0 leaves that side open. With start 100 and end 200, a current time of 150 passes
     * and 250 fails with a warning. With both bounds 0, any time passes.
     */
    protected boolean checkTimeValid(long start, long end){
        long currentTime = TimeHelper.now();
        String reason;
        if(start == 0 && end == 0){
            return true;
        }
        if(start == 0 && currentTime <= end){
            return true;
        }
        if(end == 0 && currentTime >= start){
            return true;
        }
        if(currentTime >= start && currentTime <= end){
            return true;
        }
        reason = "not checkTimeValid start " + start  +  "  end " + end + "  current  " +currentTime;
        TriggerLogger.warn(TAG, reason);
        return false;
    }

    /**
     * A max of 0 or less means unlimited. With max 3, current 2 passes and current 3 fails.
     */
    protected boolean checkTriggerTimeValid(int max, int current){
        if(max <= 0){
            return true;
        }
        if(current >= max){
            TriggerLogger.info(TAG, "checkTriggerTimeValid: ");
            return false;
        }
        return true;
    }

    /**
     * Fails while less than fatigueTime has passed since the last trigger. For example, fatigue
     * 60000, last 1000 and current 50000 give a gap of 49000, which is below 60000, so the check
     * returns false.
     */
    protected boolean checkFatigueValid(long currentTime, long lastTriggerTime, long fatigueTime){
        if(fatigueTime <= 0){
            return true;
        }
        if(currentTime - lastTriggerTime < fatigueTime){
            TriggerLogger.warn(TAG, "isExecutedInTheTime  mFatigueTime is " + fatigueTime);
            return false;
        }
        return true;
    }

}
