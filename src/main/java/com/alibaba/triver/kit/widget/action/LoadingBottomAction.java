/*
 * Creates one ProgressViewV2 lazily: 24 dp square, centred horizontally and coloured red.
 * showLoading and hideLoading only change its visibility once getView has built it. A call made
 * before that is dropped, and the view starts with its default visibility.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.widget.action.BottomAction;
import com.alibaba.triver.kit.api.widget.action.LoadingAction;
import com.alibaba.triver.kit.widget.ProgressViewV2;

import tb.TriverAction;

/** The loading row under a loading title bar: the spinning progress, shown while the bar shows. */
public class LoadingBottomAction extends TriverAction implements LoadingAction, BottomAction {

    private ProgressViewV2 mProgressView;

    @Override
    public View getView(Context context) {
        if (mProgressView == null) {
            mProgressView = new ProgressViewV2(context);
            // The same dp value sets both width and height, so the spinner stays square on every
            // screen density.
            int size = DensityUtils.dip2px(context, 24);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            mProgressView.setLayoutParams(lp);
            mProgressView.setColor("red");
        }
        return mProgressView;
    }

    @Override
    public void showLoading() {
        // Nothing is stored when the view does not exist yet, so a later getView does not replay
        // this call.
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }
}
