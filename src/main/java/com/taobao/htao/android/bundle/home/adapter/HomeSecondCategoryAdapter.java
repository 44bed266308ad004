/*
 * Supplies second-level category names to a RecyclerView and highlights one selected row. Data is
 * appended through addItem or addItems, and setSelectedItem rebinds the old and new rows.
 * onBindViewHolder passes each row its entry and whether its position equals current to
 * ViewHolder.render, which sets the name and toggles the text view's selected state.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.common.model.tbovs.DosTbovsDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二级目录适配器
 */
public class HomeSecondCategoryAdapter extends RecyclerView.Adapter<HomeSecondCategoryAdapter.ViewHolder> {

    private Context                context;
    private List<DosTbovsDataInfo> data    = new ArrayList<DosTbovsDataInfo>();

    private int                    current = 0;

    public HomeSecondCategoryAdapter(Context context) {
        this.context = context;
    }

    // 设置当前选中的item
    public void setSelectedItem(int index) {
        // Notifying both positions lets the previously selected row drop its highlight and the new
        // one gain it without a full refresh.
        int last = current;
        this.current = index;
        notifyItemChanged(last);
        notifyItemChanged(current);
    }

    /**
     * Adds do not notify, so the caller must refresh the adapter afterwards.
     */
    public void addItem(DosTbovsDataInfo info) {
        data.add(info);
    }

    public void addItems(List<DosTbovsDataInfo> infos) {
        data.addAll(infos);
    }

    public DosTbovsDataInfo getItem(int position) {
        // Positions past the end yield null rather than an exception.
        return position < data.size() ? data.get(position) : null;
    }

    /**
     * Empties the list and resets the selection to row 0 without notifying the view.
     */
    public void clear() {
        data.clear();
        current = 0;
    }

    @Override
    public HomeSecondCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_category_second_item, parent,
                                                         false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeSecondCategoryAdapter.ViewHolder holder, int position) {
        DosTbovsDataInfo info = data.get(position);
        holder.render(info, current == position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public ViewHolder(View container) {
            super(container);
            text = (TextView) container.findViewById(R.id.category_text);
        }

        public void render(DosTbovsDataInfo data, boolean isSelected) {
            text.setText(data.getName());
            text.setSelected(isSelected);
        }
    }
}
