/*
 * Shows an ActivityComponent's gift entry. The name appears with either a fixed prompt and an
 * arrow, when checkGifts reports the gifts as choosable, or checkGifts' own text without the
 * arrow. The same result gates isEnabled, so the row counts as enabled only when the base holder
 * is enabled and the gifts are choosable.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityComponent;

/**
 * 赠品
 */
@ScanEvent
public class GiftHolder extends PurchaseViewHolder {
    @BindEvent(1003)
    public View view;
    private TextView tvTitle;
    private TextView tvDesc;
    private View vArrow;
    /**
     * Refreshed on every bindData call; false until the first bind, so isEnabled returns false
     * before then.
     */
    private boolean isEditable;

    public GiftHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_gift, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        vArrow = view.findViewById(R.id.v_arrow);
        return view;
    }

    @Override
    protected void bindData() {
        ActivityComponent activityComponent = (ActivityComponent) component;
        // A null name is shown as an empty string.
        tvTitle.setText(activityComponent.getName() == null ? "" : activityComponent.getName());
        // checkGifts returns a pair: the first value says whether gifts are choosable, and the
        // second is the text shown when they are not.
        Pair<Boolean, String> pairs = activityComponent.checkGifts();
        isEditable = pairs.first;
        if( isEditable) {
            tvDesc.setText("选择赠品");
            vArrow.setVisibility(View.VISIBLE);
        } else {
            tvDesc.setText(pairs.second);
            vArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isEditable;
    }
}
