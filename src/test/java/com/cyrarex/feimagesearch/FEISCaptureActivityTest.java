package com.cyrarex.feimagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taobao.htao.android.R;
import com.taobao.htao.android.homepage.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
