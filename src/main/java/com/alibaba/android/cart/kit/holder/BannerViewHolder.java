/*
 * Shows the cart banner as either a picture or a styled text strip with an optional icon,
 * highlighted words, custom colours and a show-detail link. onBind first asks BannerUtils whether
 * the banner may show, then prefers the picture over the text and hides the holder when neither is
 * present. onApplyStyle renders the style keys and records the arrow visibility and the text right
 * padding, and showActivityText later switches between those values. The arrow can therefore
 * appear only after onApplyStyle has recorded it as visible. Taps on the picture, text or detail
 * view open the URL kept in that view's tag. The close button stores the close time in
 * CartPreferences, removes the component from the session header or body, and rebuilds.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.core.SessionState;
import com.alibaba.android.cart.kit.protocol.image.ACKImageLoader;
import com.alibaba.android.cart.kit.protocol.image.ACKImageOption;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.BannerUtils;
import com.alibaba.android.cart.kit.utils.CartPreferences;
import com.alibaba.android.cart.kit.utils.HolderCornerUtils;
import com.alibaba.android.cart.kit.utils.SafeParser;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.alibaba.android.cart.kit.utils.ViewMetrics;
import com.alibaba.android.cart.kit.view.IconFontTextView;
import com.alibaba.fastjson.JSONArray;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BannerComponent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 购物车Banner
 */
public class BannerViewHolder extends AbsCartViewHolder<View, BannerComponent> implements View.OnClickListener {


