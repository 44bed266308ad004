/*
 * Binds each drawer entry to a recycled or newly inflated row, setting the icon text, the label
 * and the selected state from the entry. Selection lives in the data items, so marking a different
 * row means changing the items' selected flags and having the list redraw.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.HomeDrawerItem;

import java.util.List;

/**
 * Rows of the home drawer menu: an icon font glyph and a text; the selected row is marked.
 */
public class DrawerListAdapter extends BaseAdapter {

    private Context context;
    private List<HomeDrawerItem> data;

    public DrawerListAdapter(Context context, List<HomeDrawerItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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
            // Inflates with the context given to the constructor, not the parent's, so the row
            // takes that context's theme.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_home_drawer_item, parent, false);
        }
        HomeDrawerItem item = data.get(position);
        TextView iconView = (TextView) convertView.findViewById(R.id.drawer_item_icon);
        TextView textView = (TextView) convertView.findViewById(R.id.drawer_item_text);
        iconView.setText(item.getIcon());
        textView.setText(item.getText());
        // Also runs on recycled rows, so a row that was selected for an earlier item is cleared
        // when the new item is not selected.
        convertView.setSelected(item.isSelected());
        return convertView;
    }
}
