/*
 * A popup panel for picking one option of a SelectBaseComponent, with a search box for long lists.
 * The chosen id is kept in selectedId. It is wrapped as a one-item list whenever the SelectAdapter
 * needs ids. Each checkbox change replaces it and redraws the list. confirm hands the id to the
 * OnSelectListener, if one is set.
 */
package com.taobao.tao.purchase.ui.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;

import com.taobao.tao.purchase.core.R;
import com.taobao.android.purchase.kit.view.adapter.SelectAdapter;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectPanel<T extends SelectBaseComponent<E>, E extends SelectOption>
		extends PopupPanel<T> implements CompoundButton.OnCheckedChangeListener,
		SearchView.OnQueryTextListener {

	public interface OnSelectListener {
		void onOptionSelected(String selectedId);
	}

	private ListView listView;
	private SearchView searchView;

	private SelectAdapter<E> adapter;

	private String selectedId;

	private OnSelectListener onSelectListener;

	public SingleSelectPanel(Activity parent) {
		super(parent);
		listView = (ListView) vContainer.findViewById(R.id.lv_list);
		searchView = (SearchView) vContainer.findViewById(R.id.search_view);
	}

	@Override
	public View inflate() {
		return View.inflate(this.activity, R.layout.purchase_select_dialog,
				null);
	}

	@Override
	public void fillData(T selectBaseComponent) {
		setTitle(selectBaseComponent.getTitle());
		selectedId = selectBaseComponent.getSelectedId();
		List<E> option = selectBaseComponent.getOptions();
		// perform wraps the id as a one-item list, e.g. "a7" becomes ["a7"]; a null id still gives
		// a list with one null entry.
		adapter = new SelectAdapter<E>(activity, option, perform(selectedId));
		listView.setAdapter(adapter);
		adapter.setOnCheckedChangeListener(this);

		// Search is enabled only from 15 options: 14 options leave the search view as it was, 15
		// show it.
		if (option != null && option.size() >= 15) {
			listView.setTextFilterEnabled(true);
			searchView.setVisibility(View.VISIBLE);
			searchView.setOnQueryTextListener(this);
			searchView.setSubmitButtonEnabled(false);
		}
	}

	@Override
	public void confirm() {
		if (onSelectListener != null) {
			onSelectListener.onOptionSelected(selectedId);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isChecked is ignored, so every change selects the tapped option's id.
		selectedId = ((SelectOption) buttonView.getTag()).getId();
		adapter.setSelectedIds(perform(selectedId));
		adapter.notifyDataSetChanged();
	}

	private List<String> perform(String selectedId) {
		ArrayList<String> idList = new ArrayList<String>();
		idList.add(selectedId);
		return idList;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		SelectAdapter adapter = (SelectAdapter) listView.getAdapter();
		Filter filter = adapter.getFilter();

		// Empty or null text is passed to the filter as null rather than as an empty string;
		// returning true marks the query as handled.
		if (TextUtils.isEmpty(newText)) {
			filter.filter(null);
		} else {
			filter.filter(newText);
		}
		return true;
	}
}
