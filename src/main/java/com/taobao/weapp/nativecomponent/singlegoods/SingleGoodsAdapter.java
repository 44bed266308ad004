/*
 * Binds GoodsItem entries to the single-goods row layout, filling an image, a title, a 30-day
 * sales line and a styled price line. getView reuses rows through a tagged holder and asks the
 * component's engine to load each image. It records every image view with its URL in
 * mRecycleImageviews so that reLoadImage can later resend or clear those loads. It also appends a
 * UserTrack with an spm string for each bound row. Settext builds the price text, and the span
 * offsets it styles depend on the exact characters it appends.
 */
package com.taobao.weapp.nativecomponent.singlegoods;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.htao.android.R;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.nativecomponent.BaseAdapter;
import com.taobao.weapp.nativecomponentgoods.data.GoodsItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SingleGoodsAdapter extends BaseAdapter{

	/**
	 * Caches the row's child views so a recycled convertView skips findViewById.
	 */
	public class SingleGoodsHolder {
		public ImageView goodsImage;
		public TextView goodsDetail;
		public TextView goodsPrice;
		public TextView goodsSales;
		public ImageView videoHintImage;
	}


	/**
	 * Grows by one entry per getView call with a non-empty imgUrl; reLoadImage walks it in order.
	 */
	private List<SingleGoodsRecycleHolder> mRecycleImageviews = new ArrayList<SingleGoodsRecycleHolder>();
	/**
	 * A copy-on-write list, so readers can iterate it while getView keeps appending.
	 */
	public CopyOnWriteArrayList<BaseAdapter.UserTrack> mUserTracks = new CopyOnWriteArrayList<BaseAdapter.UserTrack>();
	private int mTextHeight;
	private int mDetailSize;

	public SingleGoodsAdapter(LayoutInflater inflater, List<GoodsItem> dataList, Context context, WeAppComponent weAppSingleView,
			Map<String,Object> componentData) {
		super(inflater, dataList, context, weAppSingleView, componentData);
		mTextHeight = ShopViewUtils.pxByWidth(68);
		// Converted to dip because getView applies it with COMPLEX_UNIT_DIP.
		mDetailSize = ShopViewUtils.px2dip(ShopViewUtils.pxByWidth(25));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A null item, or a component without an engine, makes getView return null instead of a
		// row.
		GoodsItem goodsItem = mData.get(position);
		if(goodsItem == null){
			return null;
		}
		SingleGoodsHolder goodsHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_weapp_gridview_singlegoods,null);
			goodsHolder = new SingleGoodsHolder();
			goodsHolder.goodsImage = (ImageView) convertView.findViewById(R.id.weapp_goods_image);
			goodsHolder.goodsDetail = (TextView) convertView.findViewById(R.id.weapp_goods_detailtext);
			goodsHolder.goodsPrice = (TextView) convertView.findViewById(R.id.weapp_goods_price);
			goodsHolder.goodsSales = (TextView) convertView.findViewById(R.id.weapp_goods_sales);
			goodsHolder.videoHintImage = (ImageView) convertView.findViewById(R.id.weapp_goods_video_hint);
			convertView.setTag(goodsHolder);
		} else {
			// The tag is set only on freshly inflated rows, so every convertView passed here must
			// come from this adapter.
			goodsHolder = (SingleGoodsHolder) convertView.getTag();
		}
		if (ShopUtils.shouldShowVideoTag(mWeAppComponent, goodsItem)) {
			goodsHolder.videoHintImage.setVisibility(View.VISIBLE);
		} else{
		    goodsHolder.videoHintImage.setVisibility(View.GONE);
		}
        // Each bind re-applies the title's height, size, two-line limit and end ellipsis, so a
        // recycled row starts from the same styling.
        if (!TextUtils.isEmpty(goodsItem.title)) {
			goodsHolder.goodsDetail.setHeight(mTextHeight);
			goodsHolder.goodsDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mDetailSize);
			goodsHolder.goodsDetail.setMaxLines(2);
			goodsHolder.goodsDetail.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			goodsHolder.goodsDetail.setText(goodsItem.title);
		} else {
			goodsHolder.goodsDetail.setText("");
		}
		// Prefixes the 30-day sold count with a monthly-sales label; with an empty count the
		// previous text stays.
		if (!TextUtils.isEmpty(goodsItem.sold30daysQuantity)) {
			goodsHolder.goodsSales.setText("月销量"+goodsItem.sold30daysQuantity);
		}
		// Settext runs only when yuan or fen is present; if only reservePrice is set, the price is
		// cleared.
		if (!TextUtils.isEmpty(goodsItem.priceYuan) || !TextUtils.isEmpty(goodsItem.priceFen)) {
			Settext(goodsHolder.goodsPrice ,goodsItem.priceYuan,goodsItem.priceFen,goodsItem.reservePrice);
		} else {
			goodsHolder.goodsPrice.setText("");
		}
		if(mWeAppComponent != null && mWeAppComponent.getEngine() != null){
			if (!TextUtils.isEmpty(goodsItem.imgUrl)) {
				mWeAppComponent.getEngine().sendMessage(WeAppMessageCenter.MsgType.LOAD_IMAGE, mWeAppComponent, goodsHolder.goodsImage,goodsItem.imgUrl);
				mRecycleImageviews.add(new SingleGoodsRecycleHolder(goodsHolder.goodsImage, goodsItem.imgUrl));
			}
			// Registers the component with the engine's recycle manager on every bind, even when
			// no image URL exists.
			mWeAppComponent.getEngine().getRecycleImageManager().addImage(mWeAppComponent);
		} else {
			return null;
		}
		Map<String, Serializable> pm = new HashMap<String, Serializable>();
		// Needs mWeAppComponent to be a WeAppSingleGoodsView; e.g. track string "a.b" and nid 7
		// give "a.b.7,itemId=7".
		pm.put("spm", ((WeAppSingleGoodsView)mWeAppComponent).mUserTrackString+"."+goodsItem.nid+",itemId="+goodsItem.nid);
		mUserTracks.add(new UserTrack(pm, convertView));
		return convertView;
	}

	@Override
	public void reLoadImage(boolean isReload) {
		if( mWeAppComponent == null || mWeAppComponent.getEngine()== null){
			return;
		}
		try {
			for (int i = 0; i < mRecycleImageviews.size(); i++) {
				if (isReload) {
					String url = mRecycleImageviews.get(i).url;
					if (url != null) {
						mWeAppComponent.getEngine().sendMessage(WeAppMessageCenter.MsgType.LOAD_IMAGE, mWeAppComponent, mRecycleImageviews.get(i).goodsImage, url);
					}
				} else {
					mWeAppComponent.getEngine().sendMessage(WeAppMessageCenter.MsgType.LOAD_IMAGE, mWeAppComponent, mRecycleImageviews.get(i).goodsImage,null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Pairs an image view with the URL last requested for it, for reLoadImage.
	 */
	public class SingleGoodsRecycleHolder{
		public SingleGoodsRecycleHolder(ImageView goodsImage, String url) {
			this.goodsImage = goodsImage;
			this.url = url;
		}
		public ImageView goodsImage;
		public String url;
	}

	/**
	 * Builds "￥yuan.fen ￥reservePrice". Fen is shrunk to 0.7, and the reserve price is shrunk,
	 * colored SC_A_C and struck through.
	 */
	public void Settext(TextView textview ,String yuan , String fen,String reversePrice){
		int yuanlength = 0 , fenlength = 0, reversePricelength = 0;
		boolean hasPrice = false;
		StringBuilder stringBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(yuan)) {
			yuanlength = yuan.length();
			stringBuilder.append("￥"+yuan);
			hasPrice = true;
		}else {
			// An empty yuan still prints "￥0", so the offsets count it as one digit.
			yuanlength = 1;
			stringBuilder.append("￥0");
		}
		if (!TextUtils.isEmpty(fen)) {
			fenlength = fen.length();
			stringBuilder.append("."+fen);
			hasPrice = true;
		}
		if (!TextUtils.isEmpty(reversePrice)) {
			hasPrice = true;
			reversePricelength = reversePrice.length();
			stringBuilder.append(" ￥"+reversePrice);
		}

		// 这类商品不显示价格
		if (!hasPrice) {
			textview.setVisibility(View.INVISIBLE);

		} else {
			textview.setVisibility(View.VISIBLE);
			SpannableString msp = new SpannableString(new String(stringBuilder));
			if (fenlength != 0) {
				// Fen starts after the "￥", the yuan digits and the "."; for yuan "12", fen "50"
				// and reserve "99", the text "￥12.50 ￥99" gets a span over 4..6 on "50".
				msp.setSpan(new RelativeSizeSpan(0.7f), yuanlength + 2, fenlength+yuanlength+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (reversePricelength != 0) {
					// Offset +3 skips the separating space, so 7..end covers "￥99" in that
					// example.
					msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.SC_A_C)), fenlength+yuanlength+3, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(new RelativeSizeSpan(0.7f), fenlength+yuanlength+3, msp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(new StrikethroughSpan() , fenlength+yuanlength+3, msp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}else if (reversePricelength != 0) {
				// Without fen, "￥12 ￥99" styles from index 4, the second "￥", to the end;
				// fenlength is 0 here.
				msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.SC_A_C)), yuanlength + 2, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new RelativeSizeSpan(0.7f), fenlength+yuanlength+2, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new StrikethroughSpan() , fenlength+yuanlength+2, msp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textview.setText(msp);
		}
	}
}
