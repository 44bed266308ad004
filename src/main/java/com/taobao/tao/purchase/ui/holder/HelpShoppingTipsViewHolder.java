/*
 * Shows a dismissible tip with the first help-pay payer's avatar and a tip text, and hides its
 * container when there is no help-pay component or no payers. A non-visible container is shown
 * only when the component is not HIDDEN and a timestamp in shared preferences shows the last
 * display is older than the component's interval. The timestamp is rewritten on each display, so
 * the tip appears at most once per interval. Tapping the tip hides the container again.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.HelpShoppingPayer;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.HelpShoppingSubmitOrderComponent;

import java.util.List;

public class HelpShoppingTipsViewHolder extends FixedViewHolder {

    protected TUrlImageView imgHelpShoppingTips;
    protected TextView tvHelpShoppingTips;

    public HelpShoppingTipsViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View inflateContentView() {
        // Attached to parent at inflation, so the returned view is the container itself and
        // makeView adds nothing.
        View view = View.inflate(context, R.layout.purchase_help_shopping_tips, parent);
        initHelpShoppingTips(view);
        // Hides the container rather than the tip view, which lets a later bind reconsider showing
        // it through the timer check.
        view.findViewById(R.id.help_shopping_tips_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent != null) {
                    parent.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    private void initHelpShoppingTips(View view) {
        imgHelpShoppingTips = (TUrlImageView) view.findViewById(R.id.help_shopping_tips_child_head);
        RoundFeature feature = new RoundFeature();
        // Rounds the avatar with a radius of 70, and a failed load shows the default head
        // drawable.
        feature.setRadius(70);
        imgHelpShoppingTips.addFeature(feature);
        imgHelpShoppingTips.setErrorImageResId(R.drawable.purchase_help_shopping_default_head);
        tvHelpShoppingTips = (TextView) view.findViewById(R.id.tv_tips);
    }

    public void setStatus() {
    }

    @Override
    protected void bindData(){
        if (null==component) {
           if(parent!=null){
               parent.setVisibility(View.GONE);
           }
        }else {
            HelpShoppingSubmitOrderComponent tipsComponent = (HelpShoppingSubmitOrderComponent) component;
            if(tipsComponent.getHelpShoppingPayers() == null || tipsComponent.getHelpShoppingPayers().size() == 0){
                if(parent!=null){
                    parent.setVisibility(View.GONE);
                }
            } else {
                List<HelpShoppingPayer> list = tipsComponent.getHelpShoppingPayers();
                if (list != null && !list.isEmpty()) {
                    // Only the first payer's icon is shown, and it is skipped if that entry is
                    // null.
                    HelpShoppingPayer payer = list.get(0);
                    if (payer != null) {
                        imgHelpShoppingTips.setImageUrl(payer.iconUrl);
                    }
                }
                // A null or empty float tip falls back to the string resource text.
                if (TextUtils.isEmpty(tipsComponent.getFloatTip())) {
                    tvHelpShoppingTips.setText(R.string.purchase_let_children_pay);
                } else {
                    tvHelpShoppingTips.setText(tipsComponent.getFloatTip());
                }
                // Skipped when the container is already visible, so a rebind neither re-checks the
                // timer nor rewrites the timestamp; a HIDDEN status leaves visibility as it is.
                if (parent != null && parent.getVisibility() != View.VISIBLE && tipsComponent.getStatus() != ComponentStatus.HIDDEN) {
                    // The preference file and the key share the same name; the value is the
                    // wall-clock millisecond time of the last display, read as 0 if never stored.
                    SharedPreferences preferences = context.getSharedPreferences("invalidMicoreSec", 0);
                    long microSec = preferences.getLong("invalidMicoreSec", 0);
                    long invalidmicrosec = tipsComponent.getFloatTipInvalidMicroSec();
                    // A zero or negative interval from the component is replaced by a fixed
                    // fallback interval.
                    if (invalidmicrosec <= 0) {
                        invalidmicrosec = 1471228928;
                    }
                    // Example: a tip last shown at time T with interval 1000 stays hidden until
                    // the clock passes T + 1000; with nothing stored (0), the tip shows once the
                    // clock exceeds the interval alone.
                    if ((microSec + invalidmicrosec) > System.currentTimeMillis()) {
                        parent.setVisibility(View.GONE);
                    } else {
                        parent.setVisibility(View.VISIBLE);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putLong("invalidMicoreSec", System.currentTimeMillis());
                        // commit writes synchronously, so the new timestamp is saved before
                        // bindData returns.
                        edit.commit();
                    }
                }
            }

        }
    }
}
