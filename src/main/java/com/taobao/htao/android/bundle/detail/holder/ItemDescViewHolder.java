/*
 * Fills an item-detail header view from a MtopHtaoGetItemDetailInfoResponseData: title, main and
 * secondary prices, price tags, a picture slider, delivery, deal count, promotion entries, and a
 * share sheet. setView must run first, since it looks up every child view and inflates the share
 * dialog's content, both of which bindData and onClick use later. bindData stores the response in
 * mData, and later clicks read that stored data. Clicks on the share button, the share dialog rows
 * and the promotion banner all come to onClick. Taps on slider pictures come to onCellClick, which
 * opens a photo preview page.
 */
package com.taobao.htao.android.bundle.detail.holder;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.utils.DensityUtil;
import com.alibaba.taffy.core.util.lang.NumberUtil;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.model.DetailItemInfo;
import com.taobao.htao.android.bundle.detail.model.DetailPriceInfo;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetItemDetailInfoResponseData;
import com.taobao.htao.android.bundle.detail.view.AutoLineLinearLayout;
import com.taobao.htao.android.bundle.detail.view.ShareUtils;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.model.location.AreaCode;
import com.taobao.htao.android.common.model.slider.PosterSlideInfo;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.slider.ImageSliderView;
import com.taobao.htao.android.common.slider.SliderActionListener;
import com.taobao.htao.android.common.utils.HexColorValidator;
import com.taobao.htao.android.common.utils.LocationUtils;
import com.taobao.htao.android.common.utils.PriceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for both the header and the share dialog rows, and as slider listener for
 * the poster pictures.
 */
public class ItemDescViewHolder implements View.OnClickListener, IViewHolder, SliderActionListener {

    /**
     * Height-to-width multiplier for the slider; at 1 the slider is as tall as the device is wide.
     */
    private static final int SLIDER_IMAGE_HDIVW = 1;

    private TextView titleView;
    private TextView priceView;
    private TextView priceViewSuffix;
    private TextView priceOtherView;
    private TextView priceReserveView;
    private TextView deliveryFeeView;
    private TextView dealCountView;
    private TextView cityView;
    private View tagViewGlobalDelivery;
    private View tmallTagView;
    private AutoLineLinearLayout tagsLayout;
    private ViewGroup sliderViews;
    /**
     * Price text chosen by the latest bindData. It stays empty until a valid price is bound and is
     * returned by getPriceStr.
     */
    private String mPriceStr = "";

    private final TAppCompatActivity mActivity;
    private View view;
    private ImageSliderView sliderPosterView;

    private LinearLayout shareCopy;
    private LinearLayout shareFacebook;
    private LinearLayout shareLine;
    private LinearLayout shareMessenger;
    private LinearLayout shareWhatsapp;

    /**
     * Inflated once in setView and reused as the content of the lazily created share dialog.
     */
    private View shareRootView;
    /**
     * Created on the first showShareDialog call and kept for later shows, so the dialog is built
     * only once.
     */
    protected Dialog mShareDialog;
    /**
     * Most recent response passed to bindData; onClick reads the share title, URL, first picture
     * and banner link from it.
     */
    private MtopHtaoGetItemDetailInfoResponseData mData;

    /**
     * Picture URLs cached for the photo preview. It is null until the first slider tap and reset
     * to null whenever new pictures are bound.
     */
    private ArrayList<String> mPreviewImageUrlList;

    public ItemDescViewHolder(TAppCompatActivity activity) {
        mActivity = activity;
    }

