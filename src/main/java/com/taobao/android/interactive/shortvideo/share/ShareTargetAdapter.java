package com.taobao.android.interactive.shortvideo.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the share panel: a cell for each item, with its label; a tap is tracked on the short
 * video page with the target's name and the video's id, and handed to the panel's listener.
 */
public class ShareTargetAdapter extends RecyclerView.Adapter<ShareTargetAdapter.TargetHolder> {

    public interface OnShareTargetClickListener {
        void onTargetClick(ShareItem shareItem);
    }

    public interface ShareIdProvider {
        long getVideoId();
    }

    private final OnShareTargetClickListener mListener;
    private final ShareIdProvider mIdProvider;
    private final List<ShareItem> mItems = new ArrayList<>();

    public ShareTargetAdapter(OnShareTargetClickListener listener, ShareIdProvider idProvider) {
        mListener = listener;
        mIdProvider = idProvider;
    }

    public void setItems(List<ShareItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** whether the list shows the save (download) entry */
    public boolean hasDownloadEntry() {
        for (ShareItem item : mItems) {
            if (item.target == ShareTarget.DOWNLOAD) {
                return true;
            }
        }
        return false;
    }

    /** puts the new item in the old one's place; nothing changes when the old one is not shown */
    public void replaceItem(ShareItem oldItem, ShareItem newItem) {
        int index = mItems.indexOf(oldItem);
        if (index < 0) {
            return;
        }
        mItems.set(index, newItem);
        notifyItemChanged(index);
    }

    @Override
    public TargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TargetHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ict_share_target_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TargetHolder holder, int position) {
        final ShareItem item = mItems.get(position);
        holder.title.setText(item.target.titleRes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", String.valueOf(mIdProvider == null ? 0 : mIdProvider.getVideoId()));
                TrackUtils.sendPageControlHit(TrackUtils.INTERACTIVE_PAGE_NAME, "Button", "share_" + item.target.targetTypeValue, params);
                if (mListener != null) {
                    mListener.onTargetClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class TargetHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TargetHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.ict_share_target_title);
        }
    }
}
