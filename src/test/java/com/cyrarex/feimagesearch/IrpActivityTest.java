/*
 * Drives the image search result page, IrpActivity, under Robolectric: the full path from an album
 * pick on FEISCaptureActivity through upload, history entry and loaded result address; an upload
 * that fails and a page load that times out, each shown as a dialog; link and back key handling;
 * and a remote region that moves the detect box. The system property mtop.upload.dir tells the
 * uploader where to write. It is cleared after every test, so the test that needs it unset is not
 * affected by run order. Background work is awaited by polling with short sleeps while idling the
 * main looper, and timers are driven by advancing the looper's clock.
 */
package com.cyrarex.feimagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyrarex.feimagesearch.detect.DetectResult;
import com.cyrarex.feimagesearch.history.HistoryModel;
import com.cyrarex.feimagesearch.result.IrpController;
import com.cyrarex.feimagesearch.result.IrpPresenter;
import com.cyrarex.feimagesearch.ui.DetectView;
import com.taobao.htao.android.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * The search step after a picture is picked on the capture page opens the result page (IrpActivity):
 * it uploads the picture through the app's uploader, keeps the search in the history and loads the
 * result page's H5 address (no Weex renderer here) with the picture's source.
 */
@RunWith(RobolectricTestRunner.class)
public class IrpActivityTest {

