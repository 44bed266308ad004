/*
 * A horizontal container that inflates au_autocomplete_textview into itself. It exposes the
 * account input and the down-arrow image so callers can wire them up, and adds no behavior of its
 * own.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ali.user.mobile.security.ui.R;

/**
 * 账号输入框加展开历史账号的下拉箭头
 */
public class AUAutoCompleteTextView extends LinearLayout {
    private AUAccountAutoCompleteTextView mInputView;
    private ImageView mDownArrowView;

    public AUAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public AUAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // attachToRoot true places the layout's views inside this LinearLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.au_autocomplete_textview, this, true);
        // The casts require the layout to declare accountInput as AUAccountAutoCompleteTextView
        // and accountSwithArrow as an ImageView; otherwise construction throws ClassCastException.
        mInputView = (AUAccountAutoCompleteTextView) findViewById(R.id.accountInput);
        mDownArrowView = (ImageView) findViewById(R.id.accountSwithArrow);
    }

    public AUAccountAutoCompleteTextView getInputView() {
        return mInputView;
    }

    public ImageView getDownArrowView() {
        return mDownArrowView;
    }
}
