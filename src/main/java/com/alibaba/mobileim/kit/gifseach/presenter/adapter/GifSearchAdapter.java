/*
 * Binds a list of GifModel entries to grid cells, each showing one image loaded from a URL, and
 * reports taps back through an item click listener. onCreateViewHolder inflates a cell and makes
 * this adapter the click handler of the whole cell. onBindViewHolder stores the position as the
 * cell's tag and starts the image load. onClick reads that tag back and passes it to the listener
 * given to setOnItemClickListener.
 */
package com.alibaba.mobileim.kit.gifseach.presenter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.kit.gifseach.presenter.model.GifModel;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.List;

public class GifSearchAdapter extends RecyclerView.Adapter<GifSearchAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "GifSearchAdapter";

    private Context mContext;

    /**
     * Held by reference from the constructor, not copied; may be null, and getItemCount then
     * reports zero items.
     */
    private List<GifModel> mGifList;

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        WXNetworkImageView gifView;

        public ViewHolder(View itemView) {
            super(itemView);
            gifView = (WXNetworkImageView) itemView.findViewById(R.id.gif_iv);

        }
    }

    public GifSearchAdapter(Context context, List<GifModel> gifList) {
        mContext = context;
        mGifList = gifList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The application context from SysUtil.sApp is used here, not mContext; the parent
        // supplies layout params, and attachToRoot is false because RecyclerView attaches the view
        // itself.
        View v = LayoutInflater.from(SysUtil.sApp).inflate(R.layout.aliwx_gif_search_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // One listener instance serves every cell, so cells are told apart only by the position
        // tag set in onBindViewHolder.
        v.setOnClickListener(this);
        return holder;
    }


    /**
     * Stays null until setOnItemClickListener is called; taps before that are ignored by onClick.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reset on every bind because holders are reused, so the tag always holds the position
        // this cell was last bound to.
        holder.itemView.setTag(position);
        GifModel gifModel = mGifList.get(position);
        // Prefers the thumbnail: with main "a" and gifThumb "b" the URL becomes "b"; with an empty
        // gifThumb it stays "a".
        String url = gifModel.getMain();
        String gifThumbUrl = gifModel.getGifThumb();
        if (!TextUtils.isEmpty(gifThumbUrl)) {
            url = gifThumbUrl;
        }
        // A value of 1 selects image type 2 below; any other value selects image type 1.
        int isAniamted = gifModel.getIs_animated();
        if (!TextUtils.isEmpty(url)) {
            // The R.id.gif_iv tag records whether this item's image finished loading; it is
            // cleared before each load so a recycled view cannot keep the previous item's true.
            holder.gifView.setTag(R.id.gif_iv, false);
            holder.gifView.setDefaultImageResId(R.drawable.aliwx_default_image);
            //设置下载成功的监听器
            holder.gifView.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
                @Override
                public void onSuccess(ImageView imageView,String url, Drawable drawable, boolean isFromCache, Object... other) {
                    WxLog.d(TAG, "gifsearch onsuccess:" + url);
                    imageView.setTag(R.id.gif_iv, true);
                }
            });
            if (isAniamted == 1) {
                holder.gifView.setImageUrl(new IMImageViewConfig(url).setImageType(2));
            } else {
                holder.gifView.setImageUrl(new IMImageViewConfig(url).setImageType(1));
            }
        } else {
            // With neither URL present, no load starts: the default drawable is shown directly and
            // the loaded flag stays false.
            holder.gifView.setTag(R.id.gif_iv, false);
            holder.gifView.setDefaultImageResId(R.drawable.aliwx_default_image);
            holder.gifView.setImageResource(R.drawable.aliwx_default_image);
        }

    }

    @Override
    public int getItemCount() {
        return mGifList == null ? 0 : mGifList.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an item's id changes whenever it moves in the
        // list.
        return position;
    }
}
