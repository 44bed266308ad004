/*
 * LinearLayout that inflates a layout holding a button text view inside an operation area, and
 * routes the background, text, highlight and left-icon setters to those children. setBackground is
 * overridden to paint the button instead of this view. The View super constructor can call
 * setBackground when attributes carry a background, before initView has found the button, so that
 * drawable is parked and applied once inflation finishes.
 */
package com.taobao.milavan.logistic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.htao.android.R;

import tb.ComponentRegistry;

public class LogisticDetailFeedOperationView extends LinearLayout {

    private TextView mButton;

    private ViewGroup mOperationArea;

    /**
     * Holds a background given to setBackground while mButton is still null; cleared once initView
     * applies it.
     */
    private Drawable mPendingBackground;

    static {
        ComponentRegistry.register(638627316);
    }

    public LogisticDetailFeedOperationView(Context context) {
        super(context);
        initView(context);
    }

    public LogisticDetailFeedOperationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LogisticDetailFeedOperationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the lookups below search its children.
        final View mLayout = LayoutInflater.from(context).inflate(R.layout.logistic_detail_feed_opteration_view_1, this);
        mButton = (TextView) mLayout.findViewById(R.id.logistic_detail_feed_operation_button);
        // Applies a background that arrived during the super constructor, before the button
        // existed.
        if (mPendingBackground != null) {
            mButton.setBackgroundDrawable(mPendingBackground);
            mPendingBackground = null;
        }
        mOperationArea = (ViewGroup) mLayout.findViewById(R.id.logistic_detail_feed_operation_area);
    }

    @Override
    public void setBackground(Drawable background) {
        // mButton is null only before initView has run, that is, inside the super constructor.
        if (mButton == null) {
            mPendingBackground = background;
            return;
        }
        mButton.setBackgroundDrawable(background);
    }

    public void setContent(String content) {
        mButton.setText(content);
    }

    /**
     * Only switches the highlight on; passing false leaves an earlier highlight as it was.
     */
    public void setHighLight(boolean isHighLight){
        if(isHighLight){
            mOperationArea.setBackgroundResource(R.drawable.logistic_detail_feeds_operation_view_background);
            mButton.setTextColor(Color.WHITE);
        }
    }

    public void setLeftDrawable(Drawable left_drawable){
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first; a null drawable throws here.
        left_drawable.setBounds(0,0,left_drawable.getMinimumWidth(),left_drawable.getMinimumHeight());
        mButton.setCompoundDrawables(left_drawable,null,null,null);
    }
}
