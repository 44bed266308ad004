/*
 * Shows one recommendation image taken from the package's ad list, using the entry found under the
 * "logistic_detail_recommend_nav" key. If the package, its ad list, that entry or its image URL is
 * missing, the whole view is hidden. Otherwise it logs an exposure and rebuilds its single child.
 * A GIF URL gets a 74×42dp loading view. Any other URL gets a full-size ImageView that an
 * asynchronous bitmap load fills in on the UI thread.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.cainiao.logistic.ui.view.manager.AdsEntityManager;
import com.taobao.cainiao.logistic.util.AdsExposureTracker;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.ImageLoader;

public class LogisticDetailRecNavView extends LinearLayout {

    static {
        ComponentRegistry.register(-1604009621);
    }

    public LogisticDetailRecNavView(Context context) {
        this(context, null);
    }

    public LogisticDetailRecNavView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailRecNavView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout content is removed by removeAllViews the first time setData shows an
        // image.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.milavan_logistic_detail_rec_nav_view_layout, this);
    }

    public void setData(LogisticsPackageDO packageDO) {
        // A null or empty ad list hides the view before any lookup is tried.
        if (packageDO == null || packageDO.extPackageAttr == null || packageDO.extPackageAttr.ADS_SERVICE_V2 == null
            || packageDO.extPackageAttr.ADS_SERVICE_V2.size() == 0) {
            setVisibility(GONE);
            return;
        }

        // A null result means the list has no entry for this slot key.
        LdAdsCommonEntity entity = AdsEntityManager.findEntity(packageDO.extPackageAttr.ADS_SERVICE_V2, "logistic_detail_recommend_nav");
        if (entity == null || entity.materialContentMapper == null || TextUtils.isEmpty(entity.materialContentMapper.materialImg)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // The exposure is logged on each setData call that reaches the visible state.
        AdsExposureTracker.getInstance().trackExposure(entity.utLdArgs);

        // Clearing children first keeps repeated setData calls from stacking images.
        removeAllViews();
        // gif 动图使用单独的视图加载
        if (entity.materialContentMapper.materialImg.endsWith(".gif")) {
            View loadingView = ImageLoader.getInstance().createLoadingView(getContext());
            addView(loadingView, new ViewGroup.LayoutParams(DensityUtil2.dp2px(getContext(), 74f), DensityUtil2.dp2px(getContext(), 42f)));
            ImageLoader.getInstance().loadInto(loadingView, entity.materialContentMapper.materialImg);
        } else {
            final ImageView imageView = new ImageView(getContext());
            addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The bitmap is handed to the view through UiThreadUtil because view changes must run
            // on the UI thread.
            ImageLoader.getInstance().load(entity.materialContentMapper.materialImg, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, final Bitmap bitmap) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable e) {

                }
            });
        }

    }
}
