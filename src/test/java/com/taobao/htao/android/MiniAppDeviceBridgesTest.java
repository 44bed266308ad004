/*
 * Drives three device bridges of a mini app the way a page would. Each test opens a container
 * activity from a link through Nav, sends a named action with JSON params to native through the
 * engine's bridge, and checks the JSON answers. The call helper builds a NativeCallContext on the
 * app's active page and collects callback results into a list, pumping the main looper until one
 * arrives. The game recorder test also plays the user's refusal of the screen capture request back
 * into the activity. The canvas test serves real PNG bytes from a local HttpServer so the image
 * engine has something to fetch.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.ariver.app.activity.MiniAppContainerActivity;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;
import com.taobao.android.nav.Nav;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Part miniapp: the bridge extensions of the manifest that reach the device's services, the identity check
 * (VerifyIdentityBridgeExtension), the game recorder (GameRecorderBridgeExtension) and the canvas's picture preload
 * (FCanvasPreloadImageExtension), called as a mini app page calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppDeviceBridgesTest {

    /**
     * Starting link for every test here; Nav must accept it and route it to the mini app
     * container, and its page query picks the page that opens.
     */
    private static final String LINK = "https://m.duanqu.com?_ariver_appid=3000000026&page=pages/game/index";

    /**
     * Under Robolectric, Nav's start only records the intent on the application's shadow, so the
     * recorded intent is launched here to run the container; the test fails at once if Nav refuses
     * the link.
     */
    private static MiniAppContainerActivity open() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(Nav.from(application).toUri(LINK));
        return (MiniAppContainerActivity) Start.launch(shadowOf(application).getNextStartedActivity());
    }

    /** Calls the action and lets the answers come (the main looper runs, other threads may post back). */
    private static List<JSONObject> call(App app, String action, JSONObject params, List<JSONObject> answers) {
        // The active page as node and a fixed id make this look like a call sent from the page,
        // and the action name selects the bridge handler that answers it.
        NativeCallContext context = new NativeCallContext.Builder().name(action).params(params)
                .node(app.getActivePage()).id("1").build();
        final List<JSONObject> into = answers;
        // Every callback result is appended, whether or not keepCallback is set, so a bridge that
        // answers more than once leaves several entries.
        app.getEngineProxy().getBridge().sendToNative(context, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject result, boolean keepCallback) {
                into.add(result);
            }
        }, true);
        // Waits at most 50 rounds, each idling the main looper and then sleeping 20 ms, about one
        // second in all, and stops as soon as the first answer is in; the sleep gives other
        // threads time to post their results back, and a bridge that never answers leaves the list
        // empty.
        for (int i = 0; i < 50 && into.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (into.isEmpty()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early and returns whatever has arrived so far.
                    break;
                }
            }
        }
        return into;
    }

    /**
     * Builds a flat JSON object from alternating keys and values, e.g. params("action",
     * "getEnvInfo") gives {"action":"getEnvInfo"}; an odd count of strings throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static JSONObject params(String... pairs) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @Test
    public void verifyIdentityAnswersTheDevicesEnvironmentAndTheVerification() throws Exception {
        App app = open().getApp();
        // The environment comes back as JSON text in envData, so it is parsed a second time before
        // its fields are read.
        List<JSONObject> answers = call(app, "verifyIdentity", params("action", "getEnvInfo"), new ArrayList<JSONObject>());
        JSONObject env = JSONObject.parseObject(answers.get(0).getString("envData"));
        assertEquals("android", env.getString("osType"));
        assertEquals("", env.getString("isCrack"));

        // actionInfo is passed as JSON text, and the scene inside it is expected back in
        // actionResult, again as text to parse.
        answers = call(app, "verifyIdentity", params("action", "getEnvData", "actionInfo", "{\"scene\":\"pay\"}"),
                new ArrayList<JSONObject>());
        assertEquals("pay", JSONObject.parseObject(answers.get(0).getString("actionResult")).getString("scene"));

        // a verification by its id answers the id back, with the verification service's code
        answers = call(app, "verifyIdentity", params("verifyId", "v-1", "token", "t"), new ArrayList<JSONObject>());
        assertEquals("v-1", answers.get(0).getString("verifyId"));
        // The expected code is the SERVICE_UNAVAILABLE constant of VerifyIdentityResult, compared
        // as a string.
        assertEquals(VerifyIdentityResult.SERVICE_UNAVAILABLE, answers.get(0).getString("code"));
    }

    @Test
    public void gameRecorderAsksForTheScreenCaptureAndAnswersTheUsersRefusal() throws Exception {
        MiniAppContainerActivity container = open();
        App app = container.getApp();
        // Stopping before any start is answered at once with an error code, not left waiting.
        List<JSONObject> answers = call(app, "stopGameRecorder", params("canvasId", "c1"), new ArrayList<JSONObject>());
        assertEquals("GameRecorder_StopWhileNotStartRecording", answers.get(0).getString("errorCode"));

        JSONObject start = params("canvasId", "c1");
        // useSystemRecorder set to true takes the path that asks Android for screen capture;
        // duration goes in as the int 30.
        start.put("useSystemRecorder", true);
        start.put("duration", 30);
        List<JSONObject> startAnswers = new ArrayList<>();
        call(app, "startGameRecorder", start, startAnswers);
        // Nothing is answered yet, because the start waits on an activity result; the call
        // helper's wait runs out with the list still empty.
        assertTrue(startAnswers.isEmpty());
        ShadowActivity shadow = shadowOf((Activity) container);
        // The screen capture request is an activity started for result from the container, so it
        // is read from the container's shadow, not the application's.
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertNotNull(asked);

        // the user refuses: the page's start is answered with the refusal
        shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, new Intent());
        // No idling happens between the cancel and this check, so the refusal must reach
        // startAnswers while receiveResult runs.
        assertEquals("GameRecorder_Permission_Denied", startAnswers.get(0).getString("errorCode"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void canvasPicturesAreLoadedAheadThroughTheImageEngine() throws Exception {
        // a 6 x 3 picture served on this machine, as the image CDN serves it
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a blank 6 x 3 ARGB bitmap as PNG; the NATIVE graphics mode makes compress write
        // real PNG bytes that a decoder reads back as 6 by 3.
        Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the OS choose a free port, read back later from getAddress; backlog 0 takes
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only paths starting with /sprite get the PNG; any other path, such as
                // /missing.png, gets a 404 with length -1, which means no body is sent.
                boolean found = exchange.getRequestURI().getPath().startsWith("/sprite");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                if (found) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        String picture = "http://localhost:" + server.getAddress().getPort() + "/sprite.png";
        App app = open().getApp();
        JSONObject params = new JSONObject();
        JSONArray urls = new JSONArray();
        urls.add(picture);
        urls.add("http://localhost:" + server.getAddress().getPort() + "/missing.png");
        params.put("urls", urls);
        List<JSONObject> answers = call(app, "preloadCanvasImage", params, new ArrayList<JSONObject>());
        // The image loads run off the main thread and may outlast the call helper's one-second
        // wait, so this waits up to ten more seconds, idling the main looper each round.
        for (long end = System.currentTimeMillis() + 10000; answers.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        // the picture that loads is answered with its size; the missing one is left out
        JSONArray data = answers.get(0).getJSONArray("data");
        // Two urls went in and the 404 one is dropped, so data must hold exactly one entry, with
        // width 6 and height 3.
        assertEquals(1, data.size());
        assertEquals(6, data.getJSONObject(0).getIntValue("width"));
        assertEquals(3, data.getJSONObject(0).getIntValue("height"));
        assertEquals(picture, data.getJSONObject(0).getString("url"));

        // Here urls is a single plain string rather than an array, and the bridge answers it with
        // error 2.
        answers = call(app, "preloadCanvasImage", params("urls", "one.png"), new ArrayList<JSONObject>());
        assertEquals(2, answers.get(0).getIntValue("error"));
    }
}
