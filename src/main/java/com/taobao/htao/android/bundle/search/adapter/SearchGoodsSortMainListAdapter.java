/*
 * Supplies the fixed menu of four sort options for goods search and marks the chosen one. Each
 * MainSortItem carries a label string resource plus the parameter name "sort", its sort value and
 * a further key string. index holds the marked row, and getView styles that row differently.
 * setIndex only stores the value, so callers must refresh the list for the change to show.
 */
package com.taobao.htao.android.bundle.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.model.MainSortItem;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsSortMainListAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 marks no row.
     */
    private int index = -1;
    private List<MainSortItem> data = new ArrayList<MainSortItem>();

    public SearchGoodsSortMainListAdapter(Context context) {
        // The order of these adds fixes positions 0 to 3, and index refers to those positions.
        data.add(new MainSortItem(context.getString(R.string.search_label_sortmain_default), "sort", "_coefp", "Populate-Desc"));
        data.add(new MainSortItem(context.getString(R.string.search_label_sortmain_price_asc), "sort", "bid", "Price-Asc"));
        data.add(new MainSortItem(context.getString(R.string.search_label_sortmain_price_desc), "sort", "_bid", "Price-Desc"));
        data.add(new MainSortItem(context.getString(R.string.search_label_sortmain_credit_desc), "sort", "_credit", "Credit-Desc"));
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_sort_main_list_item, parent, false);
            // The tag is set only when the row is inflated and is not read in this adapter. Child
            // views are looked up with findViewById on every bind.
            convertView.setTag(position);
        }
        MainSortItem item = data.get(position);
        if (item != null) {
            TextView tx = (TextView) convertView.findViewById(R.id.sort_name);
            tx.setText(item.text);
            // The marked row gets the #ff5000 text colour and shows sorted_img. Every other row is
            // reset to #999999 with sorted_img hidden, which matters because rows are recycled.
            if (index == position) {
                tx.setTextColor(Color.parseColor("#ff5000"));
                convertView.findViewById(R.id.sorted_img).setVisibility(View.VISIBLE);
            } else {
                tx.setTextColor(Color.parseColor("#999999"));
                convertView.findViewById(R.id.sorted_img).setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public int getIndex() {
        return index;
    }

    /**
     * No notifyDataSetChanged here; the caller has to trigger the redraw.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
