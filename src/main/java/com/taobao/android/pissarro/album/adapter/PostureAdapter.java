/*
 * Shows the posture items as fixed square image cells and marks at most one position as selected.
 * selectItem rebinds only the old and the new cell. Binding gives the selected cell an opaque
 * background colour and every other cell a transparent one.
 */
package com.taobao.android.pissarro.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.album.entities.PostureItem;

import java.util.List;

/** The postures of the camera's posture panel, one picture each; the selected one is marked. */
public class PostureAdapter extends RecyclerView.Adapter<PostureAdapter.ViewHolder> {

    private final List<PostureItem> mItems;

    /**
     * -1 means nothing is selected, so the first selectItem has no old cell to redraw.
     */
    private int mSelected = -1;

    public PostureAdapter(List<PostureItem> items) {
        mItems = items;
    }

    public void selectItem(int position) {
        int old = mSelected;
        mSelected = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 64 density-independent pixels to pixels, truncated; at density 3.0 a cell is
        // 192 by 192.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setSelected(position == mSelected);
        view.setBackgroundColor(position == mSelected ? 0xFFFF5000 : 0x00000000);
        Pissarro.getImageLoader().displayImage(mItems.get(position).getImageUrl(), null, view);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView view) {
            super(view);
        }
    }
}
