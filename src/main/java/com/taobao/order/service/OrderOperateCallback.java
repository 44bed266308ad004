/*
 * The page side of an OrderService operation. For a gateway call, onMtopStart comes before the
 * request starts, then one of onMtopSuccess, onMtopError or onMtopSystemError, and onMtopEnd last.
 * When the answer has a "data" object, onMtopParseOrderCell comes just before onMtopSuccess. Any
 * other event becomes a single call.
 */
package com.taobao.order.service;

import com.taobao.order.cell.MainOrderCell;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.PageComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/** Results of an order operation: the request's steps, the parsed orders, and the events it leads to. */
public interface OrderOperateCallback {
    void onNativeUrl(BasicInfo basicInfo, StorageComponent trade, Map<String, String> params);

    /**
     * isCurrentViewUrl is true only for a CurrentViewUrlEvent, and false for an h5 UrlEvent.
     */
    void onH5(BasicInfo basicInfo, String url, boolean isCurrentViewUrl);

    void onMtopStart();

    void onMtopEnd();

    /**
     * Before this call, basicInfo.nextEventId has been set to the event that the next
     * startOrderOperate with the same object runs.
     */
    void onNative(BasicInfo basicInfo, StorageComponent trade, Map<String, Object> params);

    void onMtopParseOrderCell(BasicInfo basicInfo, MtopResponse result, List<MainOrderCell> orderCells,
                              PageComponent pageComponent, LabelComponent headViewList);

    /**
     * bizParams are the parameters that were sent. The other three values are null when the answer
     * has no "data" object.
     */
    void onMtopSuccess(BasicInfo basicInfo, MtopResponse result, List<MainOrderCell> orderCells,
                       PageComponent bottomViewComponent, LabelComponent headViewList, Map<String, String> bizParams);

    void onMtopError(BasicInfo basicInfo, MtopResponse result);

    void onMtopSystemError(BasicInfo basicInfo, MtopResponse result);

    /**
     * Before this call, basicInfo.nextEventId holds the alert's next event.
     */
    void onAlert(BasicInfo basicInfo, StorageComponent trade, String title, String msg);

    void onToast(BasicInfo basicInfo, StorageComponent trade, String msg);
}