    /**
     * Factory handed to the engine; it always creates the holder with BannerComponent.class as the
     * data class.
     */
    public static final IViewHolderFactory<View, BannerComponent, BannerViewHolder> FACTORY = new IViewHolderFactory<View, BannerComponent, BannerViewHolder>() {
        @Override
        public BannerViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new BannerViewHolder(context, engine, BannerComponent.class);
        }
    };
    //日期格式
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";


    /**
     * Fallback text-strip background, used when getTextBgColor() is empty or cannot be parsed.
     */
    private String defaultBgColor = "#FFE7B3";
    //Banner
    private View mLayoutBanner;
    //BannerClose
    private ImageButton mImageButtonClose;
    //Banner 图
    private ImageView mImageViewAdv;
    //Banner 文字
    private TextView mTextViewAdv;
    //Banner Text
    private View mTextBannerView;
    //Banner 显示详情
    private View mViewShowDetail;
    //Banner分割线
    private View mViewDivide;
    //Banner 文本 ICON
    private ImageView mImageViewIcon;
    //Banner 显示详情提示
    private View mShowDetailTip;
    // Banner文本箭头标识
    private IconFontTextView mActivityContentArrow;
    /**
     * Bottom divider, styled only through the banner_bottomDividerView key.
     */
    private View mBottomDividerView;
    // Banner文本箭头标识是否可见
    private boolean mActivityContentArrowVisible = false;
    // Banner文本右边距
    private int mTextViewAdvRightPadding = 0;
    //是否已经进行过曝光UT 标签
    private boolean mHasTrackBanner = false;

    public BannerViewHolder(@NonNull Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, Class<? extends BannerComponent> dataClass) {
        super(context, engine, dataClass, BannerViewHolder.class);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_banner, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mLayoutBanner = mRootView.findViewById(R.id.layout_banner);
        mImageButtonClose = (ImageButton) mRootView.findViewById(R.id.imagebutton_close_banner);
        mTextBannerView = mRootView.findViewById(R.id.ll_text_banner_view);
        mViewShowDetail = mRootView.findViewById(R.id.tv_banner_show_detail);
        mViewDivide = mRootView.findViewById(R.id.divide_view);
        mImageViewIcon = (ImageView) mRootView.findViewById(R.id.iv_banner_icon);
        mImageViewAdv = (ImageView) mRootView.findViewById(R.id.imageview_banner);
        mTextViewAdv = (TextView) mRootView.findViewById(R.id.textview_cart_activity);

        mShowDetailTip = view.findViewById(R.id.banner_show_detail_tip);
        mActivityContentArrow = (IconFontTextView) view.findViewById(R.id.banner_cartActivityContentArrow);
        mBottomDividerView = view.findViewById(R.id.bottom_divider);

        mImageButtonClose.setOnClickListener(this);
        mViewShowDetail.setOnClickListener(this);
        mImageViewAdv.setOnClickListener(this);
        mTextViewAdv.setOnClickListener(this);
    }

    @Override
    protected void onBind(BannerComponent component) {
        // 不满足展示条件，不展示
        if (!shouldShowThisBanner()) {
            // When the banner must not show, the holder is hidden and binding stops. Otherwise it
            // is explicitly shown, so a holder hidden by an earlier bind becomes visible again.
            setHolderShowing(false);
            return;
        } else {
            setHolderShowing(true);
        }

        // 展示图片
        if (!TextUtils.isEmpty(mData.getPic())) {
            // The picture wins when both a picture and text are present; both modes use the same
            // getUrl() as the tap target.
            showAdvImage(mData.getPic(), mData.getUrl());
        }
        // 展示文字
        else if (!TextUtils.isEmpty(mData.getText())) {
            showActivityText(mData.getText(), mData.getUrl(), mData.getIconUrl());
        }
        // 都没有，不显示
        else {
            // With neither picture nor text the holder is hidden, even though the show check
            // passed.
            setHolderShowing(false);
        }


    }

    private boolean shouldShowThisBanner() {
        return BannerUtils.shouldBannerShow(mContext, mData);
    }


    private void showAdvImage(String picUrl, String gotoUrl) {
        if (mImageViewAdv == null) {
            return;
        }

        // Exposure is posted once per holder instance. The flag is only ever set to true, so later
        // binds of this holder post no exposure, even with different data.
        if (!mHasTrackBanner) {
            onExposureBanner();
            mHasTrackBanner = true;
        }

        // Corners are rounded only for corner type BOTH. The size comes from HolderCornerUtils for
        // the engine's cart source and is converted from dp to pixels.
        if (mData != null && mData.getCornerType() == Component.CornerType.BOTH) {
            int cornerSize = ViewMetrics.dp2px(mContext, HolderCornerUtils.getBannerCornerSize(getEngine().getCartFrom()));
            ACKImageOption imageOption = new ACKImageOption.ImageOptionBuilder()
                    .setBizId(97)
                    .setCornerSize(cornerSize)
                    .build();
            ACKImageLoader.loadImage(picUrl, mImageViewAdv, imageOption);
        } else {
            ACKImageLoader.loadImage(picUrl, mImageViewAdv);
        }

        // Image dimensions parsed from the picture URL, together with the view's current width,
        // are passed on to set the view's layout params.
        int[] dimen = SafeParser.parseImageDimenFromUrl(picUrl);
        ViewMetrics.setRatioWidthLayoutParams(mImageViewAdv, mImageViewAdv.getWidth(), dimen);


        mImageViewAdv.setFocusable(true);
        mImageViewAdv.setClickable(true);
        mImageViewAdv.setOnClickListener(this);
        // The target URL travels in the view tag, and onClick reads it back from there.
        mImageViewAdv.setTag(gotoUrl);
        mImageViewAdv.setVisibility(View.VISIBLE);

        // In picture mode the text strip is hidden and the close button's image is cleared.
        mTextBannerView.setVisibility(View.GONE);

        mImageButtonClose.setImageDrawable(null);

    }

    private void showActivityText(String text, String url, String iconUrl) {
        if (!mHasTrackBanner) {
            onExposureBanner();
            mHasTrackBanner = true;
        }
        // The icon is shown only when an icon URL exists.
        if (TextUtils.isEmpty(iconUrl)) {
            mImageViewIcon.setVisibility(View.GONE);
        } else {
            mImageViewIcon.setVisibility(View.VISIBLE);
            ACKImageLoader.loadImage(iconUrl, mImageViewIcon);
        }

        // The picture is cleared and hidden so text mode never shows a stale image from an earlier
        // picture bind.
        mImageViewAdv.setImageDrawable(null);
        mImageViewAdv.setVisibility(View.GONE);

        // The close icon is set again on every text bind because picture mode clears it. The
        // colour filter below tints this drawable.
        mImageButtonClose.setImageResource(R.drawable.ack_icon_banner_close);


        mTextBannerView.setVisibility(View.VISIBLE);

        // One parsed text colour drives the text, the arrow and the close icon tint.
        // Color.parseColor throws on malformed input; that is caught here and leaves the earlier
        // colours in place.
        if (mData != null && !TextUtils.isEmpty(mData.getTextColor())) {
            try {
                int color = Color.parseColor(mData.getTextColor());
                mTextViewAdv.setTextColor(color);

                mActivityContentArrow.setTextColor(color);

                Drawable drawable = mImageButtonClose.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(text)) {
            SpannableString sp = new SpannableString(text);

            JSONArray jHighlightArray = null;
            if (mData != null && mData.getFields() != null) {
                // highlightList is read from the component's raw fields JSON; each entry is a
                // substring to colour.
                jHighlightArray = mData.getFields().getJSONArray("highlightList");
            }
            if (jHighlightArray != null && !jHighlightArray.isEmpty()) {

                // The highlight colour comes from the HltClr style attribute of
                // banner_cartActivityContent, not from the data. If it is empty, no highlighting
                // is done.
                String hltClr = StyleRender.getViewStyleAttribute("banner_cartActivityContent", "HltClr");
                try {
                    if (!TextUtils.isEmpty(hltClr)) {
                        int hltClrValue = Color.parseColor(hltClr);
                        for (int i = 0, size = jHighlightArray.size(); i < size; i++) {
                            String value = jHighlightArray.getString(i);
                            // 空字符串无法推进查找位置
                            if (value == null || value.isEmpty()) {
                                continue;
                            }
                            int index = 0;
                            // Every non-overlapping occurrence gets its own span, and the search
                            // resumes at the end of the match. For text "buy 2 get 2" and value
                            // "2", spans cover [4,5) and [10,11).
                            while ((index = text.indexOf(value, index)) != -1) {
                                int end = index + value.length();
                                sp.setSpan(new ForegroundColorSpan(hltClrValue), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                index = end;
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // The styled text is set only for non-empty text.
            mTextViewAdv.setText(sp);
        }

        // Without a URL there is nothing to open, so the divider, the detail link and the arrow
        // are hidden and the right padding drops to 0.
        if (TextUtils.isEmpty(url)) {
            mViewDivide.setVisibility(View.GONE);
            mViewShowDetail.setVisibility(View.GONE);
            resetTextViewAdvRightPadding();
            mActivityContentArrow.setVisibility(View.GONE);
        } else {
            mViewDivide.setVisibility(View.VISIBLE);
            mViewShowDetail.setVisibility(View.VISIBLE);
            //Banner文本箭头：文字已以">"结尾时不再显示
            if (mActivityContentArrowVisible) {
                if (!TextUtils.isEmpty(text) && text.lastIndexOf(">") == text.length() - 1) {
                    resetTextViewAdvRightPadding();
                    mActivityContentArrow.setVisibility(View.GONE);
                } else {
                    restoreTextViewAdvRightPadding();
                    mActivityContentArrow.setVisibility(View.VISIBLE);
                }
            }
        }

        // Both views carry the URL even when it is empty; onClick ignores empty tags.
        mViewShowDetail.setTag(url);
        mTextViewAdv.setTag(url);

        // 设置corner和bgcolor
        if (mData != null) {

            // An empty background falls back to the default. An unparsable value also falls back
            // to the default through the catch below.
            String originBgColor = mData.getTextBgColor();
            final String bgColor;
            if (TextUtils.isEmpty(originBgColor)) {
                bgColor = defaultBgColor;
            } else {
                bgColor = originBgColor;
            }

            int bgColorInt;
            try {
                bgColorInt = Color.parseColor(bgColor);
            } catch (Exception e) {
                e.printStackTrace();
                bgColorInt = Color.parseColor(defaultBgColor);
            }

            // Corner type BOTH draws a rounded background through HolderCornerUtils, with the same
            // corner size source as the picture. Any other type gets a plain colour.
            if (mData.getCornerType() == Component.CornerType.BOTH) {
                HolderCornerUtils.setCorner(mTextBannerView, bgColorInt, Component.CornerType.BOTH, HolderCornerUtils.getBannerCornerSize(mEngine.getCartFrom()));
            } else {
                mTextBannerView.setBackgroundColor(bgColorInt);
            }
        }
    }


    /**
     * Restores the right padding captured in onApplyStyle, leaving room for a visible arrow.
     */
    private void restoreTextViewAdvRightPadding() {
        mTextViewAdv.setPadding(mTextViewAdv.getPaddingLeft(), mTextViewAdv.getPaddingTop(),
                mTextViewAdvRightPadding, mTextViewAdv.getPaddingBottom());
    }

    /**
     * Sets the right padding to 0 when the arrow is hidden, so the text can use that space.
     */
    private void resetTextViewAdvRightPadding() {
        mTextViewAdv.setPadding(mTextViewAdv.getPaddingLeft(), mTextViewAdv.getPaddingTop(),
                0, mTextViewAdv.getPaddingBottom());
    }


    /**
     * Exposure event that carries the component plus its bizCode and resourceType.
     */
    private void onExposureBanner() {
        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_BANNER_EXPOSURE)
                .putParam(mData)
                .putExtraByKeyValue("bizCode", mData.getBizCode())
                .putExtraByKeyValue("resourceType", mData.getResourceType())
                .build());
    }

    @Override
    protected void onApplyStyle() {
        super.onApplyStyle();

        // Each view is rendered from its own style key, and the text key matches the one read for
        // HltClr.
        StyleRender.renderSingleView(mLayoutBanner, "banner_layout");
        StyleRender.renderSingleView(mTextBannerView, "banner_textBannerView");
        StyleRender.renderSingleView(mShowDetailTip, "banner_showDetailTip");
        StyleRender.renderSingleView(mTextViewAdv, "banner_cartActivityContent");
        StyleRender.renderSingleView(mActivityContentArrow, "banner_cartActivityContentArrow");
        StyleRender.renderSingleView(mBottomDividerView, "banner_bottomDividerView");

        // 设置是否显示箭头
        mActivityContentArrowVisible = mActivityContentArrow.getVisibility() == View.VISIBLE;
        mTextViewAdvRightPadding = mTextViewAdv.getPaddingRight();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.imagebutton_close_banner) {
            // 更新banner关闭时间
            CartPreferences.setActivityTextCloseDate(mContext, new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date()));
            SessionState sessionState = getEngine().getService(SessionState.class);
            // The banner is removed from the session before tracking. The tracking event still
            // receives mData because removal only drops it from the session lists.
            removeBannerData(sessionState);
            UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_BANNER_CLOSE_BUTTON_CLICK)
                    .putParam(mData)
                    .build());

        }


        else if (viewId == R.id.imageview_banner
                || viewId == R.id.textview_cart_activity
                || viewId == R.id.tv_banner_show_detail) {
            // The URL comes from the tag set at bind time; an empty URL does nothing.
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url)) {
                ACKNavigator.openUrl(mContext, url, null);
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_BANNER_GOTO_URL)
                        .putParam(mData)
                        .putExtraByKeyValue("bizCode", mData.getBizCode())
                        .putExtraByKeyValue("resourceType", mData.getResourceType())
                        .putExtraByKeyValue("url", url)
                        .build());
            }
        }
    }


    /**
     * 移除Banner的数据
     *
     * @param sessionState
     */
    private void removeBannerData(SessionState sessionState) {
        if (sessionState != null) {

            // The body list is checked before the header list, and rebuild gets 2 for the body and
            // 1 for the header. If the banner is in neither list, nothing is removed or rebuilt.
            if (sessionState.mBody != null && sessionState.mBody.indexOf(mData) >= 0) {
                sessionState.mBody.remove(mData);
                getEngine().rebuild(2, true);
            } else if (sessionState.mHeader != null && sessionState.mHeader.indexOf(mData) >= 0) {
                sessionState.mHeader.remove(mData);
                getEngine().rebuild(1, true);
            }
        }
    }


}
