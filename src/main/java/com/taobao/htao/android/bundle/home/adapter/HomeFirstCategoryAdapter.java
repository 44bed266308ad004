/*
 * Feeds a RecyclerView with first-level category entries and tracks which single row is selected.
 * Callers fill the list with addItem or addItems and move the selection with setSelectedItem,
 * which rebinds only the old and new rows. onBindViewHolder then hands each row its data plus two
 * flags to ViewHolder.render. Row 0 is always drawn as the favorites entry with a heart icon,
 * while every other row hides the icon and shows selection through the container's selected state.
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
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一级目录适配器
 */
public class HomeFirstCategoryAdapter extends RecyclerView.Adapter<HomeFirstCategoryAdapter.ViewHolder> {

    private Context                             context;
    private List<DosTbovsDataInfo>              data    = new ArrayList<DosTbovsDataInfo>();

    // 记载当前选中的item
    private int                                 current = 0;

    public HomeFirstCategoryAdapter(Context context){
        this.context = context;
    }

    // 设置当前选中的item
    public void setSelectedItem(int index){
        // Both the previous and the new position are notified so each rebinds with its own flag
        // and view type; moving from 2 to 5 refreshes rows 2 and 5 only, and passing the current
        // index just refreshes that row twice.
        int last = current;
        this.current = index;
        notifyItemChanged(last);
        notifyItemChanged(current);
    }

    /**
     * Neither add method notifies the adapter, so the caller must trigger a refresh such as
     * notifyDataSetChanged after adding.
     */
    public void addItem(DosTbovsDataInfo info) {
        data.add(info);
    }

    public void addItems(List<DosTbovsDataInfo> infos) {
        data.addAll(infos);
    }

    /**
     * Positions at or past the end give null instead of throwing; a negative position still
     * reaches List.get.
     */
    public DosTbovsDataInfo getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    /**
     * Puts the selection back at row 0 along with emptying the data, again without notifying the
     * RecyclerView.
     */
    public void clear() {
        data.clear();
        current = 0;
    }

    private static final int TYPE_SELECTED = 1;
    private static final int TYPE_NORMAL   = 0;

    @Override
    public int getItemViewType(int position) {

        // The selected row reports its own view type so RecyclerView pools it separately, though
        // onCreateViewHolder inflates the same layout for both types.
        return (position == current) ? TYPE_SELECTED : TYPE_NORMAL;
    }

    @Override
    public HomeFirstCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_category_first_item_with_icon, parent, false);
        ViewHolder vh = new ViewHolder(view);
        
        return vh;
    }


    @Override
    public void onBindViewHolder(HomeFirstCategoryAdapter.ViewHolder holder, int position) {
        DosTbovsDataInfo info = data.get(position);
        // Position 0 is the favorites row whatever its data holds; selection is decided only by
        // comparing with current.
        boolean isFavorite = (position == 0);
        boolean isSelected = (position == current);
        holder.render(info, isFavorite, isSelected);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View container;
        public TextView text;
        public TIconFontTextView state;
        public TIconFontTextView icon;

        public ViewHolder(View itemView) {
            super(itemView);

            this.container = itemView;
            text = (TextView) itemView.findViewById(R.id.category_text);
            icon = (TIconFontTextView) itemView.findViewById(R.id.category_icon);

        }

        public void render(DosTbovsDataInfo data, boolean isFavorite, boolean isSelected){
            if (isFavorite) {
                //收藏
                icon.setVisibility(View.VISIBLE);
                // The favorites heart switches between a filled orange glyph when selected and an
                // outlined gray one otherwise.
                if (isSelected) {
                    icon.setText(context.getString(R.string.icon_font_like_fill));
                    icon.setTextColor(context.getResources().getColor(R.color.orange));
                } else {
                    icon.setText(context.getString(R.string.icon_font_like));
                    icon.setTextColor(context.getResources().getColor(R.color.text_gray));
                    
                }
                icon.setSelected(isSelected);
                // The favorites row never marks its container selected, so the shared selector
                // background stays off and only the icon and text show the selection.
                container.setSelected(false);
            } else {
                //普通icon，使用统一的selector
                icon.setVisibility(View.GONE);
                container.setSelected(isSelected);
            }

            text.setText(data.getName());
            text.setSelected(isSelected);
        }
    }
}
