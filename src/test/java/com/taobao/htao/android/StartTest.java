/*
 * Checks the program's start through Start.launch, which runs the manifest's MainApplication and
 * the activity an intent resolves to. One test follows the first-start guide to home, one opens a
 * page link, and one starts with Robolectric's receiver export-flag check switched on. The shown
 * helper reads the fragment in R.id.container of the resulting MainDockerActivity.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.taobao.htao.android.app.MainApplication;
import com.taobao.htao.android.bundle.home.HomeFragment;
import com.taobao.htao.android.bundle.home.HomeGuideFragment;
import com.taobao.htao.android.bundle.search.SearchGoodsFragment;
import com.taobao.htao.android.common.activity.MainDockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The program's start: MainApplication from the manifest, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheUserGuideAndSkipLeadsHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // With no start.link or start.activity property set, Start.intent resolves the manifest's
        // launcher activity.
        Activity activity = Start.launch(Start.intent());
        assertEquals(MainDockerActivity.class, activity.getClass());
        assertTrue(shown(activity) instanceof HomeGuideFragment);

        // tv_ignore is the guide's skip. After the looper idles, the container holds HomeFragment.
        activity.findViewById(R.id.tv_ignore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof HomeFragment);
        // A second launch in the same test goes straight to home, so the skip outlasts the first
        // activity.
        Activity next = Start.launch(Start.intent());
        assertTrue(shown(next) instanceof HomeFragment);
    }

    @Test
    public void pageLinkOpensItsPage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("htaobao://page/search/goods?keywords=silk"));
        // Restricting the link to this package makes Start.intent resolve it against the program's
        // own manifest.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Start.launch(Start.intent(link));
        Fragment page = shown(activity);
        assertTrue(page instanceof SearchGoodsFragment);
        // The link's "keywords" query value arrives in the fragment's arguments under "keyword".
        assertEquals("silk", page.getArguments().getString("keyword"));
    }

    @Test
    @Config(application = ExportCheckedApplication.class)
    public void startPassesAndroid14sReceiverExportCheck() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ExportCheckedApplication);
        Activity activity = Start.launch(Start.intent());
        assertEquals(MainDockerActivity.class, activity.getClass());
    }

    /** The program started while its receivers must name an export flag, as Android 14 asks. */
    public static class ExportCheckedApplication extends MainApplication {
        @Override
        public void onCreate() {
            // The check is on only while MainApplication.onCreate registers its receivers. The
            // finally block clears it even if onCreate throws, so other tests start without it.
            System.setProperty("robolectric.validateReceiverExportFlags", "true");
            try {
                super.onCreate();
            } finally {
                System.clearProperty("robolectric.validateReceiverExportFlags");
            }
        }
    }

    /**
     * Assumes the activity is a FragmentActivity. Returns null when R.id.container holds no
     * fragment.
     */
    private static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
