/*
 * Binds a list of stickers to a RecyclerView row. Each holder shows a sticker's name and loads its
 * picture from its address, and a tap reports the view and the holder's current adapter position
 * to the sticker listener. The list is held as given and redrawn in full on each setData.
 */
package com.taobao.interact.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.interact.entity.WaterMark;

import java.util.List;

import tb.ImageLoader;

/** The row of stickers of one category: each sticker's picture and name; a tap goes to the listener. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    private final Context mContext;
    private List<WaterMark> mData;
    private StickerListener mStickerListener;

    public StickerAdapter(Context context) {
        mContext = context;
    }

    public void setStickerListener(StickerListener listener) {
        mStickerListener = listener;
    }

    /** A null list empties the row. */
    public void setData(List<WaterMark> data) {
        // The list is kept, not copied, so later changes to it show only after the next notify.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(mContext).inflate(R.layout.interact_publish_sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int position) {
        WaterMark mark = mData.get(position);
        holder.name.setText(mark.getName());
        // Clears the picture a recycled holder still shows, so a sticker with no address shows
        // none rather than the previous one.
        holder.picture.setImageDrawable(null);
        if (!TextUtils.isEmpty(mark.getPicUrl())) {
            ImageLoader.load(mark.getPicUrl(), holder.picture);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStickerListener != null) {
                    // The position is read at tap time, not at bind time, so it stays right after
                    // items move; it can be NO_POSITION (-1) for a removed item.
                    mStickerListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, counts as empty.
        return mData == null ? 0 : mData.size();
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;

        StickerHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.stickerImageView);
            name = (TextView) itemView.findViewById(R.id.stickerNameView);
        }
    }
}
