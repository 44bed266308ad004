/*
 * Holds a list of checked images and one checked index. The setters rebind every row, while adding
 * or removing an image notifies only the row that changed. Each row is a square ImageView built in
 * code. The checked row's padding lets its coloured background show as a frame.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.album.entities.MediaImage;

import java.util.ArrayList;
import java.util.List;

import tb.DisplayOptions;

/**
 * The strip of checked images: a thumbnail each, the checked position framed. It shows the list it
 * is given (adding and removing change that list); a tap reports the position (parent null).
 */
public class CheckedImageAdapter extends RecyclerView.Adapter<CheckedImageAdapter.ViewHolder> {

    private static final DisplayOptions THUMBNAIL = new DisplayOptions.Builder().useDefaults().setSize(150, 150).build();

    private final Context mContext;

    /**
     * setCheckedImages keeps the given list itself rather than copying it. addImage and
     * removeImage therefore change the caller's list, and changes the caller makes need a notify
     * to show.
     */
    private List<MediaImage> mImages = new ArrayList<>();

    /**
     * -1 checks no row, so no row gets a frame.
     */
    private int mCheckedPosition = -1;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public CheckedImageAdapter(Context context) {
        mContext = context;
    }

    public void setCheckedImages(List<MediaImage> images) {
        // A null list is replaced by a new empty one, so that addImage still works.
        mImages = images == null ? new ArrayList<MediaImage>() : images;
        notifyDataSetChanged();
    }

    public void setCheckedPosition(int position) {
        mCheckedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void addImage(MediaImage image) {
        mImages.add(image);
        // The image is appended, so the inserted row is the last index.
        notifyItemInserted(mImages.size() - 1);
    }

    public void removeImage(MediaImage image) {
        // indexOf matches by equals and takes the first match. An image not in the list leaves
        // everything unchanged.
        int position = mImages.indexOf(image);
        if (position >= 0) {
            mImages.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each side is 56dp; at density 3 that is 168 px.
        int size = (int) (56 * mContext.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        // The checked row gets 2dp padding, which lets the orange background show as a frame.
        // Other rows have no padding, so their grey shows only while no image is set.
        int frame = position == mCheckedPosition ? (int) (2 * mContext.getResources().getDisplayMetrics().density) : 0;
        view.setPadding(frame, frame, frame, frame);
        view.setBackgroundColor(position == mCheckedPosition ? 0xFFFF5000 : 0xFFDDDDDD);
        Pissarro.getImageLoader().displayImage(mImages.get(position).getPath(), THUMBNAIL, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the bound position goes stale after
                // inserts or removals. NO_POSITION, during pending changes, skips the report.
                int at = holder.getAdapterPosition();
                if (mOnItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    // There is no AdapterView here, so parent is null and the id is the position.
                    mOnItemClickListener.onItemClick(null, v, at, at);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
