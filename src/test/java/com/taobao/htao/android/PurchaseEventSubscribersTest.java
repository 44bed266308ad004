/*
 * Runs Robolectric tests that open the order page through a view intent carrying a fixed buy link,
 * and feed it canned gateway answers: JSON files named by api and version, written into a
 * temporary folder that a system property points the network layer at. Each test builds an answer
 * by adding one component to a sample build-order answer. It then taps a row's view, or posts an
 * event straight to the page's event center, and drains the main looper. Finally it checks the
 * component in the engine's index, the drawn text, or a dialog, popup, toast or started activity.
 * Answer files must be written before open() launches the page, and tearDown clears the property
 * and the network builder so no test sees another's setup.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.core.login.DefaultLoginManager;
import com.alibaba.taffy.net.TNetBuilder;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The purchase SDK's order page (opened by intent with the buy link) and the event subscribers
 * that its event center holds: a row's click, or the event that a row's holder posts, reaches the
 * subscriber, which changes the component (and sends the change when the answer's linkage asks),
 * opens a panel, or opens another page.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseEventSubscribersTest {

    /**
     * Every page is opened with this link as its intent data; its query asks for quantity 2, the
     * same starting quantity the quantity components below declare.
     */
    private static final String BUY_LINK = "http://h5.m.taobao.com/awp/base/buy.htm?buyNow=true&itemId=42&skuId=7&quantity=2";

    /**
     * A fresh folder per test holds the canned answer files, so an adjust answer written by one
     * test is never found by another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The quantity row's + sends the new quantity to the gateway (linkage request); its answer is shown. */
    @Test
    public void quantityPlusSendsTheNewQuantityAndShowsTheAnswer() throws Exception {
        // No extra row: only the linked quantity row, whose adjusted answer (written by
        // openAdjustable) carries quantity 3 and a price of 37.50.
        PurchaseCoreActivity page = openAdjustable(null, null, null);

        // The + on the quantity row; because the answer's linkage lists quantity_42, the change is
        // sent to the gateway instead of staying local.
        find(page.getWindow().getDecorView(), R.id.iv_increase).performClick();
        // The adjusted answer's price is the sign that the answer came back and was drawn; waitFor
        // gives it up to 50 rounds of 100 ms.
        waitFor(page, "37.50");
        // Components are looked up in the engine's index by their "tag_id" key, the same key that
        // answer() puts under data.
        QuantityComponent quantity = (QuantityComponent) page.buyEngine.getContext().getIndex().get("quantity_42");
        assertEquals(3, quantity.getQuantity());
        // The pipes make this match only a TextView whose whole text is 3, so a "13" or "3.00"
        // elsewhere on the page does not satisfy it.
        assertTrue(texts(page.getWindow().getDecorView()).contains("|3|"));
        // the request: the page's data with the changed component as its operator
        Field business = com.taobao.tao.purchase.provider.QueryProvider.class.getDeclaredField("mMtopBusiness");
        business.setAccessible(true);
        // The provider is the one the page's adjust query client returns; its business object
        // keeps the request that went out.
        mtopsdk.mtop.domain.MtopRequest request = ((com.taobao.tao.remotebusiness.MtopBusiness)
                business.get(page.adjustOrderQueryClient.get())).request;
        // The linked change must go to the adjust api, not the build-order api used to open the
        // page.
        assertEquals("mtop.trade.adjustBuildOrder", request.getApiName());
        // The request data is JSON whose "params" member is itself a JSON string, so it is parsed
        // twice.
        JSONObject sent = JSON.parseObject(JSON.parseObject(request.getData()).getString("params"));
        // The operator names the component that changed, by its index key.
        assertEquals("quantity_42", sent.getString("operator"));
        // The sent data already holds the new value: 2 plus one gives 3, not the 2 the page opened
        // with.
        assertEquals(3, sent.getJSONObject("data").getJSONObject("quantity_42").getJSONObject("fields").getIntValue("quantity"));
    }

    /** A card deck row redrawn from an answer that no longer has its subtitle shows no subtitle. */
    @Test
    public void cardDeckRowDropsASubtitleTheAnswerNoLongerHas() throws Exception {
        // The card deck row sits right after the quantity row; its adjusted copy loses the
        // "subTitle" field named as the third argument.
        PurchaseCoreActivity page = openAdjustable("carddeck_31", "{\"type\":\"carddeck\",\"tag\":\"carddeck\",\"id\":\"31\","
                + "\"fields\":{\"title\":\"Gift card\",\"subTitle\":\"Pick a card\",\"rootCard\":\"root\",\"cards\":{\"root\":{\"title\":\"Cards\"}}}}", "subTitle");
        // Before the change the subtitle is drawn as a whole text of its own.
        assertTrue(texts(page.getWindow().getDecorView()).contains("|Pick a card|"));

        // The + brings back the adjusted answer, in which the card deck has no subtitle, so the
        // row is redrawn from that data.
        find(page.getWindow().getDecorView(), R.id.iv_increase).performClick();
        waitFor(page, "37.50");
        assertTrue(texts(page.getWindow().getDecorView()).contains("|Gift card|"));
        // No pipes here: the subtitle must be absent from every visible text, not only as a whole
        // text, and collect() skips hidden views, so hiding it also passes.
        assertTrue(!texts(page.getWindow().getDecorView()).contains("Pick a card"));
    }

    /** A label row redrawn from an answer that no longer strikes its text through draws it plain. */
    @Test
    public void labelRowDropsAStrikeThroughTheAnswerNoLongerHas() throws Exception {
        // The adjusted copy of this label drops its whole "css" object, so the strike-through
        // setting is gone rather than set to false.
        PurchaseCoreActivity page = openAdjustable("label_33", "{\"type\":\"label\",\"tag\":\"label\",\"id\":\"33\","
                + "\"fields\":{\"value\":\"Was 59.00\",\"css\":{\"strikeThrough\":\"true\"}}}", "css");
        // withText returns the first TextView, depth first, whose text equals the string exactly.
        TextView label = (TextView) withText(page.getWindow().getDecorView(), "Was 59.00");
        // The strike-through bit must be set in the paint flags after the first draw.
        assertTrue((label.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        find(page.getWindow().getDecorView(), R.id.iv_increase).performClick();
        waitFor(page, "37.50");
        // The view is looked up again after the redraw instead of reusing the earlier reference,
        // since the row may now be drawn by another view.
        label = (TextView) withText(page.getWindow().getDecorView(), "Was 59.00");
        // Masking with the flag gives 0 only when the strike-through bit was cleared by the
        // redraw.
        assertEquals(0, label.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /** When the gateway refuses the change, the quantity goes back and the user is told. */
    @Test
    public void refusedQuantityChangeGoesBack() throws Exception {
        // The quantity can rise to 5, so the + is allowed; no adjust answer file is written in
        // this test, and the assertions expect the request to end in the failure dialog.
        JSONObject answer = answer("quantity_42", "{\"type\":\"biz\",\"tag\":\"quantity\",\"id\":\"42\",\"submit\":true,"
                + "\"fields\":{\"quantity\":2,\"min\":1,\"max\":5}}");
        // Listing the quantity key under linkage.request makes its change go to the gateway, as in
        // openAdjustable.
        answer.getJSONObject("data").put("linkage", JSON.parseObject("{\"request\":[\"quantity_42\"]}"));
        PurchaseCoreActivity page = open(answer);

        find(page.getWindow().getDecorView(), R.id.iv_increase).performClick();
        // The dialog shows only after the request has ended, so it is polled for up to 50 rounds
        // like waitFor does for text.
        Dialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog != null && dialog.isShowing());
        // The title is matched against the exact string the page shows for a failed purchase.
        assertEquals("购买失败", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        QuantityComponent quantity = (QuantityComponent) page.buyEngine.getContext().getIndex().get("quantity_42");
        // After the refusal the component holds the quantity it had before the +, 2, not the 3 it
        // was changed to.
        assertEquals(2, quantity.getQuantity());
    }

    /** At its maximum the + changes nothing and says so; no request leaves. */
    @Test
    public void quantityPlusAtTheMaximumOnlyTellsTheUser() throws Exception {
        // The maximum equals the current quantity, so a + would go past it.
        PurchaseCoreActivity page = open(answer("quantity_42", "{\"type\":\"biz\",\"tag\":\"quantity\",\"id\":\"42\","
                + "\"fields\":{\"quantity\":2,\"min\":1,\"max\":2}}"));

        find(page.getWindow().getDecorView(), R.id.iv_increase).performClick();
        // One drain is enough: nothing is sent, so there is no answer to wait for.
        idle();
        assertEquals(2, ((QuantityComponent) page.buyEngine.getContext().getIndex().get("quantity_42")).getQuantity());
        // The toast carries the page's over-the-limit text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("超过可购上限"));
        // The adjust query client's flag stays false, so no adjust request was made.
        assertTrue(!page.adjustOrderQueryClient.got);
    }

    /** The quantity's number opens the edit dialog; a number above the maximum is taken as the maximum. */
    @Test
    public void quantityEditTakesAtMostTheMaximum() throws Exception {
        PurchaseCoreActivity page = open(answer("quantity_42", "{\"type\":\"biz\",\"tag\":\"quantity\",\"id\":\"42\","
                + "\"fields\":{\"quantity\":2,\"min\":1,\"max\":5}}"));

        // Tapping the number itself, not the + or -, opens the edit dialog.
        find(page.getWindow().getDecorView(), R.id.tv_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_num)).setText("9");
        // Confirming the dialog hands the typed number to the quantity row.
        dialog.findViewById(R.id.tv_OK).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The typed 9 is clamped to the maximum: min(9, 5) gives 5.
        assertEquals(5, ((QuantityComponent) page.buyEngine.getContext().getIndex().get("quantity_42")).getQuantity());
        // The clamp is reported with the same over-the-limit toast as the + at the maximum.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("超过可购上限"));
        // The row then draws 5 as a whole text.
        waitFor(page, "|5|");
    }

    /** With several payers, "help me pay" lists them (event 10029); the one picked goes into the order that is created. */
    @Test
    public void helpPayListsThePayersAndOrdersForThePickedOne() throws Exception {
        // Two payers make the page list them instead of going straight to one; submit marks the
        // component as part of the order sent on creation.
        JSONObject answer = answer("helpShoppingSubmit_1", "{\"type\":\"biz\",\"tag\":\"helpShoppingSubmit\",\"id\":\"1\","
                + "\"submit\":true,\"fields\":{\"submitTitle\":\"Ask a friend to pay\","
                + "\"payers\":[{\"userId\":\"u1\",\"nick\":\"Amy\"},{\"userId\":\"u2\",\"nick\":\"Bob\"}]}}");
        // The component keeps its data, and so its index entry, but leaves the row list; the
        // button tapped below is looked up on the whole page.
        answer.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("root_1").remove("helpShoppingSubmit_1");
        // The create-order answer comes from the test resources and is copied under its own file
        // name, so the network layer finds it by api and version when the order is created.
        File created = new File(getClass().getResource("/purchase/mtop.trade.createOrder_3.0.json").toURI());
        Files.copy(created.toPath(), new File(dir.getRoot(), created.getName()).toPath());
        PurchaseCoreActivity page = open(answer);

        // The help-pay button starts the payer list (event 10029).
        find(page.getWindow().getDecorView(), R.id.btn_help_shopping).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is cast to AlertDialog to reach its list view; a dialog of another
        // type would make this cast throw.
        android.app.AlertDialog payers = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(payers != null && payers.isShowing());
        // Item 1 is the second payer, so the list keeps the payers in the order the answer gives
        // them.
        assertEquals("Bob", payers.getListView().getAdapter().getItem(1).toString());
        // Picking item 1 chooses the second payer.
        shadowOf(payers).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // The picked payer's userId, u2, is written into the component's agencyPayUserId field
        // before the order is sent.
        assertEquals("u2", page.buyEngine.getContext().getIndex().get("helpShoppingSubmit_1").getFields().getString("agencyPayUserId"));
        Intent pay = null;
        // The pay page starts only after the create-order answer is back, so the started activity
        // is polled for up to 50 rounds.
        for (int i = 0; i < 50 && pay == null; i++) {
            idle();
            pay = shadowOf(page).getNextStartedActivity();
        }
        // The intent itself is the failure message, so a wrong or missing intent shows in the
        // report; the link must begin with the pay page and the asserted order id.
        assertTrue(String.valueOf(pay), pay != null && pay.getDataString().startsWith("http://h5.m.taobao.com/cashier/pay.htm?orderId=9001"));
    }

    /** The select row opens its options in a panel (event 1020); the option picked is shown in the row. */
    @Test
    public void selectRowOpensItsOptionsAndShowsThePick() throws Exception {
        // A select row with option a chosen and a second option b.
        PurchaseCoreActivity page = open(answer("select_3", "{\"type\":\"select\",\"tag\":\"select\",\"id\":\"3\","
                + "\"fields\":{\"title\":\"Invoice\",\"selectedId\":\"a\",\"options\":[{\"id\":\"a\",\"name\":\"No invoice\"},"
                + "{\"id\":\"b\",\"name\":\"Company invoice\"}]}}"));
        // The title's parent is the row view that is clicked, which opens the options panel (event
        // 1020).
        View title = withText(page.getWindow().getDecorView(), "Invoice");
        ((View) title.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is the latest popup window that Robolectric saw the application show.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        ListView options = (ListView) panel.getContentView().findViewById(R.id.lv_list);
        // The adapter is asked for a fresh view of the second option (no convert view), and the
        // first CompoundButton found in it, depth first, is clicked.
        View row = options.getAdapter().getView(1, null, options);
        find(row, android.widget.CompoundButton.class).performClick();
        // The main looper's clock is moved 300 ms ahead so work posted with a delay up to then
        // runs before the panel's state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Picking an option closes the panel without a confirm button.
        assertTrue(!panel.isShowing());
        // The row then draws the picked option's name.
        waitFor(page, "Company invoice");
    }

    /** The coupon row's detail (event 1005) lists the coupons of the order in a panel under their title. */
    @Test
    public void couponDetailEventListsTheCoupons() throws Exception {
        // The coupon's detail holds one coupon option with its store, type and value.
        JSONObject answer = answer("coupon_2", "{\"type\":\"biz\",\"tag\":\"coupon\",\"id\":\"2\","
                + "\"fields\":{\"detailTitle\":\"Coupons used\",\"options\":[{\"id\":\"c1\",\"storeName\":\"Silk shop\","
                + "\"type\":\"shop coupon\",\"value\":\"-5.00\"}]}}");
        // The coupon leaves the row list, so event 1005 is posted straight to the event center
        // rather than by tapping.
        answer.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("root_1").remove("coupon_2");
        PurchaseCoreActivity page = open(answer);

        // post() looks the component up by key and drains the looper, so the panel is already
        // showing afterwards.
        post(page, "coupon_2", 1005);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        // The detail title is drawn as a whole text of the panel.
        assertTrue(texts(panel.getContentView()).contains("|Coupons used|"));
        ListView coupons = (ListView) panel.getContentView().findViewById(R.id.lv_coupon);
        // One entry per option in the answer: one option, one row.
        assertEquals(1, coupons.getAdapter().getCount());
        // The row is rendered through the adapter and flattened to its pipe-joined text.
        String row = texts(coupons.getAdapter().getView(0, null, coupons));
        // The row text is the failure message, so a row without the value shows what it did draw.
        assertTrue(row, row.contains("-5.00"));
    }

    /** The address row's event (1008) opens the address list with the order's address chosen. */
    @Test
    public void addressEventOpensTheAddressListForTheOrderAddress() throws Exception {
        // An address row whose chosen address id is 5, with that one address as its only option.
        PurchaseCoreActivity page = open(answer("address_1", "{\"type\":\"biz\",\"tag\":\"address\",\"id\":\"1\","
                + "\"fields\":{\"selectedId\":\"5\",\"options\":[{\"id\":\"5\",\"fullName\":\"Ann Lee\",\"addressDetail\":\"1 Orchard Road\"}]}}"));

        // Event 1008 goes to the address subscriber directly, without a tap.
        post(page, "address_1", 1008);
        // Reading the result takes the next activity started for a result off Robolectric's queue,
        // so a second read would see the one after.
        ShadowActivityResult started = new ShadowActivityResult(page);
        // The request code the page uses for the address list, compared as is.
        assertEquals(52, started.requestCode);
        assertEquals("http://my.m.taobao.com/deliver/select_address_list.htm", started.intent.getDataString());
        // The chosen id travels as the chooseDeliveryID extra: selectedId 5 gives "5".
        assertEquals("5", started.intent.getStringExtra("chooseDeliveryID"));
    }

    /** The bridge row's event (1012) opens its page for a result, posting the row's data. */
    @Test
    public void bridgeEventOpensItsPageWithThePostData() throws Exception {
        // A bridge row whose postData holds characters that need encoding.
        PurchaseCoreActivity page = open(answer("bridge_4", "{\"type\":\"bridge\",\"tag\":\"bridge\",\"id\":\"4\","
                + "\"fields\":{\"desc\":\"Gift card\",\"url\":\"http://h5.m.taobao.com/giftcard.htm\",\"postData\":\"a=1&b\"}}"));

        // Event 1012 makes the page start the bridge's url for a result.
        post(page, "bridge_4", 1012);
        ShadowActivityResult started = new ShadowActivityResult(page);
        assertEquals(2, started.requestCode);
        assertEquals("http://h5.m.taobao.com/giftcard.htm", started.intent.getDataString());
        // The post data is "data=" plus the URI-encoded row value: "a=1&b" encodes to "a%3D1%26b",
        // giving "data=a%3D1%26b".
        assertEquals("data=" + Uri.encode("a=1&b"), started.intent.getStringExtra("postdata"));
        // The default false makes a missing extra fail as well as a false one.
        assertTrue(started.intent.getBooleanExtra("isPostUrl", false));
    }

    /** The town reminder's update (10028) lets the order go on and opens the address editor with the address. */
    @Test
    public void townReminderUpdateOpensTheAddressEditor() throws Exception {
        // blockOrder true stops the order until the reminder is dealt with; the source address is
        // the one the editor is to open.
        JSONObject answer = answer("townRemind_6", "{\"type\":\"biz\",\"tag\":\"townRemind\",\"id\":\"6\","
                + "\"fields\":{\"blockOrder\":true,\"town\":\"Xihu\",\"sourceAddress\":{\"id\":\"5\",\"town\":\"\"}}}");
        // the SDK page has no row for the reminder (its holder is the kit's): only its data is there
        answer.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("root_1").remove("townRemind_6");
        // The page opens with the reminder only in its data, so only the event below can reach its
        // subscriber.
        PurchaseCoreActivity page = open(answer);

        // Event 10028 is the reminder's update.
        post(page, "townRemind_6", 10028);
        ShadowActivityResult started = new ShadowActivityResult(page);
        // The request code the page uses for the address editor, compared as is.
        assertEquals(16, started.requestCode);
        assertEquals("http://my.m.taobao.com/deliver/edit_address.htm", started.intent.getDataString());
        // The source address travels as a JSON string extra, so it is parsed before its id is
        // read.
        assertEquals("5", JSON.parseObject(started.intent.getStringExtra("sourceAddress")).getString("id"));
        // The update clears blockOrder, so the order is no longer held by the reminder.
        assertTrue(!((com.taobao.wireless.trade.mbuy.sdk.co.biz.TownRemindComponent)
                page.buyEngine.getContext().getIndex().get("townRemind_6")).isBlockOrder());
    }

    /** A toggle's event (1022) turns it over; the page redraws without asking the gateway. */
    @Test
    public void toggleEventTurnsTheToggleOver() throws Exception {
        // The toggle starts unchecked.
        PurchaseCoreActivity page = open(answer("toggle_8", "{\"type\":\"toggle\",\"tag\":\"toggle\",\"id\":\"8\","
                + "\"fields\":{\"title\":\"Anonymous purchase\",\"checked\":false}}"));

        // Three posts check that each event flips the state rather than setting it: false, true,
        // false, true ends checked, while a setter would also end checked only by chance.
        post(page, "toggle_8", 1022);
        post(page, "toggle_8", 1022);
        post(page, "toggle_8", 1022);
        assertTrue(((ToggleComponent) page.buyEngine.getContext().getIndex().get("toggle_8")).isChecked());
        // Toggling is local to the page: the adjust query client never gets a request.
        assertTrue(!page.adjustOrderQueryClient.got);
    }

    /** The toggle row turns over on a tap, and its link opens the link's page. */
    @Test
    public void toggleRowTurnsOverAndItsLinkOpensItsPage() throws Exception {
        // Here the toggle's text is in "name", and it has a url for its link icon.
        PurchaseCoreActivity page = open(answer("toggle_8", "{\"type\":\"toggle\",\"tag\":\"toggle\",\"id\":\"8\","
                + "\"fields\":{\"name\":\"Anonymous purchase\",\"checked\":false,\"url\":\"http://h5.m.taobao.com/anonymous.htm\"}}"));
        // The row is the parent of the name's TextView, so both the tap and the link lookup start
        // from it.
        View row = (View) withText(page.getWindow().getDecorView(), "Anonymous purchase").getParent();

        // A tap on the row turns the toggle over just as event 1022 does.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ToggleComponent) page.buyEngine.getContext().getIndex().get("toggle_8")).isChecked());
        // The first cb_check on the page must be drawn checked, so the view follows the component.
        assertTrue(((android.widget.CheckBox) find(page.getWindow().getDecorView(), R.id.cb_check)).isChecked());

        // The link icon is looked up inside the row, not on the whole page.
        find(row, R.id.iv_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The link is started as a plain activity, not for a result.
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals("http://h5.m.taobao.com/anonymous.htm", link.getDataString());
    }

    /** A tap on the address row goes on to its subscriber (1008): the address list opens with the order's address chosen. */
    @Test
    public void addressRowOpensTheAddressList() throws Exception {
        // Same address data as the event test, but reached through a tap instead of a post.
        PurchaseCoreActivity page = open(answer("address_1", "{\"type\":\"biz\",\"tag\":\"address\",\"id\":\"1\","
                + "\"fields\":{\"selectedId\":\"5\",\"options\":[{\"id\":\"5\",\"fullName\":\"Ann Lee\",\"addressDetail\":\"1 Orchard Road\"}]}}"));

        // The row draws the full name after a fixed label; tapRowOf climbs from that text to the
        // view that listens for clicks.
        tapRowOf(withText(page.getWindow().getDecorView(), "收货人：Ann Lee"));
        // The tap has to end in the same request code and extras as posting 1008 directly.
        ShadowActivityResult started = new ShadowActivityResult(page);
        assertEquals(52, started.requestCode);
        assertEquals("http://my.m.taobao.com/deliver/select_address_list.htm", started.intent.getDataString());
        assertEquals("5", started.intent.getStringExtra("chooseDeliveryID"));
    }

    /** A tap on the cascade row (1013) unfolds it and the page redraws it checked. */
    @Test
    public void cascadeRowUnfolds() throws Exception {
        // A cascade row that starts folded.
        PurchaseCoreActivity page = open(answer("cascade_9", "{\"type\":\"cascade\",\"tag\":\"cascade\",\"id\":\"9\","
                + "\"fields\":{\"title\":\"More options\",\"expand\":false}}"));

        // The tap (event 1013) sets expand on the component.
        tapRowOf(withText(page.getWindow().getDecorView(), "More options"));
        assertTrue(((com.taobao.wireless.trade.mbuy.sdk.co.basic.CascadeComponent)
                page.buyEngine.getContext().getIndex().get("cascade_9")).isExpand());
        // The row is looked up again because the page redraws it after the change.
        View row = (View) withText(page.getWindow().getDecorView(), "More options").getParent();
        // The first CheckBox inside the row reflects the expanded state.
        assertTrue(((android.widget.CheckBox) find(row, android.widget.CheckBox.class)).isChecked());
    }

    /** A tap on the multi-select row opens its options in a panel. */
    @Test
    public void multiSelectRowOpensItsOptions() throws Exception {
        // One group holding one option, so the first group row must show it.
        PurchaseCoreActivity page = open(answer("multiselect_10", "{\"type\":\"multiselect\",\"tag\":\"multiselect\",\"id\":\"10\","
                + "\"fields\":{\"title\":\"Services\",\"groups\":[{\"title\":\"Extras\",\"options\":[{\"id\":\"w\",\"name\":\"Gift wrap\"}]}]}}"));

        // The tap opens the options panel.
        tapRowOf(withText(page.getWindow().getDecorView(), "Services"));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        ListView groups = (ListView) panel.getContentView().findViewById(R.id.lv_list);
        // The group's row view, flattened to text, must contain its option's name.
        String group = texts(groups.getAdapter().getView(0, null, groups));
        assertTrue(group, group.contains("Gift wrap"));
    }

    /** A tap on the delivery row opens its methods in a panel; the method picked is shown in the row. */
    @Test
    public void deliveryRowOpensItsMethodsAndShowsThePick() throws Exception {
        // The delivery row starts with Post chosen and Express as the other method.
        PurchaseCoreActivity page = open(answer("deliveryMethod_11", "{\"type\":\"biz\",\"tag\":\"deliveryMethod\",\"id\":\"11\","
                + "\"fields\":{\"title\":\"Delivery\",\"selectedId\":\"p\",\"options\":[{\"id\":\"p\",\"name\":\"Post\"},"
                + "{\"id\":\"e\",\"name\":\"Express\"}]}}"));

        tapRowOf(withText(page.getWindow().getDecorView(), "Delivery"));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        ListView options = (ListView) panel.getContentView().findViewById(R.id.lv_list);
        // Picking the second method only marks it; unlike the select row, the panel waits for
        // tv_OK.
        find(options.getAdapter().getView(1, null, options), android.widget.CompoundButton.class).performClick();
        panel.getContentView().findViewById(R.id.tv_OK).performClick();
        // A longer clock step lets the confirm's work, and any delayed dismiss, finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // The confirmed method's id, e, is now the component's selected id.
        assertEquals("e", ((com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent)
                page.buyEngine.getContext().getIndex().get("deliveryMethod_11")).getSelectedId());
        waitFor(page, "Express");
    }

    /** The delivery row's time (selectDeliveryDate) opens the date popup; the day and period confirmed go into the method's data. */
    @Test
    public void deliveryTimeRowPicksTheDayAndPeriod() throws Exception {
        // The chosen method carries a date picker with three days and two periods, which gives the
        // row a time line.
        PurchaseCoreActivity page = open(answer("deliveryMethod_11", "{\"type\":\"biz\",\"tag\":\"deliveryMethod\",\"id\":\"11\","
                + "\"fields\":{\"title\":\"Delivery\",\"selectedId\":\"p\",\"options\":[{\"id\":\"p\",\"name\":\"Post\",\"datePicker\":"
                + "{\"dates\":[\"2026-12-16\",\"2026-12-17\",\"2026-12-18\"],\"periods\":[\"09:00-12:00\",\"14:00-18:00\"]}}]}}"));

        // The time line's label is matched exactly as the page draws it; tapping it opens the date
        // popup.
        tapRowOf(withText(page.getWindow().getDecorView(), "配送时间"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        View content = popup.getContentView();
        // The last day is listed too, so all three days are shown; the text dump is the failure
        // message.
        assertTrue(texts(content), texts(content).contains("|2026-12-18|"));
        // Day and period are picked by tapping their rows: the second day and the second period.
        tapRowOf(withText(content, "2026-12-17"));
        tapRowOf(withText(content, "14:00-18:00"));
        // Saving writes the choice into the chosen method's date picker and closes the popup.
        content.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!popup.isShowing());
        com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodDatePicker picked = ((com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent)
                page.buyEngine.getContext().getIndex().get("deliveryMethod_11")).getSelectedOption().getDatePicker();
        // The selected time text joins the day and the period with one space, in that order.
        assertEquals("2026-12-17 14:00-18:00", picked.getSelectedTimeText());
    }

    /** A tap on the installment row turns installment on. */
    @Test
    public void installmentRowTurnsInstallmentOn() throws Exception {
        PurchaseCoreActivity page = open(answer("installment_12", "{\"type\":\"biz\",\"tag\":\"installment\",\"id\":\"12\","
                + "\"fields\":{\"title\":\"Pay in parts\",\"checked\":false}}"));

        // A tap on the row flips checked from false to true.
        tapRowOf(withText(page.getWindow().getDecorView(), "Pay in parts"));
        assertTrue(((com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentComponent)
                page.buyEngine.getContext().getIndex().get("installment_12")).isChecked());
    }

    /** The installment picker row (1006) opens its panel listing each order's plans; the plan picked and saved is stored. */
    @Test
    public void installmentPickerRowStoresThePickedPlan() throws Exception {
        // One order with two plans, 3 and 6 months; selectedNums holds 0, so no plan is chosen
        // yet.
        PurchaseCoreActivity page = open(answer("installmentPicker_19", "{\"type\":\"biz\",\"tag\":\"installmentPicker\",\"id\":\"19\","
                + "\"fields\":{\"title\":\"Installments\",\"desc\":\"Not chosen\",\"pageTitle\":\"Pay by installments\",\"currencySymbol\":\"¥\","
                + "\"poundageTitle\":\"Fee\",\"totalPayTitle\":\"Total\",\"selectedNums\":[0],\"details\":[{\"shopName\":\"Silk shop\","
                + "\"currencySymbol\":\"¥\",\"orderPrice\":\"40.00\",\"options\":[{\"num\":3,\"title\":\"3 months\",\"subtitle\":\"¥13.60 a month\","
                + "\"currencySymbol\":\"¥\",\"poundage\":\"0.80\",\"totalPay\":\"40.80\"},{\"num\":6,\"title\":\"6 months\","
                + "\"subtitle\":\"¥6.90 a month\",\"currencySymbol\":\"¥\",\"poundage\":\"1.40\",\"totalPay\":\"41.40\"}]}]}}"));

        // The row is found by its title and opens the panel (event 1006).
        tapRowOf(withText(page.getWindow().getDecorView(), "Installments"));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        View content = panel.getContentView();
        // Picking the 6-month plan updates the panel's fee and total lines.
        tapRowOf(withText(content, "6 months"));
        // The fee is drawn as the currency symbol followed by the plan's poundage: "¥" and "1.40"
        // give "¥1.40", not the 3-month "¥0.80".
        assertTrue(texts(content).contains("|¥1.40|"));
        // The total likewise comes from the picked plan's totalPay, 41.40.
        assertTrue(texts(content).contains("|¥41.40|"));
        // Only saving stores the pick; the panel then closes.
        content.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!panel.isShowing());
        // The one order's entry becomes 6 in place of the 0 it started with.
        assertEquals(java.util.Arrays.asList(6), ((com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent)
                page.buyEngine.getContext().getIndex().get("installmentPicker_19")).getSelectedNumList());
    }

    /** The verification code row's send button (1023) asks the gateway for a code and counts down; the typed code is stored. */
    @Test
    public void verificationCodeRowAsksForACodeAndKeepsTheTypedOne() throws Exception {
        // submit marks the code for the order; countDown 60 is the number the button counts from.
        JSONObject answer = answer("verificationCode_20", "{\"type\":\"verificationcode\",\"tag\":\"verificationCode\",\"id\":\"20\","
                + "\"submit\":true,\"fields\":{\"title\":\"SMS code\",\"btnTitle\":\"Get code\",\"btnCountDownTitle\":\"Again\",\"countDown\":60}}");
        // Linkage on the component's key sends the send-button tap to the gateway.
        answer.getJSONObject("data").put("linkage", JSON.parseObject("{\"request\":[\"verificationCode_20\"]}"));
        // A round trip through a string makes a deep copy, so the change below touches only the
        // adjusted answer.
        JSONObject adjusted = JSON.parseObject(answer.toJSONString());
        // The adjusted answer reports one click on the button, which the page draws as the running
        // countdown.
        adjusted.getJSONObject("data").getJSONObject("data").getJSONObject("verificationCode_20").getJSONObject("fields").put("btnClickCount", 1);
        // Written under the adjust api's file name, so the linked request finds it.
        write("mtop.trade.adjustBuildOrder_1.0.json", adjusted);
        PurchaseCoreActivity page = open(answer);

        // The send button (event 1023).
        find(page.getWindow().getDecorView(), R.id.btn_send).performClick();
        // The countdown's start, 60, is drawn as a whole text once the answer is back.
        waitFor(page, "|60|");
        // During the countdown the send button is disabled, so it can't ask again.
        assertTrue(!find(page.getWindow().getDecorView(), R.id.btn_send).isEnabled());
        // The sent request is read from the same private provider field as in the quantity test.
        Field business = com.taobao.tao.purchase.provider.QueryProvider.class.getDeclaredField("mMtopBusiness");
        business.setAccessible(true);
        JSONObject sent = JSON.parseObject(JSON.parseObject(((com.taobao.tao.remotebusiness.MtopBusiness)
                business.get(page.adjustOrderQueryClient.get())).request.getData()).getString("params"));
        // The operator names the verification code component.
        assertEquals("verificationCode_20", sent.getString("operator"));
        ((TextView) find(page.getWindow().getDecorView(), R.id.et_input)).setText("4711");
        // Setting the text alone must be enough: the component already holds the typed code, with
        // no other event.
        assertEquals("4711", ((com.taobao.wireless.trade.mbuy.sdk.co.basic.VerificationCodeComponent)
                page.buyEngine.getContext().getIndex().get("verificationCode_20")).getValue());
    }

    /** A tap on the date row opens the date picker; the day confirmed is stored on the row's component. */
    @Test
    public void dateRowPicksTheDate() throws Exception {
        // begin and end bound the picker in epoch milliseconds; with selectedDate -1 the assertion
        // expects an unchanged confirm to store the day that the begin time falls on.
        PurchaseCoreActivity page = open(answer("datepicker_13", "{\"type\":\"datepicker\",\"tag\":\"datepicker\",\"id\":\"13\","
                + "\"fields\":{\"title\":\"Delivery day\",\"beginDate\":1767268800000,\"endDate\":1769860800000,\"selectedDate\":-1}}"));

        // A tap on the row opens the date picker panel.
        tapRowOf(withText(page.getWindow().getDecorView(), "Delivery day"));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        // Confirming without moving the picker.
        panel.getContentView().findViewById(R.id.tv_OK).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // The stored day is read back as text in year-month-day form.
        assertEquals("2026-01-01", ((com.taobao.wireless.trade.mbuy.sdk.co.basic.DatePickerComponent)
                page.buyEngine.getContext().getIndex().get("datepicker_13")).getSelectedDateText());
    }

    /** The town reminder's row (the kit's) shows its tip; its update button opens the address editor (10028). */
    @Test
    public void townReminderRowUpdatesTheAddress() throws Exception {
        // A reminder drawn by its row: tip, a confirm button and an update button.
        PurchaseCoreActivity page = open(answer("townRemind_6", "{\"type\":\"biz\",\"tag\":\"townRemind\",\"id\":\"6\","
                + "\"fields\":{\"blockOrder\":true,\"town\":\"Xihu\",\"tip\":\"Deliver to Xihu?\",\"confirmBtn\":\"Yes\","
                + "\"updateBtn\":\"Change\",\"sourceAddress\":{\"id\":\"5\"}}}"));

        // The update button's text leads to its clickable ancestor, which posts 10028.
        tapRowOf(withText(page.getWindow().getDecorView(), "Change"));
        // The tap has to start the editor for a result just as the posted event does.
        ShadowActivityResult started = new ShadowActivityResult(page);
        assertEquals(16, started.requestCode);
        assertEquals("http://my.m.taobao.com/deliver/edit_address.htm", started.intent.getDataString());
    }

    /** The gift row (1003) opens the gift panel; a gift picked there is in the order's data. */
    @Test
    public void giftRowPicksAGift() throws Exception {
        // A gift activity with two gifts, of which at most one may be picked.
        PurchaseCoreActivity page = open(answer("activity_14", "{\"type\":\"biz\",\"tag\":\"activity\",\"id\":\"14\","
                + "\"fields\":{\"name\":\"Free gift\",\"summary\":\"Pick one\",\"maxGiftQuantity\":1,"
                + "\"gifts\":[{\"title\":\"Tea\",\"quantity\":1},{\"title\":\"Fan\",\"quantity\":1}]}}"));

        // The row found by its name opens the gift panel (event 1003).
        tapRowOf(withText(page.getWindow().getDecorView(), "Free gift"));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        ListView gifts = (ListView) panel.getContentView().findViewById(R.id.lv_gift);
        // List position 2 must map to gift index 1, as the assertion below checks, so one list
        // position comes before the gifts.
        gifts.performItemClick(null, 2, 2);
        // A 1000 ms clock step lets the pick close the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(!panel.isShowing());
        JSONObject fields = page.buyEngine.getContext().getIndex().get("activity_14").getFields();
        // The second gift is marked selected in the component's own fields.
        assertTrue(fields.getJSONArray("gifts").getJSONObject(1).getBooleanValue("selected"));
    }

    /** The ship-date row (1004) opens its panel; the day and period confirmed go into the order's data. */
    @Test
    public void shipDateRowPicksTheDayAndPeriod() throws Exception {
        // A ship-date component with two days and two periods.
        PurchaseCoreActivity page = open(answer("shipDatePicker_15", "{\"type\":\"biz\",\"tag\":\"shipDatePicker\",\"id\":\"15\","
                + "\"fields\":{\"tip\":\"Choose a day\",\"datePicker\":{\"dates\":[\"2026-12-16\",\"2026-12-17\"],"
                + "\"periods\":[\"09:00-12:00\",\"14:00-18:00\"]}}}"));

        // The row is found by its tip text.
        tapRowOf(withText(page.getWindow().getDecorView(), "Choose a day"));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        // The second day and then the second period are picked by tapping their rows in the panel.
        tapRowOf(withText(panel.getContentView(), "2026-12-17"));
        tapRowOf(withText(panel.getContentView(), "14:00-18:00"));
        // Confirming writes both into the component's date picker and closes the panel.
        panel.getContentView().findViewById(R.id.shipdatepicker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!panel.isShowing());
        com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodDatePicker picked = ((com.taobao.wireless.trade.mbuy.sdk.co.biz.ShipDatePickerComponent)
                page.buyEngine.getContext().getIndex().get("shipDatePicker_15")).getDatePicker();
        // The day and the period are stored apart, not as one joined text.
        assertEquals("2026-12-17", picked.getSelectedDate());
        assertEquals("14:00-18:00", picked.getSelectedPeriod());
    }

    /** A ship-date component without a date picker opens its panel too (1004); cancel just closes it. */
    @Test
    public void shipDatePanelWithoutDatesCancels() throws Exception {
        // No datePicker in the fields, so the panel has no days to list.
        PurchaseCoreActivity page = open(answer("shipDatePicker_15", "{\"type\":\"biz\",\"tag\":\"shipDatePicker\",\"id\":\"15\","
                + "\"fields\":{\"tip\":\"Choose a day\"}}"));

        // The panel is opened by posting event 1004 directly.
        post(page, "shipDatePicker_15", 1004);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        // Cancel closes the panel without storing anything.
        panel.getContentView().findViewById(R.id.shipdatepicker_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!panel.isShowing());
    }

    /** The coupon row (1009) turns the coupon over; its detail icon, with a link, opens the link's page (1015). */
    @Test
    public void couponRowChecksAndItsIconOpensTheLink() throws Exception {
        // A coupon with a detail icon and a url, starting unselected.
        PurchaseCoreActivity page = open(answer("coupon_2", "{\"type\":\"biz\",\"tag\":\"coupon\",\"id\":\"2\","
                + "\"fields\":{\"totalValue\":\"-5.00\",\"detailTitle\":\"Coupon rules\",\"detailIcon\":\"http://img.example/i.png\","
                + "\"url\":\"http://h5.m.taobao.com/coupon.htm\",\"selected\":false}}"));

        // The row is found by its total value; the tap (event 1009) selects the coupon.
        tapRowOf(withText(page.getWindow().getDecorView(), "-5.00"));
        assertTrue(((com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent)
                page.buyEngine.getContext().getIndex().get("coupon_2")).getSelected());
        // The detail icon, because the coupon has a url, opens that url (event 1015).
        find(page.getWindow().getDecorView(), R.id.coupon_detail_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The link opens as a plain started activity.
        assertEquals("http://h5.m.taobao.com/coupon.htm", shadowOf(page).getNextStartedActivity().getDataString());
    }

    /** The shop promotion row, with more offers than it shows, lists them all in a panel (1010). */
    @Test
    public void shopPromotionRowListsAllOffers() throws Exception {
        // Four offers, more than the row shows.
        PurchaseCoreActivity page = open(answer("shopPromotionDetail_16", "{\"type\":\"biz\",\"tag\":\"shopPromotionDetail\",\"id\":\"16\","
                + "\"fields\":{\"title\":\"Shop offers\",\"options\":[{\"id\":\"a\",\"title\":\"A\",\"desc\":\"Off 5\",\"value\":\"-5.00\"},"
                + "{\"id\":\"b\",\"title\":\"B\",\"desc\":\"Off 3\",\"value\":\"-3.00\"},{\"id\":\"c\",\"title\":\"C\",\"desc\":\"Off 2\",\"value\":\"-2.00\"},"
                + "{\"id\":\"d\",\"title\":\"D\",\"desc\":\"Off 1\",\"value\":\"-1.00\"}]}}"));

        // Tapping the first offer's line opens the full list (event 1010).
        tapRowOf(withText(page.getWindow().getDecorView(), "Off 5"));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        ListView offers = (ListView) panel.getContentView().findViewById(R.id.lv);
        // The panel lists every offer, all four, not only those the row shows.
        assertEquals(4, offers.getAdapter().getCount());
        // The last offer's view must carry its value, so the list's end is reached too.
        assertTrue(texts(offers.getAdapter().getView(3, null, offers)).contains("-1.00"));
    }

    /** The rich select row opens its options (1029); the option checked is the component's choice. */
    @Test
    public void richSelectRowPicksAnOption() throws Exception {
        // Options here are keyed by optionId, not id; n is chosen at first.
        PurchaseCoreActivity page = open(answer("richselect_17", "{\"type\":\"richselect\",\"tag\":\"richselect\",\"id\":\"17\","
                + "\"fields\":{\"title\":\"Insurance\",\"value\":\"None\",\"selectedId\":\"n\",\"options\":[{\"optionId\":\"n\",\"name\":\"None\"},"
                + "{\"optionId\":\"y\",\"name\":\"Shipping insurance\"}]}}"));

        // The tap opens the options (event 1029).
        tapRowOf(withText(page.getWindow().getDecorView(), "Insurance"));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        ListView options = (ListView) panel.getContentView().findViewById(R.id.lv_list);
        // Checking the second option picks it and closes the panel without a confirm.
        find(options.getAdapter().getView(1, null, options), android.widget.CompoundButton.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(!panel.isShowing());
        // The component's choice is the picked option's optionId.
        assertEquals("y", ((com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent)
                page.buyEngine.getContext().getIndex().get("richselect_17")).getSelectedId());
    }

    /** The village delivery row shows its chosen way; its panel (1030) lists the ways, and the one picked becomes the choice. */
    @Test
    public void villageDeliveryRowPicksTheWay() throws Exception {
        // Two ways, Station chosen, Door with an extra price.
        PurchaseCoreActivity page = open(answer("ctsecdelivery_18", "{\"type\":\"ctsecdelivery\",\"tag\":\"ctsecdelivery\",\"id\":\"18\","
                + "\"fields\":{\"title\":\"Village delivery\",\"selectedId\":\"1\",\"options\":[{\"optionId\":\"1\",\"title\":\"Station\","
                + "\"desc\":\"To the station\"},{\"optionId\":\"2\",\"title\":\"Door\",\"desc\":\"To the door\",\"chinesePrice\":\"3.00\"}]}}"));

        // The row shows the chosen way's title, and tapping it opens the panel (event 1030).
        tapRowOf(withText(page.getWindow().getDecorView(), "Station"));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        ListView options = (ListView) panel.getContentView().findViewById(R.id.lv_list);
        // One list entry per way in the answer.
        assertEquals(2, options.getAdapter().getCount());
        // Checking Door closes the panel and makes it the choice.
        find(options.getAdapter().getView(1, null, options), android.widget.CompoundButton.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(!panel.isShowing());
        assertEquals("2", ((com.taobao.wireless.trade.mbuy.sdk.co.basic.CTSecDeliveryComponent)
                page.buyEngine.getContext().getIndex().get("ctsecdelivery_18")).getSelectedId());
    }

    // --- helpers

    /** Clicks the nearest view around this one that listens for clicks, as a finger on the row does. */
    private static void tapRowOf(View view) {
        // A missing view fails here, with an assertion, before the climb starts.
        assertNotNull(view);
        // Climbs to the nearest ancestor with a click listener; some ancestor must have one, since
        // the loop casts each parent to View.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Drains the looper so the click's subscriber has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The request code and intent of the activity that the page started last. */
    private static class ShadowActivityResult {
        /**
         * The request code the page passed when it started the activity.
         */
        final int requestCode;
        /**
         * The intent the page started, for its data and extras.
         */
        final Intent intent;

        ShadowActivityResult(Activity page) {
            // Takes the next started-for-result activity off Robolectric's queue.
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            // Fails when the page started nothing for a result.
            assertNotNull(started);
            requestCode = started.requestCode;
            intent = started.intent;
        }
    }

    /** The sample build-order answer with one more component, shown after the item. */
    private static JSONObject answer(String key, String component) throws Exception {
        // The sample is read again from the test resources on each call, so every test edits its
        // own copy.
        File sample = new File(PurchaseEventSubscribersTest.class.getResource("/purchase/mtop.trade.buildOrder_3.0.json").toURI());
        // The bytes are decoded as UTF-8 before fastjson parses them.
        JSONObject answer = JSON.parseObject(new String(Files.readAllBytes(sample.toPath()), "UTF-8"));
        // The component goes into the answer's data under its key, which becomes its index key.
        answer.getJSONObject("data").getJSONObject("data").put(key, JSON.parseObject(component));
        // Inserting at index 2 puts the key after the first two entries of root_1: [a, b, c]
        // becomes [a, b, key, c]; root_1 needs at least two entries or add throws.
        answer.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("root_1").add(2, key);
        return answer;
    }

    /**
     * An order page with a linked quantity row (2) and, when a key is given, that row above the
     * price; its + brings the adjusted answer: quantity 3, price 37.50, the row without its dropped
     * field.
     */
    private PurchaseCoreActivity openAdjustable(String key, String row, String dropped) throws Exception {
        // The quantity is marked submit and can go up to 5, so a + is allowed.
        JSONObject answer = answer("quantity_42", "{\"type\":\"biz\",\"tag\":\"quantity\",\"id\":\"42\",\"submit\":true,"
                + "\"fields\":{\"quantity\":2,\"min\":1,\"max\":5}}");
        // An extra row is inserted at index 3, right after the quantity row at 2, only when a key
        // is given.
        if (key != null) {
            answer.getJSONObject("data").getJSONObject("data").put(key, JSON.parseObject(row));
            answer.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("root_1").add(3, key);
        }
        // Linkage makes the quantity's change go to the gateway as an adjust request.
        answer.getJSONObject("data").put("linkage", JSON.parseObject("{\"request\":[\"quantity_42\"]}"));
        // A deep copy, so the adjusted values below leave the opening answer as it is.
        JSONObject adjusted = JSON.parseObject(answer.toJSONString());
        // The adjusted answer names the adjust api and its version, matching the file name it is
        // written under.
        adjusted.put("api", "mtop.trade.adjustBuildOrder");
        adjusted.put("v", "1.0");
        JSONObject data = adjusted.getJSONObject("data").getJSONObject("data");
        // The adjusted answer carries the quantity one above the opening 2.
        data.getJSONObject("quantity_42").getJSONObject("fields").put("quantity", 3);
        // The sample must contain realPay_1; its new price is what waitFor watches for.
        data.getJSONObject("realPay_1").getJSONObject("fields").put("price", "37.50");
        if (key != null) {
            // Only the adjusted copy loses the dropped field, so the difference appears only after
            // the +.
            data.getJSONObject(key).getJSONObject("fields").remove(dropped);
        }
        // Written before open(), so the answer is there when the + is tapped.
        write("mtop.trade.adjustBuildOrder_1.0.json", adjusted);
        return open(answer);
    }

    /**
     * Names follow api_version.json; writing a name again replaces the file.
     */
    private void write(String name, JSONObject json) throws Exception {
        Files.write(new File(dir.getRoot(), name).toPath(), json.toJSONString().getBytes("UTF-8"));
    }

    private PurchaseCoreActivity open(JSONObject answer) throws Exception {
        // The opening answer is written under the build-order api's name that the page asks for
        // first.
        write("mtop.trade.buildOrder_3.0.json", answer);
        // The response folder is published before the network layer is built, and cleared again in
        // tearDown.
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        // Builds the network layer for the test application with a login manager.
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
        // The intent names the activity class explicitly, and the result is cast to
        // PurchaseCoreActivity, which the started page has to be.
        PurchaseCoreActivity page = (PurchaseCoreActivity) Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(BUY_LINK))
                .setClassName(RuntimeEnvironment.getApplication(), com.taobao.tao.purchase.activity.PurchaseActivity.class.getName()));
        // Waits until the sample's item text is drawn, so the first answer has been shown before
        // any test acts.
        waitFor(page, "Silk scarf");
        return page;
    }

    /** Posts the event to the page's event center as a row's holder does on a click. */
    private static void post(PurchaseCoreActivity page, String key, int eventId) {
        // The component must already be in the engine's index, so posting needs an opened page.
        Component component = page.buyEngine.getContext().getIndex().get(key);
        // The key is the failure message, naming the component that was not found.
        assertNotNull(key, component);
        // The event carries the page, the component and the id that picks the subscriber.
        EventCenterCluster.getInstance(page).postEvent(new PurchaseEvent(page, component, eventId));
        // Drains the looper so the subscriber has run before post() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Activity page, String text) throws Exception {
        // At most 50 rounds of a 100 ms sleep and a drain, about five seconds, ending early once
        // the text is drawn.
        for (int i = 0; i < 50 && !texts(page.getWindow().getDecorView()).contains(text); i++) {
            idle();
        }
        // The page's whole text dump is the failure message.
        assertTrue(texts(page.getWindow().getDecorView()), texts(page.getWindow().getDecorView()).contains(text));
    }

    private static void idle() throws InterruptedException {
        // Real time passes before the drain, so work that posts back to the main looper has a
        // chance to arrive.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View view) {
        // Starting with a pipe puts a pipe on both sides of every text: views "A" and "3" give
        // "|A|3|".
        StringBuilder out = new StringBuilder("|");
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden or gone views and everything under them are skipped, so only visible text counts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each TextView's text is followed by a pipe, including buttons and edit fields, which
            // are TextViews too.
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, so the dump follows the view tree depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View find(View view, int id) {
        // Looks the id up in this view and its children.
        View found = view.findViewById(id);
        // A missing view fails the test here rather than as a NullPointerException later.
        assertNotNull(found);
        return found;
    }

    private static View find(View view, Class<?> type) {
        // The view itself counts, so a matching root is returned.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first, the first match in child order wins.
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing in the subtree is of that type, so callers that click the
        // result need a match.
        return null;
    }

    private static View withText(View view, String text) {
        // Matches only the whole text, compared as characters, so styled text matches too; a
        // partial text does not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no TextView in the subtree has exactly this text.
        return null;
    }

    @After
    public void tearDown() {
        // Clears the response folder property that open() set, so a later test can't read from
        // this test's folder.
        System.clearProperty("mtop.response.dir");
        // Destroys the network layer built by open(), so the next test builds it again.
        TNetBuilder.destroy();
    }
}
