/*
 * Exercises the buyer's logistics pages through the app's own entry points, using canned gateway
 * answers. Each test writes the answers it needs as api_version.json files in a temporary folder,
 * sets mtop.response.dir to that folder and logs a buyer in through SessionManager before the
 * activity starts; tearDown clears both. Pages are reached either by forwarding the list route or
 * by launching MainDockerActivity with a logistics push intent. Because answers arrive
 * asynchronously, each check polls up to 250 times, 20 ms apart, idling the main looper until the
 * view it needs is filled. The package tab test also measures and lays out the tab list by hand to
 * rebind its rows.
 */
package com.taobao.htao.android.bundle.mytaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * A logged-in buyer's parcels: the logistics list route shows the orders the gateway answers, and
 * an order's detail link opens its parcel with the trace the gateway answers for it; of several
 * parcels, the one picked stays marked.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticsFragmentsTest {

    /**
     * A separate folder for each test, so answers written for one test are never read by the next.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // As an @After method this clears the folder property and the session even when an
        // assertion fails, so no later test sees a response folder or a logged-in buyer.
        System.clearProperty("mtop.response.dir");
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSessionInfo();
    }

    @Test
    public void listShowsOrdersAndOpensTheParcelDetail() throws Exception {
        // One order, payOrderId 77, from Silk Shop with one line of two items; its logisticsStatus
        // carries the In transit title that the row must show.
        write("mtop.htao.orderQuery_1.0.json", "{\"api\":\"mtop.htao.orderQuery\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"totalCount\":1,\"orderList\":[{\"bizOrder\":{\"payOrderId\":77,\"shopTitle\":\"Silk Shop\",\"buyAmount\":2},"
                + "\"detailOrders\":[{\"auctionId\":5,\"auctionTitle\":\"Silk scarf\",\"buyAmount\":2,\"auctionPrice\":1000}],"
                + "\"logisticsStatus\":{\"title\":\"In transit\",\"subTitle\":\"Hangzhou\",\"status\":1,\"userId\":9,\"userNick\":\"silk_seller\"}}]}}");
        // The detail answer for the same order has tradeId 77 and one package with one trace step,
        // a receiving address, both carriers and the seller nick.
        write("mtop.htao.getLogisticsDetail_1.0.json", "{\"api\":\"mtop.htao.getLogisticsDetail\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"deliveryType\":1,\"sellerNick\":\"silk_seller\",\"packageInfos\":[{\"pack\":{\"packageId\":\"p1\",\"tradeId\":\"77\","
                + "\"fullTraceDetail\":[{\"time\":1480000000000,\"desc\":\"Left the warehouse\"}]},\"recvAddress\":\"Singapore\",\"chinaLogisticsCompanyInfo\":{\"name\":\"YTO\",\"mailNo\":\"YT1\"},\"intlLogisticsCompanyInfo\":{\"name\":\"EMS\",\"mailNo\":\"EE1\"},"
                + "\"logisticsStatus\":{\"title\":\"In transit\",\"status\":1,\"userId\":9,\"userNick\":\"silk_seller\"}}]}}");
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        // The buyer is logged in before the activity is built, so the pages find a session when
        // they open.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);

        // visible() attaches the activity's window, so its views get laid out.
        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class).setup().visible().get();
        RouterAdapter.forward("htao://logistics/order/list");
        idle();
        Fragment list = shown(activity);
        assertTrue(list instanceof LogisticsListFragment);
        ListView orders = (ListView) list.getView().findViewById(R.id.order_list);
        // Waits up to about five seconds, 250 × 20 ms, for the order answer to reach the adapter,
        // stopping as soon as it holds a row.
        for (int i = 0; i < 250 && orders.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        // The row is built straight from the adapter with the list as its parent, so the check
        // does not depend on the list having laid out its children.
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("Silk Shop", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("In transit", ((TextView) row.findViewById(R.id.logistics_state_text)).getText().toString());

        // The row's detail button forwards to the parcel detail page, and the idle after it runs
        // the posted page switch.
        row.findViewById(R.id.goto_detail).performClick();
        idle();
        Fragment detail = shown(activity);
        assertTrue(detail instanceof LogisticsDetailFragment);
        TextView recv = (TextView) detail.getView().findViewById(R.id.recv_address);
        // The address stays empty until the detail answer has been handled, so an empty text means
        // the page is still waiting.
        for (int i = 0; i < 250 && recv.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Singapore", recv.getText().toString());
        assertEquals("silk_seller", ((TextView) detail.getView().findViewById(R.id.seller_nick)).getText().toString());
    }

    @Test
    public void parcelPushOpensTheDetailWithEachSectionsCarrier() throws Exception {
        // The parcel's international carrier is EMS with mail number EE1 and its domestic carrier
        // is YTO; the test checks that each lands in its own section.
        write("mtop.htao.getLogisticsDetail_1.0.json", "{\"api\":\"mtop.htao.getLogisticsDetail\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"deliveryType\":1,\"sellerNick\":\"silk_seller\",\"packageInfos\":[{\"pack\":{\"packageId\":\"p1\",\"tradeId\":\"77\",\"fullTraceDetail\":[{\"time\":1480000000000,\"desc\":\"Left the warehouse\"}]},"
                + "\"recvAddress\":\"Singapore\",\"chinaLogisticsCompanyInfo\":{\"name\":\"YTO\",\"mailNo\":\"YT1\"},"
                + "\"intlLogisticsCompanyInfo\":{\"name\":\"EMS\",\"mailNo\":\"EE1\"},\"logisticsStatus\":{\"title\":\"In transit\",\"status\":1}}]}}");
        Fragment detail = openParcelDetailFromAPush();
        TextView abroad = (TextView) detail.getView().findViewById(R.id.logistics_abroad_name);
        // Same polling as above, keyed on the abroad carrier name being filled.
        for (int i = 0; i < 250 && abroad.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        // EMS comes from intlLogisticsCompanyInfo and must appear under the abroad views; YTO
        // comes from chinaLogisticsCompanyInfo and must appear under the domestic views.
        assertEquals("EMS", abroad.getText().toString());
        assertEquals("EE1", ((TextView) detail.getView().findViewById(R.id.logistics_abroad_mailno)).getText().toString());
        assertEquals("YTO", ((TextView) detail.getView().findViewById(R.id.logistics_domestic_name)).getText().toString());
    }

    @Test
    public void parcelWithoutPackagesShowsTheNoDataTip() throws Exception {
        // packageInfos is an empty list, so the answer holds no parcel at all.
        write("mtop.htao.getLogisticsDetail_1.0.json", "{\"api\":\"mtop.htao.getLogisticsDetail\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"deliveryType\":1,\"sellerNick\":\"silk_seller\",\"packageInfos\":[]}}");
        Fragment detail = openParcelDetailFromAPush();
        View tip = detail.getView().findViewById(R.id.logistics_detail_no_data_tip);
        // Polls until the tip turns visible, then checks in that same state that the data section
        // is gone.
        for (int i = 0; i < 250 && tip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.logistics_detail_data).getVisibility());
    }

    @Test
    public void pickedParcelStaysMarkedWhenTheTabsAreDrawnAgain() throws Exception {
        // One package template in which %s becomes the package id, so the answer holds packages p1
        // and p2, both for trade 77.
        String pack = "{\"pack\":{\"packageId\":\"p%s\",\"tradeId\":\"77\",\"fullTraceDetail\":[]},\"recvAddress\":\"Singapore\",\"chinaLogisticsCompanyInfo\":{\"name\":\"YTO\"},"
                + "\"intlLogisticsCompanyInfo\":{\"name\":\"EMS\"},\"logisticsStatus\":{\"title\":\"In transit\",\"status\":1}}";
        write("mtop.htao.getLogisticsDetail_1.0.json", "{\"api\":\"mtop.htao.getLogisticsDetail\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"deliveryType\":1,\"sellerNick\":\"silk_seller\",\"packageInfos\":[" + String.format(pack, 1) + "," + String.format(pack, 2) + "]}}");
        Fragment detail = openParcelDetailFromAPush();
        RecyclerView tabs = (RecyclerView) detail.getView().findViewById(R.id.package_list);
        // Waits until both tabs exist as child views of the tab list.
        for (int i = 0; i < 250 && tabs.getChildCount() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        // Picks the second parcel.
        tabs.getChildAt(1).performClick();
        // Forces the tabs to rebind, so the picked state has to survive a redraw rather than just
        // sit on the old views.
        tabs.getAdapter().notifyDataSetChanged();
        // Measuring and laying out by hand runs the rebind now, in a 1000 by 100 box, so the view
        // holders exist for the lookups below.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1000, 100);
        // After the redraw only the second tab's text is marked selected, and the first is not.
        assertFalse(tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.package_text).isSelected());
        assertTrue(tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.package_text).isSelected());
    }

    private void write(String name, String json) throws Exception {
        // Writes the whole answer in one call, creating the file or overwriting an earlier one of
        // the same name.
        Files.write(new File(dir.getRoot(), name).toPath(), json.getBytes("UTF-8"));
    }

    private static void idle() {
        // Runs everything posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainDockerActivity activity) {
        // Returns the fragment currently in R.id.container, where routed pages are placed.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the parcel detail of order 77 from a logistics push, answered from the written gateway file. */
    private Fragment openParcelDetailFromAPush() throws Exception {
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);

        // orderId 77 in the push extra matches tradeId 77 in the canned detail answers.
        Intent push = new Intent("com.android.htao.action.push.func.msg").setType("100002")
                .putExtra("key_push_msg_extra", "{\"orderId\":\"77\"}");
        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class, push).setup().visible().get();
        // Runs the posted switch to the detail page before the container is read.
        idle();
        Fragment detail = shown(activity);
        assertTrue(detail instanceof LogisticsDetailFragment);
        return detail;
    }
}
