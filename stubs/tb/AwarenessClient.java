/*
 * Stand-in for the awareness engine's client (tb.AwarenessClient), an engine that this app does not
 * have (its rules, rule evaluator, trigger registry and sensor detectors are not in the first
 * commit): connecting answers "no engine" on the main thread, and no rule can be registered.
 */
package tb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tmall.awareness_sdk.rule.BaseRule;

public class AwarenessClient {

    /** The code of every answer: there is no awareness engine to connect to. */
    public static final int NO_ENGINE = -1;

    public interface ConnectionCallback {
        void onConnectResult(int code);
    }

    public AwarenessClient(Context context, final ConnectionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectResult(NO_ENGINE);
            }
        });
    }

    public int registerRule(BaseRule rule) {
        return NO_ENGINE;
    }

    public int unregisterRule(BaseRule rule) {
        return NO_ENGINE;
    }
}
