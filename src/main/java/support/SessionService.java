package support;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.api.Login;

import tb.UserValidator;

/**
 * Keeps the local module's user session in the app's preferences.
 */
public class SessionService {

    private static final String PREFS = "tmghklocal_session";
    private static final String KEY_SESSION = "session";

    private final SharedPreferences prefs;

    public SessionService(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(Object session) {
        prefs.edit().putString(KEY_SESSION, JSON.toJSONString(session)).apply();
    }

    public boolean remove() {
        return prefs.edit().remove(KEY_SESSION).commit();
    }

    /** The kept session, or null when there is none or it belongs to another user than the logged-in one. */
    public <T> T get(Class<T> type) {
        String json = prefs.getString(KEY_SESSION, null);
        if (json == null) {
            return null;
        }
        T session = JSON.parseObject(json, type);
        if (session instanceof UserValidator && !((UserValidator) session).check(Login.getUserId())) {
            return null;
        }
        return session;
    }
}
