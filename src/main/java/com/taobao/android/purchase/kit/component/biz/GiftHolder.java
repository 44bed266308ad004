/*
 * Shows a gift-choice row whose layout depends on checkGifts() from the ActivityComponent. An
 * editable result shows a fixed title, the activity name and an arrow. Any other result shows only
 * the returned message. A click records a stat and, when a component is bound, posts an event with
 * code 1001.
 */
package com.taobao.android.purchase.kit.component.biz;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.component.PurchaseExtViewHolder;
import com.taobao.android.purchase.kit.event.PurchaseExtEvent;
import com.taobao.android.purchase.kit.utils.stat.PurchaseExtStatUtils;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityComponent;

public class GiftHolder extends PurchaseExtViewHolder implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvDesc;
    private View vArrow;

    private boolean isEditable;

    public GiftHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_gift, null);

        tvTitle = (TextView) view.findViewById(R.id.gift_title);
        tvDesc = (TextView) view.findViewById(R.id.gift_desc);
        vArrow = view.findViewById(R.id.gift_arrow);

        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected void bindData() {
        ActivityComponent activityComponent = (ActivityComponent) component;

        Pair<Boolean, String> pairs = activityComponent.checkGifts();
        // Stored so that isEnabled can read it. The base runs setStatus right after this method,
        // so the row is enabled only when the gifts check allows editing.
        isEditable = pairs.first;
        if (isEditable) {
            String name = activityComponent.getName();
            tvTitle.setText("选择赠品");
            tvDesc.setText(name != null ? name : "");
            tvDesc.setVisibility(View.VISIBLE);
            vArrow.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(pairs.second);
            tvDesc.setVisibility(View.GONE);
            vArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEnabled() {
        // Both conditions must hold: a DISABLE status or a non-editable gift check makes the row
        // inactive.
        return super.isEnabled() && isEditable;
    }

    @Override
    public void onClick(View v) {
        // The stat is committed on every click, before the null check, so it also counts clicks
        // made while no component is bound.
        PurchaseExtStatUtils.commitCtrlEvent("STAT_ACTIVITY_HOLDER", null);

        if (component != null) {
            EventCenter eventCenter = EventCenterCluster.getInstance(context);
            eventCenter.postEvent(new PurchaseExtEvent(context, component, 1001));
        }
    }

}
