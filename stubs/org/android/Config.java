/*
 * Stand-in for the agoo push SDK's config (org.android.Config): the header that its reports to the
 * agoo server carry, here the app's package and version.
 */
package org.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Config {

    public static Map<String, String> getConnectHeader(Context context) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("pkg", context.getPackageName());
        try {
            header.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            // no version: the header goes without it
        }
        return header;
    }
}
