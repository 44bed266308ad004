/*
 * Asks CollectorFactory for a collector by name and runs its fetchData with a callback that stores
 * the data, or the error code, under the id the collector reports. Before any provider is
 * registered, dayOfYear comes straight from the calendar. Once RuleTable is registered under
 * RuleContract.AUTHORITY, the collector reads its row and uses the stored value only while the
 * row's modified time is recent enough.
 */
package com.tmall.awareness_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.tmall.awareness_sdk.rule.AbsCollector;
import com.tmall.awareness_sdk.rule.CollectorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import tb.CollectorParams;
import tb.RuleContract;

/**
 * The awareness fetch executor's collectors: the time collector answers "dayOfYear" live, or from
 * the rule table while the stored value is younger than its period; a name no collector serves
 * gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeCollectorTest {

    /** The rule table with one row for "dayOfYear", stored at the given time. */
    public static class RuleTable extends ContentProvider {
        /**
         * Set by the test before each fetch; static because Robolectric creates the provider
         * instance itself.
         */
        static long modified;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values are placed by position, so they line up with the columns the collector asks
            // for; the first selection argument is echoed back as the row's first value.
            cursor.addRow(new Object[] {args[0], "400", 300000, modified});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Returns what the callback stored under the collector name, which relies on the collector
     * reporting that name as its id. Returns null if neither callback ran before fetchData
     * returned.
     */
    private Object fetch(String name) {
        final Map<String, Object> answers = new HashMap<>();
        CollectorParams params = new CollectorParams();
        params.name = name;
        CollectorFactory.getInstance().createCollector(name).fetchData(params, new AbsCollector.FetchCallback() {
            @Override public void onSuccess(String uuid, Object data) { answers.put(uuid, data); }
            @Override public void onError(String uuid, int errorCode) { answers.put(uuid, errorCode); }
        });
        return answers.get(name);
    }

    @Test
    public void dayOfYearIsFetchedLiveOrFromAFreshRow() {
        // No collector serves weather, so the factory returns null.
        assertNull(CollectorFactory.getInstance().createCollector("weather"));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Without the provider the collector answers with today's day of year.
        assertEquals(today, fetch("dayOfYear"));

        Robolectric.setupContentProvider(RuleTable.class, RuleContract.AUTHORITY);
        RuleTable.modified = System.currentTimeMillis() - 60000;
        // A row written a minute ago is still fresh, so the stored "400" comes back as the number
        // 400; no day of year reaches 400, which shows the row was used.
        assertEquals(400, fetch("dayOfYear"));
        // Ten minutes old is past the row's period, so the collector falls back to the live value.
        RuleTable.modified = System.currentTimeMillis() - 600000;
        assertEquals(today, fetch("dayOfYear"));
    }
}
