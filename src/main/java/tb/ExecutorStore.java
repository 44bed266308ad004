/*
 * Reads and writes int counters in a named private SharedPreferences file; putInt uses apply, so
 * the value is visible at once and reaches disk later.
 */
package tb;

import android.content.Context;

/**
 * The awareness executors' counters, kept in preferences.
 */
public class ExecutorStore {

    public static int getInt(Context context, String spName, String key, int defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
