/*
 * Feeds a goods grid shown over the video player. Each grid cell gets a DWItemObject's picture,
 * price, title, add-to-cart icon and an optional promotion icon. The constructor passes the
 * incoming list through processData, and the result backs getCount, getItem and getView.
 * getItemViewType turns position 3 into a load-more cell only once setLoadMoreData(true) has been
 * called, so that flag should be set before the grid asks for views. Clicks report back through
 * IDWItemClickCallBack, reading the setFavorite flag at click time, and images load through the
 * two DWContext image adapters.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWImageLoaderAdapter;
import com.taobao.avplayer.core.protocol.DWItemObject;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

public class DWGoodsListGridAdapter extends BaseAdapter {
    /**
     * Stays null when the constructor gets an empty list, which makes getCount return 0. Otherwise
     * it is either the caller's list itself or a new four-entry list.
     */
    private List<DWItemObject> mList;
    private DWContext mContext;
    LayoutInflater mInflater;
    private IDWItemClickCallBack mItemClickCallBack;
    /**
     * When true, add-to-cart icons are hidden, and the flag is passed along with every openDetail
     * and addCart callback.
     */
    private boolean mFavorite;
    private final int TYPE_GOODS_ITME = 0; //商品
    private final int TYPE_LOADMORE_ITEM = 1; //加载更多
    /**
     * Only affects position 3: when set, that slot shows the load-more cell instead of the goods
     * item held there.
     */
    private boolean mNeedLoadMore;

    public DWGoodsListGridAdapter(List<DWItemObject> list, DWContext context, IDWItemClickCallBack itemClickCallBack) {
        mItemClickCallBack = itemClickCallBack;
        mContext = context;
        processData(list);
    }

    /**
     * Does not notify the adapter; the new view type appears on the next getView pass.
     */
    public void setLoadMoreData(boolean moreData) {
        mNeedLoadMore = moreData;
    }

    /**
     * Requires a non-null list. In landscape full screen with more than two items, the grid is cut
     * to four entries: 7 items keep indexes 0 to 3, and 3 items keep all three plus an empty
     * DWItemObject(null). In every other case the caller's list is kept by reference, so later
     * changes to it show up in the grid.
     */
    private void processData(List<DWItemObject> list) {
        int size = list.size();
        if (size != 0) {
            /**
             * 全屏GridItem 限制数量为4个
             */
            if (mContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN && size > 2) {
                mList = new ArrayList<>(4);
                mList.add(list.get(0));
                mList.add(size < 2 ? new DWItemObject(null) : list.get(1));
                mList.add(size < 3 ? new DWItemObject(null) : list.get(2));
                mList.add(size < 4 ? new DWItemObject(null) : list.get(3));
            } else {
                mList = list;
            }
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list, this returns the boxed Integer 0 rather than null.
        return mList == null ? 0 : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList == null ? 0 : position;
    }

    /**
     * 是否是收藏列表
     * @param isFavorite
     */
    public void setFavorite(boolean isFavorite) {
        mFavorite = isFavorite;
    }
    @Override
    public int getItemViewType(int position) {
        // The load-more cell always takes the fourth slot, matching the four-entry cap that
        // processData applies in landscape full screen.
        if (position == 3 && mNeedLoadMore) {
            return TYPE_LOADMORE_ITEM;
        }
        return TYPE_GOODS_ITME;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle goods cells and the load-more cell in separate pools.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the host activity on the first call and reused afterwards.
        mInflater = mInflater == null ? (LayoutInflater) mContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) : mInflater;
        View myView = convertView;    // 复用convertView
        ViewHolder holder;
        if (myView == null && getItemViewType(position) == TYPE_GOODS_ITME) {
            // The layout is chosen by the screen type at inflation time: landscape full screen
            // uses the landscape cell, anything else uses the portrait one.
            if (mContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
                myView = mInflater.inflate(R.layout.dw_goodslist_item_landscape_layout, null);
            } else {
                myView = mInflater.inflate(R.layout.dw_goodslist_item_portrait_layout, null);
            }
            holder = new ViewHolder();
            holder.itemPic = (ImageView) myView.findViewById(R.id.dw_goodslist_item_pic);
            holder.itemPrice = (TextView) myView.findViewById(R.id.dw_goodslist_item_price);
            holder.itemAddCart = (ImageView) myView.findViewById(R.id.dw_goodslist_item_addcart_icon);
            holder.itemTitle = (TextView) myView.findViewById(R.id.dw_goodslist_item_title);
            myView.setTag(holder);
        } else if (myView == null && TYPE_LOADMORE_ITEM == getItemViewType(position)) {
            holder = new ViewHolder();
            // Unlike the goods cell, this view is not tagged with its holder. When it comes back
            // as convertView, getTag returns null and the holder checks below skip rebinding it.
            myView = mInflater.inflate(R.layout.dw_goodslist_loadmore_layout, null);
            ImageView loadMore = (ImageView) myView.findViewById(R.id.dw_goodslist_loadmore_pic);
            holder.loadMore = loadMore;
        } else {
            holder = (ViewHolder) myView.getTag();
        }

        if (getItemViewType(position) == TYPE_GOODS_ITME && holder != null) {
            //itempic
            if (mContext != null && mContext.mDWImageAdapter!= null && holder != null && mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getItemPiclUrl())) {
                mContext.mDWImageAdapter.setImage(mList.get(position).getItemPiclUrl(), holder.itemPic);
                holder.itemPic.setVisibility(View.VISIBLE);
            } else {
                //如果没有图片url 就设置visibe为4 即占着地儿 不显示图片
                holder.itemPic.setVisibility(View.INVISIBLE);
            }

            //itemprice
            if (mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getItemPrice())) {
                // The price gets a yuan sign prefix, so "99" is shown as "￥99".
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
            myView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mList.get(position).getItemUrl()) && mItemClickCallBack != null) {
                        mItemClickCallBack.openDetail(mList.get(position).getItemUrl(), mList.get(position).getItemId(), mFavorite);
                    }
                }
            });

            // The cart icon is GONE, not INVISIBLE, for items without an id or in a favorites
            // list, so it gives up its space in the cell.
            if (mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getItemId()) && !mFavorite) {
                holder.itemAddCart.setVisibility(View.VISIBLE);
            } else {
                holder.itemAddCart.setVisibility(View.GONE);
            }

            //addCartLister
            holder.itemAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickCallBack != null && mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getItemId())) {
                        mItemClickCallBack.addCart(mList.get(position).getItemId(), mFavorite);
                    }
                }
            });

        } else if (TYPE_LOADMORE_ITEM == getItemViewType(position) && holder != null && holder.loadMore != null) {
            holder.loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickCallBack != null) {
                        mItemClickCallBack.loadMore();
                    }
                }
            });
        }
        //itemIcon
        if (holder!=null && getItemViewType(position) == TYPE_GOODS_ITME) {
            TextView innerTV = holder.itemTitle;
            // Tagging the title with its position lets the async icon callback check that this
            // recycled TextView still belongs to the same row before writing to it.
            innerTV.setTag(position);
            if (!TextUtils.isEmpty(mList.get(position).getItemPromotionIconUrl())) {
                View v = new View(mContext.getActivity());
                int iconHeight = mList.get(position).getItemPromotionIconHeight();
                int iconWidth = mList.get(position).getItemPromotionIconWidth();
                // Missing icon sizes fall back to 46 by 26. Both are halved, with integer
                // division, before the dp conversion, so the defaults give a 23 dp by 13 dp target
                // view.
                if (iconHeight == 0) {
                    iconHeight = 26;
                }
                if (iconWidth == 0) {
                    iconWidth = 46;
                }
                v.setLayoutParams(new ViewGroup.LayoutParams(DWViewUtil.dip2px(mContext.getActivity(), iconWidth / 2), DWViewUtil.dip2px(mContext.getActivity(), iconHeight / 2)));
                // The throwaway view only carries the requested size to the loader; the drawable
                // itself arrives in the callback.
                mContext.mDWImageLoaderAdapter.fetchDrawable(mList.get(position).getItemPromotionIconUrl(), v, new IDWImageLoaderAdapter.Callback() {
                    @Override
                    public boolean callback(IDWImageLoaderAdapter.CallbackResult result) {
                        if (result != null && result.drawable != null && Integer.valueOf(position).equals(innerTV.getTag())) {
                            // The span on index 0 to 1 replaces the first of the two leading
                            // spaces with the icon, leaving one space between the icon and the
                            // title.
                            SpannableString sb = new SpannableString("  " + mList.get(position).getItemTitle());
                            Drawable d = result.drawable;
                            // The span draws the icon at the drawable's intrinsic size, not at the
                            // dp size set on the throwaway view.
                            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                            sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            innerTV.setText(sb);
                        }
                        return true;
                    }
                }, null);
            }
        }
        return myView;
    }

    /**
     * Holds the views of one cell: goods cells fill the first four fields, and the load-more cell
     * fills only loadMore.
     */
    private class ViewHolder {
        ImageView itemPic;
        TextView itemPrice;
        ImageView itemAddCart;
        TextView itemTitle;
        ImageView loadMore;
    }

}
