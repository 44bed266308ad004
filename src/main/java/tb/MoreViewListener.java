package tb;

import android.view.View;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

/**
 * A host's extra entry in the logistics action bar's "more" panel: its view, then the package it
 * shows.
 */
public interface MoreViewListener {
    View createView();

    void bindData(LogisticsPackageDO packageDO);
}
