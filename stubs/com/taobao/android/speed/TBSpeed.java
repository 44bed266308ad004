/*
 * Stand-in for the maker's speed edition switches (com.taobao.android.speed.TBSpeed): whether a
 * named speed edition (a trimmed start, e.g. "closeuc") is on. The editions that are on are the
 * comma-separated names of the system property "tbspeed.editions"; with none set, none is on.
 */
package com.taobao.android.speed;

import android.content.Context;

import java.util.Arrays;

public class TBSpeed {
    public static boolean isSpeedEdition(Context context, String edition) {
        String editions = System.getProperty("tbspeed.editions");
        return editions != null && edition != null && Arrays.asList(editions.split("\\s*,\\s*")).contains(edition);
    }
}
