/*
 * Robolectric tests that run WopcWVPlugin's getCalendar and getFavorites actions against Page, a
 * fake web view that keeps every evaluated script in order. Each test gets a fresh activity, page
 * and plugin from the @Before method. Answers are checked after the main looper idles, by counting
 * the scripts and searching them for a flag or an error marker. The add cases act on the confirm
 * dialog that ShadowDialog reports as the latest one.
 */
package com.taobao.wopc.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.wopc.foundation.wvplugin.WopcWVPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** An open-platform page's calendar reminder through WopcWVPlugin: the confirm dialog, then the calendar service's answer. */
@RunWith(RobolectricTestRunner.class)
public class WopcCalendarPluginTest {
    private Page page;
    private WopcWVPlugin plugin;

    @Before
    public void openPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new Page(activity);
        plugin = new WopcWVPlugin();
        plugin.initialize(activity, page);
    }

    @Test
    public void reminderIsAddedAfterTheUserAgreesAndThenFound() {
        // Shared tail of the JSON argument; each call prefixes appKey and api. The times are
        // 14-digit strings one hour apart.
        String param = "\"param\":{\"eventId\":\"e1\",\"title\":\"上新\",\"description\":\"新品开售\","
                + "\"startTime\":\"20261215100000\",\"endTime\":\"20261215110000\",\"sourceId\":7}}";

        assertTrue(plugin.execute("getCalendar", "{\"appKey\":\"123\",\"api\":\"addCalendarPlan\"," + param,
                new WVCallBackContext(page, "1")));
        // The dialog is read before any idle, so execute has already shown it by the time it
        // returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("添加上新提醒", ((TextView) dialog.findViewById(R.id.wopc_calendar_title)).getText().toString());
        dialog.findViewById(R.id.wopc_calendar_btn_grant).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the grant tap and an idle, exactly one script has arrived, and it reports
        // flag:true.
        assertEquals(page.scripts.toString(), 1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("flag:true"));

        // Two existence checks follow: the first with the added plan's sourceId 7, the second with
        // sourceId 8. Both answers are read after a single idle.
        plugin.execute("getCalendar", "{\"appKey\":\"123\",\"api\":\"checkCalendarPlanIsExist\"," + param,
                new WVCallBackContext(page, "2"));
        plugin.execute("getCalendar", "{\"appKey\":\"123\",\"api\":\"checkCalendarPlanIsExist\","
                + param.replace("\"sourceId\":7", "\"sourceId\":8"), new WVCallBackContext(page, "3"));
        shadowOf(Looper.getMainLooper()).idle();
        // Scripts sit in call order: index 1 answers the sourceId 7 check and index 2 answers the
        // sourceId 8 check.
        assertEquals(page.scripts.toString(), 3, page.scripts.size());
        assertTrue(page.scripts.get(1), page.scripts.get(1).contains("flag:true"));
        assertTrue(page.scripts.get(2), page.scripts.get(2).contains("flag:false"));
    }

    /** The dialog's cancel button answers the page: the reminder was not added. */
    @Test
    public void cancelInTheDialogAnswersThatNoReminderWasAdded() {
        // A separate plan, eventId e2 and sourceId 9, sent with no description.
        plugin.execute("getCalendar", "{\"appKey\":\"123\",\"api\":\"addCalendarPlan\",\"param\":{\"eventId\":\"e2\","
                + "\"title\":\"上新\",\"startTime\":\"20261215100000\",\"endTime\":\"20261215110000\",\"sourceId\":9}}",
                new WVCallBackContext(page, "1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.wopc_calendar_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.scripts.toString(), 1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("flag:false"));
    }

    @Test
    public void favoritesWithoutAKnownApiAnswerAParamError() {
        // The first call names an api of favorites and the second names none; both are expected to
        // get the same error.
        plugin.execute("getFavorites", "{\"api\":\"favorites\",\"param\":{\"itemId\":\"2384624503\"}}",
                new WVCallBackContext(page, "1"));
        plugin.execute("getFavorites", "{\"param\":{\"itemId\":\"2384624503\"}}", new WVCallBackContext(page, "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.scripts.toString(), 2, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("WOPC_PARAM_ERROR"));
        assertTrue(page.scripts.get(1), page.scripts.get(1).contains("WOPC_PARAM_ERROR"));
    }

    /** A page that records the scripts the plugin answers with. */
    static class Page implements IWVWebView {
        /**
         * Package-private so that this test and the sku and clipboard tests in this package can
         * read the recorded scripts directly.
         */
        final List<String> scripts = new ArrayList<>();
        private final Context context;

        Page(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void loadUrl(String url) {
        }

        @Override
        public String getUrl() {
            return "https://isv.example/calendar.html";
        }

        @Override
        public void evaluateJavascript(String script) {
            // Each evaluated script is appended in arrival order, which is the order the tests
            // index.
            scripts.add(script);
        }

        @Override
        public void fireEvent(String event, String data) {
        }

        @Override
        public boolean back() {
            return false;
        }
    }
}
