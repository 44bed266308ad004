package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.view.adapter.SelectAdapter;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

import java.util.ArrayList;
import java.util.List;

/**单选面板*/
public class SingleSelectPanel<T extends SelectBaseComponent<E>, E extends SelectOption> extends PopupPanel<T>  implements CompoundButton.OnCheckedChangeListener,SearchView.OnQueryTextListener{

    /**
     * Optional. Without a listener, a pick only updates the adapter's checked item.
     */
    private OnSelectListener onSelectListener;
	private TextView tvWarning;
	private ListView listView;
	private String selectedId;

	private SelectAdapter<E> adapter;
    private SearchView searchView;
	public SingleSelectPanel(Activity activity) {
		super(activity);
	}
	
	@Override
	public View inflate() {

		View vContent = View.inflate(activity, R.layout.purchase_panel_select, null);
		
		tvWarning = (TextView) vContent.findViewById(R.id.tv_warning);
		listView = (ListView) vContent.findViewById(R.id.lv_list);
        searchView = (SearchView) vContent.findViewById(R.id.search_view);
		return vContent;
	}

	@Override
	public void fillData(T selectBaseComponent) {

		setTitle(selectBaseComponent.getTitle());
		
		String warn = selectBaseComponent.getOptionWarn();
		if(!TextUtils.isEmpty(warn)){
			tvWarning.setVisibility(View.VISIBLE);
			tvWarning.setText(warn); 
		}else{
			tvWarning.setVisibility(View.GONE);
		}

		selectedId = selectBaseComponent.getSelectedId();
		final List<E> optionsList = selectBaseComponent.getOptions();
		adapter = new SelectAdapter<E>(activity, optionsList, perform(selectedId));
		listView.setAdapter(adapter);

		adapter.setOnCheckedChangeListener(this);

		// Search appears only with 15 or more options. Below that no query listener is set and the
		// list is never filtered.
		if (optionsList != null && optionsList.size() >= 15) {
			listView.setTextFilterEnabled(true);
			searchView.setVisibility(View.VISIBLE);
			searchView.setOnQueryTextListener(this);
			searchView.setSubmitButtonEnabled(false);
		}
	}

    /**
     * The keyboard can only be up when the search view is shown, so it is hidden only in that
     * case.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (this.searchView.getVisibility() == View.VISIBLE) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
	public void confirm() {
		if(this.onSelectListener != null){
			this.onSelectListener.onOptionSelected(selectedId);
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
		selectedId = ((SelectOption)buttonView.getTag()).getId();
		
		adapter.setSelectedIds(perform(selectedId));
		adapter.notifyDataSetChanged();
		
		confirm();
		
        new Handler().postDelayed(new Runnable() {
			public void run() {
				dismiss();
			}
		}, 250);
	}
	
	/**
	 * Wraps the single id in a list for the adapter; a null id gives a list holding one null.
	 */
	private List<String> perform(String selectId){
		ArrayList<String> selectIds = new ArrayList<String>();
		selectIds.add(selectId);
		return selectIds;
	}
	
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the default handling; the submit button is disabled in
        // fillData.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        SelectAdapter adapter = (SelectAdapter) listView.getAdapter();
        Filter filter = adapter.getFilter();
        // Empty text passes null to the filter instead of an empty string.
        if (TextUtils.isEmpty(newText)) {
            filter.filter(null);
        } else {
            filter.filter(newText);
        }
        return true;
    }

    public interface OnSelectListener {
		public void onOptionSelected(String selectedId);
	}
}
