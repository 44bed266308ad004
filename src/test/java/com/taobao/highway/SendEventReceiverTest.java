/*
 * Builds SendEventReceiver from its manifest entry and feeds it intents shaped like the model
 * engine's output, an extra map holding methodName and content. Which events went out is judged by
 * counting log lines that contain " send ". After the first round only the instant event may
 * appear. The held event must appear only after sendBatchEvents names it.
 */
package com.taobao.highway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.taobao.highway.receiver.SendEventReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The model engine's highway events reach the declared SendEventReceiver, which sends an instant
 * event at once and keeps the others until their batch is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SendEventReceiverTest {

    /**
     * Wraps methodName and content in the output map, stored under the extra key the receiver
     * reads.
     */
    private static Intent event(String methodName, HashMap<String, Object> content) {
        HashMap<String, Object> output = new HashMap<>();
        output.put("methodName", methodName);
        output.put("content", content);
        return new Intent().putExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA", output);
    }

    /**
     * Builds event content with one parameter and instant set to false. The caller switches
     * instant on for the instant case.
     */
    private static HashMap<String, Object> data(String name, String key, String value) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(key, value);
        HashMap<String, Object> content = new HashMap<>();
        content.put("name", name);
        content.put("instant", Boolean.FALSE);
        content.put("param", param);
        return content;
    }

    /**
     * Waits a fixed 30 × 50 ms, 1.5 seconds, idling the looper, then collects every logged send
     * line. The log is not reset between calls, so the second call also sees the first send, which
     * is why the later check expects two.
     */
    private static List<String> sent() throws InterruptedException {
        List<String> hits = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(" send ")) {
                hits.add(item.msg);
            }
        }
        return hits;
    }

    @Test
    public void instantEventIsSentAndOthersWaitForTheirBatch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo declared = app.getPackageManager().getReceiverInfo(
                new ComponentName(app, SendEventReceiver.class), 0);
        // Creating the receiver from the declared class name proves the manifest entry names this
        // receiver.
        SendEventReceiver receiver = (SendEventReceiver) Class.forName(declared.name).newInstance();

        HashMap<String, Object> instant = data("cart_exposure", "item", "42");
        instant.put("instant", Boolean.TRUE);
        receiver.onReceive(app, event("sendDataWithInstant", instant));
        receiver.onReceive(app, event("sendData", data("feed_scroll", "depth", "7")));
        List<String> hits = sent();
        assertEquals(hits.toString(), 1, hits.size());
        // The instant event's parameter is expected in the log written as key=value.
        assertTrue(hits.get(0), hits.get(0).contains("cart_exposure") && hits.get(0).contains("item=42"));

        HashMap<String, Object> batch = new HashMap<>();
        batch.put("name", "feed_scroll");
        // The batch trigger carries only the event name; the depth parameter must come from the
        // earlier sendData.
        receiver.onReceive(app, event("sendBatchEvents", batch));
        hits = sent();
        assertEquals(hits.toString(), 2, hits.size());
        assertTrue(hits.get(1), hits.get(1).contains("feed_scroll") && hits.get(1).contains("depth=7"));
    }
}
