/*
 * Opens the address screens directly, as their callers would, with mtop.response.dir pointing at
 * the miniapp-address sample answers, and checks what each pick hands back. The choose screen
 * reports its pick by broadcast, and the search screen returns it as its activity result. open
 * launches the picker, await idles the main looper until a ListView reaches an expected row count
 * and lays it out, and picked reads the last broadcast. Every test clears mtop.response.dir in a
 * finally block, so a failed assertion does not leave it set for the other tests.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.triver.ebiz.AddAddressActivity;
import com.alibaba.triver.ebiz.ChooseAddressActivity;
import com.alibaba.triver.ebiz.SearchAddressActivity;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.taobao.htao.android.R;

import java.io.File;
import java.util.List;

/** Part miniapp: the e-biz address picker lists the user's delivery addresses from the gateway and hands back the pick. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppAddressTest {

    /** The picker as the address bridge opens it for a page, its addresses and the answers of the gateway's sample. */
    private static Activity open() throws Exception {
        // Only the directory matters; the named sample file just locates the folder that holds the
        // answer files.
        System.setProperty("mtop.response.dir", new File(MiniAppAddressTest.class.getResource(
                "/miniapp-address/mtop.taobao.life.getDeliverAddrListByUserIdAndStoreId_2.0.json").toURI()).getParent());
        // showAddress_page names the asking page; picked expects "page-1" echoed back in the
        // broadcast.
        return Start.launch(new Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity.class)
                .putExtra("showAddress_page", "page-1"));
    }

    /** Runs the requests' answers on the main thread until the list holds the rows, then lays it out. */
    private static void await(ListView list, int rows) throws InterruptedException {
        // Waits up to about 5 seconds in 50 ms steps; the count includes header and footer rows,
        // as the callers' numbers show.
        for (int waited = 0; list.getCount() < rows && waited < 5000; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getCount());
        // measure(0, 0) passes UNSPECIFIED specs, then layout at 480 by 800 makes the list create
        // its row views so that getChildAt works.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    /** The address that the last broadcast hands the asking page. */
    private static DeliverAddrProvider.ArriveAddressInfo picked() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked; if none was sent, get(-1) on the empty list throws
        // and the test fails.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.taobao.triver.api.taobao.chooseAddress.Broadcast", result.getAction());
        // resultCode defaults to 0 when absent, which differs from RESULT_OK (-1), so a missing
        // extra fails here.
        assertEquals(Activity.RESULT_OK, result.getIntExtra("resultCode", 0));
        assertEquals("page-1", result.getStringExtra("showAddress_page"));
        return (DeliverAddrProvider.ArriveAddressInfo) result.getSerializableExtra("address");
    }

    @Test
    public void choosingAnAddressBroadcastsItToTheAskingPage() throws Exception {
        try {
            Activity activity = open();
            ListView list = activity.findViewById(R.id.delivery_address_list);
            // the header row (location) and the gateway's two addresses
            await(list, 3);
            // Child 2 is the second gateway address, after the header at 0 and the first address
            // at 1.
            list.getChildAt(2).performClick();

            DeliverAddrProvider.ArriveAddressInfo address = picked();
            assertEquals("李四", address.name);
            assertEquals("北京市", address.city);
            assertEquals("116.4807", address.lon);
            assertEquals(DeliverAddrProvider.ArriveAddressInfo.TYPE_DELIVERY, address.type);
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("mtop.response.dir");
        }
    }

    @Test
    public void leavingBeforeTheAddressesArriveDropsThem() throws Exception {
        try {
            System.setProperty("mtop.response.dir", new File(MiniAppAddressTest.class.getResource(
                    "/miniapp-address/mtop.taobao.life.getDeliverAddrListByUserIdAndStoreId_2.0.json").toURI()).getParent());
            // The whole lifecycle runs to destroy at once, before any answer has been idled in.
            Robolectric.buildActivity(ChooseAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ChooseAddressActivity.class).putExtra("showAddress_page", "page-1")).create().start().resume().pause().stop().destroy();
            // the gateway's answer comes after the page is gone
            for (int waited = 0; waited < 2000; waited += 50) {
                // About 2 seconds of idling delivers any late answer to the destroyed screen; the
                // test passes if nothing throws.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.clearProperty("mtop.response.dir");
        }
    }

    @Test
    public void aSearchedPlaceIsChosenWithItsPointAndTheTermIsKept() throws Exception {
        try {
            Activity activity = open();
            EditText term = activity.findViewById(R.id.gethome_search_term);
            // The field is clicked before typing, and the search fires through the keyboard's
            // search action.
            term.performClick();
            term.setText("望京");
            term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ListView list = activity.findViewById(R.id.keyword_list_block);
            // the gateway's place and the list's footer
            await(list, 2);
            // Child 0 is the gateway's place; the footer follows it.
            list.getChildAt(0).performClick();

            DeliverAddrProvider.ArriveAddressInfo place = picked();
            assertEquals("望京SOHO", place.name);
            assertEquals("116.480724", place.lon);
            assertEquals("39.996669", place.lat);
            assertEquals("110105", place.areaCode);
            assertEquals(DeliverAddrProvider.ArriveAddressInfo.TYPE_LOCATION, place.type);
            // The search term is saved under key history_ in the triver_address_search_history
            // preferences.
            assertEquals("望京", activity.getSharedPreferences("triver_address_search_history", 0).getString("history_", null));
        } finally {
            System.clearProperty("mtop.response.dir");
        }
    }

    @Test
    public void everyNearbyPlaceAfterTheCurrentOneCanBePicked() throws Exception {
        try {
            System.setProperty("mtop.response.dir", new File(MiniAppAddressTest.class.getResource(
                    "/miniapp-address/mtop.taobao.life.poi.nearbySearch_2.0.json").toURI()).getParent());
            // as the add-address screen opens the search with its point
            Activity activity = Start.launch(new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class)
                    .putExtra("search_address_lon", 116.48).putExtra("search_address_lat", 39.99)
                    .putExtra("search_address_city", "北京市"));
            ListView list = activity.findViewById(R.id.gethome_nearby_address_content);
            // the header (the gateway's first place) and the two places after it
            await(list, 3);
            // Child 2 is the second place after the header, so the pick skips both the header and
            // the first place.
            list.getChildAt(2).performClick();

            assertTrue(activity.isFinishing());
            // This screen hands the place back as its result under "deliverSearch", not by
            // broadcast, so picked is not used.
            DeliverAddrProvider.ArriveAddressInfo place = (DeliverAddrProvider.ArriveAddressInfo)
                    shadowOf(activity).getResultIntent().getSerializableExtra("deliverSearch");
            assertEquals("望京公园", place.name);
            assertEquals("116.474120", place.lon);
        } finally {
            System.clearProperty("mtop.response.dir");
        }
    }

    @Test
    public void addingAnAddressNamesThePlaceWhereTheUserIs() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Before launch, fine location is granted and a GPS fix at 39.99, 116.48, stamped with the
        // current time, is simulated.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.99);
        fix.setLongitude(116.48);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        try {
            System.setProperty("mtop.response.dir", new File(MiniAppAddressTest.class.getResource(
                    "/miniapp-address/mtop.taobao.life.poi.nearbySearch_2.0.json").toURI()).getParent());
            // as the picker opens it
            Activity activity = Start.launch(new Intent(application, AddAddressActivity.class)
                    .putExtra("addressAutoFill", false));
            TextView place = activity.findViewById(R.id.home_add_address_select_loc);
            // Polls up to about 5 seconds until the place label shows the nearby search's first
            // place.
            for (int waited = 0; !"望京SOHO".equals(place.getText().toString()) && waited < 5000; waited += 50) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("望京SOHO", place.getText().toString());
        } finally {
            System.clearProperty("mtop.response.dir");
        }
    }
}
