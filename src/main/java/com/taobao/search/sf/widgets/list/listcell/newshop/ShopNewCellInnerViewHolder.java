/*
 * Holds direct references to the views of one shop result cell, looked up once from the inflated
 * cell view so binding code can set them without searching the view tree again. Each of the three
 * product slots gets its own nested holder. That holder sizes the square product image and shows
 * either a priced product tile or a window card with a title and subtitle, or hides the slot. Call
 * reset with the slot size before showWindow, because showWindow reads the stored size when it
 * first inflates the window stub.
 */
package com.taobao.search.sf.widgets.list.listcell.newshop;

import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.RankImageView;
import com.taobao.search.mmd.uikit.iconlist.IconListView;

import java.util.ArrayList;
import java.util.List;

public class ShopNewCellInnerViewHolder {
    public View topLayout;

    public SearchUrlImageView shopImage;
    public TextView titleTV;
    public TextView soldTV;
    public TextView auctionNumTV;
    public RankImageView credit;
    /**
     * The constructor always fills this with exactly three holders, in slot order 1, 2, 3, so
     * valid indexes are 0 to 2.
     */
    public List<ShopAuctionViewHolder> shopAuctionViewHolders = new ArrayList<ShopAuctionViewHolder>();
    public TextView similarTV;

    public LinearLayout midLayout;
    public FrameLayout shopTitleLineArea;
    public LinearLayout shopTitleTagArea;
    public IconListView titleIcon;
    public IconListView iconListRow;
    public TextView mDynDescription;
    public LinearLayout shopTagLine;
    public TextView noAuctionTip;
    public TextView tvEnterShop;

    public ShopNewCellInnerViewHolder(View view) {
        shopImage = (SearchUrlImageView) view.findViewById(R.id.shopImage);
        titleTV = (TextView) view.findViewById(R.id.shopTitle);
        soldTV = (TextView) view.findViewById(R.id.sold);
        auctionNumTV = (TextView) view.findViewById(R.id.auctionCount);
        credit = (RankImageView) view.findViewById(R.id.credit_img);
        shopAuctionViewHolders.add(new ShopAuctionViewHolder(view.findViewById(R.id.shop_auction_1)));
        shopAuctionViewHolders.add(new ShopAuctionViewHolder(view.findViewById(R.id.shop_auction_2)));
        shopAuctionViewHolders.add(new ShopAuctionViewHolder(view.findViewById(R.id.shop_auction_3)));
        similarTV = (TextView) view.findViewById(R.id.bottomTextView);
        topLayout = view.findViewById(R.id.topLayout);
        noAuctionTip = (TextView) view.findViewById(R.id.noAuctionTip);
        midLayout = (LinearLayout) view.findViewById(R.id.midLayout);
        shopTitleLineArea = (FrameLayout) view.findViewById(R.id.shop_title_line_area);
        shopTitleTagArea = (LinearLayout) view.findViewById(R.id.tag_img_container);
        titleIcon = (IconListView) view.findViewById(R.id.title_icon_list);
        // Caps the title icon list at a single icon.
        titleIcon.setMaxIconNum(1);
        iconListRow = (IconListView) view.findViewById(R.id.icon_list_row);
        mDynDescription = (TextView) view.findViewById(R.id.shop_dyn_description);
        shopTagLine = (LinearLayout) view.findViewById(R.id.shop_tag_line);
        tvEnterShop = (TextView) view.findViewById(R.id.enterShop);
    }

    /**
     * Wraps one product slot. The window view either exists directly in the layout or is inflated
     * from a ViewStub on the first showWindow call.
     */
    public static class ShopAuctionViewHolder {
        private View mShopAuction;
        private SearchUrlImageView mAuctionImg;
        private TextView mAuctionPrice;
        private ImageView mPlayButton;
        private ViewStub mWindowStub;
        private ViewGroup mShopWindow;

        /**
         * Side length stored by the last reset. It stays 0 until reset runs, so a window inflated
         * before any reset gets width 0.
         */
        private int mWidthAndHeight;

