package tb;

import android.util.Log;

/** The feed's error log: a message and its exception go to Android's log. */
public final class ErrorLogger {

    private static final String TAG = "Home.Error";

    private ErrorLogger() {
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
