/*
 * A Handler that drives a self-repeating tick: tick posts one fixed message code after a delay
 * chosen for the given index, and handleMessage asks the listener for the next index and ticks
 * again, so the loop continues only while a listener is set.
 */
package com.taobao.taolive.uikit.utils;

import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

public class TimerHandler extends Handler {

    private long interval;
    private SparseIntArray specialInterval;
    private TimerHandlerListener listener;

    public TimerHandler() {

    }

    @Override
    public void handleMessage(Message msg) {
        if (0x154A8 == msg.what && listener != null) {
            int nextIndex = listener.getNextItem();
            tick(nextIndex);
        }
    }

    /**
     * 发射下一个Tick
     *
     * @param nextIndex 下一个index
     */
    public void tick(int nextIndex) {
        sendEmptyMessageDelayed(0x154A8, getNextInterval(nextIndex));
    }

    private long getNextInterval(int nextIndex) {
        long nextInterval = interval;
        if (specialInterval != null) {
            // A missing index yields -1, and any value that is not positive falls back to the base
            // interval; for example, if index 3 maps to 5000 then index 3 waits 5000 ms and every
            // other index waits interval.
            long temp = specialInterval.get(nextIndex, -1);
            if (temp > 0) {
                nextInterval = temp;
            }
        }
        return nextInterval;
    }

    public interface TimerHandlerListener {
        /**
         * 获取下一个item
         *
         * @return 下一个item
         */
        int getNextItem();

    }


}
