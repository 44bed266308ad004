package com.taobao.android.trade.cart.clean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.htao.android.R;

/**
 * The clean-up card's body: shows one of its children, the list (content), the loading mark,
 * the empty tip or the error with its reload button.
 */
public class CleanStatusLayout extends FrameLayout {

    public CleanStatusLayout(Context context) {
        super(context);
    }

    public CleanStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContentView() {
        show(R.id.cart_clean_recycler_view);
    }

    public void showLoadingView() {
        show(R.id.cart_clean_loading_view);
    }

    public void showEmptyView() {
        show(R.id.cart_clean_empty_view);
    }

    public void showErrorView() {
        show(R.id.cart_clean_error_view);
    }

    private void show(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child.getId() == id ? VISIBLE : GONE);
        }
    }
}
