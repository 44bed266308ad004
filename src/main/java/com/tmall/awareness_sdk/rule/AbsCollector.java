/*
 * Serves collected data to callers, using a fresh cached row from the rule content provider when
 * there is one and otherwise asking the subclass to collect it. setup must run before fetchData,
 * because it stores the context used for the query and then calls the subclass's init. A subclass
 * supplies the freshness window in getDefaultPeriod, the live fetch in onFetchData and the
 * handling of a cached string in onFetchDataSucceed. Results reach the caller through
 * FetchCallback.
 */
package com.tmall.awareness_sdk.rule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import tb.CollectorParams;
import tb.RuleContract;
import tb.TriggerLogger;

@Keep
public abstract class AbsCollector {

    private static final String TAG = "AbsCollector";
    protected Context mContext;

    public void setup(Context context) {
        mContext = context;
        init();
    }

    /**
     * A row counts as fresh when less than getDefaultPeriod() milliseconds have passed since its
     * modified time and its value is non-empty. With a 60000 ms period, a row modified 30 s ago is
     * used, while one modified 90 s ago falls through to onFetchData.
     */
    public void fetchData(@Nullable CollectorParams rule, @Nullable FetchCallback callback) {
        if (rule == null) {
            if (callback != null) {
                callback.onError("", -1);
            }
            return;
        }
        Cursor cursor = mContext.getApplicationContext()
            .getContentResolver()
            .query(RuleContract.Rule.CONTENT_URI, new String[] {"name", "value", "period", "modified"},
                    "name=?", new String[] {rule.name}, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long modify = cursor.getLong(cursor.getColumnIndexOrThrow("modified"));
                if ((System.currentTimeMillis() - modify) < getDefaultPeriod()) {
                    String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                    if (!TextUtils.isEmpty(value)) {
                        onFetchDataSucceed(rule, value, callback);
                        TriggerLogger.info(TAG, "fetchData use database data : " + value);
                        // Closed here before the early return, because this path skips the close
                        // after the branch.
                        cursor.close();
                        return;
                    }
                }
            }
            cursor.close();
        }
        onFetchData(rule, callback);
    }

    /**
     * Null data is dropped; otherwise the value goes into the ContentValues as its toString()
     * text, next to the name.
     */
    protected void updateDatabase(String name, Object data) {
        if (null == data) {
            return;
        }
        ContentValues values = new ContentValues();
        mContext.getApplicationContext().getContentResolver();
        values.put("name", name);
        values.put("value", data.toString());
    }

    public abstract long getDefaultPeriod();

    public abstract void init();

    public abstract void onFetchData(CollectorParams rule, FetchCallback callback);

    public abstract void onFetchDataSucceed(CollectorParams rule, String cache, FetchCallback callback);

    public interface FetchCallback {
        void onSuccess(String uuid, Object data);

        void onError(String uuid, int errorCode);
    }

}
