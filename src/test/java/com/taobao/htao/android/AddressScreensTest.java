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
import android.view.ViewGroup;

import com.taobao.android.address.core.webview.AddressWebView;
import com.taobao.android.address.core.webview.AddressWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The add-address link of the purchase page opens the address add page, which hands over to the
 * address H5 page in the address web view (the app's H5 strategy); the page's AddressBridge
 * "onResult" returns the saved address id and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {

    @Test
    public void addAddressLinkOpensTheAddressPageAndTheBridgeReturnsTheAddress() throws Exception {
        Activity activity = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://my.m.taobao.com/deliver/add_address.htm")).setPackage("com.taobao.htao.android")));
        assertTrue(activity instanceof AddressWebViewActivity);
        assertEquals("https://h5.shop.example/vip-gov/address.html", activity.getIntent().getStringExtra("url"));
        ViewGroup page = activity.findViewById(R.id.address_webview);
        assertTrue(page.getChildAt(page.getChildCount() - 1) instanceof AddressWebView);

        assertTrue(WVPluginManager.isRegistered("AddressBridge"));
        WVApiPlugin bridge = WVPluginManager.createPlugin("AddressBridge", activity, null);
        assertTrue(bridge.execute("onResult", "{\"deliveryId\":123}", new WVCallBackContext(null)));
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("123", shadow.getResultIntent().getStringExtra("deliveryId"));
    }
}
