/*
 * Robolectric tests of the cart page. They write the gateway answers the tests expect into a
 * temporary folder, named to the gateway through the mtop.response.dir system property, then build
 * the net layer and the image loader. CartFragment is added to a bare themed TAppCompatActivity.
 * Because results arrive asynchronously, the tests poll the cart ListView: sleep, drain the main
 * looper, lay the list out, then search its views for texts. The delete test serves a querybag
 * answer with two goods and an updatebag answer with one, so the cart shown after the delete comes
 * from the second file.
 */
package com.taobao.htao.android.bundle.cart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.taffy.core.login.DefaultLoginManager;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.net.TNetBuilder;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.router.RuleParserTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cart page asks the gateway for the cart and lists its shops and goods.
 */
@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {

    /**
     * A fresh folder per test, deleted afterwards, so answer files never leak between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // Tears down the net layer and clears the property so the next test builds its own against
        // its own folder.
        TNetBuilder.destroy();
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void listsTheCartFromTheGateway() throws Exception {
        // Answer files are named api_version.json, the same naming answer() uses.
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.trade.querybag_1.0.json"));
        // Components are keyed tag_id. In this hierarchy both shop_s1 and item_i1 hang directly
        // under the root bundle, unlike answer(), which nests the goods under the shop.
        out.write(("{\"api\":\"mtop.trade.querybag\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"data\":{\"bundle_b1\":{\"tag\":\"bundle\",\"id\":\"b1\",\"fields\":{}},"
                + "\"shop_s1\":{\"tag\":\"shop\",\"id\":\"s1\",\"fields\":{\"title\":\"Tea House\",\"shopId\":\"s1\"}},"
                + "\"item_i1\":{\"tag\":\"item\",\"id\":\"i1\",\"fields\":{\"title\":\"Green tea\",\"cartId\":\"i1\","
                + "\"quantity\":{\"quantity\":1},\"pay\":{\"now\":1000,\"nowTitle\":\"10.00\"}}}},"
                + "\"hierarchy\":{\"root\":\"bundle_b1\",\"structure\":{\"bundle_b1\":[\"shop_s1\",\"item_i1\"]}},"
                + "\"controlParas\":{}}}").getBytes("UTF-8"));
        out.close();
        // Set after the file is written and before TNetBuilder.build, which follows.
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
        TImageLoader.init(RuntimeEnvironment.getApplication(), R.drawable.common_no_pic_taobao);

        ActivityController<TAppCompatActivity> controller = Robolectric.buildActivity(TAppCompatActivity.class);
        // The theme is set before setup() so it is in place when the activity creates its views.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TAppCompatActivity activity = controller.setup().visible().get();
        CartFragment fragment = new CartFragment();
        // commitNow attaches the fragment synchronously, so getView() below already returns its
        // view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = (ListView) fragment.getView().findViewById(R.id.listview_cart);
        boolean shown = false;
        // Up to 500 rounds of 20 ms, about 10 seconds. Each round runs queued main-thread work,
        // then measures and lays out at 1080x1920, because a ListView only builds row views during
        // layout.
        for (int i = 0; i < 500 && !shown; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Hidden views count here, since hasText is called without shownOnly.
            shown = hasText(list, "Tea House") && hasText(list, "Green tea");
        }
        assertTrue(shown);
    }

    /**
     * A goods row's delete, confirmed, sends the cart engine's update request (mtop.trade.updatebag,
     * operate delete); the cart the gateway answers with no longer holds the goods.
     */
    @Test
    public void deleteRemovesTheGoodsThroughTheGateway() throws Exception {
        String shop = "\"shop_s1\":{\"tag\":\"shop\",\"id\":\"s1\",\"fields\":{\"title\":\"Tea House\",\"shopId\":\"s1\"}},";
        String tea = "\"item_i1\":{\"tag\":\"item\",\"id\":\"i1\",\"fields\":{\"title\":\"Green tea\",\"cartId\":\"i1\","
                + "\"quantity\":{\"quantity\":1},\"pay\":{\"now\":1000,\"nowTitle\":\"10.00\"}}},";
        String scarf = "\"item_i2\":{\"tag\":\"item\",\"id\":\"i2\",\"fields\":{\"title\":\"Silk scarf\",\"cartId\":\"i2\","
                + "\"quantity\":{\"quantity\":1},\"pay\":{\"now\":5900,\"nowTitle\":\"59.00\"}}},";
        // Each component string ends in a comma that answer() strips. The querybag cart holds tea
        // and scarf under the shop, and the updatebag cart holds only the scarf.
        answer("mtop.trade.querybag", shop + tea + scarf, "\"item_i1\",\"item_i2\"");
        answer("mtop.trade.updatebag", shop + scarf, "\"item_i2\"");
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
        TImageLoader.init(RuntimeEnvironment.getApplication(), R.drawable.common_no_pic_taobao);

        ActivityController<TAppCompatActivity> controller = Robolectric.buildActivity(TAppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TAppCompatActivity activity = controller.setup().visible().get();
        CartFragment fragment = new CartFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview_cart);
        assertTrue(waitFor(list, "Green tea", true));

        // findViewById returns the first matching view in the list, here the edit button of the
        // only shop.
        list.findViewById(R.id.textview_edit).performClick();
        // The result is ignored; the call only runs layout rounds so the rows are rebuilt in
        // editing mode before the delete button is looked up.
        waitFor(list, "Tea House", true);
        // rowWith returns null when no laid-out row holds the text, which would fail this line.
        rowWith(list, "Green tea").findViewById(R.id.textview_delete_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric keeps the most recently shown dialog; its positive button confirms the
        // delete.
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // With shown=false this waits until no visible view holds "Green tea".
        assertTrue(waitFor(list, "Green tea", false));
        // the shop stays in editing; done, its rows show the goods that are left
        list.findViewById(R.id.textview_edit).performClick();
        assertTrue(waitFor(list, "Silk scarf", true));
    }

    /** A cart answer: one bundle, its shop, and the given goods under the shop. */
    private void answer(String api, String components, String children) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), api + "_1.0.json"));
        // substring drops the components' trailing comma, e.g. "a,b," becomes "a,b", so the JSON
        // object closes cleanly. The bundle holds only shop_s1, and the given children go under
        // the shop.
        out.write(("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"data\":{\"bundle_b1\":{\"tag\":\"bundle\",\"id\":\"b1\",\"fields\":{}}," + components.substring(0, components.length() - 1) + "},"
                + "\"hierarchy\":{\"root\":\"bundle_b1\",\"structure\":{\"bundle_b1\":[\"shop_s1\"],\"shop_s1\":[" + children + "]}},"
                + "\"controlParas\":{}}}").getBytes("UTF-8"));
        out.close();
    }

    /**
     * Returns the first direct child of the list with the text anywhere below it, hidden views
     * included. Only rows that are currently laid out are searched, and null comes back when none
     * match.
     */
    private static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lays the list out until a shown view holds the text (or none does). */
    private static boolean waitFor(ListView list, String text, boolean shown) throws InterruptedException {
        // Same 500 rounds of 20 ms as the first test. It returns true as soon as the visible state
        // equals shown, and false on timeout; callers assert the result, except the edit step.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            if (hasText(list, text, true) == shown) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(View view, String text) {
        return hasText(view, text, false);
    }

    /** Whether the view or one under it holds the text; shownOnly: leaving out hidden views. */
    private static boolean hasText(View view, String text, boolean shownOnly) {
        // A view that is invisible or gone cuts off its whole subtree when shownOnly is set.
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the characters of any CharSequence, spanned text included, and
        // needs an exact match, not a substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text, shownOnly)) {
                    return true;
                }
            }
        }
        return false;
    }
}
