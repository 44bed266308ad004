/*
 * Exercises the adapt host's service implementations the way callers use them, each against
 * Robolectric's Android runtime. Image loading runs against a small local HTTP server and waits on
 * the main looper for callbacks. The monitor check reads the AppMonitor log, and dialogs are found
 * by walking the shown window's view tree for their texts. Payment results arrive as local
 * broadcasts that must start an activity, and location fixes are simulated through the shadow
 * LocationManager. The events list and the server are per-test state, and the server is stopped
 * after each test.
 */
package com.ali.adapt.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.adapt.api.image.AliImageBindCallback;
import com.ali.adapt.api.image.AliImageLoadCallback;
import com.ali.adapt.impl.image.ImageLoadAdaptServiceImpl;
import com.ali.adapt.api.supplier.item.IAlertDialog;
import com.ali.adapt.api.supplier.item.IDialog;
import com.ali.adapt.api.location.AliLocationCallback;
import com.ali.adapt.api.location.AliLocationDTO;
import com.ali.adapt.api.location.AliLocationOption;
import com.ali.adapt.api.pay.AliPayOrder;
import com.ali.adapt.impl.content.AliAppInfoImpl;
import com.ali.adapt.impl.location.LocationAdaptServiceImpl;
import com.ali.adapt.impl.monitor.MonitorAdaptServiceImpl;
import com.ali.adapt.impl.pay.AliPayAdaptServiceImpl;
import com.ali.adapt.impl.supplier.AliAlertDialogSupplierServiceImpl;
import com.ali.adapt.impl.supplier.AliDialogSupplierServiceImpl;
import com.ali.adapt.impl.supplier.AliWebViewSupplierServiceImpl;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.htao.android.R;
import com.taobao.location.client.TBLocationCallback;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.util.TBDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The adapt host's app info, image, monitor, pay, location, dialog and web view services, as the host hands them to its callers. */
@RunWith(RobolectricTestRunner.class)
public class AliAdaptServicesTest {

    /**
     * Set only by servePicture; it stays null in tests that never serve, which stopServer checks
     * for.
     */
    private HttpServer server;

    /**
     * Image callbacks append their results here, and waitFor polls its size to tell how far the
     * loads have come.
     */
    private final List<String> events = new ArrayList<>();

