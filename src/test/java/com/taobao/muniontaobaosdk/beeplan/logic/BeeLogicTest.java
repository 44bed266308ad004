/*
 * Tests BeeLogic's wakeup handling. Two wakeup links carry the same signed parameters, one
 * pointing to a detail page and one to another host. Both go to the shared BeeLogic instance, and
 * the listener records each URL it is asked to open. The detail page is opened as given, and the
 * other link is replaced by the app's default main activity URL.
 */
package com.taobao.muniontaobaosdk.beeplan.logic;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.taobao.muniontaobaosdk.beeplan.listener.BeeWakeupUIListener;
import com.taobao.muniontaobaosdk.util.SdkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** An ad's wakeup link opens its page when the config's rules allow it, else the app's home. */
@RunWith(RobolectricTestRunner.class)
public class BeeLogicTest {

    @Test
    public void wakeupOpensAnAllowedPageAndFallsBackToHomeForAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> opened = new ArrayList<>();
        BeeWakeupUIListener listener = new BeeWakeupUIListener() {
            @Override
            public void wakeupUI(String wakeupUrl) {
                opened.add(wakeupUrl);
            }
        };
        String detail = "http://h5.m.taobao.com/awp/core/detail.htm?id=42";
        BeeLogic.getDefault().handleWakeup(app, wakeup(detail), listener);
        BeeLogic.getDefault().handleWakeup(app, wakeup("http://h5.example/other.htm"), listener);

        assertEquals(detail, opened.get(0));
        assertEquals(BeeLogic.URL_DEFAULT_MAIN_APP_ACTIVITY, opened.get(1));
    }

    /**
     * Builds a tbopen wakeup URI with url and p URL-encoded. s is the md5 of "p=" plus the encoded
     * p, so every link carries a signature that matches its p.
     */
    private static Uri wakeup(String url) throws Exception {
        String p = "e=1&refpid=mm_1_2_3";
        String s = SdkUtil.md5("p=" + URLEncoder.encode(p, "utf-8"));
        return Uri.parse("tbopen://m.taobao.com/wakeup?url=" + URLEncoder.encode(url, "utf-8")
                + "&p=" + URLEncoder.encode(p, "utf-8") + "&s=" + s);
    }
}
