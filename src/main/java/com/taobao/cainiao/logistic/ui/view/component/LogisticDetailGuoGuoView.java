/*
 * Shows a promotional prompt card that stays hidden until showGuoGuoProvideInfo receives an entity
 * with a non-empty prompt title. Each such call throws away the previous children and inflates the
 * caller's layout, which must contain the four view IDs looked up. It then records an exposure,
 * loads the ad badge and logo asynchronously, highlights one keyword in the title, and makes the
 * whole view clickable only when a link is present. Image loads deliver bitmaps through a callback
 * that posts back via UiThreadUtil before any view is touched.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.LayoutRes;

import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.cainiao.logistic.util.AdsExposureTracker;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.TextHighlightUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.NavigationHelper;
import tb.UtTracker;

public class LogisticDetailGuoGuoView extends LinearLayout{
    private Context mContext;
    /**
     * These four views are null until the first successful showGuoGuoProvideInfo call, which looks
     * them up again on every call.
     */
    TextView contentTextView;
    ImageView adsLogoImage;
    ImageView arrowImageView;
    ImageView guoguoVGIcon;

    static {
        ComponentRegistry.register(-209413960);
    }

    public LogisticDetailGuoGuoView(Context context) {
        this(context, null);
    }

    public LogisticDetailGuoGuoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LogisticDetailGuoGuoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    protected void initView() {
        // Starting as GONE keeps the card from taking space before any data arrives.
        setVisibility(GONE);
    }

    public void showGuoGuoProvideInfo(final LdAdsCommonEntity entity, final @LayoutRes int layoutId) {
        // Any missing link in the chain hides the card; once past this check, the title test
        // further down always passes.
        if(entity == null || entity.materialContentMapper == null || TextUtils.isEmpty(entity.materialContentMapper.promptTitle)){
            setVisibility(GONE);
            return;
        }
        // Clearing first stops repeated calls from stacking layouts, and ensures the findViewById
        // lookups resolve to the freshly inflated children.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        guoguoVGIcon = (ImageView) findViewById(R.id.logo_imageview);
        contentTextView = (TextView) findViewById(R.id.content_textview);
        adsLogoImage = (ImageView) findViewById(R.id.ads_logo_image);
        arrowImageView = (ImageView) findViewById(R.id.arrow_imageview);

        setVisibility(VISIBLE);
        // Both exposure records fire on every call that gets past the guard, including repeated
        // calls with the same entity.
        UtTracker.expose("Page_CNMailDetail", "detail_logo_display");
        // 曝光
        AdsExposureTracker.getInstance().trackExposure(entity.utLdArgs);

        // 广告标签
        if(!TextUtils.isEmpty(entity.materialContentMapper.promptAdsLogo)){
            setImageByUrl(adsLogoImage, entity.materialContentMapper.promptAdsLogo);
            adsLogoImage.setVisibility(VISIBLE);
        } else {
            adsLogoImage.setVisibility(GONE);
        }

        // 果果Logo
        if(!TextUtils.isEmpty(entity.materialContentMapper.promptLogo)){
            // With no logo URL, the image defined in the inflated layout stays as it is.
            setImageByUrl(guoguoVGIcon, entity.materialContentMapper.promptLogo);
        }

        // 标题
        final String promptTitle = entity.materialContentMapper.promptTitle;
        if(!TextUtils.isEmpty(promptTitle)){
            String promptHighlight = entity.materialContentMapper.promptHighlight;
            List<String> highlight = new ArrayList<>();
            // The single keyword is wrapped in a list because the highlight helper takes a list of
            // terms.
            highlight.add(promptHighlight);
            SpannableStringBuilder contentBuilder = TextHighlightUtil.highlight(promptTitle, highlight, getResources().getColor(R.color.logistic_detail_guoguo_source_hight_text_color));

            contentTextView.setText(contentBuilder);
        }

        // 跳转链接和箭头
        if(TextUtils.isEmpty(entity.materialContentMapper.promptLink)){
            // INVISIBLE, rather than GONE, keeps the arrow's space, so the title width stays the
            // same whether or not a link exists.
            arrowImageView.setVisibility(INVISIBLE);
        } else {
            arrowImageView.setVisibility(VISIBLE);
            // The listener covers the whole card and reads the link from the entity when the click
            // happens, then logs the click and reports it for the ad.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtTracker.click("Page_CNMailDetail", "detail_logo");
                    NavigationHelper.getInstance().navigate(mContext, entity.materialContentMapper.promptLink);
                    AdsExposureTracker.getInstance().trackClick(mContext, entity.utLdArgs);
                }
            });
        }
    }

    /**
     * The bitmap is applied inside a Runnable posted through UiThreadUtil. A null bitmap leaves
     * the current image in place, and a failed load changes nothing.
     */
    private void setImageByUrl(final ImageView imageView, final String imageUrl) {
        try {
            ImageLoader.getInstance().load(imageUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, final Bitmap bitmap1) {
                    UiThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap1 != null) {
                                imageView.setImageBitmap(bitmap1);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });

        } catch (Exception e) {
            // This catch only covers exceptions thrown synchronously by load itself, not errors
            // reported later through onFailure.
            e.printStackTrace();
            Log.e("DEBUG", "set goods icon failed.");
        }
    }
}
