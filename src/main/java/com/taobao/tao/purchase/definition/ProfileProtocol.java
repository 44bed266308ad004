/*
 * Declares a Definition contract for recording page behaviour. The commit methods report single
 * events: entering or leaving a page, clicks on the back and confirm buttons, the date picker,
 * address changes, and the success or failure of building and creating an order. Failures carry a
 * code and a reason. The watch methods come in start and end pairs that bracket the init, load,
 * query, refresh and generate phases. dump takes no arguments and returns nothing.
 */
package com.taobao.tao.purchase.definition;

import com.taobao.tao.purchase.inject.Definition;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public interface ProfileProtocol extends Definition {
    public void commitEnterPageEvent(int whichPage);

    public void commitClickBackButtonEvent();

    public void commitClickConfirmButtonEvent(BuyEngine engine);

    public void commitDatePickerClickedEvent();

    public void commitChangeShipAddressEvent();

    public void commitLeavePageEvent(int whichPage);

    public void commitBuildOrderSuccessEvent();

    public void commitBuildOrderFailedEvent(String code, String reason);

    public void commitCreateOrderSuccessEvent();

    public void commitCreateOrderFailedEvent(String code, String reason);

    public void watchBuildOrderInitStart();

    public void watchBuildOrderInitEnd();

    public void watchBuildOrderLoadStart();

    public void watchBuildOrderLoadEnd();

    public void watchBuildOrderQueryStart();

    public void watchBuildOrderQueryEnd();

    public void watchBuildOrderRefreshStart();

    public void watchBuildOrderRefreshEnd();

    public void watchCreateOrderLoadStart();

    public void watchCreateOrderLoadEnd();

    public void watchCreateOrderQueryStart();

    public void watchCreateOrderQueryEnd();

    public void watchCreateOrderGenerateStart();

    public void watchCreateOrderGenerateEnd();

    public void dump();
}
