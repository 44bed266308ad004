/*
 * Builds a cart page by hand and checks that the cart kit's engine fills a RecyclerView from a
 * gateway answer. The layout is a vertical LinearLayout holding a top bar, a 1500-pixel-high list
 * and a bottom bar. A ContainerRecyclerViewCartEngine is created, bound to those views and asked
 * for the cart. The mtop.response.dir property points the gateway at answer files, and NoImages is
 * joined under "cartKit" before the engine exists. The test polls until the list shows the shop
 * and one of its goods.
 */
package com.alibaba.android.cart.kit.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.cart.kit.core.container.ContainerRecyclerAdapterWrapper;
import com.alibaba.android.cart.kit.protocol.image.ACKImageOption;
import com.alibaba.android.cart.kit.protocol.image.IACKImageLoadListener;
import com.alibaba.android.cart.kit.protocol.image.IACKImageManager;
import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.alibaba.android.cart.kit.core.container.ContainerRecyclerViewCartEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cart kit's engine, bound to a list as the cart pages bind it, asks the gateway for the cart when its page resumes and
 * lists the shop and its goods (answer from src/test/resources/cart).
 */
@RunWith(RobolectricTestRunner.class)
public class CartKitEngineTest {

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from reading the cart answers.
        System.clearProperty("mtop.response.dir");
    }

    /** The host's picture loader, which the kit's host joins before it opens the cart; pictures stay empty here. */
    @Implementation
    public static class NoImages implements IACKImageManager {
        @Override
        public void loadImage(String url, AliImageView view) {
        }

        @Override
        public void loadImage(String url, AliImageView view, ACKImageOption option) {
        }

        @Override
        public void loadImage(String url, AliImageView view, ACKImageOption option, IACKImageLoadListener listener) {
        }
    }

    @Test
    public void listsTheCartFromTheGateway() throws InterruptedException {
        // The path is relative, so it resolves against the JVM's working directory and only finds
        // the answers when tests run from the module's folder.
        System.setProperty("mtop.response.dir", "src/test/resources/cart");
        // Joined before the engine is built, so the kit finds a picture loader when it opens the
        // cart.
        InjectEngine.join("cartKit", NoImages.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        LinearLayout top = new LinearLayout(activity);
        LinearLayout bottom = new LinearLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(top);
        // A RecyclerView creates rows only for the space it has, so the fixed 1500-pixel height
        // gives room for both the shop row and the goods row to exist for the search.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1500));
        root.addView(bottom);
        activity.setContentView(root);

        ContainerRecyclerViewCartEngine engine = new ContainerRecyclerViewCartEngine(new Configuration(activity, null));
        // onCreate runs before bindView and queryCart, the order in which the cart pages use the
        // engine.
        engine.onCreate(null);
        // The engine hands its adapter wrapper through setAdapter and reaches the list through
        // get, so both must refer to the same RecyclerView.
        engine.bindView(top, new ICartAdapterView<ContainerRecyclerAdapterWrapper>() {
            @Override
            public void setAdapter(ContainerRecyclerAdapterWrapper adapter) {
                list.setAdapter(adapter);
            }

            @Override
            public View get() {
                return list;
            }
        }, bottom);
        engine.queryCart(true);

        // Polls up to 300 times at 20 ms, about 6 seconds. Each round drains the main looper, then
        // measures exactly 1080 by 1920 and lays out so the RecyclerView creates rows for new
        // data, and stops once both texts are found.
        boolean shown = false;
        for (int i = 0; i < 300 && !shown; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shown = hasText(list, "Tea House") && hasText(list, "Green tea");
        }
        assertTrue(shown);
    }

    /**
     * Depth-first search of the tree. contentEquals compares characters, so styled text whose
     * characters match also counts.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
