/*
 * Shows one venue picture as a tappable row. initView builds a wrap-content root holding an image
 * sized from the construction model. bindData stores the bound model and asks the event listener
 * to load its picture. Taps on the root pass the bound model's original data to the listener.
 */
package com.taobao.tao.recommend.core.viewholder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.taobao.tao.recommend.core.viewmodel.VenueInfoViewModel;
import com.taobao.tao.recommend.util.CommConfig;
import com.taobao.tao.util.ImageStrategyDecider;

/** ViewModel:	{@link VenueInfoViewModel} */
public class VenueInfoViewHolder extends RecommendViewHolder<VenueInfoViewModel> implements OnClickListener{

	private LinearLayout mRootView;
	private ImageView mImg;
	private VenueInfoViewModel viewModel;
	
	public VenueInfoViewHolder(Context context, VenueInfoViewModel data) {
		super(context, data);
	}

	@Override
	public void initView(VenueInfoViewModel data) {
		mRootView = new LinearLayout(mContext);
		LayoutParams mRootParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRootView.setPadding(0, 0, 0, CommConfig.itemMargin);
		mRootView.setLayoutParams(mRootParams);
		
		mImg = new ImageView(mContext);
		mImg.setScaleType(ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams cartParams = new LinearLayout.LayoutParams(
				CommConfig.itemWidth, CommConfig.itemWidth);
		
		viewModel = data;
		cartParams.width = data.getWidth();
		cartParams.height = data.getHeight();
		mRootView.addView(mImg, cartParams);
        mRootView.setOnClickListener(this);
	}

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public void bindData(final VenueInfoViewModel data) {
		// The model is stored before loading so that clicks report this one. The URL choice and
		// the loader get this model's size, while the view keeps the first model's size.
		this.viewModel = data;
		if(eventListenerRef != null && eventListenerRef.get() != null){
			String loadImgUrl = ImageStrategyDecider.decideUrl(viewModel.picUrl, viewModel.getWidth(), viewModel.getHeight(), CommConfig.config);
			eventListenerRef.get().onLoadImg(loadImgUrl, mImg,viewModel.getWidth(), viewModel.getHeight());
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
