/*
 * Opens the message settings page through the router in a full MainDockerActivity and checks that
 * the first switch row starts checked. It then clicks that switch and reads the stored flag back
 * from the multi-process settings preferences. The looper is idled after the forward so the page
 * sits in the container before it is looked up.
 */
package com.taobao.htao.android.bundle.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.taobao.htao.android.R;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.router.RouterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message settings link shows the push switches, on by default; turning one off is stored. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceMsgFragmentTest {

    @Test
    public void pushSwitchIsOnAndTurningItOffIsStored() {
        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class).setup().get();
        RouterAdapter.forward("htao://app/message");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof PreferenceMsgFragment);
        ViewGroup rows = (ViewGroup) shown.getView().findViewById(R.id.ll_preference_msg);
        // The push switch is taken from the first child row of the settings layout, since each row
        // holds its own pref_msg_item_switch.
        CheckBox push = (CheckBox) rows.getChildAt(0).findViewById(R.id.pref_msg_item_switch);
        assertTrue(push.isChecked());

        push.performClick();
        // The read defaults to true, so a false result can only come from the click writing false,
        // not from a missing key.
        assertFalse(activity.getSharedPreferences("htao_multi_process_data_pref_settings", Context.MODE_MULTI_PROCESS)
                .getBoolean("htao.android.show.push.msg", true));
    }
}
