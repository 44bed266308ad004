package tb;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

/**
 * Where the live home page's recommendation scenes keep their record (last exit from the live
 * page, when each scene last showed): one JSON text in the app's preferences, kept across
 * starts.
 */
public class Storage {

    private static final String PREFS = "taolive_recommend";
    private static final String KEY = "sceneRecord";

    private static SharedPreferences prefs() {
        return Globals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String read() {
        return prefs().getString(KEY, null);
    }

    public static void write(String value) {
        prefs().edit().putString(KEY, value).apply();
    }
}
