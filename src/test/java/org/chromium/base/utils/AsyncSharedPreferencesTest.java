/*
 * Two keys are written through setConfig, the test waits until the file shows them, and then it
 * sets one key to null and checks that only that key is removed.
 */
package org.chromium.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings written through AsyncSharedPreferences reach the preference file on its writer thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncSharedPreferencesTest {

    /**
     * await polls up to 100 times, 20 ms apart, for about 2 s, and returns silently on timeout,
     * leaving the assertions to fail.
     */
    private static void await(SharedPreferences sp, String key, boolean present) throws Exception {
        for (int i = 0; i < 100 && sp.contains(key) != present; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void settingANullValueDropsOnlyThatKeyOnFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MiscUtil.setContext(app);
        SharedPreferences sp = app.getSharedPreferences("async_sp_test", 0);
        AsyncSharedPreferences.setConfig("async_sp_test", "city", "Hangzhou");
        AsyncSharedPreferences.setConfig("async_sp_test", "lang", "zh");
        // The test waits on "lang", the later of the two writes.
        await(sp, "lang", true);

        // The cast picks the String overload of setConfig for the null value.
        AsyncSharedPreferences.setConfig("async_sp_test", "city", (String) null);
        await(sp, "city", false);

        assertFalse(sp.contains("city"));
        assertEquals("zh", sp.getString("lang", null));
    }
}
