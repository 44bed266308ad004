package com.cyrarex.feimagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.htao.android.R;
import com.taobao.htao.android.homepage.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home search bar's camera opens the image search's capture page with the link's pssource. */
@RunWith(RobolectricTestRunner.class)
public class FEISCaptureActivityTest {

    @Test
    public void homeCameraOpensTheCapturePage() {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        home.findViewById(R.id.pai_li_tao_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the camera opened a page", next);
        assertEquals(FEISCaptureActivity.class.getName(), next.getComponent().getClassName());

        FEISCaptureActivity page = Robolectric.buildActivity(FEISCaptureActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sy", com.cyrarex.feimagesearch.model.CipParamModel.parseFromIntent(page.getIntent()).getPssource());
        page.findViewById(R.id.feis_capture_btn_back).performClick();
        assertEquals(true, page.isFinishing());
    }

    /**
     * The menu's "操作帮助" goes through the bundle's navigator (FEISApplication's): with no help page in the
     * remote config it opens nothing, and the capture page stays.
     */
    @Test
    public void menuHelpWithoutConfiguredPageKeepsThePage() {
        FEISCaptureActivity page = Robolectric.buildActivity(FEISCaptureActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://h5.m.taobao.com/tusou/index.html?pssource=sy")))
                .setup().visible().get();
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(R.id.feis_capture_btn_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the menu opened", menu);
        View help = findItem(menu.getContentView(), "操作帮助");
        assertNotNull("the menu lists help", help);
        help.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(false, page.isFinishing());
    }

    private static View findItem(View view, String title) {
        if (view instanceof android.widget.TextView && title.equals(((android.widget.TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findItem(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