    /**
     * Does nothing unless data is a MtopHtaoGetItemDetailInfoResponseData. Needs setView to have
     * run, because every view field used here is null before it. Views whose data is missing keep
     * their earlier state.
     */
    @Override
    public void bindData(Object data) {
        if(data instanceof MtopHtaoGetItemDetailInfoResponseData) {
            mData = (MtopHtaoGetItemDetailInfoResponseData) data;
            titleView.setText(mData.item.title);
            String priceStr = "";
            if(mData.price != null) {
                boolean needShowExtraPrice = false;
                // Both prices are checked in turn, and price wins as the main text when both are
                // valid. Example: extraPrice "99" and price "120" give priceStr "120", with 99
                // still shown in the reserve line. With only extraPrice valid, "99" becomes the
                // main text and also fills the reserve line.
                if(isValidPrice(mData.price.extraPrice)) {
                    needShowExtraPrice = true;
                    priceStr = mData.price.extraPrice.priceText;
                }
                if(isValidPrice(mData.price.price)) {
                    priceStr = mData.price.price.priceText;
                }
                if(needShowExtraPrice) {
                    priceReserveView.setVisibility(View.VISIBLE);
                    // Joins title, currency char and amount with no separator, then passes the
                    // result to PriceUtils.setPriceViewWithDel.
                    String extraPriceHint = mData.price.extraPrice.priceTitle + mData.price.extraPrice.priceChar + mData.price.extraPrice.priceText;
                    PriceUtils.setPriceViewWithDel(extraPriceHint, priceReserveView);
                } else {
                    priceReserveView.setVisibility(View.GONE);
                }
            }
            // Saved even when empty, so getPriceStr never reports a price from an earlier bind
            // that this data lacks.
            mPriceStr = priceStr;
            PriceUtils.setPriceView(priceStr, priceView, priceViewSuffix);
            // Runs after the main price so tags are rebuilt from the same mData on each bind.
            bindPriceTags();

            // The secondary price is computed only when the exchange rate's base currency is
            // "TWD". setView already hid priceOtherView for users outside the TW area code.
            if(mData.price != null && mData.price.exchangeRate != null && "TWD".equals(mData.price.exchangeRate.getBaseCurrency())) {
                //NT
                PriceUtils.setNTPrice(priceOtherView, priceStr, NumberUtil.toDouble(mData.price.exchangeRate.getRate()));
            }

            // An empty or null picture list leaves the slider as it was.
            if(mData.item.picsPath != null && mData.item.picsPath.size() != 0) {
                createPosterView(parseListToSliderInfo(mData.item.picsPath));
                // Clears the cached preview URLs so the next tap rebuilds them from the new slider
                // data.
                mPreviewImageUrlList = null;
                // The slider instance is reused across binds and is added at index 0 only while it
                // has no parent, so rebinding never inserts it twice.
                if(sliderPosterView != null && sliderPosterView.getParent() == null) {
                    sliderViews.addView(sliderPosterView, 0);
                }
            }

            if(mData.delivery != null) {
                cityView.setText(mData.delivery.from);
                PriceUtils.setDeliveryFee(deliveryFeeView, mData.delivery.postage);
            }

            // hideQuantity takes priority over trade stats. When neither applies, the view keeps
            // its previous visibility and text.
            if(mData.feature != null && mData.feature.hideQuantity) {
                dealCountView.setVisibility(View.GONE);
            } else if(mData.tradeStat != null) {
                dealCountView.setVisibility(View.VISIBLE);
                // Appends the localized label directly to the count, for example count 25 plus the
                // label string.
                String dealCountStr = mData.tradeStat.confirmGoodsCount + TApplication.instance().getString(R.string.label_deal_count);
                dealCountView.setText(dealCountStr);
            }

            if(supportGlobalDelivery()) {
                tagViewGlobalDelivery.setVisibility(View.VISIBLE);
            } else {
                tagViewGlobalDelivery.setVisibility(View.GONE);
            }

            // Only switches the tag on; nothing in this method switches it off.
            if(mData.item.itemType == DetailItemInfo.TYPE_TMALL) {
                tmallTagView.setVisibility(View.VISIBLE);
            }

            // Runs last because it reads the same mData and the view stored by setView.
            bindActivityDouble11();
        }

    }

    /**
     * A price counts only when the object exists and its priceText has non-whitespace content.
     */
    private boolean isValidPrice(DetailPriceInfo.DetailPrice price) {
        return price != null && StringUtil.isNotBlank(price.priceText);
    }

