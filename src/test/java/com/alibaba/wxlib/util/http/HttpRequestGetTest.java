/*
 * Runs a local HTTP server whose /words context answers the first request with 503 and the body
 * "busy", and every later request with 200 and "hello". Both HttpChannel calls must return "hello"
 * after exactly two requests, so the retry's answer is the result. JUnit creates a new instance
 * for each test method, so the request count starts at zero every time.
 */
package com.alibaba.wxlib.util.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.wxlib.util.SysUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The IM channel's plain GET requests: a first failed answer is retried, and the retry's answer is the result. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestGetTest {
    /**
     * Binds to loopback on port 0 so the system picks a free port; url() reads that port back.
     */
    private HttpServer server;
    /**
     * Counts requests seen by the handler; a value of 2 means one failed request plus one retry.
     */
    private int requests;

    @Before
    public void setUp() throws IOException {
        // SysUtil must hold the Robolectric application before any HttpChannel call is made.
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/words", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // the first request fails on the server, the next ones answer
                byte[] body = (++requests == 1 ? "busy" : "hello").getBytes("UTF-8");
                exchange.sendResponseHeaders(requests == 1 ? 503 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void simpleRequestAnswersWithTheRetrysBody() {
        assertEquals("hello", HttpChannel.getInstance().simpleHttpGetRequest(url()));
        assertEquals(2, requests);
    }

    @Test
    public void resourceRequestRetriesOnANewConnection() throws Exception {
        assertEquals("hello", new String(HttpChannel.getInstance().syncRequestResource(url()), "UTF-8"));
        assertEquals(2, requests);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/words";
    }
}
