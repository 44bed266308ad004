package com.taobao.android.interactive.shortvideo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.taobao.htao.android.R;

import tb.KeyboardState;

/**
 * The short video page's barrage input bar, in the keyboard layout's stub: a tap on its box asks
 * for the soft keyboard, and while the keyboard is open the bar stands just above it.
 */
public class BarrageInputFrame {

    private View mContainer;
    private EditText mEditText;

    /** the bar is made in the page's stub, with the stub's context */
    public BarrageInputFrame(Context context) {
    }

    public void onCreateView(ViewStub viewStub) {
        if (viewStub == null) {
            return;
        }
        viewStub.setLayoutResource(R.layout.ict_barrage_input);
        mContainer = viewStub.inflate();
        mEditText = (EditText) mContainer.findViewById(R.id.ict_barrage_input_edit);
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardState.pendingShow = true;
                }
            }
        });
        // a tap on the box that already has the focus opens the keyboard again
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardState.pendingShow = true;
            }
        });
    }

    /** the keyboard opened for the box: the bar rises by the keyboard's height */
    public void onKeyboardShow(int keyboardHeight) {
        if (mContainer != null) {
            mContainer.setTranslationY(-keyboardHeight);
        }
    }

    /** the keyboard closed: the bar goes back down */
    public void onKeyboardHide() {
        if (mContainer != null) {
            mContainer.setTranslationY(0);
        }
    }

    public void onDestroy() {
        mContainer = null;
        mEditText = null;
    }
}
