/*
 * Single-choice option list shown in a popup. fillData builds the adapter with the current
 * selection. A tap on an option records its id, tells the OnSelectListener through confirm, and
 * closes the panel a quarter second later. Lists of fifteen or more options also get a search box
 * that filters the adapter as the user types. There is no OK button; choosing an option is the
 * confirmation.
 */
package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.view.adapter.CTSecDeliverySelectAdapter;
import com.taobao.android.purchase.kit.view.adapter.SelectAdapter;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CTSecDeliveryBaseComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CTSecDeliveryComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CTSecDeliverySelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

import java.util.ArrayList;
import java.util.List;

public class CTSecDeliverySelectPanel<T extends CTSecDeliveryBaseComponent<E>, E extends SelectOption> extends PopupPanel<T> implements
CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener {

	private ListView listView;
	private CTSecDeliverySelectAdapter adapter;
	private OnSelectListener onSelectListener;
	/**
	 * Holds at most one id, which perform wraps into a one-element list for the adapter.
	 */
	private String selectedId; // current checked option
	private TextView tvWarning;

	private SearchView searchView;

	public CTSecDeliverySelectPanel(Activity activity) {
		super(activity);
	}

	@Override
	public View inflate() {
		View view = View.inflate(activity, R.layout.purchase_panel_select, null);
		tvWarning = (TextView) view.findViewById(R.id.tv_warning);
		listView = (ListView) view.findViewById(R.id.lv_list);
		searchView = (SearchView) view.findViewById(R.id.search_view);
		return view;
	}

	@Override
	public void fillData(T selectBaseComponent) {
		setTitle(selectBaseComponent.getTitle());
		// This cast requires the passed component to be a CTSecDeliveryComponent at runtime,
		// whatever T is declared as.
		CTSecDeliveryComponent component = (CTSecDeliveryComponent)selectBaseComponent;
		String optionWarn = component.getOptionWarn();
		if (!TextUtils.isEmpty(optionWarn)) {
			tvWarning.setVisibility(View.VISIBLE);
			tvWarning.setText(optionWarn);
		}else{
			tvWarning.setVisibility(View.GONE);
		}
		selectedId = component.getSelectedId();
		// With no explicit selection, the component's checked id is used instead. If both are
		// null, the list passed to the adapter holds a single null.
		if (selectedId == null) {
			selectedId = component.getCheckedId();
		}
		List<CTSecDeliverySelectOption> options = component.getOptions();
		adapter = new CTSecDeliverySelectAdapter(activity, options, perform(selectedId));
		listView.setAdapter(adapter);
		adapter.setOnCheckedChangeListener(this);
		// Search is turned on only at 15 or more options, so 14 options show a plain list. A null
		// list skips search.
		if (options != null && options.size() >= 15) {
			listView.setTextFilterEnabled(true);

			searchView.setVisibility(View.VISIBLE);
			searchView.setOnQueryTextListener(this);
			searchView.setSubmitButtonEnabled(false);
		}
	}
    @Override
	public void dismiss() {
    	super.dismiss();
    	// The keyboard can only have been opened through the visible search view, so it is hidden
    	// only in that case.
    	if (searchView.getVisibility() == View.VISIBLE) {
    		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    		inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public void confirm() {
		if (onSelectListener != null) {
			// Passes null when neither a selected nor a checked id was available and nothing has
			// been tapped yet.
			onSelectListener.onOptionSelected(selectedId);
		}
	}

	@Override
	protected void initTvOK() {
		TextView tvOK = (TextView) vContent.findViewById(R.id.tv_OK);
		tvOK.setVisibility(View.GONE);
	}

	@Override
	protected void initTvCancel() {
		super.initTvCancel();
		TextView tvCancel = (TextView) vContent.findViewById(R.id.tv_cancel);
		tvCancel.setText(activity.getString(R.string.purchase_panel_close_btn_text));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each option button carries its SelectOption as a tag. Both checking and unchecking land
		// here and make that option the selection.
		selectedId = ((SelectOption)buttonView.getTag()).getId();
		adapter.setSelectedIds(perform(selectedId));
		adapter.notifyDataSetChanged();
		// The listener is told at once, while the close is delayed 250 ms so the new check mark is
		// seen before the panel goes away.
		confirm();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 250);
	}

	/**
	 * Turns the single selection into the list form the adapter takes.
	 */
	private List<String> perform(String selectId) {
		List<String> selectIds = new ArrayList<String>();
		selectIds.add(selectId);
		return selectIds;
	}

	public void setOnSelectListener(OnSelectListener l) {
		this.onSelectListener = l;
	}

	public interface OnSelectListener {
		void onOptionSelected(String optionId);
}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView, since filtering already
		// happens on every text change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		SelectAdapter<CTSecDeliverySelectOption> selectAdapter = (SelectAdapter<CTSecDeliverySelectOption>) listView.getAdapter();
		Filter filter = selectAdapter.getFilter();
		// An empty query reaches the adapter's Filter as null rather than as an empty string.
		if (TextUtils.isEmpty(newText)) {
			filter.filter(null);
		} else {
			filter.filter(newText);
		}
		return true;
	}
}
