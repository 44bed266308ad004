/*
 * Renders one shop cell of the search list: logo, title with icons and seller credit, a row of
 * product pictures, a line of icons or highlight and summary text, a similar-shop link and
 * clickable shop tags. onBind passes the cell's shop record to render, which resets each view it
 * touches before filling it, because the holder is reused across positions. Click listeners are
 * kept per widget and re-pointed at the current shop on each bind. A one-shot pre-draw pass fits
 * the title beside its icon area once widths are known, and window entries log a display event
 * once per bean and a click event when tapped.
 */
package com.taobao.search.sf.widgets.list.listcell.newshop;

import android.app.Activity;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultMainInfoBean;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SummaryTipsView;
import com.taobao.search.common.util.RankImageView;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionWindowBean;
import com.taobao.search.mmd.datasource.bean.ShopBean;
import com.taobao.search.mmd.datasource.bean.ShopNewBean;
import com.taobao.search.mmd.recommendtip.FlowLayout;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.tao.util.DensityUtil;
import com.taobao.tao.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Desc: new全猫shop cell
 */

public class Shop2019CellWidget extends WidgetViewHolder<Shop2019CellBean, CommonModelAdapter> implements View.OnClickListener {

    /**
     * Log tag returned by getLogTag and used by the click listeners' error logs.
     */
    private static final String LOG_TAG = "ShopSearchAdapter";
    /**
     * Pictures per row: it divides the available width and sizes the reusable listener pool.
     */
    private static final int CELLNUM = 3;

    /**
     * Reusable click listeners for the first CELLNUM picture slots; bindListener gives later slots
     * a fresh listener on each bind.
     */
    private ShopAuctionJumpListener[] mShopAuctionJumpListeners = new ShopAuctionJumpListener[CELLNUM];

    private final ShopNewCellInnerViewHolder mShopViewHolder;
    private ShopJumpListener mShopJumpListener;
    /**
     * Shop last passed to render; renderShopClickTags reads its clickTags.
     */
    private ShopNewBean mShopBean;

    private TextView mHighlightTag;
    private SummaryTipsView mSummaryTipsView;
    private TextView mSimilarTagTextView;
    private View mSimilarTag;
    private FlowLayout mClickTagsContainer;
    /**
     * Width in pixels of one product picture, fixed at construction and reused by every bind.
     */
    private int mShopAuctionImageWidth;
    private LayoutInflater mInflater;

    public Shop2019CellWidget(int layoutResId, @NonNull Activity activity, @NonNull IWidgetHolder holder, @NonNull ViewGroup parentView, @NonNull ListStyle listStyle, int pos, CommonModelAdapter model) {
        super(LayoutInflater.from(activity).inflate(layoutResId, parentView, false), activity, holder, listStyle, pos, model);
        initViews();
        mInflater = LayoutInflater.from(activity);

        // Screen width minus 60dp, split three ways; on a 1080px screen at density 3 this gives
        // (1080 - 180) / 3 = 300px per picture.
        mShopAuctionImageWidth = (ScreenAdaptUtil.getScreenWidth() - DensityUtil.dip2px(activity, 60)) / CELLNUM;
        mShopViewHolder = new ShopNewCellInnerViewHolder(itemView);
        mShopJumpListener = new ShopJumpListener();
        // Fills the pool so bindListener can index it directly for slots below CELLNUM.
        for (int i = 0; i < CELLNUM; i++) {
            mShopAuctionJumpListeners[i] = new ShopAuctionJumpListener();
        }
    }

    private void initViews() {
        mHighlightTag = (TextView) itemView.findViewById(R.id.tv_highlight_shop_info);
        mSummaryTipsView = (SummaryTipsView) itemView.findViewById(R.id.tv_summary_tips);
        mSimilarTag = itemView.findViewById(R.id.ll_similar_shop_tag);
        mSimilarTagTextView = (TextView) itemView.findViewById(R.id.tv_similar_shop_text);
        mClickTagsContainer = (FlowLayout) itemView.findViewById(R.id.click_tag_line);
    }

