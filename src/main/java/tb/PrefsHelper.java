package tb;

import android.content.Context;

import java.util.Set;

/**
 * String sets kept in a named preferences file.
 */
public class PrefsHelper {

    public static Set<String> getStringSet(Context context, String spName, String key, Set<String> defValues) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getStringSet(key, defValues);
    }

    /** A null set removes the key. */
    public static void putStringSet(Context context, String spName, String key, Set<String> values) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putStringSet(key, values).apply();
    }
}
