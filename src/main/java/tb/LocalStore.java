package tb;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The live home page's small local store: texts by key in the app's preferences, kept across
 * starts (the tab list, the recently watched lives, the exposure record), and texts shipped in
 * the app's assets.
 */
public class LocalStore {

    private static final String PREFS = "taolive_home_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The text saved under the key, or null. */
    public static Object read(String key) {
        return getString(Globals.getApplication(), key);
    }

    public static void save(String key, String value) {
        putString(Globals.getApplication(), key, value);
    }

    /** The asset's text (UTF-8); null when the app has no such asset. */
    public static String readAsset(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
