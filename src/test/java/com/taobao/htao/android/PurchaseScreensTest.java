/*
 * Drives the order-confirmation screens under Robolectric against a gateway that answers from
 * canned JSON files. A test that needs the gateway sets the system property "mtop.response.dir" to
 * a folder of answers, then calls TNetBuilder.build so the network layer reads that folder; the
 * order must be property first, build second. It then launches an order page and polls the main
 * looper until the expected texts, dialog or started intent appear. Shared helpers flatten the
 * visible views into one "|"-separated string that the assertions search, and tearDown clears the
 * property and destroys the network layer after every test.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.login.DefaultLoginManager;
import com.alibaba.taffy.net.TNetBuilder;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.htao.android.bundle.trade.TradeEventController;
import com.taobao.htao.android.bundle.trade.purchase.PurchaseActivity;
import com.taobao.htao.android.common.event.PurchaseBuyEvent;

import android.net.Uri;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * A buy link opens the order page (PurchaseCoreActivity under the app's PurchaseActivity), which
 * asks the gateway to build the order and shows its confirmation: the item and the delivery label
 * in the list, the price and the submit button in the bottom bar; submitting creates the order and
 * opens its pay page. The purchase SDK's own order page (tao.purchase.activity.PurchaseActivity)
 * shows the same confirmation from the answer of mtop.trade.buildOrder.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

    /**
     * Covers the whole path from the buy event through the order page to the pay page, against one
     * answer folder.
     */
    @Test
    public void buyLinkShowsTheOrderConfirmation() throws Exception {
        // The gateway's answer to the build-order request: src/test/resources/purchase.
        File answer = new File(getClass().getResource("/purchase/mtop.htao.buildOrder_2.0.json").toURI());
        // The folder of this answer file, not the file itself, is what the gateway is pointed at;
        // answers for other requests, such as creating the order, are looked up in the same
        // folder.
        System.setProperty("mtop.response.dir", answer.getParent());

        // Built after the property is set, so the freshly built network layer sees the answer
        // folder.
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
        // Obtains the controller instance before the buy event is fired; the result is discarded,
        // so only the call's side effect matters here.
        TradeEventController.getInstance();
        // A plain activity stands in as the page the buy starts from; its shadow records the
        // intent that the event handling starts.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        // The link asks to buy now: item 42, sku 7, quantity 2.
        args.putString("buyUrl", "http://m.intl.taobao.com/buy.htm?buyNow=true&itemId=42&skuId=7&quantity=2&id=5");
        TBusBuilder.instance().fire(new PurchaseBuyEvent(args, detail));
        // Runs whatever the event handling posted to the main looper, so the started intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());

        // The intent aimed at the app's PurchaseActivity is launched; the page it yields is
        // expected to be the core order page.
        Activity page = Start.launch(started);
        assertTrue(page instanceof PurchaseCoreActivity);
        // Polls for at most 50 rounds of 100 ms, about 5 s, until the item title shows; on timeout
        // the collected texts still go into the assertion messages.
        StringBuilder texts = textsOnceTheItemShows(page);
        assertTrue(texts.toString(), texts.indexOf("Silk scarf") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Express") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Submit order") >= 0);
        assertTrue(texts.toString(), texts.indexOf("25.00") >= 0);

        // Submit: the gateway creates the order and the pay page of its answer opens.
        page.findViewById(R.id.btn_confirm).performClick();
        // Polls up to 50 times at 100 ms; sleeping between idles leaves time for work that does
        // not run on the main looper, and the loop stops at the first intent the page starts.
        Intent pay = null;
        for (int i = 0; i < 50 && pay == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            pay = shadowOf(page).getNextStartedActivity();
        }
        // The message prints "null" when nothing opened, and the null check comes before
        // getDataString so a timeout fails the assertion instead of throwing.
        assertTrue(String.valueOf(pay), pay != null && pay.getDataString().startsWith("http://h5.m.taobao.com/cashier/pay.htm?orderId=9001"));
        // Opening the pay page also finishes the order page.
        assertTrue(page.isFinishing());
    }

    /** The purchase SDK's own order page, opened by intent with the buy link, asks its own gateway API. */
    @Test
    public void sdkOrderPageShowsTheOrderConfirmation() throws Exception {
        // Points the gateway at the folder holding the 2.0 build-order answer.
        serve("/purchase/mtop.htao.buildOrder_2.0.json");
        // Unlike the first test, the link is opened straight on the SDK's order page, still with
        // item 42, sku 7 and quantity 2.
        StringBuilder texts = sdkOrderPageTexts("http://h5.m.taobao.com/awp/base/buy.htm?buyNow=true&itemId=42&skuId=7&quantity=2");
        assertTrue(texts.toString(), texts.indexOf("Silk scarf") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Express") >= 0);
    }

    /** A buy link without parameters still opens the SDK's order page, which asks its gateway API. */
    @Test
    public void sdkOrderPageFromALinkWithoutParametersShowsTheOrderConfirmation() throws Exception {
        // This page is expected to call the 3.0 build-order API, so only that answer is served.
        serve("/purchase/mtop.trade.buildOrder_3.0.json");
        StringBuilder texts = sdkOrderPageTexts("http://h5.m.taobao.com/awp/base/buy.htm");
        assertTrue(texts.toString(), texts.indexOf("Silk scarf") >= 0);
    }

    /** Two SDK order pages are open; closing the first leaves the second its script bridge. */
    @Test
    public void closingOneOrderPageKeepsTheBridgeOfTheOther() throws Exception {
        // Both pages are built from one intent and one answer folder, so they register the same
        // bridge name.
        serve("/purchase/mtop.trade.buildOrder_3.0.json");
        Intent intent = sdkOrderIntent("http://h5.m.taobao.com/awp/base/buy.htm?buyNow=true&itemId=42&skuId=7&quantity=2");
        // The first page's controller is kept so its lifecycle can be driven to destruction later.
        org.robolectric.android.controller.ActivityController<com.taobao.tao.purchase.activity.PurchaseActivity> first =
                Robolectric.buildActivity(com.taobao.tao.purchase.activity.PurchaseActivity.class, intent).setup();
        // The second page's controller is dropped; that page stays set up for the rest of the
        // test.
        Robolectric.buildActivity(com.taobao.tao.purchase.activity.PurchaseActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge must be registered once both pages are set up.
        assertTrue(android.taobao.windvane.jsbridge.WVPluginManager.isRegistered("BuyBridgeComponent"));

        // Lifecycle calls run in the platform's order, pause then stop then destroy; the second
        // check then proves the first page's teardown left the other's bridge in place.
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(android.taobao.windvane.jsbridge.WVPluginManager.isRegistered("BuyBridgeComponent"));
    }

    /**
     * The gateway refuses to build the order while the address is incomplete: the SDK's order page
     * says so and, confirmed, opens the add-address screen (part trade) with auto-fill on.
     */
    @Test
    public void incompleteAddressOpensTheAddAddressScreen() throws Exception {
        // Serves a build-order answer from a separate folder in which the gateway refuses the
        // order for an incomplete address.
        File answer = new File(getClass().getResource("/purchase/address-not-full/mtop.trade.buildOrder_3.0.json").toURI());
        System.setProperty("mtop.response.dir", answer.getParent());
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());

        // The class name is set explicitly, so the SDK's own order page opens regardless of intent
        // filters.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://h5.m.taobao.com/awp/base/buy.htm?buyNow=true&itemId=42&skuId=7&quantity=2"))
                .setClassName(RuntimeEnvironment.getApplication(), com.taobao.tao.purchase.activity.PurchaseActivity.class.getName());
        Activity page = Start.launch(intent);
        // Polls up to 50 times at 100 ms for the newest dialog, since it appears only after the
        // answer is handled.
        android.app.Dialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog != null && dialog.isShowing());
        TextView text = (TextView) dialog.findViewById(R.id.tv_text);
        // The message shows the dialog's actual text when the expected wording is missing.
        assertTrue(String.valueOf(text.getText()), text.getText().toString().contains("Please complete your address"));

        // Confirming the dialog is what starts the add-address screen.
        dialog.findViewById(R.id.tv_OK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(page).getNextStartedActivity();
        // The class name is compared as a plain string, trailing underscore included.
        assertEquals("com.taobao.android.address.wrapper.activity.AddressAddNewWrapperActivity_", add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("addressAutoFill", false));
        // The order page stays open behind the add-address screen.
        assertTrue(!page.isFinishing());
    }

    /**
     * Rebuilds the sample answer with an address component and a second item so the list has
     * address, two orders and a label.
     */
    @Test
    public void addressFirstAndTwoItemsEachInTheirRow() throws Exception {
        // The sample answer with the address first and the items in two orders.
        File sample = new File(getClass().getResource("/purchase/mtop.htao.buildOrder_2.0.json").toURI());
        // Read and parsed as UTF-8 so the fields can be edited before the answer is served.
        JSONObject answer = JSON.parseObject(new String(Files.readAllBytes(sample.toPath()), "UTF-8"));
        // Components live under data.data, keyed by tag and id; their order comes from
        // data.hierarchy.structure.
        JSONObject data = answer.getJSONObject("data").getJSONObject("data");
        // The address's selectedId "5" matches the id of its only option, so that option is the
        // selected one.
        data.put("address_1", JSON.parseObject("{\"type\":\"biz\",\"tag\":\"address\",\"id\":\"1\",\"fields\":{\"selectedId\":\"5\","
                + "\"options\":[{\"id\":\"5\",\"fullName\":\"Ann Lee\",\"mobile\":\"5550100\",\"addressDetail\":\"1 Orchard Road\"}]}}"));
        // Item 43 and its info form the second order; item_42 and itemInfo_42 are expected to come
        // from the sample itself.
        data.put("item_43", JSON.parseObject("{\"type\":\"biz\",\"tag\":\"item\",\"id\":\"43\",\"fields\":{\"itemId\":\"43\",\"skuId\":\"8\",\"bizCode\":\"ali.china.tmall\",\"valid\":true}}"));
        data.put("itemInfo_43", JSON.parseObject("{\"type\":\"biz\",\"tag\":\"itemInfo\",\"id\":\"43\",\"fields\":{\"title\":\"Wool hat\",\"skuInfo\":\"blue\"}}"));
        // The structure is replaced whole: root_1 lists its children in display order, and each
        // order lists its item and item info.
        answer.getJSONObject("data").getJSONObject("hierarchy").put("structure", JSON.parseObject(
                "{\"root_1\":[\"address_1\",\"order_1\",\"order_2\",\"label_9\"],"
                + "\"order_1\":[\"item_42\",\"itemInfo_42\"],\"order_2\":[\"item_43\",\"itemInfo_43\"]}"));
        // The edited answer goes to a fresh temp folder under the sample's file name, so the
        // gateway finds it under the same name.
        File dir = Files.createTempDirectory("buildOrder").toFile();
        Files.write(new File(dir, sample.getName()).toPath(), answer.toJSONString().getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getPath());
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());

        // The link is resolved through Start.intent with only the app package set, not a class
        // name.
        Activity page = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://h5.m.taobao.com/awp/base/buy.htm?buyNow=true&itemId=42&skuId=7&quantity=2"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())));
        // every row of the list, shown or below the screen
        ListView list = (ListView) page.findViewById(R.id.lv_content);
        // Each round clears the text and rebuilds every row through the adapter with no recycled
        // view, so rows below the screen are included; it stops once "Wool hat" appears or after
        // 50 rounds.
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < 50 && texts.indexOf("Wool hat") < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts.setLength(0);
            // The adapter stays null until the answer is handled, so the null check must come
            // before the count.
            for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
                collect(list.getAdapter().getView(row, null, list), texts);
            }
        }
        assertTrue(texts.toString(), texts.indexOf("Ann Lee") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Silk scarf") >= 0 && texts.indexOf("Wool hat") >= 0);
        TextView total = (TextView) page.findViewById(R.id.tv_total_price);
        // A width above zero shows the total price is laid out, not only filled in.
        assertTrue(total.getText().toString().contains("25.00") && total.getWidth() > 0);
    }

    /**
     * The SDK's order page sends the user to the address picker (part trade); the address picked
     * there comes back as the order's address.
     */
    @Test
    public void addressPickedInThePickerBecomesTheOrderAddress() throws Exception {
        // Starts from the 3.0 sample and adds an address with two options, the selected one being
        // "5".
        File sample = new File(getClass().getResource("/purchase/mtop.trade.buildOrder_3.0.json").toURI());
        JSONObject answer = JSON.parseObject(new String(Files.readAllBytes(sample.toPath()), "UTF-8"));
        answer.getJSONObject("data").getJSONObject("data").put("address_1", JSON.parseObject(
                "{\"type\":\"biz\",\"tag\":\"address\",\"id\":\"1\",\"fields\":{\"selectedId\":\"5\",\"options\":["
                + "{\"id\":\"5\",\"fullName\":\"Ann Lee\",\"addressDetail\":\"1 Orchard Road\"},"
                + "{\"id\":\"11\",\"fullName\":\"Li Lei\",\"addressDetail\":\"1 West Lake Road\"}]}}"));
        // Puts address_1 first in root_1 so the address shows above the rest.
        answer.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure")
                .getJSONArray("root_1").add(0, "address_1");
        File dir = Files.createTempDirectory("buildOrder").toFile();
        Files.write(new File(dir, sample.getName()).toPath(), answer.toJSONString().getBytes("UTF-8"));
        // The address list is JSON inside a JSON string value, so its quotes are escaped for both
        // the Java literal and that inner string.
        String list = "[{\\\"deliverId\\\":\\\"11\\\",\\\"fullName\\\":\\\"Li Lei\\\",\\\"addressDetail\\\":\\\"1 West Lake Road\\\"}]";
        // The picker's address-list answer sits in the same folder, named by API and version like
        // the other answer files; its only entry has deliverId "11".
        Files.write(new File(dir, "mtop.taobao.mbis.getDeliverAddrList_1.0.json").toPath(),
                ("{\"api\":\"mtop.taobao.mbis.getDeliverAddrList\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"returnValue\":\"" + list + "\"}}").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getPath());
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());

        // Cast so the test can reach the page's buyEngine.
        PurchaseCoreActivity page = (PurchaseCoreActivity) Start.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://h5.m.taobao.com/awp/base/buy.htm?buyNow=true&itemId=42&skuId=7&quantity=2"))
                .setClassName(RuntimeEnvironment.getApplication(), com.taobao.tao.purchase.activity.PurchaseActivity.class.getName()));
        // Polls up to 50 times at 100 ms until the engine holds an address component, which exists
        // only after the build-order answer is parsed.
        com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent address = null;
        for (int i = 0; i < 50 && address == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            address = (com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent) page.buyEngine.getComponentByTag(
                    com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag.ADDRESS, null);
        }
        assertEquals("5", address.getSelectedId());

        // Opens the picker with the current choice "5", as the order page would.
        Activity picker = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://my.m.taobao.com/deliver/select_address_list.htm")).setPackage(page.getPackageName())
                .putExtra("chooseDeliveryID", "5")));
        // Polls up to 200 times at 20 ms, about 4 s, until the list holds more rows than its
        // headers, that is, at least one address.
        ListView addresses = picker.findViewById(R.id.lvAddress);
        for (int i = 0; i < 200 && (addresses.getAdapter() == null || addresses.getAdapter().getCount() <= addresses.getHeaderViewsCount()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Header rows come first, so the first address row's position equals the header count.
        int row = addresses.getHeaderViewsCount();
        addresses.performItemClick(addresses.getAdapter().getView(row, null, addresses), row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result back to the order page by hand with request code 52; the
        // selected id then changes from "5" to the picked "11".
        shadowOf(page).callOnActivityResult(52, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("11", address.getSelectedId());
    }

    /** An installation address without an id is listed beside the selected one. */
    @Test
    public void installationAddressWithoutIdIsListed() {
        // The component is built straight from JSON; its only option has no id.
        com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressComponent component =
                new com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressComponent(JSON.parseObject(
                "{\"fields\":{\"selectedId\":\"5\",\"options\":[{\"fullName\":\"Li Lei\",\"usable\":true}]}}"), null);
        // Row 0 is that option, built without a recycled view or parent.
        View row = new com.taobao.android.purchase.kit.view.adapter.InstallationAddressAdapter(
                RuntimeEnvironment.getApplication(), component).getView(0, null, null);
        assertEquals("Li Lei", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The option has no id, so it is not the selected "5"; its check mark is expected to be
        // hidden.
        assertEquals(View.GONE, row.findViewById(R.id.item_check).getVisibility());
    }

    /** An installment picker whose component lists no orders shows an empty list. */
    @Test
    public void installmentPickerWithoutOrdersShowsAnEmptyList() {
        // An empty details array leaves the picker with no orders.
        com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent component =
                new com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent(
                JSON.parseObject("{\"fields\":{\"details\":[]}}"), null);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new com.taobao.android.purchase.kit.view.adapter.InstallmentPickerAdapter(
                RuntimeEnvironment.getApplication(), component));
        // The list has no headers, so its count is the adapter's count alone.
        assertEquals(0, list.getCount());
    }

    /** The gateway answers from the folder of this answer file. */
    private void serve(String answerFile) throws Exception {
        // The classpath resource becomes a file; its parent folder is served.
        File answer = new File(getClass().getResource(answerFile).toURI());
        System.setProperty("mtop.response.dir", answer.getParent());
        // Rebuilt after the property is set, so the network layer reads the new folder.
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
    }

    /**
     * Builds the view intent for the SDK's order page, naming its class explicitly.
     */
    private static Intent sdkOrderIntent(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), com.taobao.tao.purchase.activity.PurchaseActivity.class.getName());
    }

    /** The SDK's order page opened with the link: its texts once it shows the item, or after 5 s. */
    private static StringBuilder sdkOrderPageTexts(String link) throws Exception {
        return textsOnceTheItemShows(Start.launch(sdkOrderIntent(link)));
    }

    /**
     * Returns the last texts collected, whether or not the item showed before the 50 rounds ran
     * out.
     */
    private static StringBuilder textsOnceTheItemShows(Activity page) throws Exception {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < 50 && texts.indexOf("Silk scarf") < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Cleared each round so texts from an earlier state do not linger.
            texts.setLength(0);
            // Starts at the decor view so the list and the bottom bar are both covered.
            collect(page.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Walks the view tree depth first, appending the text of each visible TextView.
     */
    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // The '|' keeps neighbouring texts apart, so one search cannot match across two views.
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Runs after every test, including those that never set the property.
     */
    @After
    public void tearDown() {
        // Cleared so the next test cannot read this test's folder.
        System.clearProperty("mtop.response.dir");
        TNetBuilder.destroy();
    }
}