    private void bindPriceTags() {
        // Clearing first keeps repeated binds from stacking tags.
        tagsLayout.removeAllViews();
        tagsLayout.setFixedSize();
        // A null priceTag list leaves the layout empty but keeps its current visibility.
        if(mData.price != null && mData.price.priceTag != null) {
            tagsLayout.setVisibility(View.VISIBLE);
            for(DetailPriceInfo.DetailPriceTag tagItem : mData.price.priceTag) {
                final String url = tagItem.backgroundImage;
                final TextView tagTextView = new TextView(mActivity);
                // Text takes priority over a background image. A tag with neither blank text nor a
                // blank image URL is skipped.
                if(StringUtil.isNotBlank(tagItem.text)) {
                    tagTextView.setText(tagItem.text);
                    // Color.parseColor throws on malformed strings, so colors are applied only
                    // after the validator accepts them; otherwise TextView defaults remain.
                    if(HexColorValidator.validate(tagItem.backgroundColor)) {
                        tagTextView.setBackgroundColor(Color.parseColor(tagItem.backgroundColor));
                    }
                    if(HexColorValidator.validate(tagItem.textColor)) {
                        tagTextView.setTextColor(Color.parseColor(tagItem.textColor));
                    }
                    // Padding is in raw pixels, while setTextSize(10) uses sp by default.
                    tagTextView.setPadding(4, 0, 4, 0);
                    tagTextView.setTextSize(10);
                    // Every text tag is 14dp tall, the same height the image tags get in the
                    // callback below.
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(mActivity, 14));
                    tagTextView.setLayoutParams(layoutParams);
                    tagsLayout.addView(tagTextView);
                } else if(StringUtil.isNotBlank(url)) {
                    // Inflated with attachToRoot false so the ImageView keeps its own layout
                    // params and is then added explicitly.
                    final ImageView itemView = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.view_detail_tag_item, tagsLayout, false);
                    tagsLayout.addView(itemView);
                    TImageLoader.displayImage(url,
                        itemView, R.drawable.common_no_pic_taobao, new TImageLoader.Listener() {
                            @Override
                            public void getBitmap(Bitmap bitmap, boolean isFromDiskCache) {
                                if(bitmap != null) {
                                    itemView.getLayoutParams().height = ScreenUtil.dp2px(mActivity, 14);
                                    // Keeps the bitmap's aspect ratio at a 14dp height. For
                                    // example, if 14dp is 42 px, a 120x40 bitmap gives 42*120/40 =
                                    // 126 px. The multiplication happens before the division, so
                                    // integer rounding applies once.
                                    itemView.getLayoutParams().width = itemView.getLayoutParams().height * bitmap.getWidth() / bitmap.getHeight();
                                }
                            }
                        });
                }

            }
        }
    }

    /**
     * Null or empty tags mean false.
     */
    private boolean supportGlobalDelivery() {
        List<Integer> tags = mData.item.tags;
        if(tags != null && tags.size() > 0) {
            boolean supportAbroaed = false;
            for(Integer tag : tags) {
                // Either of these two values rules the feature out at once, even if the enabling
                // value came earlier in the list. Each tag is compared as its decimal string.
                if("100016495".equals("" + tag) || "2882".equals("" + tag)) {
                    return  false;
                }
                if(45505 == tag) {
                    supportAbroaed = true;
                }
            }
            // True only when 45505 appeared and no excluding value was found.
            return supportAbroaed;
        } else {
            return false;
        }
    }

    /**
     * Handles the promotion price line, the entrance banner and layout, and the pre-sale reminder.
     * The promotion and reminder views are only made visible here, while the two entrance views
     * are shown or hidden explicitly.
     */
    private void bindActivityDouble11() {
        if(mData.price != null && mData.price.promotionPrice != null) {
            String double11PriceStr = mData.price.promotionPrice.priceText;
            String double11PriceTag = mData.price.promotionPrice.priceChar;
            if(StringUtil.isNotEmpty(double11PriceStr)) {
                // Builds the text as title, space, char, then amount. For example, "Promo", "$"
                // and "9.9" give "Promo $9.9".
                String double11PriceHint = mData.price.promotionPrice.priceTitle + " " + double11PriceTag + double11PriceStr;
                TextView double11PriceView = (TextView) view.findViewById(R.id.detail_price_double11);
                double11PriceView.setText(double11PriceHint);
                double11PriceView.setVisibility(View.VISIBLE);
            }
        }
        // When the entrance is missing entirely, both entrance views keep their previous
        // visibility.
        if(mData.resource != null && mData.resource.entrance != null) {
            if(mData.resource.entrance.banner != null) {
                ImageView bannerImg = (ImageView) view.findViewById(R.id.detail_double11_banner);
                bannerImg.setVisibility(View.VISIBLE);
                TImageLoader.displayImage(mData.resource.entrance.banner.backgroundImage, bannerImg);
            } else {
                final View banner = view.findViewById(R.id.detail_double11_banner);
                banner.setVisibility(View.GONE);
            }

            if(mData.resource.entrance.firstEntrance != null) {
                View layoutBanner = view.findViewById(R.id.detail_double11_layout_banner);
                layoutBanner.setVisibility(View.VISIBLE);
                // The color line inside the layout banner is always hidden when the layout is
                // shown.
                layoutBanner.findViewById(R.id.detail_double11_layout_color_line).setVisibility(View.GONE);
                ImageView iconView = (ImageView) layoutBanner.findViewById(R.id.detail_activity_icon);
                TextView layoutText = (TextView)layoutBanner.findViewById(R.id.detail_double11_layout_text);
                TextView linkText = (TextView)layoutBanner.findViewById(R.id.detail_double11_layout_link);

                TImageLoader.displayImage(mData.resource.entrance.firstEntrance.icon, iconView);

                layoutText.setText(mData.resource.entrance.firstEntrance.text);
                linkText.setText(mData.resource.entrance.firstEntrance.linkText);

                if(HexColorValidator.validate(mData.resource.entrance.firstEntrance.textColor)) {
                    layoutText.setTextColor(Color.parseColor(mData.resource.entrance.firstEntrance.textColor));
                }

                if(HexColorValidator.validate(mData.resource.entrance.firstEntrance.linkTextColor)) {
                    linkText.setTextColor(Color.parseColor(mData.resource.entrance.firstEntrance.linkTextColor));
                }

                if(HexColorValidator.validate(mData.resource.entrance.firstEntrance.backgroundColor)) {
                    layoutBanner.setBackgroundColor(Color.parseColor(mData.resource.entrance.firstEntrance.backgroundColor));
                }

                // With a blank link no listener is attached, so the banner branch in onClick runs
                // only when a link exists.
                if(StringUtil.isNotBlank(mData.resource.entrance.firstEntrance.link)) {
                    layoutBanner.setOnClickListener(this);
                }

            } else {
                final View layoutBanner = view.findViewById(R.id.detail_double11_layout_banner);
                layoutBanner.setVisibility(View.GONE);
            }
        }

        // The reminder line appears only when remindText is non-empty.
        if(mData.trade != null && StringUtil.isNotEmpty(mData.trade.remindText)) {
            TextView preSellView = (TextView) view.findViewById(R.id.detail_desc_activity_seller_pre);
            preSellView.setVisibility(View.VISIBLE);
            preSellView.setText(mData.trade.remindText);
        }
    }

    /**
     * Wraps each picture path into a PosterSlideInfo with only its image set, keeping list order.
     * The caller ensures the list is non-null.
     */
    private List<PosterSlideInfo> parseListToSliderInfo(List<String> picsPath) {
        List<PosterSlideInfo> posterSlideInfos = new ArrayList<>(picsPath.size());
        for(String pic : picsPath) {
            final PosterSlideInfo itemInfo = new PosterSlideInfo();
            itemInfo.setImg(pic);
            posterSlideInfos.add(itemInfo);
        }
        return posterSlideInfos;
    }

    /**
     * Safe to call before the dialog exists; it then does nothing.
     */
    private void hideShareDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * The first call builds a bottom-anchored, full-width dialog around shareRootView that closes
     * on an outside touch. Later calls reuse it, and show is skipped when it is already visible.
     */
    private void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mActivity, R.style.SlideDialogWindow);
            mShareDialog.setContentView(shareRootView);
            mShareDialog.setCanceledOnTouchOutside(true);
            mShareDialog.getWindow().setGravity(Gravity.BOTTOM);
            mShareDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    /**
     * Must be called before bindData and before any click, since it caches every child view and
     * wires the share rows.
     */
    @Override
    public void setView(View view) {
        this.view = view;
        this.priceView = (TextView)view.findViewById(R.id.price);
        this.sliderViews = (ViewGroup)view.findViewById(R.id.detail_slider_container);
        this.titleView = (TextView)view.findViewById(R.id.detail_goods_title);
        this.priceViewSuffix = (TextView)view.findViewById(R.id.price_suffix);
        this.priceOtherView = (TextView)view.findViewById(R.id.detail_price_other);
        this.priceReserveView = (TextView)view.findViewById(R.id.detail_price_reserve);
        this.deliveryFeeView = (TextView)view.findViewById(R.id.detail_desc_delivery_fee);
        this.dealCountView = (TextView)view.findViewById(R.id.detail_desc_deal_count);
        this.cityView = (TextView)view.findViewById(R.id.detail_desc_city);
        this.tagViewGlobalDelivery = view.findViewById(R.id.detail_tag_global_delivery);
        this.tmallTagView = view.findViewById(R.id.detail_shop_tag);
        this.tagsLayout = (AutoLineLinearLayout)view.findViewById(R.id.detail_tags);
        // The tag spacing is 1dp converted to pixels with the application context.
        this.tagsLayout.setMarginSize(DensityUtil.dip2px(TAF.application().getApplicationContext(), 1f));

        // Inflated with no parent because it becomes the dialog's content later.
        shareRootView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.dialog_share, null);
        shareCopy = (LinearLayout) shareRootView.findViewById(R.id.dialog_share_copy);
        shareCopy.setOnClickListener(this);

        shareFacebook = (LinearLayout) shareRootView.findViewById(R.id.dialog_share_facebook);
        shareFacebook.setOnClickListener(this);

        shareMessenger = (LinearLayout) shareRootView.findViewById(R.id.dialog_share_messenger);
        // Each of the three app-specific rows is shown and clickable only when its app package is
        // installed. Otherwise it is hidden and gets no listener.
        if (ShareUtils.installedApp(mActivity, "com.facebook.orca")) {
            shareMessenger.setVisibility(View.VISIBLE);
            shareMessenger.setOnClickListener(this);
        } else {
            shareMessenger.setVisibility(View.GONE);
        }

        shareWhatsapp = (LinearLayout) shareRootView.findViewById(R.id.dialog_share_whatsapp);
        if (ShareUtils.installedApp(mActivity, "com.whatsapp")) {
            shareWhatsapp.setVisibility(View.VISIBLE);
            shareWhatsapp.setOnClickListener(this);
        } else {
            shareWhatsapp.setVisibility(View.GONE);
        }

        shareLine = (LinearLayout) shareRootView.findViewById(R.id.dialog_share_line);
        if (ShareUtils.installedApp(mActivity, "jp.naver.line.android")) {
            shareLine.setVisibility(View.VISIBLE);
            shareLine.setOnClickListener(this);
        } else {
            shareLine.setVisibility(View.GONE);
        }

        shareRootView.findViewById(R.id.dialog_share_cancel).setOnClickListener(this);
        // The header's share button goes to onClick, which opens the dialog.
        view.findViewById(R.id.detail_desc_share).setOnClickListener(this);

        // Makes the slider container square by setting its height to the device width, matching
        // getCustomHeight below.
        sliderViews.getLayoutParams().height = ScreenUtil.getDeviceWidthPixels(mActivity);
        boolean isTWUser = LocationUtils.getInstance().getAreaCode() == AreaCode.TW;
        if(!isTWUser) {
            priceOtherView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the slider once and replaces only its data on later calls, so its listener and dot
     * position are set a single time.
     */
    private void createPosterView(List<PosterSlideInfo> posterSlideInfos) {
        if(sliderPosterView == null) {
            sliderPosterView = new ImageSliderView(view.getContext()) {
                @Override
                public int getCustomHeight() {
                    return ScreenUtil.getDeviceWidthPixels(getContext()) * SLIDER_IMAGE_HDIVW;
                }
            };
            sliderPosterView.setDotIndicationPos(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            sliderPosterView.setSliderActionListener(this);
        }

        sliderPosterView.setDataSource(posterSlideInfos);
    }

    /**
     * Receives share actions. Without it, the share rows do nothing and leave the dialog open.
     */
    private OnShareClickListener mShareListener;
    public void setShareListener(OnShareClickListener mListener) {
        this.mShareListener = mListener;
    }

    public ViewGroup getSliderViews() {
        return sliderViews;
    }

    /**
     * Returns the price text chosen in bindData, or "" before any valid price is bound.
     */
    public String getPriceStr() {
        return mPriceStr;
    }

    /**
     * Required by SliderActionListener; showing a cell needs no action here.
     */
    @Override
    public void onCellShow(int pos) {

    }

    @Override
    public void onCellClick(int pos) {
        // The URL list is built from the slider's data on the first tap and then cached. A later
        // bindData with other pictures clears it, so the next tap rebuilds it.
        if(mPreviewImageUrlList == null) {
            mPreviewImageUrlList = parseSliderInfosToUrlList();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("key_detail_photo_pos", pos);
        bundle.putStringArrayList("KEY_DETAIL_PHOTO_LIST", mPreviewImageUrlList);
        mActivity.getTFragmentManager().forward("htao://detail/photo/preview", bundle);
    }

    /**
     * Reads the picture URLs back from the slider's current data source, so they match what the
     * slider displays.
     */
    private ArrayList<String> parseSliderInfosToUrlList() {
        final List<PosterSlideInfo> infoList = (List<PosterSlideInfo>) sliderPosterView.getDataSource();
        final ArrayList<String> urlList = new ArrayList<>(infoList.size());
        for(PosterSlideInfo info : infoList) {
            urlList.add(info.getImg());
        }
        return urlList;
    }

    /**
     * Title, item URL and first picture fall back to "" when the data or its parts are missing.
     * Each share row then passes its own channel code, 0 to 4, to the listener.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        final String title = (mData != null && mData.item != null) ? mData.item.title : "";
        final String contentUrl = (mData != null && mData.rule != null) ? mData.rule.itemUrl : "";
        final String picUrl = (mData != null && mData.item != null && mData.item.picsPath != null && !mData.item.picsPath.isEmpty()) ? mData.item.picsPath.get(0) : "";
        // The dialog is hidden only after a listener handles the share; with no listener the click
        // is ignored.
        if (viewId == R.id.dialog_share_copy) {//复制商品
            if (mShareListener != null) {
                mShareListener.onShareClick(title, contentUrl, picUrl, 0);
                hideShareDialog();
            }
        } else if (viewId == R.id.dialog_share_facebook) {//facebook分享
            if (mShareListener != null) {
                mShareListener.onShareClick(title, contentUrl, picUrl, 1);
                hideShareDialog();
            }
        } else if (viewId == R.id.dialog_share_messenger) {//messenger分享
            if (mShareListener != null) {
                mShareListener.onShareClick(title, contentUrl, picUrl, 2);
                hideShareDialog();
            }
        } else if (viewId == R.id.dialog_share_whatsapp) {//whatsapp分享
            if (mShareListener != null) {
                mShareListener.onShareClick(title, contentUrl, picUrl, 3);
                hideShareDialog();
            }
        } else if (viewId == R.id.dialog_share_line) {//line分享
            if (mShareListener != null) {
                mShareListener.onShareClick(title, contentUrl, picUrl, 4);
                hideShareDialog();
            }
        } else if (viewId == R.id.detail_double11_layout_banner) {
            // Reached only from the layout banner, which gets this listener in
            // bindActivityDouble11 only when firstEntrance has a non-blank link.
            RouterAdapter.forward(mData.resource.entrance.firstEntrance.link);
        } else if (viewId == R.id.dialog_share_cancel) {//取消分享
            hideShareDialog();
        } else if (viewId == R.id.detail_desc_share) {//分享
            showShareDialog();
        }
    }

}
