/*
 * Stand-in for the ANet network SDK's setup (anetwork.channel.http.NetworkSdkSetting): keeps the
 * application context that the SDK's parts read, set once by the first init.
 */
package anetwork.channel.http;

import android.content.Context;

import java.util.HashMap;

public class NetworkSdkSetting {
    public static Context context;

    public static synchronized void init(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** the launcher's form: the parameters (ttid, app version, ...) are not read here */
    public static void init(Context ctx, HashMap params) {
        init(ctx);
    }
}
