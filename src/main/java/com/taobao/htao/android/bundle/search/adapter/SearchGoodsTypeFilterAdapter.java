/*
 * Backs a multi-choice list of five fixed service filters, each toggled independently by tapping
 * its row. The working state is the isSelected flag on each ServiceItem, and the committed state
 * is a snapshot in saved keyed by row position. commit copies every flag into saved, begin
 * restores the flags from saved, and reset clears only the working flags. getSelectedItemList
 * builds its result from saved, so uncommitted toggles never reach it.
 */
package com.taobao.htao.android.bundle.search.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.model.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsTypeFilterAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceItem> data = new ArrayList<ServiceItem>();
    /**
     * Maps row position to its committed flag. An absent key reads as false, so calling begin
     * before any commit clears every flag.
     */
    private SparseBooleanArray saved = new SparseBooleanArray();

    public SearchGoodsTypeFilterAdapter(Context context) {
        this.context = context;
        // The order of these adds fixes the positions used as keys in saved.
        data.add(new ServiceItem(context.getString(R.string.search_label_filter_free_post), "filter", "service_myf", false));
        data.add(new ServiceItem(context.getString(R.string.search_label_filter_is_tmall), "filter", "tab_mall", false));
        data.add(new ServiceItem(context.getString(R.string.search_label_filter_isprepay), "filter", "service_xfzbz", false));
        data.add(new ServiceItem(context.getString(R.string.search_label_filter_service_sjzx), "filter", "service_sjzx", false));
        data.add(new ServiceItem(context.getString(R.string.search_label_filter_service_discount), "filter", "tab_discount", false));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        ServiceItem item = data.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_goods_filter_service_item, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.filter_item);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag that getView refreshes on every bind, so
                    // recycled rows toggle the item they currently show.
                    selectItem((int) v.getTag());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(item.text);
        holder.textView.setSelected(item.isSelected);
        holder.textView.setTag(position);
        return convertView;
    }

    /**
     * Flips one item's flag. For example, tapping a selected row unselects it, and the other rows
     * are not affected.
     */
    public void selectItem(int position) {
        ServiceItem item = data.get(position);
        item.isSelected = !item.isSelected;
        notifyDataSetChanged();
    }

    public void begin() {
        for (int i = 0; i < data.size(); i++) {
            // SparseBooleanArray.get returns false for a missing key, so rows never committed come
            // back unselected.
            data.get(i).isSelected = saved.get(i);
        }
        notifyDataSetChanged();
    }

    public void commit() {
        // Both true and false are written, so unchecking a row is committed too and is not left
        // set from an earlier commit.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected) {
                saved.put(i, true);
            } else {
                saved.put(i, false);
            }
        }
    }

    public void reset() {
        for (ServiceItem item : data) {
            item.isSelected = false;
        }
        notifyDataSetChanged();
    }

    public List<ServiceItem> getSelectedItemList() {
        List<ServiceItem> ret = new ArrayList<ServiceItem>();
        // SparseBooleanArray keeps its keys in ascending order, so the result follows row order.
        // For example, committed flags on rows 0 and 3 yield item 0 and then item 3.
        for (int i = 0; i < saved.size(); i++) {
            int key = saved.keyAt(i);
            if (saved.get(key)) {
                // Adds the item objects themselves. Their isSelected flags may since differ from
                // the committed state if the user toggled them afterwards.
                ret.add(data.get(key));
            }
        }
        return ret;
    }

    private class ViewHolder {
        public TextView textView;
    }
}
