/*
 * Shows an advertising card at the bottom of the logistics detail page: a logo, a title with one
 * highlighted phrase, and an action label, laid out horizontally. The constructor inflates the
 * child views and records an exposure event. setData then fills the views from an end-card entity
 * and installs a click handler that opens the entity's link, records a click event and reports the
 * ad click to AdEngine. The logo loads asynchronously and is applied on the UI thread.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrinix.wrieless.advertisenment.api.service.impl.AdEngine;
import com.taobao.milavan.logistic.entity.LogisticDetailEndCardEntity;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.TextHighlightUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.NavigationHelper;
import tb.UtTracker;

/**
 * 底部广告卡片
 *
 */
public class LogisticDetailEndCardAdsView extends LinearLayout {
    private ImageView mEndCardIcon;
    private TextView mEndCardContentTextView;
    private TextView mEndCardActionTextView;
    private Context mContext;

    static {
        ComponentRegistry.register(397866653);
    }

    public LogisticDetailEndCardAdsView(Context context) {
        this(context, null);
    }

    public LogisticDetailEndCardAdsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailEndCardAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
        setOrientation(HORIZONTAL);
        setMinimumHeight(DensityUtil2.dip2px(mContext, 46.0F));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.logistic_detail_end_card_ads_background);
        // The exposure event is recorded on every construction, before any data is set, so it
        // fires even if setData later rejects the entity.
        UtTracker.expose("Page_CNMailDetail", "detail_pickupcard_newadsdisplay");
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_end_card_ads_layout, this);
        mEndCardIcon = this.findViewById(R.id.logo_image_view);
        mEndCardContentTextView = this.findViewById(R.id.content_text_view);
        mEndCardActionTextView = this.findViewById(R.id.action_text_view);
    }

    public void setData(final LogisticDetailEndCardEntity entity) {
        // Passing an empty report parameter makes the click handler fall back to the fixed click
        // event name, without a report map.
        setData(entity, "", null);
    }

    public void setData(final LogisticDetailEndCardEntity entity, String reportParameter, HashMap<String, String> reportMap) {
        // Button text, link, logo and title must all be non-empty. Otherwise the method returns
        // before touching any view, so the card keeps its layout defaults and gets no click
        // listener.
        if (entity == null
                || TextUtils.isEmpty(entity.buttonText)
                || TextUtils.isEmpty(entity.promptLink)
                || TextUtils.isEmpty(entity.promptLogo)
                || TextUtils.isEmpty(entity.promptTitle)) {
            return;
        }
        setImageByUrl(mEndCardIcon, entity.promptLogo);
        String promptHighlight = entity.promptHighlight;
        // The highlight phrase is wrapped in a one-element list even when it is null or empty, and
        // is passed as it is to TextHighlightUtil along with the stroke colour resource.
        List<String> promptHighlights = new ArrayList<>();
        promptHighlights.add(promptHighlight);
        SpannableStringBuilder builders = TextHighlightUtil.buildHighlightText(entity.promptTitle, promptHighlights, getResources().getColor(R.color.logistic_detail_common_storke_color));
        mEndCardContentTextView.setText(builders);
        mEndCardActionTextView.setText(entity.buttonText);
        // Each call replaces the earlier listener, so the most recent entity and report arguments
        // decide what a click opens and records.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().openUrl(mContext, entity.promptLink);
                // A custom event name is used only when it is non-empty, and only then is
                // reportMap sent with it. Otherwise the fixed pickup-card click event is sent with
                // no extra arguments.
                if (!TextUtils.isEmpty(reportParameter)) {
                    UtTracker.click("Page_CNMailDetail", reportParameter, reportMap);
                } else {
                    UtTracker.click("Page_CNMailDetail", "detail_pickupcard_newadsclick");
                }
                // The ad click is reported after navigation and tracking, using the entity's
                // adUtArgs as given.
                AdEngine.getInstance().reportAdsClick(entity.adUtArgs);
            }
        });
    }

    private void setImageByUrl(final ImageView imageView, String url) {
        ImageLoader.getInstance().load(url, new ImageLoadCallback() {

            @Override
            public void onLoaded(String url, final Bitmap bitmap) {
                // The loader callback may arrive off the main thread, so the bitmap is posted to
                // the UI thread before the ImageView is touched.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap leaves whatever image the view already had.
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            // Load failures are ignored, leaving the icon unchanged.
            @Override
            public void onFailed(Throwable e) {

            }
        });
    }
}
