/*
 * Shows the order operations beyond the first three in a pop-up window and runs the one the user
 * picks. handleEvent finds the cell's order operation component, preferring the order-level one
 * over the sub-order one, and converts its codes to operation events. It then opens an
 * OperationPopWindow with every event from the fourth on, registering this object as the click
 * listener. onClick dismisses the window and hands the tapped event, read from the view's tag, to
 * ClickOperationNormal.operationClick. The two methods share state through the fields, so onClick
 * depends on an earlier handleEvent call.
 */
package com.taobao.android.order.kit.dynamic.event;

import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.dynamic.utils.OperateUtil;
import com.taobao.android.order.kit.model.OperateEvent;
import com.taobao.android.order.kit.widget.OperationPopWindow;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.OrderOpComponent;
import com.taobao.order.component.biz.StorageComponent;

import java.util.ArrayList;
import java.util.List;

public class ClickOperationMore extends AbsDinamicEventHandler implements View.OnClickListener {
    public static final String HANDLER_TAG = "clickOperationMore";

    /**
     * Set by handleEvent and read later by onClick when a row of the pop-up is tapped.
     */
    private OrderOpComponent mOpComponent;
    private AbsHolder mViewHolder;
    private StorageComponent mStorageComponent;
    private OperationPopWindow mPopWindow;

    @Override
    public void prepareBindEvent(View view, Object data, Object cellModule) {}

    @Override
    public void handleEvent(View view, Object data) {}

    @Override
    public void handleEvent(View view, String module, Object data, Object cellModule, Object map) {
        OrderCell cell = DynamicBizUtil.getOrderCell(map);
        AbsHolder holder = DynamicBizUtil.getAbsHolder(map);
        // The holder is stored before the null check, so even a call that returns early replaces
        // the holder a later onClick will use.
        mViewHolder = holder;
        if (cell == null || cell.getStorageComponent() == null || holder == null) {
            return;
        }

        mStorageComponent = cell.getStorageComponent();
        // Cleared first so that a component from an earlier cell is not reused when this cell has
        // neither operation component.
        mOpComponent = null;

        Component op = cell.getComponent(ComponentType.BIZ, ComponentTag.ORDEROP);
        if (op instanceof OrderOpComponent) {
            mOpComponent = (OrderOpComponent) op;
        }
        if (mOpComponent == null) {
            Component subOp = cell.getComponent(ComponentType.BIZ, ComponentTag.SUB_ORDER_OP);
            if (subOp instanceof OrderOpComponent) {
                mOpComponent = (OrderOpComponent) subOp;
            }
        }

        if (mOpComponent != null && mOpComponent.getOrderOperate() != null && !mOpComponent.getOrderOperate().isEmpty()) {
            List<String> codes = mOpComponent.getOrderOperate();
            List<OperateEvent> infoList = OperateUtil.convertCodeList(codes, mOpComponent.getTag(),
                    mOpComponent.getExtraInfo(),
                    mOpComponent.getExtraUrl(),
                    mOpComponent.getExtraStyle(),
                    mOpComponent.getExtraTarget()
            );
            // Only more than three operations leave anything for the pop-up; with three or fewer
            // the call is logged as a failure and no window opens.
            if (infoList == null || infoList.size() <= 3) {
                EventMonitor.commitEventFailedRun(HANDLER_TAG, mOpComponent, mViewHolder, "codes list small than 3");
                return;
            }

            // operations after the first three go into the pop-up window
            ArrayList<OperateEvent> moreOpList = new ArrayList<>();
            // For example, five events give indices 3 and 4, so the window lists two operations.
            moreOpList.addAll(infoList.subList(3, infoList.size()));
            if (moreOpList.size() > 0) {
                mPopWindow = new OperationPopWindow(holder.getContext(), moreOpList,this);
                mPopWindow.show(view);
                EventMonitor.commitEventSuccessRun(HANDLER_TAG, mOpComponent, mViewHolder);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }

        // Each row is expected to carry its OperateEvent as the view tag; any other tag, or a
        // missing holder or storage component, is logged as a failure instead.
        Object tag = v.getTag();
        if (tag != null && tag instanceof OperateEvent && mViewHolder != null && mStorageComponent != null) {
            ClickOperationNormal.operationClick(mViewHolder, mStorageComponent,(OperateEvent) tag);
        } else {
            EventMonitor.commitEventFailedRun(HANDLER_TAG, mOpComponent, mViewHolder, "the type of viewTag is not OperateEvent");
        }
    }
}
