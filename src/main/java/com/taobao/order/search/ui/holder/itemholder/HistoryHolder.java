/*
 * Shows recent search keys in a block of TextViews and starts a new search when one is tapped.
 * initView collects every TextView under the inflated layout in depth-first order, and bindData
 * fills them in that same order from a HistoryComponent. onClick opens the results page for the
 * tapped key, saves the key to search history and closes the current activity.
 */
package com.taobao.order.search.ui.holder.itemholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.order.pojo.search.component.Component;
import com.order.pojo.search.component.HistoryComponent;
import com.taobao.htao.android.R;
import com.taobao.order.helper.NavigateHelper;
import com.taobao.order.search.common.ListItemViewHolder;
import com.taobao.order.search.utils.HistorySharedPreferences;
import com.taobao.order.utils.OrderProfiler;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面--历史搜索记录holder
 * 
 */
public class HistoryHolder extends ListItemViewHolder implements View.OnClickListener {

	/**
	 * TextViews in depth-first layout order; the view at index i shows search key i.
	 */
	private List<TextView> mTextViewList;

	/**
	 * 只有搜索关键字多于3个的时候，才显示该view
	 */
	private View mSecondLinearView;

	public HistoryHolder(Activity act) {
		super(act);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search_history_holder;
	}

	@Override
	protected void initView(View view) {
		if (view != null && view instanceof ViewGroup) {
			mTextViewList = new ArrayList<TextView>();
			mSecondLinearView = view.findViewById(R.id.history_ll_two);
			initView((ViewGroup) view, mTextViewList);
		}
	}

	@Override
	public void bindData(Component component) {
		if (component != null && component instanceof HistoryComponent) {
			HistoryComponent historyTipsComponent = (HistoryComponent) component;
			List<String> searchList = historyTipsComponent.searchKeys;
			// A null or empty key list returns early and leaves whatever text was bound before.
			if (searchList != null && !searchList.isEmpty()) {
				if (mTextViewList != null && !mTextViewList.isEmpty()) {
					for (int i = 0; i < mTextViewList.size(); i++) {
						final TextView tv = mTextViewList.get(i);
						// Surplus views are blanked and set INVISIBLE rather than GONE, so they
						// keep their place in the row; with 2 keys, views 0 and 1 show them and
						// every later view is emptied.
						if (i >= searchList.size()) {
							tv.setText("");
							tv.setVisibility(View.INVISIBLE);
						} else {
							tv.setText(searchList.get(i));
							tv.setVisibility(View.VISIBLE);
						}
					}
					// Four or more keys show the second row; three or fewer remove it from layout
					// with GONE.
					if (searchList.size() <= 3) {
						mSecondLinearView.setVisibility(View.GONE);
					} else {
						mSecondLinearView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Recursive walk: each TextView is collected and given this holder as its click listener, and
	 * any other ViewGroup is searched in turn.
	 */
	private void initView(ViewGroup viewGroup, List<TextView> list) {
		if (viewGroup != null) {
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = viewGroup.getChildAt(i);
				if (child instanceof TextView) {
					child.setOnClickListener(this);
					list.add((TextView) child);
				} else if (child instanceof ViewGroup) {
					initView((ViewGroup) child, list);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view != null && view instanceof TextView) {
			OrderProfiler.onClick(new String[]{"SearchHistory"});
			// The key is read back from the view's text, so navigation happens even for an empty
			// key, but only a non-empty key is saved.
			String searchKey = ((TextView) view).getText().toString();
			NavigateHelper.navigate2SearchResult(mAct, searchKey);
			if (!TextUtils.isEmpty(searchKey)) {
				// The whole key is kept, then trimmed. For example, " abcd" is stored as "abcd".
				int lenth = searchKey.length();
				searchKey = searchKey.substring(0, lenth);
				HistorySharedPreferences.getInstance(mAct).saveSearchHistory(searchKey.trim());
			}
			// The search activity is closed once navigation to the results has been started.
			mAct.finish();
		}
	}

}
