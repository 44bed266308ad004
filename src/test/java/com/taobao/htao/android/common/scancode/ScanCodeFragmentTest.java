/*
 * Puts a new ScanCodeFragment into the docker's container and expects its finder, camera surface
 * and hint to be visible.
 */
package com.taobao.htao.android.common.scancode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.htao.android.common.activity.MainDockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan page as a page of the docker shows its camera preview and finder. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeFragmentTest {

    @Test
    public void showsPreviewAndFinderInTheDocker() {
        MainDockerActivity docker = Robolectric.buildActivity(MainDockerActivity.class).setup().get();
        ScanCodeFragment page = new ScanCodeFragment();
        // commitNow runs the transaction synchronously, so the fragment's view exists right after
        // it; replace removes whatever page the docker had put in the container.
        docker.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();
        // Runs tasks the fragment posted to the main looper while creating its view.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.viewfinder_view).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.surface_view).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.scancode_hint).getVisibility());
    }
}
