package android.taobao.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * A Handler whose messages and posted tasks cannot crash the app: what they throw is logged.
 * After destroy it drops everything pending and dispatches nothing more.
 */
public class SafeHandler extends Handler {

    private volatile boolean mDestroyed;

    public SafeHandler() {
        super();
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (mDestroyed) {
            return;
        }
        try {
            super.dispatchMessage(msg);
        } catch (Throwable e) {
            Log.e("SafeHandler", "dispatchMessage failed", e);
        }
    }

    public void destroy() {
        mDestroyed = true;
        removeCallbacksAndMessages(null);
    }
}
