/*
 * Shows one advertising banner image on the logistics detail page. initBannerItem decides
 * visibility from the entity, records an exposure, starts an asynchronous image load whose result
 * is scaled to the card width on the UI thread, and adds a navigation click only when a link
 * exists. TARGET_WIDTH is computed once at construction and read later by each image-load
 * callback.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.cainiao.logistic.util.AdsExposureTracker;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.ScreenUtil;
import com.taobao.htao.android.R;

import java.util.HashMap;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.NavigationHelper;
import tb.UtTracker;

public class LogisticDetailBannerView extends LinearLayout {
    private Context mContext;
    /**
     * Screen width minus one side margin on each side, in pixels; loaded bitmaps are scaled so
     * their width matches it.
     */
    private int TARGET_WIDTH;

    static {
        ComponentRegistry.register(617303460);
    }

    public LogisticDetailBannerView(Context context) {
        this(context, null);
    }

    public LogisticDetailBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_banner_view_layout, this);
        // Example: a 1080 px screen and a 36 px margin give 1080 - 2 * 36 = 1008. The cast
        // truncates the float result of getDimension.
        TARGET_WIDTH = (int) (ScreenUtil.getDisplayMetrics(mContext).widthPixels - getResources().getDimension
                (R.dimen.logistic_detail_card_side_margin) * 2);
    }

    public void initBannerItem(final LdAdsCommonEntity entity) {
        // With no entity, no mapper or no logo URL there is nothing to draw, so the view collapses
        // with GONE and no tracking is sent.
        if (entity == null || entity.materialContentMapper == null ||
                TextUtils.isEmpty(entity.materialContentMapper.bannerAdsLogo)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Exposure is reported on every call, before the image has loaded, so calling this again
        // with the same entity reports again.
        buryShowPoint(entity);
        ImageView imageView = (ImageView) findViewById(R.id.ads_banner_image);
        setBannerUI(entity, imageView);
        setJumpUrl(entity, imageView);
    }

    private void buryShowPoint(LdAdsCommonEntity entity) {
        HashMap<String, String> data = new HashMap<>();
        data.put("actionId", entity.id);
        UtTracker.expose("Page_CNMailDetail", "detail_adsbanner_display", data);
        AdsExposureTracker.getInstance().reportExposure(entity.utLdArgs);
    }

    private void setJumpUrl(final LdAdsCommonEntity entity, ImageView imageView) {
        // With no link the image gets no click listener, so taps on it do nothing.
        if (TextUtils.isEmpty(entity.materialContentMapper.bannerLink)) {
            return;
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs before the click events are logged, and both use the entity
                // captured when the listener was set.
                NavigationHelper.getInstance().navigate(mContext, entity.materialContentMapper.bannerLink);
                HashMap<String, String> data = new HashMap<>();
                data.put("actionId", entity.id);
                UtTracker.click("Page_CNMailDetail", "detail_adsbanner", data);
                AdsExposureTracker.getInstance().reportClick(mContext, entity.utLdArgs);
            }
        });

    }

    private void setBannerUI(LdAdsCommonEntity entity, final ImageView imageView) {
        // The callback may arrive off the main thread, which is why the view update is posted
        // through UiThreadUtil.
        ImageLoader.getInstance().loadImage(entity.materialContentMapper.bannerAdsLogo, new ImageLoadCallback() {
            @Override
            public void onLoaded(String url, final Bitmap bitmap) {

                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap is ignored and the image view keeps whatever it showed
                        // before.
                        if (bitmap != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // One factor goes to both axes to keep the aspect ratio: a 504 x 200
                            // bitmap with TARGET_WIDTH 1008 gets scale 2.0 and becomes 1008 x 400.
                            float scale = (float) TARGET_WIDTH / width;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            Bitmap resizenew = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                                    matrix, true);
                            imageView.setImageBitmap(resizenew);
                        }
                    }
                });
            }

            // On failure nothing is drawn or logged; the view stays visible with its previous
            // image.
            @Override
            public void onFailed(Throwable throwable) {

            }
        });

    }
}