    /**
     * Gives each test its own files, which are removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearUploadDir() {
        // failedUploadOffersToTakeThePictureAgain relies on this property being unset; a value
        // left by another test would let its upload go through.
        System.clearProperty("mtop.upload.dir");
    }

    @Test
    public void pickedPictureIsUploadedAndItsResultPageLoads() throws Exception {
        File picture = folder.newFile("a.jpg");
        // A real 400×300 JPEG, filled with one color, gives the upload actual bytes to send.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File cdn = folder.newFolder("cdn");
        // The uploader writes into this folder; the test later expects the uploaded file in its
        // imgsearch subfolder.
        System.setProperty("mtop.upload.dir", cdn.getPath());

        // The launch address carries pssource=sy, and the same value is expected again in the
        // result page's loaded address.
        FEISCaptureActivity capture = Robolectric.buildActivity(FEISCaptureActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/tusou/index.html?pssource=sy")))
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The album button starts an activity for result; the next line takes that request so the
        // reply can be matched to it.
        capture.findViewById(R.id.albumBtnLayout).performClick();
        ShadowActivity.IntentForResult album = shadowOf(capture).getNextStartedActivityForResult();
        // Replies RESULT_OK with the picture path and orientation 0 as extras, in the shape of an
        // album pick, which runs the search step.
        shadowOf(capture).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putExtra("album_image_path", picture.getPath())
                .putExtra("album_image_orientation", 0));
        Intent search = shadowOf(capture).getNextStartedActivity();
        assertNotNull("the search step opened a page", search);
        assertEquals(IrpActivity.class.getName(), search.getComponent().getClassName());

        // The intent from the capture page is used as is, so its extras reach the result page
        // unchanged.
        IrpActivity page = Robolectric.buildActivity(IrpActivity.class, search).setup().visible().get();
        List<HistoryModel.HistoryItem> history = HistoryModel.getHistoryItems(page);
        // Polls for up to 5 s (100 × 50 ms) for the history entry, which is written
        // asynchronously; the loop stops as soon as one exists.
        for (int i = 0; i < 100 && history.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            history = HistoryModel.getHistoryItems(page);
        }
        // The last path segment of the history address names the uploaded file; an address ending
        // in /x.jpg, for example, means cdn/imgsearch/x.jpg.
        File uploaded = new File(new File(cdn, "imgsearch"), new File(history.get(0).url).getName());
        assertEquals("album", history.get(0).photoFrom);
        // Only the paths are compared, so the scheme of the stored address does not matter.
        assertEquals(Uri.fromFile(uploaded).getPath(), Uri.parse(history.get(0).url).getPath());
        assertTrue("the picture was uploaded", uploaded.length() > 0);

        // The web view is added at runtime inside hc_container, so it is found by type rather than
        // by id.
        WebView web = find((ViewGroup) page.findViewById(R.id.hc_container), WebView.class);
        assertNotNull("the result page's web view", web);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("album", loaded.getQueryParameter("photofrom"));
        assertEquals("sy", loaded.getQueryParameter("pssource"));
    }

    /** Without the uploader's folder the upload fails: the page says so, and "重拍" goes back to the capture page. */
    @Test
    public void failedUploadOffersToTakeThePictureAgain() throws Exception {
        File picture = folder.newFile("b.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Builds the page's parameters directly instead of going through the capture page;
        // putExtras writes them into the launch intent.
        com.cyrarex.feimagesearch.model.IrpParamModel params = new com.cyrarex.feimagesearch.model.IrpParamModel(null);
        params.setPicUrl(picture.getPath());
        params.setPhotoFrom(com.cyrarex.feimagesearch.model.PhotoFrom.Values.ALBUM);
        IrpActivity page = Robolectric.buildActivity(IrpActivity.class,
                params.putExtras(new Intent(RuntimeEnvironment.getApplication(), IrpActivity.class))).setup().visible().get();
        android.app.AlertDialog dialog = null;
        // Polls for up to 5 s for the latest alert dialog, because the failure arrives
        // asynchronously.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull("the failure is told", dialog);
        assertEquals("亲,您的网络不给力哦！(30020)", shadowOf(dialog).getMessage().toString());
        // Drops earlier started activities, so the next one read is the one the button starts.
        shadowOf(page).clearNextStartedActivities();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the capture page opened", next);
        // Resolving through the package manager checks which activity the intent lands on, whether
        // the intent names the class or not.
        assertEquals(FEISCaptureActivity.class.getName(),
                page.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    /** A result page that never reports it has loaded gives up after 30 s and says the network failed. */
    @Test
    public void resultPageThatNeverLoadsTimesOut() throws Exception {
        File picture = folder.newFile("c.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The upload directory is set here, so the upload succeeds and only the page load is left
        // to time out.
        System.setProperty("mtop.upload.dir", folder.newFolder("cdn").getPath());
        com.cyrarex.feimagesearch.model.IrpParamModel params = new com.cyrarex.feimagesearch.model.IrpParamModel(null);
        params.setPicUrl(picture.getPath());
        params.setPhotoFrom(com.cyrarex.feimagesearch.model.PhotoFrom.Values.ALBUM);
        IrpActivity page = Robolectric.buildActivity(IrpActivity.class,
                params.putExtras(new Intent(RuntimeEnvironment.getApplication(), IrpActivity.class))).setup().visible().get();
        for (int i = 0; i < 100 && HistoryModel.getHistoryItems(page).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one entry confirms the upload finished before the clock is moved on.
        assertEquals("the picture was uploaded", 1, HistoryModel.getHistoryItems(page).size());

        // Moves the main looper's clock forward 30 s and runs everything due in that time, so the
        // timeout fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the timeout is told", dialog);
        assertEquals("亲,您的网络不给力哦！(30022)", shadowOf(dialog).getMessage().toString());
    }

    /**
     * An item's link in the result page goes to the app's navigator (its browser, whose page filter
     * shows the item natively); the back key waits for the page's answer before it closes the page.
     */
    @Test
    public void resultPageLinksAndBack() {
        com.cyrarex.feimagesearch.model.IrpParamModel params = new com.cyrarex.feimagesearch.model.IrpParamModel(null);
        // No picture is written here; this test uses only the web view client and the key
        // handling.
        params.setPicUrl("/sdcard/none.jpg");
        IrpActivity page = Robolectric.buildActivity(IrpActivity.class,
                params.putExtras(new Intent(RuntimeEnvironment.getApplication(), IrpActivity.class))).setup().get();
        WebView web = find((ViewGroup) page.findViewById(R.id.hc_container), WebView.class);
        shadowOf(page).clearNextStartedActivities();
        // Calls the web view client as the web view would on a link; true means the page handled
        // the link itself instead of loading it in place.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://item.taobao.com/item.htm?id=520"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the item opened", next);
        assertEquals("https://item.taobao.com/item.htm?id=520", next.getDataString());
        assertEquals(com.taobao.htao.browser.BrowserActivity.class.getName(),
                page.getPackageManager().resolveActivity(next, 0).activityInfo.name);

        // the back key asks the page first; unanswered, the page closes 400 ms later
        assertTrue(page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        // Right after the key the page stays open, waiting for the page's answer.
        assertEquals(false, page.isFinishing());
        // Advancing exactly 400 ms runs the delayed close; a shorter advance would leave the page
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(page.isFinishing());
    }

    /** A region from the result page around another object than the local main part moves the box to it. */
    @Test
    public void remoteRegionOfAnotherObjectMovesTheBox() throws Exception {
        File picture = folder.newFile("d.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DetectResult.DetectPartBean local = new DetectResult.DetectPartBean();
        // The local main part, in fractions of the picture's width and height.
        local.region = new RectF(0.1f, 0.1f, 0.4f, 0.4f);
        // Seeds the detection cache for this picture path, so the page shows the box from this
        // entry.
        IrpController.setCacheDetectRes(picture.getPath(), local, Collections.singletonList(local), false);
        // Both the file and this bitmap are 400×300, the size that a remote region given in pixels
        // is measured against.
        IrpPresenter.sCurrentBitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        com.cyrarex.feimagesearch.model.IrpParamModel params = new com.cyrarex.feimagesearch.model.IrpParamModel(null);
        params.setPicUrl(picture.getPath());
        params.setPhotoFrom(com.cyrarex.feimagesearch.model.PhotoFrom.Values.SCAN);
        IrpActivity page = Robolectric.buildActivity(IrpActivity.class,
                params.putExtras(new Intent(RuntimeEnvironment.getApplication(), IrpActivity.class))).setup().get();
        DetectView box = find((ViewGroup) page.getWindow().getDecorView(), DetectView.class);
        assertEquals(local.region, box.getCurrentRect());

        // mPresenter is private, so it is reached by reflection.
        Field presenter = IrpActivity.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        ((IrpPresenter) presenter.get(page)).setRemoteRegion(new RectF(200, 150, 400, 300));
        // Pixels to fractions: 200/400 = 0.5, 150/300 = 0.5, 400/400 = 1 and 300/300 = 1.
        assertEquals(new RectF(0.5f, 0.5f, 1f, 1f), box.getCurrentRect());
    }

    /**
     * Depth-first search through the children in order, returning the first match; a matching
     * ViewGroup is returned before its own children are searched, the group passed in is not
     * tested itself, and null comes back when nothing matches.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
