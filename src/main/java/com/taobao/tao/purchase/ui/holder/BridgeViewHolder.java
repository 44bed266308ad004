/*
 * Renders a row for a BridgeComponent with an optional icon, a title, an optional subtitle and a
 * description shown as the selected value. bindData hides the icon and subtitle views when their
 * source strings are null or empty, so the row collapses instead of leaving blank space. The view
 * field carries a BindEvent with the value establishBridge.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.magic.event.BindEvent;
import com.taobao.android.magic.event.ScanEvent;
import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.ui.widget.ImageLoaderWrapper;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.BridgeComponent;

@ScanEvent
public class BridgeViewHolder extends PurchaseViewHolder{
    @BindEvent(value = "establishBridge")
    public View view;
    protected TextView tvTitle, tvSubtitle, tvSelectedValue;
    private ImageView icon;
    
    public BridgeViewHolder(Context context) {
        super(context);
    }

    @Override
    public View makeView() {
        view = View.inflate(context, R.layout.purchase_bridge, null);

        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        tvSubtitle = (TextView)view.findViewById(R.id.tv_subtitle);
        tvSelectedValue = (TextView)view.findViewById(R.id.tv_desc);
        icon = (ImageView) view.findViewById(R.id.v_icon);

        return view;
    }

    @Override
    protected void bindData() {
        BridgeComponent bridgeComponent = (BridgeComponent)component;
        String icon_url = ((BridgeComponent)component).getIcon();
        if(!TextUtils.isEmpty(icon_url)){
            icon.setVisibility(View.VISIBLE);
            // The image is requested at the icon's layout-param size, so the layout must give
            // fixed dimensions; MATCH_PARENT or WRAP_CONTENT would pass their negative constants
            // as the width or height.
            int w = icon.getLayoutParams().width;
            int h = icon.getLayoutParams().height;
            ImageLoaderWrapper.loadImage(icon_url, w, h, icon);
        }else{
            icon.setVisibility(View.GONE);
        }

        String subtitle = bridgeComponent.getSubtitle();
        if(!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subtitle);
        }else{
            tvSubtitle.setVisibility(View.GONE);
        }

        tvTitle.setText(bridgeComponent.getTitle());
        
        // The description is shown as-is; a null value leaves the text empty.
        String selectedOptionName = bridgeComponent.getDesc();
        tvSelectedValue.setText(selectedOptionName);
    }

}
