/*
 * Floating tip made of a text line and a pointer triangle, whose horizontal position callers set
 * through a left margin. getLayoutId supplies the layout, initView looks up its two children, and
 * onClick hides the whole tip.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.cainiao.logistic.ui.view.customer.TriangleView;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;

public class LogisticDetailFeedbackFloatingTip extends LogisticDetailCardBaseLayout implements View.OnClickListener {
    public static final int DEFAULT_HEIGHT = 23;
    private TextView mFloatingTipText;
    private TriangleView mFloatingTriangleView;

    static {
        ComponentRegistry.register(948823453);
        ComponentRegistry.register(-1201612728);
    }

    public LogisticDetailFeedbackFloatingTip(Context context) {
        this(context, null);
    }

    public LogisticDetailFeedbackFloatingTip(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailFeedbackFloatingTip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.milavan_logistic_detail_feedback_floating_tip;
    }

    @Override
    protected void initView() {
        mFloatingTipText = findViewById(R.id.floating_tip_text);
        mFloatingTriangleView = findViewById(R.id.floating_triangle);
    }


    /**
     * Null or empty text keeps the current text rather than clearing it.
     */
    public void setTipText(String str) {
        if (!TextUtils.isEmpty(str)) {
            mFloatingTipText.setText(str);
        }
    }

    /**
     * The cast requires the triangle's parent to be a LinearLayout. Only the left margin changes,
     * in pixels as setMargins takes; e.g. 40 moves the triangle 40 px from the left and keeps the
     * other three margins.
     */
    public void setTriangleViewLeftMargin(int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFloatingTriangleView.getLayoutParams();
        layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        mFloatingTriangleView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // Hides the tip rather than removing it, so setting it VISIBLE shows it again.
        setVisibility(GONE);

    }

}
