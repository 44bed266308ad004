/*
 * Renders one shop result in the search list. onBind hands the cell's ShopBean to render, which
 * fills the logo, title, credit icon, sales and item counts, item thumbnails, similar-shop button,
 * icon row and dynamic description, then binds click listeners. Listener objects are created once
 * per widget and rebound through toJumpWith on each bind, so a recycled row clicks through to its
 * latest shop. Exposure logging for video and window thumbnails is limited by an isTracked flag on
 * each bean. A pre-draw pass after each bind caps the title width so the tag area sits just after
 * it.
 */
package com.taobao.search.sf.widgets.list.listcell.shop;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.android.nav.Nav;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultMainInfoBean;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.RankImageView;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.SearchVideoBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionVideoBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionWindowBean;
import com.taobao.search.mmd.datasource.bean.ShopBean;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.viewholder.ShopCellInnerViewHolder;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.statistic.TBS;
import com.taobao.tao.util.DensityUtil;
import com.taobao.tao.util.StringUtil;

import java.util.List;

public class ShopCellWidget extends WidgetViewHolder<ShopCellBean, CommonModelAdapter> {

    private static final String LOG_TAG = "ShopSearchAdapter";

    /**
     * Shared by the top area, the middle area and the empty-items tip. bindListener rebinds it
     * with the position and shop on every bind.
     */
    private ShopJumpListener mShopJumpListener;

    private SimilarJumpListener mSimilarJumpListener;

    /**
     * One reusable listener for each of the first CELLNUM thumbnail slots. bindListener allocates
     * fresh ones for any further slots.
     */
    private ShopAuctionJumpListener[] mShopAuctionJumpListeners = new ShopAuctionJumpListener[3];

    /**
     * Holds no shop of its own. It reads the description from the clicked view's tag and the rn
     * and seller id from mShopBean.
     */
    private View.OnClickListener mDynDescriptionListener;

    /**
     * Last shop passed to render. DynDescriptionListener reads it at click time.
     */
    private ShopBean mShopBean;

    /**
     * Thumbnails per row. It sets each image's width and the size of the listener array.
     */
    private static final int CELLNUM = 3;
    /**
     * Pixel width of each thumbnail, also used as the empty tip's height. It is computed once in
     * the constructor.
     */
    private int mShopAuctionImageWidth;
    
    private final ShopCellInnerViewHolder mShopViewHolder;

    private static final String QYRZ = "qyrz";
    private static final String TMALL = "tmall";
    private static final String TMGJ = "tmgj";
    private static final String JPMJ = "jpmj";

    /**
     * Inflates the layout without attaching it and fixes the thumbnail width from the screen
     * width. It preallocates every listener, so binding the usual three slots creates no listener
     * objects.
     */
    public ShopCellWidget(int layoutResId, @NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull ViewGroup container, @NonNull ListStyle style, int boundWidth, CommonModelAdapter modelAdapter) {
        super(LayoutInflater.from(activity).inflate(layoutResId, container, false), activity, parent, style, boundWidth, modelAdapter);
        int screenWidth = ScreenAdaptUtil.getScreenWidth();
        // Screen width minus 42dp, split three ways. On a 1080px screen at density 3, 42dp is
        // 126px, so each thumbnail is (1080 - 126) / 3 = 318px, and integer division drops any
        // remainder.
        mShopAuctionImageWidth = (screenWidth - DensityUtil.dip2px(mActivity, 42)) / CELLNUM ;
        mShopViewHolder = new ShopCellInnerViewHolder(itemView);
        mShopJumpListener = new ShopJumpListener();
        mSimilarJumpListener = new SimilarJumpListener();
        for (int i = 0; i < CELLNUM; i++) {
            mShopAuctionJumpListeners[i] = new ShopAuctionJumpListener();
        }
        mDynDescriptionListener = new DynDescriptionListener();
    }

