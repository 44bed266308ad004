/*
 * Finds and holds the child views of a shop result cell so a renderer can fill them without
 * repeated lookups. The constructor collects the header views and wraps three product slots in
 * ShopAuctionViewHolder. Each slot shows either a product picture with price and play button, or a
 * window tile with a title and subtitle that may be inflated lazily from a ViewStub. Callers size
 * a slot with reset, then fill it with show or showWindow, or remove it with hide.
 */
package com.taobao.search.mmd.viewholder;

import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.RankImageView;
import com.taobao.search.mmd.uikit.iconlist.IconListView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopCellInnerViewHolder {
    public SearchUrlImageView shopImage;
    public TextView titleTV;
    public TextView soldTV;
    public TextView auctionNumTV;
    public RankImageView credit;

    /**
     * Always holds three slots, in layout order shop_auction_1 to shop_auction_3, built in the
     * constructor.
     */
    public List<ShopAuctionViewHolder> shopAuctionViewHolders = new ArrayList<ShopAuctionViewHolder>();

    public TextView similarTV;
    public RelativeLayout topLayout;
    public TextView noAuctionTip;
    public TextView tvShopTagInfo;
    public TextView mDynDescription;
    public LinearLayout shopTitleTagArea;
    public IconListView titleIcon;

    public LinearLayout midLayout;
    public FrameLayout shopTitleLineArea;
    public IconListView iconListRow;

    public TUrlImageView imvShopCover;

    public TextView tvEnterShop;

    public ShopCellInnerViewHolder(View view) {
        shopImage = (SearchUrlImageView) view.findViewById(R.id.shopImage);
        titleTV = (TextView) view.findViewById(R.id.shopTitle);
        soldTV = (TextView) view.findViewById(R.id.sold);
        auctionNumTV = (TextView) view.findViewById(R.id.auctionCount);
        credit = (RankImageView) view.findViewById(R.id.credit_img);

        shopAuctionViewHolders.add(new ShopAuctionViewHolder(view.findViewById(R.id.shop_auction_1)));
        shopAuctionViewHolders.add(new ShopAuctionViewHolder(view.findViewById(R.id.shop_auction_2)));
        shopAuctionViewHolders.add(new ShopAuctionViewHolder(view.findViewById(R.id.shop_auction_3)));
        similarTV = (TextView) view.findViewById(R.id.bottomTextView);
        topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
        noAuctionTip = (TextView) view.findViewById(R.id.noAuctionTip);
        midLayout = (LinearLayout) view.findViewById(R.id.midLayout);
        shopTitleLineArea = (FrameLayout) view.findViewById(R.id.shop_title_line_area);

        shopTitleTagArea = (LinearLayout) view.findViewById(R.id.tag_img_container);
        titleIcon = (IconListView) view.findViewById(R.id.title_icon_list);
        // The title icon row is capped at a single icon.
        titleIcon.setMaxIconNum(1);
        iconListRow = (IconListView) view.findViewById(R.id.icon_list_row);

        mDynDescription = (TextView) view.findViewById(R.id.shop_dyn_description);
        tvShopTagInfo = (TextView) view.findViewById(R.id.tv_shop_tag);

        imvShopCover = (TUrlImageView) view.findViewById(R.id.imv_shop_cover);

        tvEnterShop = (TextView) view.findViewById(R.id.enterShop);
    }

    /**
     * When the slot layout has a shop_window_stub, the window starts null and is inflated on the
     * first showWindow; otherwise the layout's shop_window view is used from the start.
     */
    public static class ShopAuctionViewHolder {
        private SearchUrlImageView mAuctionImg;
        private TextView mAuctionPrice;
        private ImageView mPlayButton;
        private View mShopAuction;
        private ViewGroup mShopWindow;
        /**
         * Set to null once inflated, so reset and showWindow then work only with mShopWindow.
         */
        private ViewStub mWindowStub;

        public ShopAuctionViewHolder(View view) {
            mShopAuction = view;
            mAuctionImg = (SearchUrlImageView) mShopAuction.findViewById(R.id.auction_img);
            mAuctionImg.setPlaceHoldImageResId(R.drawable.tbsearch_auction_item_bg);
            mAuctionPrice = (TextView) mShopAuction.findViewById(R.id.auction_price);
            mPlayButton = (ImageView) mShopAuction.findViewById(R.id.video_btn);
            mWindowStub = (ViewStub) mShopAuction.findViewById(R.id.shop_window_stub);
            if (mWindowStub == null) {
                mShopWindow = (ViewGroup) mShopAuction.findViewById(R.id.shop_window);
            }
        }

        /**
         * Makes the slot visible, hides any inflated window, and gives the window the slot's
         * width; the cast requires the window's params to be FrameLayout.LayoutParams.
         */
        public void reset(int width) {
            mAuctionImg.getLayoutParams();
            mShopAuction.setVisibility(View.VISIBLE);

            // Before the window is inflated, the width is kept on the stub, whose layout params the window takes.
            if (mShopWindow != null) {
                mShopWindow.setVisibility(View.GONE);

                FrameLayout.LayoutParams windowLp = (FrameLayout.LayoutParams) mShopWindow.getLayoutParams();
                windowLp.width = width;
            } else if (mWindowStub != null) {
                mWindowStub.getLayoutParams().width = width;
            }
        }

        /**
         * An empty URL clears the picture rather than keeping a recycled slot's old image, and a
         * null price hides the price text; the window is hidden so a slot last used as a window
         * shows a product again.
         */
        public void show(String imgUrl, Spannable price, boolean needPlay) {
            if (!TextUtils.isEmpty(imgUrl)) {
                mAuctionImg.setImageUrl(imgUrl);
            } else {
                mAuctionImg.setImageUrl(null);
            }
            mAuctionImg.setVisibility(View.VISIBLE);
            if (price != null) {
                mAuctionPrice.setVisibility(View.VISIBLE);
                mAuctionPrice.setText(price);
            } else {
                mAuctionPrice.setVisibility(View.GONE);
            }
            mPlayButton.setVisibility(needPlay ? View.VISIBLE : View.GONE);

            mShopAuction.setVisibility(View.VISIBLE);
            if (mShopWindow != null) {
                mShopWindow.setVisibility(View.GONE);
            }
        }

        /**
         * Needs either the stub or shop_window in the slot layout; the price is hidden, and the
         * title and subtitle are set on every call.
         */
        public void showWindow(String imgUrl, String title, String subTitle) {
            if (!TextUtils.isEmpty(imgUrl)) {
                mAuctionImg.setImageUrl(imgUrl);
            } else {
                mAuctionImg.setImageUrl(null);
            }
            mAuctionImg.setVisibility(View.VISIBLE);
            mAuctionPrice.setVisibility(View.GONE);

            if (mShopWindow == null) {
                mShopWindow = (ViewGroup) mWindowStub.inflate();
                mShopWindow.getLayoutParams();

                // A ViewStub can be inflated only once, so the reference is dropped and later
                // calls reuse mShopWindow.
                mWindowStub = null;
            }
            mShopWindow.setVisibility(View.VISIBLE);
            TextView titleTV = (TextView) mShopWindow.findViewById(R.id.title);
            titleTV.setText(title);
            TextView subTitleTV = (TextView) mShopWindow.findViewById(R.id.subtitle);
            subTitleTV.setText(subTitle);
        }

        public void hide() {
            // Hides the whole slot; reset or show makes it visible again.
            mShopAuction.setVisibility(View.GONE);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            // The listener goes on the whole slot view, so a tap anywhere in the slot triggers it.
            mShopAuction.setOnClickListener(listener);
        }
    }
}
