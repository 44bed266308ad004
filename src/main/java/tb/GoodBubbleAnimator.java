/*
 * Scales the goods bubble from zero to full size, or back down to zero, over 300 ms about its
 * bottom left corner. Each call first cancels any running animation, so a pop and a retract can
 * cut each other off.
 */
package tb;

import android.view.View;

import com.taobao.taolive.uikit.cardsuite.view.TBLiveGoodBubbleComponent;

/** Pops a live card's goods bubble up from its bottom left corner, and takes it back. */
public class GoodBubbleAnimator {

    private static final long DURATION = 300;

    public static void popUp(final TBLiveGoodBubbleComponent bubble) {
        bubble.animate().cancel();
        bubble.setPivotX(0);
        // The pivot at the view's height puts the origin on the bottom edge; a bubble with height
        // 0 scales from its top left.
        bubble.setPivotY(bubble.getHeight());
        bubble.setScaleX(0f);
        bubble.setScaleY(0f);
        bubble.setVisibility(View.VISIBLE);
        bubble.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }

    public static void retract(final TBLiveGoodBubbleComponent bubble) {
        bubble.animate().cancel();
        bubble.setPivotX(0);
        bubble.setPivotY(bubble.getHeight());
        bubble.animate().scaleX(0f).scaleY(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                bubble.hide();
                // Scale goes back to 1 after hiding, so a later show that skips popUp is full
                // size.
                bubble.setScaleX(1f);
                bubble.setScaleY(1f);
            }
        }).start();
    }
}
