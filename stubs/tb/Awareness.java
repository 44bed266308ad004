/*
 * Stand-in for the awareness engine's client of the Weex sensor module (tb.Awareness), an engine that
 * this app does not have (its rules, trigger registry and sensor triggers are not in the first
 * commit): its status is "no engine" on the main thread, and no rule can be registered.
 */
package tb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tmall.awareness_sdk.rule.AbsRule;

public class Awareness {

    /** The code of every answer: there is no awareness engine to connect to. */
    public static final int NO_ENGINE = -1;

    public interface StatusCallback {
        void onStatus(int code);
    }

    public Awareness(Context context, final StatusCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStatus(NO_ENGINE);
            }
        });
    }

    public int registerRule(AbsRule rule) {
        return NO_ENGINE;
    }

    public int unregisterRule(AbsRule rule) {
        return NO_ENGINE;
    }
}
