/*
 * Both views are stacked once in a vertical column in the constructor; bindData passes the package
 * taken from the data to both.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.widget.LinearLayout;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import java.util.Map;

import tb.ListComponent;

/**
 * The list's first row: the navigation entries over the user report entry of the package.
 */
public class RecNavAndUserReportComponent extends ListComponent {

    private final LogisticDetailRecNavView recNavView;
    private final LogisticDetailUserReportView userReportView;

    public RecNavAndUserReportComponent(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        recNavView = new LogisticDetailRecNavView(context);
        userReportView = new LogisticDetailUserReportView(context);
        column.addView(recNavView);
        column.addView(userReportView);
        addView(column);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        LogisticsPackageDO packageDO = getPackage(data);
        // Without a package, both views keep whatever they showed before.
        if (packageDO == null) {
            return;
        }
        recNavView.setData(packageDO);
        // The user report view also takes the package's tradeId.
        userReportView.setData(packageDO, packageDO.tradeId);
    }
}
