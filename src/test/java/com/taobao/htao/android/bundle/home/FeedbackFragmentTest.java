/*
 * Drives the feedback page through the app's router instead of adding the fragment by hand. A full
 * MainDockerActivity is set up, the feedback link is forwarded, and the main looper is idled
 * before the container is inspected. The submit button is then clicked with nothing entered, and
 * the latest toast must be the empty-content message.
 */
package com.taobao.htao.android.bundle.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.router.RouterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback link opens the feedback page; submitting it empty asks for the content first. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Test
    public void emptyFeedbackIsNotSent() {
        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class).setup().get();
        RouterAdapter.forward("htao://mytaotao/feedback");
        // Runs the work the forward posted to the main thread before the container is read.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof FeedbackFragment);
        TextView title = (TextView) shown.getView().findViewById(R.id.top_bar_title);
        // Compared with the string resource rather than literal text, so the check holds in any
        // language.
        assertEquals(activity.getString(R.string.feedback_title), title.getText().toString());

        // Clicked with the content left empty, which must produce the toast read on the next line.
        shown.getView().findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals(activity.getString(R.string.feedback_toast_empty), ShadowToast.getTextOfLatestToast());
    }
}
