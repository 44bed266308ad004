/*
 * Builds a poster slider on a plain Application and gives it the same list of two slides twice. It
 * then checks that the list still has two slides and that the indicator group holds two points.
 */
package com.taobao.htao.android.common.slider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.RadioGroup;

import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.model.slider.PosterSlideInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A poster slider refreshed with the same slides still shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageSliderViewTest {

    @Test
    public void refreshWithTheSameSlidesKeepsThem() {
        // The plain Application set through @Config keeps the app's own startup from running for
        // this view.
        ImageSliderView slider = new ImageSliderView(RuntimeEnvironment.getApplication());
        List<PosterSlideInfo> slides = new ArrayList<PosterSlideInfo>();
        slides.add(new PosterSlideInfo());
        slides.add(new PosterSlideInfo());

        slider.setDataSource(slides);
        // Passing the very same list instance again is the case under test. The list must keep
        // both slides, and the indicators must not double to four or drop to zero.
        slider.setDataSource(slides);

        assertEquals(2, slides.size());
        // rg_game_groupPoint is the RadioGroup expected to hold one child per slide.
        assertEquals(2, ((RadioGroup) slider.findViewById(R.id.rg_game_groupPoint)).getChildCount());
    }
}
