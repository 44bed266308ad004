/*
 * Renders each goods item as a fixed-size image cell, with the price text laid over the image and
 * styled from component data. initStyle reads the style_* entries into pixel fields, and getView
 * uses them to size and place views when it inflates a new cell, so initStyle has to run before
 * the first getView. A recycled cell reuses the holder stored in its view tag. It only gets new
 * price text, an image load request and a tracking record.
 */
package com.taobao.weapp.nativecomponent.newdoublegoods;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.htao.android.R;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.nativecomponent.BaseAdapter;
import com.taobao.weapp.nativecomponent.doublegoods.DoubleGoodsAdapter;
import com.taobao.weapp.nativecomponentgoods.data.GoodsItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewDoubleGoodsAdapter extends DoubleGoodsAdapter {

	private int mPriceGravity;

	private String mPriceColor;

	private int mPriceWith;
	private int mPriceFontSize;
	private int mPriceLeftOffset;
	private int mPriceTopOffset;


	public NewDoubleGoodsAdapter(LayoutInflater inflater, List<GoodsItem> data, Context context, WeAppComponent appComponent , Map<String, Object> _componentData) {
		super(inflater, data, context, appComponent, _componentData);
	}

	protected void initStyle(){
		// getView uses this code to pick the horizontal alignment; any value outside 1 to 9 keeps
		// left alignment.
		mPriceGravity = ShopUtils.intValue(mComponentData.get("style_gravity")) ;
		Object color = mComponentData.get("style_color");
		// Without a style_color entry the price text defaults to white; getView ignores a value it
		// cannot parse.
		mPriceColor = color != null ? mComponentData.get("style_color").toString() : "#FFFFFF";
		// Every size and offset goes through pxByWidth, so the configured numbers are screen
		// pixels by the time getView uses them.
		mPriceWith = ShopViewUtils.pxByWidth(ShopUtils.intValue(mComponentData.get("style_pricewidth")));
		mPriceFontSize = ShopViewUtils.pxByWidth(ShopUtils.intValue(mComponentData.get("style_fontsize")));
		mPriceLeftOffset = ShopViewUtils.pxByWidth(ShopUtils.intValue(mComponentData.get("style_left")));
		mPriceTopOffset = ShopViewUtils.pxByWidth(ShopUtils.intValue(mComponentData.get("style_top")));

		//布局大小
		mLinearlayoutWidth = ShopViewUtils.pxByWidth(ShopUtils.intValue(mComponentData.get("style_width")));
		mLinearlayoutHeight = ShopViewUtils.pxByWidth(ShopUtils.intValue(mComponentData.get("style_height")));
		// The image fills the whole cell, which is why the price needs a negative top margin to
		// sit over it.
		mImageHeight = mLinearlayoutHeight;
		mImageWidth = mLinearlayoutWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {

		GoodsItem doubleGoodsItem = mData.get(position);
		if (doubleGoodsItem == null) {
			return null;
		}
		DoubleGoodsHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.shop_weapp_gridview_doublegoods, null);
			viewHolder = new DoubleGoodsHolder();
			viewHolder.goodsImage = (ImageView) convertView
					.findViewById(R.id.weapp_goods_image);
			LinearLayout.LayoutParams imagelayout = new LinearLayout.LayoutParams(mImageWidth,mImageHeight);
			viewHolder.goodsImage.setLayoutParams(imagelayout);

			// detail text隐藏
			TextView detailTextView = (TextView) convertView
					.findViewById(R.id.weapp_goods_detailtext);
			detailTextView.setVisibility(View.GONE);

			// price
			viewHolder.goodsPrice = (TextView) convertView
					.findViewById(R.id.weapp_goods_price);
			// The price box is one and a half times the font size tall: a 40px font gives a 60px
			// box.
			LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(mPriceWith,mPriceFontSize+mPriceFontSize/2);
			// The negative margin lifts the price back onto the image. With a 300px image and a
			// style_top of 20, topMargin is -280, so the top of the price lands 20px below the top
			// of the image.
			priceParams.topMargin = mPriceTopOffset - mImageHeight;
			priceParams.leftMargin = mPriceLeftOffset;
			// setTextSize is given COMPLEX_UNIT_DIP, so the pixel font size is converted back to
			// dip here.
			viewHolder.goodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ShopViewUtils.px2dip((float)mPriceFontSize));
			viewHolder.goodsPrice.setIncludeFontPadding(false);
			viewHolder.goodsPrice.setLayoutParams(priceParams);
			int gravity = Gravity.LEFT;
			// Values 1/4/7, 2/5/8 and 3/6/9 map to left, center and right; the vertical part is
			// always forced to TOP below.
			switch(mPriceGravity){
				case 1 :
				case 4 :
				case 7 :
				{
					gravity = Gravity.LEFT;
                    break;
				}
				case 2 :
				case 5 :
				case 8 :
				{
					gravity = Gravity.CENTER;
                    break;
				}
				case 3 :
				case 6 :
				case 9 :
				{
					gravity = Gravity.RIGHT;
                    break;
				}
				default:
					break;
			}
			viewHolder.goodsPrice.setGravity(gravity|Gravity.TOP);
			// A bad color string leaves the layout's own text color in place instead of failing
			// the cell.
			try{
				viewHolder.goodsPrice.setTextColor(Color.parseColor(mPriceColor));
			}catch (Exception ex){
			}
			convertView.setTag(viewHolder);
			convertView.setLayoutParams(new LinearLayout.LayoutParams(mLinearlayoutWidth,mLinearlayoutHeight));
		} else {
			viewHolder = (DoubleGoodsHolder) convertView.getTag();
		}

		// When both price parts are empty the text is cleared, so a recycled view does not show
		// the previous item's price.
		if (!TextUtils.isEmpty(doubleGoodsItem.priceYuan)
				|| !TextUtils.isEmpty(doubleGoodsItem.priceFen)) {
			String money = formatMoneyString(doubleGoodsItem.priceYuan,
					doubleGoodsItem.priceFen);
			viewHolder.goodsPrice.setText(money);
		} else {
			viewHolder.goodsPrice.setText("");
		}

		// Without a component engine, nothing is loaded or tracked and no view is returned.
		if (mWeAppComponent != null && mWeAppComponent.getEngine() != null) {
			if (!TextUtils.isEmpty(doubleGoodsItem.ubannerPic)) {
				// The image is fetched through the engine's message center and also recorded in
				// mRecycleImageviews together with its URL.
				mWeAppComponent.getEngine().sendMessage(
						WeAppMessageCenter.MsgType.LOAD_IMAGE, mWeAppComponent,
						viewHolder.goodsImage, doubleGoodsItem.ubannerPic);
				mRecycleImageviews.add(new DoubleGoodsRecycleHolder(
						viewHolder.goodsImage, doubleGoodsItem.ubannerPic));
			}
			mWeAppComponent.getEngine().getRecycleImageManager()
					.addImage(mWeAppComponent);

			Map<String, Serializable> pm = new HashMap<String, Serializable>();
			// This cast needs mWeAppComponent to be a WeAppNewDoubleGoodsView. With a track string
			// of a.b and a nid of 123, the value is a.b.123,itemId=123.
			pm.put("spm",
					((WeAppNewDoubleGoodsView)mWeAppComponent).mUserTrackString + "."
							+ doubleGoodsItem.nid + ",itemId="
							+ doubleGoodsItem.nid);
			mUserTracks.add(new BaseAdapter.UserTrack(pm, convertView));
		} else {
			return null;
		}

		return convertView;

	}

	/**
	 * Joins the yuan and fen parts: 12 and 50 give ￥12.50, an empty yuan with fen 5 gives ￥0.5,
	 * and 12 with no fen gives ￥12.
	 */
	String formatMoneyString(String first, String second) {
		StringBuilder money = new StringBuilder(25);
		if (!TextUtils.isEmpty(first)) {
			money.append("￥" + first);
		} else {
			money.append("￥0");
		}
		if (!TextUtils.isEmpty(second)) {
			money.append("." + second);
		}
		return new String(money);
	}

	/**
	 * Stored in each inflated cell's tag, so a recycled view skips the findViewById lookups.
	 */
	public class DoubleGoodsHolder {
		public ImageView goodsImage;
		public TextView goodsPrice;
	}
}
