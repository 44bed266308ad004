/*
 * Keeps the text resource and the click listener in fields, and apply() copies them onto the view.
 * apply() runs both when the view is built and on every setText, so setText may come before or
 * after getView. It sets text size 15 sp, black and centred, with 12 dp side padding.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.kit.api.utils.DensityUtils;

import tb.TriverAction;

/** A text button on the right of a mini app page's bar; its text and click are set by the bar. */
public class RightTextAction extends TriverAction {

    private TextView mTextView;
    private int mTextRes;
    private View.OnClickListener mListener;

    @Override
    public View getView(Context context) {
        if (mTextView == null) {
            mTextView = new TextView(context);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTextView.setTextColor(Color.BLACK);
            mTextView.setGravity(Gravity.CENTER);
            int padding = DensityUtils.dip2px(context, 12);
            mTextView.setPadding(padding, 0, padding, 0);
            // Replays a setText that came before the view existed.
            apply();
        }
        return mTextView;
    }

    public void setText(int textRes, View.OnClickListener listener) {
        mTextRes = textRes;
        mListener = listener;
        apply();
    }

    private void apply() {
        if (mTextView == null) {
            // Before getView, the values are only stored; the next getView applies them.
            return;
        }
        // A resource id of 0 means "no text", so the view keeps whatever text it had instead of
        // failing to load a resource.
        if (mTextRes != 0) {
            mTextView.setText(mTextRes);
        }
        // Set unconditionally, so a null listener clears the click handler.
        mTextView.setOnClickListener(mListener);
    }
}
