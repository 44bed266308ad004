/*
 * Binds the heading shown above the recommended shops from a RecommendShopTipsComponent into a
 * single TextView.
 */
package com.taobao.order.search.ui.holder.itemholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.order.pojo.search.component.Component;
import com.order.pojo.search.component.RecommendShopTipsComponent;
import com.taobao.htao.android.R;
import com.taobao.order.search.common.ListItemViewHolder;

/**
 * 搜索页面--店铺推荐提示holder
 * 
 */
public class RecommendShopTipsHolder extends ListItemViewHolder {

	private TextView mRecommendTipsTv;
	
	public RecommendShopTipsHolder(Activity act) {
		super(act);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search_recommend_tips_holder;
	}

	@Override
	protected void initView(View view) {
		if (view != null) {
			// initView must run before bindData, which sets text on this field without a null
			// check; the layout and id are shared with the goods tips header.
			mRecommendTipsTv = (TextView) view.findViewById(R.id.recommend_tips_tv);
		}
	}

	@Override
	public void bindData(Component component) {
		if (component != null
				&& component instanceof RecommendShopTipsComponent) {
			mRecommendTipsTv.setText(((RecommendShopTipsComponent) component).recommendTips);
		}
	}

}
