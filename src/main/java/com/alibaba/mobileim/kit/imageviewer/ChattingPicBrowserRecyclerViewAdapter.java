/*
 * Fills the picture browser grid: each cell loads a picture URL, marks videos with a duration
 * overlay, and reports taps with the cell's position. The constructor computes one cell height
 * from the screen width, and every bind applies it to the image view. onBindViewHolder then sets
 * placeholders, starts the load, wires the click and shows or hides the video tip.
 * setClickListener can replace the listener given to the constructor.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.wxlib.util.TimeUtils;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ChattingPicBrowserRecyclerViewAdapter extends RecyclerView.Adapter<ChattingPicBrowserRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ChattingPicBrowserActivity.BrowserPicInfo> picList;
    /**
     * Starts at 80 but the constructor always overwrites it; used as the image height in
     * onBindViewHolder.
     */
    private int width = 80;
    private ChattingPicBrowserRecyclerViewAdapter.OnItemClickListener clickListener;

    public ChattingPicBrowserRecyclerViewAdapter(Context context, ArrayList<ChattingPicBrowserActivity.BrowserPicInfo> list, int spanCount,
                                                 ChattingPicBrowserRecyclerViewAdapter.OnItemClickListener listener) {
        mContext = context;
        picList = list;
        // Example: spanCount 4 gives offset (4 - 1) * 10 = 30; with a screen width of 1080 the
        // height is (1080 - 30 - 30) / 4 = 255, floored by integer division.
        int offset = (spanCount - 1) * 10;
        width = (DensityUtil.getScreenWidth() - offset - offset) / 4;
        clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.aliwx_chatting_pic_browser_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ChattingPicBrowserActivity.BrowserPicInfo picInfo = picList.get(position);

        // Only the height is forced; the width stays as the item layout defines it.
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        if (params != null) {
            params.height = width;
            holder.imageView.setLayoutParams(params);
        }

        // The same drawable serves while loading and after a failed load.
        holder.imageView.setDefaultImageResId(R.drawable.aliwx_default_image);
        holder.imageView.setIMErrorImageResId(R.drawable.aliwx_default_image);
        String url = picInfo.picUrl;
        holder.imageView.setImageUrl(new IMImageViewConfig(url).setAnimated(true));
        // A new listener per bind captures this bind's final position, so a tap reports the
        // position the holder was bound to.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClick(v, position);
            }
        });

        // Video cells show the overlay with playTime formatted as seconds and stretch the tip to
        // the image width; other cells hide it with GONE so it takes no space.
        if (picList.get(position).isVideo) {
            holder.videoTipLayout.setVisibility(View.VISIBLE);
            holder.videoDurationTextView.setText(TimeUtils.strToFormatTime(picInfo.playTime, TimeUnit.SECONDS));
            caculateVideoTipLayoutSize(holder.imageView, holder.videoTipLayout);
        } else {
            holder.videoTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the image view's layout-params width, such as MATCH_PARENT or a fixed size, not its
     * measured width, then requests a new layout so the change applies.
     */
    private void caculateVideoTipLayoutSize(WXNetworkImageView imageView, RelativeLayout tipLayout) {
        ViewGroup.LayoutParams tipLayoutParams = tipLayout.getLayoutParams();
        ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
        tipLayoutParams.width = imageViewParams.width;
        tipLayout.requestLayout();
    }

    @Override
    public int getItemCount() {
        // No null check, so picList must be non-null before the RecyclerView asks for the count.
        return picList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        WXNetworkImageView imageView;
        RelativeLayout videoTipLayout;
        TextView videoDurationTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (WXNetworkImageView) itemView.findViewById(R.id.image);
            videoTipLayout = (RelativeLayout) itemView.findViewById(R.id.video_tip_layout);
            videoDurationTextView = (TextView) itemView.findViewById(R.id.video_duration);
        }
    }

    public void setClickListener(ChattingPicBrowserRecyclerViewAdapter.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Implemented by ChattingPicBrowserActivity, which turns the position into its activity
     * result.
     */
    public interface OnItemClickListener {
        public void onClick(View v, int position);
    }
}
