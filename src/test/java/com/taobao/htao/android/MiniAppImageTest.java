/*
 * Checks that the kit's image proxy fetches pictures through Phenix and puts them into Android
 * image views, using a 4 x 4 red PNG served from a local HttpServer. One test opens a brand zone
 * mini app whose loading config names the picture, then waits for the loading bar's background
 * view to fill. The other calls setImageUrl directly, first with a corner radius and then with an
 * empty url. Each test binds Phenix to the application before loading, and leaves the server in a
 * field for the After method to stop.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.ariver.app.activity.MiniAppContainerActivity;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.alibaba.proxy.ImageProxyImpl;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Part miniapp: the kit's image proxy (its default, ImageProxyImpl) loads the pictures that the title and loading bars
 * show through the image engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniAppImageTest {

    /**
     * Set by servePicture and stopped after each test; stays null in a test that never serves.
     */
    private HttpServer server;

    /** a red picture served on this machine, as the image CDN serves it */
    private String servePicture() throws Exception {
        // Every pixel is red, so any pixel the view shows can be checked against Color.RED, except
        // where rounding has made a corner transparent.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every path gets the same PNG with an image content type, so the file name in the
                // returned url does not matter.
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/bg.png";
    }

    @After
    public void stopServer() {
        // The guard covers a test that failed before servePicture created the server.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * A brand zone's app whose loading config names a picture gets it as its loading bar's background, loaded by
     * the kit's image proxy.
     */
    @Test
    public void brandZoneLoadingBarShowsTheConfiguredBackground() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Phenix is bound to the application before anything is loaded.
        Phenix.instance().with(application);
        String picture = servePicture();
        // Built by hand: the url holds no quotes, so plain concatenation stays valid JSON, and
        // Uri.encode below makes the whole object one query value.
        String config = "{\"loadingImage\":\"" + picture + "\",\"loadingTitle\":\"Brand\"}";
        // chInfo=brandzone_public makes this a brand zone's start, the case in which
        // appLoadingConfig supplies the loading bar's picture and title.
        assertTrue(Nav.from(application).toUri("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/cart/index"
                + "&chInfo=brandzone_public&appLoadingConfig=" + Uri.encode(config)));
        Intent started = shadowOf(application).getNextStartedActivity();
        MiniAppContainerActivity container = (MiniAppContainerActivity) Start.launch(started);
        // The proxy registered for IImageProxy must be the kit's own ImageProxyImpl, so the load
        // being waited on goes through it.
        assertTrue(RVProxy.get(IImageProxy.class) instanceof ImageProxyImpl);

        ImageView background = container.getLoadingContainer().findViewById(R.id.loading_background);
        // The load is asynchronous: up to ten seconds of 20 ms sleeps, idling the main looper each
        // round so that posted results reach the view.
        long end = System.currentTimeMillis() + 10000;
        while (background.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(background.getDrawable());
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // A red pixel at (0, 0) shows that the bitmap in the view is the served picture.
        assertEquals(Color.RED, shown.getPixel(0, 0));
    }

    /**
     * A picture put into a view with rounded corners shows them; an empty url clears the view (the title bars' icons).
     */
    @Test
    public void imageIntoAViewTakesItsEffectsAndAnEmptyUrlClearsIt() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Phenix.instance().with(application);
        String picture = servePicture();
        ImageView icon = new ImageView(application);
        IImageProxy.ImageOptions options = new IImageProxy.ImageOptions();
        // A radius of 2 on a 4 x 4 picture cuts into every corner, so the corner pixel loses alpha
        // while the centre pixel (2, 2) stays red.
        options.cornerRadius = 2;
        RVProxy.get(IImageProxy.class).setImageUrl(icon, picture, options);
        long end = System.currentTimeMillis() + 10000;
        while (icon.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(2, 2));
        // Rounding leaves the corner pixel partly or fully transparent, which is how the effect is
        // detected.
        assertTrue(Color.alpha(shown.getPixel(0, 0)) < 255);

        // The empty url must clear the view at once, since nothing is idled or awaited before the
        // check.
        RVProxy.get(IImageProxy.class).setImageUrl(icon, "", null);
        assertEquals(null, icon.getDrawable());
    }
}
