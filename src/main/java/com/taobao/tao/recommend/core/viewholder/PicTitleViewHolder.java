/*
 * Shows a section title with a square picture. initView inflates the layout, and bindData sets the
 * text and, when an event listener is attached, asks it to load the picture.
 */
package com.taobao.tao.recommend.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.tao.recommend.R;
import com.taobao.tao.recommend.core.viewmodel.PicTitleViewModel;
import com.taobao.tao.recommend.util.CommConfig;
import com.taobao.tao.util.ImageStrategyDecider;

public class PicTitleViewHolder extends RecommendViewHolder<PicTitleViewModel> {
    
	private RelativeLayout mRootView;
	private TextView mTitleView;
    private ImageView mImg;
	public PicTitleViewHolder(Context context, PicTitleViewModel data) {
		super(context, data);
	}

	@Override
	public void initView(PicTitleViewModel data) {
		mRootView= (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.recommend_title_pictitle, null, false);
		mTitleView = (TextView)mRootView.findViewById(R.id.recommend_cart_title_title);
		mImg = (ImageView)mRootView.findViewById(R.id.recommend_cart_title_img);
	}

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public void bindData(PicTitleViewModel data) {
		mTitleView.setText(data.title);
		if (eventListenerRef != null && eventListenerRef.get() != null) {
			// One dimension resource gives both the width and the height of the picture. Without a
			// listener the picture is hidden, since this class loads images only through the
			// listener.
			int width = mResource.getDimensionPixelSize(R.dimen.recomment_pictitle_pic_height);
			String loadImgUrl = ImageStrategyDecider.decideUrl(data.picUrl, width, width, CommConfig.config);
			mImg.setVisibility(View.VISIBLE);
			eventListenerRef.get().onLoadImg(loadImgUrl, mImg, width, width);
		}else{
			mImg.setVisibility(View.GONE);
		}
	}

}
