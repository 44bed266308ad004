/*
 * Shows a toggle row with a checkbox, a title, an optional icon and an optional link, driven by a
 * ToggleComponent. makeView caches the views and computes a base title width, which bindData
 * narrows further when there is no icon. bindData wires or clears the click listeners depending on
 * whether the component has a URL, and a click posts an OpenUrlEvent with that URL. setEnabled
 * copies the holder's enabled state to the checkbox, link and title.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.kit.event.OpenUrlEvent;
import com.taobao.android.purchase.kit.utils.PurchaseUtils;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;

@ScanEvent
public class ToggleViewHolder extends PurchaseViewHolder implements View.OnClickListener {

    @BindEvent(1022)
    public View view;

    public CheckBox cb;
    public ImageView ivLink;
    public AliImageView ivIcon;
    protected TextView tvTitle;
    public TextView tvText;
    public TextView tvValue;

    /**
     * The title width is computed once in makeView, and bindData derives its widths from this
     * value instead of measuring again.
     */
    public int titleMaxWidth;

    public ToggleViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_checkbox, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        cb = (CheckBox) view.findViewById(R.id.cb_check);

        int ll_width = PurchaseUtils.screenWidth(context);
        int cb_width = PurchaseUtils.dp2px(context, 28);
        int iv_width = PurchaseUtils.dp2px(context, 26);
        int margin_width = PurchaseUtils.dp2px(context, 24);
        // Screen width minus the dp2px results for 28, 26 and 24, minus 20 more. For example,
        // results of 84, 78 and 72 on a screen 1080 wide give 826.
        ll_width -= cb_width + iv_width + margin_width + 20;
        titleMaxWidth = ll_width;
        tvTitle.setMaxWidth(titleMaxWidth);
        ivLink = (ImageView) view.findViewById(R.id.iv_link);
        ivIcon = (AliImageView) view.findViewById(R.id.iv_icon);
        tvText = (TextView) view.findViewById(R.id.tv_text);
        tvValue = (TextView) view.findViewById(R.id.tv_value);
        return view;
    }

    @Override
    protected void bindData() {
        ToggleComponent component = (ToggleComponent) this.component;
        tvTitle.setText(component.getName());
        cb.setChecked(component.isChecked());
        String url = component.getUrl();
        String picUrl = component.getIcon();
        int icon_width = PurchaseUtils.dp2px(context, 48);
        // With no icon URL, the icon is hidden and the title's max width becomes titleMaxWidth
        // minus dp2px(48) and dp2px(4). With an icon, the width is left unchanged here.
        if (TextUtils.isEmpty(picUrl)) {
            ivIcon.setVisibility(View.GONE);
            tvTitle.setMaxWidth(titleMaxWidth - icon_width - PurchaseUtils.dp2px(context, 4));
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.loadImage(picUrl, ivIcon);
        }
        // A non-empty URL shows the link icon and lets both the icon and the title open it.
        // Otherwise the listeners are removed and the title is made unclickable, so a reused
        // holder posts nothing for a row without a link.
        if (!TextUtils.isEmpty(url)) {
            ivLink.setVisibility(View.VISIBLE);
            ivLink.setOnClickListener(this);
            tvTitle.setOnClickListener(this);
            tvTitle.setClickable(true);
        } else {
            ivLink.setVisibility(View.GONE);
            ivLink.setOnClickListener(null);
            tvTitle.setOnClickListener(null);
            tvTitle.setClickable(false);
        }
    }

    @Override
    public void setEnabled() {
        super.setEnabled();
        cb.setEnabled(isEnabled());
        ivLink.setEnabled(isEnabled());
        tvTitle.setEnabled(isEnabled());
    }

    @Override
    public void onClick(View v) {
        // The URL is read at click time, so it always comes from the component currently bound.
        ToggleComponent toggleComponent = (ToggleComponent) component;
        OpenUrlEvent openUrlEvent = new OpenUrlEvent(context, toggleComponent, toggleComponent.getUrl());
        EventCenter eventCenter = EventCenterCluster.getInstance(context);
        eventCenter.postEvent(openUrlEvent);
    }
}
