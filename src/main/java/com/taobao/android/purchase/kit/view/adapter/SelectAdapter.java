/*
 * Backs a list of checkable options. Each row shows an option's name, an optional memo and a check
 * box, which is checked when the option's id is in selectedIds. The adapter never edits
 * selectedIds itself. Check changes go to the listener set through setOnCheckedChangeListener, and
 * that listener receives a CheckBox tagged with its SelectOption. The filter narrows rows by a
 * case-insensitive substring match on the name. Its first pass copies the unfiltered data into
 * originalValues, and each result then replaces list, so getCount and getView always read the
 * current filtered rows.
 */
package com.taobao.android.purchase.kit.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

import java.util.ArrayList;
import java.util.List;

public class SelectAdapter<T extends SelectOption> extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Rows currently displayed. publishResults reassigns this field, so after filtering it no
     * longer refers to the list handed to the constructor.
     */
    public List<T> list;
    /**
     * Stays null until the filter first runs, which fills it with a copy of list. Every later
     * filter pass starts from this copy, not from the already filtered list.
     */
    public List<T> originalValues;
    /**
     * Ids of the options drawn as checked. A null passed to the constructor is replaced by an
     * empty list, so getView's contains() call has a list to query.
     */
    public List<String> selectedIds;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private DataFilter mFilter;

    public SelectAdapter(Context context, List<T> list, List<String> selectedIds) {
        this.context = context;
        this.list = list;
        this.selectedIds = selectedIds;
        if (this.selectedIds == null) {
            this.selectedIds = new ArrayList<String>();
        }
    }

    /**
     * Only swaps the reference and does not redraw. Rows show the new selection once the data set
     * is notified or the rows are rebound.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public int getCount() {
        return list.size();

    }

    public Object getItem(int position) {
        return list.get(position);

    }

    public long getItemId(int position) {
        // The position doubles as the id, so an option's id changes when filtering moves it.
        return position;
    }

    /**
     * Rows are recycled through the ViewHolder kept in the view's tag. Only freshly inflated rows
     * get the click listener, and it flips the check box, so tapping anywhere on the row toggles
     * it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.purchase_panel_select_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvMemo = (TextView) convertView.findViewById(R.id.tv_memo);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
            viewHolder.vDivider = convertView.findViewById(R.id.v_divider);
            viewHolder.cbCheck.setButtonDrawable(R.drawable.purchase_checkbox_selector);
            convertView.setTag(viewHolder);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    viewHolder.cbCheck.setChecked(!viewHolder.cbCheck.isChecked());

                }
            });
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SelectOption option = list.get(position);
        viewHolder.tvTitle.setText(option.getName());

        // The listener is detached before setChecked, so restoring a recycled row's state does not
        // reach onCheckedChangeListener as a user toggle. It is reattached once the state is set.
        viewHolder.cbCheck.setOnCheckedChangeListener(null);
        // The option tag lets the listener tell which option changed.
        viewHolder.cbCheck.setTag(option);
        viewHolder.cbCheck.setChecked(this.selectedIds.contains(option.getId()));

        viewHolder.cbCheck.setOnCheckedChangeListener(onCheckedChangeListener);
        // The last row hides its divider. A row with a memo hides its divider as well, because the
        // memo branch below overrides this.
        viewHolder.vDivider.setVisibility(position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        if (!TextUtils.isEmpty(option.getMemo())) {
            viewHolder.tvMemo.setVisibility(View.VISIBLE);
            viewHolder.tvMemo.setText(option.getMemo());
            viewHolder.vDivider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvMemo.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    static class ViewHolder {
        TextView tvTitle; // 标题
        TextView tvMemo; // 备注
        CheckBox cbCheck; // 勾选
        View vDivider; // 下划线
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused afterwards.
        if (mFilter == null) {
            mFilter = new DataFilter();
        }
        return mFilter;
    }

    private class DataFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (originalValues == null) {
                originalValues = new ArrayList<>(list);
            }

            // A null or empty constraint restores a fresh copy of all original rows.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<T> list = new ArrayList<T>(originalValues);
                results.values = list;
                results.count = list.size();
            } else {
                // Matching finds the text anywhere in the name, not only at the start. For
                // example, "Ab" is lowered to "ab" and matches "Cabin" because indexOf returns 1.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<T> values = new ArrayList<T>(originalValues);

                ArrayList<SelectOption> newValues = new ArrayList<>();

                for (T value : values) {
                    String valueText = value.getName();

                    valueText = valueText.toLowerCase();

                    if (valueText.indexOf(prefixString) != -1) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result replaces list. A non-empty result notifies a change, and an empty result
            // invalidates the data set.
            list = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
