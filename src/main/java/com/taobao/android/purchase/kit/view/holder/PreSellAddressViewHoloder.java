/*
 * Renders a presale address row with an icon, a name, a tips line and a value, styled by colors
 * from the component. bindData applies each field only when it is non-empty. An empty field keeps
 * whatever the view already shows, whether the layout default or a value from an earlier bind.
 * Color strings go through Color.parseColor, and any exception it throws is caught, so a bad color
 * leaves just that style unchanged.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.PreSellAddressComponent;

public class PreSellAddressViewHoloder extends PurchaseViewHolder {
    private AliImageView iconImg;
    private TextView nameText;
    private TextView tipsText;
    private TextView valueText;
    /**
     * Root view, kept so bindData can set the whole row's background color.
     */
    public View view;

    public PreSellAddressViewHoloder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(this.context, R.layout.purchase_holder_pre_sell_address, null);
        iconImg = (AliImageView) view.findViewById(R.id.pre_sell_icon);
        nameText = (TextView) view.findViewById(R.id.pre_sell_name);
        tipsText = (TextView) view.findViewById(R.id.pre_sell_tips);
        valueText = (TextView) view.findViewById(R.id.pre_sell_value);
        return view;
    }

    @Override
    protected void bindData() {
        PreSellAddressComponent preSellAddressComponent = (PreSellAddressComponent) component;
        String name = preSellAddressComponent.getTitle();
        String tips = preSellAddressComponent.getTips();
        String value = preSellAddressComponent.getValue();
        String color = preSellAddressComponent.getColor();
        String bgColor = preSellAddressComponent.getBgColor();
        String tipsColor = preSellAddressComponent.getTipsColor();
        String iconUrl = preSellAddressComponent.getIconUrl();
        // Null or empty text leaves the previous content in place instead of clearing it.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
        }
        if (!TextUtils.isEmpty(value)) {
            valueText.setText(value);
        }
        // One color styles both name and value, e.g. "#FF5000" parses to 0xFFFF5000 with full
        // alpha; a string parseColor rejects throws, the catch swallows it, and both keep their
        // old color.
        if (!TextUtils.isEmpty(color)) {
            try {
                int colorInt = Color.parseColor(color);
                nameText.setTextColor(colorInt);
                valueText.setTextColor(colorInt);
            } catch (Exception e) {
            }

        }
        // The background goes on the root of the row, not on a single child view.
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                int bgColorInt = Color.parseColor(bgColor);
                view.setBackgroundColor(bgColorInt);
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(tipsColor)) {
            try {
                int tipsColorInt = Color.parseColor(tipsColor);
                tipsText.setTextColor(tipsColorInt);
            } catch (Exception e) {
            }
        }

        // Without an icon URL no load starts, so the icon keeps whatever it showed before.
        if (!TextUtils.isEmpty(iconUrl)) {
            int w = iconImg.getLayoutParams().width;
            int h = iconImg.getLayoutParams().height;
            ImageLoaderWrapper.loadImage(iconUrl, w, h, iconImg);
        }

    }
}
