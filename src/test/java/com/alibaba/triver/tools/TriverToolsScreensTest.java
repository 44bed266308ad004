/*
 * Opens the mini app tools' debug screen and panels on Robolectric hosts and checks what they
 * show. The show helper writes the given text to a LOG file in the host's cache, in a folder named
 * by i.a applied to "currentApp", and then attaches the panel. Most panels fill their views some
 * time after attach, so the tests poll up to 50 times, sleeping 20 ms and idling the main looper,
 * until the view has content. The runtime panel instead reads a trace file named by the
 * triver.trace.log property, and its test removes the file and the property in a finally block.
 */
package com.alibaba.triver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.ariver.commonability.file.i;
import com.alibaba.triver.tools.AnalyzerToolsManager;
import com.alibaba.triver.tools.debug.TriverDebugActivity;
import com.alibaba.triver.tools.panels.ApiCallProcedureFragment;
import com.alibaba.triver.tools.panels.AppInfoFragment;
import com.alibaba.triver.tools.panels.AppStartProcedureFragment;
import com.alibaba.triver.tools.panels.WorkerLogFragment;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

/** The mini app tools' debug screen and log viewer, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class TriverToolsScreensTest {

    @Test
    public void debugScreenRunsTheHotChangeTaskAndClosesOnItsAnswer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriverDebugActivity.class)
                .putExtra("type", "hotChange");
        TriverDebugActivity screen = Robolectric.buildActivity(TriverDebugActivity.class, intent).setup().get();
        // A single idle runs the posted answer, after which the screen must be finishing and a
        // toast must mention "no IDE".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("no IDE"));
    }

    /** The current app's LOG file with the given lines, and the fragment on a host screen. */
    private static FragmentActivity show(Fragment panel, String lines) throws Exception {
        // A bare FragmentActivity hosts the panel, so only the panel's own views are under test.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File folder = new File(host.getCacheDir(), i.a("currentApp"));
        folder.mkdirs();
        // try-with-resources closes the writer before the panel is attached, so the whole text is
        // on disk when the panel reads it.
        try (FileWriter log = new FileWriter(new File(folder, "LOG"))) {
            log.write(lines);
        }
        // commitNow attaches the panel at once, so its view exists before show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        return host;
    }

    /**
     * Waits about one second at most and returns quietly if no group appears; the caller's
     * assertion then fails.
     */
    private static void waitFor(ExpandableListView list) throws InterruptedException {
        for (int n = 0; n < 50 && list.getExpandableListAdapter().getGroupCount() == 0; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void apiCallPanelGroupsTheAppsCallsAndTipsOnTheFailedPermission() throws Exception {
        // Two flowLog lines for app 3000: a failed permission check for getLocation and a
        // successful remoteLog call.
        FragmentActivity host = show(ApiCallProcedureFragment.newInstance(), "I/trace flowLog: {\"appId\":\"3000\","
                + "\"eventId\":\"CHECK_PERMISSION_FAILED\",\"info\":\"3000____getLocation____{}\",\"ext\":\"\"}\n"
                + "I/trace flowLog: {\"appId\":\"3000\",\"eventId\":\"RENDER_API_SUCCESS\",\"info\":\"3000____remoteLog____{}\"}\n");
        ExpandableListView list = host.findViewById(R.id.expanded_list);
        waitFor(list);
        // Only one group is expected even though two calls are logged, and its label names the
        // failed getLocation check.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        TextView group = list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.content);
        assertEquals("1. getLocation\n权限校验失败", group.getText().toString());
        TextView tip = host.findViewById(R.id.result);
        // The tip is filled separately from the list, so it gets its own wait.
        for (int n = 0; n < 50 && tip.getText().length() == 0; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("getLocation 权限校验失败: \n请确认API所属的权限包是否申请", tip.getText().toString());
    }

    @Test
    public void startPanelListsTheStartSteps() throws Exception {
        FragmentActivity host = show(AppStartProcedureFragment.newInstance(), "I/trace flowLog: {\"appId\":\"3000\","
                + "\"eventId\":\"APP_START\",\"info\":\"start\",\"ext\":\"\",\"timeStamp\":100}\n");
        ExpandableListView list = host.findViewById(R.id.expanded_list);
        waitFor(list);
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
    }

    @Test
    public void startPanelShowsEachStageOnceWhenItsViewIsMadeAgain() throws Exception {
        // The same fragment instance is kept so that detach and attach rebuild its view without
        // creating a new fragment.
        Fragment panel = AppStartProcedureFragment.newInstance();
        FragmentActivity host = show(panel, "I/trace flowLog: {\"appId\":\"3000\","
                + "\"eventId\":\"APP_START\",\"info\":\"start\",\"ext\":\"\",\"timeStamp\":100}\n");
        ExpandableListView list = host.findViewById(R.id.expanded_list);
        waitFor(list);
        int stages = list.getExpandableListAdapter().getGroupCount();
        // Detaching and attaching destroys and rebuilds the panel's view; the stage count must
        // match the first pass rather than double.
        host.getSupportFragmentManager().beginTransaction().detach(panel).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(panel).commitNow();
        // The list is looked up again because the rebuilt view holds a new ExpandableListView.
        list = host.findViewById(R.id.expanded_list);
        waitFor(list);
        assertEquals(stages, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void logViewerListsTheCurrentAppsLogWithFailuresInRed() throws Exception {
        // Two log lines, and only the second contains FAILED.
        FragmentActivity host = show(LogcatViewerFragment.newInstance(), "app started\nUpload FAILED\n");
        RecyclerView list = host.findViewById(R.id.recyclerview);
        for (int n = 0; n < 50 && list.getAdapter().getItemCount() < 2; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // A holder is created and bound by hand for position 1, so the check does not depend on
        // layout passes.
        RecyclerView.ViewHolder failed = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(failed, 1);
        TextView line = failed.itemView.findViewById(R.id.sub_content);
        assertEquals("Upload FAILED", line.getText().toString());
        // The line containing FAILED must be drawn in Color.RED.
        assertEquals(Color.RED, line.getCurrentTextColor());
    }

    @Test
    public void runtimePanelListsTheTraceLogsScriptErrorsAndFailedCalls() throws Exception {
        // This trace file is separate from LOG; the property set below points the runtime panel at
        // it.
        File trace = File.createTempFile("trace", ".log");
        try (FileWriter log = new FileWriter(trace)) {
            // Four events: a JS error whose message sits in ext as escaped JSON with a
            // caret-separated stack, two failed API calls and an APP_START; only the first three
            // are expected to form groups.
            log.write("{\"event\":\"WORKER_JS_ERROR\",\"ext\":\"{\\\"message\\\":{\\\"param3\\\":\\\"x is undefined^at foo\\\"}}\"}\n"
                    + "{\"event\":\"WORKER_API_FAILED\",\"moduleName\":\"getConfig\",\"ext\":\"\"}\n"
                    + "{\"event\":\"WORKER_API_FAILED\",\"moduleName\":\"getLocation\",\"ext\":\"\"}\n"
                    + "{\"event\":\"APP_START\",\"ext\":\"\"}\n");
        }
        System.setProperty("triver.trace.log", trace.getPath());
        try {
            FragmentActivity host = show(WorkerLogFragment.newInstance(), "");
            ExpandableListView list = host.findViewById(R.id.expanded_list);
            // Unlike the other panels, these groups are checked without polling, so they must be
            // present once show returns.
            assertEquals(3, list.getExpandableListAdapter().getGroupCount());
            // The error title keeps the message up to the caret, and the two failed calls get
            // different titles, so each title depends on the module name.
            String[] titles = {"JS错误:x is undefined", "API调用失败(可忽略):getConfig", "API调用失败(请重视):getLocation"};
            for (int n = 0; n < 3; n++) {
                TextView group = list.getExpandableListAdapter().getGroupView(n, false, null, list).findViewById(R.id.content);
                assertEquals(titles[n], group.getText().toString());
            }
        } finally {
            // Cleared in finally so that the path does not reach other tests even when an
            // assertion fails.
            System.clearProperty("triver.trace.log");
            trace.delete();
        }
    }

    @Test
    public void appInfoPanelShowsTheSavedFactsAndClearsTheAppsCache() throws Exception {
        HashMap<String, String> facts = new HashMap<>();
        facts.put("appId", "3000000026");
        // The facts are saved before the panel is attached, so the panel is expected to show appId
        // 3000000026.
        AnalyzerToolsManager.saveAnalyzerToolsAppInfo(RuntimeEnvironment.getApplication(), facts);
        FragmentActivity host = show(AppInfoFragment.newInstance(), "");
        // The cache folder for this appId uses the same i.a naming as show; the file placed in it
        // gives the clear button something to remove.
        File cache = new File(host.getCacheDir(), i.a("3000000026"));
        cache.mkdirs();
        new File(cache, "page.js").createNewFile();
        TextView id = host.findViewById(R.id.id);
        for (int n = 0; n < 50 && id.getText().length() == 0; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3000000026", id.getText().toString());
        // No login is set up in the test, so the login field must show its not-logged-in text.
        assertEquals("未登录", ((TextView) host.findViewById(R.id.isLogin)).getText().toString());

        // The first toast to appear ends the wait that follows, and the folder must be gone by
        // then.
        host.findViewById(R.id.remove_cache).performClick();
        for (int n = 0; n < 50 && ShadowToast.getTextOfLatestToast() == null; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("清除缓存成功~", ShadowToast.getTextOfLatestToast().toString());
        assertFalse(cache.exists());

        // The log button must start LogcatListActivity; that activity is then launched from the
        // captured intent and must contain a RecyclerView.
        host.findViewById(R.id.log_view).performClick();
        Intent log = shadowOf(host).getNextStartedActivity();
        assertEquals(LogcatListActivity.class.getName(), log.getComponent().getClassName());
        FragmentActivity logScreen = Robolectric.buildActivity(LogcatListActivity.class, log).setup().get();
        assertTrue(logScreen.findViewById(R.id.recyclerview) instanceof RecyclerView);
    }
}
