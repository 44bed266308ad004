/*
 * Renders a select row with a title, the chosen option's name, and a link icon when the component
 * has a URL. bindData picks the description text. It then either sets this holder as the click
 * listener of both the link icon and the title, or removes those listeners, so a reused holder
 * keeps no old handler. onClick posts an OpenUrlEvent with the component's URL to the context's
 * event center.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.event.OpenUrlEvent;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

@ScanEvent
public class SelectViewHolder extends PurchaseViewHolder implements View.OnClickListener{
    public SelectViewHolder(Context context) {
        super(context);
    }

    @BindEvent(1020)
    public View view;

    protected TextView tvTitle;
    protected TextView tvDesc;
    public ImageView ivLink;

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_select, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        ivLink = (ImageView) view.findViewById(R.id.iv_link);
        return view;
    }

    @Override
    protected void bindData() {
        SelectComponent selectComponent = (SelectComponent)component;
        SelectOption selectOption = ((SelectComponent) component).getSelectedOption();
        String desc;
        // With no selected option the description falls back to "未选择".
        if(selectOption != null) {
            desc = selectOption.getName();
        }else {
            desc = "未选择";
        }

        tvTitle.setText(selectComponent.getTitle());
        tvDesc.setText(desc);
        String selectUrl = selectComponent.getUrl();
        // Listeners are set only when the bound component has a URL, so taps reach onClick only
        // after such a bind.
        if(!TextUtils.isEmpty(selectUrl)){
            ivLink.setVisibility(View.VISIBLE);
            ivLink.setOnClickListener(this);
            //这句代码可以增大tvTitle的点击区域
            tvTitle.setOnClickListener(this);
            tvTitle.setClickable(true);
        }else {
            ivLink.setVisibility(View.GONE);
            // Clearing listeners and clickability matters when a holder that showed a URL is
            // rebound to a component without one.
            ivLink.setOnClickListener(null);
            tvTitle.setOnClickListener(null);
            tvTitle.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        SelectComponent selectComponent = (SelectComponent)component;
        // The URL is read again at click time, not captured during bind.
        OpenUrlEvent purchaseEvent = new OpenUrlEvent(context, selectComponent, selectComponent.getUrl());
        EventCenter eventCenter = EventCenterCluster.getInstance(context);
        eventCenter.postEvent(purchaseEvent);
    }

}
