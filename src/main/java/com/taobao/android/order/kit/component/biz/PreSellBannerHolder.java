/*
 * Binds a pre-sale banner from its component. It shows an optional icon and a title whose color
 * also tints the rounded white background's border. The description is styled with rich-text
 * spans, followed by at most three thumbnails and an arrow image. A click handler passes the
 * banner link to postEvent. Views are cached once in makeViewInternal and updated in place on each
 * bind, so fields not overwritten keep earlier values.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.PreCellBannerComponent;

import java.util.List;

public class PreSellBannerHolder extends AbsHolder<OrderCell> {

	/**
	 * The inflated root, used as the click target for the whole banner.
	 */
	private ViewGroup mContainer;
	private ViewGroup containerBg;
	private AliImageView iconImg;
	private TextView titleText;
	private TextView descText;
	private LinearLayout thumbnailsLayout;
	private AliImageView arrowImg;


	public PreSellBannerHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeViewInternal(ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.order_list_pre_sell_banner, parent, false);
		mContainer = (ViewGroup) view;
		containerBg = (ViewGroup) view.findViewById(R.id.pre_sell_banner_bg);
		iconImg = (AliImageView) view.findViewById(R.id.pre_sell_banner_icon);
		titleText = (TextView) view.findViewById(R.id.pre_sell_banner_title);
		descText = (TextView) view.findViewById(R.id.pre_sell_banner_desc);
		thumbnailsLayout = (LinearLayout) view.findViewById(R.id.pre_sell_banner_thumbnails);
		arrowImg = (AliImageView) view.findViewById(R.id.pre_sell_banner_arrow);
		return view;
	}

	@Override
	protected boolean bindDataInternal(OrderCell content) {
		// Empty title, description or arrow values leave the existing view content untouched.
		// The icon is explicitly hidden and an empty link clears the click listener.
		if (content == null || getContext() == null) {
			return false;
		}
		final PreCellBannerComponent component = (PreCellBannerComponent) content.getComponent(ComponentType.BIZ, ComponentTag.PRE_SELL_BANNER);
		if(component != null) {
			String iconUrl = component.getIcon();
			// An empty icon URL hides the icon view so the title can use its space.
			if(!TextUtils.isEmpty(iconUrl)) {
				iconImg.setVisibility(View.VISIBLE);
				ImageManagerHelper.getInstance().loadImageUrl(iconUrl, iconImg, false);
			} else {
				iconImg.setVisibility(View.GONE);
			}
			String title = component.getTitle();
			if(!TextUtils.isEmpty(title)) {
				titleText.setText(title);
			}
			String titleColor = component.getTitleColor();
			if(!TextUtils.isEmpty(titleColor)) {
				try {
					// Color.parseColor throws IllegalArgumentException for an unknown format. The
					// catch then leaves both the text color and the background unchanged.
					int color = Color.parseColor(titleColor);
					titleText.setTextColor(color);
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setCornerRadius(Tools.dp2px(mContext, 2f));
					// The stroke width is 1 raw pixel, while the corner radius is 2dp converted to
					// pixels.
					gradientDrawable.setStroke(1, color);
					gradientDrawable.setColor(Color.parseColor("#ffffff"));
					containerBg.setBackgroundDrawable(gradientDrawable);
				} catch (Exception e) {

				}
			}
			String desc = component.getDesc();
			List<PreCellBannerComponent.RichText> richTexts = component.getRichText();
			if(!TextUtils.isEmpty(desc)) {
				// The description is first run through applyRichCss, so matching substrings get
				// their spans before filling.
				Tools.fillView(descText, applyRichCss(desc, richTexts), new Tools.TextViewFillViewCallback());
			}
			List<String> thumbnails = component.getThumbnails();
			// Old thumbnails are removed on every bind.
			thumbnailsLayout.removeAllViews();
			if(thumbnails != null && !thumbnails.isEmpty()) {
				// show at most 3 thumbnails
				for(String url : thumbnails) {
		            // Empty URLs are skipped and do not count toward the limit.
		            if(TextUtils.isEmpty(url)){
		            	continue;
		            }
		            AliImageView thumbnailImg = new AliImageView(getContext());
		            // Each thumbnail is a 25dp square with a 3dp right margin.
		            int thumbnailWidth = Tools.dp2px(mContext, 25f);
		            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth);
		            imageLayoutParams.setMargins(0,0,Tools.dp2px(mContext, 3f) ,0);
		            thumbnailImg.setLayoutParams(imageLayoutParams);
		            ImageManagerHelper.getInstance().loadImageUrl(url, thumbnailImg, false);
		            thumbnailsLayout.addView(thumbnailImg);
					// The check runs after each add. For URLs a, empty, b, c, d, this adds a, b
					// and c, then stops.
					if(thumbnailsLayout.getChildCount() >= 3) {
						break;
					}
				}
			}
			String arrow = component.getArrowUrl();
			if(!TextUtils.isEmpty(arrow)) {
				ImageManagerHelper.getInstance().loadImageUrl(arrow, arrowImg, false);
			}
			final String link = component.getUrl();
			if(!TextUtils.isEmpty(link)) {
				mContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The URL is read again from the component at click time; it is the same
						// component the outer link came from.
						String link = component.getUrl();
						// Code 10 and the link are handed to postEvent for whoever handles holder
						// events.
						PreSellBannerHolder.this.postEvent(10, new EventParam(link));
					}
				});
			} else {
				// Clearing the listener stops a reused view from opening the link of a previous
				// banner.
				mContainer.setOnClickListener(null);
			}
		}
		return true;
	}

	/**
	 * Styles only the first occurrence of each rich-text substring, found with indexOf. For
	 * example, in "Deposit 50 off 100" the text "50" gets start 8 and end 10. Entries that are
	 * null, empty or not found are skipped. With no rich texts the original string is returned
	 * unchanged.
	 */
	private CharSequence applyRichCss(String labelString, List<PreCellBannerComponent.RichText> richTexts) {
		CharSequence displayTitle = labelString;
		if (!TextUtils.isEmpty(labelString) && richTexts != null && richTexts.size() > 0) {
			SpannableString title = new SpannableString(labelString);
			for (PreCellBannerComponent.RichText richText : richTexts) {
				if (richText == null || TextUtils.isEmpty(richText.richStr)) {
					continue;
				}
				int start = labelString.indexOf(richText.richStr);
				if (start < 0) {
					continue;
				}
				int end = start + richText.richStr.length();
				// Flags in css are strings and apply only when exactly "true".
				if (richText.css != null && "true".equals(richText.css.strikeThrough)) {
					// strike through
					title.setSpan(new StrikethroughSpan(), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// bold或normal
				if (richText.css != null && "true".equals(richText.css.bold)) {
					title.setSpan(new StyleSpan(Typeface.BOLD), start,
							end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// 文字颜色
				if (richText.css != null && !TextUtils.isEmpty(richText.css.color)) {
					try {
						int color = Color.parseColor(richText.css.color);
						title.setSpan(new ForegroundColorSpan(color),
								start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						// 解析前端传来的css可能会出错
					}
				}

				// 字号
				if (richText.css != null && !TextUtils.isEmpty(richText.css.fontSize)) {
					String fontSize = richText.css.fontSize;
					try {
						// The size must be a plain integer and is applied in dp, because the
						// span's dip flag is true. A value such as "14px" fails parsing and is
						// skipped.
						int size = Integer.parseInt(fontSize);
						title.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						// 解析前端传来的css可能会出错
					}
				}
			}
			// The span is returned only if the label and rich list were both non-empty; otherwise
			// the plain label comes back.
			displayTitle = title;
		}

		return displayTitle;
	}

	/**
	 * Creates one holder per context for the cell renderer.
	 */
	public static class Factory implements ICellHolderFactory<PreSellBannerHolder> {
		@Override
		public PreSellBannerHolder create(Context context) {
			return new PreSellBannerHolder(context);
		}
	}
}
