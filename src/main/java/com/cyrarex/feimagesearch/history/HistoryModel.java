/*
 * Keeps the device's image search history as one JSON array string in private shared preferences,
 * with the newest entry first. Inserts run on a single background thread, which reads the array,
 * builds a new one with the entry in front and commits it. Reads and clearing run on the caller's
 * thread. All three hold the same static lock, so an insert's read and write cannot be split by
 * another call within the process.
 */
package com.cyrarex.feimagesearch.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image searches done on this device, newest first: the uploaded picture's url, where the
 * picture came from and when, kept in the bundle's preferences.
 */
public class HistoryModel {

    private static final String PREFS = "feis_history";
    private static final String KEY_ITEMS = "items";
    private static final Object LOCK = new Object();
    /**
     * A single thread writes the queued inserts one at a time, in the order they were asked for.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    public static class HistoryItem {
        public final String photoFrom;
        public final String url;
        public final long time;

        HistoryItem(String photoFrom, String url, long time) {
            this.photoFrom = photoFrom;
            this.url = url;
            this.time = time;
        }
    }

    /**
     * Adds a search off the main thread; onInserted, when given, then runs on the main thread.
     */
    public static void asyncInsertHistoryItem(Context context, final String photoFrom, final String url,
                                              final Runnable onInserted) {
        final Context app = context.getApplicationContext();
        // The time is taken when the insert is asked for, not when the write runs.
        final long time = System.currentTimeMillis();
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    JSONArray items = read(app);
                    // A fresh array puts the new entry at index 0, with the stored ones following
                    // in their old order.
                    JSONArray updated = new JSONArray();
                    try {
                        updated.put(new JSONObject().put("photoFrom", photoFrom).put("url", url).put("time", time));
                        for (int i = 0; i < items.length(); i++) {
                            updated.put(items.get(i));
                        }
                    } catch (JSONException e) {
                        // On a JSON error nothing is written, and onInserted does not run.
                        return;
                    }
                    // commit writes before the lock is released, so a reader never sees a
                    // half-done insert.
                    prefs(app).edit().putString(KEY_ITEMS, updated.toString()).commit();
                }
                if (onInserted != null) {
                    // Posted after the lock is released, so the callback can read the history on
                    // the main thread without waiting on the writer.
                    new Handler(Looper.getMainLooper()).post(onInserted);
                }
            }
        });
    }

    public static List<HistoryItem> getHistoryItems(Context context) {
        List<HistoryItem> list = new ArrayList<HistoryItem>();
        synchronized (LOCK) {
            JSONArray items = read(context);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    // An entry without photoFrom or url gets null for it; one without time gets 0.
                    // Array elements that are not objects are skipped.
                    list.add(new HistoryItem(item.optString("photoFrom", null), item.optString("url", null),
                            item.optLong("time")));
                }
            }
        }
        return list;
    }

    public static void clearHistory(Context context) {
        synchronized (LOCK) {
            prefs(context).edit().remove(KEY_ITEMS).commit();
        }
    }

    private static JSONArray read(Context context) {
        try {
            // A missing key reads as "[]", which is an empty history.
            return new JSONArray(prefs(context).getString(KEY_ITEMS, "[]"));
        } catch (JSONException e) {
            // A stored value that does not parse reads as empty, and the next insert replaces it
            // with a one-entry array.
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs(Context context) {
        // The application context makes every caller reach the same preferences file, whichever
        // context it passes.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
