/*
 * Handles the event that the protocol was not downgraded by reporting page appearance with state 2
 * and a biz code map built from the presenter's data manager.
 */
package com.taobao.android.purchase.downgrade;

import com.taobao.android.purchase.core.event.BaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.utils.BizUtils;
import com.taobao.android.purchase.utils.PurchaseUTPage;

import java.util.Map;

/**
 * 订阅协议未降级事件的subscriber
 */
public class UnDowngradeSubscriber extends BaseSubscriber {

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        Map<String, String> bizCodeMap = null;
        // Without a presenter or data manager, the map stays null and the appearance report is
        // still sent.
        if (mPresenter != null &&
                mPresenter.getDataManager() != null) {
            bizCodeMap = BizUtils.getBizCode(mPresenter.getDataManager().getBizCodeList());
        }
        PurchaseUTPage.setIsAppear(mContext, 2, bizCodeMap);
    }
}
