/*
 * Shows a one-line tips banner. initView inflates the layout into this frame and binds the text
 * and icon. setData hides the banner when there is no text. Otherwise it shows the text in accent
 * or normal colors and forwards clicks to the listener carried by the data.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.cainiao.logistic.ui.view.entity.LogisticTipsData;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;

public class LogisticDetailTipsView extends FrameLayout {
    private Context mContext;
    private TextView mContentTextView;
    private ImageView mIconImageView;

    static {
        ComponentRegistry.register(2094730352);
    }

    public LogisticDetailTipsView(Context context) {
        this(context, null);
    }

    public LogisticDetailTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_tips_layout, this);
        mContentTextView = (TextView) findViewById(R.id.tips_content_textview);
        mIconImageView = (ImageView) findViewById(R.id.tips_icon_imageview);
    }

    public void setData(LogisticTipsData data) {
        // A null data object or empty text hides the whole banner, and it stays hidden until a
        // later call brings text.
        if (data == null || TextUtils.isEmpty(data.text)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // A TextView must be selected for marquee scrolling to run, if its layout uses marquee
        // ellipsizing.
        mContentTextView.setSelected(true);
        mContentTextView.setText(data.text);
        // Highlighted tips tint the icon and text with the accent color. Other tips use separate
        // icon and text colors.
        if (data.highlighted) {
            mIconImageView.setColorFilter(getResources().getColor(R.color.logistic_detail_common_storke_color));
            mContentTextView.setTextColor(getResources().getColor(R.color.logistic_detail_common_storke_color));
        } else {
            mIconImageView.setColorFilter(getResources().getColor(R.color.logistic_detail_card_info_action_textcolor));
            mContentTextView.setTextColor(getResources().getColor(R.color.logistic_detail_card_extra_action_normal_textcolor));
        }
        // Each call replaces any earlier listener with the one in the new data.
        setOnClickListener(data.clickListener);
    }
}
