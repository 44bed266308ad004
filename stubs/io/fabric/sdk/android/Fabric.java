/*
 * Stand-in for Fabric (io.fabric.sdk.android), which starts the kits an app uses: it keeps them.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {
    private static final Map<String, Kit> sKits = new HashMap<String, Kit>();

    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            sKits.put(kit.getIdentifier(), kit);
        }
    }

    public static synchronized boolean isInitialized() {
        return !sKits.isEmpty();
    }
}
