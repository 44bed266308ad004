package com.taobao.android.purchase.core.event;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.event.rollback.DefaultRollbackHandler;

/**
 * "verificationCode": the get-code button was tapped: counts the tap in the component's
 * "btnClickCount" and sends the page, whose answer sends the code and shows the component again.
 */
public class VerificationCodeSubscriber extends BaseSubscriber {

    public VerificationCodeSubscriber() {
        enableControlFrequency();//为视图相关事件限制频率
    }

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        if (mComponent == null || mComponent.getFields() == null) {
            return;
        }
        event.setRollbackListener(new DefaultRollbackHandler(mComponent, mPresenter));
        mComponent.writeFields("btnClickCount", mComponent.getFields().getIntValue("btnClickCount") + 1);
        mPresenter.getDataManager().respondToLinkage(mComponent, event);
    }
}
