/*
 * Header row of the search history section: it binds the section title and the clear-history label
 * from a HistoryTipsComponent, and wipes stored search history when that label is tapped.
 */
package com.taobao.order.search.ui.holder.itemholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.order.pojo.search.component.Component;
import com.order.pojo.search.component.HistoryTipsComponent;
import com.taobao.htao.android.R;
import com.taobao.order.search.common.ListItemViewHolder;
import com.taobao.order.search.utils.HistorySharedPreferences;
import com.taobao.order.utils.OrderProfiler;

/**
 * 搜索页面--历史搜索记录提示holder
 * 
 */
public class HistoryTipsHolder extends ListItemViewHolder implements
		View.OnClickListener {
	//清除历史记录
	private TextView mClearTv;
	//历史搜索
	private TextView mTipsTv;
	
	public HistoryTipsHolder(Activity act) {
		super(act);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search_history_tips_holder;
	}

	@Override
	protected void initView(View view) {
		if (view != null) {
			// The clear label gets its listener here, and initView has to run before bindData
			// because bindData writes to both fields without null checks.
			mClearTv = (TextView) view.findViewById(R.id.recommend_more_tv);
			mClearTv.setOnClickListener(this);
			mTipsTv = (TextView) view.findViewById(R.id.history_tips_tv);
		}
	}

	@Override
	public void bindData(Component component) {
		if (component != null && component instanceof HistoryTipsComponent) {
			HistoryTipsComponent historyTipsComponent = (HistoryTipsComponent) component;
			mClearTv.setText(historyTipsComponent.clearHistory);
			mTipsTv.setText(historyTipsComponent.historyTips);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Only the clear label is registered with this listener, so every other id is ignored;
		// clearing changes stored history only and redraws nothing here.
		switch (id) {
		case R.id.recommend_more_tv://只有“清除历史搜索记录”状态
			HistorySharedPreferences.getInstance(mAct).clearHistory();
			OrderProfiler.onClick(new String[]{"Clear"});
			break;
		default:
			break;
		}

	}

}
