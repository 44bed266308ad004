/*
 * Stand-in for the agoo push SDK's intent helper (org.android.agoo.intent.IntentUtil): the actions
 * of the intents that carry push messages, registrations and notification commands; a vendor
 * channel's token is not reported (no agoo server).
 */
package org.android.agoo.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IntentUtil {
    public static final String ACTION_RECEIVE = "org.agoo.android.intent.action.RECEIVE";
    public static final String ACTION_REGISTRATION = "org.agoo.android.intent.action.REGISTRATION";

    public static String getAgooCommand(Context context) {
        return context.getPackageName() + ".intent.action.COMMAND";
    }

    public static Intent createComandIntent(Context context, String command) {
        Intent intent = new Intent(getAgooCommand(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", command);
        return intent;
    }

    /** A vendor channel's token for the agoo server, which is not in this app: not reported. */
    public static void sendOtherChannel(Context context, String token, String type) {
        Log.i("IntentUtil", "channel " + type + " token not reported, no agoo server");
    }
}
