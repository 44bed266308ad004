package com.taobao.search.sf.widgets.state;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.widget.AbsView;

/**
 * The result page's loading and error places: a line of text that tells the state, centred in a
 * frame that shows only while the presenter wants it shown.
 */
public abstract class SrpStateView<PRESENTER> extends AbsView<FrameLayout, PRESENTER> {

    protected FrameLayout mRoot;
    protected TextView mText;

    @Override
    public FrameLayout createView(Context context, @Nullable ViewGroup container) {
        mRoot = new FrameLayout(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(0xFF999999);
        int padding = SearchDensityUtil.dip2px(16);
        mText.setPadding(padding, padding, padding, padding);
        mRoot.addView(mText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mRoot.setVisibility(View.GONE);
        return mRoot;
    }

    @Override
    public FrameLayout getView() {
        return mRoot;
    }

    /** Before the place is made it is hidden anyway: a call then changes nothing. */
    public void setVisibility(boolean visible) {
        if (mRoot != null) {
            mRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The place's height, in px. */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = mRoot.getLayoutParams();
        if (params != null) {
            params.height = height;
            mRoot.setLayoutParams(params);
        } else {
            mRoot.setMinimumHeight(height);
        }
    }

    protected void show(int textRes) {
        mText.setText(textRes);
    }

    protected void show(String text) {
        mText.setText(text);
    }
}
