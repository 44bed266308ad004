/*
 * Answers the shallow-account check with accountIsShallow true and a page URL, then clicks the
 * message button in the home action bar. It then waits for the activity to start a page, whose
 * intent data must be exactly the URL from the answer.
 */
package com.taobao.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taobao.htao.android.R;
import com.taobao.htao.android.homepage.HomepageActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The home page's search bar (HtaoHomeSearchView): its message entry asks the member service
 * whether the account is a shallow one (answered from -Dmtop.response.dir) and opens the page
 * that the answer gives.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMessageEntryTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void messageEntryOpensThePageTheAccountCheckGives() throws Exception {
        String api = "mtop.tmall.overseas.member.query.checkShallowAccount";
        String answer = "{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"accountIsShallow\":true,\"url\":\"https://h5.m.taobao.com/ww/index.htm\"}}";
        // The answer file name is the API name followed by "_1.0.json", matching the version in
        // the answer.
        Files.write(new File(dir.getRoot(), api + "_1.0.json").toPath(), answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());

        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        activity.findViewById(R.id.homepage_actionbar_message).performClick();
        Intent next = null;
        // Polls up to 400 times at 25 ms, idling the looper and checking for a started activity
        // each pass, since the page opens only after the account check answers.
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertNotNull("the message entry opened a page", next);
        assertEquals("https://h5.m.taobao.com/ww/index.htm", next.getDataString());
    }
}
