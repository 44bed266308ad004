/*
 * Stand-in for the OPPO OIFace SDK (com.oppo.oiface.OifaceManager): the client of the phone's
 * system service that takes performance hints from apps. This build runs on no OPPO system, so the
 * service is absent: it has no version and takes no hints.
 */
package com.oppo.oiface;

import android.util.Log;

public class OifaceManager {
    private static final OifaceManager INSTANCE = new OifaceManager();

    public static OifaceManager getInstance() {
        return INSTANCE;
    }

    /** Version of the system service, null when the phone has none. */
    public String getOifaceversion() {
        return null;
    }

    /** Sends the hint to the system service; false when there is none. */
    public boolean updateGameInfo(String info) {
        Log.d("OifaceManager", "no oiface service, hint dropped: " + info);
        return false;
    }
}
