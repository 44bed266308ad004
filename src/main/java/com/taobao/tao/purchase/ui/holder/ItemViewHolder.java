/*
 * Renders one purchased item from a composite component that bundles an item part, a pay part and
 * an info part. makeView inflates the layout and caches the views, and bindData fills them.
 * bindData reads price, weight and quantity from the pay part and title, SKU text and icon URLs
 * from the info part, and skips either part when it is null. Missing text becomes empty. If the
 * item is invalid, its reason replaces the SKU line. getSkuLevelInfo turns the list of SKU levels
 * into multi-line text in which each entry has its own color.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.android.purchase.kit.model.ItemSyntheticComponent;
import com.taobao.tao.purchase.ui.widget.ImageLoaderWrapper;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.SkuLevelInfo;

import java.util.List;

public class ItemViewHolder extends PurchaseViewHolder {

	protected ImageView ivItemIcon;
	protected ImageView ivActivityIcon;
	protected ImageView ivActivityIcon2;
	protected TextView ivGiftIcon;
	protected TextView tvTitle;
	protected TextView tvSkuInfo;
	protected TextView tvSkuLevelInfo;
	protected TextView tvPrice;
	protected TextView tvWeight;
	protected TextView tvQuantity;

	public ItemViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		View view = View.inflate(context, R.layout.purchase_item_info,
				null);
		ivItemIcon = (ImageView) view.findViewById(R.id.iv_item_icon);
		ivActivityIcon = (ImageView) view.findViewById(R.id.iv_activity_icon);
		ivActivityIcon2 = (ImageView) view.findViewById(R.id.iv_activity_icon2);
		ivGiftIcon = (TextView) view.findViewById(R.id.iv_gift_icon);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvSkuInfo = (TextView) view.findViewById(R.id.tv_sku);
		tvSkuLevelInfo = (TextView) view.findViewById(R.id.tv_sku_level);
		tvPrice = (TextView) view.findViewById(R.id.tv_price);
		tvWeight = (TextView) view.findViewById(R.id.tv_weight);
		tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
		return view;
	}

	@Override
	protected void bindData() {
		// The pay and info parts are null-checked below, but itemComponent is dereferenced at
		// isValid() without a check, so it must be present.
		final ItemSyntheticComponent itemSyntheticComponent = (ItemSyntheticComponent)component;
		final ItemComponent itemComponent = itemSyntheticComponent.itemComponent;
		final ItemPayComponent itemPayComponent = itemSyntheticComponent.itemPayComponent;
		final ItemInfoComponent itemInfoComponent = itemSyntheticComponent.itemInfoComponent;

		String title = null;
		String skuInfo = null;
		String price = null;
		String weight = null;
		String quantity = null;
		List<SkuLevelInfo> skuLevelInfoList = null;
		String item_icon = null;
		String activity_icon = null;
		String activity_icon_two = null;
		String gift_icon = null;
		if (itemPayComponent != null) {
			price = itemPayComponent.getAfterPromotionPrice();
			weight = itemPayComponent.getWeight();
			quantity = itemPayComponent.getQuantity();
		}
		if (itemInfoComponent != null) {
			title = itemInfoComponent.getTitle();
			skuInfo = itemInfoComponent.getSkuInfo(true);
			skuLevelInfoList = itemInfoComponent.getSkuLevelInfos();
			item_icon = itemInfoComponent.getPic();
			activity_icon = itemInfoComponent.getActivityIcon();
			activity_icon_two = itemInfoComponent.getActivityIcon2();
			gift_icon = itemInfoComponent.getGiftIcon();
		}

		// Empty defaults keep concatenations from printing the word null; a null price shows "￥"
		// alone instead of "￥null".
		if (title == null) {
			title = "";
		}
		if (skuInfo == null) {
			skuInfo = "";
		}
		if (price == null) {
			price = "";
		}
		if (quantity == null) {
			quantity = "";
		}
		// Weight gets a prefix and a "kg" suffix only when present, so "2.5" ends as the prefix
		// followed by "2.5kg"; a null weight leaves the view blank.
		if (weight != null) {
			weight = "共" + weight + "kg";
		} else {
			weight = "";
		}
		tvTitle.setText(title);
		tvPrice.setText("￥" + price);
		tvQuantity.setText("x" + quantity);
		tvWeight.setText(weight);
		// The invalid branch does not touch tvSkuLevelInfo, so that view keeps whatever visibility
		// an earlier bind gave it.
		if (itemComponent.isValid()) {
			tvSkuInfo.setText(skuInfo);
			if (skuLevelInfoList != null) {
				tvSkuLevelInfo.setVisibility(View.VISIBLE);
				tvSkuLevelInfo
						.setText(getSkuLevelInfo(skuLevelInfoList));
			} else {
				tvSkuLevelInfo.setVisibility(View.GONE);
			}
		} else {
			String reason = itemComponent.getReason();
			tvSkuInfo.setText(reason == null ? "" : reason);
		}
		// With no else branch, a null URL leaves the image view as it was.
		if(item_icon != null){
			int w = ivItemIcon.getLayoutParams().width;
			int h = ivItemIcon.getLayoutParams().height;
			ImageLoaderWrapper.loadImage(item_icon, w, h, ivItemIcon);
		}
		if(activity_icon !=  null){
			int w = ivActivityIcon.getLayoutParams().width;
			int h = ivActivityIcon.getLayoutParams().height;
			// Activity icons are requested at twice their layout size, so a 20x10 layout asks the
			// loader for 40x20.
			ImageLoaderWrapper.loadImage(activity_icon, w*2, h*2, ivActivityIcon);
			ivActivityIcon.setVisibility(View.VISIBLE);
		}else{
			ivActivityIcon.setVisibility(View.GONE);
		}
		if(activity_icon_two !=  null){
			int w = ivActivityIcon2.getLayoutParams().width;
			int h = ivActivityIcon2.getLayoutParams().height;
			ImageLoaderWrapper.loadImage(activity_icon_two, w*2, h*2, ivActivityIcon2);
			ivActivityIcon2.setVisibility(View.VISIBLE);
		}else{
			ivActivityIcon2.setVisibility(View.GONE);
		}
		// The gift URL is never loaded; it only decides whether the view is shown.
		if(gift_icon !=  null){
			ivGiftIcon.setVisibility(View.VISIBLE);
		}else{
			ivGiftIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends "name：value" for each entry and gives that entry's text its own color. An empty list
	 * yields an empty builder.
	 */
	public SpannableStringBuilder getSkuLevelInfo(
			List<SkuLevelInfo> skuLevelInfoList) {
		SpannableStringBuilder skuLevelStringBuilder;
		int size = skuLevelInfoList.size();
		int begin = 0;
		int end = 0;
		skuLevelStringBuilder = new SpannableStringBuilder();
		for (SkuLevelInfo skuLevelInfo : skuLevelInfoList) {
			skuLevelStringBuilder.append(skuLevelInfo.getName()).append("：")
					.append(skuLevelInfo.getValue());

			// With more than one entry every entry, the last included, ends in a newline; a single
			// entry gets none.
			if (size != 1) {
				skuLevelStringBuilder.append("\n");
			}
			// Each span starts where the previous entry ended, so spans are contiguous. Two
			// entries "A：1\n" and "B：2\n" get the ranges 0–4 and 4–8, and each newline takes its
			// entry's color.
			begin = end;
			end = skuLevelStringBuilder.length();
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// every entry needs a valid color such as "#FF0000".
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.parseColor(skuLevelInfo.getColor()));
			skuLevelStringBuilder.setSpan(colorSpan, begin, end,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		}

		return skuLevelStringBuilder;
	}
}
