package tb;

import android.view.MotionEvent;

/**
 * Told of each touch on the logistics detail page while its fragment is the page's content.
 */
public interface TouchEventListener {

    void onTouchEvent(MotionEvent event);
}