    /**
     * Each field branch sets visibility both ways, which undoes state left by the previously bound
     * shop. renderAuctionPictureArea must run before bindListener, because bindListener reads the
     * empty tip's visibility that it sets.
     */
    public void render(ShopBean shopBean, int position) {
        mShopBean = shopBean;
        final ShopCellInnerViewHolder shopViewHolder = mShopViewHolder;
        // Clears the width cap and the tag margin from the last bind, so the pre-draw pass
        // measures the title at its natural width.
        shopViewHolder.titleTV.setMaxWidth(Integer.MAX_VALUE);
        ((ViewGroup.MarginLayoutParams) shopViewHolder.shopTitleTagArea.getLayoutParams()).leftMargin = 0;

        shopViewHolder.shopImage.setPlaceHoldImageResId(R.drawable.tupian_bg);
        shopViewHolder.shopImage.setErrorImageResId(R.drawable.tupian_bg);
        if (!TextUtils.isEmpty(shopBean.logo)) {
            shopViewHolder.shopImage.setImageUrl(shopBean.logo);
        } else {
            shopViewHolder.shopImage.setImageResource(R.drawable.nopic);
        }
        if (!StringUtil.isEmpty(shopBean.title)) {
            shopViewHolder.titleTV.setVisibility(View.VISIBLE);
            shopViewHolder.titleTV.setText(shopBean.title);
        } else {
            shopViewHolder.titleTV.setVisibility(View.INVISIBLE);
        }
        renderIcon(shopBean, shopViewHolder);

        if (!TextUtils.isEmpty(shopBean.sold)) {
            shopViewHolder.soldTV.setVisibility(View.VISIBLE);
            shopViewHolder.soldTV.setText(shopBean.sold);
        } else {
            shopViewHolder.soldTV.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(shopBean.auctionCount)) {
            shopViewHolder.auctionNumTV.setVisibility(View.VISIBLE);
            shopViewHolder.auctionNumTV.setText(shopBean.auctionCount);
        } else {
            shopViewHolder.auctionNumTV.setVisibility(View.INVISIBLE);
        }
        renderAuctionPictureArea(shopBean, shopViewHolder);
        // Hides the similar button when the datasource is already in shop-similar search mode.
        if (getModel().getScopeDatasource().isShopSimilarSearchMode()) {
            setSimilarBtnVisible(false);
        } else {
            setSimilarBtnVisible(true);
        }

        // hasSimilar is a string flag. Only the exact value "true" counts; anything else, null
        // included, gets the shop_no_similar color.
        if ("true".equals(shopBean.hasSimilar)) {
            shopViewHolder.similarTV.setTextColor(0xff3069b7);
        } else {
            shopViewHolder.similarTV.setTextColor(mActivity.getResources().getColor(R.color.shop_no_similar));
        }
        // Picks the icon list that matches the current list style. If that list is null or empty,
        // the row is hidden.
        if (getListStyle() == ListStyle.LIST && shopBean.listIconArray != null && shopBean.listIconArray.size() > 0) {
            shopViewHolder.iconListRow.render(shopBean.listIconArray);
        } else if (getListStyle() == ListStyle.WATERFALL && shopBean.waterfallIconArray != null && shopBean.waterfallIconArray.size() > 0) {
            shopViewHolder.iconListRow.render(shopBean.waterfallIconArray);
        } else {
            shopViewHolder.iconListRow.setVisibility(View.GONE);
        }
        // The description is also stored as the view tag, so the shared DynDescriptionListener can
        // find it at click time.
        if (shopBean.dynDescription != null) { // 微淘动态
            shopViewHolder.mDynDescription.setTag(shopBean.dynDescription);
            shopViewHolder.mDynDescription.setText(shopBean.dynDescription.text);
            shopViewHolder.mDynDescription.setVisibility(View.VISIBLE);
        } else {
            shopViewHolder.mDynDescription.setVisibility(View.GONE);
        }

        bindListener(shopBean, shopViewHolder, position);
        // Widths are known only after layout, so the sizing waits for the next draw. The listener
        // removes itself after its first call and returns true so that frame still draws.
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int iconWidth = shopViewHolder.shopTitleTagArea.getWidth();
                int fullWidth = shopViewHolder.shopTitleLineArea.getWidth();
                int titleWidth = shopViewHolder.titleTV.getWidth();
                int margin = DensityUtil.dip2px(getActivity(), 6);
                // Room left for the title after the tag area and a 6dp gap. With a 600px line,
                // 100px of tags and a 12px gap, the cap is 488px. A 300px title then puts the tags
                // at leftMargin 300 + 12 = 312px, while a 700px title is capped and the tags start
                // at 500px.
                int maxWidth = fullWidth - iconWidth - margin;
                shopViewHolder.titleTV.setMaxWidth(maxWidth);
                int actual = Math.min(maxWidth, titleWidth);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) shopViewHolder.shopTitleTagArea.getLayoutParams();
                lp.leftMargin = actual + margin;
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // 设置可访问性描述
        String shopContentDescription = shopBean.title != null ? shopBean.title : "";
        // userType 1 appends one fixed label. Any other type appends a credit label followed by
        // the score string.
        if (shopBean.userType == 1) {
            shopContentDescription += "天猫店";
        } else {
            shopContentDescription += "信誉";
            shopContentDescription += shopBean.score;
        }

