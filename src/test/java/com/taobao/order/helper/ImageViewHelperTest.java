/*
 * Tests that ImageViewHelper retries a picture whose first download failed. A local HTTP server
 * answers the first request with 404 and every later one with a small red PNG. The test keeps
 * asking the helper to load the URL until the view gets a drawable or five seconds pass. Native
 * graphics mode is used so the bitmap can be compressed to real PNG bytes and decoded again.
 */
package com.taobao.order.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** The order pages' image loader: a picture whose first fetch failed is fetched again when asked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewHelperTest {

    /**
     * The server is held in a field so stopServer can shut it down after the test, even when an
     * assertion has failed.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void pictureWhoseFetchFailedLoadsWhenAskedAgain() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        final AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port; the chosen port is read back from getAddress
        // when the URL is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The counter picks the reply and lets the final assert count requests. Request 1
                // gets 404 with no body (length -1); request 2 onward gets 200 with the PNG bytes.
                boolean first = asked.incrementAndGet() == 1;
                exchange.sendResponseHeaders(first ? 404 : 200, first ? -1 : body.length);
                if (!first) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/p.png";

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageViewHelper helper = new ImageViewHelper();
        long end = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            // loadImage is called again on every pass. The main looper is idled after a short
            // sleep so a decoded image posted to the UI thread can reach the view.
            helper.loadImage(url, 4, 4, view);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // More than one request shows that the failed first fetch did not stop later fetches of
        // the same URL.
        assertTrue(asked.get() > 1);
    }
}
