/*
 * A header or footer view that spins an image while refreshing and, on completion, shows result
 * text in a ripple text view for a set time. It inflates its children in initView and overrides
 * the hooks of AbsRefreshView: onPositionChange fades, scales and turns the image with pull
 * distance, performRefresh starts the spin, onRefreshComplete stops it, and performShowResult
 * shows the text and posts delayCompleteTask. resetView restores the image and clears the stored
 * text. Setters ignore non-positive heights and durations, keeping the 38dp and 600 ms defaults.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.taobao.htao.android.R;
import com.taobao.qui.QUI;
import com.taobao.qui.cell.CeRippleTextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

class DefaultView extends AbsRefreshView {

    /**
     * Milliseconds the result text stays up; replaced only by a positive setResultDuration value.
     */
    private long RESULT_SHOW_TIME = 600;

    ImageView refreshImageView;
    CeRippleTextView resultTextView;
    Animation refreshAnimation;
    String resultInfo;

    private int NORMAL_HEIGHT;
    private int RESULT_HEIGHT;

    /**
     * Posted by performShowResult to call completeHandler.resume() once the result has been shown;
     * removed on detach.
     */
    private Runnable delayCompleteTask = new Runnable() {
        @Override
        public void run() {
            completeHandler.resume();
        }
    };

    public DefaultView(Context context, CoPullToRefreshView rootView) {
        super(context, rootView);
        NORMAL_HEIGHT = QUI.dp2px(context, 38);
        RESULT_HEIGHT = QUI.dp2px(context, 38);
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public void setRefreshDrawable(Drawable drawable) {
        if (drawable != null) {
            refreshImageView.setImageDrawable(drawable);
        }
    }

    /**
     * Height is in pixels; 0 or the -1 passed when the attribute is absent leaves the image layout
     * unchanged.
     */
    public void setRefreshHeight(int height) {
        if (height > 0) {
            ViewGroup.LayoutParams lp = refreshImageView.getLayoutParams();
            lp.height = height;
            NORMAL_HEIGHT = height;
            refreshImageView.setLayoutParams(lp);
        }
    }

    public void setResultHeight(int height) {
        if (height > 0) {
            RESULT_HEIGHT = height;
        }
    }

    public void setResultBgColor(int color) {
        resultTextView.setRippleColor(color);
    }

    public void setResultTextColor(int color){
        resultTextView.setTextColor(color);
    }

    /**
     * Size is in pixels, matching the getDimensionPixelSize value passed in by
     * CoPullToRefreshView.
     */
    public void setResultTextSize(float size){
        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }

    public void setResultDuration(int time) {
        if (time > 0) {
            RESULT_SHOW_TIME = time;
        }
    }

    @Override
    void initView() {

        // Inflated with no parent, then added to this view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.qui_refresh_header, null);
        addView(rootView);

        refreshImageView = (ImageView) rootView.findViewById(R.id.image_refresh);
        resultTextView = (CeRippleTextView) rootView.findViewById(R.id.ripple_text);
    }

    /**
     * The animation is built once and reused: a linear 0 to 360 degree turn about the image centre
     * every 1000 ms, repeating until cancelled.
     */
    @Override
    void performRefresh() {
        if (refreshAnimation == null) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(1000);
            refreshAnimation = rotateAnimation;
        }

        refreshImageView.startAnimation(refreshAnimation);
    }

    @Override
    boolean performShowResult() {
        refreshImageView.setVisibility(GONE);
        resultTextView.setVisibility(VISIBLE);
        resultTextView.startRipple();
        resultTextView.setText(resultInfo);
        resultTextView.postDelayed(delayCompleteTask, RESULT_SHOW_TIME);
        return true;
    }

    @Override
    void resetView() {
        // Clearing the text makes needShowResult false, so a later refresh ended without new info
        // shows no stale result.
        resultInfo = null;

        refreshImageView.setVisibility(VISIBLE);
        resultTextView.setVisibility(GONE);

        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }
        refreshImageView.clearAnimation();
    }

    @Override
    boolean needShowResult() {
        // Null or empty text means no result is shown.
        return !TextUtils.isEmpty(resultInfo);
    }

    @Override
    public void onRefreshComplete() {
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }
        if (needShowResult()) {
            refreshImageView.setVisibility(GONE);
            resultTextView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPositionChange(int state, PtrIndicator ptrIndicator) {
        // The pull percent is capped at 1, e.g. 1.4 becomes 1, so the image never grows past full
        // size; 0.5 gives half scale.
        float percent = Math.min(1f, ptrIndicator.getCurrentPercent());
        refreshImageView.setAlpha((int) (255 * percent));
        refreshImageView.setScaleX(percent);
        refreshImageView.setScaleY(percent);

        // Pull distance is converted to dp and the image turns -1.5 degrees per dp, e.g. 20 dp
        // pulled gives -30 degrees.
        float x = ptrIndicator.getCurrentPosY() / QUI.dp2px(getContext(), 1);
        refreshImageView.setRotation(-1.5f * x);

        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }
        refreshImageView.clearAnimation();
        resultTextView.removeCallbacks(delayCompleteTask);
    }
}
