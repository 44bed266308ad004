/*
 * Stores the close listener in a field and also sets it on the view if the view exists, so it
 * works whether it arrives before or after getView. Until a listener is given, the button is shown
 * but a tap does nothing.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.widget.action.CloseableAction;
import com.taobao.htao.android.R;

import tb.TriverAction;

/** The right of a loading title bar: a close button, so that the app can be left while its page loads. */
public class LoadingRightAction extends TriverAction implements CloseableAction {

    private TextView mBtnClose;
    private View.OnClickListener mListener;

    @Override
    public View getView(Context context) {
        if (mBtnClose == null) {
            mBtnClose = new TextView(context);
            mBtnClose.setText(R.string.triver_loading_close);
            mBtnClose.setGravity(Gravity.CENTER);
            int padding = DensityUtils.dip2px(context, 12);
            mBtnClose.setPadding(padding, 0, padding, 0);
            // Applies a listener set before the view was built; if none was, this passes null and
            // leaves the view without a click handler.
            mBtnClose.setOnClickListener(mListener);
        }
        return mBtnClose;
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener listener) {
        mListener = listener;
        // A listener set after creation replaces the one on the view; passing null removes it.
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(listener);
        }
    }
}
