package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;
import android.view.MotionEvent;

import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailGoodsView;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import java.util.Map;

import tb.ListComponent;

/**
 * The goods card row: the package's goods, status and time.
 */
public class GoodsCardComponent extends ListComponent {

    private final LogisticDetailGoodsView goodsView;

    public GoodsCardComponent(Context context) {
        super(context);
        goodsView = new LogisticDetailGoodsView(context);
        addView(goodsView);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        LogisticsPackageDO packageDO = getPackage(data);
        if (packageDO != null) {
            goodsView.swapData(packageDO);
        }
    }

    /** the list's touches reach the card so that it can close its keyboard */
    public void handleTouchEvent(MotionEvent event) {
        goodsView.hideKeyBoard(event);
    }
}
