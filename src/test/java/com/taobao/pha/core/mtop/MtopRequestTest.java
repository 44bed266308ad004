/*
 * Tests MtopRequest against canned gateway answers. A response file named after the api and
 * version is written into a temporary folder, and the "mtop.response.dir" property points at that
 * folder. send() parses a request JSON, runs it and waits for the PhaCallback. A request with a
 * matching file gets a success carrying the whole response body. One without a file gets a failure
 * whose message is JSON with a "ret" key. tearDown clears the property.
 */
package com.taobao.pha.core.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.PhaCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** A PHA page's mtop request: its JSON sent through the gateway, the answer back to its callback. */
@RunWith(RobolectricTestRunner.class)
public class MtopRequestTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    /**
     * Returns ["success", data] or ["fail", message]. It idles the main looper up to 200 times, 20
     * ms apart (about 4 s), and returns null if no callback came, which assertNotNull then
     * reports.
     */
    private static String[] send(String request) throws InterruptedException {
        final AtomicReference<String[]> answer = new AtomicReference<>();
        new MtopRequest().sendRequest(JSON.parseObject(request), new PhaCallback<String>() {
            @Override
            public void onSuccess(String data) {
                answer.set(new String[]{"success", data});
            }

            @Override
            public void onFail(String message) {
                answer.set(new String[]{"fail", message});
            }
        });
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer.get();
    }

    @Test
    public void answersTheGatewaysBodyOrItsRefusal() throws Exception {
        // The file name joins api "mtop.pha.item.get" and v "1.0" with an underscore, matching the
        // first request sent below.
        Files.write(new File(dir.getRoot(), "mtop.pha.item.get_1.0.json").toPath(),
                "{\"api\":\"mtop.pha.item.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"title\":\"silk\"}}".getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());

        String[] answer = send("{\"api\":\"mtop.pha.item.get\",\"v\":\"1.0\",\"data\":{\"id\":7}}");
        assertNotNull(answer);
        assertEquals("success", answer[0]);
        JSONObject body = JSON.parseObject(answer[1]);
        assertEquals("silk", body.getJSONObject("data").getString("title"));
        assertEquals("SUCCESS::ok", body.getJSONArray("ret").getString(0));

        // No answer file exists for this api, so the request takes the failure path.
        answer = send("{\"api\":\"mtop.pha.item.missing\",\"v\":\"1.0\"}");
        assertNotNull(answer);
        assertEquals("fail", answer[0]);
        assertTrue(answer[1], JSON.parseObject(answer[1]).containsKey("ret"));
    }
}
