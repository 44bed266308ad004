/*
 * Renders a label component as a text row with an optional leading icon and an optional link icon,
 * styled from the component's text style. makeView inflates the row and attaches this holder's
 * onClick to the link icon. bindData sets the text and shows or hides each icon by whether its url
 * or icon string is empty, then applies colors, strike-through and bold/italic. A click on the
 * link publishes an OpenUrlEvent for the component's url.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.magic.event.EventCenter;
import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.event.OpenUrlEvent;
import com.taobao.tao.purchase.ui.widget.ImageLoaderWrapper;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TextStyle;

public class LabelViewHolder extends PurchaseViewHolder implements View.OnClickListener{
	
	protected TextView titleView;
	protected ImageView ivIcon;
	protected ImageView ivLink;
	protected View view;
	
	public LabelViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		view = View.inflate(context, R.layout.purchase_label, null);
		titleView = (TextView) view.findViewById(R.id.tv_text);
		ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
		ivLink = (ImageView) view.findViewById(R.id.iv_link);
		ivLink.setOnClickListener(this);
		return view;
	}

	@Override
	protected void bindData() {
		LabelComponent mLabelComponent = (LabelComponent) component;
		titleView.setText(mLabelComponent.getValue());
		String url = mLabelComponent.getUrl();
		if(TextUtils.isEmpty(url)){
			// GONE also frees the icon's space, so the row has nothing to click when there is no
			// url.
			ivLink.setVisibility(View.GONE);
		}else{
			ivLink.setVisibility(View.VISIBLE);
		}
		String icon = mLabelComponent.getIcon();
		if(TextUtils.isEmpty(icon)){
			ivIcon.setVisibility(View.GONE);
		}else{
			// The icon is requested at twice its layout size, e.g. 20x20 layout params load an
			// image sized for 40x40.
			int w = ivIcon.getLayoutParams().width;
			int h = ivIcon.getLayoutParams().height;
			ImageLoaderWrapper.loadImage(icon, w*2, h*2, ivIcon);
			ivIcon.setVisibility(View.VISIBLE);
		}
		setTextStyle(mLabelComponent);
	}
	/**
	 * 设置样式
	 */
	private void setTextStyle(LabelComponent mLabelComponent) {
		TextStyle textStyle = mLabelComponent.getTextStyle();
		int tvColor = Color.parseColor("#3D4245");
		int bgColor = Color.WHITE;
		// Strike-through is cleared first so a holder rebound to a new component does not keep the
		// previous component's strike-through.
		int flag = titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
		int style = 0;
		if(textStyle!=null){
			String tvColorStr = textStyle.getColor();
			if(!TextUtils.isEmpty(tvColorStr)){
				try{
					// An unparsable color string is ignored and the default color stays.
					tvColor = Color.parseColor(tvColorStr);
				}catch(Exception e){}
			}
			String bgColorStr = textStyle.getBackgroundColor();
			if(!TextUtils.isEmpty(bgColorStr)){
				try{
					bgColor = Color.parseColor(bgColorStr);
				}catch(Exception e){}
			}
			if(textStyle.isStrikeThrough()){
				flag |= Paint.STRIKE_THRU_TEXT_FLAG;
			}
			if(textStyle.isBold()){
				style  |= Typeface.BOLD;
			}
			if(textStyle.isItalic()){
				style |= Typeface.ITALIC;
			}
		}
		titleView.setTextColor(tvColor);
		view.setBackgroundColor(bgColor);
		titleView.setPaintFlags(flag);
		// Resetting to the NORMAL variant of the current typeface stops bold or italic from a
		// previous bind from carrying over; style then combines the flags, e.g. BOLD (1) | ITALIC
		// (2) = 3, bold italic, and 0 gives plain text.
		Typeface typeface = Typeface.create(titleView.getTypeface(), Typeface.NORMAL);
		titleView.setTypeface(typeface,style);
	}

	@Override
	public void onClick(View v) {
		LabelComponent mLabelComponent = (LabelComponent) component;
		OpenUrlEvent event = new OpenUrlEvent();
		event.context = context;
		// The url is read at click time, so it belongs to the component bound most recently.
		event.url = mLabelComponent.getUrl();
		EventCenter.publish(event);
	}

}
