/*
 * Shows a reminder about a township delivery address. It offers either confirm and update buttons
 * or a single supplement button, and shows a tip with the town name in bold. bindData picks the
 * button set from isNeedSupplementTownAddress, fills in the labels and then formats the tip.
 * Button taps post PurchaseEvents through the context's EventCenter: one code for confirming, and
 * a shared code for updating or supplementing.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TownRemindComponent;

/**
 * 乡镇收货地址的相关操作提示模块
 *
 */
public class TownRemindViewHolder extends PurchaseViewHolder implements View.OnClickListener {

    /** 展示乡镇地址的标签 */
    private TextView tvTownAddressTip;

    /** 确认乡镇地址 */
    private TextView tvConfirm;

    /** 点击修改乡镇地址 */
    private TextView tvUpdate;

    /** 点击补充乡镇地址 */
    private TextView tvSupplement;

    public TownRemindViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        View view = View.inflate(context, R.layout.purchase_holder_town_remind, null);
        tvTownAddressTip = (TextView) view.findViewById(R.id.tv_town_address);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm_address);
        tvUpdate = (TextView) view.findViewById(R.id.tv_update_address);
        tvSupplement = (TextView) view.findViewById(R.id.tv_supplement_address);

        // One listener serves all three buttons, and onClick tells them apart by view id.
        tvConfirm.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        tvSupplement.setOnClickListener(this);

        return view;
    }

    @Override
    protected void bindData() {
        final TownRemindComponent addressComponent = (TownRemindComponent) component;

        // 需要补充乡镇地址，及缺少乡镇属性
        if (!addressComponent.isNeedSupplementTownAddress()) {
            // Each branch sets all three visibilities, so a reused view never shows both button
            // sets at once.
            tvConfirm.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.VISIBLE);
            tvSupplement.setVisibility(View.GONE);

            /** 设置提示文案 */
            tvConfirm.setText(addressComponent.getConfirmBtn());
            tvUpdate.setText(addressComponent.getUpdateBtn());
        } else {
            tvConfirm.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            tvSupplement.setVisibility(View.VISIBLE);

            tvSupplement.setText(addressComponent.getSupplementsBtn());
        }

        // 将提示字符串中的address用加粗样式展示
        setTownAddressHighlight(addressComponent.getTown(), addressComponent.getTip());
    }

    /**
     * get tips, then display bold
     */
    private void setTownAddressHighlight(String townAddress, String address) {
        // When either string is empty, the tip is shown as given, without formatting.
        if (TextUtils.isEmpty(townAddress) || TextUtils.isEmpty(address)) {
            tvTownAddressTip.setText(address);
            return;
        }

        // 判断文字中是否有乡镇地址，若没有直接返回
        int highlightPosition = address.indexOf(townAddress);
        if (highlightPosition < 0) {
            tvTownAddressTip.setText(address);
            return;
        }

        // Only the first match is made bold. Example: the tip "Ship to Oak Town now" with the town
        // "Oak Town" finds index 8 and bolds characters 8 to 16.
        SpannableString spanned = new SpannableString(address);
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        spanned.setSpan(boldSpan, highlightPosition, highlightPosition +
                        townAddress.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTownAddressTip.setText(spanned);
    }

    @Override
    public void onClick(View v) {
        EventCenter eventCenter = EventCenterCluster.getInstance(context);
        // Confirm posts code 10027, while update and supplement both post 10028. Taps on any other
        // view post nothing.
        if (v.getId() == R.id.tv_confirm_address) {
            PurchaseEvent event = new PurchaseEvent(context, component, 10027);
            eventCenter.postEvent(event);
        } else if (v.getId() == R.id.tv_update_address || v.getId() == R.id.tv_supplement_address) {
            PurchaseEvent event = new PurchaseEvent(context, component, 10028);
            eventCenter.postEvent(event);
        }
    }
}
