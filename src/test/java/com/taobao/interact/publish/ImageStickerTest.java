/*
 * Runs the sticker step of the filter screen against a local HTTP server that answers every path
 * with one 40 x 40 green PNG, and a canned JSON answer that lists two sticker categories with one
 * sticker each. A system property names the folder of that answer file. The test waits for the
 * category row and sticker list to fill, places one sticker, checks the one-sticker limit, then
 * saves and counts green pixels in the 200 x 200 blue result. tearDown clears the property and
 * stops the server after each test.
 */
package com.taobao.interact.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.interact.publish.activity.ImageFilterActivity;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.ui.SinglePointTouchView;
import com.sun.net.httpserver.HttpServer;
import com.taobao.phenix.intf.Phenix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import tb.PublishEnvironment;

/** The sticker step of an image publish: the gateway's stickers by category, placed on the image and saved with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageStickerTest {

    /**
     * TemporaryFolder deletes every file and folder it made after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Stays null until serve runs, which is why tearDown checks it.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Cleared so the canned answer folder does not carry into later tests in the same JVM.
        System.clearProperty("mtop.response.dir");
        if (server != null) {
            // A delay of 0 stops the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Serves the picture at a url of this machine, as the sticker server does. */
    private String serve(File picture) throws Exception {
        // The picture is read once, and every request is answered with these same bytes.
        final byte[] body = Files.readAllBytes(picture.toPath());
        // Port 0 lets the system pick a free port, read back below from getAddress; a backlog of 0
        // uses the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A context at "/" matches every request path, so any sticker or icon url on this server
        // gets the same PNG.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/sticker.png";
    }

    /**
     * Writes a solid one-color PNG of the given size and returns the same file for chaining.
     */
    private static File png(File file, int width, int height, int color) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Tries up to 100 times with 50 ms sleeps, about 5 seconds, idling the main looper each time,
     * then asserts, so a condition never met fails the test.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void aStickerFromTheGatewayIsPlacedOnTheImageAndSavedWithIt() throws Exception {
        // Hands the image loading library the application context before the screen loads the
        // sticker urls.
        Phenix.instance().with(RuntimeEnvironment.getApplication());
        File picture = png(dir.newFile("picture.png"), 200, 200, Color.BLUE);
        String sticker = serve(png(dir.newFile("sticker.png"), 40, 40, Color.GREEN));
        // Category 7 has an icon and is marked latest, category 8 has none; sticker 71 belongs to
        // 7 and sticker 81 to 8, all pointing at the served PNG.
        String answer = "{\"api\":\"mtop.big.watermark.validWaterMarks\",\"v\":\"2.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"waterMarkCategoryList\":{\"items\":[{\"id\":7,\"icon\":\"" + sticker + "\",\"latest\":true},{\"id\":8}]},"
                + "\"waterMarkList\":{\"items\":[{\"id\":71,\"name\":\"leaf\",\"categoryId\":7,\"picUrl\":\"" + sticker + "\"},"
                + "{\"id\":81,\"name\":\"star\",\"categoryId\":8,\"picUrl\":\"" + sticker + "\"}]}}}";
        File answers = dir.newFolder("mtop");
        // The file name joins the answer's api and v fields with an underscore and adds .json.
        Files.write(new File(answers, "mtop.big.watermark.validWaterMarks_2.0.json").toPath(), answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", answers.getPath());
        // Stickers on, with at most one sticker allowed on the image.
        PublishEnvironment.getInstance().setConfig(new PublishConfig.Builder().setSticker(true).setMaxStickerCount(1).build());

        final Activity effects = Robolectric.buildActivity(ImageFilterActivity.class,
                new Intent().setData(Uri.fromFile(picture))).setup().visible().get();
        // The container may not exist until the screen has laid out, hence the null check before
        // counting one child per category.
        waitFor(() -> effects.findViewById(R.id.StickerCategoryContainer) != null
                && ((ViewGroup) effects.findViewById(R.id.StickerCategoryContainer)).getChildCount() == 2);
        final RecyclerView stickers = (RecyclerView) effects.findViewById(R.id.StickerRecyclerView);
        // Two rows in the list: the plain image entry first, then the one sticker of the first
        // category; sticker 81 of category 8 must not appear.
        waitFor(() -> stickers.getChildCount() == 2);
        // the first category's stickers, headed by the plain image
        assertEquals(2, stickers.getAdapter().getItemCount());
        assertEquals("原图", ((TextView) stickers.getChildAt(0).findViewById(R.id.stickerNameView)).getText().toString());
        assertEquals("leaf", ((TextView) stickers.getChildAt(1).findViewById(R.id.stickerNameView)).getText().toString());

        final ViewGroup placed = (ViewGroup) effects.findViewById(R.id.stickerContainer);
        // Tapping the leaf row adds one touchable sticker view to the container once the image has
        // loaded.
        stickers.getChildAt(1).performClick();
        waitFor(() -> placed.getChildCount() == 1);
        assertTrue(placed.getChildAt(0) instanceof SinglePointTouchView);
        // one sticker at most
        stickers.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多添加1个贴纸", ShadowToast.getTextOfLatestToast());
        assertEquals(1, placed.getChildCount());

        // Draws the whole window to a bitmap and writes it to target/sticker.png under the working
        // folder; nothing asserts on that file.
        Bitmap screen = Bitmap.createBitmap(effects.getWindow().getDecorView().getWidth(),
                effects.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        effects.getWindow().getDecorView().draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/sticker.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Saving folds the placed sticker into the image returned in the result.
        effects.findViewById(R.id.interact_crop_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
        ArrayList<ImageSnapshot> list = shadowOf(effects).getResultIntent().getParcelableArrayListExtra("KEY_IMAGESNAPSHOT");
        Bitmap saved;
        try (InputStream in = new FileInputStream(list.get(0).getPath())) {
            saved = BitmapFactory.decodeStream(in);
        }
        // Counts pixels that are clearly green: green above 200, red and blue both below 60.
        int greens = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                int pixel = saved.getPixel(x, y);
                if (Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60) {
                    greens++;
                }
            }
        }
        // the sticker covers part of the blue image, not all of it
        assertTrue(String.valueOf(greens), greens > 100 && greens < 200 * 200 / 2);
    }
}
