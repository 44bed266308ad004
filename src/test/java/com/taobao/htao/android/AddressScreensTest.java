/*
 * Opens the address screens through ACTION_VIEW links limited to the app's package, launched with
 * Start. Each test checks which activity a link reaches and what that activity shows or returns.
 * Address lists and the agency station are answered from files in a temporary folder, named by API
 * and version and found through the mtop.response.dir property. The list answers nest their
 * addresses as a JSON string inside returnValue. Lists that load in the background are awaited by
 * loops of up to 200 passes at 20 ms that idle the main looper.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.address.core.webview.AddressWebView;
import com.taobao.android.address.core.webview.AddressWebViewActivity;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.EditText;

import com.taobao.android.address.wrapper.activity.AddressBookWrapperActivity_;
import com.taobao.android.address.wrapper.activity.AddressEditorWrapperActivity_;
import com.taobao.android.address.wrapper.activity.AddressPickerWrapperActivity_;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The add-address link of the purchase page opens the address add page, which hands over to the
 * address H5 page in the address web view (the app's H5 strategy); the page's AddressBridge
 * "onResult" returns the saved address id and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    private void answerAddressList() throws Exception {
        // Each \\\" in the source writes a backslash and a quote to the file, which JSON reads as
        // a quote inside the returnValue string.
        String list = "[{\\\"deliverId\\\":\\\"11\\\",\\\"fullName\\\":\\\"Li Lei\\\",\\\"mobile\\\":\\\"13800000000\\\","
                + "\\\"province\\\":\\\"Zhejiang\\\",\\\"addressDetail\\\":\\\"1 West Lake Road\\\",\\\"defaultAddress\\\":true}]";
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.taobao.mbis.getDeliverAddrList_1.0.json"));
        out.write(("{\"api\":\"mtop.taobao.mbis.getDeliverAddrList\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"returnValue\":\"" + list + "\"}}").getBytes("UTF-8"));
        out.close();
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
    }

    @Test
    public void purchasePickerLinkListsTheAddresses() throws Exception {
        answerAddressList();
        Activity activity = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://my.m.taobao.com/deliver/select_address_list.htm")).setPackage("com.taobao.htao.android")));
        assertTrue(activity instanceof AddressPickerWrapperActivity_);
        ListView list = activity.findViewById(R.id.lvAddress);
        // Header rows count toward getCount, so loading is done only once the count passes the
        // header count. The loop also waits for the adapter itself to be set.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One address row is expected after the headers, for example 2 headers give a count of 3.
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
        // The first row after the headers is built straight from the adapter to read its name
        // field.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Li Lei", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void pickerShowsTheAgencyStationAndPickingItReturnsIt() throws Exception {
        // Two addresses: the default 11, and 21 with addressType 1. The station answer below
        // returns the same id, 21.
        String list = "[{\\\"deliverId\\\":\\\"11\\\",\\\"fullName\\\":\\\"Li Lei\\\",\\\"mobile\\\":\\\"13800000000\\\",\\\"defaultAddress\\\":true},"
                + "{\\\"deliverId\\\":\\\"21\\\",\\\"addressType\\\":\\\"1\\\",\\\"fullName\\\":\\\"Li Lei\\\",\\\"mobile\\\":\\\"13800000000\\\"}]";
        // Unlike answerAddressList, this helper writes an envelope without api and v, so the match
        // rests on the file name.
        answer("mtop.taobao.mbis.getDeliverAddrList_1.0.json", "{\"returnValue\":\"" + list + "\"}");
        answer("mtop.milavan.station.stationrelation.getUserRelatedStation_1.0.json", "{\"id\":\"21\",\"fullName\":\"Li Lei\","
                + "\"mobile\":\"13800000000\",\"province\":\"Zhejiang\",\"stationAddress\":\"West Lake Station\"}");
        // as the order page opens the picker (SelectAddressSubscriber): the chosen address and the seller's agency receive
        Activity activity = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://my.m.taobao.com/deliver/select_address_list.htm")).setPackage("com.taobao.htao.android")
                .putExtra("chooseDeliveryID", "11").putExtra("agencyReceive", "1")));
        // The station view is looked up again on each pass until it exists and is visible.
        View station = activity.findViewById(R.id.rl_address_info);
        for (int i = 0; i < 200 && (station == null || station.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            station = activity.findViewById(R.id.rl_address_info);
        }
        assertEquals("Li Lei", ((TextView) station.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000000", ((TextView) station.findViewById(R.id.tv_phone)).getText().toString());
        // Province and station address are expected joined with no separator between them.
        assertTrue(((TextView) station.findViewById(R.id.tv_addr_desc)).getText().toString().contains("ZhejiangWest Lake Station"));
        ListView addresses = activity.findViewById(R.id.lvAddress);
        // The list answer has two entries but only one row is expected, so address 21 is shown as
        // the station and not as a row.
        assertEquals(addresses.getHeaderViewsCount() + 1, addresses.getAdapter().getCount());

        // Clicking the station picks it: the picker must finish and return id 21 with
        // selectedAddressType 1.
        station.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals("21", shadow.getResultIntent().getStringExtra("deliveryId"));
        assertEquals(1, shadow.getResultIntent().getIntExtra("selectedAddressType", -1));
    }

    /**
     * Writes a minimal envelope of only ret and data, and sets the property again on each call.
     */
    private void answer(String file, String data) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), file));
        out.write(("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("UTF-8"));
        out.close();
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
    }

    @Test
    public void editLinkFillsTheFormWithTheAddress() throws Exception {
        // addressInfo is an address in JSON with countryDivisionCode 1. The editor is expected to
        // fill its name and mobile fields from it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://my.m.taobao.com/deliver/edit_address.htm"))
                .setPackage("com.taobao.htao.android")
                .putExtra("addressInfo", "{\"deliverId\":\"11\",\"fullName\":\"Li Lei\",\"mobile\":\"13800000000\","
                        + "\"countryDivisionCode\":1,\"province\":\"Zhejiang\",\"addressDetail\":\"1 West Lake Road\"}");
        Activity activity = Start.launch(Start.intent(intent));
        assertTrue(activity instanceof AddressEditorWrapperActivity_);
        assertEquals("Li Lei", ((EditText) activity.findViewById(R.id.fullNameInput)).getText().toString());
        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.mobileInput)).getText().toString());
    }

    @Test
    public void backFromAnUnchangedAddressWithAStreetClosesTheEditor() throws Exception {
        // A complete address down to town division and street detail, so the form is complete as
        // it opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://my.m.taobao.com/deliver/edit_address.htm"))
                .setPackage("com.taobao.htao.android")
                .putExtra("addressInfo", "{\"deliverId\":\"11\",\"fullName\":\"Li Lei\",\"mobile\":\"13800000000\","
                        + "\"countryDivisionCode\":1,\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"area\":\"Xihu\","
                        + "\"town\":\"Beishan\",\"divisionCode\":\"330106\",\"townDivisionCode\":\"330106001\","
                        + "\"addressDetail\":\"1 West Lake Road\"}");
        Activity activity = Start.launch(Start.intent(intent));
        assertTrue(activity instanceof AddressEditorWrapperActivity_);

        // Back with nothing edited must finish the editor at once, with no prompt.
        activity.onBackPressed();

        assertTrue("nothing was changed, so back closes without asking", activity.isFinishing());
    }

    @Test
    public void addressListLinkShowsTheUsersAddresses() throws Exception {
        // Two addresses; the first is the default.
        String list = "[{\\\"deliverId\\\":\\\"11\\\",\\\"fullName\\\":\\\"Li Lei\\\",\\\"mobile\\\":\\\"13800000000\\\","
                + "\\\"province\\\":\\\"Zhejiang\\\",\\\"city\\\":\\\"Hangzhou\\\",\\\"addressDetail\\\":\\\"1 West Lake Road\\\",\\\"defaultAddress\\\":true},"
                + "{\\\"deliverId\\\":\\\"12\\\",\\\"fullName\\\":\\\"Han Meimei\\\",\\\"mobile\\\":\\\"13900000000\\\","
                + "\\\"province\\\":\\\"Shanghai\\\",\\\"addressDetail\\\":\\\"2 Bund Road\\\"}]";
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.taobao.mbis.getDeliverAddrList_1.0.json"));
        out.write(("{\"api\":\"mtop.taobao.mbis.getDeliverAddrList\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"returnValue\":\"" + list + "\"}}").getBytes("UTF-8"));
        out.close();
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());

        Activity activity = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://my.m.taobao.com/deliver/wap_deliver_address_list.htm")).setPackage("com.taobao.htao.android")));
        assertTrue(activity instanceof AddressBookWrapperActivity_);
        ListView list_ = activity.findViewById(R.id.addressList);
        // The book's adapter already exists here, so the wait is only on its count. With no header
        // rows, the two addresses are rows 0 and 1.
        for (int i = 0; i < 200 && list_.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list_.getAdapter().getCount());
        // Row 0 is the default address, which comes first in the answer.
        ViewGroup row = (ViewGroup) list_.getAdapter().getView(0, null, list_);
        assertEquals("Li Lei", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000000", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void addAddressLinkOpensTheAddressPageAndTheBridgeReturnsTheAddress() throws Exception {
        Activity activity = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://my.m.taobao.com/deliver/add_address.htm")).setPackage("com.taobao.htao.android")));
        assertTrue(activity instanceof AddressWebViewActivity);
        // The add link must be routed to the web view activity, with the address page's URL passed
        // as the url extra.
        assertEquals("https://h5.shop.example/vip-gov/address.html", activity.getIntent().getStringExtra("url"));
        ViewGroup page = activity.findViewById(R.id.address_webview);
        // The address web view is expected as the container's last child.
        assertTrue(page.getChildAt(page.getChildCount() - 1) instanceof AddressWebView);

        assertTrue(WVPluginManager.isRegistered("AddressBridge"));
        // Creates the bridge plugin bound to this activity. onResult with deliveryId 123 must
        // finish the activity with RESULT_OK and the id as the string "123".
        WVApiPlugin bridge = WVPluginManager.createPlugin("AddressBridge", activity, null);
        assertTrue(bridge.execute("onResult", "{\"deliveryId\":123}", new WVCallBackContext(null)));
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("123", shadow.getResultIntent().getStringExtra("deliveryId"));
    }

    @Test
    public void theOpenAddressPageLoadsTheUrlOfANewIntent() throws Exception {
        String first = "https://h5.shop.example/vip-gov/address.html";
        String second = "https://h5.m.shop.example/vip-gov/address.html?id=11";
        // Targets the web view activity by class name and carries the first URL.
        Intent intent = Start.intent(new Intent().setClassName("com.taobao.htao.android",
                AddressWebViewActivity.class.getName()).putExtra("url", first));
        ActivityController<AddressWebViewActivity> controller =
                Robolectric.buildActivity(AddressWebViewActivity.class, intent).setup();
        ViewGroup page = controller.get().findViewById(R.id.address_webview);
        AddressWebView webView = (AddressWebView) page.getChildAt(page.getChildCount() - 1);
        assertEquals(first, webView.getUrl());

        controller.newIntent(new Intent(intent).putExtra("url", second));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, webView.getUrl());
    }
}