        public ShopAuctionViewHolder(View shopAuction) {
            mShopAuction = shopAuction;
            mAuctionImg = (SearchUrlImageView) mShopAuction.findViewById(R.id.auction_img);
            mAuctionImg.setPlaceHoldImageResId(R.drawable.tbsearch_auction_item_bg);
            mAuctionPrice = (TextView) mShopAuction.findViewById(R.id.auction_price);
            mPlayButton = (ImageView) mShopAuction.findViewById(R.id.video_btn);
            mWindowStub = (ViewStub) mShopAuction.findViewById(R.id.shop_window_stub);
            // Without a stub, the window is expected to sit directly in the layout and is looked
            // up now. With a stub, mShopWindow stays null until showWindow inflates it.
            if (mWindowStub == null) {
                mShopWindow = (ViewGroup) mShopAuction.findViewById(R.id.shop_window);
            }
        }

        /**
         * Gives the image the same width and height, makes the slot visible, and hides any
         * existing window while matching its width to the image. For example, reset(300) yields a
         * 300 by 300 image and a 300-wide window.
         */
        public void reset(int widthAndHeight) {
            FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) mAuctionImg.getLayoutParams();
            mWidthAndHeight = widthAndHeight;
            imageLp.width = mWidthAndHeight;
            imageLp.height = widthAndHeight;
            mShopAuction.setVisibility(View.VISIBLE);

            // A window still inside its stub is skipped here; showWindow applies the stored width
            // when it inflates the window.
            if (mShopWindow != null) {
                mShopWindow.setVisibility(View.GONE);
                FrameLayout.LayoutParams windowLp = (FrameLayout.LayoutParams) mShopWindow.getLayoutParams();
                windowLp.width = widthAndHeight;
            }
        }

        /**
         * Shows the slot as a product tile: the image, an optional price, and a play icon only
         * when isVideo is true. Any window is hidden.
         */
        public void show(String imageUrl, Spannable price, boolean isVideo) {
            // An empty or null URL is passed on as null rather than as an empty string.
            if (!TextUtils.isEmpty(imageUrl)) {
                mAuctionImg.setImageUrl(imageUrl);
            } else {
                mAuctionImg.setImageUrl(null);
            }

            mAuctionImg.setVisibility(View.VISIBLE);

            // A null price hides the label completely instead of leaving empty text.
            if (price != null) {
                mAuctionPrice.setVisibility(View.VISIBLE);
                mAuctionPrice.setText(price);
            } else {
                mAuctionPrice.setVisibility(View.GONE);
            }

            mPlayButton.setVisibility(isVideo ? View.VISIBLE : View.GONE);

            mShopAuction.setVisibility(View.VISIBLE);
            if (mShopWindow != null) {
                mShopWindow.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the slot as a window card with the image, title and subtitle, and hides the price.
         * The play button keeps whatever visibility an earlier call gave it.
         */
        public void showWindow(String image, String title, String subTitle) {
            if (!TextUtils.isEmpty(image)) {
                mAuctionImg.setImageUrl(image);
            } else {
                mAuctionImg.setImageUrl(null);
            }
            mAuctionImg.setVisibility(View.VISIBLE);

            mAuctionPrice.setVisibility(View.GONE);

            // A ViewStub can be inflated only once, so the inflated view is kept in mShopWindow
            // and the stub reference is cleared. Later calls then reuse the view.
            if (mShopWindow == null) {
                mShopWindow = (ViewGroup) mWindowStub.inflate();
                FrameLayout.LayoutParams windowLp = (FrameLayout.LayoutParams) mShopWindow.getLayoutParams();
                windowLp.width = mWidthAndHeight;

                mWindowStub = null;
            }
            mShopWindow.setVisibility(View.VISIBLE);

            TextView titleView = (TextView) mShopWindow.findViewById(R.id.title);
            titleView.setText(title);

            TextView subtitleView = (TextView) mShopWindow.findViewById(R.id.subtitle);
            subtitleView.setText(subTitle);
        }

        /**
         * Hides the whole slot; reset or show makes it visible again.
         */
        public void hide() {
            mShopAuction.setVisibility(View.GONE);
        }

        /**
         * The listener is set on the slot's root view, not on its image or price.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            mShopAuction.setOnClickListener(onClickListener);
        }
    }
}
