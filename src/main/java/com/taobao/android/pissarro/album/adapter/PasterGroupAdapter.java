/*
 * Shows the names of the groups given to setGroups as a strip and keeps one position marked as
 * selected. A click reads the cell's current position and selects it, which rebinds every cell. It
 * then passes the position to the OnGroupSelectedListener. setSelected lets a caller move the mark
 * without any callback.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.pissarro.album.entities.PasterGroup;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

/** The sticker bar's group strip: each group's name, the selected one marked; a click selects it and tells the listener. */
public class PasterGroupAdapter extends RecyclerView.Adapter<PasterGroupAdapter.ViewHolder> {

    private final LayoutInflater mInflater;

    private final List<PasterGroup> mGroups = new ArrayList<>();

    /**
     * Position of the marked group. It is reset to 0 by each setGroups, and a position outside the
     * list marks no cell.
     */
    private int mSelected;

    private OnGroupSelectedListener mOnGroupSelectedListener;

    public interface OnGroupSelectedListener {
        void onGroupSelected(int position);
    }

    public PasterGroupAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener onGroupSelectedListener) {
        mOnGroupSelectedListener = onGroupSelectedListener;
    }

    public void setGroups(List<PasterGroup> groups) {
        mGroups.clear();
        // groups must not be null, since addAll throws on a null list.
        mGroups.addAll(groups);
        mSelected = 0;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mGroups.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.pissarro_paster_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(mGroups.get(position).getName());
        // Only the name text view carries the selected state, not the whole cell.
        holder.name.setSelected(position == mSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time because the bound position can be stale; NO_POSITION drops
                // the click.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                setSelected(current);
                if (mOnGroupSelectedListener != null) {
                    mOnGroupSelectedListener.onGroupSelected(current);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
