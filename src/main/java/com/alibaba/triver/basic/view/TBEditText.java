/*
 * Edit text that runs one registered callback when the back key is released before the input
 * method sees it, or when notifyOnKeyBoardHide is called directly.
 */
package com.alibaba.triver.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import android.support.v7.widget.AppCompatEditText;

import tb.ComponentRegistry;

public class TBEditText extends AppCompatEditText {
    static {
        ComponentRegistry.register(-1877067368);
    }

    /**
     * Holds a single listener; setting a new one replaces the old one.
     */
    private OnKeyBoardHideListener keyBordHideListener;

    public interface OnKeyBoardHideListener {
        void onKeyBoardHide();
    }

    public TBEditText(Context context) {
        super(context);
    }

    public TBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TBEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // The superclass still sees the release, and returning false lets the back key go
                // on to the input method, so the keyboard closes as usual while the listener is
                // told.
                super.onKeyPreIme(keyCode, event);
                notifyOnKeyBoardHide();
                return false;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setKeyBordHideListener(OnKeyBoardHideListener keyBordHideListener) {
        this.keyBordHideListener = keyBordHideListener;
    }

    /**
     * Public so code that hides the keyboard itself can run the same callback; it does nothing
     * when no listener is set.
     */
    public void notifyOnKeyBoardHide() {
        if (keyBordHideListener != null) {
            keyBordHideListener.onKeyBoardHide();
        }
    }
}
