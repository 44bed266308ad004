/*
 * Drives the cart page end to end under Robolectric. Each test logs a buyer in through the shared
 * SessionManager, points the gateway's answers at a directory of JSON files through the
 * mtop.response.dir system property, launches the cart link through StartAccess, and then polls
 * the window's visible text. The helpers texts, collect, find and firstList walk the decor view
 * tree, so assertions read what is on screen rather than the page's fields. Tests change answers
 * mid-run by writing altered copies of the querybag fixture into a temporary directory and
 * switching the property before the next request. tearDown resets both the property and the
 * session.
 */
package com.taobao.android.trade.cart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.StartAccess;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The cart link opens the trade cart page (CartActivity); for a logged-in user it asks the gateway
 * for the cart (answer from src/test/resources/cart) and lists its shop and goods under the page's
 * header row; without a login the page waits for it and asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartActivityTest {
    private static final String CART_LINK = "https://h5.m.taobao.com/awp/base/cart.htm";

    /**
     * Runs after every test because the system property is JVM-wide and SessionManager is reached
     * through getInstance, so a leftover directory or login would change what the next test's page
     * asks for and shows.
     */
    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSessionInfo();
    }

    /**
     * Sets the answer directory before launching, as the page may query the gateway as soon as it
     * starts; setPackage keeps the view intent within the app under test.
     */
    private static Activity openCartLink() throws Exception {
        System.setProperty("mtop.response.dir", "src/test/resources/cart");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CART_LINK))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return StartAccess.launch(StartAccess.intent(intent));
    }

    /**
     * Joins the text of every visible TextView in depth-first order, each followed by '|', so
     * assertions can match a run of adjacent labels such as a row's title, price and quantity.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Stops at any view that is not VISIBLE, which also drops its whole subtree; INVISIBLE and
     * GONE views never add text, even if they hold the searched words.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void cartLinkListsTheCartOfTheLoggedInUser() throws Exception {
        // Logs in before the page opens; without a session the page creates no fragment and asks
        // for nothing (see the last test).
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        Activity page = openCartLink();
        assertTrue(page instanceof CartActivity);
        View root = page.getWindow().getDecorView();
        // Polls up to 100 times, about five seconds. Each round sleeps so background work can
        // finish, then idles the main looper so posted UI updates run, and the loop stops as soon
        // as the goods title shows.
        for (int i = 0; i < 100 && !texts(root).contains("Green tea"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = texts(root);
        assertTrue(shown, shown.contains("Tea House") && shown.contains("Green tea"));
        // The page's own header row carries the text "购物车" beside the listed cart.
        assertTrue(shown, shown.contains("购物车"));

        // Draws the laid-out window into a bitmap as a screenshot; Math.max keeps both sizes at
        // least 1 because createBitmap rejects a zero width or height. GraphicsMode NATIVE on the
        // class lets the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Writes the PNG under target; compress quality 100 is the highest, though PNG is lossless
        // either way.
        try (FileOutputStream file = new FileOutputStream("target/cart.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    /** A page's add-to-cart notice (the cart bridge's addCartNotify, at once) makes the open cart ask again. */
    @Test
    public void cartBridgeAddCartNotifyQueriesTheCartAgain() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        Activity page = openCartLink();
        View root = page.getWindow().getDecorView();
        // Waits for the first answer from the fixture before switching directories, so the first
        // listing is known to show "Green tea" and any "Black tea" can only come from the new
        // query.
        for (int i = 0; i < 100 && !texts(root).contains("Green tea"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second answer is the fixture with one title changed, written under the same file
        // name into a fresh temporary directory.
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("cart");
        String answer = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/test/resources/cart/mtop.trade.querybag_1.0.json")), "UTF-8");
        java.nio.file.Files.write(dir.resolve("mtop.trade.querybag_1.0.json"),
                answer.replace("Green tea", "Black tea").getBytes("UTF-8"));
        // From here on every query reads the altered answer.
        System.setProperty("mtop.response.dir", dir.toString());

        // Builds the bridge directly and binds it to the open page; execute below takes the action
        // name and its JSON parameters as a page would send them.
        com.taobao.android.trade.cart.util.TBCartWVService bridge = new com.taobao.android.trade.cart.util.TBCartWVService();
        bridge.initialize(page, null);
        // execute must report the action as handled; refreshImmediately is given as the string
        // "true" inside the JSON parameters.
        assertTrue(bridge.execute("addCartNotify", "{\"refreshImmediately\":\"true\"}", null));
        for (int i = 0; i < 100 && !texts(root).contains("Black tea"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts(root), texts(root).contains("Black tea"));
    }

    /**
     * Returns the first visible TextView, depth first, whose whole text equals the given text, or
     * null when none does. A hidden parent hides all of its children from the search.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against the CharSequence the TextView holds, so spanned text
        // still matches by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Without the gateway's answer the page shows its error view; its retry asks again and lists the cart. */
    @Test
    public void failedQueryShowsTheErrorAndRetryListsTheCart() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CART_LINK))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A fresh empty directory holds no answer file, so the first query gets no answer and the
        // page falls back to its error view.
        System.setProperty("mtop.response.dir", java.nio.file.Files.createTempDirectory("noCart").toString());
        Activity page = StartAccess.launch(StartAccess.intent(intent));
        View root = page.getWindow().getDecorView();
        View retry = null;
        // Polls until a visible view labelled "重试" exists, for about five seconds at most.
        for (int i = 0; i < 100 && retry == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            retry = find(root, "重试");
        }
        // The error state must show the retry label and none of the cart's goods.
        assertTrue(texts(root), retry != null && !texts(root).contains("Green tea"));

        // Points at the fixture again before the click, so the retry's query gets the full answer.
        System.setProperty("mtop.response.dir", "src/test/resources/cart");
        retry.performClick();
        for (int i = 0; i < 100 && !texts(root).contains("Green tea"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After a successful retry the goods show and the retry label is gone from the visible
        // tree.
        assertTrue(texts(root), texts(root).contains("Green tea") && find(root, "重试") == null);
    }

    /**
     * In managing mode the charge bar's favourite and delete act on the checked goods through the
     * cart kit's subscribers: favourite asks mtop.trade.addfavor, delete (confirmed) mtop.trade.updatebag,
     * and each answer's cart is shown.
     */
    @Test
    public void managedFavouriteAndDeleteSendTheirRequestsAndShowTheAnswer() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        // Three answers share one directory: the opening query, the favourite request and the
        // delete request, each read under its own API file name.
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("cartActions");
        String cart = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/test/resources/cart/mtop.trade.querybag_1.0.json")), "UTF-8");
        java.nio.file.Files.write(dir.resolve("mtop.trade.querybag_1.0.json"), cart.getBytes("UTF-8"));
        // moved to the favourites: the tea leaves the cart, the scarf is checked
        java.nio.file.Files.write(dir.resolve("mtop.trade.addfavor_1.0.json"), cart.replace("\"item_i1\",", "")
                .replace("\"itemId\": \"43\",", "\"itemId\": \"43\", \"checked\": true,").getBytes("UTF-8"));
        // The delete answer drops both item ids, so after it neither the tea nor the scarf is
        // listed.
        java.nio.file.Files.write(dir.resolve("mtop.trade.updatebag_1.0.json"),
                cart.replace("\"item_i1\",", "").replace("\"item_i2\",", "").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CART_LINK))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity page = StartAccess.launch(StartAccess.intent(intent));
        View root = page.getWindow().getDecorView();
        for (int i = 0; i < 100 && !texts(root).contains("Green tea"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The header's manage button switches the charge bar into managing mode, where the
        // favourite and delete buttons are. One idle lets the switch take effect before they are
        // clicked.
        root.findViewById(com.taobao.htao.android.R.id.button_manage).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        root.findViewById(com.taobao.htao.android.R.id.button_add_favorite_layout).performClick();
        // Waits for the tea to go, since the favourite answer has removed it; the scarf must
        // remain.
        for (int i = 0; i < 100 && texts(root).contains("Green tea"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts(root), !texts(root).contains("Green tea") && texts(root).contains("Silk scarf"));

        // Delete asks for confirmation first; the dialog is taken as the latest one shown, and its
        // confirm button sends the request.
        root.findViewById(com.taobao.htao.android.R.id.button_delete_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(com.taobao.htao.android.R.id.ack_dialog_confirm_bnt_sure).performClick();
        // Polls until the scarf disappears, which only the updatebag answer can cause.
        for (int i = 0; i < 100 && texts(root).contains("Silk scarf"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(texts(root), texts(root).contains("Silk scarf"));
    }

    /**
     * A goods row's "+" raises its quantity, which the cart kit sends to mtop.trade.updatebag; on the
     * gateway's success the kit tells the app's carts to refresh.
     */
    @Test
    public void plusSendsTheNewQuantityAndOnSuccessRefreshesTheCarts() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        // The querybag answer is copied unchanged; only the updatebag answer carries the change.
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("cartQuantity");
        java.nio.file.Path answer = java.nio.file.Paths.get("src/test/resources/cart/mtop.trade.querybag_1.0.json");
        java.nio.file.Files.copy(answer, dir.resolve("mtop.trade.querybag_1.0.json"));
        // the gateway's cart after the change: the new quantity at a new price
        java.nio.file.Files.write(dir.resolve("mtop.trade.updatebag_1.0.json"), new String(java.nio.file.Files.readAllBytes(answer), "UTF-8")
                .replace("\"quantity\": 2", "\"quantity\": 3").replace("\"now\": 1000", "\"now\": 950")
                .replace("\"10.00\"", "\"9.50\"").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.toString());
        // A one-element array lets the anonymous receiver increment a count the test method can
        // read, since captured locals must be effectively final.
        final int[] refreshes = {0};
        // Registers on the app's LocalBroadcastManager for the cart kit's refresh action before
        // the page opens, so no refresh broadcast sent after the change is missed.
        android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        refreshes[0]++;
                    }
                }, new android.content.IntentFilter(com.alibaba.android.cart.kit.utils.CartRefreshUtils.ACTION_REFRESH));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CART_LINK))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity page = StartAccess.launch(StartAccess.intent(intent));
        View root = page.getWindow().getDecorView();
        for (int i = 0; i < 100 && !texts(root).contains("Green tea"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Climbs from the title's TextView through its parents until one holds the increase
        // button; this finds the goods row without knowing its layout depth.
        View row = find(root, "Green tea");
        while (row.findViewById(com.taobao.htao.android.R.id.imagebutton_num_increase) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(com.taobao.htao.android.R.id.imagebutton_num_increase).performClick();
        // Waits for at least one refresh broadcast, which the kit sends after the gateway reports
        // success.
        for (int i = 0; i < 100 && refreshes[0] == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A refresh must have arrived. The next check then expects the answer's quantity 3 at
        // 9.50, which sums to 3 × 9.50 = 28.5 in the charge bar.
        assertTrue(refreshes[0] > 0);
        // the row and the charge bar show the answer: its price and the sum it gives
        assertTrue(texts(root), texts(root).contains("Green tea|9.50|3|") && texts(root).contains("|28.5|"));
        // a change that fails puts the row back to the last answer, not to the one before it
        java.nio.file.Files.delete(dir.resolve("mtop.trade.updatebag_1.0.json"));
        // Looks the row up again, as the answer may have rebound the list and replaced the earlier
        // row views.
        row = find(root, "Green tea");
        while (row.findViewById(com.taobao.htao.android.R.id.imagebutton_num_increase) == null) {
            row = (View) row.getParent();
        }
        // Records the toasts shown so far, so the loop below waits for a new toast (here the sign
        // of the failed update) rather than an older one.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        row.findViewById(com.taobao.htao.android.R.id.imagebutton_num_increase).performClick();
        // Allows up to 200 rounds, about ten seconds, for the failure to come back.
        for (int i = 0; i < 200 && org.robolectric.shadows.ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle lets the row's restore run after the toast, before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(root), texts(root).contains("Green tea|9.50|3|"));
    }

    /** Invalid goods get the clear-invalid row; its button, confirmed, clears them through mtop.trade.updatebag. */
    @Test
    public void clearInvalidRemovesTheInvalidGoodsThroughTheGateway() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("cartInvalid");
        String cart = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/test/resources/cart/mtop.trade.querybag_1.0.json")), "UTF-8");
        // The scarf (item 43) becomes invalid and batch-removable, which gives the cart its
        // clear-invalid row. The replace relies on the fixture's exact "itemId": "43", spelling
        // and spacing.
        java.nio.file.Files.write(dir.resolve("mtop.trade.querybag_1.0.json"),
                cart.replace("\"itemId\": \"43\",", "\"itemId\": \"43\", \"isValid\": false, \"canBatchRemove\": true,").getBytes("UTF-8"));
        // The clear answer lists the cart without item_i2, so only the tea remains.
        java.nio.file.Files.write(dir.resolve("mtop.trade.updatebag_1.0.json"),
                cart.replace("\"item_i2\",", "").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CART_LINK))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity page = StartAccess.launch(StartAccess.intent(intent));
        View root = page.getWindow().getDecorView();
        View clear = null;
        for (int i = 0; i < 100 && clear == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Scrolls to the last adapter position each round, because the RecyclerView binds only
            // rows near the visible area and the clear-invalid row may sit at the end of the list.
            android.support.v7.widget.RecyclerView list = firstList(root);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            // findViewById returns null until that row is bound, which ends the loop once it is.
            clear = root.findViewById(com.taobao.htao.android.R.id.textview_clearinvalid_goods);
        }
        assertTrue(texts(root), clear != null && texts(root).contains("Silk scarf"));
        clear.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the clear through the confirmation dialog shown last.
        org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.taobao.htao.android.R.id.ack_dialog_confirm_bnt_sure).performClick();
        for (int i = 0; i < 100 && texts(root).contains("Silk scarf"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts(root), !texts(root).contains("Silk scarf") && texts(root).contains("Green tea"));
    }

    /**
     * Where the cart asks for it (remoteCheck), checking a goods row sends the check to
     * mtop.trade.updatebag and the charge bar counts what the answer says is checked; without it
     * the charge bar counts the check on the device.
     */
    @Test
    public void checkingGoodsSendsTheCheckAndCountsTheAnswer() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("cartCheck");
        // Adds remoteCheck beside isEndPage in the opening answer, so this cart sends its checks
        // to the gateway.
        String cart = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/test/resources/cart/mtop.trade.querybag_1.0.json")), "UTF-8")
                .replace("\"isEndPage\": true", "\"isEndPage\": true, \"remoteCheck\": true");
        java.nio.file.Files.write(dir.resolve("mtop.trade.querybag_1.0.json"), cart.getBytes("UTF-8"));
        // the answer no longer asks for remoteCheck: the next check is counted on the device
        java.nio.file.Files.write(dir.resolve("mtop.trade.updatebag_1.0.json"), cart.replace("\"value\": 1", "\"value\": 2")
                .replace(", \"remoteCheck\": true", "")
                .replace("\"itemId\": \"43\",", "\"itemId\": \"43\", \"checked\": true,").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CART_LINK))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity page = StartAccess.launch(StartAccess.intent(intent));
        View root = page.getWindow().getDecorView();
        View scarf = null;
        // Scrolls to the end each round so the scarf's row gets bound, then looks for its title.
        for (int i = 0; i < 100 && scarf == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            android.support.v7.widget.RecyclerView list = firstList(root);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            scarf = find(root, "Silk scarf");
        }
        // One goods is checked in the opening answer, so the check-out label reads 结算(1).
        assertTrue(texts(root), texts(root).contains("结算(1)"));
        while (scarf.findViewById(com.taobao.htao.android.R.id.checkbox_goods) == null) {
            scarf = (View) scarf.getParent();
        }
        // Checking the scarf is sent. Its answer marks item 43 checked, so the count becomes 2
        // from the answer.
        scarf.findViewById(com.taobao.htao.android.R.id.checkbox_goods).performClick();
        for (int i = 0; i < 100 && !texts(root).contains("结算(2)"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts(root), texts(root).contains("结算(2)"));
        // The second answer dropped remoteCheck, so unchecking the tea is counted on the device: 2
        // − 1 gives 结算(1).
        View tea = find(root, "Green tea");
        while (tea.findViewById(com.taobao.htao.android.R.id.checkbox_goods) == null) {
            tea = (View) tea.getParent();
        }
        tea.findViewById(com.taobao.htao.android.R.id.checkbox_goods).performClick();
        for (int i = 0; i < 100 && !texts(root).contains("结算(1)"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts(root), texts(root).contains("结算(1)"));
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, otherwise the first
     * one among its descendants, otherwise null. Unlike collect, it does not skip hidden views.
     */
    private static android.support.v7.widget.RecyclerView firstList(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.support.v7.widget.RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The cross-shop cart, opened by intent, lists the gateway's cart too. */
    @Test
    public void crossShopCartListsTheCart() throws Exception {
        System.setProperty("mtop.response.dir", "src/test/resources/cart");
        // Opens the cross-shop page by explicit class name, with no login and without the
        // StartAccess.intent wrapping.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                com.taobao.android.trade.cart.crossshop.CrossShopActivity.class.getName());
        Activity page = StartAccess.launch(intent);
        View root = page.getWindow().getDecorView();
        for (int i = 0; i < 100 && !texts(root).contains("Green tea"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts(root), texts(root).contains("Tea House") && texts(root).contains("Green tea"));
    }

    @Test
    public void withoutLoginThePageWaitsAndAsksForLogin() throws Exception {
        // Launches with no session, since tearDown cleared the previous one.
        CartActivity page = (CartActivity) openCartLink();
        // A null fragment means the cart list was never created, so no query was made.
        assertNull(page.getFragment());
        assertFalse(texts(page.getWindow().getDecorView()).contains("Green tea"));
    }
}
