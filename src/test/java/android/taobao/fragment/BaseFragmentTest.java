/*
 * Runs under Robolectric: each test sets up a FragmentActivity, adds a minimal BaseFragment page
 * into the content frame, then drives the loading mask and checks its view found by id. The first
 * test checks visibility on show and hide; the second checks that a mask shown with true is
 * clickable.
 */
package android.taobao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page built on BaseFragment shows and hides its loading mask over its content. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * The smallest page BaseFragment accepts: an empty FrameLayout as content, giving the mask
     * something to cover.
     */
    public static class Page extends BaseFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(getActivity()));
        }
    }

    @Test
    public void loadingMaskShowsAndHides() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Page page = new Page();
        // commitNow runs the transaction at once, so the fragment is created and its views exist
        // before the assertions.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.showLoadingMaskLayout(true);
        View mask = page.findViewById(R.id.mask_layout);
        assertNotNull(mask);
        assertEquals(View.VISIBLE, mask.getVisibility());

        page.hideloadingMaskLayout();
        // The mask is looked up again after hiding, which checks the view the fragment holds under
        // that id now.
        assertEquals(View.GONE, page.findViewById(R.id.mask_layout).getVisibility());
    }

    @Test
    public void blockingLoadingMaskTakesTheTouches() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.showLoadingMaskLayout(true);
        // A clickable mask takes the touches itself, so they do not reach the content below it.
        assertTrue(page.findViewById(R.id.mask_layout).isClickable());
    }
}
