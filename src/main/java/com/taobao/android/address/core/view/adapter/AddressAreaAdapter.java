/*
 * Shows a list of division entries in a RecyclerView, one row per entry, and marks the row at
 * lastPosition with a visible check icon and orange text. setData replaces the rows and the marked
 * index, then redraws every row. Each row view uses the adapter itself as its click listener. The
 * bound position is stored in the view's tag, so onClick can pass it to the registered
 * OnItemClickListener.
 */
package com.taobao.android.address.core.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.address.core.model.DivisionEntry;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

public class AddressAreaAdapter extends RecyclerView.Adapter<AddressAreaAdapter.AreaHolder> implements
        View.OnClickListener {
    protected List<DivisionEntry> mData;
    /**
     * Positions start at 0, so -1 matches no row and nothing is marked.
     */
    protected int lastPosition = -1;
    private OnItemClickListener mOnItemClickListener = null;
    private Context mContext;

    public AddressAreaAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, row clicks are ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    // ItemClick的回调接口
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The data argument must not be null because addAll reads it. Its elements are copied into the
     * adapter's own list rather than keeping the caller's list.
     */
    public void setData(List<DivisionEntry> data, int lastPosition) {
        this.lastPosition = lastPosition;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(data);
        // Every row is redrawn, since both the entries and the marked row may have changed.
        notifyDataSetChanged();
    }

    @Override
    public AreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addr_item_area, parent, false);

        AreaHolder vh = new AreaHolder(v);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(AreaHolder holder, int position) {
        DivisionEntry area = mData.get(position);
        if (area != null) {
            holder.name.setText(area.divisionName);
            // For example, setData(list, 2) marks only the third row. Other rows are reset to
            // hidden and black because recycled holders may still show an earlier mark.
            if (position == lastPosition) {
                holder.checkIV.setVisibility(View.VISIBLE);
                holder.name.setTextColor(mContext.getResources().getColor(R.color.addr_orange));
            } else {
                holder.checkIV.setVisibility(View.GONE);
                holder.name.setTextColor(mContext.getResources().getColor(android.R.color.black));
            }
        }
        // The tag is set even when the entry is null, so a click still reports its position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The list stays null until the first setData call, so the count is zero before that.
        return mData == null ? 0 : mData.size();
    }

    public static class AreaHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView checkIV;

        public AreaHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.addr_name);
            checkIV = (ImageView) v.findViewById(R.id.addr_check_status);
        }

    }
}
