/*
 * Tests TBLiveImageViewSeniorConstructor on a view it creates from the application context with no
 * attributes. The first test binds an image by resource name and a width-to-height ratio, then
 * checks the drawable's resource id and the measured size. The second checks that names with no
 * matching resource leave the image and the background unchanged.
 */
package com.taobao.taolive.dinamicext.dinamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.taolive.uikit.view.TBLiveImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live cards' image tag: the view its constructor makes and the tb* attributes it binds. */
@RunWith(RobolectricTestRunner.class)
public class TBLiveImageViewSeniorConstructorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindsSourceByNameAndHeightByRatio() {
        TBLiveImageViewSeniorConstructor constructor = new TBLiveImageViewSeniorConstructor();
        // initializeView takes the tag name and returns the view, which is cast here to
        // TBLiveImageView.
        TBLiveImageView view = (TBLiveImageView) constructor.initializeView("TBWTLiveImageView", context, null);

        constructor.setImageSrc(view, "taolivehome_logo");
        // The Robolectric shadow of the drawable reports the resource id it was created from,
        // which must match the name given.
        assertEquals(R.drawable.taolivehome_logo, shadowOf(view.getDrawable()).getCreatedFromResId());

        // The ratio arrives as a string. Measured with EXACTLY 300 wide and 40 high, the width
        // stays 300 and the height is recomputed as 300 / 2 = 150, overriding the exact 40.
        constructor.setViewWidthHeightRatio(view, "2");
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());
    }

    @Test
    public void unknownResourcesLeaveWhatIsShown() {
        TBLiveImageViewSeniorConstructor constructor = new TBLiveImageViewSeniorConstructor();
        TBLiveImageView view = (TBLiveImageView) constructor.initializeView("TBWTLiveImageView", context, null);
        constructor.setImageSrc(view, "taolivehome_logo");
        Drawable shown = view.getDrawable();
        // A background is set directly, so there is one to compare after the failed lookup.
        view.setBackgroundResource(R.drawable.taolivehome_card_mask);
        Drawable background = view.getBackground();

        // Neither name matches a drawable, so each call is expected to leave its property as it
        // was.
        constructor.setImageSrc(view, "no_such_picture");
        constructor.setViewBg(view, "no_such_picture");

        // assertSame checks identity: the very same drawable objects, not merely equal ones.
        assertSame(shown, view.getDrawable());
        assertNotNull(background);
        assertSame(background, view.getBackground());
    }
}
