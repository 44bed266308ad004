/*
 * Binds the same DWItemObject goods cells for a RecyclerView, always with the landscape item
 * layout and a single view type. The caller's list is used directly, and its size drives
 * getItemCount. Each bind fills the picture, price, title and add-to-cart icon, and wires clicks
 * to IDWItemClickCallBack along with the favorite flag. Unlike the grid adapter, it has no item
 * cap, no load-more cell and no promotion icon.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.core.protocol.DWItemObject;
import com.taobao.htao.android.R;

import java.util.List;

public class DWGoodsListRecyclerAdapter extends RecyclerView.Adapter<DWGoodsListRecyclerAdapter.GoodsListViewHolder> {
    private List<DWItemObject> mList;
    private DWContext mContext;
    LayoutInflater mInflater;
    private IDWItemClickCallBack mItemClickCallBack;
    private boolean mFavorite;

    public DWGoodsListRecyclerAdapter(List<DWItemObject> list, DWContext context, IDWItemClickCallBack itemClickCallBack) {
        mItemClickCallBack = itemClickCallBack;
        mContext = context;
        mList = list;
        // The context must be non-null, because its activity is dereferenced here to get the
        // inflater.
        mInflater = mInflater == null ? (LayoutInflater) mContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) : mInflater;
    }

    @Override
    public GoodsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder uses the landscape cell, whatever the viewType or screen type. Passing
        // false for attach lets RecyclerView add the view to the parent itself.
        View itemView = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.dw_goodslist_item_landscape_layout, parent, false);
        return new GoodsListViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(GoodsListViewHolder holder, final int position) {
        // A null item clears the holder's views and click listeners instead of binding them.
        if (mList.get(position) != null && holder != null) {
            //itempic
            if (mContext != null && mContext.mDWImageAdapter != null && holder != null && mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getItemPiclUrl())) {
                mContext.mDWImageAdapter.setImage(mList.get(position).getItemPiclUrl(), holder.itemPic);
                holder.itemPic.setVisibility(View.VISIBLE);
            } else {
                //如果不是*图片url* 就设置visibe为4 即站着地儿
                holder.itemPic.setVisibility(View.INVISIBLE);
            }

            //itemprice
            if (mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getItemPrice())) {
                holder.itemPrice.setText("￥" + mList.get(position).getItemPrice());
                holder.itemPrice.setVisibility(View.VISIBLE);
            } else {
                holder.itemPrice.setVisibility(View.INVISIBLE);
            }

            //itemtitle
            if (mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getItemTitle())) {
                    holder.itemTitle.setText(mList.get(position).getItemTitle());
                    holder.itemTitle.setVisibility(View.VISIBLE);
            } else {
                holder.itemTitle.setVisibility(View.INVISIBLE);
            }

            //itemOnClick to detail page
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the position captured at this bind and reads the item from
                    // mList at click time.
                    if (!TextUtils.isEmpty(mList.get(position).getItemUrl()) && mItemClickCallBack != null) {
                        mItemClickCallBack.openDetail(mList.get(position).getItemUrl(), mList.get(position).getItemId(), mFavorite);
                    }
                }
            });

            //addCartLister
            if (mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getItemId()) && !mFavorite) {
                holder.itemAddCart.setVisibility(View.VISIBLE);
            } else {
                holder.itemAddCart.setVisibility(View.GONE);
            }
            holder.itemAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickCallBack != null && mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getItemId())) {
                        mItemClickCallBack.addCart(mList.get(position).getItemId(), mFavorite);
                    }
                }
            });

        } else if (holder != null) {
            // Resetting both the views and the listeners keeps a recycled holder from showing, or
            // acting on, the item it was last bound to.
            holder.itemPic.setVisibility(View.INVISIBLE);
            holder.itemPrice.setVisibility(View.INVISIBLE);
            holder.itemTitle.setVisibility(View.INVISIBLE);
            holder.itemAddCart.setVisibility(View.GONE);
            holder.parent.setOnClickListener(null);
            holder.itemAddCart.setOnClickListener(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With only one view type, every holder in the recycled pool can be reused for any
        // position.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the four cell views by id from the landscape layout and keeps itemView as parent,
     * which takes the row click.
     */
    class GoodsListViewHolder extends RecyclerView.ViewHolder {
        View parent;
        ImageView itemPic;
        TextView itemPrice;
        ImageView itemAddCart;
        TextView itemTitle;

        GoodsListViewHolder(View itemView, int viewType) {
            super(itemView);
            parent = itemView;
            itemPic = (ImageView) itemView.findViewById(R.id.dw_goodslist_item_pic);
            itemPrice = (TextView) itemView.findViewById(R.id.dw_goodslist_item_price);
            itemAddCart = (ImageView) itemView.findViewById(R.id.dw_goodslist_item_addcart_icon);
            itemTitle = (TextView) itemView.findViewById(R.id.dw_goodslist_item_title);
        }
    }
}
