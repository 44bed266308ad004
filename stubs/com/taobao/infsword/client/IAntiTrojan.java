/*
 * Stand-in for the anti-trojan scanner of the security SDK (infsword IAntiTrojan), which scans the
 * device for trojans when a user logs in and reports to its server. Here a scan only records the
 * account and app it was started for.
 */
package com.taobao.infsword.client;

import android.content.Context;
import android.util.Log;

public interface IAntiTrojan {
    void init(Context context, String account, String appId);

    class Stub {
        public static IAntiTrojan createInstance() {
            return new IAntiTrojan() {
                @Override
                public void init(Context context, String account, String appId) {
                    Log.i("IAntiTrojan", "scan requested for app " + appId);
                }
            };
        }
    }
}
