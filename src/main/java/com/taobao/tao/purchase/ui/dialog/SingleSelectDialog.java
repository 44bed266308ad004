/*
 * Shows a single-choice list for a select component. fillData copies the title, the current
 * selected id and the options into a SelectAdapter. Checking an option replaces the one remembered
 * id and redraws the list. With 15 or more options a search box appears, and typing filters the
 * adapter. confirm reports the last remembered id to the listener if one is set. fillData must run
 * before any check or query event, because it creates the adapter those events use.
 */
package com.taobao.tao.purchase.ui.dialog;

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

public class SingleSelectDialog<T extends SelectBaseComponent<E>, E extends SelectOption> extends BaseDialog<T> implements CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener{
	private ListView listView;
	private SearchView searchView;
	private View vLine;
	private SelectAdapter<E> adapter;
	private OnSelectListener onSelectListener;
	/**
	 * Starts from the component's value in fillData and is replaced each time a button changes.
	 */
	private String selectedId;
	public SingleSelectDialog(Activity activity) {
		super(activity);
		listView = (ListView) contentView.findViewById(R.id.lv_list);
		searchView = (SearchView) contentView.findViewById(R.id.search_view);
		vLine = contentView.findViewById(R.id.v_line);
	}
	
	@Override
	public View inflate() {
		return View.inflate(activity, R.layout.purchase_select_dialog, null);
	}

	@Override
	public void fillData(final T selectBaseComponent) {
		tvTitle.setText(selectBaseComponent.getTitle());
		selectedId = selectBaseComponent.getSelectedId();
		List<E> options = selectBaseComponent.getOptions();
		adapter = new SelectAdapter<E>(
				activity, 
				options,
				perform(selectedId)
				);
		listView.setAdapter(adapter);
		adapter.setOnCheckedChangeListener(this);
		// Search is shown only for long lists: 14 options leave the search box and divider hidden,
		// while 15 show them.
		if(options!=null && options.size()>=15){
			listView.setTextFilterEnabled(true);
			searchView.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.VISIBLE);
			searchView.setOnQueryTextListener(this);
			searchView.setSubmitButtonEnabled(false);
		}
	}

	@Override
	public void confirm() {
		if(onSelectListener != null){
			onSelectListener.onOptionSelected(selectedId);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Relies on each button's tag holding its SelectOption, which is how the changed row is
		// identified.
		SelectOption option = (SelectOption)buttonView.getTag();
		selectedId = option.getId();
		// Replacing the whole selected-id list keeps at most one option checked, and redrawing
		// clears the row that was checked before.
		adapter.setSelectedIds(perform(selectedId));
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds a new list holding exactly one entry, even when the id is null.
	 */
	private List<String> perform(String selectId){
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(selectId);
		return ids;
	}
	

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
	public static interface OnSelectListener{
		public void onOptionSelected(String selectId);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView, since filtering already
		// happens as the text changes.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		SelectAdapter adapter = (SelectAdapter) listView.getAdapter();
		Filter filter = adapter.getFilter();
		// An empty query is sent to the filter as null rather than as an empty string.
		if (TextUtils.isEmpty(newText)) {
			filter.filter(null);
		} else {
			filter.filter(newText);
		}
		return true;
	}
}
