/*
 * Attaches a RecommendAdapter to the recommend ListView that already sits in the activity's
 * layout, and hands lists of components to that adapter for display.
 */
package com.taobao.order.search.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.order.pojo.search.component.Component;
import com.taobao.htao.android.R;
import com.taobao.order.search.common.ListViewHolder;
import com.taobao.order.search.ui.adapter.RecommendAdapter;

import java.util.List;

public class RecommendListHolder extends ListViewHolder {

	
	public RecommendListHolder(Activity act) {
		super(act, new RecommendAdapter(act));
	}

	@Override
	public View makeView() {
		ListView listView = null;
		if (mAct != null) {
			listView = (ListView) mAct.findViewById(R.id.order_recommend_lv);
			initView(listView);
		}
		return listView;
	}

	@Override
	protected void initView(View view) {
		if (view instanceof ListView) {
			((ListView) view).setAdapter(mOrderAdapter);
		}
	}

	@Override
	public void bindData(List<Component> component) {
		if (mOrderAdapter != null) {
			mOrderAdapter.setData(component);
		}
	}
}
