package com.ali.edgecomputing;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Edge computing's shared worker: one thread whose TubeHandler takes the lifecycle tracker's
 * messages and runs its ProtoDB events in the order they were sent.
 */
public class ProtoDBGlobal {
    private static volatile ProtoDBGlobal sInstance;

    private final Handler mHandler;

    private ProtoDBGlobal() {
        HandlerThread thread = new HandlerThread("ProtoDB");
        thread.start();
        mHandler = new TubeHandler(thread.getLooper());
    }

    public static ProtoDBGlobal instance() {
        if (sInstance == null) {
            synchronized (ProtoDBGlobal.class) {
                if (sInstance == null) {
                    sInstance = new ProtoDBGlobal();
                }
            }
        }
        return sInstance;
    }

    public Handler handler() {
        return mHandler;
    }
}
