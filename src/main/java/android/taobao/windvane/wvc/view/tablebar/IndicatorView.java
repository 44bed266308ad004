/*
 * Implements a tab-bar underline. initView creates a coloured ImageView inside a horizontal strip
 * and adds that strip to the supplied parent rather than to this view, so initView must run before
 * selectItem. selectItem resizes the line to the chosen tab's width and slides it with a 300 ms
 * TranslateAnimation from the previous tab's left edge, taken from a shared array of tab
 * boundaries.
 */
package android.taobao.windvane.wvc.view.tablebar;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * tabbar的指示器view
 * 
 */
public class IndicatorView extends LinearLayout {

    ImageView ivBottomLine;
    int lastActive = 0;

    public IndicatorView(Context context) {
        super(context);
    }

    public void initView(final ViewGroup view, final int activeBorderWidth, final int activeBorderColor, boolean activeBorderBottom,
            int parentWidth) {
        LinearLayout ll_indicator = new LinearLayout(this.getContext());
        int gravity = Gravity.TOP;
        if (activeBorderBottom) {
            gravity = Gravity.BOTTOM;
        }
        // FrameLayout params, so the parent is expected to be a FrameLayout. The strip spans the
        // full bar width, its height is the border thickness, and it is pinned to the top or
        // bottom edge.
        ll_indicator.setLayoutParams(new FrameLayout.LayoutParams(parentWidth, activeBorderWidth, gravity));
        ll_indicator.setOrientation(HORIZONTAL);

        ivBottomLine = new ImageView(getContext());
        ivBottomLine.setScaleType(ImageView.ScaleType.MATRIX);
        ivBottomLine.setBackgroundColor(activeBorderColor);
        ll_indicator.addView(ivBottomLine);
        view.addView(ll_indicator);
    }

    public void selectItem(int index, int[] position) {
        // position holds n+1 cumulative edges for n tabs, so index+1 must stay in range. For
        // example, with {0,100,250} and index 1, the width is 150.
        if (index >= 0 && index < position.length - 1) {

            int viewWidth = position[index + 1] - position[index];
            ivBottomLine.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, -1));

            if (ivBottomLine != null && lastActive != index) {
                // Moves from the last tab's left edge to the new one. lastActive changes only
                // here, so reselecting the current tab resizes the line without animating it.
                Animation animation = new TranslateAnimation(position[lastActive], position[index], 0, 0);
                animation.setFillAfter(true);/* True:图片停在动画结束位置 */
                animation.setDuration(300);
                ivBottomLine.startAnimation(animation);
                lastActive = index;

                TaoLog.d("AnimationX", "thread=" + Thread.currentThread().getName());
            }
        }
    }
}
