/*
 * Tests the cart kit's subscribers behind each kind of row on the cart page. setUp logs a buyer
 * in, creates a per-test answer directory, and prepares a querybag answer whose tea sku can
 * change. Each test writes the answers it needs through answer, opens the page with open, drives
 * rows found by inRow, and waits on screen text with waitFor. Tests that check what was sent
 * register recorder on the engine's shared instance, which collects each submitted parameter
 * object into sent. tearDown unregisters it and resets the property and session; other tests read
 * started intents, dialogs and toasts through Robolectric's shadows.
 */
package com.taobao.android.trade.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.event.subscriber.UpdateSkuSubscriber;
import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.login4android.session.SessionManager;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.engine.SubmitCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart kit's subscribers behind the trade cart page's rows (CartActivity from the cart link, answers
 * from src/test/resources/cart, changed per test): a shop's edit, a goods row's sku change, the
 * quantity dialog, an invalid row's find-similar and a shop's coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class CartKitSubscribersTest {
    private static final String CART_LINK = "https://h5.m.taobao.com/awp/base/cart.htm";

    /**
     * Fresh for every test from setUp; answer writes one file per API into it.
     */
    private Path dir;
    /**
     * The querybag fixture as text after setUp's change. Tests edit it with string replaces, which
     * silently do nothing if the searched text is absent.
     */
    private String cart;
    /**
     * Parameter objects submitted while recorder is registered, in order; tests check its size and
     * the "operate" and "p" fields of its entries.
     */
    private final List<JSONObject> sent = new ArrayList<>();
    /**
     * Only appends, and records nothing until a test registers it. Each test registers it after
     * open, so anything submitted while the page opens is not in sent.
     */
    private final SubmitCallback recorder = new SubmitCallback() {
        @Override
        public void onSubmit(JSONObject params) {
            sent.add(params);
        }
    };

    @Before
    public void setUp() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        // createTempDirectory gives each test an empty directory, so an API with no written answer
        // finds none.
        dir = Files.createTempDirectory("cartKit");
        // the tea's sku may be changed
        cart = new String(Files.readAllBytes(Paths.get("src/test/resources/cart/mtop.trade.querybag_1.0.json")), "UTF-8")
                .replace("\"skuId\": \"7\"\n     }", "\"skuId\": \"7\", \"skuStatus\": \"CAN_CHANGE_SKU\"\n     }");
        // Set before any page opens.
        System.setProperty("mtop.response.dir", dir.toString());
    }

    @After
    public void tearDown() {
        // The engine comes from getInstance and outlives the test, so the recorder is removed from
        // it here.
        CartEngineForMtop.getInstance(CartFrom.TAOBAO_CLIENT).unregisterSubmitCallback(recorder);
        System.clearProperty("mtop.response.dir");
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSessionInfo();
    }

    /**
     * Names the file after the API with the _1.0 suffix, the same naming as the fixture's querybag
     * file; writing again replaces the previous answer.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(dir.resolve(api + "_1.0.json"), json.getBytes("UTF-8"));
    }

    /** opens the cart link (with the extras given as name, value) and waits for the answer's goods */
    private CartActivity open(String... extras) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CART_LINK))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Reads extras as name, value pairs; the condition i + 1 < length skips a trailing name
        // that has no value.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        CartActivity page = (CartActivity) StartAccess.launch(StartAccess.intent(intent));
        // Returns only once "Green tea" shows, so every caller starts from a listed cart.
        waitFor(page, "Green tea", true);
        return page;
    }

    /**
     * One polling step: the sleep gives background requests time, then the main looper's queued
     * work runs.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waits until the text shows (scrolling down the list for it) or is gone */
    private static String waitFor(Activity page, String text, boolean shown) throws InterruptedException {
        View root = page.getWindow().getDecorView();
        // Up to 200 steps, about ten seconds, until the text's presence matches shown. The
        // assertEquals after the loop fails with the screen text if it never does.
        for (int i = 0; i < 200 && texts(root).contains(text) != shown; i++) {
            idle();
            RecyclerView list = firstList(root);
            // Scrolls to the last row only while waiting for text to appear, since rows off screen
            // are not bound; waiting for text to go needs no scrolling.
            if (shown && list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
        }
        assertEquals(texts(root), shown, texts(root).contains(text));
        // Returns the screen text at the moment the wait ended, so callers can check more labels
        // in it.
        return texts(root);
    }

    /**
     * Visible TextViews in depth-first order, each followed by '|'.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Returns the first visible TextView, depth first, whose whole text equals the given text, or
     * null when none does.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** the view of the given id in the row that shows the text (scrolling the list to its top or end for it) */
    private static View inRow(Activity page, String text, int id) throws InterruptedException {
        // Tries the current screen first. If the row is not bound, it scrolls to position 0 and
        // searches again, then to the last position, so there are at most two scrolls.
        View row = find(page.getWindow().getDecorView(), text);
        RecyclerView list = firstList(page.getWindow().getDecorView());
        for (int end = 0; row == null && list != null && list.getAdapter() != null && end < 2; end++) {
            list.scrollToPosition(end == 0 ? 0 : list.getAdapter().getItemCount() - 1);
            idle();
            row = find(page.getWindow().getDecorView(), text);
        }
        // Fails with the screen text when the row was not found in any of the three looks.
        assertNotNull(texts(page.getWindow().getDecorView()), row);
        // Climbs from the matched TextView to the nearest ancestor holding the wanted id, so the
        // returned view belongs to the same row as the text.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /**
     * Depth-first search that returns the view itself when it is a RecyclerView.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A shop's edit button (carts that show it) puts its goods into editing, which hides their sku; done ends it. */
    @Test
    public void shopEditPutsItsGoodsIntoEditingAndDoneEndsIt() throws Exception {
        answer("mtop.trade.querybag", cart);
        // The cartfrom extra selects the cart source; with this value the shop rows carry their
        // own edit button.
        CartActivity page = open("cartfrom", CartFrom.TSM_NATIVE_TMALL.getValue());
        // The tea's sku text "250g" shows before editing.
        assertTrue(texts(page.getWindow().getDecorView()).contains("250g"));

        inRow(page, "Tea House", R.id.textview_edit).performClick();
        // Editing hides the sku text, and the shop's button then reads "完成".
        String shown = waitFor(page, "250g", false);
        assertTrue(shown, shown.contains("完成"));

        // Tapping "完成" ends editing: the sku returns and the button reads "编辑" again.
        find(page.getWindow().getDecorView(), "完成").performClick();
        shown = waitFor(page, "250g", true);
        assertTrue(shown, shown.contains("编辑"));
    }

    /** Where the header's button edits (carts other than the app's own with its manage switch), it puts all rows into editing and back. */
    @Test
    public void headerEditPutsAllRowsIntoEditingAndBack() throws Exception {
        answer("mtop.trade.querybag", cart);
        CartActivity page = open("cartfrom", CartFrom.TSM_NATIVE_TMALL.getValue());
        // With this cart source the shop's own edit button is visible before the header is used.
        assertEquals(View.VISIBLE, inRow(page, "Tea House", R.id.textview_edit).getVisibility());

        // The first tap hides every row's sku and sets the shop's own edit button to GONE; the
        // second tap restores both.
        page.findViewById(R.id.button_manage).performClick();
        waitFor(page, "250g", false);
        assertEquals(View.GONE, inRow(page, "Tea House", R.id.textview_edit).getVisibility());

        page.findViewById(R.id.button_manage).performClick();
        waitFor(page, "250g", true);
        assertEquals(View.VISIBLE, inRow(page, "Tea House", R.id.textview_edit).getVisibility());
    }

    /**
     * A goods row's sku tap opens the sku panel for the item; the panel's choice (its update-sku event) sends the
     * row's new sku to mtop.trade.updatebag and the row shows the answer. A choice with no row tapped sends nothing.
     */
    @Test
    public void skuTapThenChoiceSendsTheNewSkuAndShowsTheAnswer() throws Exception {
        answer("mtop.trade.querybag", cart);
        // The updatebag answer differs only in the sku text, so "500g" on screen shows the answer
        // was applied.
        answer("mtop.trade.updatebag", cart.replace("250g", "500g"));
        CartActivity page = open();
        // Registered after opening, so sent starts empty here.
        CartEngineForMtop.getInstance(CartFrom.TAOBAO_CLIENT).registerSubmitCallback(recorder);
        Map<String, String> choice = new HashMap<>();
        choice.put(UpdateSkuSubscriber.PARAM_KEY_ITEM_ID, "42");
        choice.put(UpdateSkuSubscriber.PARAM_KEY_SKU_ID, "9");
        // The update-sku event for item 42 with sku 9, built on the page's cart engine with the
        // two ids as its parameters.
        CartEvent chosen = CartEvent.Builder.of(EventDefs.EVENT_BIZ_UPDATE_SKU, page.getFragment().getAliCartEngine())
                .putParam(choice).build();

        // Posted before any sku tap; with no row chosen the subscriber must send nothing, which is
        // checked after one idle.
        page.getFragment().getAliCartEngine().getEventCenter().postEvent(chosen);
        idle();
        assertTrue(sent.toString(), sent.isEmpty());

        // The tap on the tea's sku area marks that row, and the same event posted afterwards is
        // then sent.
        inRow(page, "Green tea", R.id.layout_edit_sku).performClick();
        page.getFragment().getAliCartEngine().getEventCenter().postEvent(chosen);
        waitFor(page, "500g", true);
        // Exactly one submit, with operate "updateSku" and the chosen sku id 9 inside the "p"
        // parameter's JSON.
        assertEquals(1, sent.size());
        assertEquals("updateSku", sent.get(0).getString("operate"));
        assertTrue(sent.get(0).getString("p"), sent.get(0).getString("p").contains("\"skuId\":\"9\""));
    }

    /** A goods row whose sku is sold out offers its reselect, which opens the sku panel; the panel's choice is sent. */
    @Test
    public void soldOutSkuReselectSendsTheChosenSku() throws Exception {
        // Marks the scarf's sku invalid in the opening answer, which gives its row the reselect
        // button.
        String soldOut = cart.replace("\"itemId\": \"43\",", "\"itemId\": \"43\", \"skuInvalid\": true,");
        answer("mtop.trade.querybag", soldOut);
        // The answer after the choice renames the scarf's sku title from Blue to Red, which
        // waitFor then looks for.
        answer("mtop.trade.updatebag", cart.replace("\"title\": \"Blue\"", "\"title\": \"Red\", \"skuStatus\": \"CAN_CHANGE_SKU\""));
        CartActivity page = open();
        CartEngineForMtop.getInstance(CartFrom.TAOBAO_CLIENT).registerSubmitCallback(recorder);
        waitFor(page, "Silk scarf", true);

        // The sold-out row's reselect is found under the button_invalid_similarity id.
        inRow(page, "Silk scarf", R.id.button_invalid_similarity).performClick();
        Map<String, String> choice = new HashMap<>();
        choice.put(UpdateSkuSubscriber.PARAM_KEY_ITEM_ID, "43");
        choice.put(UpdateSkuSubscriber.PARAM_KEY_SKU_ID, "10");
        // The choice for item 43 with sku 10, posted as the update-sku event; it must give one
        // submit carrying sku id 10.
        page.getFragment().getAliCartEngine().getEventCenter().postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_UPDATE_SKU,
                page.getFragment().getAliCartEngine()).putParam(choice).build());
        waitFor(page, "Red", true);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getString("p"), sent.get(0).getString("p").contains("\"skuId\":\"10\""));
    }

    /** The quantity button's dialog takes a typed number: above the maximum it is refused, else it is sent. */
    @Test
    public void quantityDialogSendsTheTypedQuantity() throws Exception {
        answer("mtop.trade.querybag", cart);
        // The update answer sets the tea's quantity to 4, the number typed in the second round.
        answer("mtop.trade.updatebag", cart.replace("\"quantity\": 2", "\"quantity\": 4"));
        CartActivity page = open();
        CartEngineForMtop.getInstance(CartFrom.TAOBAO_CLIENT).registerSubmitCallback(recorder);

        // The quantity button opens an edit dialog, taken as the latest dialog; its field starts
        // with the row's quantity 2.
        inRow(page, "Green tea", R.id.button_edit_num).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = (EditText) dialog.findViewById(R.id.edittext_edit_num);
        assertEquals("2", number.getText().toString());
        // 11 is above the row's allowed maximum in this answer, so OK shows the toast "不能再多了" and
        // sends nothing.
        number.setText("11");
        dialog.findViewById(R.id.dialog_buttons_ok).performClick();
        idle();
        assertEquals("不能再多了", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.toString(), sent.isEmpty());

        // The refused round left nothing in sent; a fresh dialog is opened for the accepted
        // number.
        inRow(page, "Green tea", R.id.button_edit_num).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_edit_num)).setText("4");
        dialog.findViewById(R.id.dialog_buttons_ok).performClick();
        // Polls until the row's quantity button reads 4, finding the row again each round because
        // the answer rebinds the list.
        for (int i = 0; i < 100 && !"4".contentEquals(((TextView) inRow(page, "Green tea", R.id.button_edit_num)).getText()); i++) {
            idle();
        }
        assertEquals("4", ((TextView) inRow(page, "Green tea", R.id.button_edit_num)).getText().toString());
        // An accepted number closes the dialog, and exactly one submit carries "quantity":4 in its
        // "p" JSON.
        assertFalse(dialog.isShowing());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getString("p"), sent.get(0).getString("p").contains("\"quantity\":4"));
    }

    /** An invalid row's find-similar opens the cart's recommend link for it, made https. */
    @Test
    public void invalidRowsFindSimilarOpensTheRecommendLink() throws Exception {
        // Gives the cart a protocol-relative recommend link and makes the scarf invalid with
        // invalidItemParamId p43, which the opened link must carry.
        answer("mtop.trade.querybag", cart.replace("\"isEndPage\": true",
                "\"isEndPage\": true, \"invalidItemRecommendUrl\": \"//similar.m.example/list.htm?\"")
                .replace("\"itemId\": \"43\",", "\"itemId\": \"43\", \"isValid\": false, \"canBatchRemove\": true, \"invalidItemParamId\": \"p43\","));
        CartActivity page = open();
        // Waits for the find-similar label "找相似" that the invalid row shows.
        waitFor(page, "找相似", true);

        inRow(page, "Silk scarf", R.id.button_invalid_similarity).performClick();
        idle();
        // Takes the next activity started on the application.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        String link = String.valueOf(next.getData());
        // The started link is the recommend link with https put in front, then ttid as its first
        // parameter, then invalidItems=p43 and an spm parameter, in that order.
        assertTrue(link, link.startsWith("https://similar.m.example/list.htm?ttid=") && link.contains("&invalidItems=p43&spm="));
    }

    /** A shop with a bonus shows its coupons button: the layer lists the shop's coupons, and a coupon's take applies it. */
    @Test
    public void shopCouponsListTheSellersCouponsAndTakeOne() throws Exception {
        // hasBonus on the seller's shop makes its coupons button appear.
        answer("mtop.trade.querybag", cart.replace("\"sellerId\": 1001", "\"sellerId\": 1001, \"hasBonus\": true"));
        // The coupon list answer holds one coupon, activity a5, whose description "满50减5" is the
        // text the layer shows and the row the test taps.
        answer("mtop.cart.kit.promotion.query", "{\"api\": \"mtop.cart.kit.promotion.query\", \"v\": \"1.0\", \"ret\": [\"SUCCESS::ok\"],"
                + " \"data\": {\"result\": [{\"activityId\": \"a5\", \"type\": \"2\", \"discountFee\": \"5\", \"desc\": \"满50减5\","
                + " \"validTime\": \"2026.12.31\", \"canApply\": true}]}}");
        // The apply answer carries only success and empty data; success is enough for the page to
        // show "领取成功".
        answer("mtop.cart.kit.promotion.coupon.apply", "{\"api\": \"mtop.cart.kit.promotion.coupon.apply\", \"v\": \"1.0\","
                + " \"ret\": [\"SUCCESS::ok\"], \"data\": {}}");
        CartActivity page = open();

        inRow(page, "Tea House", R.id.textview_promotion).performClick();
        waitFor(page, "满50减5", true);
        inRow(page, "满50减5", R.id.textview_getpromotion).performClick();
        // Polls until the latest toast is "领取成功", for about five seconds at most.
        for (int i = 0; i < 100 && !"领取成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    /** A shop row's tap opens the seller's shop, a goods row's the item's page. */
    @Test
    public void shopAndGoodsRowsOpenTheirPages() throws Exception {
        answer("mtop.trade.querybag", cart);
        CartActivity page = open();

        // layout_root is the row's whole area; tapping the shop row starts the shop page.
        inRow(page, "Tea House", R.id.layout_root).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // The shop link carries sellerId=1001 from the fixture, followed by an spm parameter.
        assertTrue(String.valueOf(next.getData()), String.valueOf(next.getData())
                .startsWith("http://shop.m.taobao.com/shop/shop_index.htm?sellerId=1001&spm="));

        inRow(page, "Green tea", R.id.layout_root).performClick();
        idle();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The goods link carries the item id 42 in its path, followed by an spm parameter.
        assertTrue(String.valueOf(next), next != null && String.valueOf(next.getData()).startsWith("http://a.m.taobao.com/i42.htm?spm="));
    }

    /** On a device whose language writes other digits (Arabic), a shop row's tap still opens the seller's shop. */
    @Test
    public void shopRowOpensTheShopInAnArabicLocale() throws Exception {
        answer("mtop.trade.querybag", cart);
        CartActivity page = open();
        // Saves the default locale so the finally block restores it whatever the tap throws;
        // Locale's default is JVM-wide and would otherwise change every later test.
        java.util.Locale before = java.util.Locale.getDefault();
        // Under an Arabic locale, number formatting that follows the default locale can write
        // Arabic-Indic digits; the assertion below requires the plain 1001 in the link.
        java.util.Locale.setDefault(new java.util.Locale("ar", "EG"));
        try {
            inRow(page, "Tea House", R.id.layout_root).performClick();
            idle();
        } finally {
            java.util.Locale.setDefault(before);
        }
        // Read after restoring the locale; the tap has already recorded the intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(String.valueOf(next.getData()), String.valueOf(next.getData())
                .startsWith("http://shop.m.taobao.com/shop/shop_index.htm?sellerId=1001&spm="));
    }

    /** A goods row's long press offers delete, which deletes it at once through mtop.trade.updatebag. */
    @Test
    public void longPressDeleteRemovesTheGoodsAtOnce() throws Exception {
        answer("mtop.trade.querybag", cart);
        // The update answer lists the cart without item_i2, the scarf.
        answer("mtop.trade.updatebag", cart.replace("\"item_i2\",", ""));
        CartActivity page = open();
        CartEngineForMtop.getInstance(CartFrom.TAOBAO_CLIENT).registerSubmitCallback(recorder);
        waitFor(page, "Silk scarf", true);

        // The long press opens a dialog whose delete entry sends at once, with no confirmation
        // step.
        inRow(page, "Silk scarf", R.id.layout_root).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        waitFor(page, "Silk scarf", false);
        // Exactly one submit, with operate "delete" and the scarf's cartId i2 in its "p" JSON.
        assertEquals(1, sent.size());
        assertEquals("delete", sent.get(0).getString("operate"));
        assertTrue(sent.get(0).getString("p"), sent.get(0).getString("p").contains("\"cartId\":\"i2\""));
    }

    /**
     * The charge bar's check-out opens the order page's link with the checked goods' cart ids; where the cart
     * limits native orders it opens the cart's H5 order link instead.
     */
    @Test
    public void checkOutOpensTheOrderPageWithTheCheckedGoods() throws Exception {
        answer("mtop.trade.querybag", cart);
        CartActivity page = open();

        // The order page is started for a result, so it is read from the page's shadow rather than
        // the application's.
        page.findViewById(R.id.button_cart_charge).performClick();
        idle();
        Intent order = shadowOf(page).getNextStartedActivityForResult().intent;
        assertTrue(String.valueOf(order.getData()), String.valueOf(order.getData()).startsWith("http://h5.m.taobao.com/awp/base/buy.htm"));
        // Only the tea is checked in the fixture, so the build-order map carries cartIds "i1".
        assertEquals("i1", ((Map<?, ?>) order.getSerializableExtra("buildOrderParams")).get("cartIds"));
        // Finishes the first page before a second one opens with the new answer.
        page.finish();

        // limitNativeOrder with an orderH5Url sends check-out to that link instead of the native
        // order page.
        answer("mtop.trade.querybag", cart.replace("\"isEndPage\": true",
                "\"isEndPage\": true, \"limitNativeOrder\": true, \"orderH5Url\": \"https://buy.m.example/order.htm\""));
        page = open();
        page.findViewById(R.id.button_cart_charge).performClick();
        idle();
        order = shadowOf(page).getNextStartedActivityForResult().intent;
        assertTrue(String.valueOf(order.getData()), String.valueOf(order.getData()).startsWith("https://buy.m.example/order.htm"));
        // The H5 order gets its form data as the postdata extra, which begins with the checked
        // cart id i1 and then cart_param.
        assertTrue(order.getStringExtra("postdata"), order.getStringExtra("postdata").startsWith("cartId=i1&cart_param="));
    }

    /** Checked goods of two bundles can't be ordered together: check-out lists the groups, and the chosen one is ordered. */
    @Test
    public void checkOutOfTwoGroupsOrdersTheChosenGroup() throws Exception {
        // Rebuilds the answer as JSON to give it two bundles: the fixture's bundle b1, titled Tea
        // House, and a new b2 holding shop s2 with an Oolong goods row.
        JSONObject answer = com.alibaba.fastjson.JSON.parseObject(cart);
        JSONObject components = answer.getJSONObject("data").getJSONObject("data");
        components.getJSONObject("bundle_b1").getJSONObject("fields").put("title", "Tea House");
        // A new root r lists both bundles and the footer, replacing the fixture's hierarchy below.
        components.put("root_r", com.alibaba.fastjson.JSON.parseObject("{\"tag\": \"root\", \"id\": \"r\", \"fields\": {}}"));
        components.put("bundle_b2", com.alibaba.fastjson.JSON.parseObject("{\"tag\": \"bundle\", \"id\": \"b2\", \"fields\": {\"title\": \"Tea Garden\"}}"));
        components.put("shop_s2", com.alibaba.fastjson.JSON.parseObject("{\"tag\": \"shop\", \"id\": \"s2\", \"fields\": {\"title\": \"Tea Garden\", \"shopId\": \"s2\", \"sellerId\": 1002}}"));
        // Copies the tea item through a string round trip, so editing the copy leaves item_i1
        // unchanged; the copy keeps the tea's other fields.
        JSONObject oolong = com.alibaba.fastjson.JSON.parseObject(components.getJSONObject("item_i1").toJSONString());
        oolong.put("id", "i3");
        oolong.getJSONObject("fields").put("title", "Oolong");
        oolong.getJSONObject("fields").put("cartId", "i3");
        components.put("item_i3", oolong);
        // b1 holds shop s1 with items i1 and i2; b2 holds shop s2 with item i3.
        answer.getJSONObject("data").put("hierarchy", com.alibaba.fastjson.JSON.parseObject("{\"root\": \"root_r\", \"structure\": {"
                + "\"root_r\": [\"bundle_b1\", \"bundle_b2\", \"footer_f1\"], \"bundle_b1\": [\"shop_s1\", \"item_i1\", \"item_i2\"],"
                + " \"bundle_b2\": [\"shop_s2\", \"item_i3\"]}}"));
        answer("mtop.trade.querybag", answer.toJSONString());
        CartActivity page = open();

        page.findViewById(R.id.button_cart_charge).performClick();
        idle();
        // With checked goods in two bundles, nothing starts at once and a choice dialog appears
        // instead.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        android.app.AlertDialog groups = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Two entries, one per bundle. Entry 1 is Tea Garden with the copied tea's total 20.00 and
        // a count of 1.
        assertEquals(2, groups.getListView().getAdapter().getCount());
        assertTrue(String.valueOf(groups.getListView().getAdapter().getItem(1)),
                String.valueOf(groups.getListView().getAdapter().getItem(1)).startsWith("Tea Garden  20.00 (1)"));
        // Choosing entry 1 orders only that group, so cartIds is "i3".
        shadowOf(groups).clickOnItem(1);
        idle();
        Intent order = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("i3", ((Map<?, ?>) order.getSerializableExtra("buildOrderParams")).get("cartIds"));
    }

    /** A cart priced on the server (venus, which checks all goods on opening) whose charge bar comes without its pay part still lists its goods and count. */
    @Test
    public void aFooterWithoutPayStillListsTheGoods() throws Exception {
        // Turns on venus support, under which all goods are checked on opening.
        JSONObject answer = com.alibaba.fastjson.JSON.parseObject(cart.replace("\"isEndPage\": true",
                "\"isEndPage\": true, \"venus\": {\"support\": true}"));
        // Removes the pay part of the footer's fields; the count must still reach 结算(2), one for
        // each of the two goods.
        answer.getJSONObject("data").getJSONObject("data").getJSONObject("footer_f1").getJSONObject("fields").remove("pay");
        answer("mtop.trade.querybag", answer.toJSONString());
        CartActivity page = open();

        waitFor(page, "结算(2)", true);
    }

    /** Ticking a goods row (a cart that checks locally) counts it and its price in the charge bar. */
    @Test
    public void tickingARowAddsItToTheCountAndTheTotal() throws Exception {
        answer("mtop.trade.querybag", cart);
        CartActivity page = open();
        waitFor(page, "Silk scarf", true);

        // The scarf starts unticked; ticking it makes the count 2, and the total for the two goods
        // contains 79.
        inRow(page, "Silk scarf", R.id.checkbox_goods).performClick();
        waitFor(page, "结算(2)", true);
        String total = ((TextView) page.findViewById(R.id.tv_charge_closingcost_price)).getText().toString();
        assertTrue(total, total.contains("79"));
    }

    /** Unticking the last ticked row leaves the bar with the empty selection: no goods, a total of 0. */
    @Test
    public void untickingTheLastRowEmptiesTheTotal() throws Exception {
        answer("mtop.trade.querybag", cart);
        CartActivity page = open();

        // The tea is the only goods ticked in the fixture, so unticking it leaves 结算(0) and a
        // total text of exactly "0".
        inRow(page, "Green tea", R.id.checkbox_goods).performClick();
        waitFor(page, "结算(0)", true);
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_charge_closingcost_price)).getText().toString());
    }

    /** The bar's All box ticks every goods row and totals them; unticked, it empties the total. */
    @Test
    public void theAllBoxTotalsEveryGoodsAndUntickedEmptiesIt() throws Exception {
        answer("mtop.trade.querybag", cart);
        CartActivity page = open();

        // checkbox_charge is the bar's All box: its first tap ticks both goods, the second unticks
        // both.
        page.findViewById(R.id.checkbox_charge).performClick();
        waitFor(page, "结算(2)", true);
        String total = ((TextView) page.findViewById(R.id.tv_charge_closingcost_price)).getText().toString();
        assertTrue(total, total.contains("79"));
        page.findViewById(R.id.checkbox_charge).performClick();
        waitFor(page, "结算(0)", true);
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_charge_closingcost_price)).getText().toString());
    }

    /** The shop's tick follows its goods (the All box, a goods row), and ticking the shop ticks its goods. */
    @Test
    public void theShopTickFollowsItsGoods() throws Exception {
        answer("mtop.trade.querybag", cart);
        CartActivity page = open();

        page.findViewById(R.id.checkbox_charge).performClick();
        waitFor(page, "结算(2)", true);
        // The extra idle lets the shop row rebind with its new tick before it is read.
        idle();
        assertTrue(((CheckBox) inRow(page, "Tea House", R.id.checkbox_shop)).isChecked());
        // Unticking one goods row unticks the shop; ticking the shop then ticks the scarf again,
        // giving 结算(2).
        inRow(page, "Silk scarf", R.id.checkbox_goods).performClick();
        waitFor(page, "结算(1)", true);
        assertFalse(((CheckBox) inRow(page, "Tea House", R.id.checkbox_shop)).isChecked());
        inRow(page, "Tea House", R.id.checkbox_shop).performClick();
        waitFor(page, "结算(2)", true);
        assertTrue(((CheckBox) inRow(page, "Silk scarf", R.id.checkbox_goods)).isChecked());
    }

    /** A shop's add-on hint (coudan) goes once none of its goods is ticked. */
    @Test
    public void theShopCoudanHintGoesWithItsLastTick() throws Exception {
        // Adds a coudan hint titled "Add 5.00 more" to the seller's shop.
        answer("mtop.trade.querybag", cart.replace("\"sellerId\": 1001", "\"sellerId\": 1001, \"coudan\": {\"title\": \"Add 5.00 more\"}"));
        CartActivity page = open();
        waitFor(page, "Add 5.00 more", true);

        // Unticking the tea leaves none of the shop's goods ticked.
        inRow(page, "Green tea", R.id.checkbox_goods).performClick();
        waitFor(page, "结算(0)", true);
        RecyclerView list = firstList(page.getWindow().getDecorView());
        // Scrolls to the end so the scarf's row is bound; the hint's absence then counts only
        // while the shop's goods are on screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Silk scarf") && !shown.contains("Add 5.00 more"));
    }

    /** A shop's add-on hint with its link shows its next title; the row's tap opens the add-on page for the shop's seller. */
    @Test
    public void theCoudanRowOpensTheAddOnPageForItsSeller() throws Exception {
        // A coudan hint with a link and the next title "Go".
        answer("mtop.trade.querybag", cart.replace("\"sellerId\": 1001", "\"sellerId\": 1001, \"coudan\": {\"title\":"
                + " \"Add 12.00 more for 10 off\", \"url\": \"https://h5.mall.example/cart/gather.html?\", \"nextTitle\": \"Go\"}"));
        CartActivity page = open();
        waitFor(page, "Add 12.00 more for 10 off", true);
        assertEquals("Go", ((TextView) inRow(page, "Add 12.00 more for 10 off", R.id.tv_next_title)).getText().toString());

        // The hint row's tap starts CartAddOnActivity with seller_id 1001. Its aucs is "42:7:2":
        // the tea's item id 42, sku id 7 and quantity 2, joined by colons.
        inRow(page, "Add 12.00 more for 10 off", R.id.rl_coudan_view).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.taobao.android.trade.cart.addon.CartAddOnActivity", next.getComponent().getClassName());
        assertEquals("1001", next.getData().getQueryParameter("seller_id"));
        assertEquals("42:7:2", next.getData().getQueryParameter("aucs"));
    }

    /** A group's promotion row shows its title and next title, whose tap opens the group's promotion link. */
    @Test
    public void theGroupPromotionsNextTitleOpensItsLink() throws Exception {
        // Adds a group g2 with a groupPromotion, then replaces the hierarchy. Bundle b1 becomes
        // the root, holding shop s1, group g2 (which holds both items) and the footer.
        JSONObject answer = com.alibaba.fastjson.JSON.parseObject(cart);
        answer.getJSONObject("data").getJSONObject("data").put("group_g2", com.alibaba.fastjson.JSON.parseObject("{\"tag\": \"group\","
                + " \"id\": \"g2\", \"fields\": {\"groupPromotion\": {\"title\": \"Wood Works: 2 for 5 off\","
                + " \"url\": \"https://cart.m.example/promo.htm?g=g2\", \"nextTitle\": \"See offer\"}}}"));
        answer.getJSONObject("data").put("hierarchy", com.alibaba.fastjson.JSON.parseObject("{\"root\": \"bundle_b1\", \"structure\": {"
                + "\"bundle_b1\": [\"shop_s1\", \"group_g2\", \"footer_f1\"], \"group_g2\": [\"item_i1\", \"item_i2\"]}}"));
        answer("mtop.trade.querybag", answer.toJSONString());
        CartActivity page = open();
        waitFor(page, "Wood Works: 2 for 5 off", true);

        TextView nextTitle = (TextView) inRow(page, "Wood Works: 2 for 5 off", R.id.tv_next_title);
        assertEquals("See offer", nextTitle.getText().toString());
        // Only the next title "See offer" is tapped, and it must start exactly the group's
        // promotion link, unchanged.
        nextTitle.performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("https://cart.m.example/promo.htm?g=g2", String.valueOf(next.getData()));
    }

    /**
     * Where the cart computes promotions on the server (venus) for at most a number of checked goods (it checks all
     * goods on opening), a check within the limit is sent; one beyond it is not, and tells the buyer so until
     * "不再提醒".
     */
    @Test
    public void checkingBeyondThePromotionLimitTellsTheBuyerUntilToldNotTo() throws Exception {
        // Sets venus support with maxCheckCount 1, plus the tips text the dialog shows when a
        // check goes past that limit.
        String venus = cart.replace("\"isEndPage\": true", "\"isEndPage\": true,"
                + " \"venus\": {\"support\": true, \"maxCheckCount\": 1}, \"feature\": {\"exceedMaxCountTips\": \"最多1件计算优惠\"}");
        answer("mtop.trade.querybag", venus);
        // The update answer is the same cart, so a sent check leaves the listed goods as they
        // were.
        answer("mtop.trade.updatebag", venus);
        CartActivity page = open();
        CartEngineForMtop.getInstance(CartFrom.TAOBAO_CLIENT).registerSubmitCallback(recorder);
        waitFor(page, "Silk scarf", true);
        // The dialog shown last before any tap, so later checks can tell whether a new one
        // appeared.
        Dialog before = ShadowDialog.getLatestDialog();

        // With both goods checked on opening, unticking the scarf brings the count to 1. It is
        // sent as one "check" submit, with no tips dialog.
        inRow(page, "Silk scarf", R.id.checkbox_goods).performClick();
        waitFor(page, "结算(1)", true);
        assertEquals(sent.toString(), 1, sent.size());
        assertEquals("check", sent.get(0).getString("operate"));
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());

        // Ticking the scarf again would make 2 checked, beyond maxCheckCount 1, so the tips dialog
        // shows and nothing is sent.
        inRow(page, "Silk scarf", R.id.checkbox_goods).performClick();
        idle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("最多1件计算优惠", ((TextView) tips.findViewById(R.id.ack_dialog_confirm_message)).getText().toString());
        assertEquals("不再提醒", ((TextView) tips.findViewById(R.id.ack_dialog_confirm_bnt_cancel)).getText().toString());
        // The cancel button reads "不再提醒"; after tapping it, sent still has one entry.
        tips.findViewById(R.id.ack_dialog_confirm_bnt_cancel).performClick();
        assertEquals(1, sent.size());

        // After "不再提醒", further taps bring the count back to 1 and a later tick is sent, two
        // submits in all, and no tips dialog shows again.
        inRow(page, "Silk scarf", R.id.checkbox_goods).performClick();
        waitFor(page, "结算(1)", true);
        inRow(page, "Silk scarf", R.id.checkbox_goods).performClick();
        idle();
        assertEquals(2, sent.size());
        assertTrue(ShadowDialog.getLatestDialog() == tips || !ShadowDialog.getLatestDialog().isShowing());
    }
}
