/*
 * Builds the text-glyph back button of a title bar once per instance and keeps the back listener
 * in step with it. A listener set before the view exists is stored and applied when getView
 * creates the view; one set afterwards goes straight onto the view.
 */
package com.alibaba.triver.kit.api.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.taobao.htao.android.R;

import tb.TriverAction;

/** The back button of a mini app page's bar. */
public class BackButtonAction extends TriverAction implements IBackAction {

    private TextView mBackView;
    private View.OnClickListener mListener;

    @Override
    public View getView(Context context) {
        // Only the first call creates the view; later calls return the same TextView, even when
        // given another context.
        if (mBackView == null) {
            mBackView = new TextView(context);
            mBackView.setText(R.string.triver_icon_back);
            mBackView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            mBackView.setTextColor(Color.BLACK);
            mBackView.setGravity(Gravity.CENTER);
            mBackView.setMinWidth(DensityUtils.dip2px(context, 40));
            mBackView.setOnClickListener(mListener);
        }
        return mBackView;
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {
        mListener = listener;
        if (mBackView != null) {
            mBackView.setOnClickListener(listener);
        }
    }
}
