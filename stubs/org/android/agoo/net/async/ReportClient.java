/*
 * Stand-in for the agoo push SDK's report client (org.android.agoo.net.async.ReportClient): the
 * agoo server is not in this app, so a report goes to logcat and is not sent.
 */
package org.android.agoo.net.async;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ReportClient {
    private final String event;

    public ReportClient(Context context, String event) {
        this.event = event;
    }

    public void postData(Map<String, String> data) {
        Log.i("ReportClient", "not sent, no agoo server: " + event + " " + data);
    }
}
