/*
 * Backs a single-choice list of categories, with a working choice kept apart from a committed one.
 * Each row's TextView carries its position in its tag, and a tap passes that position to
 * selectItem, which moves the working choice in current and redraws the rows. commit copies
 * current into saved, begin rolls the working choice back to saved, and getSelectedItem reads only
 * saved, so a choice must be committed before callers see it. Items are appended or removed
 * through add, addAll and clear.
 */
package com.taobao.htao.android.bundle.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsCategoryFilterAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryItem> data = new ArrayList<CategoryItem>();
    /**
     * current is the working choice and saved is the last committed one. A value of -1 means
     * nothing is chosen.
     */
    private int current = -1;
    private int saved = -1;

    public SearchGoodsCategoryFilterAdapter(Context context) {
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        CategoryItem item = data.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_goods_filter_service_item_big, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.filter_item);
            // The listener is attached once, when the row is inflated. Because rows are recycled,
            // it reads the position from the tag at click time.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem((int) v.getTag());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(item.name);
        holder.textView.setSelected(item.isSelected);
        // The tag is refreshed on every bind so that a recycled row's listener acts on the
        // position it now shows.
        holder.textView.setTag(position);
        return convertView;
    }

    /**
     * Choosing the current row again toggles it, and if it ends up off, current becomes -1. Any
     * other position unmarks the old row and marks the new one. The bounds checks let -1 stand for
     * choosing nothing. Returns the previous current. Example: with current 2, selectItem(2)
     * unmarks row 2 and sets current to -1; then selectItem(4) marks row 4 and returns -1.
     */
    public int selectItem(int position) {
        int ret = current;
        if (current != -1 && current == position) {
            CategoryItem item = data.get(current);
            item.isSelected = !item.isSelected;
            if (!item.isSelected) position = -1;
        } else {
            if (current != -1 && current < data.size()) {
                CategoryItem item = data.get(current);
                item.isSelected = false;
            }
            if (position != -1 && position < data.size()) {
                CategoryItem item = data.get(position);
                item.isSelected = true;
            }
        }
        current = position;
        notifyDataSetChanged();
        return ret;
    }

    /**
     * Drops uncommitted changes by choosing saved again. When saved is -1, this clears the working
     * choice.
     */
    public void begin() {
        if (saved != current) {
            selectItem(saved);
        }
    }

    public void commit() {
        saved = current;
    }

    /**
     * Clears only the working choice; saved keeps its value until the next commit.
     */
    public void reset() {
        selectItem(-1);
    }

    /**
     * Reads saved, not current. Returns null when nothing has been committed, or when saved points
     * past the end of the list, for example after clear.
     */
    public CategoryItem getSelectedItem() {
        if (saved != -1 && saved < data.size()) {
            return data.get(saved);
        }
        return null;
    }

    public void add(CategoryItem item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<CategoryItem> item) {
        data.addAll(item);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView textView;
    }
}
