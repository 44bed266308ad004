/*
 * Popup panel showing the options of all groups of a MultiSelectComponent as one check list. The
 * component's tryChoosing decides the selection: called with nulls it gives the starting ids, and
 * called with a toggled option id and the current list it gives the new list. The adapter is then
 * handed that list and redrawn. The list is written back to the component only in confirm, which
 * runs after OK, so Cancel, a backdrop tap or Back leave the component unchanged.
 */
package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.taobao.android.purchase.kit.view.adapter.SelectAdapter;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MultiSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MultiSelectGroup;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:多选panel
 */
public class MultiSelectPanel extends PopupPanel<MultiSelectComponent> implements CompoundButton.OnCheckedChangeListener {

    private MultiSelectComponent multiSelectComponent;
    private ListView listView;
    private SelectAdapter<SelectOption> adapter;
    private List<String> selectedIds;

    public MultiSelectPanel(Activity activity) {
        super(activity);
    }

    @Override
    public View inflate() {
        View view = View.inflate(activity, R.layout.purchase_panel_select, null);
        listView = (ListView) view.findViewById(R.id.lv_list);
        return view;
    }

    @Override
    public void fillData(MultiSelectComponent data) {
        multiSelectComponent = data;
        setTitle(multiSelectComponent.getTitle());
        List<MultiSelectGroup> groups = multiSelectComponent.getGroups();
        ArrayList<SelectOption> options = new ArrayList<SelectOption>();
        for (MultiSelectGroup group : groups) {
            options.addAll(group.getOptions());
            // A group's memo is set on the last option added so far, which is that group's final
            // option, so the memo appears after the group's rows.
            if (!TextUtils.isEmpty(group.getMemo()))
                options.get(options.size() - 1).setMemo(group.getMemo());
        }
        selectedIds = multiSelectComponent.tryChoosing(null, null);
        adapter = new SelectAdapter<SelectOption>(activity, options, selectedIds);
        listView.setAdapter(adapter);
        // Each checkbox change arrives in onCheckedChanged on this panel.
        adapter.setOnCheckedChangeListener(this);
    }

    @Override
    public void confirm() {
        multiSelectComponent.setSelectedIds(selectedIds);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox tag holds its option. isChecked is ignored, because tryChoosing alone works
        // out the resulting list from the toggled id.
        SelectOption option = (SelectOption) buttonView.getTag();
        selectedIds = multiSelectComponent.tryChoosing(option.getId(), selectedIds);
        adapter.setSelectedIds(selectedIds);
        adapter.notifyDataSetChanged();
    }
}