    /** runs the main looper until the loads on the dispatcher's threads have posted count events */
    private void waitFor(int count) throws InterruptedException {
        // Capped at ten seconds, so a load that never calls back ends the wait instead of hanging,
        // and the following assertion shows what did arrive.
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** a picture served on this machine, as the image CDN serves it; other paths answer 404 */
    private String servePicture() throws Exception {
        // A 4 by 4 all-red PNG becomes the served body.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which the returned base url reads back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/red.png");
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                // A length of -1 sends headers with no body, so 404 answers carry nothing.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                if (found) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        // The base url ends with a slash so callers can append a file name such as red.png.
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void downloadsAndBindsThroughPhenix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phenix.instance().with(app);
        ImageLoadAdaptServiceImpl service = new ImageLoadAdaptServiceImpl();
        String site = servePicture();
        final String url = site + "red.png";
        final String missing = site + "none.png";
        AliImageLoadCallback download = new AliImageLoadCallback() {
            @Override
            public void onDownloadSuccess(String u, BitmapDrawable drawable) {
                events.add("downloaded " + u.equals(url) + " " + (drawable != null));
            }

            @Override
            public void onDownloadFailed(String u) {
                events.add("failed " + u.equals(missing));
            }
        };
        service.downloadImage(app, url, download);
        // Each load is awaited before the next one starts, which fixes the order of the two
        // events: success first, then failure.
        waitFor(1);
        service.downloadImage(app, missing, download);
        waitFor(2);
        // Each event records whether the url handed back matches the one requested; the success
        // event also records that a drawable came.
        assertEquals("[downloaded true true, failed true]", events.toString());

        // a plain image view gets the picture, and the bind callback the url
        ImageView view = new ImageView(app);
        final List<String> bound = new ArrayList<>();
        service.bindImage(view, url, 0, new AliImageBindCallback() {
            @Override
            public void onBindSuccess(Bundle params) {
                bound.add(params.getString("url"));
                events.add("bound");
            }

            @Override
            public void onBindFailed(Bundle params, Exception error) {
                events.add("bind failed");
            }
        });
        waitFor(3);
        // The bind callback gets the url in its Bundle under the key "url". Exactly that one url
        // must arrive, and the view must then hold a drawable.
        assertEquals(Collections.singletonList(url), bound);
        assertNotNull(view.getDrawable());

        // an empty url clears the view
        service.bindImage(view, "");
        // Checked right after the call without waiting, so the view must be cleared synchronously.
        assertEquals(null, view.getDrawable());
    }

    @Test
    public void keyBusinessTraceRegistersItsColumnsAndCommitsTheRow() {
        AppMonitor.init(RuntimeEnvironment.getApplication());
        // The log is cleared first so that only the messages from this commit are inspected.
        ShadowLog.clear();
        new MonitorAdaptServiceImpl().commitKeyBizTrace("Page_Cart", "submit",
                Collections.singletonMap("result", "ok"), Collections.singletonMap("cost", "120"));
        boolean committed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMonitor")) {
            assertTrue(item.msg, !item.msg.contains("dropped"));
            // The measure given as the string "120" is logged as 120.0, after the page and point
            // and the dimension map.
            committed |= item.msg.startsWith("stat Page_Cart/submit {result=ok} {cost=120.0}");
        }
        // The whole AppMonitor log becomes the failure message, to show what was logged instead.
        assertTrue(ShadowLog.getLogsForTag("AppMonitor").toString(), committed);
    }

    @Test
    public void suppliedDialogShowsTitleAndContentInTheAppsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IDialog dialog = new AliDialogSupplierServiceImpl().get(activity);
        dialog.setTitle("Delete the address?");
        TextView content = new TextView(activity);
        content.setText("It cannot be undone");
        dialog.setContentView(content);
        dialog.show();
        assertTrue(dialog.isShowing());

        // The latest shown dialog must be the app's TBDialog, and its decor view is searched for
        // the title and content texts.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof TBDialog);
        View root = shown.getWindow().getDecorView();
        assertNotNull(findText(root, "Delete the address?"));
        // assertSame proves the supplied content view itself sits in the dialog, not merely some
        // view with the same text.
        assertSame(content, findText(root, "It cannot be undone"));
        dialog.dismiss();
        assertFalse(dialog.isShowing());

