package tb;

import android.util.Log;

/**
 * The upload module's logger.
 */
public class acp {
    private static final acp INSTANCE = new acp();

    public static acp a() {
        return INSTANCE;
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
