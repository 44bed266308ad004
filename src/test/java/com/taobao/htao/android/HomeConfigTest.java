/*
 * Starts the home with the key file from stubs/ and the gateway answers in
 * src/test/resources/home, then checks for the configured promotion text, three shortcuts and two
 * children in the rg_game_groupPoint group. The second test copies that folder into a temporary
 * directory and edits the copy's config answer to add an App_common_configs entry with no sync
 * period. It points the gateway at the copy and checks that the home still loads. The class-level
 * properties are set before all tests and cleared after them.
 */
package com.taobao.htao.android;

import static com.taobao.htao.android.CategoryPagesTest.shows;
import static com.taobao.htao.android.HomeJobsTest.home;
import static com.taobao.htao.android.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The home as the README's start shows it: the security guard stand-in's key file shipped in
 * stubs/ gives the app its key, so the config centre asks the gateway (src/test/resources/home)
 * for the home's banners, shortcuts and promotion text.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeConfigTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void start() {
        System.setProperty("securityguard.dir", "stubs/com/alibaba/wireless/security/open");
        System.setProperty("mtop.response.dir", "src/test/resources/home");
    }

    @AfterClass
    public static void stop() {
        System.clearProperty("securityguard.dir");
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void homeShowsTheConfiguredBannersShortcutsAndPromotionText() throws Exception {
        Activity activity = home();
        View page = activity.findViewById(R.id.home_container);
        // The text arrives only once the config centre's answer has been handled, so the test
        // polls for it before counting views.
        waitFor(() -> shows(page, "Free shipping on silk this week"));
        GridView shortcuts = (GridView) activity.findViewById(R.id.view_home_common_entrances);
        assertEquals(3, shortcuts.getAdapter().getCount());
        assertEquals(2, ((RadioGroup) activity.findViewById(R.id.rg_game_groupPoint)).getChildCount());
    }

    @Test
    public void commonConfigsWithoutASyncPeriodKeepTheHomeRunning() throws Exception {
        // Every answer is copied, so only the config answer differs from the shared folder, which
        // itself stays untouched for the other test.
        for (File answer : new File("src/test/resources/home").listFiles()) {
            Files.copy(answer.toPath(), new File(dir.getRoot(), answer.getName()).toPath());
        }
        File config = new File(dir.getRoot(), "mtop.htao.config.query_1.0.json");
        // The new key is inserted right after the opening brace of "keyset", ahead of the existing
        // entries. If the text has no such match, replace returns it unchanged and the file is
        // written back as it was.
        String json = new String(Files.readAllBytes(config.toPath()), "UTF-8").replace("\"keyset\": {",
                "\"keyset\": {\"App_common_configs\": [{\"key\": \"App_common_configs\", \"value\": \"{\\\"imageQuality\\\": 80}\"}], ");
        Files.write(config.toPath(), json.getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        try {
            Activity activity = home();
            View page = activity.findViewById(R.id.home_container);
            waitFor(() -> shows(page, "Free shipping on silk this week"));
        } finally {
            // The class's folder is restored rather than cleared, because @AfterClass clears it
            // only after the last test.
            System.setProperty("mtop.response.dir", "src/test/resources/home");
        }
    }
}
