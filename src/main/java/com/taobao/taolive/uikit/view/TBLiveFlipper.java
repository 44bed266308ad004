package com.taobao.taolive.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Shows a card's children one at a time and turns to the next every interval (in ms; 3 s until
 * the template sets one).
 */
public class TBLiveFlipper extends ViewFlipper {

    public TBLiveFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setAutoStart(true);
    }

    public void setInterval(int interval) {
        if (interval > 0) {
            setFlipInterval(interval);
        }
    }
}
