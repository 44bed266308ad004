/*
 * Stand-in for the agoo push SDK's message hub (org.android.agoo.control.AgooFactory): a message
 * that a push channel received is handed, as its text, to the app's push intent service (the one
 * that takes org.agoo.android.intent.action.RECEIVE), in the "body" extra with the channel's name
 * in "source", with the message's "id" (the payload's "id" field, else a new one) and its "notify" and
 * "task_id" fields where the payload, a JSON object, gives them.
 */
package org.android.agoo.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import org.android.agoo.intent.IntentUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class AgooFactory {

    private static final String TAG = "AgooFactory";
    private Context context;

    public void init(Context context, Object notifyManager, Object messageService) {
        this.context = context.getApplicationContext();
    }

    public void msgRecevie(byte[] data, String source, Object extras) {
        if (context == null || data == null) {
            return;
        }
        Intent query = new Intent(IntentUtil.ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            Log.e(TAG, "no push intent service in " + context.getPackageName());
            return;
        }
        String body = new String(data, StandardCharsets.UTF_8);
        JSONObject fields = new JSONObject();
        try {
            fields = new JSONObject(body);
        } catch (Exception e) {
            Log.w(TAG, "payload is no JSON object");
        }
        Intent message = new Intent(query)
                .setClassName(context.getPackageName(), services.get(0).serviceInfo.name)
                .putExtra("body", body)
                .putExtra("source", source)
                .putExtra("id", fields.optString("id", UUID.randomUUID().toString()));
        for (String key : new String[] {"notify", "task_id"}) {
            if (fields.has(key)) {
                message.putExtra(key, fields.optString(key));
            }
        }
        context.startService(message);
    }
}
