/*
 * Shows the filter entities given to setItems as a list of preview-and-name cells and keeps one
 * FilterType as the marked one. A click reads the cell's current adapter position and makes that
 * entity's type the selected one, which rebinds every cell. It then reports the position to the
 * AdapterView.OnItemClickListener. indexOf lets a caller turn a type into a position.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.pissarro.album.entities.FilterEntity;
import com.taobao.android.pissarro.util.GPUImageFilterTools.FilterType;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

/** The filter bar's list: each filter's preview and name, the selected one marked; a click selects it and tells the listener. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final LayoutInflater mInflater;

    private final List<FilterEntity> mItems = new ArrayList<>();

    /**
     * The NORMAL type is marked until setSelected names another; a type with no entity in the list
     * marks no cell.
     */
    private FilterType mSelected = FilterType.NORMAL;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public FilterAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setItems(List<FilterEntity> items) {
        mItems.clear();
        // A null list leaves the adapter empty instead of failing.
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public FilterEntity getItem(int position) {
        return mItems.get(position);
    }

    public int indexOf(FilterType type) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getType() == type) {
                return i;
            }
        }
        // A type not in the list gives 0, the first cell, so the result is a usable position as
        // long as the list is not empty.
        return 0;
    }

    public void setSelected(FilterType type) {
        mSelected = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.pissarro_filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FilterEntity entity = mItems.get(position);
        holder.image.setImageBitmap(entity.getBitmap());
        holder.name.setText(entity.getType().getNameResId());
        holder.itemView.setSelected(entity.getType() == mSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bind, because
                // items may have moved since. NO_POSITION comes while the holder is being removed
                // or a full data change has not been laid out yet, and the click is then dropped.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selection is marked before the listener runs, so the listener sees the new
                // type already selected. The AdapterView argument is null and the id is the
                // adapter's default item id.
                setSelected(mItems.get(current).getType());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, view, current, getItemId(current));
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;

        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
