/*
 * Shows one banner image that fills the row width and forwards taps on it to the event listener.
 * initView builds the layout in code and sizes the image from the construction model's viewWidth
 * and viewHeight. bindData swaps in the bound model and asks the listener to fetch its picture. A
 * bottom padding of CommConfig.itemMargin spaces the rows apart.
 */
package com.taobao.tao.recommend.core.viewholder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.taobao.tao.recommend.core.viewmodel.ShopActivityViewModel;
import com.taobao.tao.recommend.util.CommConfig;
import com.taobao.tao.util.ImageStrategyDecider;

public class ShopActivityViewHolder extends RecommendViewHolder<ShopActivityViewModel> implements OnClickListener{

	private LinearLayout mRootView;
	private ImageView mImg;
	private ShopActivityViewModel viewModel;
	
	public ShopActivityViewHolder(Context context, ShopActivityViewModel data) {
		super(context, data);
	}

	@Override
	public void initView(ShopActivityViewModel data) {
		mRootView = new LinearLayout(mContext);
		// AbsListView params, so the root is sized as a list child and its width matches the list.
		LayoutParams mRootParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRootView.setPadding(0, 0, 0, CommConfig.itemMargin);
		mRootView.setLayoutParams(mRootParams);
		
		mImg = new ImageView(mContext);
		mImg.setScaleType(ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams cartParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Initial model; bindData replaces it with each newly bound one, so clicks report the shown
		// banner.
		viewModel = data;
		// The image size is fixed here from the first model; later binds pass their own size only
		// to the URL choice and the loader.
		cartParams.height = data.viewHeight;
		cartParams.width = data.viewWidth;
		
		mRootView.addView(mImg, cartParams);
		
        mRootView.setOnClickListener(this);
	}

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public void bindData(ShopActivityViewModel data) {
		viewModel = data;

		if(eventListenerRef != null && eventListenerRef.get() != null){
			String loadImgUrl = ImageStrategyDecider.decideUrl(data.picUrl, data.viewWidth, data.viewHeight, CommConfig.config);
			eventListenerRef.get().onLoadImg(loadImgUrl, mImg,data.viewWidth, data.viewHeight);
		}
	}

	@Override
	public void onClick(View v) {
		if(eventListenerRef != null && eventListenerRef.get() != null){
			if((v == mRootView) && viewModel.originalData != null){
				eventListenerRef.get().onClick(viewModel.originalData);
			}
		}
	}

}
