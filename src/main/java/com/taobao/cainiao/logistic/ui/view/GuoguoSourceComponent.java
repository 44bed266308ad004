/*
 * Reads the package's ADS_SERVICE_V2 attribute, parses its "basicDTO" entry into an ad entity, and
 * hands that entity, with the guoguo layout, to the provider view.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;

import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailGuoGuoView;
import com.taobao.cainiao.logistic.ui.view.manager.AdsEntityManager;
import com.taobao.htao.android.R;
import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import java.util.Map;

import tb.ListComponent;

/**
 * The source row: the package's "basicDTO" ad entity in the provider view, as the trace card
 * shows it.
 */
public class GuoguoSourceComponent extends ListComponent {

    private final LogisticDetailGuoGuoView guoGuoView;

    public GuoguoSourceComponent(Context context) {
        super(context);
        guoGuoView = new LogisticDetailGuoGuoView(context);
        addView(guoGuoView);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        LogisticsPackageDO packageDO = getPackage(data);
        // When the package or its extra attributes are missing, the entity is null, yet the view
        // is still called; it receives null rather than being skipped as FeedsComponent skips its
        // card.
        LdAdsCommonEntity entity = packageDO != null && packageDO.extPackageAttr != null
                ? AdsEntityManager.parseAdsEntity(packageDO.extPackageAttr.ADS_SERVICE_V2, "basicDTO") : null;
        guoGuoView.showGuoGuoProvideInfo(entity, R.layout.logistic_detail_guoguo_layout);
    }
}
