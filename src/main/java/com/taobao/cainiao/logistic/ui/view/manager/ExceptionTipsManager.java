package com.taobao.cainiao.logistic.ui.view.manager;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.ReminderDTO;

/**
 * The package's exception board: the tip line over the map when its exception service has one.
 */
public final class ExceptionTipsManager {

    private ExceptionTipsManager() {
    }

    /** the board, null when the package has none with a text */
    public static ReminderDTO getExceptionTips(LogisticsPackageDO bagObject) {
        if (bagObject == null || bagObject.extPackageAttr == null || bagObject.extPackageAttr.LSA_EXCEPTION_SERVICE == null) {
            return null;
        }
        ReminderDTO board = bagObject.extPackageAttr.LSA_EXCEPTION_SERVICE.BOARD;
        return board == null || TextUtils.isEmpty(board.title) ? null : board;
    }

    public static boolean hasExceptionTips(Context context, LogisticsPackageDO bagObject) {
        return getExceptionTips(bagObject) != null;
    }
}
