/*
 * A popup panel for choosing several options of a MultiSelectComponent from one flat list.
 * fillData merges the options of all groups, in group order. It asks the component for the
 * starting selection. Each checkbox change asks the component again with the tapped id and the
 * current selection, and the adapter redraws with the result. The working selection stays in
 * selectedIds until confirm writes it back with setSelectedIds.
 */
package com.taobao.tao.purchase.ui.panel;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.taobao.tao.purchase.core.R;
import com.taobao.android.purchase.kit.view.adapter.SelectAdapter;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MultiSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MultiSelectGroup;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectPanel extends
		PopupPanel<MultiSelectComponent> implements
		CompoundButton.OnCheckedChangeListener {

	private ListView listView;

	private SelectAdapter<SelectOption> adapter;

	private MultiSelectComponent multiSelectComponent;
	/**
	 * The working selection between fillData and confirm, replaced by the list that each
	 * tryChoosing call returns.
	 */
	private List<String> selectedIds;

	public MultiSelectPanel(Activity parent) {
		super(parent);
		listView = (ListView) vContainer.findViewById(R.id.lv_list);
	}

	@Override
	public View inflate() {
		return View.inflate(this.activity, R.layout.purchase_select_dialog,
				null);
	}

	@Override
	public void fillData(MultiSelectComponent multiSelectComponent) {
		this.multiSelectComponent = multiSelectComponent;
		setTitle(this.multiSelectComponent.getTitle());
		List<MultiSelectGroup> groups = this.multiSelectComponent.getGroups();
		ArrayList<SelectOption> options = new ArrayList<SelectOption>();
		for (MultiSelectGroup group : groups) {
			options.addAll(group.getOptions());
		}
		// With no id and no prior selection passed in, tryChoosing supplies the list the panel
		// starts with.
		this.selectedIds = this.multiSelectComponent.tryChoosing(null, null);
		adapter = new SelectAdapter<SelectOption>(activity,
				options, selectedIds);
		listView.setAdapter(adapter);
		adapter.setOnCheckedChangeListener(this);
	}

	@Override
	public void confirm() {
		this.multiSelectComponent.setSelectedIds(selectedIds);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each checkbox is expected to carry its SelectOption as its tag; this cast and getId
		// depend on it.
		SelectOption option = (SelectOption) buttonView.getTag();
		selectedIds = this.multiSelectComponent.tryChoosing(option.getId(),
				selectedIds);
		adapter.setSelectedIds(selectedIds);
		adapter.notifyDataSetChanged();
	}
}
