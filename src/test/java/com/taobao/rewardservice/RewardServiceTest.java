/*
 * Tests the reward SDK through the WindVane bridge, using a fake Page that records each script the
 * bridge evaluates. Bridge calls to RSJSBridge run reward, showRewardPage and onRewardFinish.
 * Gateway answers come from the folder named by "mtop.response.dir": either the reward test
 * resources or an empty temporary folder. tearDown clears that property. Other tests open the
 * reward dialog through RSSDK.Builder and check how it shows the amount, its typed limit, and that
 * the amount sent matches the one shown. The main looper is idled before asserting.
 */
package com.taobao.rewardservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.session.SessionManager;
import com.taobao.rewardservice.sdk.core.RSSDK;
import com.taobao.rewardservice.sdk.ui.DSDialog;
import com.taobao.rewardservice.sdk.ui.DashangDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reward SDK: a page's RSJSBridge.reward call (the bridge found through the reward bundle's
 * DynamicJsbridgeService in the manifest) creates the reward task at the gateway (answers from
 * src/test/resources/reward), and the reward dialog's amount rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardServiceTest {

    /**
     * The %d fills the bridge call id, which comes back as the first argument of onSuccess or
     * onFailure in the page script. Formatted with 1, the answer must start with onSuccess("1", so
     * each test can tell its own answer.
     */
    private static final String REWARD = "hybrid://RSJSBridge:%d/reward?{\"campaignId\":3,\"appkey\":\"ak\","
            + "\"activityId\":\"77\",\"talentId\":9,\"amount\":100,\"bizOrderId\":\"b1\",\"bizScopeId\":\"s1\","
            + "\"message\":\"thanks\",\"handleAlipay\":true,\"outorderid\":\"\"}";

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void rewardCallGetsAnOrderIdCreatesTheTaskAndAnswersThePage() throws Exception {
        // The folder is found from the resource file's location, so the property points at the
        // directory that holds that answer file.
        File answers = new File(RewardServiceTest.class
                .getResource("/reward/mtop.taobao.rewardservice.createcashrewardtask_1.0.json").toURI());
        System.setProperty("mtop.response.dir", answers.getParent());
        Page page = new Page(Robolectric.buildActivity(Activity.class).setup().get());
        WVJsBridge.getInstance().callMethod(page, String.format(REWARD, 1));
        // waitForScript fails unless exactly one script arrives, so the reward call must answer
        // the page once.
        String script = page.waitForScript();
        // the task needs no Alipay payment: a success with empty error fields
        assertTrue(script, script.startsWith("window.WindVane && window.WindVane.onSuccess(\"1\""));
        assertTrue(script, script.contains("errCode"));
        assertEquals(5501L, RSSDK.mExchangeId);
    }

    @Test
    public void withoutTheGatewayThePageGetsTheSystemError() throws Exception {
        // This folder holds no answer files, so the gateway call finds no answer; mkdirs just
        // returns false if the folder already exists.
        File empty = new File(System.getProperty("java.io.tmpdir"), "reward-no-answers");
        empty.mkdirs();
        System.setProperty("mtop.response.dir", empty.getPath());
        Page page = new Page(Robolectric.buildActivity(Activity.class).setup().get());
        WVJsBridge.getInstance().callMethod(page, String.format(REWARD, 2));
        String script = page.waitForScript();
        // Call id 2 comes back in onFailure, with the SDK's system-error text checked on the next
        // line.
        assertTrue(script, script.startsWith("window.WindVane && window.WindVane.onFailure(\"2\""));
        assertTrue(script, script.contains("系统出小差了"));
    }

    @Test
    public void rewardPageOpensForALoggedInUserAndItsFinishAnswersThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = showRewardPageLoggedIn(activity);
        // The rewardList in showRewardPageLoggedIn has one entry, so one reward model is kept.
        assertEquals(1, RSSDK.reWardModels.size());

        // the reward page inside the dialog reports its end
        WVJsBridge.getInstance().callMethod(page, "hybrid://RSJSBridge:4/onRewardFinish?{}");
        shadowOf(Looper.getMainLooper()).idle();
        // Two scripts are expected in order: the answer to showRewardPage call 3 carrying
        // "result":"1", then the answer to onRewardFinish call 4. After that the dialog is gone
        // from the fragment manager.
        assertEquals(page.scripts.toString(), 2, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).startsWith("window.WindVane && window.WindVane.onSuccess(\"3\""));
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("\"result\":\"1\""));
        assertTrue(page.scripts.get(1), page.scripts.get(1).startsWith("window.WindVane && window.WindVane.onSuccess(\"4\""));
        assertTrue(activity.getFragmentManager().findFragmentByTag("RSSDK") == null);
    }

    @Test
    public void rewardDialogShowsTheAmountAndRefusesMoreThanFiftyTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An amount of 1250 is shown as "¥ 12.5", so the builder's amount is in cents (1250 / 100
        // = 12.5).
        new RSSDK.Builder(activity).campaignId(3).appkey("ak").activityId("77").amount(1250).build().show();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("RSSDK");
        View view = dialog.getView();
        assertEquals("¥ 12.5", ((TextView) view.findViewById(R.id.ds_money)).getText().toString());
        View action = view.findViewById(R.id.ds_action);
        assertTrue(action.isEnabled());

        // Choosing another amount shows the edit box and disables the action button until a valid
        // amount is typed.
        view.findViewById(R.id.ds_othermoney).performClick();
        EditText input = view.findViewById(R.id.ds_editbox);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertFalse(action.isEnabled());
        // 60 is over fifty, so the button stays disabled and the ds_tips view is shown.
        input.append("60");
        assertFalse(action.isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ds_tips).getVisibility());
        // The box is cleared first so it holds "12.5" rather than "6012.5". 12.5 is within the
        // limit, so the button is enabled and the tips hide.
        input.getEditableText().clear();
        input.append("12.5");
        assertTrue(action.isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.ds_tips).getVisibility());
    }

    @Test
    public void loginHeardWhileTheRewardPageIsOpenOpensNoSecondPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        showRewardPageLoggedIn(activity);
        // The dialog is kept so the fragment under the same tag can be compared by identity after
        // the broadcast.
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("RSSDK");

        // a login broadcast while the page is open adds no second reward page
        LoginBroadcastHelper.sendLoginBroadcast(activity, LoginAction.NOTIFY_LOGIN_SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment now = activity.getFragmentManager().findFragmentByTag("RSSDK");
        // The test passes if the dialog is gone or is still the same instance; only a different
        // fragment under the tag fails it.
        assertTrue(String.valueOf(now), now == null || now == dialog);
    }

    @Test
    public void rewardDialogSendsTheRandomAmountItShows() {
        // The empty answers folder means the gateway call made after the click finds no answer
        // file.
        File empty = new File(System.getProperty("java.io.tmpdir"), "reward-no-answers");
        empty.mkdirs();
        System.setProperty("mtop.response.dir", empty.getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No amount is set on the builder, so the dialog shows an amount of its own choosing.
        new RSSDK.Builder(activity).campaignId(3).appkey("ak").activityId("77").build().show();
        shadowOf(Looper.getMainLooper()).idle();
        DSDialog dialog = (DSDialog) activity.getFragmentManager().findFragmentByTag("RSSDK");
        View view = dialog.getView();
        String shown = ((TextView) view.findViewById(R.id.ds_money)).getText().toString();
        // The shown text has the form "¥ 12.5": substring(2) drops the sign and the space, and
        // ×100 rounded gives cents (12.5 → 1250).
        long cents = Math.round(Double.parseDouble(shown.substring(2)) * 100);

        view.findViewById(R.id.ds_action).performClick();
        // After the click, dialog.amount must equal the cents shown; the shown text serves as the
        // failure message.
        assertEquals(shown, cents, dialog.amount);
    }

    /** Logs a buyer in and opens the reward page from a page's bridge call; the dialog shows. */
    private static Page showRewardPageLoggedIn(Activity activity) {
        // The session is recorded before the bridge call so showRewardPage runs for a logged-in
        // user.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        Page page = new Page(activity);
        // Call id 3 passes a rewardList with one entry, which the first test above checks in
        // reWardModels.
        WVJsBridge.getInstance().callMethod(page, "hybrid://RSJSBridge:3/showRewardPage?{\"rewardList\":"
                + "[{\"rewardType\":1,\"campaignId\":3,\"appkey\":\"ak\",\"activityId\":77,\"amount\":100}]}");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("RSSDK");
        // The fragment under the RSSDK tag must be a DashangDialog that is already added;
        // otherwise the assert fails and prints it.
        assertTrue(String.valueOf(dialog), dialog instanceof DashangDialog && dialog.isAdded());
        return page;
    }

    /** A page that records the scripts the bridge runs in it. */
    private static class Page implements IWVWebView {
        /**
         * Scripts are kept in the order evaluateJavascript receives them; the field is
         * package-private so tests read it directly.
         */
        final List<String> scripts = new ArrayList<>();
        private final Context context;

        Page(Context context) {
            this.context = context;
        }

        /**
         * Waits up to 50 rounds of 100 ms, idling the main looper each time. It then requires
         * exactly one script, and the message lists what arrived if there were none or several.
         */
        String waitForScript() throws InterruptedException {
            for (int i = 0; i < 50 && scripts.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(scripts.toString(), 1, scripts.size());
            return scripts.get(0);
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
            // Every call sees the same fixed https page URL.
            return "https://h5.example/reward.html";
        }

        @Override
        public void evaluateJavascript(String script) {
            // Only evaluateJavascript records anything; loadUrl and fireEvent drop their input.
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
