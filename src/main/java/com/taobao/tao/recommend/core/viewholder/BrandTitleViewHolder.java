/*
 * Shows a brand or group heading row: an inflated layout whose text view receives the model's
 * title when data is bound.
 */
package com.taobao.tao.recommend.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.tao.recommend.R;
import com.taobao.tao.recommend.core.viewmodel.BrandTitleViewModel;
import com.taobao.tao.recommend.util.CommConfig;

/**
 * 品牌名称的ViewHolder，在列表第一栏呈现品牌名称
 *
 */
public class BrandTitleViewHolder extends RecommendViewHolder<BrandTitleViewModel> {

    private RelativeLayout mRootView;
    private TextView mTitleView;

    public BrandTitleViewHolder(Context context, BrandTitleViewModel data) {
        super(context, data);
    }

    @Override
    public void initView(BrandTitleViewModel data) {
        mRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.recommend_title_brand, null, false);
        mTitleView = (TextView) mRootView.findViewById(R.id.recommend_brand_title_tv);

        //店铺频道不显示LOGO
        ImageView iv = (ImageView)mRootView.findViewById(R.id.recommend_brand_title_icon);
        // Whether the icon shows depends on the shared channel id in CommConfig, not on the model;
        // it is hidden only for the shop channel.
        if("REC_SHOP".equals(CommConfig.currentChannelId))
            iv.setVisibility(View.GONE);

        if(data.noBottomPadding)
        {
            // setPadding replaces all four paddings from the layout: top becomes 17 scaled by
            // CommConfig.density, and left, right and bottom become 0.
            mRootView.setPadding(0,17*CommConfig.density,0,0);
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void bindData(BrandTitleViewModel data) {
    	mTitleView.setText(data.title);
    }
}
