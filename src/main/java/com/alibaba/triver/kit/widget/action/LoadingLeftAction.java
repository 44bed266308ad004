package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.widget.action.BackAction;
import com.taobao.htao.android.R;

import tb.TriverAction;

/**
 * The left of a loading title bar: a back button, so that the screen can be left while the page loads; it closes
 * the screen unless the bar's owner gives its own listener.
 */
public class LoadingLeftAction extends TriverAction implements BackAction {

    private TextView mBtnBack;
    private View.OnClickListener mListener;

    @Override
    public View getView(final Context context) {
        if (mBtnBack == null) {
            mBtnBack = new TextView(context);
            mBtnBack.setText(R.string.triver_icon_back);
            mBtnBack.setContentDescription("返回");
            mBtnBack.setTextSize(22);
            mBtnBack.setGravity(Gravity.CENTER);
            int padding = DensityUtils.dip2px(context, 12);
            mBtnBack.setPadding(padding, 0, padding, 0);
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    } else if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
        return mBtnBack;
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
