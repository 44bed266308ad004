/*
 * Singleton that loads timer configs through a host adapter and keeps the latest parsed copy for
 * CB to read. setup must be called first and takes effect only once: it registers CB for activity
 * callbacks and starts the first load. Each load runs in an AsyncTask. doInBackground fetches a
 * comma-separated list of names and then fetches and parses the config for each name.
 * onPostExecute then replaces both cached fields on the main thread. A load that fails installs an
 * empty set in place of the previous one.
 */
package com.alibaba.poplayer.timer1111;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.AConfigManager;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Timer1111 {
    /**
     * Set before the rest of setup, so a setup that throws part-way is not attempted again.
     */
    private boolean mSetup;
    private CB mCB;
    private Application mContext;
    private Timer1111.ITimerFaceAdapter mFaceAdapter;
    private AsyncTask<Void, Void, UpdateConfigCacheResult> mTask;
    private String mCurrentTimerSet;
    /**
     * Starts empty, so CB finds no items until the first load delivers its result.
     */
    private List<TimerConfigItem> mCurrentTimerConfigItems = new ArrayList<>();
    public static final Timer1111 INSTANCE = new Timer1111();

    private Timer1111() {
    }

    public void setup(Application context, ITimerFaceAdapter faceAdapter) {
        try {
            if (!mSetup) {
                mSetup = true;
                mContext = context;
                mFaceAdapter = faceAdapter;
                mCB = new CB(this, context);
                // mCB must exist before updateCacheConfigAsync runs, because that method reaches
                // through it to the shared handler.
                context.registerActivityLifecycleCallbacks(mCB);
                updateCacheConfigAsync();
                PopLayerLog.Logi("timer.setup.success");
            }
        } catch (Throwable throwable) {
            PopLayerLog.dealException("timer.setup.error", throwable);
        }
    }

    @Deprecated
    public void autoScheduleTimerWhenSetup() {

    }

    public void updateCacheConfigAsync() {
        try {
            // Broadcasts scheduled from the old config are dropped here and are not rescheduled
            // until the next activity resume.
            mCB.mHandler.removeCallbacksAndMessages(null);
            if (mTask != null && AsyncTask.Status.FINISHED != mTask.getStatus()) {
                // A cancelled AsyncTask skips onPostExecute, so only the newest load updates the
                // cache.
                mTask.cancel(true);
            }
            mTask = new UpdateConfigCacheTask();
            mTask.execute();
            PopLayerLog.Logi("timer.updateCacheConfigAsync");
        } catch (Throwable throwable) {
            PopLayerLog.dealException("timer.updateCacheConfigAsync.error", throwable);
        }
    }

    final String getCurrentTimerSet() {
        return mCurrentTimerSet;
    }

    final List<TimerConfigItem> getCurrentTimerConfigItems() {
        return mCurrentTimerConfigItems;
    }

    private static class UpdateConfigCacheResult {
        /**
         * Every empty or failed load installs this same result and the same list instance.
         */
        private static final Timer1111.UpdateConfigCacheResult EMPTY = new Timer1111.UpdateConfigCacheResult("", new ArrayList<TimerConfigItem>());
        private final String configSet;
        private final List<TimerConfigItem> configItems;

        public UpdateConfigCacheResult(String stringConfig, List<TimerConfigItem> configItems) {
            this.configSet = stringConfig;
            this.configItems = configItems;
        }
    }

    private class UpdateConfigCacheTask extends AsyncTask<Void, Void, Timer1111.UpdateConfigCacheResult> {
        public UpdateConfigCacheTask() {
        }

        @Override
        protected void onPostExecute(Timer1111.UpdateConfigCacheResult result) {
            try {
                // Runs on the main thread, and only for a load that was not cancelled.
                Timer1111.this.mCurrentTimerConfigItems = result.configItems;
                Timer1111.this.mCurrentTimerSet = result.configSet;
                PopLayerLog.Logi("timer.UpdateConfigCacheTask.onPostExecute?mCurrentTimerSet=%s", mCurrentTimerSet);
            } catch (Exception exception) {
                PopLayerLog.dealException("timer.UpdateConfigCacheTask.onPostExecute.error", exception);
            }

        }

        @Override
        protected Timer1111.UpdateConfigCacheResult doInBackground(Void... unused) {
            Timer1111.UpdateConfigCacheResult result;
            try {
                String timeSet = Timer1111.this.mFaceAdapter.getConfigSet(Timer1111.this.mContext, Timer1111.this);
                PopLayerLog.Logi("timer.UpdateConfigCacheTask.doInBackground?mTimerSet=%s",timeSet);
                if (AConfigManager.isConfigStringEmpty(timeSet)) {
                    result = Timer1111.UpdateConfigCacheResult.EMPTY;
                    return result;
                }

                // Names are split on commas and trimmed, so " a, b " gives lookups for a and b; an
                // empty piece between two commas is still looked up.
                String[] names = timeSet.split("\\,");
                List<TimerConfigItem> items = new ArrayList<>();
                for(String item: names) {
                    item = item.trim();
                    String timerByName = Timer1111.this.mFaceAdapter.getConfigItemByName(Timer1111.this.mContext, Timer1111.this, item);
                    PopLayerLog.Logi("timer.UpdateConfigCacheTask.doInBackground?name=%s&timerByName=%s",item,timerByName);
                    // Each config is parsed on its own, so one bad entry is logged and skipped
                    // without losing the others; a null parse result is dropped.
                    try {
                        TimerConfigItem rawConfig = JSON.parseObject(timerByName, TimerConfigItem.class);
                        if (rawConfig != null) {
                            items.add(rawConfig);
                        }
                    } catch (Throwable parseError) {
                        PopLayerLog.dealException("timer.UpdateConfigCacheTask.doInBackground.parse.error", parseError);
                    }
                }

                // The raw name list is kept next to the items because CB checks that string for
                // emptiness before reading the items.
                result = new Timer1111.UpdateConfigCacheResult(timeSet, items);
                return result;
            } catch (Throwable throwable) {
                PopLayerLog.dealException("timer.UpdateConfigCacheTask.doInBackground.error", throwable);
            }
            result = Timer1111.UpdateConfigCacheResult.EMPTY;

            return result;
        }
    }

    final long getCurrentTimeStamp() {
        // Falls back to the device clock only while no adapter is set, that is, before setup.
        return mFaceAdapter == null ? new Date().getTime() : mFaceAdapter.getCurrentTimeStamp(mContext, this);
    }

    /**
     * Supplies the name list, the JSON for one name, and the clock that CB compares time spans
     * against.
     */
    public interface ITimerFaceAdapter {
        String getConfigSet(Context context, Timer1111 timer);

        String getConfigItemByName(Context context, Timer1111 timer, String name);

        long getCurrentTimeStamp(Context context, Timer1111 timer);
    }
}
