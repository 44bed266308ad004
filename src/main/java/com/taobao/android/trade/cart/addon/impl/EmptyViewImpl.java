/*
 * Builds the add-on screen's empty or error placeholder once from a layout, with its homepage
 * button and sub-tip hidden. Callers then switch the icon between the "empty" and "error" states
 * and set the main message.
 */
package com.taobao.android.trade.cart.addon.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.filleritem.protocol.EmptyView;
import com.taobao.htao.android.R;

public class EmptyViewImpl implements EmptyView {

    private View view;
    private ImageView icon;
    private TextView textView;

    public EmptyViewImpl(Activity activity) {

        // Inflated without a parent, so the root's layout params apply only once the caller
        // attaches the view.
        view = LayoutInflater.from(activity).inflate(com.taobao.htao.android.R.layout.cart_add_on_empty_view, null);

        view.findViewById(com.taobao.htao.android.R.id.button_goto_homepage).setVisibility(View.GONE);
        view.findViewById(com.taobao.htao.android.R.id.textview_cart_no_data_sub_tips).setVisibility(View.GONE);

        icon = (ImageView) view.findViewById(com.taobao.htao.android.R.id.imageview_no_data_icon);
        textView = (TextView) view.findViewById(com.taobao.htao.android.R.id.textview_cart_no_data_tips);

    }

    @Override
    public View get() {
        return view;
    }

    @Override
    public void setType(String type) {

        // Type strings other than "empty" and "error" leave the current icon unchanged.
        if ("empty".equals(type)) {
            icon.setImageResource(R.drawable.ack_icon_public_cart_empty_a);
        }

        if ("error".equals(type)) {
            icon.setImageResource(R.drawable.cart_icon_public_networkerror_a);
        }
    }

    @Override
    public void setMessage(String message) {

        // A null or empty message keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
    }
}
