/*
 * A vertical LinearLayout that measures a BounceRecyclerView child with an AT_MOST height spec and
 * a temporary WRAP_CONTENT height, so the list sizes to its content within a bound, and then
 * restores the child's declared height. Other children, and a bounce list whose inner view is
 * translated, are measured the normal LinearLayout way.
 */
package com.taobao.tao.recommend2.view.widget.weex;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;

public class RecLinearLayoutContainer extends LinearLayout {

    public RecLinearLayoutContainer(Context context) {
        super(context);
        init(context);
    }

    public RecLinearLayoutContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecLinearLayoutContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        if (child instanceof BounceRecyclerView) {
            // The special measuring applies only while the inner view has no vertical translation;
            // a translated inner view falls through to the normal measuring at the end.
            if (((BounceRecyclerView) child).getInnerView().getTranslationY() == 0) {
                int declaredHeight = child.getLayoutParams().height;
                int measuredHeight = parentHeightMeasureSpec;
                // A zero spec carries no usable bound, so one is taken from the child's declared
                // height capped by the grandparent's layout height. For example, a declared 800
                // with a grandparent height of 1200 gives 800, while MATCH_PARENT (-1) or
                // WRAP_CONTENT (-2) is not positive and falls back to 1200.
                if (parentHeightMeasureSpec == 0) {
                    int childDefinedHeight = child.getLayoutParams().height;
                    int screenHeight = ((ViewGroup) child.getParent().getParent()).getLayoutParams().height;
                    measuredHeight = childDefinedHeight > 0 ? Math.min(childDefinedHeight, screenHeight) : screenHeight;
                }
                child.getLayoutParams().height = LayoutParams.WRAP_CONTENT; //use none exactly mode for the list
                measuredHeight = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);
                parentHeightMeasureSpec = measuredHeight;
                super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
                // The declared height is put back after measuring so later layout passes still see
                // the original value.
                child.getLayoutParams().height = declaredHeight;
                return;
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }


}
