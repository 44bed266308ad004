/*
 * Builds a themed activity through Robolectric, adds the About fragment synchronously and reads
 * two views straight from its view tree. It writes no network setup and does no looper idling,
 * because both texts are expected to be in place as soon as the view exists.
 */
package com.taobao.htao.android.bundle.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.router.RuleParserTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The About page shows its title and the app's about text read from raw/about_app.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void showsTitleAndAboutText() {
        ActivityController<TAppCompatActivity> controller = Robolectric.buildActivity(TAppCompatActivity.class);
        // The theme is set before setup creates the activity, because AppCompat layouts need an
        // AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TAppCompatActivity activity = controller.setup().get();
        AboutFragment fragment = new AboutFragment();
        // After commitNow the fragment's view exists on the very next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView title = (TextView) fragment.getView().findViewById(R.id.top_bar_title);
        assertEquals("About", title.getText().toString());
        TextView text = (TextView) fragment.getView().findViewById(R.id.home_app_about_text);
        // Only the start of the text is compared, so edits further down the raw file do not break
        // the test.
        assertTrue(text.getText().toString().startsWith("Shop goods from China"));
    }
}
