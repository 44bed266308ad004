/*
 * Builds the network layer, shows the home fragment in a themed activity and checks only that the
 * recommendation list has an adapter once the view exists. No answer file is written and the
 * looper is never idled, so nothing here waits on data arriving. tearDown destroys the network
 * build after each test.
 */
package com.taobao.htao.android.bundle.home;

import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import com.alibaba.taffy.core.login.DefaultLoginManager;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.net.TNetBuilder;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.router.RuleParserTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The home page builds its recommendation list (with the promotion panel on top) when it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void tearDown() {
        TNetBuilder.destroy();
    }

    @Test
    public void showsTheHomePage() {
        // Built before the fragment is added, so the page has a network layer when it is created.
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
        ActivityController<TAppCompatActivity> controller = Robolectric.buildActivity(TAppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TAppCompatActivity activity = controller.setup().get();
        HomeFragment fragment = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView goods = (RecyclerView) fragment.getView().findViewById(R.id.recommend_goods_list);
        // Having an adapter set is the whole check; its item count is left alone because no answer
        // is loaded.
        assertNotNull(goods.getAdapter());
    }
}
