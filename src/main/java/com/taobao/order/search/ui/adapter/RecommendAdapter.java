/*
 * Adapts the search recommendation rows to list views. RecommendHolderFactory maps each item's
 * class both to a view holder and to a view type, and each holder is stored as its view's tag so
 * recycled rows can rebind. The type count is the number of holder types in the factory's enum.
 */
package com.taobao.order.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.order.search.common.ListItemViewHolder;
import com.taobao.order.search.common.OrderAdapter;
import com.taobao.order.search.factory.RecommendHolderFactory;

/**
 * 搜索推荐页面列表Adapter
 * 
 */
public class RecommendAdapter extends OrderAdapter {

	private int mItemTypeCont;

	public RecommendAdapter(Activity act) {
		super(act);
		mItemTypeCont = RecommendHolderFactory.RecommendViewHolderType.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemViewHolder holder = null;
		if (convertView == null) {
			// A new row's holder is chosen by the item's runtime class; a class the factory can't
			// map ends up as a blank View.
			holder = RecommendHolderFactory.getViewHolder(mAct, mDatas.get(position).getClass());
			if(holder != null){
				convertView = holder.makeView();
				if(convertView != null){
					convertView.setTag(holder);
				}
			}
		} else {
			// A recycled view is rebound only when its tag is a holder; otherwise a blank View is
			// returned.
			if(convertView != null && convertView.getTag() instanceof ListItemViewHolder){
				holder = (ListItemViewHolder) convertView.getTag();
			}
		}
			
			if(holder != null && convertView != null){
				holder.bindData(mDatas.get(position) );
			} else{
				convertView = new View(mAct);
			}
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return mItemTypeCont;
	}

	@Override
	public int getItemViewType(int position) {

		// Positions outside the data range report -1.
		int ret = -1;

		if(mDatas != null && position >= 0 && position < mDatas.size()){
			ret = RecommendHolderFactory.getViewType(mDatas.get(position).getClass());
		}

		return ret;
	}

}
