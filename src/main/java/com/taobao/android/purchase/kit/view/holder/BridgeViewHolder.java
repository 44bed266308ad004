/*
 * Renders a generic BridgeComponent row with a title, an optional subtitle, a description value
 * and an optional icon. makeView finds the views that bindData later fills, so it must run first.
 * The root view field carries @BindEvent(1012); the class itself handles no clicks.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.BridgeComponent;

@ScanEvent
public class BridgeViewHolder extends PurchaseViewHolder {
    @BindEvent(1012)
    public View view;

    protected TextView tvTitle;
    protected TextView tvSubtitle;
    protected TextView tvValue;
    private ImageView ivIcon;

    public BridgeViewHolder(Context context) {
        super(context);
    }

    @Override
    public View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_bridge, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        tvValue = (TextView) view.findViewById(R.id.tv_desc);
        ivIcon = (ImageView) view.findViewById(R.id.v_icon);
        return view;
    }

    @Override
    protected void bindData() {
        BridgeComponent bridgeComponent = (BridgeComponent) component;
        String icon_url = ((BridgeComponent) component).getIcon();
        // The icon is loaded at the width and height from its own layout params, so the request
        // follows the layout's sizing. Without a URL, the icon is removed from layout.
        if (!TextUtils.isEmpty(icon_url)) {
            ivIcon.setVisibility(View.VISIBLE);
            int w, h;
            w = ivIcon.getLayoutParams().width;
            h = ivIcon.getLayoutParams().height;
            ImageLoaderWrapper.loadImage(icon_url, w, h, ivIcon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        String subtitle = bridgeComponent.getSubtitle();
        // An empty subtitle is set to GONE, which removes it from layout instead of leaving a
        // blank line.
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subtitle);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }
        tvTitle.setText(bridgeComponent.getTitle());
        // The description is set with no empty check, so an empty value leaves the field visible
        // but blank.
        String selectedOptionName = ((BridgeComponent) component).getDesc();
        tvValue.setText(selectedOptionName);
    }
}