        shopViewHolder.topLayout.setContentDescription(shopContentDescription);
    }

    /**
     * The credit rank icon is hidden by default and shown only for userType 0 with a non-empty
     * score. A score that fails to parse gives rank 0 through parseInt's fallback.
     */
    private void renderIcon(ShopBean shop, ShopCellInnerViewHolder mShopViewHolder) {
        mShopViewHolder.credit.setVisibility(View.GONE);
        mShopViewHolder.titleIcon.render(shop.titleIconList);
        mShopViewHolder.titleIcon.setVisibility(View.VISIBLE);
        if (shop.userType == 0 && !TextUtils.isEmpty(shop.score)) {
            mShopViewHolder.credit.setVisibility(View.VISIBLE);
            mShopViewHolder.credit.enableRankDraw();
            mShopViewHolder.credit.setRankType(RankImageView.USER_TYPE.SELLER, ParseUtil.parseInt(shop.score, 0));
        }
    }

    /**
     * Walks every thumbnail holder rather than the auction list. Auctions beyond the holders are
     * ignored, and holders beyond the auctions are hidden. Each holder is first reset to the
     * thumbnail width; then the bean's runtime type chooses the plain item, video or shop window
     * display.
     */
    private void renderAuctionPictureArea(ShopBean shop, ShopCellInnerViewHolder mShopViewHolder) {
        List<ShopAuctionBaseBean> shopAuctions = shop.auctions;
        mShopViewHolder.noAuctionTip.setVisibility(View.GONE);
        for (int i = 0; i < mShopViewHolder.shopAuctionViewHolders.size(); i++) {
            final ShopCellInnerViewHolder.ShopAuctionViewHolder shopAuctionViewHolder = mShopViewHolder.shopAuctionViewHolders.get(i);
            if (shopAuctionViewHolder != null) {
                shopAuctionViewHolder.reset(mShopAuctionImageWidth);
                ShopAuctionBaseBean shopAuction = null;
                // A null list or an index past its end leaves shopAuction null, and a null bean
                // falls through to hide().
                if (shopAuctions != null && i < shopAuctions.size()) {
                    shopAuction = shopAuctions.get(i);
                }
                if (shopAuction instanceof ShopAuctionBean) {
                    renderShopAuction(shopAuctionViewHolder, (ShopAuctionBean) shopAuction);
                } else if (shopAuction instanceof ShopAuctionVideoBean) {
                    // Tracking errors are logged and swallowed, so a video bean that fails to
                    // track still shows its picture.
                    try {
                        trackVideoShow((ShopAuctionVideoBean) shopAuction);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "track search video error");
                    }
                    shopAuctionViewHolder.show(shopAuction.picUrl, null, true);
                } else if (shopAuction instanceof ShopAuctionWindowBean) {
                    ShopAuctionWindowBean windowBean = (ShopAuctionWindowBean) shopAuction;
                    try {
                        traceShopWindowShow(windowBean, shop);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "track search video error");
                    }

                    shopAuctionViewHolder.showWindow(windowBean.picUrl, windowBean.title, windowBean.subtitle);
                } else {
                    shopAuctionViewHolder.hide();
                }
            }
        }
        // The tip replaces the thumbnails and takes the thumbnail height, so the row keeps its
        // usual height with no items.
        if (shopAuctions == null || shopAuctions.size() == 0) {
            mShopViewHolder.noAuctionTip.setVisibility(View.VISIBLE);
            mShopViewHolder.noAuctionTip.setHeight(mShopAuctionImageWidth);
        }
    }

    /**
     * Logs a window exposure at most once per bean. isTracked is set before logging, so rebinding
     * the same bean while scrolling sends nothing more. RN is added only when non-empty.
     */
    private void traceShopWindowShow(ShopAuctionWindowBean windowBean, ShopBean shop) {
        if (windowBean != null && windowBean.isTracked == false) {
            windowBean.isTracked = true;
            ArrayMap<String, String> args = new ArrayMap<>();
            String rn = getTotalRn();
            if (!TextUtils.isEmpty(rn)) {
                args.put("RN", rn);
            }
            args.put("sellerId", shop.sellerId);
            RainbowUTUtil.ctrlClicked("ShopWindowDisplay", args);
        }
    }

    /**
     * Walks datasource, total search result and main info, and returns an empty string where any
     * of them is null. mainInfo.rn itself may still be null, and callers check it with
     * TextUtils.isEmpty.
     */
    private String getTotalRn() {
        String rn;
        CommonBaseDatasource ds = getModel().getScopeDatasource();
        if (ds == null) {
            rn = "";
        } else {
            CommonSearchResult result = ds.getTotalSearchResult();
            if (result == null) {
                rn = "";
            } else {
                ResultMainInfoBean mainInfo = result.getMainInfo();
                if (mainInfo == null) {
                    rn = "";
                } else {
                    rn = mainInfo.rn;
                }
            }
        }
        return rn;
    }

    /**
     * Uses the same once-per-bean guard as window tracking. It sends one comma-separated key=value
     * string, for example interactId=5,page=mainSearch,seller_id=7,mediaType=1,videoId=9. When the
     * bean has no video, nothing is sent but the flag is still set.
     */
    private void trackVideoShow(ShopAuctionVideoBean shopAuctionVideo) {
        if (shopAuctionVideo != null) {
            if (shopAuctionVideo.isTracked == false) {
                shopAuctionVideo.isTracked = true;
                SearchVideoBean videoBean = shopAuctionVideo.video;
                if (videoBean != null) {
                    StringBuilder args = new StringBuilder();
                    args.append("interactId=").append(videoBean.interactId).
                            append(",page=mainSearch").
                            append(",seller_id=").append(videoBean.userId).
                            append(",mediaType=1").
                            append(",videoId=").append(videoBean.videoId);
                    TBS.Ext.commitEvent("Page_DWVideo", 19999, "Page_DWVideo_Button-videoShow", null, null, new String[]{args.toString()});
                }
            }
        }
    }

    /**
     * Shows only the integer part of the price behind a ￥ sign. "12.50" becomes "￥12" and "30"
     * stays "￥30". ".5" has an empty integer part, so it keeps its full text as "￥.5". An empty or
     * null price passes null to show.
     */
    private void renderShopAuction(ShopCellInnerViewHolder.ShopAuctionViewHolder shopAuctionViewHolder, ShopAuctionBean shopAuction) {
        String price = shopAuction.price;
        Spannable spannablePrice = null;
        if (!TextUtils.isEmpty(price)) {
            int dotIndex = price.indexOf(".");
            if (dotIndex < 0) {
                spannablePrice = dealRMBPrefix("￥" + price);
            } else {
                String integerPrice = price.substring(0, dotIndex);
                if (TextUtils.isEmpty(integerPrice)) {
                    spannablePrice = dealRMBPrefix("￥" + price);
                } else {
                    spannablePrice = dealRMBPrefix("￥" + integerPrice);
                }
            }
        }
        shopAuctionViewHolder.show(shopAuction.picUrl, spannablePrice, false);
    }

    private void setSimilarBtnVisible(boolean similarBtnVisible) {
        mShopViewHolder.similarTV.setVisibility(similarBtnVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * The top and middle areas share one shop listener. Each thumbnail slot that has an auction
     * gets a listener rebound to that auction; slots without one are left untouched. The similar
     * button gets a listener only when hasSimilar is "true" and is cleared otherwise.
     */
    private void bindListener(ShopBean shop, ShopCellInnerViewHolder shopViewHolder, int position) {
        ShopJumpListener shopJumpListener = mShopJumpListener.toJumpWith(position, shop);
        shopViewHolder.topLayout.setOnClickListener(shopJumpListener);
        shopViewHolder.midLayout.setOnClickListener(shopJumpListener);
        for (int i = 0; i < shopViewHolder.shopAuctionViewHolders.size(); i++) {
            if (shop.auctions != null && shop.auctions.size() > i) {
                ShopAuctionJumpListener shopAuctionJumpListener;
                // Only CELLNUM listeners are preallocated. A holder list longer than that gets a
                // new listener per bind for each extra slot.
                if (i >= CELLNUM) {
                    shopAuctionJumpListener = new ShopAuctionJumpListener();
                } else {
                    shopAuctionJumpListener = mShopAuctionJumpListeners[i];
                }
                shopAuctionJumpListener.toJumpWith(shop.auctions.get(i), shop);
                ShopCellInnerViewHolder.ShopAuctionViewHolder shopAuctionViewHolder = shopViewHolder.shopAuctionViewHolders.get(i);
                if (shopAuctionViewHolder != null) {
                    shopAuctionViewHolder.setOnClickListener(shopAuctionJumpListener);
                }
            }
        }
        if ("true".equals(shop.hasSimilar)) {
            shopViewHolder.similarTV.setOnClickListener(mSimilarJumpListener.toJumpWith(shop));
        } else {
            shopViewHolder.similarTV.setOnClickListener(null);
        }
        // Depends on renderAuctionPictureArea having already set the tip's visibility in render.
        if (shopViewHolder.noAuctionTip.getVisibility() == View.VISIBLE) {
            shopViewHolder.noAuctionTip.setOnClickListener(shopJumpListener);
        }
        shopViewHolder.mDynDescription.setOnClickListener(mDynDescriptionListener);
    }

    /**
     * Holds the auction and shop for one thumbnail slot. Plain items jump through JumpModule with
     * the keyword and the widget's data position at click time. Window beans open their url when
     * present, and they log a window click with RN and seller id even when the url is empty. Other
     * bean types do nothing on click.
     */
    private class ShopAuctionJumpListener implements View.OnClickListener {
        private ShopAuctionBaseBean mAuctionBean;
        private ShopBean mShop;

        public ShopAuctionJumpListener toJumpWith(ShopAuctionBaseBean auctionBean, ShopBean shopBean) {
            mAuctionBean = auctionBean;
            mShop = shopBean;
            return this;
        }


        @Override
        public void onClick(View v) {
            if (mAuctionBean == null) {
                SearchLog.Loge(LOG_TAG, "shop auction jump to null auctionBean");
            } else if (mShop == null) {
                SearchLog.Loge(LOG_TAG, "shop auction jump to null shopBean");
            } else {
                CommonBaseDatasource ds = getModel().getScopeDatasource();
                if (ds == null) {
                    SearchLog.Loge(LOG_TAG, "shop jump while dataSource is null");
                } else {
                    if (mAuctionBean instanceof ShopAuctionBean) {
                        JumpModule.shopAuctionClickJump(mActivity, (ShopAuctionBean) mAuctionBean, mShop, ds.getKeyword(), getModel().getScopeDatasource(), getDataPosition());
                    } else if (mAuctionBean instanceof ShopAuctionWindowBean) {
                        String url = ((ShopAuctionWindowBean) mAuctionBean).url;
                        if (!TextUtils.isEmpty(url)) {
                            Nav.from(mActivity).toUri(url);
                        }
                        ArrayMap<String, String> args = new ArrayMap<>();
                        String rn = getTotalRn();
                        if (!TextUtils.isEmpty(rn)) {
                            args.put("RN", rn);
                        }
                        args.put("sellerId", mShop.sellerId);
                        RainbowUTUtil.ctrlClicked("ShopWindowClicked", args);
                    }
                }
            }
        }

    }

    /**
     * A single instance rebound to the current shop. It is attached only when the shop has similar
     * shops.
     */
    private class SimilarJumpListener implements View.OnClickListener {
        private ShopBean mShop;

        public SimilarJumpListener toJumpWith(ShopBean shop) {
            mShop = shop;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (mShop == null) {
                SearchLog.Loge(LOG_TAG, "similar jump to null shopBean");
            } else {
                JumpModule.similarShopButtonClickAndJump(mActivity, mShop);
            }
        }

    }

    /**
     * Uses the position captured at bind time. The thumbnail listener instead asks for the data
     * position at click time.
     */
    private class ShopJumpListener implements View.OnClickListener {
        private int mPosition;
        private ShopBean mShop;

        public ShopJumpListener toJumpWith(int position, ShopBean shop) {
            mPosition = position;
            mShop = shop;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (mShop == null) {
                SearchLog.Loge(LOG_TAG, "shop jump to null shopBean");
            } else {
                CommonBaseDatasource ds = getModel().getScopeDatasource();
                if (ds == null) {
                    SearchLog.Loge(LOG_TAG, "shop jump while dataSource is null");
                } else {
                    JumpModule.shopClickAndJump(mActivity, mPosition, mShop, ds.getKeyword());
                }
            }
        }

    }

    /**
     * Shrinks the first character, the currency sign, to 9dp. The text must be at least one
     * character long, which every caller meets by prepending ￥.
     */
    private Spannable dealRMBPrefix(String priceTxt) {
        Spannable result = new SpannableString(priceTxt);
        int size = DensityUtil.dip2px(mActivity, 9);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
        result.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    private static View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.mmd_tbsearch_shoplist_item, null);
    }

    /**
     * Called by the list framework on each bind. It unwraps the cell bean and renders its shop at
     * this position.
     */
    @Override
    protected void onBind(int position, ShopCellBean widgetBean) {
        render(widgetBean.shopBean, position);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Checks the tag, its url and the current shop in turn, logging and stopping at the first one
     * that is missing. Otherwise it logs a click with rn and seller id before navigating to the
     * url.
     */
    private class DynDescriptionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ShopBean.ShopDynDescription dynDescription = (ShopBean.ShopDynDescription) v.getTag();
            if (dynDescription == null) {
                Log.e(LOG_TAG, "微淘动态为空");
            } else if (TextUtils.isEmpty(dynDescription.url)) {
                Log.e(LOG_TAG, "跳转地址为空");
            } else if (mShopBean == null) {
                Log.e(LOG_TAG, "店铺对象为空");
            } else {
                android.support.v4.util.ArrayMap<String, String> args = new android.support.v4.util.ArrayMap<>();
                args.put("rn", mShopBean.rn);
                args.put("seller_id", mShopBean.sellerId);
                RainbowUTUtil.ctrlClicked("Dongtai", args);
                Nav.from(mActivity).toUri(dynDescription.url);
            }
        }
    }
}
