/*
 * Shows a toggle component as a checkbox row with a name and an optional link icon. The whole row
 * is tagged "checkToggle" for the base holder's click binding. The title always opens the
 * component's url through onClick, while the link icon does so only when a url is present.
 * setEnabled extends the enabled state to the checkbox, link icon and title.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.magic.event.BindEvent;
import com.taobao.android.magic.event.EventCenter;
import com.taobao.android.magic.event.ScanEvent;
import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.event.OpenUrlEvent;
import com.taobao.tao.purchase.utils.PurchaseUtils;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;

@ScanEvent
public class ToggleViewHolder extends PurchaseViewHolder implements
		View.OnClickListener {

	public CheckBox checkBox;
	protected TextView textView;

	@BindEvent(value = "openUrl", skip = true)
	public ImageView ivLink;
	@BindEvent("checkToggle")
	public View view;

	public ToggleViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		view = View.inflate(context, R.layout.purchase_checkbox, null);
		textView = (TextView) view.findViewById(R.id.tv_title);
		checkBox = (CheckBox) view.findViewById(R.id.cb_check);
		checkBox.setButtonDrawable(R.drawable.purchase_checkbox_bg);
		int screenWidth = PurchaseUtils.screenWidth(context);
		int cbWidth = PurchaseUtils.dp2px(context, 28);
		int ivLinkWidth = PurchaseUtils.dp2px(context, 26);
		// Same width budget as the terms row: e.g. 1080 px at density 3 gives 1080 - (84 + 78 +
		// 92) = 826 px, with the added 20 in raw pixels.
		int paddingRight = PurchaseUtils.dp2px(context, 24) + 20;
		int maxWidth = screenWidth - (cbWidth + ivLinkWidth + paddingRight);
		textView.setMaxWidth(maxWidth);
		ivLink = (ImageView) view.findViewById(R.id.iv_link);
		return view;
	}

	@Override
	protected void bindData() {
		ToggleComponent toggleComponent = (ToggleComponent) component;
		textView.setText(toggleComponent.getName());
		checkBox.setChecked(toggleComponent.isChecked());
		String url = toggleComponent.getUrl();
		// Listeners are set on every bind because a holder can be rebound to a component with or
		// without a url.
		if (!TextUtils.isEmpty(url)) {
			ivLink.setVisibility(View.VISIBLE);
			ivLink.setOnClickListener(this);
			textView.setOnClickListener(this);
		} else {
			ivLink.setVisibility(View.GONE);
			// Clearing the listener detaches this holder from the hidden icon; the title keeps its
			// listener in both branches, so a click on it publishes an OpenUrlEvent even when the
			// url is empty.
			ivLink.setOnClickListener(null);
			textView.setOnClickListener(this);
		}
	}

	@Override
	public void setEnabled() {
		super.setEnabled();
		// Each child follows isEnabled, so a DISABLE component turns off the checkbox, link icon
		// and title together with the row.
		checkBox.setEnabled(isEnabled());
		ivLink.setEnabled(isEnabled());
		textView.setEnabled(isEnabled());
	}

	@Override
	public void onClick(View v) {
		ToggleComponent toggleComponent = (ToggleComponent) component;
		OpenUrlEvent event = new OpenUrlEvent();
		event.context = context;
		// The url is read at click time, so it belongs to the component bound most recently.
		event.url = toggleComponent.getUrl();
		EventCenter.publish(event);
	}

}
