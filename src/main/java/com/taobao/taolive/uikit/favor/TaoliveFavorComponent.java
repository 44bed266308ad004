/*
 * Shows a favour picture with its formatted count below it, and each time the count grows, floats
 * a copy of the picture up and out over 1.2 s. Floats are skipped while paused or on devices that
 * the template's level excludes. Destroy clears any floats still running.
 */
package com.taobao.taolive.uikit.favor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.uikit.common.IComponentView;
import com.taobao.taolive.uikit.utils.NumberUtils;
import com.taobao.taolive.uikit.utils.TBLiveGlobals;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * A live card's favour (like) count: the favour picture with the count under it. When the count
 * grows, a favour floats up from it, on devices whose level (0 high, 1 middle, 2 low) is below the
 * level that the template gives (high 1, middle 2, low 3: a template disables the float from that
 * level of device on).
 */
public class TaoliveFavorComponent extends FrameLayout implements IComponentView {

    /**
     * Far above any device level plus one, so without a template level every device floats.
     */
    private static final int DEFAULT_MAX_LEVEL = 100;

    private final TUrlImageView mFavorImage;
    private final TextView mFavorNum;
    /**
     * -1 marks that no count has been set yet, so the first count only shows and never floats.
     */
    private int mCount = -1;
    private int mMaxDeviceLevel = DEFAULT_MAX_LEVEL;
    private boolean mPaused;

    public TaoliveFavorComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFavorImage = new TUrlImageView(context);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        addView(mFavorImage, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        mFavorNum = new TextView(context);
        mFavorNum.setTextColor(Color.WHITE);
        mFavorNum.setTextSize(10);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // A top margin equal to the picture's size places the count right under it.
        lp.topMargin = size;
        addView(mFavorNum, lp);
    }

    public void setMaxDeviceLevel(int level) {
        mMaxDeviceLevel = level;
    }

    public void setFavorImg(String url) {
        mFavorImage.setImageUrl(url);
    }

    public void setFavorNum(int count) {
        boolean grew = mCount >= 0 && count > mCount;
        mCount = count;
        mFavorNum.setText(NumberUtils.formatOverTenMillionNumber(count));
        // Compares the device level plus one with the template level. With template level 2, a
        // high device (0) gives 1 < 2 and floats, while a middle one (1) gives 2 and does not. A
        // count that falls or stays the same never floats.
        if (grew && !mPaused && TBLiveGlobals.getUniformDeviceLevel() + 1 < mMaxDeviceLevel) {
            floatFavor();
        }
    }

    private void floatFavor() {
        final TUrlImageView favor = new TUrlImageView(getContext());
        // The copy shares the drawable shown now, so it shows nothing if the picture has not
        // loaded yet.
        favor.setImageDrawable(mFavorImage.getDrawable());
        LayoutParams src = (LayoutParams) mFavorImage.getLayoutParams();
        addView(favor, new LayoutParams(src.width, src.height, src.gravity));
        // The copy rises the component's full height while fading out, then removes itself.
        favor.animate().translationY(-getHeight()).alpha(0f).setDuration(1200).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(favor);
            }
        }).start();
    }

    @Override
    public void resume() {
        mPaused = false;
        mFavorImage.resume();
    }

    @Override
    public void pause() {
        mPaused = true;
        mFavorImage.pause();
    }

    @Override
    public void destroy() {
        // Walks backwards because each removal shifts later children down. Only the floating
        // copies go; the picture and the count stay. Cancelling drops each copy's end action, so
        // removal happens here instead.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mFavorImage && child != mFavorNum) {
                child.animate().cancel();
                removeView(child);
            }
        }
    }
}
