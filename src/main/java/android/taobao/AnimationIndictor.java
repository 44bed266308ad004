/*
 * A LinearLayout that shows one indicator view, one tab's share of its length, and slides it
 * between tab positions with a TranslateAnimation. The indicator view is created during the first
 * changed layout, from the tab count and any drawable set earlier. animateIndictor stores the
 * target index and animates from the current one. setTabCount needs a nonzero count before layout
 * or animation, since both divide by it.
 */
package android.taobao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

@Deprecated
public class AnimationIndictor extends LinearLayout {
    /**
     * Tab index the indicator sits at; starts at 0 and is updated even before the indicator view
     * exists.
     */
    private int mCurrentIndex;
    private View mIndictor;
    private Drawable mIndictorDrawable;
    private LinearLayout.LayoutParams mParams;
    private int mTabCount;

    public AnimationIndictor(Context context) {
        super(context);
        this.mCurrentIndex = 0;
        this.mParams = null;
        // Width and height are replaced in onLayout once the tab count and layout size are known.
        this.mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public AnimationIndictor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCurrentIndex = 0;
        this.mParams = null;
        this.mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setTabCount(int count) {
        this.mTabCount = count;
    }

    public void setIndictorDrawable(Drawable indictor) {
        this.mIndictorDrawable = indictor;
        // If the indicator already exists the drawable applies now; otherwise onLayout applies it
        // when the view is created.
        if (this.mIndictor != null) {
            this.mIndictor.setBackgroundDrawable(this.mIndictorDrawable);
        }
    }

    public void animateIndictor(int destIndex, boolean withAnim) {
        // A request for the current index is ignored, so no animation restarts.
        if (destIndex != this.mCurrentIndex) {
            animateIndictorInner(destIndex, withAnim);
        }
    }

    private void animateIndictorInner(int destIndex, boolean withAnim) {
        boolean vertical = getOrientation() == VERTICAL;
        int size = vertical ? getHeight() : getWidth();
        // Integer division per tab: width 301, 3 tabs, from 0 to 2 gives a step of 100 and a move
        // from 0 to 200; in vertical layouts these values move along Y.
        float fromXDelta = (size / this.mTabCount) * this.mCurrentIndex;
        float toXDelta = (size / this.mTabCount) * destIndex;
        TranslateAnimation translateAni = vertical
                ? new TranslateAnimation(0.0f, 0.0f, fromXDelta, toXDelta)
                : new TranslateAnimation(fromXDelta, toXDelta, 0.0f, 0.0f);
        if (withAnim) {
            translateAni.setDuration(200L);
        } else {
            translateAni.setDuration(0L);
        }
        // fillAfter keeps the view drawn at the end offset, because the animation does not move
        // the view's real position.
        translateAni.setFillAfter(true);
        this.mCurrentIndex = destIndex;
        if (this.mIndictor != null) {
            this.mIndictor.setAnimation(translateAni);
            this.mIndictor.startAnimation(translateAni);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only on the first changed layout; later size changes do not resize the indicator.
        if (changed && this.mIndictor == null) {
            int orientation = getOrientation();
            this.mIndictor = new View(getContext());
            if (this.mIndictorDrawable != null) {
                this.mIndictor.setBackgroundDrawable(this.mIndictorDrawable);
            }
            // Orientation 0 is horizontal: the width is one tab's share and -1 (MATCH_PARENT)
            // fills the cross axis.
            if (orientation == 0) {
                this.mParams.width = (r - l) / this.mTabCount;
                this.mParams.height = -1;
            } else {
                this.mParams.width = -1;
                this.mParams.height = (b - t) / this.mTabCount;
            }
            // addViewInLayout appends the view (index -1) without requesting another layout pass.
            addViewInLayout(this.mIndictor, -1, this.mParams);
            // Replays an index stored before the view existed, from that index to itself, so it
            // jumps to that offset without animating.
            if (this.mCurrentIndex != 0) {
                animateIndictorInner(this.mCurrentIndex, false);
            }
        }
    }
}
