/*
 * Tests a mini app's HTTP bridge calls, its prefetch paths and the web socket domain check against
 * a local HttpServer that is started before each test and stopped after it. The server logs each
 * request into received as one line of method, URI, X-Shop header and body, and answers JSON whose
 * n field counts the requests logged so far, so a test can tell from n whether a request really
 * reached the server. Bridge calls go through MiniAppTest's open and call helpers, wrapped by
 * answer, which also waits for any extra answer. The prefetcher and the web socket intercept point
 * are also driven directly.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.websocket.proxy.ConnectSocketInterceptPoint;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.PrefetchSettings;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.PrefetchStateStore;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.HttpPrefetcher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Part miniapp: a mini app's HTTP requests through the network bridge that the container's manifest names
 * (AliNetworkBridgeExtension on RequestSender), against a server on this machine; the prefetched data bridge; and the
 * web socket check.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppNetworkTest {
    /**
     * A fresh server per test on a port the OS chooses; url builds addresses on that port.
     */
    private HttpServer server;
    /**
     * One line per request the server got, in arrival order, written on the server's thread under
     * this list's lock; e.g. POST /items 7 {"page":1}, with null where no X-Shop header came and
     * nothing after the last space for an empty body.
     */
    private final List<String> received = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Reads the whole request body; read returns -1 at the end of the stream, and a 0
                // would also end the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                synchronized (received) {
                    received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                            + exchange.getRequestHeaders().getFirst("X-Shop") + " " + body);
                }
                boolean missing = exchange.getRequestURI().getPath().equals("/missing");
                // n counts the logged requests including this one, so the first request to reach
                // the server answers n 1 and the next answers n 2.
                byte[] answer = ("{\"items\":[1,2],\"n\":" + received.size() + "}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // /missing gets a 404 with the same JSON body, so only the status tells it apart.
                exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** The page's answer to its call; a second answer to the same call fails the test. */
    private static JSONObject answer(App app, String action, JSONObject params) throws Exception {
        // Sleeps 300 ms and idles after the call so that a late or repeated answer can land before
        // the count is checked against exactly one.
        List<JSONObject> answers = MiniAppTest.call(app, action, params);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("answers: " + answers, 1, answers.size());
        return answers.get(0);
    }

    /** A page's request goes out with its method, headers and body and gets the server's status, headers and data. */
    @Test
    public void requestAnswersTheServersResponse() throws Exception {
        App app = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/cart/index").getApp();
        JSONObject params = new JSONObject();
        params.put("url", url("/items"));
        params.put("method", "POST");
        params.put("data", "{\"page\":1}");
        params.put("dataType", "json");
        params.put("headers", JSON.parseObject("{\"X-Shop\":\"7\"}"));
        // headers went in as a JSON object and data as text; the server's log line checked below
        // shows that both arrived.
        JSONObject answer = answer(app, "request", params);
        assertEquals(200, answer.get("status"));
        String type = null;
        // Header names may come back in any letter case, so Content-Type is matched ignoring case;
        // if several names match, the last one wins.
        for (String name : answer.getJSONObject("headers").keySet()) {
            type = name.equalsIgnoreCase("Content-Type") ? answer.getJSONObject("headers").getString(name) : type;
        }
        assertEquals("application/json", type);
        assertEquals(2, JSON.parseObject(answer.getString("data")).getJSONArray("items").size());
        assertEquals("POST /items 7 {\"page\":1}", received.get(0));

        // The same params with the /missing url, sent under the httpRequest action: the 404 is
        // expected as error 12.
        params.put("url", url("/missing"));
        answer = answer(app, "httpRequest", params);
        assertEquals(12, answer.get("error"));
    }

    /** A prefetched request answers the page's same request once, without sending it again. */
    @Test
    public void prefetchedRequestAnswersThePageOnce() throws Exception {
        App app = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/cart/index").getApp();
        JSONObject params = new JSONObject();
        params.put("url", url("/items"));
        params.put("data", "page=1");
        // The first call carries isPrefetch; the next identical call without it must be answered
        // from that first response.
        params.put("isPrefetch", true);
        answer(app, "request", params);
        params.remove("isPrefetch");
        JSONObject answer = answer(app, "request", params);
        // n 1 shows the page got the prefetched response: the server has seen a single request, a
        // GET with page=1 as its query.
        assertEquals(1, JSON.parseObject(answer.getString("data")).getIntValue("n"));
        assertEquals("GET /items?page=1 null ", received.get(0));
        assertEquals(1, received.size());
        // A third identical call reaches the server again and answers n 2, so the prefetched
        // response serves only one call.
        answer = answer(app, "request", params);
        assertEquals(2, JSON.parseObject(answer.getString("data")).getIntValue("n"));
    }

    /** A GET's data, pairs of text or an object, reaches the server as encoded query parameters. */
    @Test
    public void getDataBecomesEncodedQueryParameters() throws Exception {
        App app = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/cart/index").getApp();
        JSONObject params = new JSONObject();
        params.put("url", url("/search"));
        // Text data of key=value pairs is re-encoded, so the space in green tea reaches the server
        // as +.
        params.put("data", "q=green tea&page=2");
        assertEquals(200, answer(app, "request", params).get("status"));
        // new JSONObject(true) keeps insertion order, so the pairs reach the query as q then page,
        // matching the expected line.
        JSONObject data = new JSONObject(true);
        data.put("q", "tea");
        data.put("page", 2);
        params.put("data", data);
        assertEquals(200, answer(app, "request", params).get("status"));
        assertEquals("GET /search?q=green+tea&page=2 null ", received.get(0));
        assertEquals("GET /search?q=tea&page=2 null ", received.get(1));
    }

    /** A prefetched GET's data reaches the server as encoded query parameters, whatever its text holds. */
    @Test
    public void prefetchedGetDataBecomesEncodedQueryParameters() throws Exception {
        JSONObject params = new JSONObject();
        params.put("url", url("/search"));
        params.put("data", JSON.parseObject("{\"q\":\"tea & cake\"}"));
        HttpPrefetcher prefetcher = new HttpPrefetcher();
        // Driven directly, with no page: init takes the params and null for the other three
        // arguments.
        prefetcher.init(params, null, null, null);
        // The server logs each request before it answers, so once fetch has returned its result
        // the request's line is already in received.
        assertTrue(prefetcher.fetch().success);
        // The & inside the value is sent as %26 and the spaces as +, so the value cannot split
        // into a second parameter.
        assertEquals("GET /search?q=tea+%26+cake null ", received.get(0));
    }

    /**
     * A page's prefetched data (getPrefetchData, TriverDataPrefetchBridge): its parameters' expressions take the app's
     * start parameters; the answer kept under the same request is given, else the page hears that there is none.
     */
    @Test
    public void prefetchDataBridgeAnswersTheKeptPrefetch() throws Exception {
        App app = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/shop/index&shopId=7").getApp();
        // ${shopId} is filled from the app's start parameters, and the link gives shopId=7.
        JSONObject params = JSON.parseObject("{\"type\":\"mtop\",\"params\":{\"api\":\"mtop.shop.get\",\"data\":{\"shopId\":\"${shopId}\"}}}");
        // Nothing is kept yet for this request, so the bridge answers error 102.
        assertEquals(102, MiniAppTest.call(app, "getPrefetchData", params).get(0).get("error"));

        TriverDataPrefetchResult kept = new TriverDataPrefetchResult();
        kept.success = true;
        kept.data = JSON.parseObject("{\"name\":\"Silk\"}");
        // The key is built from the filled value shopId 7 and version 1.0, so it matches the
        // request the bridge builds from the page's params.
        String request = PrefetchSettings.buildMtopRequest("mtop.shop.get", "1.0", JSON.parseObject("{\"shopId\":\"7\"}"),
                new JSONObject(), new JSONObject());
        // Kept for 60000 ms under the mtop type, far longer than this test runs.
        PrefetchStateStore.getInstance().saveResult(request, 60000, "mtop", kept);
        JSONObject answer = MiniAppTest.call(app, "getPrefetchData", params).get(0);
        assertEquals(Boolean.TRUE, answer.get("success"));
        assertEquals("Silk", answer.getJSONObject("result").getString("name"));

        // The link has no sellerId, so this expression cannot be filled and the bridge answers
        // error 106.
        params.getJSONObject("params").getJSONObject("data").put("sellerId", "${sellerId}");
        assertEquals(106, MiniAppTest.call(app, "getPrefetchData", params).get(0).get("error"));
        // A type outside those the bridge knows is refused with error 2.
        params.put("type", "ftp");
        assertEquals(2, MiniAppTest.call(app, "getPrefetchData", params).get(0).get("error"));
    }

    /** A page's web socket opens only to a host of the kit's trusted request domains. */
    @Test
    public void webSocketOutsideTheTrustedDomainsIsStopped() throws Exception {
        App app = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/cart/index").getApp();
        final List<JSONObject> answers = new ArrayList<>();
        // Collects both kinds of bridge answer, plain JSON and BridgeResponse, into one list in
        // arrival order.
        BridgeCallback callback = new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject data) {
                answers.add(data);
            }

            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                answers.add(response.get());
            }
        };
        JSONObject params = new JSONObject();
        params.put("url", "wss://socket.example.com/chat");
        ConnectSocketInterceptPoint point = ExtensionPoint.as(ConnectSocketInterceptPoint.class).create();
        // true means the intercept took over the connect; its refusal comes at once through the
        // callback with error -1.
        assertTrue(point.interceptConnectSocket(app.getActivePage(), params, callback));
        assertEquals(-1, answers.get(0).get("error"));
        // Without a page the connect is still taken over, but answered with error 2 instead.
        assertTrue(point.interceptConnectSocket(null, params, callback));
        assertEquals(2, answers.get(1).get("error"));
        // Each of the two intercepts answered exactly once.
        assertFalse(answers.size() > 2);
    }
}
