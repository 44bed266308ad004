package tb;

import android.view.View;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

/**
 * The host's part of the detail page's goods card: the view of its function area, the package it
 * shows, and a tap on the goods picture.
 */
public interface GoodsViewListener {
    View getView();

    void setData(LogisticsPackageDO packageDO);

    void onPicClick(LogisticsPackageDO packageDO);
}
