/*
 * Tests the item page and the buying flow end to end under Robolectric, using canned gateway
 * responses. setUp writes those responses into a fresh temporary folder, points the response
 * directory at it, and starts a session; tearDown undoes both. Each test opens the item page from
 * its link, then clicks, routes or opens the cart, and pumps the main looper with idle until the
 * expected fragment or text appears. chooseHomeAddressAndSellerDelivery takes the shared last
 * steps: shipping, address, delivery choice and the order page's intent. Its caller then checks
 * the order parameters that intent carries.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.bundle.cart.CartFragment;
import com.taobao.htao.android.bundle.detail.CommentFragment;
import com.taobao.htao.android.bundle.trade.delivery.DeliveryFragment;
import com.taobao.htao.android.bundle.trade.delivery.HouseAddressFragment;
import com.taobao.htao.android.bundle.trade.delivery.SelectShippingFragment;
import com.taobao.htao.android.bundle.trade.purchase.PurchaseActivity;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * The item page from its link (its pages, SKU picker, properties and comments), and the way from
 * "Buy now" or the cart's checkout through shipping, address and delivery choice to the order page.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeFlowTest {

    /**
     * JUnit gives each test its own empty folder and deletes it afterwards, so a response written
     * by one test never leaks into another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Item 42, "Silk scarf", priced 99.00 with one comment and one property. Its Colour SKU
        // maps path "1:10" (Red) to SKU 7 with quantity 5, and path "1:11" (Blue) to SKU 8 with
        // quantity 3.
        write("mtop.htao.getItemDetailInfoV2_1.0.json", "{\"api\":\"mtop.htao.getItemDetailInfoV2\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"item\":{\"itemId\":42,\"title\":\"Silk scarf\",\"picsPath\":[]},"
                + "\"price\":{\"price\":{\"priceText\":\"99.00\",\"priceChar\":\"$\"},\"priceTag\":[]},"
                + "\"rate\":{\"total\":1,\"items\":[{\"nick\":\"a***b\",\"feedback\":\"Soft\"}]},\"resource\":{},"
                + "\"props\":[{\"name\":\"Material\",\"value\":\"Silk\"}],"
                + "\"skuModel\":{\"skuProps\":[{\"propId\":\"1\",\"propName\":\"Colour\",\"values\":[{\"valueId\":\"10\",\"name\":\"Red\"},{\"valueId\":\"11\",\"name\":\"Blue\"}]}],"
                + "\"ppathIdmap\":{\"1:10\":\"7\",\"1:11\":\"8\"},\"skus\":{\"7\":{\"quantity\":5},\"8\":{\"quantity\":3}}}}}");
        // A single address with id 5, so both the address list and exParams can be checked against
        // it.
        write("mtop.htao.getDeliveryAddress_2.0.json", "{\"api\":\"mtop.htao.getDeliveryAddress\",\"v\":\"2.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":["
                + "{\"id\":5,\"fullName\":\"Ann Lee\",\"mobile\":\"5550100\",\"city\":\"Singapore\",\"addressDetail\":\"1 Orchard Road\",\"devisionCode\":65}]}}");
        // the seller's row of the gateway carries no service type
        write("mtop.htao.getGlobalDeliveryService_2.0.json", "{\"api\":\"mtop.htao.getGlobalDeliveryService\",\"v\":\"2.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"deliveryServiceMap\":{\"66\":{\"serviceName\":\"Seller delivery\"}}}}");
        // A cart of one bundle b1 holding shop s1, which holds Green tea (cartId 11, 10.00) and
        // Black tea (cartId 12, 8.00); the hierarchy's structure gives this nesting.
        write("mtop.trade.querybag_1.0.json", "{\"api\":\"mtop.trade.querybag\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"data\":{\"bundle_b1\":{\"tag\":\"bundle\",\"id\":\"b1\",\"fields\":{}},"
                + "\"shop_s1\":{\"tag\":\"shop\",\"id\":\"s1\",\"fields\":{\"title\":\"Tea House\",\"shopId\":\"s1\"}},"
                + "\"item_i1\":{\"tag\":\"item\",\"id\":\"i1\",\"fields\":{\"title\":\"Green tea\",\"cartId\":\"11\","
                + "\"quantity\":{\"quantity\":1},\"pay\":{\"now\":1000,\"nowTitle\":\"10.00\"}}},"
                + "\"item_i2\":{\"tag\":\"item\",\"id\":\"i2\",\"fields\":{\"title\":\"Black tea\",\"cartId\":\"12\","
                + "\"quantity\":{\"quantity\":1},\"pay\":{\"now\":800,\"nowTitle\":\"8.00\"}}}},"
                + "\"hierarchy\":{\"root\":\"bundle_b1\",\"structure\":{\"bundle_b1\":[\"shop_s1\"],\"shop_s1\":[\"item_i1\",\"item_i2\"]}},\"controlParas\":{}}}");
        // Set only after the files are written, and cleared in tearDown.
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        // Starts a logged-in session before each test; tearDown clears it, so no test inherits
        // another's login.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSessionInfo();
    }

    @Test
    public void itemPageShowsItsPagesAboveTheBottomBar() throws Exception {
        Activity page = itemPage();
        View root = page.getWindow().getDecorView();
        assertTrue(page.findViewById(R.id.detail_views_container).getHeight() > 0);
        View buy = page.findViewById(R.id.detail_bar_buy);
        // The buy button must have a height and lie wholly inside the window.
        assertTrue(buy.getHeight() > 0 && bottom(buy) <= root.getHeight());
        // the title and both parts of the price on the first screen, the price's parts on one line
        View title = page.findViewById(R.id.detail_goods_title);
        TextView price = (TextView) page.findViewById(R.id.price);
        TextView cents = (TextView) page.findViewById(R.id.price_suffix);
        // The price text is split: "99." in one view and "00" in a smaller suffix view.
        assertEquals("99.", price.getText().toString());
        assertEquals("00", cents.getText().toString());
        // A view's top edge in window coordinates is its bottom edge minus its height.
        int barTop = bottom(buy) - buy.getHeight();
        assertTrue(title.getHeight() > 0 && bottom(title) - title.getHeight() < barTop);
        // Both the price and the cents must start above the bar, and the cents must end on the
        // same bottom edge as the price, so they sit on one line.
        assertTrue(bottom(price) - price.getHeight() < barTop && bottom(cents) == bottom(price));
    }

    @Test
    public void skuPickerShowsTheOptionsAndOpensShippingChoice() throws Exception {
        Activity page = itemPage();
        page.findViewById(R.id.detail_bar_buy).performClick();
        idle(5);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Red is the first value of the item's single SKU property; it and the confirm button must
        // both fit inside the dialog.
        View red = withText(dialog, "Red");
        assertTrue(bottom(red) <= dialog.getHeight());
        TextView confirm = (TextView) dialog.findViewById(R.id.detail_bar_confirm);
        assertTrue(confirm.getText().length() > 0 && bottom(confirm) <= dialog.getHeight());

        // Choosing Red selects SKU 7 through path "1:10"; confirming should lead on to the
        // shipping choice.
        red.performClick();
        confirm.performClick();
        idle(20);
        assertTrue(shown(page) instanceof SelectShippingFragment);
    }

    @Test
    public void propertiesTabListsTheItemProperties() throws Exception {
        Activity page = itemPage();
        ListView props = (ListView) page.findViewById(R.id.detail_prameter_list);
        // The item's data has exactly one property, Material.
        assertEquals(1, props.getAdapter().getCount());
        assertNotNull(withText(props, "Material"));
    }

    @Test
    public void commentBarOpensTheCommentsOfTheItem() throws Exception {
        Activity page = itemPage();
        View bar = page.findViewById(R.id.detail_comment_title_bar);
        assertTrue(bar.getHeight() > 0);
        bar.performClick();
        idle(5);
        Fragment comments = shown(page);
        assertTrue(comments instanceof CommentFragment);
        // The comments fragment receives the item id from the link as its argument.
        assertEquals(42L, comments.getArguments().getLong("KEY_ITEM_ID"));
    }

    @Test
    public void shippingAddressAndDeliveryChoiceOpenTheOrderPage() throws Exception {
        Activity page = itemPage();
        // Routes straight to the delivery step with SKU 7 and quantity 2, without using the SKU
        // picker.
        RouterAdapter.forward("htao://delivery?itemId=42&quantity=2&skuId=7&buyNow=true");
        Map<String, String> order = chooseHomeAddressAndSellerDelivery(page);
        assertEquals("42", order.get("itemId"));
        assertEquals("7", order.get("skuId"));
        assertEquals("2", order.get("quantity"));
        // The exParams text is passed as the failure message, so a failed check shows its value;
        // it must contain the chosen address id 5.
        assertTrue(order.get("exParams"), order.get("exParams").contains("\"id\":5"));
    }

    @Test
    public void cartCheckoutOpensTheOrderPageWithTheCartIds() throws Exception {
        Activity page = itemPage();
        RouterAdapter.forward("htao://cart");
        // Polls for up to 50 rounds of idle(2), about 2 seconds, until the cart's first goods are
        // visible.
        for (int i = 0; i < 50 && withText(page.getWindow().getDecorView(), "Green tea") == null; i++) {
            idle(2);
        }
        assertTrue(shown(page) instanceof CartFragment);
        View bar = page.findViewById(R.id.fl_action_bar);
        // The cart's action bar must be visible and take up less than a quarter of the window's
        // height.
        assertTrue(bar.getHeight() > 0 && bar.getHeight() < page.getWindow().getDecorView().getHeight() / 4);
        assertNotNull(withText(bar, "Cart"));

        // both goods ticked: the order page gets both carts
        goodsRow(page, "Green tea").findViewById(R.id.checkbox_goods).performClick();
        // Idles after each tick so the first tick's update is done before the next one starts.
        idle(5);
        goodsRow(page, "Black tea").findViewById(R.id.checkbox_goods).performClick();
        idle(5);
        page.findViewById(R.id.button_cart_charge).performClick();
        Map<String, String> order = chooseHomeAddressAndSellerDelivery(page);
        // The order gets both cart ids, 11 and 12, joined by a comma, and buyNow is false because
        // the order comes from the cart.
        assertEquals("11,12", order.get("cartIds"));
        assertEquals("false", order.get("buyNow"));
    }

    /** The item page's cart button; a shop's edit shows its goods' edit row, whose "+" sends the quantity. */
    @Test
    public void cartEditRowPlusSendsTheNewQuantity() throws Exception {
        // The update response is the cart with every quantity 1 replaced by 3, so after "+" the
        // goods' count reads 3 from the server's reply.
        String cart = new String(Files.readAllBytes(new File(dir.getRoot(), "mtop.trade.querybag_1.0.json").toPath()), "UTF-8");
        write("mtop.trade.updatebag_1.0.json", cart.replace("{\"quantity\":1}", "{\"quantity\":3}"));
        Activity page = itemPage();
        page.findViewById(R.id.action_cart).performClick();
        for (int i = 0; i < 50 && withText(page.getWindow().getDecorView(), "Green tea") == null; i++) {
            idle(2);
        }
        View row = goodsRow(page, "Green tea");
        page.findViewById(R.id.textview_edit).performClick();
        // the list binds its rows anew on the next frame
        for (int i = 0; i < 50 && row.findViewById(R.id.imagebutton_num_increase) == null; i++) {
            // idleFor advances the looper's clock by 20 ms, which lets delayed work such as the
            // next frame's row binding run; plain idle does not advance time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // the edit row takes the goods' place beside the picture
        assertTrue(row.findViewById(R.id.imagebutton_num_increase).getWidth() > 0);
        row.findViewById(R.id.imagebutton_num_increase).performClick();
        TextView count = (TextView) row.findViewById(R.id.button_edit_num);
        // Polls until the count shows "3", mixing idle rounds for the update call with clock
        // advances for rebinding.
        for (int i = 0; i < 50 && !"3".contentEquals(count.getText()); i++) {
            idle(2);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertEquals("3", count.getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> chooseHomeAddressAndSellerDelivery(Activity page) throws Exception {
        idle(10);
        assertTrue(shown(page) instanceof SelectShippingFragment);
        ((View) withText(page.getWindow().getDecorView(), "Home delivery").getParent()).performClick();
        idle(20);
        assertTrue(shown(page) instanceof HouseAddressFragment);
        // The address list holds only address 5.
        tapRow(page);
        idle(20);
        assertTrue(shown(page) instanceof DeliveryFragment);
        // The delivery list holds only the seller's service "66".
        tapRow(page);
        idle(10);
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), order.getComponent().getClassName());
        return (Map<String, String>) order.getSerializableExtra("buildOrderParams");
    }

    /**
     * Walks up from the title's TextView to the first ancestor that contains the goods checkbox,
     * which is the whole goods row.
     */
    private static View goodsRow(Activity page, String title) {
        View row = withText(page.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.checkbox_goods) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void tapRow(Activity page) {
        // Clicks the first row of the shown fragment's list through performItemClick, at position
        // 0 with that row's item id, as a tap would do.
        AdapterView<?> list = (AdapterView<?>) shown(page).getView().findViewById(R.id.ll_bar_common_list);
        assertTrue(list.getAdapter().getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
    }

    /**
     * Opens the item page from its link for item 42, then polls for up to 50 rounds of idle(2)
     * until the title "Silk scarf" is visible, and asserts that it is.
     */
    private Activity itemPage() throws Exception {
        Activity page = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse("htaobao://page/detail?itemId=42"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())));
        for (int i = 0; i < 50 && withText(page.getWindow().getDecorView(), "Silk scarf") == null; i++) {
            idle(2);
        }
        assertNotNull(withText(page.getWindow().getDecorView(), "Silk scarf"));
        return page;
    }

    private static Fragment shown(Activity page) {
        // The fragment now in R.id.container; the cast assumes that the page is a
        // FragmentActivity.
        return ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The window-relative y of the view's bottom edge; for example, a view at y 700 with height
     * 100 gives 800, which can then be compared with the decor view's height.
     */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    private static View withText(View view, String text) {
        // Skips any view that is not VISIBLE, together with its subtree, so hidden copies of a
        // text are never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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
        return null;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // Sleeps before idling so that work finished on background threads has time to post to
            // the main looper, which idle then runs.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void write(String name, String json) throws Exception {
        // The file is named after the API and its version, the same name that the setUp responses
        // use.
        Files.write(new File(dir.getRoot(), name).toPath(), json.getBytes("UTF-8"));
    }
}
