/*
 * A RelativeLayout that inflates an image button with two badge views over it, a number and a dot,
 * and switches between them. Every constructor calls initLayout, so the three children exist and
 * both badges are hidden before any other method runs. onChange maps one integer to a state: a
 * dot, nothing, or a count. setTipCount and showTipDot each hide the other badge, so at most one
 * badge shows after either call.
 */
package com.taobao.android.shop.features.homepage.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;

import tb.ComponentRegistry;

public class ImageViewWithTip extends RelativeLayout {
    private ImageButton imageButton;
    private TextView tvMsgCount;
    private TextView tvMsgDot;

    static {
        ComponentRegistry.register(1767859952);
    }

    public ImageViewWithTip(Context context) {
        super(context);
        initLayout();
    }

    public ImageViewWithTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ImageViewWithTip(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        initLayout();
    }

    private void initLayout() {
        // Passing true attaches the inflated views as children of this layout, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.shop_homepage_menu_imageviewwithtip, this, true);
        imageButton = (ImageButton) findViewById(R.id.shop_actionbar_more_img);
        tvMsgCount = (TextView) findViewById(R.id.shop_actionbar_more_msg_count);
        tvMsgDot = (TextView) findViewById(R.id.shop_actionbar_more_msg_dot);
        // Both badges start hidden, and the count appears only through setTipCount with a positive
        // value.
        tvMsgCount.setVisibility(View.GONE);
        tvMsgDot.setVisibility(View.GONE);
    }

    /**
     * 显示数字,如果msgCount大于99显示99+
     */
    public void setTipCount(int msgCount) {
        if (msgCount <= 0) {
            tvMsgCount.setVisibility(View.GONE);
        } else {
            tvMsgCount.setVisibility(View.VISIBLE);
        }
        if (tvMsgDot.getVisibility() == View.VISIBLE) {
            tvMsgDot.setVisibility(View.GONE);
        }

        // The text is set even when the count is hidden. For example, 5 gives "5", 99 gives "99"
        // and 100 gives "99+".
        String msg = msgCount > 99 ? "99+" : "" + msgCount;
        tvMsgCount.setText(msg);
    }

    public void hideTipCount() {
        if (tvMsgCount.getVisibility() == View.VISIBLE) {
            tvMsgCount.setVisibility(View.GONE);
        }
    }

    /**
     * 显示红点提示
     */
    public void showTipDot() {
        if (tvMsgCount.getVisibility() == View.VISIBLE) {
            tvMsgCount.setVisibility(View.GONE);
        }
        tvMsgDot.setVisibility(View.VISIBLE);
    }

    public void setExpandBg(int id){
        // Replaces the button image with the drawable resource id passed in, resolved through this
        // view's context.
        imageButton.setImageDrawable(this.getContext().getResources().getDrawable(id));
    }

    public void hideTipDot() {
        tvMsgDot.setVisibility(View.GONE);
    }

    // -1 显示红点，0 全部隐藏，其余显示数字
    public void onChange(int count) {
        if (count == -1) {
            showTipDot();
        } else if (count == 0) {
            hideTipCount();
            hideTipDot();
        } else {
            // Every other value goes here, including negatives other than -1. For example, -2 is
            // not positive, so setTipCount hides the count, and it hides the dot as well.
            setTipCount(count);
        }
    }
}
