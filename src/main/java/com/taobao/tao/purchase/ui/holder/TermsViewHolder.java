/*
 * Shows a terms row with a checkbox and a title that may carry a short summary in parentheses. The
 * whole row is tagged "checkTerms" for the base holder's click binding, while both the title and
 * the link icon open the component's url through this holder's onClick. setEnabled extends the
 * row's enabled state to the checkbox, title and link icon.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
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
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;

@ScanEvent
public class TermsViewHolder extends PurchaseViewHolder implements View.OnClickListener{
	
	public CheckBox checkBox;
	public TextView textView;
	@BindEvent(value="openUrl", skip=true)
	public ImageView ivLink;
	@BindEvent("checkTerms")
	public View view;
	
	public TermsViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		view = View.inflate(context, R.layout.purchase_terms, null);
		textView = (TextView) view.findViewById(R.id.tv_title);
		checkBox = (CheckBox) view.findViewById(R.id.cb_check);
		checkBox.setButtonDrawable(R.drawable.purchase_checkbox_bg);
		// The title's maximum width is the screen width minus three dp sizes and a raw 20 px, e.g.
		// 1080 px at density 3 gives 1080 - (84 + 78 + 92) = 826 px.
		int screenWidth = PurchaseUtils.screenWidth(context);
		int cbWidth = PurchaseUtils.dp2px(context, 28);
		int ivLinkWidth = PurchaseUtils.dp2px(context, 26);
		int paddingRight = PurchaseUtils.dp2px(context, 24) + 20;
		int maxWidth = screenWidth - (cbWidth + ivLinkWidth + paddingRight);
		textView.setMaxWidth(maxWidth);
		ivLink = (ImageView) view.findViewById(R.id.iv_link);
		ivLink.setOnClickListener(this);
		textView.setOnClickListener(this);
		return view;
	}

	@Override
	protected void bindData() {
		TermsComponent termsComponent = (TermsComponent) component;
		String title = termsComponent.getTitle();
		String simpleTerms = termsComponent.getSimpleTerms();
		// Null and empty summaries leave the title unchanged; a summary "x" turns "Title" into
		// "Title(x)".
		if(simpleTerms != null && !"".equals(simpleTerms)){
			title += "("+ simpleTerms+")";
		}
		checkBox.setChecked(termsComponent.isAgree());
		textView.setText(title);
	}

	@Override
	public void onClick(View v) {
		TermsComponent termsComponent = (TermsComponent) component;
		OpenUrlEvent event = new OpenUrlEvent();
		event.context = context;
		// The url is read at click time, so it belongs to the component bound most recently.
		event.url = termsComponent.getUrl();
		EventCenter.publish(event);
	}

	@Override
	public void setEnabled() {
		super.setEnabled();
		// Each widget follows isEnabled, so a DISABLE component turns off the checkbox, text and
		// link together with the row.
		ivLink.setEnabled(isEnabled());
		checkBox.setEnabled(isEnabled());
		textView.setEnabled(isEnabled());
	}
	
}
