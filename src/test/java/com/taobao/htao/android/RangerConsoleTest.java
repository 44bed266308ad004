/*
 * Checks the A/B experiment framework's start-up and console under Robolectric. After the
 * application's service binding is run on the main looper, the initializer exposes an instance and
 * a compatibility layer, and the console activity builds a four-page pager whose fragments each
 * have a view. Another test opens the token dialog from the operations list and confirms a
 * non-numeric token, and a third checks the parameter index directly with experiments built from
 * match-rule JSON.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.api.IRanger;
import com.taobao.ranger.api.RangerInitializer;
import com.taobao.ranger3.console.BucketTestFragment;
import com.taobao.ranger3.console.ControlFragment;
import com.taobao.ranger3.console.LogFragment;
import com.taobao.ranger3.console.PageListFragment;
import com.taobao.ranger3.console.RangerConsoleActivity;
import com.taobao.ranger3.data.Bucket;
import com.taobao.ranger3.data.ExperData;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.index.ParamIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranger from the program's start: MainApplication binds RangerService, which sets Ranger up;
 * then the console screen opens with its four tabs: experiment list, operations, log and bucket
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class RangerConsoleTest {

    @Test
    public void rangerServiceBindsAndConsoleShowsItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service must resolve for the action within the app's own package before anything can
        // bind it.
        assertNotNull(app.getPackageManager().resolveService(
                new Intent(IRanger.ACTION_NAME).setPackage(app.getPackageName()), 0));
        // MainApplication bound RangerService; its binder connects on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // Available only after the looper has run the binder connection.
        assertNotNull(RangerInitializer.getRanger());
        assertNotNull(RangerEnv.getCompat());
        assertEquals("https://s.example/item?id=1", RangerInitializer.getABTestUrl("https://s.example/item?id=1"));

        Intent open = new Intent().setClassName(app, RangerConsoleActivity.class.getName());
        Activity console = Start.launch(Start.intent(open));
        assertFalse(console.isFinishing());
        ViewPager pager = (ViewPager) console.findViewById(R.id.ranger_vp);
        // One page per tab: experiment list, operations, log and bucket test.
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] tabs = {PageListFragment.class, ControlFragment.class, LogFragment.class, BucketTestFragment.class};
        for (Class<?> tab : tabs) {
            // Keeps the last fragment of this tab's class; a non-null view shows the tab was
            // created, not only declared.
            Fragment shown = null;
            for (Fragment f : ((FragmentActivity) console).getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f)) {
                    shown = f;
                }
            }
            assertNotNull(tab.getSimpleName(), shown);
            assertNotNull(tab.getSimpleName(), shown.getView());
        }
        // the operations tab lists Ranger's switches and actions
        for (Fragment f : ((FragmentActivity) console).getSupportFragmentManager().getFragments()) {
            if (f instanceof ControlFragment) {
                // Casts on the assumption that the operations tab's root view is a ListView.
                assertTrue(((ListView) f.getView()).getAdapter().getCount() > 0);
            }
        }
    }

    @Test
    public void bucketTokenDialogRefusesATokenThatIsNotANumber() throws Exception {
        Activity console = Start.launch(Start.intent(new Intent().setClassName(
                RuntimeEnvironment.getApplication(), RangerConsoleActivity.class.getName())));
        // Position 5 of the operations list is the entry this test expects to open the token
        // dialog; no row view is passed.
        for (Fragment f : ((FragmentActivity) console).getSupportFragmentManager().getFragments()) {
            if (f instanceof ControlFragment) {
                ((ListView) f.getView()).performItemClick(null, 5, 5);
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_page_token)).setText("-");
        // The test has no assertion, so it passes only if confirming "-" throws nothing, here or
        // while the looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paramIndexAlsoGivesExperimentsThatDoNotRestrictTheParameter() {
        // Ten experiments each limit k to their own index, 0 to 9; the eleventh has an empty rule
        // and limits nothing.
        List<ExperData> exps = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            exps.add(exper("{\"query\":[{\"key\":\"k\",\"value\":[\"" + i + "\"]}]}"));
        }
        ExperData any = exper("{}");
        exps.add(any);
        ParamIndex<ExperData> index = ParamIndex.build(new Page(), exps);
        // For k=3 the index should yield exactly the experiment limited to "3" and the
        // unrestricted one, hence a size of 2.
        List<ExperData> found = index.get(Uri.parse("https://s.example/item?k=3"));
        assertEquals(2, found.size());
        assertTrue(found.contains(exps.get(3)) && found.contains(any));
    }

    /**
     * Builds an experiment that carries nothing but a bucket with this match rule.
     */
    private static ExperData exper(String matchRule) {
        ExperData exp = new ExperData();
        exp.bucket = new Bucket();
        exp.bucket.setMatchRule(matchRule);
        return exp;
    }
}
