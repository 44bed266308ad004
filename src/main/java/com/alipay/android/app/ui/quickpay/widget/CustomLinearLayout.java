/*
 * A LinearLayout that passes the release of the back key to a stored key listener and lets every
 * other key event go through normal dispatch.
 */
package com.alipay.android.app.ui.quickpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

    private View.OnKeyListener mKeyListener = null;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_UP of back is caught, so the press still goes through normal dispatch, and
        // the listener's return value becomes the dispatch result.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (mKeyListener != null) {
                return mKeyListener.onKey(this, KeyEvent.KEYCODE_BACK, event);
            }
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        // Stored without calling super, so the listener is consulted only from dispatchKeyEvent.
        mKeyListener = l;
    }

}
