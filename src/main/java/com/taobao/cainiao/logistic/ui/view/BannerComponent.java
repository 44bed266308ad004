package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;

import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailBannerView;
import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;

import java.util.Map;

import tb.ListComponent;

/**
 * The banner row: the row's ad entity in the banner view.
 */
public class BannerComponent extends ListComponent {

    private final LogisticDetailBannerView bannerView;

    public BannerComponent(Context context) {
        super(context);
        bannerView = new LogisticDetailBannerView(context);
        addView(bannerView);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        // Without an entity the banner hides itself.
        Object entity = getData(data);
        bannerView.initBannerItem(entity instanceof LdAdsCommonEntity ? (LdAdsCommonEntity) entity : null);
    }
}
