package tb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ticks its listener every interval on the given looper until it is stopped.
 */
public class CycleTimer extends Handler {

    /** Told at each tick. */
    public interface Listener {
        void onTick();

        int getType();
    }

    private static final int MSG_TICK = 1;

    private Listener mListener;
    private final long mInterval;
    private boolean mStopped = true;

    public CycleTimer(Listener listener, long interval, Looper looper) {
        super(looper);
        mListener = listener;
        mInterval = interval;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isStopped() {
        return mStopped;
    }

    public void setStopped(boolean stopped) {
        mStopped = stopped;
    }

    /** The first tick comes after the delay plus one interval. */
    public void start(long delay) {
        sendEmptyMessageDelayed(MSG_TICK, delay + mInterval);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_TICK && !mStopped) {
            if (mListener != null) {
                mListener.onTick();
            }
            sendEmptyMessageDelayed(MSG_TICK, mInterval);
        }
    }
}
