/*
 * Decides whether a protocol version string falls below a minimum, and sends downgrade or recovery
 * events through the presenter's purchase event handler. Both notify methods build an event from
 * that handler, set a type string on it and dispatch it back through the same handler.
 */
package com.taobao.android.purchase.core.downgrade;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;

import mtopsdk.mtop.domain.MtopResponse;

public class DowngradeManager {

    /**
     * Extra-data key under which notifyPurchaseDowngrade attaches the MtopResponse, so subscribers
     * can read it back from the event.
     */
    public final static String KEY_EVENT_DATA_RESPONSE = "mtopResponse";

    /**
     * 低于此协议版本则降级
     */
    private float mMinProtocolVersion = 3;


    public DowngradeManager() {
    }

    /**
     * 是否降级
     *
     * @param version
     * @return
     */
    public boolean needDowngrade(String version) {
        try {
            // Null or non-numeric input throws here and is caught below, so it counts as no
            // downgrade. For example, "2.5" gives true, while "3" or "3.1" gives false.
            float versionF = Float.parseFloat(version);
            if (versionF < mMinProtocolVersion) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 交易降级啦~~，交易降级啦~~~
     *
     * @param presenter
     * @param response
     */
    public void notifyPurchaseDowngrade(PurchasePresenter presenter, MtopResponse response) {
        PurchaseEvent event = presenter.getPurchaseEventHandler().buildPurchaseEvent();
        event.setExtraData(KEY_EVENT_DATA_RESPONSE, response);
        event.setEventType("downgrade");
        presenter.getPurchaseEventHandler().dispatchEvent(event);
    }

    /**
     * 交易恢复啦~~，交易恢复啦~~~
     *
     * @param presenter
     */
    public void notifyPurchaseUndowngrade(PurchasePresenter presenter) {
        PurchaseEvent event = presenter.getPurchaseEventHandler().buildPurchaseEvent();
        event.setEventType("undowngrade");
        presenter.getPurchaseEventHandler().dispatchEvent(event);
    }

}
