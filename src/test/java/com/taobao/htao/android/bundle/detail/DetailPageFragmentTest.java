/*
 * Checks that the item detail fragment fills its title view from a canned gateway answer, also
 * when the answer lacks its resource or price part. Each test passes only the data object to
 * showItem. showItem wraps it in a successful envelope, writes it to a temporary file, points the
 * mtop.response.dir property at that folder and builds the network layer and image loader before
 * adding the fragment. tearDown destroys the network build and clears the property, so the next
 * test starts without either.
 */
package com.taobao.htao.android.bundle.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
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
 * The item detail page asks the gateway for the item of its link and shows the item's title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RuleParserTest.App.class)
public class DetailPageFragmentTest {

    /**
     * A fresh folder for each test holds the canned answer file, so one test's answer is never
     * read by another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // As an @After method this runs even when an assertion fails, so a failed test leaves no
        // built network layer or response folder behind.
        TNetBuilder.destroy();
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void showsTheItemFromTheGateway() throws Exception {
        // Full answer: item, price, rate and an empty resource object; the expected title is the
        // item's title field.
        TextView title = showItem("{\"item\":{\"itemId\":42,\"title\":\"Silk scarf\",\"picsPath\":[]},"
                + "\"price\":{\"price\":{\"priceText\":\"99.00\",\"priceChar\":\"\u00a5\"},\"priceTag\":[]},"
                + "\"rate\":{\"total\":0,\"items\":[]},\"resource\":{}}");
        assertEquals("Silk scarf", title.getText().toString());
    }

    @Test
    public void showsTheItemWhenTheResponseHasNoResource() throws Exception {
        TextView title = showItem("{\"item\":{\"itemId\":42,\"title\":\"Silk scarf\",\"picsPath\":[]},"
                + "\"price\":{\"price\":{\"priceText\":\"99.00\",\"priceChar\":\"\u00a5\"},\"priceTag\":[]},"
                + "\"rate\":{\"total\":0,\"items\":[]}}");
        assertEquals("Silk scarf", title.getText().toString());
    }

    /**
     * The price block is dropped entirely, and the title still has to come through.
     */
    @Test
    public void showsTheItemWhenTheResponseHasNoPrice() throws Exception {
        TextView title = showItem("{\"item\":{\"itemId\":42,\"title\":\"Silk scarf\",\"picsPath\":[]},"
                + "\"rate\":{\"total\":0,\"items\":[]},\"resource\":{}}");
        assertEquals("Silk scarf", title.getText().toString());
    }

    private TextView showItem(String data) throws Exception {
        // The file name joins the api name and its version with an underscore, the same pair
        // written in the api and v fields of the envelope.
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.htao.getItemDetailInfoV2_1.0.json"));
        // ret holds one SUCCESS entry so the answer reads as successful; data is the caller's JSON
        // pasted in as is, so it must itself be a valid JSON object.
        out.write(("{\"api\":\"mtop.htao.getItemDetailInfoV2\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":" + data + "}").getBytes("UTF-8"));
        out.close();
        // The property is set only once the file is complete and closed, and before the network
        // layer is built.
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
        // The loader gets a fallback drawable for pictures; every test here sends an empty
        // picsPath.
        TImageLoader.init(RuntimeEnvironment.getApplication(), R.drawable.common_no_pic_taobao);

        ActivityController<TAppCompatActivity> controller = Robolectric.buildActivity(TAppCompatActivity.class);
        // The theme is set on the controller's activity before setup creates it, because AppCompat
        // layouts need an AppCompat theme when they inflate.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TAppCompatActivity activity = controller.setup().visible().get();
        Bundle args = new Bundle();
        // The itemId argument is 42, the same id as the item in the canned data.
        args.putLong("itemId", 42L);
        DetailPageFragment fragment = new DetailPageFragment();
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so getView below is already available.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView title = null;
        // Polls up to 500 times, 20 ms apart, about ten seconds in all, because the answer arrives
        // asynchronously. Idling the main looper runs work posted to it, and the view is looked up
        // again each round. The loop stops once the title has text; on timeout it returns the view
        // as it stands and the caller's assertion decides.
        for (int i = 0; i < 500 && (title == null || title.getText().length() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            title = (TextView) fragment.getView().findViewById(R.id.detail_goods_title);
        }
        return title;
    }
}
