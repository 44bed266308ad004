package com.cyrarex.imagesearch.ui;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * A popup of the image search pages that tells its listener when it is tapped.
 */
public class BasePopWindow extends PopupWindow {

    public interface EventListener {
        void onClick();
    }

    protected final Activity mActivity;
    protected final EventListener mEventListener;

    public BasePopWindow(Activity activity, EventListener eventListener) {
        super(activity);
        mActivity = activity;
        mEventListener = eventListener;
    }

    /** Sets the popup's background from a drawable resource. */
    public void setBackgroundDrawable(int drawableRes) {
        setBackgroundDrawable(mActivity.getResources().getDrawable(drawableRes));
    }
}
