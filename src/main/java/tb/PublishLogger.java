package tb;

import android.util.Log;

/** The image publish's log lines. */
public class PublishLogger {

    private static final String TAG = "InteractPublish";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
