/*
 * Binds search-result goods to RecyclerView rows in one of two layouts chosen by type: 1 inflates
 * the list row, and any other value inflates the waterfall cell. Every position reports the same
 * view type, so after setViewType the RecyclerView creates new holders, and each holder reads type
 * in its constructor to size its image. render fills in the title, the split price, postage, sales
 * and area, then decides which badges to show from the auction tags, a config flag and the coin
 * limit, and finally hides the icon area if no badge appeared. addItems and clear change the list
 * without notifying, so callers refresh the adapter themselves.
 */
package com.taobao.htao.android.bundle.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.utils.DensityUtil;
import com.alibaba.taffy.core.util.lang.NumberUtil;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.model.search.goods.SearchGoodsItem;
import com.taobao.htao.android.common.utils.CommomUtils;
import com.taobao.htao.android.common.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsListNewAdapter extends RecyclerView.Adapter<SearchGoodsListNewAdapter.ViewHolder> {
    private Context mContext;

    private List<SearchGoodsItem> data = new ArrayList<SearchGoodsItem>();
    /**
     * The default of 0 selects the waterfall layout.
     */
    private int type;

    public SearchGoodsListNewAdapter(Context context) {
        mContext = context;
    }

    public void addItems(List<SearchGoodsItem> list) {
        data.addAll(list);
    }

    public void clear() {
        data.clear();
    }

    public Object getItem(int position) {
        // Returns null rather than throwing for a position at or past the end.
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is adapter-wide. A holder created for one type is never handed a position once
        // the type changes, because RecyclerView pools holders by view type.
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (type == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_search_goods_list_item, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_search_goods_waterfall_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        SearchGoodsItem item = data.get(position);
        viewHolder.render(item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setViewType(int type) {
        this.type = type;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodsImage;
        private ImageView tmallImage;
        private ImageView tagPromotionImage;
        private ImageView tag1212TaobaoCouponImage;
        private ImageView tag1212ShopCouponImage;
        private View tagViewGlobalDelivery;
        public TextView title;
        public TextView price;
        public TextView priceSuffix;
        public TextView postfeePrefix;
        public TextView postfee;
        public TextView sales;
        public TextView area;
        public View mobileDiscountIcon;
        public TextView mobileDiscountText;
        public TextView taoGoldCoinDiscountText;
        public View iconArea;

        public TextView currency;

        public ViewHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.goods_image);
            tmallImage = (ImageView) itemView.findViewById(R.id.image_tmall);
            tagPromotionImage = (ImageView) itemView.findViewById(R.id.promotion_tag_img);
            tag1212TaobaoCouponImage = (ImageView) itemView.findViewById(R.id.double12_icon_coupon);
            tag1212ShopCouponImage = (ImageView) itemView.findViewById(R.id.double12_icon_shop_coupon);
            tagViewGlobalDelivery = itemView.findViewById(R.id.tag_global_delivery);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            priceSuffix = (TextView) itemView.findViewById(R.id.price_suffix);
            postfeePrefix = (TextView) itemView.findViewById(R.id.postfee_prefix);
            postfee = (TextView) itemView.findViewById(R.id.postfee);
            sales = (TextView) itemView.findViewById(R.id.sales);
            area = (TextView) itemView.findViewById(R.id.area);
            mobileDiscountIcon = itemView.findViewById(R.id.mobile_only_icon);
            mobileDiscountText = (TextView) itemView.findViewById(R.id.mobile_discount);
            taoGoldCoinDiscountText = (TextView) itemView.findViewById(R.id.tao_goldcoin_discount);
            iconArea = itemView.findViewById(R.id.icon_area);
            currency = (TextView) itemView.findViewById(R.id.currency);
            // type here is the adapter's value at the time the holder is created, so only holders
            // built in waterfall mode get a square image.
            if (type == 0) {
                // waterfall cells are square: half the screen width minus margins and padding
                Context mContext = TApplication.instance().getApplicationContext();
                int screenWidth = ScreenUtil.getDeviceWidthPixels(mContext);
                int interval = ScreenUtil.dp2px(mContext, 6);
                int margin = ScreenUtil.dp2px(mContext, 3);
                // Example: on a 1080 px wide screen at 3x density, margin is 9 px and interval is
                // 18 px, so w = (1080 - 18 - 18) / 2 = 522.
                int w = (screenWidth - margin * 2 - interval * 1) / 2;
                goodsImage.getLayoutParams().width = w;
                goodsImage.getLayoutParams().height = w;
            }
        }

        public void render(SearchGoodsItem item) {
            // The tmall image is shown only when the user type is exactly "1".
            if ("1".equals(item.getUserType())) {
                tmallImage.setVisibility(View.VISIBLE);
            } else {
                tmallImage.setVisibility(View.GONE);
            }

            title.setText(item.getName());
            String p = item.getPriceWap();
            currency.setText("¥");
            if (StringUtil.isNotEmpty(p)) {
                // The integer part goes into price with a trailing dot and the decimals go into
                // priceSuffix. For example, "12.5" shows as "12." and "5", and a price with no
                // decimal part gets "00" as its suffix.
                String[] ps = StringUtil.split(p, ".", 2);
                price.setText(ps[0] + ".");
                if (ps.length == 2) {
                    priceSuffix.setText(ps[1]);
                } else {
                    priceSuffix.setText("00");
                }
            } else {
                // A missing price shows the placeholder "00." "00".
                price.setText("00.");
                priceSuffix.setText("00");

            }
            // Set by each badge that becomes visible. It decides whether iconArea is shown at the
            // end.
            boolean hasRightIconShowed = false;
            // An empty freight, or freight exactly "0.00", shows the free-postage label with an
            // empty amount. Anything else shows the post label and the amount after "¥".
            if (StringUtil.isNotEmpty(item.getFreight()) && !"0.00".equals(item.getFreight())) {
                postfeePrefix.setText(mContext.getString(R.string.search_label_goods_item_post));
                postfee.setText("¥" + item.getFreight());
            } else {
                postfeePrefix.setText(mContext.getString(R.string.search_label_goods_item_post_free));
                postfee.setText("");
            }
            sales.setText(item.getAct() + mContext.getString(R.string.search_label_goods_item_sales_suffix));
            area.setText(item.getArea());

            //手机专享折扣
            String zkGroup = item.getZkGroup();
            // The mobile discount icon and text appear only when zkGroup is exactly "66". In that
            // case they count as a shown badge.
            if ("66".equals(zkGroup)) {
                mobileDiscountIcon.setVisibility(View.VISIBLE);
                mobileDiscountText.setText(item.getMobileDiscount());
                mobileDiscountText.setVisibility(View.VISIBLE);
                hasRightIconShowed = true;
            } else {
                mobileDiscountIcon.setVisibility(View.GONE);
                mobileDiscountText.setVisibility(View.GONE);
            }

            //促销活动
            String auctionTag = item.getAuctionTag();

            int tagShowCount = 0;//已经展示的标签数量

            // Becomes false once any of the three config-gated tags below is shown. That keeps the
            // coin and global-delivery badges hidden.
            boolean canShowOtherTag = true;
            // The three tag codes are matched as substrings of auctionTag. A code found anywhere
            // in the string counts.
            if (ConfigUtil.getInstance().is1212Valid(true)) {
                if (auctionTag.contains("2882")) {
                    tagPromotionImage.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tagPromotionImage.getLayoutParams();
                    // The promotion image is forced to 24 dp wide. The title is set again through
                    // search_item_title_small_blank, which replaces the plain name set above.
                    lp.width = DensityUtil.dip2px(mContext, 24.0F);
                    tagPromotionImage.setLayoutParams(lp);
                    tagPromotionImage.setImageResource(R.drawable.double12tag_title);
                    title.setText(String.format(mContext.
                            getString(R.string.search_item_title_small_blank), item.getName()));
                    ++tagShowCount;
                    canShowOtherTag = false;
                    hasRightIconShowed = true;
                } else {
                    tagPromotionImage.setVisibility(View.GONE);
                }
                if (auctionTag.contains("59073")) {
                    tag1212TaobaoCouponImage.setVisibility(View.VISIBLE);
                    ++tagShowCount;
                    canShowOtherTag = false;
                    hasRightIconShowed = true;
                } else {
                    tag1212TaobaoCouponImage.setVisibility(View.GONE);
                }
                if (auctionTag.contains("59137")) {
                    tag1212ShopCouponImage.setVisibility(View.VISIBLE);
                    ++tagShowCount;
                    canShowOtherTag = false;
                    hasRightIconShowed = true;
                } else {
                    tag1212ShopCouponImage.setVisibility(View.GONE);
                }
            }

            if (type == 1) {
                // The list layout keeps its image size. The waterfall layout resizes the image
                // height to the bitmap's aspect ratio once the bitmap arrives.
                TImageLoader.displayImage(item.getImg2(), goodsImage, R.drawable.common_no_pic_taobao);
            } else {
                TImageLoader.displayImage(item.getImg2(), goodsImage, R.drawable.common_no_pic_taobao, new TImageLoader.Listener() {
                    @Override
                    public void getBitmap(Bitmap bitmap, boolean cached) {
                        if (bitmap == null) {
                            return;
                        }
                        // Example: a 400 x 600 bitmap gives whf 1.5, so with goodsImage 300 px
                        // wide the height becomes 450.
                        float whf = (float) bitmap.getHeight() / bitmap.getWidth();
                        int height = (int) (goodsImage.getWidth() * whf);
                        // goodsImage.getWidth() is 0 before layout, which yields a height of 0. In
                        // that case the current height is kept.
                        if (height != 0) {
                            goodsImage.getLayoutParams().height = height;
                        }
                    }
                });
            }

            //淘金币插卡
            if (canShowOtherTag) {
                // The coin limit is parsed with a default of 0 and then integer-divided by 100. So
                // "250" gives 2, while "99" or unparsable text gives 0, which hides the badge.
                int goldNum = NumberUtil.toInt(item.getCoinLimit(), 0) / 100;
                if (goldNum > 0 && tagShowCount < 2) {
                    ++tagShowCount;
                    taoGoldCoinDiscountText.setText(String.format(mContext.getString(R.string.search_label_goods_item_glod_prefix), goldNum));
                    taoGoldCoinDiscountText.setVisibility(View.VISIBLE);
                    hasRightIconShowed = true;
                } else {
                    taoGoldCoinDiscountText.setVisibility(View.GONE);
                }
                // The global-delivery badge depends on its tag code. Unlike the coin badge, it
                // does not raise tagShowCount.
                boolean supportGlobalDelivery = auctionTag.contains("45505");
                if (supportGlobalDelivery && tagShowCount < 2) {
                    tagViewGlobalDelivery.setVisibility(View.VISIBLE);
                    hasRightIconShowed = true;
                } else {
                    tagViewGlobalDelivery.setVisibility(View.GONE);
                }

            } else {
                // Both badges are hidden explicitly so that a recycled row does not keep a badge
                // from the item it showed before.
                taoGoldCoinDiscountText.setVisibility(View.GONE);
                tagViewGlobalDelivery.setVisibility(View.GONE);
            }

            // GONE removes the empty icon container from layout, so it takes no space in rows
            // without badges.
            if (hasRightIconShowed) {
                iconArea.setVisibility(View.VISIBLE);
            } else {
                iconArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the given image only when CommomUtils.checkLangIsTW returns true; otherwise the
     * ImageView is left unchanged.
     */
    private void checkLangImg(ImageView tagImage, int imgRes) {
        boolean b = CommomUtils.checkLangIsTW();
        if (b) {
            tagImage.setImageResource(imgRes);
        }
    }
}