    /**
     * Binds every part of the cell for one shop; position is handed to the shop click listener for
     * the jump it makes.
     */
    public void render(ShopNewBean shop, int position) {
        mShopBean = shop;
        final ShopNewCellInnerViewHolder shopViewHolder = mShopViewHolder;
        // Undoes the width limit and tag-area margin set by the previous bind's pre-draw pass, so
        // the title is measured at its natural width again.
        mShopViewHolder.titleTV.setMaxWidth(Integer.MAX_VALUE);
        ((ViewGroup.MarginLayoutParams) mShopViewHolder.shopTitleTagArea.getLayoutParams()).leftMargin = 0;
        /**
         * 店铺logo
         */
        mShopViewHolder.shopImage.setPlaceHoldImageResId(R.drawable.tupian_bg);
        mShopViewHolder.shopImage.setErrorImageResId(R.drawable.tupian_bg);
        // An empty logo shows a local no-picture drawable instead of loading a URL; placeholder
        // and error images are set before either path.
        if (!TextUtils.isEmpty(shop.logo)) {
            mShopViewHolder.shopImage.setImageUrl(shop.logo);
        } else {
            mShopViewHolder.shopImage.setImageResource(R.drawable.nopic);
        }

        // INVISIBLE rather than GONE keeps the title's space in the layout when the shop has no
        // title.
        if (!StringUtil.isEmpty(shop.title)) {
            mShopViewHolder.titleTV.setVisibility(View.VISIBLE);
            mShopViewHolder.titleTV.setText(shop.title);
            mShopViewHolder.titleTV.setTextColor(Color.parseColor("#333333"));
        } else {
            mShopViewHolder.titleTV.setVisibility(View.INVISIBLE);
        }

        renderIcon(shop, mShopViewHolder);
        renderAuctionPictureArea(shop, mShopViewHolder);
        renderShopInfoLine(shop, mShopViewHolder);
        /**
         * 进店
         */
        mShopViewHolder.tvEnterShop.setBackgroundResource(R.drawable.tbsearch_enter_shop_text);
        renderSimilarShopTag(shop);
        renderShopClickTags(shop);
        // Must run after renderAuctionPictureArea, because bindListener checks whether the
        // no-auction tip was made visible there.
        bindListener(shop, mShopViewHolder, position);

        // Widths are only known after layout, so fitting the title waits for the next pre-draw,
        // and the listener removes itself after one run; each bind registers a new one.
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final int iconWidth = shopViewHolder.shopTitleTagArea.getWidth();
                final int fullWidth = shopViewHolder.shopTitleLineArea.getWidth();
                final int titleWidth = shopViewHolder.titleTV.getWidth();
                final int margin = DensityUtil.dip2px(getActivity(), 6);
                // The title may use the line's width minus the icon area and a 6dp gap; a 600px
                // line with 150px of icons and an 18px gap leaves 432px.
                final int maxWidth = fullWidth - iconWidth - margin;
                shopViewHolder.titleTV.setMaxWidth(maxWidth);

                // The icon area is shifted right by the gap plus the drawn title width, capped at
                // maxWidth, so it sits just after the title text.
                int actual = Math.min(maxWidth, titleWidth);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) shopViewHolder.shopTitleTagArea.getLayoutParams();
                layoutParams.leftMargin = margin + actual;

                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning true lets the current frame go ahead with drawing.
                return true;
            }
        });

        // Accessibility text is the title (empty when null) plus a fixed suffix when userType is
        // 1; otherwise it is the title plus a fixed label followed by the score.
        String shopContentDescription = shop.title == null ? "" : shop.title;
        if (shop.userType == 1) {
            shopContentDescription += "天猫店";
        } else {
            shopContentDescription += "信誉";
            shopContentDescription += shop.score;
        }
        shopViewHolder.topLayout.setContentDescription(shopContentDescription);
    }

    /**
     * 店铺级别的一些可以点击的tag
     */
    private void renderShopClickTags(ShopNewBean shop) {
        // Cleared first because the container may still hold tags from the shop this view showed
        // before.
        mClickTagsContainer.removeAllViews();
        if (shop.clickTags!=null && shop.clickTags.size()>0) {
            // One click handler is shared by all tags of this bind; each tag's own data travels in
            // its view tag.
            ShopTagClickImpl clickImpl = new ShopTagClickImpl();

            for (int i=0; i<shop.clickTags.size(); i++) {
                // Reads through mShopBean, which render has just set to this same shop.
                Map<String, String> tagItem = mShopBean.clickTags.get(i);
                String tagText = tagItem.get("text");
                // Tags without text are skipped entirely and add no view.
                if (!TextUtils.isEmpty(tagText)) {
                    // A throwaway FrameLayout gives the inflater parent layout params without
                    // attaching the tag to it.
                    View tag = mInflater.inflate(R.layout.tbsearch_shop_click_tag, new FrameLayout(mActivity), false);
                    TextView tvTagText = (TextView) tag.findViewById(R.id.tv_click_tag_text);
                    tvTagText.setText(tagText);

                    // Captures the tag, shop, current keyword and this cell's page number and
                    // position at bind time for the click handler.
                    tag.setTag(new ShopTagClickImpl.ShopTagData(tagItem, shop, getModel().getCurrentDatasource().getKeyword(), getData().pageNo, getData().pagePos));
                    tag.setOnClickListener(clickImpl);
                    mClickTagsContainer.addView(tag);
                }
            }
        }
    }

    private void renderShopInfoLine(ShopNewBean shop, ShopNewCellInnerViewHolder mShopViewHolder) {
        // All three views are hidden first; a non-empty icon list takes the icon-row branch, and
        // the highlight and summary then stay hidden.
        mShopViewHolder.iconListRow.setVisibility(View.GONE);
        mHighlightTag.setVisibility(View.GONE);
        mSummaryTipsView.setVisibility(View.GONE);

        if (shop.listIconArray!=null && shop.listIconArray.size()>0) {
            mShopViewHolder.iconListRow.render(shop.listIconArray);
        } else {
            if (!TextUtils.isEmpty(shop.hightlightTag)) {
                mHighlightTag.setVisibility(View.VISIBLE);
                mHighlightTag.setText(shop.hightlightTag);
                // A given color string is parsed with the same default color as a fallback; the
                // default is also used when no color is given.
                if (!TextUtils.isEmpty(shop.hightlightTagColor)) {
                    mHighlightTag.setTextColor(
                            ParseUtil.parseColor(shop.hightlightTagColor, Color.parseColor("#ff5000")));
                } else {
                    mHighlightTag.setTextColor(Color.parseColor("#ff5000"));
                }
            }
            if (null != shop.summaryTips && !shop.summaryTips.isEmpty()) {
                mSummaryTipsView.setVisibility(View.VISIBLE);
                mSummaryTipsView.setSummaryTips(shop.summaryTips);
            }
        }
    }

    /**
     * mmd的店铺标题旁边的icon和信誉
     */
    private void renderIcon(ShopBean shop, ShopNewCellInnerViewHolder mShopViewHolder) {
        // Credit is hidden by default and shown only for userType 0 with a non-empty score, which
        // is parsed to an int with a default of 0.
        mShopViewHolder.credit.setVisibility(View.GONE);
        mShopViewHolder.titleIcon.render(shop.titleIconList);
        mShopViewHolder.titleIcon.setVisibility(View.VISIBLE);
        if (shop.userType == 0 && !TextUtils.isEmpty(shop.score)) {// 淘宝
            mShopViewHolder.credit.setVisibility(View.VISIBLE);
            mShopViewHolder.credit.enableRankDraw();
            mShopViewHolder.credit.setRankType(RankImageView.USER_TYPE.SELLER,
                    ParseUtil.parseInt(shop.score, 0));
        }
    }

    private void renderSimilarShopTag(ShopNewBean shopNewBean) {
        // A URL shows the tag and stores that URL as the view tag, which this widget's own onClick
        // opens; the label falls back to a fixed text when none is given.
        if (!TextUtils.isEmpty(shopNewBean.similarTagUrl)) {
            mSimilarTag.setVisibility(View.VISIBLE);
            mSimilarTag.setOnClickListener(this);
            mSimilarTag.setTag(shopNewBean.similarTagUrl);
            if (!TextUtils.isEmpty(shopNewBean.similarTagText)) {
                mSimilarTagTextView.setText(shopNewBean.similarTagText);
            } else {
                mSimilarTagTextView.setText("相似店铺");
            }
        } else {
            mSimilarTag.setVisibility(View.GONE);
        }
    }

    private void renderAuctionPictureArea(ShopBean shop, ShopNewCellInnerViewHolder mShopViewHolder) {
        List<ShopAuctionBaseBean> shopAuctions = shop.auctions;

        // The tip is hidden first and shown again only when the shop has no auctions at all.
        mShopViewHolder.noAuctionTip.setVisibility(View.GONE);
        // Walks the picture slots rather than the auction list, so auctions beyond the slot count
        // are not shown and slots beyond the list are hidden.
        for (int i = 0; i < mShopViewHolder.shopAuctionViewHolders.size(); i++) {
            ShopNewCellInnerViewHolder.ShopAuctionViewHolder shopAuctionViewHolder = mShopViewHolder.shopAuctionViewHolders.get(i);
            if (shopAuctionViewHolder == null) {
                continue;
            }
            // Reset to the shared width before filling, since the slot may still hold the previous
            // shop's picture.
            shopAuctionViewHolder.reset(mShopAuctionImageWidth);
            ShopAuctionBaseBean shopAuction = null;
            // An index past the list leaves shopAuction null, which falls through to hide.
            if (shopAuctions != null && (i < shopAuctions.size())) {
                shopAuction = shopAuctions.get(i);
            }
            if (shopAuction instanceof ShopAuctionBean) {
                // Only the first slot may show a video mark; later items have hasVideo cleared on
                // the bean itself.
                if (i > 0) {
                    ((ShopAuctionBean) shopAuction).hasVideo = 0;
                }
                renderShopAuction(shopAuctionViewHolder, (ShopAuctionBean) shopAuction);
            } else if (shopAuction instanceof ShopAuctionWindowBean) {
                /*
                 * show窗口
                 */
                ShopAuctionWindowBean windowBean = ((ShopAuctionWindowBean) shopAuction);
                // Tracking failures are logged and swallowed so the window is still shown.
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

        // The tip takes the picture width as its height, so the row keeps the same height when
        // there are no pictures.
        if (shopAuctions == null || shopAuctions.size() == 0) {
            mShopViewHolder.noAuctionTip.setVisibility(View.VISIBLE);
            mShopViewHolder.noAuctionTip.setHeight(mShopAuctionImageWidth);
        }
    }

    /**
     * 窗口埋点
     */
    private void traceShopWindowShow(ShopAuctionWindowBean bean, ShopBean shop) {
        // Each window bean logs its display only once; isTracked is stored on the bean, so binding
        // the same bean again logs nothing.
        if (bean == null || bean.isTracked) {
            return;
        }
        bean.isTracked = true;

        ArrayMap<String, String> map = new ArrayMap<String, String>();
        String totalRn = getTotalRn();
        if (!TextUtils.isEmpty(totalRn)) {
            map.put("RN", totalRn);
        }
        map.put("sellerId", shop.sellerId);

        RainbowUTUtil.ctrlClicked("ShopWindowDisplay", map);
    }

    /**
     * Walks from the datasource to the total result to its main info, returning an empty string as
     * soon as any of them is null.
     */
    private String getTotalRn() {
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        if (datasource == null) {
            return "";
        }

        CommonSearchResult totalResult = datasource.getTotalSearchResult();
        if (totalResult == null) {
            return "";
        }

        ResultMainInfoBean mainInfo = totalResult.getMainInfo();
        if (mainInfo == null) {
            return "";
        }

        // rn itself may be null; both callers test it with TextUtils.isEmpty before use.
        return mainInfo.rn;
    }

    private void renderShopAuction(ShopNewCellInnerViewHolder.ShopAuctionViewHolder shopAuctionViewHolder, ShopAuctionBean shopAuction) {
        final Spannable priceInfo;
        String price = shopAuction.price;

        if (!TextUtils.isEmpty(price)) {
            // Only the integer part is shown after a currency sign: "12.50" becomes "￥12" and "99"
            // becomes "￥99". ".5" has an empty integer part, so it keeps the full "￥.5".
            int pointIndex = price.indexOf(".");
            if (pointIndex < 0) {
                priceInfo = dealRMBPrefix("￥" + price);
            } else {
                String integerPrice = price.substring(0, pointIndex);
                if (TextUtils.isEmpty(integerPrice)) {
                    priceInfo = dealRMBPrefix("￥" + price);
                } else {
                    priceInfo = dealRMBPrefix("￥" + integerPrice);
                }
            }
        } else {
            // An empty price passes null to show.
            priceInfo = null;
        }

        // Only hasVideo equal to 1 turns on the video mark, and renderAuctionPictureArea clears it
        // on every slot after the first.
        shopAuctionViewHolder.show(shopAuction.picUrl, priceInfo, shopAuction.hasVideo == 1);
    }

    /**
     * 处理人民币前缀
     */
    private Spannable dealRMBPrefix(String price) {
        // Shrinks only the first character, the currency sign, to 9dp in pixels; the digits keep
        // the view's own text size.
        Spannable span = new SpannableString(price);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(mActivity, 9));
        span.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void bindListener(ShopBean shop, ShopNewCellInnerViewHolder shopViewHolder, int position) {
        // toJumpWith re-points the single shop listener at this shop and position and returns it
        // for both areas.
        ShopJumpListener shopJumpListener = mShopJumpListener.toJumpWith(position, shop);
        shopViewHolder.topLayout.setOnClickListener(shopJumpListener);
        shopViewHolder.midLayout.setOnClickListener(shopJumpListener);
        ShopAuctionJumpListener shopAuctionJumpListener;
        // Only slots that have a matching auction are given a listener here; slots past the
        // auction list are not touched.
        for (int i = 0; i < shopViewHolder.shopAuctionViewHolders.size(); i++) {
            if (shop.auctions != null && shop.auctions.size() > i) {
                // Slots at or past CELLNUM get a new listener on each bind, so no pool entry is
                // shared between two slots.
                if (i >= CELLNUM) {
                    shopAuctionJumpListener = new ShopAuctionJumpListener();
                } else {
                    shopAuctionJumpListener = mShopAuctionJumpListeners[i];
                }
                shopAuctionJumpListener.toJumpWith(shop.auctions.get(i), shop);
                ShopNewCellInnerViewHolder.ShopAuctionViewHolder shopAuctionViewHolder = shopViewHolder.shopAuctionViewHolders.get(i);
                if (shopAuctionViewHolder != null) {
                    shopAuctionViewHolder.setOnClickListener(shopAuctionJumpListener);
                }
            }
        }
        // The tip is clickable only when renderAuctionPictureArea showed it, and then it opens the
        // shop like the top and middle areas.
        if (shopViewHolder.noAuctionTip.getVisibility() == View.VISIBLE) {
            shopViewHolder.noAuctionTip.setOnClickListener(shopJumpListener);
        }
    }

    @Override
    protected void onBind(int pos, Shop2019CellBean item) {
        render(item.shopNewBean, pos);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * One instance per widget; toJumpWith overwrites the position and shop on each bind, so a
     * click uses the shop bound last.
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
            // A click before any bind, or with a null shop, only logs an error.
            if (mShop == null) {
                SearchLog.Loge(LOG_TAG, "shop jump to null shopBean");
                return;
            }
            CommonBaseDatasource dataSource = getModel()
                    .getScopeDatasource();
            if (dataSource == null) {
                SearchLog.Loge(LOG_TAG, "shop jump while dataSource is null");
                return;
            }
            // Jumps with the position given to render and the datasource's current keyword.
            JumpModule.shopClickAndJump(mActivity, mPosition, mShop, dataSource.getKeyword());
        }
    }

    /**
     * Per-slot listener whose auction and shop are reset by toJumpWith on each bind.
     */
    private class ShopAuctionJumpListener implements View.OnClickListener {

        private ShopAuctionBaseBean mAuctionBean;
        private ShopBean mShop;

        public ShopAuctionJumpListener toJumpWith(ShopAuctionBaseBean auction, ShopBean shop) {
            mAuctionBean = auction;
            mShop = shop;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (mAuctionBean == null) {
                SearchLog.Loge(LOG_TAG, "shop auction jump to null auctionBean");
                return;
            }
            if (mShop == null) {
                SearchLog.Loge(LOG_TAG, "shop auction jump to null shopBean");
                return;
            }
            CommonBaseDatasource datasource = getModel()
                    .getScopeDatasource();
            if (datasource == null) {
                SearchLog.Loge(LOG_TAG, "shop jump while dataSource is null");
                return;
            }
            // Plain auctions go through the shop auction jump with the cell's data position.
            // Window entries open their URL when there is one and log a click event with RN and
            // sellerId even when the URL is empty.
            if (mAuctionBean instanceof ShopAuctionBean) {
                JumpModule.shopAuctionClickJump(mActivity,
                        (ShopAuctionBean) mAuctionBean, mShop,
                        datasource.getKeyword(), getModel().getScopeDatasource(),
                        getDataPosition());
            } else if (mAuctionBean instanceof ShopAuctionWindowBean) {
                String url = ((ShopAuctionWindowBean) mAuctionBean).url;
                if (!TextUtils.isEmpty(url)) {
                    Nav.from(mActivity).toUri(url);
                }

                ArrayMap<String, String> map = new ArrayMap<String, String>();
                String totalRn = getTotalRn();
                if (!TextUtils.isEmpty(totalRn)) {
                    map.put("RN", totalRn);
                }
                map.put("sellerId", mShop.sellerId);

                RainbowUTUtil.ctrlClicked("ShopWindowClicked", map);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Set as a listener by renderSimilarShopTag, which stores the similar-shop URL as the view
        // tag; an empty tag does nothing.
        String url = (String) v.getTag();
        if (!TextUtils.isEmpty(url)) {
            Nav.from(mActivity).toUri(url);
        }
    }
}
