/*
 * Product entry with promotion data, used as VideoFeed.mItem and in mItemList; picture sizes are
 * Strings here but ints in the nested icon.
 */
package com.taobao.android.interactive.timeline.recommend.model;

import tb.ModuleInitializer;

public class Item {

	public String itemId;

	public String picUrl;

	public String price;

	public String promotionTitle;

	public String promotionPrice;

	/**
	 * Created with every Item, so it is non-null unless reassigned; as a non-static inner class,
	 * each icon holds a reference to its Item.
	 */
	public PromotionIcon promotionIcon = new PromotionIcon();

	public String promotionPic;

	public String promotionPicWidth;

	public String promotionPicHeight;

	public String sourceType;

	public String sourceId;

	public String targetUrl;

	public String itemName;

	public String bizType;

	static {
		ModuleInitializer.register(-942225734);
	}

	public class PromotionIcon {

		public int picWidth;

		public int picHeight;

		public String pic;

		{
			ModuleInitializer.register(1952032562);
		}
	}
}
