/*
 * Renders one shop row of the search result list. onBind passes the bound ShopNewBean to render,
 * which fills the logo, title, credit rank, thumbnail slots, icon row and up to three colored tag
 * chips, then wires the click listeners. The shop listener and the first CELLNUM thumbnail
 * listeners are built once per holder and re-pointed at the current data by toJumpWith on each
 * bind, so a tap acts on the last bound shop. A one-shot pre-draw pass, run after layout, fits the
 * title beside the tag area. Shop-window and video displays are reported once per bean through its
 * isTracked flag.
 */
package com.taobao.search.sf.widgets.list.listcell.newshop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultMainInfoBean;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.RankImageView;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.SearchVideoBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionVideoBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionWindowBean;
import com.taobao.search.mmd.datasource.bean.ShopBean;
import com.taobao.search.mmd.datasource.bean.ShopNewBean;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.statistic.TBS;
import com.taobao.tao.util.DensityUtil;
import com.taobao.tao.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ShopNewCellWidget extends WidgetViewHolder<ShopNewCellBean, CommonModelAdapter> implements View.OnClickListener {
    private static final String LOG_TAG = "ShopSearchAdapter";
    /**
     * Tag chip spacing, padding and corner radius, converted from dp to pixels once when the class
     * loads.
     */
    private static final int SHOP_TAG_MARGIN = SearchDensityUtil.dip2px(5);
    private static final int SHOP_TAG_PADDING_LEFTRIGHT = SearchDensityUtil.dip2px(7);
    private static final int SHOP_TAG_PADDING_TOPBOTTOM = SearchDensityUtil.dip2px(1);
    private static final int SHOP_TAG_CORNER_RADIUS = SearchDensityUtil.dip2px(11);
    /**
     * Number of thumbnail cells in a row; it sets the width split and the count of pre-built
     * auction listeners.
     */
    private static final int CELLNUM = 3;
    /**
     * Full-width yen sign put before each price; dealRMBPrefix shrinks this first character.
     */
    private static final String RMB = "\uffe5";
    private final ShopNewCellInnerViewHolder mShopViewHolder;
    private ShopNewBean mShopBean;
    private ShopJumpListener mShopJumpListener;
    /**
     * One reusable listener per thumbnail slot; bindListener creates fresh listeners for any slot
     * at or beyond CELLNUM.
     */
    private ShopAuctionJumpListener[] mShopAuctionJumpListeners = new ShopAuctionJumpListener[CELLNUM];
    /**
     * Pixel width of each thumbnail: screen width minus 42dp, split over CELLNUM cells. For
     * example, a 1080px screen at density 3 gives (1080 - 126) / 3 = 318.
     */
    private int mShopAuctionImageWidth;

    public ShopNewCellWidget(int contentLayoutId,
                             @NonNull Activity mActivity,
                             @NonNull IWidgetHolder host,
                             @NonNull ViewGroup parent,
                             @NonNull ListStyle style,
                             int boundleWidth,
                             CommonModelAdapter adapter) {
        super(LayoutInflater.from(mActivity).inflate(contentLayoutId, parent, false), mActivity, host, style, boundleWidth, adapter);
        // 计算店铺中宝贝item宽度
        mShopAuctionImageWidth = (ScreenAdaptUtil.getScreenWidth() - DensityUtil.dip2px(mActivity, 42.0F)) / CELLNUM;
        mShopViewHolder = new ShopNewCellInnerViewHolder(itemView);
        mShopJumpListener = new ShopJumpListener();
        // Listeners are allocated here once, so each bind only rebinds their data through
        // toJumpWith.
        for (int i = 0; i < CELLNUM; i++) {
            mShopAuctionJumpListeners[i] = new ShopAuctionJumpListener();
        }
    }

    /**
     * Called from onBind for every bind of this recycled holder; mShopBean is stored first because
     * the tag section reads it.
     */
    public void render(ShopNewBean shopBean, int position) {
        mShopBean = shopBean;
        final ShopNewCellInnerViewHolder shopViewHolder = this.mShopViewHolder;

        // Clears the title width cap and the tag-area offset left by the previous bind; the
        // pre-draw pass below sets both again from fresh widths.
        shopViewHolder.titleTV.setMaxWidth(Integer.MAX_VALUE);
        ((ViewGroup.MarginLayoutParams) shopViewHolder.shopTitleTagArea.getLayoutParams()).leftMargin = 0;

        shopViewHolder.shopImage.setPlaceHoldImageResId(R.drawable.tupian_bg);
        shopViewHolder.shopImage.setErrorImageResId(R.drawable.tupian_bg);
        // An empty logo shows the no-picture image, and a failed load shows the placeholder.
        if (!TextUtils.isEmpty(shopBean.logo)) {
            shopViewHolder.shopImage.setImageUrl(shopBean.logo);
        } else {
            shopViewHolder.shopImage.setImageResource(R.drawable.nopic);
        }

        //title
        if (!StringUtil.isEmpty(shopBean.title)) {
            shopViewHolder.titleTV.setVisibility(View.VISIBLE);
            shopViewHolder.titleTV.setText(shopBean.title);
            shopViewHolder.titleTV.setTextColor(Color.parseColor("#333333"));
        } else {
            // INVISIBLE rather than GONE keeps the title's space, so the tag area still lines up.
            shopViewHolder.titleTV.setVisibility(View.INVISIBLE);
        }

        // 信誉
        renderIcon(shopBean, shopViewHolder);

        //店铺图文结构
        renderAuctionPictureArea(shopBean, shopViewHolder);

        shopViewHolder.tvEnterShop.setBackgroundResource(R.drawable.tbsearch_enter_shop_text);

        //icon行
        if (getListStyle() == ListStyle.LIST && shopBean.listIconArray != null && shopBean.listIconArray.size() > 0) {
            shopViewHolder.iconListRow.render(shopBean.listIconArray);
        } else if (getListStyle() == ListStyle.WATERFALL && shopBean.waterfallIconArray != null && shopBean.waterfallIconArray.size() > 0) {
            shopViewHolder.iconListRow.render(shopBean.waterfallIconArray);
        } else {
            shopViewHolder.iconListRow.setVisibility(View.GONE);
        }

        // 店铺标签
        shopViewHolder.shopTagLine.removeAllViews();
        // Old chips were removed just above, because the holder is reused across shops.
        if (mShopBean.shopTagInfo != null && mShopBean.shopTagInfo.size() > 0) {
            int num; //shopTagInfo里面最多只能显示三个
            // At most the first three tags are read. A tag with empty text is skipped but still
            // uses up one of the three, so three tags with one blank one give two chips.
            if (mShopBean.shopTagInfo.size() <= 3) {
                num = mShopBean.shopTagInfo.size();
            } else {
                num = 3;
            }
            // One handler is shared by all chips; each chip carries its own data in its view tag.
            ShopTagClickImpl shopTagClick = new ShopTagClickImpl(); // 点击事件
            for (int i = 0; i < num; ++i) {
                Map<String, String> tag = mShopBean.shopTagInfo.get(i);
                String text = tag.get("text");
                if (!TextUtils.isEmpty(text)) {
                    int bgColor = Color.parseColor("#f5f5f5");
                    // The tag's own bgColor and textColor are passed to ParseUtil.parseColor with
                    // the light-grey and grey defaults.
                    bgColor = ParseUtil.parseColor(tag.get("bgColor"), bgColor);
                    int textColor = Color.parseColor("#999999");
                    textColor = ParseUtil.parseColor(tag.get("textColor"), textColor);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(SHOP_TAG_CORNER_RADIUS);
                    drawable.setColor(bgColor);
                    TextView textView = new TextView(mActivity);
                    textView.setText(text);
                    // View.setBackground exists only from API 16; older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textView.setBackground(drawable);
                    } else {
                        textView.setBackgroundDrawable(drawable);
                    }
                    textView.setTextColor(textColor);
                    textView.setPadding(SHOP_TAG_PADDING_LEFTRIGHT, SHOP_TAG_PADDING_TOPBOTTOM, SHOP_TAG_PADDING_LEFTRIGHT, SHOP_TAG_PADDING_TOPBOTTOM);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The margin goes only between chips, so the first chip sits flush with the
                    // start of the line.
                    if (i > 0) {
                        lp.leftMargin = SHOP_TAG_MARGIN;
                    }
                    textView.setLayoutParams(lp);
                    // The chip data holds the keyword, page number and page position so the click
                    // can be logged later.
                    ShopTagClickImpl.ShopTagData data = new ShopTagClickImpl.ShopTagData(tag, shopBean, getModel().getCurrentDatasource().getKeyword(), getData().pageNo, getData().pagePos);
                    textView.setTag(data);
                    textView.setOnClickListener(shopTagClick);
                    shopViewHolder.shopTagLine.addView(textView);
                }
            }
            shopViewHolder.shopTagLine.setVisibility(View.VISIBLE);
        } else {
            shopViewHolder.shopTagLine.setVisibility(View.GONE);
        }
        // 注册点击事件
        bindListener(shopBean, shopViewHolder, position);

        // 绘制前根据标签区域宽度限制标题宽度并调整标签位置
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Widths exist only after layout, so the title is fitted here. It is capped at the
                // line width minus the tag area minus 6dp, and the tag area is shifted right by
                // the title's shown width plus 6dp. For example, a 300px line, 80px tags and a
                // 12px margin give available 208; a 250px title is capped to 208, so leftMargin is
                // 220, while a 100px title gives leftMargin 112.
                int titleTagAreaWidth = shopViewHolder.shopTitleTagArea.getWidth();
                int titleLineAreaWidth = shopViewHolder.shopTitleLineArea.getWidth();
                int titleWidth = shopViewHolder.titleTV.getWidth();
                int marginDistance = DensityUtil.dip2px(getActivity(), 6f);
                int availableWidth = titleLineAreaWidth - titleTagAreaWidth - marginDistance;
                shopViewHolder.titleTV.setMaxWidth(availableWidth);
                int finalWidth = Math.min(availableWidth, titleWidth);
                ViewGroup.MarginLayoutParams titleTagAreaLayoutParam = (ViewGroup.MarginLayoutParams) shopViewHolder.shopTitleTagArea.getLayoutParams();
                titleTagAreaLayoutParam.leftMargin = marginDistance + finalWidth;
                // The listener removes itself so it runs once per render; returning true lets this
                // frame draw.
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // A null title is treated as an empty string.
        String contentDescription = shopBean.title == null ? "" : shopBean.title;
        //检查店铺类型，userType为1时是天猫店，否则标示信誉
        if (shopBean.userType == 1) {
            // The accessibility text is the title plus the store-type label when userType is 1, or
            // plus the credit label and the raw score for other types.
            contentDescription += "天猫店";
        } else {
            contentDescription += "信誉";
            contentDescription += shopBean.score;
        }
        shopViewHolder.topLayout.setContentDescription(contentDescription);
    }

    // 店铺 icon
    private void renderIcon(ShopBean shopBean, ShopNewCellInnerViewHolder shopViewHolder) {
        // The credit rank is hidden first and shown again only for userType 0 with a score; a
        // score that is not a number becomes 0. The title icons are rendered for every shop.
        shopViewHolder.credit.setVisibility(View.GONE);
        shopViewHolder.titleIcon.render(shopBean.titleIconList);
        shopViewHolder.titleIcon.setVisibility(View.VISIBLE);
        if (shopBean.userType == 0 && !TextUtils.isEmpty(shopBean.score)) //信誉
        {
            shopViewHolder.credit.setVisibility(View.VISIBLE);
            shopViewHolder.credit.enableRankDraw();
            shopViewHolder.credit.setRankType(RankImageView.USER_TYPE.SELLER, ParseUtil.parseInt(shopBean.score, 0));
        }
    }

    /* 店铺图文部分 */
    private void renderAuctionPictureArea(ShopBean shopBean, ShopNewCellInnerViewHolder shopViewHolder) {
        // Slot i shows auctions[i] by its type: a regular auction shows its price, a video shows
        // its picture with the video mark, and a window shows its title and subtitle. An empty
        // slot or any other type is hidden. Every holder is reset to the current thumbnail width
        // first.
        List<ShopAuctionBaseBean> shopAuctions = shopBean.auctions;
        shopViewHolder.noAuctionTip.setVisibility(View.GONE);
        for (int i = 0; i < shopViewHolder.shopAuctionViewHolders.size(); i++) {
            ShopNewCellInnerViewHolder.ShopAuctionViewHolder holder = shopViewHolder.shopAuctionViewHolders.get(i);
            if (holder != null) {
                holder.reset(mShopAuctionImageWidth);

                // find shop auction bean
                ShopAuctionBaseBean auction = null;
                if (shopAuctions != null && i < shopAuctions.size()) {
                    auction = shopAuctions.get(i);
                }
                // set UI
                if (auction instanceof ShopAuctionBean) {
                    // This clears the video flag on the bean itself for every slot after the
                    // first, so only slot 0 can show a video mark on a regular auction.
                    if (i > 0) {
                        ((ShopAuctionBean) auction).hasVideo = 0;
                    }
                    renderShopAuction(holder, (ShopAuctionBean) auction);
                } else if (auction instanceof ShopAuctionVideoBean) {
                    // Tracking errors are logged and swallowed, so the thumbnail still renders.
                    try {
                        trackVideoShow((ShopAuctionVideoBean) auction);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "track search video error");
                    }
                    holder.show(auction.picUrl, null, true);
                } else if (auction instanceof ShopAuctionWindowBean) {
                    final ShopAuctionWindowBean shopAuctionWindow = (ShopAuctionWindowBean) auction;
                    try {
                        traceShopWindowShow(shopAuctionWindow, shopBean);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "track search video error");
                    }
                    holder.showWindow(shopAuctionWindow.picUrl, shopAuctionWindow.title, shopAuctionWindow.subtitle);
                } else {
                    holder.hide();
                }
            }
        }
        //如果没有相关宝贝
        if (shopAuctions == null || shopAuctions.size() == 0) {
            // The tip replaces the whole row and takes one thumbnail width as its height.
            shopViewHolder.noAuctionTip.setVisibility(View.VISIBLE);
            shopViewHolder.noAuctionTip.setHeight(mShopAuctionImageWidth);
        }
    }

    /**
     * Reports a shop window display once per bean; isTracked is set before sending, and RN is
     * added only when it is non-empty.
     */
    private void traceShopWindowShow(ShopAuctionWindowBean shopAuctionWindow, ShopBean shopBean) {
        if (shopAuctionWindow != null && !shopAuctionWindow.isTracked) {
            shopAuctionWindow.isTracked = true;
            ArrayMap<String, String> args = new ArrayMap<>();

            final String rn = getTotalRn();
            if (!TextUtils.isEmpty(rn)) {
                args.put("RN", rn);
            }
            args.put("sellerId", shopBean.sellerId);
            RainbowUTUtil.ctrlClicked("ShopWindowDisplay", args);
        }
    }

    /**
     * Walks the scope datasource, then its total result, then the main info, and returns "" as
     * soon as any of them is null.
     */
    private String getTotalRn() {
        final CommonBaseDatasource datasource = getModel().getScopeDatasource();
        if (datasource == null) {
            return "";
        }

        CommonSearchResult totalSearchResult = datasource.getTotalSearchResult();
        if (totalSearchResult == null) {
            return "";
        }

        ResultMainInfoBean mainInfo = totalSearchResult.getMainInfo();
        return mainInfo != null ? mainInfo.rn : "";
    }

    /**
     * Sends one video display event per bean. isTracked is set before the video null check, so a
     * bean without a video is never tried again.
     */
    private void trackVideoShow(ShopAuctionVideoBean shopAuctionVideo) {
        if (shopAuctionVideo != null && !shopAuctionVideo.isTracked) {
            shopAuctionVideo.isTracked = true;

            final SearchVideoBean video = shopAuctionVideo.video;
            if (video == null) {
                return;
            }

            // The arguments go as one comma-separated key=value string, for example
            // "interactId=7,page=mainSearch,seller_id=9,mediaType=1,videoId=3".
            StringBuilder builder = new StringBuilder();
            builder.append("interactId=").append(video.interactId)
                    .append(",page=mainSearch")
                    .append(",seller_id=").append(video.userId)
                    .append(",mediaType=1")
                    .append(",videoId=").append(video.videoId);
            TBS.Ext.commitEvent("Page_DWVideo", 19999, "Page_DWVideo_Button-videoShow", null, null, new String[]{builder.toString()});
        }
    }

    /**
     * Only the integer part of the price is shown: "129.90" and "129" both become "￥129". When the
     * part before the dot is empty, as in ".5", the whole text is kept as "￥.5", and an empty
     * price passes null.
     */
    private void renderShopAuction(ShopNewCellInnerViewHolder.ShopAuctionViewHolder holder, ShopAuctionBean shopAuction) {
        Spannable price = null;
        if (!TextUtils.isEmpty(shopAuction.price)) {
            String tempPrice = shopAuction.price;
            int index = tempPrice.indexOf(".");
            if (index < 0) {
                price = dealRMBPrefix(RMB + tempPrice);
            } else {
                String integerPrice = tempPrice.substring(0, index);
                if (TextUtils.isEmpty(integerPrice)) {
                    price = dealRMBPrefix(RMB + tempPrice);
                } else {
                    price = dealRMBPrefix(RMB + integerPrice);
                }
            }
        }
        holder.show(shopAuction.picUrl, price, shopAuction.hasVideo == 1);
    }

    /**
     * This must run after renderAuctionPictureArea, because the no-auction tip gets the shop
     * listener only if that method made it visible. Clicks on the top and middle areas open the
     * shop at this position.
     */
    private void bindListener(ShopBean shopBean, ShopNewCellInnerViewHolder shopViewHolder, int position) {
        ShopJumpListener shopJumpListener = mShopJumpListener.toJumpWith(position, shopBean);
        shopViewHolder.topLayout.setOnClickListener(shopJumpListener);
        //中部
        shopViewHolder.midLayout.setOnClickListener(shopJumpListener);

        //详情部分
        for (int i = 0; i < shopViewHolder.shopAuctionViewHolders.size(); i++) {
            // Only slots that have an auction get a listener bound here.
            if (shopBean.auctions != null && shopBean.auctions.size() > i) {
                ShopAuctionJumpListener jumpListener;
                // Slots past CELLNUM have no pre-built listener, so a new one is made on each
                // bind.
                if (i >= CELLNUM) {
                    jumpListener = new ShopAuctionJumpListener();
                } else {
                    jumpListener = mShopAuctionJumpListeners[i];
                }
                jumpListener.toJumpWith(shopBean.auctions.get(i), shopBean);
                ShopNewCellInnerViewHolder.ShopAuctionViewHolder holder = shopViewHolder.shopAuctionViewHolders.get(i);

                if (holder != null) {
                    holder.setOnClickListener(jumpListener);
                }
            }
        }
        if (shopViewHolder.noAuctionTip.getVisibility() == View.VISIBLE) {
            shopViewHolder.noAuctionTip.setOnClickListener(shopJumpListener);
        }
    }

    /**
     * Shrinks the first character, the currency sign, to 9dp; callers always pass a string that
     * starts with RMB, so it is never empty.
     */
    private Spannable dealRMBPrefix(String priceString) {
        Spannable spanRText = new SpannableString(priceString);
        spanRText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mActivity, 9)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanRText;
    }

    //子类必须实现绑定数据
    @Override
    protected void onBind(int position, ShopNewCellBean data) {
        // 绑定ShopNewBean数据
        render(data.shopNewBean, position);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Opens the URL stored as this view's tag; the tag must be a String or null, and an empty URL
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        if (!TextUtils.isEmpty(url)) {
            Nav.from(mActivity).toUri(url);
        }
    }

    /**
     * Holds the auction and shop last given to toJumpWith. A click is logged and dropped if either
     * of them, or the scope datasource, is null. A regular auction jumps through JumpModule with
     * the keyword and this holder's data position. A window opens its URL, if it has one, and logs
     * the click with RN and sellerId. Other bean types take neither branch.
     */
    private class ShopAuctionJumpListener implements View.OnClickListener {

        private ShopAuctionBaseBean mAuctionBean;
        private ShopBean mShop;

        /**
         * Returns this, so bindListener can rebind and use the listener in one step.
         */
        public ShopAuctionJumpListener toJumpWith(ShopAuctionBaseBean mAuctionBean, ShopBean mShop) {
            this.mAuctionBean = mAuctionBean;
            this.mShop = mShop;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (mAuctionBean == null) {
                SearchLog.Loge(LOG_TAG, "shop auction jump to null auctionBean");
            } else if (mShop == null) {
                SearchLog.Loge(LOG_TAG, "shop auction jump to null shopBean");
            } else {
                CommonBaseDatasource datasource = getModel().getScopeDatasource();
                if (datasource == null) {
                    SearchLog.Loge(LOG_TAG, "shop jump while dataSource is null");
                } else {
                    if (mAuctionBean instanceof ShopAuctionBean) {
                        JumpModule.shopAuctionClickJump(mActivity, (ShopAuctionBean) mAuctionBean, mShop, datasource.getKeyword(), getModel().getScopeDatasource(), getDataPosition());
                    } else if (mAuctionBean instanceof ShopAuctionWindowBean) {
                        final String shopWindowUrl = ((ShopAuctionWindowBean) mAuctionBean).url;
                        if (!TextUtils.isEmpty(shopWindowUrl)) {
                            Nav.from(mActivity).toUri(shopWindowUrl);
                        }

                        ArrayMap<String, String> args = new ArrayMap<>();
                        final String rn = getTotalRn();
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
     * Opens the shop through JumpModule, using the list position and keyword taken at bind time; a
     * null shop or datasource is only logged.
     */
    private class ShopJumpListener implements View.OnClickListener {
        private ShopBean mShop;
        private int mPosition;

        public ShopJumpListener toJumpWith(int position, ShopBean shopBean) {
            this.mPosition = position;
            this.mShop = shopBean;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (mShop == null) {
                SearchLog.Loge(LOG_TAG, "shop jump to null shopBean");
            } else {
                CommonBaseDatasource datasource = getModel().getScopeDatasource();
                if (datasource == null) {
                    SearchLog.Loge(LOG_TAG, "shop jump while dataSource is null");
                } else {
                    JumpModule.shopClickAndJump(mActivity, mPosition, mShop, datasource.getKeyword());
                }
            }
        }
    }
}
