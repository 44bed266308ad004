/*
 * A Handler bound to a given Looper that switches on message codes; page open and close messages
 * come from the activity lifecycle tracker. Of all the codes it accepts, only the foreground and
 * background ones lead to calls: SensorTracker's onForeground and onBackground, run on the
 * looper's thread.
 */
package com.ali.edgecomputing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TubeHandler extends Handler {

    public interface Callback<T>
    {

    }

    /**
     * handleMessage dispatches on these values, so every code must stay distinct; 2 to 5 are
     * lifecycle events and 101 and 102 are callbacks.
     */
    public static final int CALLBACK_MSG      = 101;
    public static final int CALLBACK_ITEM_MSG = 102;
    public static final int FOREGOURND_MSG    = 2;
    public static final int BACKGOURND_MSG    = 3;
    public static final int OPEN_PAGE_MSG     = 4;
    public static final int CLOSE_PAGE_MSG    = 5;

    /**
     * handleMessage runs on the thread of this looper, not on the sender's thread.
     */
    public TubeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {

        if(msg.what == FOREGOURND_MSG || msg.what == BACKGOURND_MSG
                || msg.what == OPEN_PAGE_MSG || msg.what == CLOSE_PAGE_MSG)
        {
            // Anything thrown by SensorTracker is printed and caught so it cannot escape into the
            // looper and end its thread.
            try {
                if(msg.what == FOREGOURND_MSG)
                {
                    SensorTracker.instance().onForeground();
                }
                else if(msg.what == BACKGOURND_MSG)
                {
                    SensorTracker.instance().onBackground();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        else if(msg.what == CALLBACK_MSG || msg.what == CALLBACK_ITEM_MSG)
        {
            Object obj = msg.obj;
            msg.getData();
            switch (msg.what)
            {
                case CALLBACK_MSG:
                {}
                break;
                case CALLBACK_ITEM_MSG:
                {}
                break;
            }
        }
    }
}
