/*
 * Shows a terms row made of a checkbox, a title and a link icon, taken from a TermsComponent.
 * makeView caps the title width and makes both the icon and the title post an OpenUrlEvent for the
 * terms URL when tapped. bindData sets the title text and the checked state. setEnabled passes the
 * holder's enabled state down to all three child views.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.event.OpenUrlEvent;
import com.taobao.android.purchase.kit.utils.PurchaseUtils;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;

@ScanEvent
public class TermsViewHolder extends PurchaseViewHolder implements View.OnClickListener {

    @BindEvent(1021)
    public View view;

    public CheckBox cb;
    public TextView tvTitle;
    public ImageView ivLink;

    public TermsViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_terms, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        cb = (CheckBox) view.findViewById(R.id.cb_check);

        int ll_width = PurchaseUtils.screenWidth(context);
        int cb_width = PurchaseUtils.dp2px(context, 28);
        int iv_width = PurchaseUtils.dp2px(context, 26);
        int margin_width = PurchaseUtils.dp2px(context, 24);
        // The title's max width is the screen width minus the dp2px results for 28, 26 and 24,
        // minus 20 more. For example, with results 84, 78 and 72 on a screen 1080 wide, the cap is
        // 826.
        ll_width -= cb_width + iv_width + margin_width + 20;
        tvTitle.setMaxWidth(ll_width);
        ivLink = (ImageView) view.findViewById(R.id.iv_link);
        ivLink.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        return view;
    }

    @Override
    protected void bindData() {
        TermsComponent termsComponent = (TermsComponent) component;
        String title = termsComponent.getTitle();
        String terms = termsComponent.getSimpleTerms();
        // Short terms text, when present, is appended in parentheses: title "Agree" with terms
        // "rules" shows "Agree(rules)".
        if (terms != null && !"".equals(terms)) {
            title = title + "(" + terms + ")";
        }
        //set agree or disagree
        cb.setChecked(termsComponent.isAgree());
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // The link icon and the title share this handler. The event goes through the context's
        // EventCenter and carries the component and its URL.
        TermsComponent termsComponent = (TermsComponent) component;
        OpenUrlEvent openUrlEvent = new OpenUrlEvent(context, termsComponent, termsComponent.getUrl());
        EventCenter eventCenter = EventCenterCluster.getInstance(context);
        eventCenter.postEvent(openUrlEvent);
    }

    @Override
    public void setEnabled() {
        // Runs the base setEnabled first, then applies isEnabled() to each child view.
        super.setEnabled();
        ivLink.setEnabled(isEnabled());
        cb.setEnabled(isEnabled());
        tvTitle.setEnabled(isEnabled());
    }
}
