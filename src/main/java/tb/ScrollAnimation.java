package tb;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view's top margin from one value to another (the detail page's list panel going to a
 * stop), telling the update listener of each step.
 */
public class ScrollAnimation extends Animation {

    private final View mView;
    private int mFrom;
    private int mTo;
    private AnimationUpdateListener mUpdateListener;

    public ScrollAnimation(View view) {
        mView = view;
    }

    public void setRange(int from, int to) {
        mFrom = from;
        mTo = to;
    }

    public void setUpdateListener(AnimationUpdateListener listener) {
        mUpdateListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
        params.topMargin = (int) (mFrom + (mTo - mFrom) * interpolatedTime);
        mView.setLayoutParams(params);
        if (mUpdateListener != null) {
            mUpdateListener.onUpdate(this, interpolatedTime);
        }
    }
}
