/*
 * Vertical layout holding one centered text that describes a list's state. Callers set a status
 * code with a string resource, then show or hide the whole layout.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;

/**
 * QUI 的状态页：列表没有内容（或加载、出错）时盖在列表位置上，居中显示一句说明。
 * status 是页面的状态（2：没有内容），text 是要显示的说明，不给时显示"没有内容"。
 */
public class CoStatusLayout extends LinearLayout {

    /** 没有内容 */
    public static final int STATUS_EMPTY = 2;

    private final TextView mTextView;
    private int mStatus;

    public CoStatusLayout(Context context) {
        this(context, null);
    }

    public CoStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTextView = new TextView(context);
        mTextView.setTextColor(getResources().getColor(R.color.qui_text_normal));
        mTextView.setTextSize(15);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setStatus(int status) {
        // Without a text resource the default qui_status_empty string is shown, whatever the
        // status code.
        setStatus(status, R.string.qui_status_empty);
    }

    public void setStatus(int status, int textResId) {
        // The status is only stored for getStatus; it changes neither the text nor the visibility.
        mStatus = status;
        mTextView.setText(textResId);
    }

    public int getStatus() {
        return mStatus;
    }

    public void show() {
        // show and hide only toggle visibility; hide uses GONE, so the layout then takes no space.
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
