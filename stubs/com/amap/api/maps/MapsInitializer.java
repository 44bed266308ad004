/*
 * Stand-in for the AMap map SDK's set-up (com.amap.api.maps.MapsInitializer): the folder of its
 * map cache, the context that the first map view hands in (icons from resources use it), and the
 * SDK's version name, which the stand-in, no release of the SDK, leaves empty.
 */
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    public static String sdcardDir = "";

    public static Context context;

    public static void initialize(Context c) {
        if (c != null && context == null) {
            context = c.getApplicationContext();
        }
    }

    public static String getVersion() {
        return "";
    }
}
