/*
 * Hands the package's station delivery forecast card info and its numeric package id to the
 * station card.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;

import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardStationTwoView;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import java.util.Map;

import tb.ListComponent;

/**
 * The station forecast row: the package's station delivery forecast in the station card.
 */
public class StationTwoComponent extends ListComponent {

    private final LogisticDetailCardStationTwoView stationView;

    public StationTwoComponent(Context context) {
        super(context);
        stationView = new LogisticDetailCardStationTwoView(context);
        addView(stationView);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        LogisticsPackageDO packageDO = getPackage(data);
        // Without the delivery service there is nothing to show, so the card is left untouched.
        if (packageDO == null || packageDO.extPackageAttr == null
                || packageDO.extPackageAttr.STATION_DELIVERY_SERVICE == null) {
            return;
        }
        // lpcPackageId is parsed as a long: "12345" gives 12345, while a null or non-numeric id
        // throws NumberFormatException and leaves 0.
        long mailId = 0;
        try {
            mailId = Long.parseLong(packageDO.extPackageAttr.lpcPackageId);
        } catch (NumberFormatException e) {
        }
        stationView.setData(packageDO.extPackageAttr.STATION_DELIVERY_SERVICE.forecastCardInfo, mailId);
    }
}