        // the web view supplier hands out the app's WindVane web view
        assertTrue(new AliWebViewSupplierServiceImpl().get(activity) instanceof WVUCWebView);
    }

    @Test
    public void suppliedAlertDialogHandsButtonsAndRowsToThePlatformListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliAlertDialogSupplierServiceImpl supplier = new AliAlertDialogSupplierServiceImpl();
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        // One listener serves both buttons, and show returns the alert whose state is checked
        // afterwards.
        IAlertDialog alert = supplier.newBuilder(activity).setTitle("Leave the order?")
                .setMessage("Your items stay in the cart").setNegativeButton("Stay", listener)
                .setPositiveButton("Leave", listener).show();
        View root = ((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
        assertNotNull(findText(root, "Leave the order?"));
        assertNotNull(findText(root, "Your items stay in the cart"));
        findText(root, "Leave").performClick();
        // Pressing Leave must pass BUTTON_POSITIVE to the listener exactly once and close the
        // alert.
        assertEquals(Collections.singletonList(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(alert.isShowing());

        clicks.clear();
        supplier.newBuilder(activity).setItems(new CharSequence[]{"Copy", "Share"}, listener).show();
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The shadow ListView creates its row views only when populateItems is called, so that
        // call must come before the item click.
        shadowOf(list).populateItems();
        assertTrue(shadowOf(list).performItemClick(1));
        // Clicking row 1, Share, passes its index 1 as the which argument.
        assertEquals(Collections.singletonList(1), clicks);
    }

    @Test
    public void alertButtonWithoutListenerJustClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAlertDialog alert = new AliAlertDialogSupplierServiceImpl().newBuilder(activity)
                .setMessage("Address saved").setPositiveButton("OK", null).show();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        // The button was given a null listener, yet clicking it must still close the alert.
        assertFalse(alert.isShowing());
    }

    @Test
    public void failedPaymentOpensTheOrderWithTheCashiersResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The order's first argument, 42, is what later appears as bizOrderId.
        new AliPayAdaptServiceImpl().boot(new AliPayOrder("42", "token", null), null);
        Intent failed = new Intent("com.alipay.android.app.pay.ACTION_PAY_FAILED");
        failed.putExtra("resultStatus", "6001");
        failed.putExtra("memo", "cancelled");
        // sendBroadcastSync delivers to registered receivers before returning; idling the looper
        // then runs any work those receivers posted.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(failed);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        Uri uri = opened.getData();
        // Even a failed payment opens the order detail page for the booted order.
        assertEquals("/order/order_detail.htm", uri.getPath());
        assertEquals("42", uri.getQueryParameter("bizOrderId"));
        // the broadcast's receiver is gone once it answered
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(failed);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void payingAgainAfterAnAbandonedPaymentOpensOnlyTheNewOrder() {
        Application app = RuntimeEnvironment.getApplication();
        AliPayAdaptServiceImpl pay = new AliPayAdaptServiceImpl();
        // the user leaves the first cashier without paying, so no result comes for it
        pay.boot(new AliPayOrder("41", "token", null), null);
        // Two boots in a row; no result is ever sent for order 41.
        pay.boot(new AliPayOrder("42", "token", null), null);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.alipay.android.app.pay.ACTION_PAY_SUCCESS"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("42", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("bizOrderId"));
        // The single success starts exactly one activity, for order 42, so the abandoned order 41
        // opens nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void locationServiceAnswersTheNetworkFixOrTheFailure() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off and the network provider on, the fix must come from the network provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final List<AliLocationDTO> found = new ArrayList<>();
        // Results are delivered on the main looper passed as the last argument, which is why the
        // looper is idled after the simulated fix.
        new LocationAdaptServiceImpl().startLocation(AliLocationOption.newBuilder().build(), new AliLocationCallback() {
            @Override
            public void onLocationChanged(AliLocationDTO location) {
                found.add(location);
            }
        }, Looper.getMainLooper());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // The fix carries the current time, so it counts as a fresh location. Latitude 31.25 and
        // longitude 121.5 must come through exactly, hence the zero delta.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        assertTrue(found.get(0).isNavSuccess());
        assertEquals(31.25, found.get(0).getLatitude(), 0);
        assertEquals(121.5, found.get(0).getLongitude(), 0);

        // with no provider on, the location module answers a failed location
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        final List<TBLocationDTO> failed = new ArrayList<>();
        // Called directly on the location client with a null looper, it must answer exactly once
        // after idling, with an error code set.
        TBLocationClient.newInstance(app).onLocationChanged(new TBLocationOption(), new TBLocationCallback() {
            @Override
            public void onLocationChanged(TBLocationDTO location) {
                failed.add(location);
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed.size());
        assertFalse(failed.get(0).isNavSuccess());
        assertNotNull(failed.get(0).getErrorCode());
    }

    @Test
    public void appInfoNamesTheAppByItsLabel() {
        Application app = RuntimeEnvironment.getApplication();
        // The service must report the name given by the app_name string resource.
        assertEquals(app.getString(R.string.app_name), new AliAppInfoImpl().name());
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose text has exactly these characters.
     * contentEquals also matches styled text, and buttons are TextViews, so button labels are
     * found too.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
