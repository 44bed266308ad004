/*
 * Shows a cell's agent-pay text and up to three operation buttons, and turns taps on those buttons
 * into posted events. bindDataInternal clears old buttons, stores the cell's storage component,
 * sets the text, then hands the AGENT_OP component to addButton. addButton converts the
 * component's operation codes into OperateEvent objects and adds a button for each through
 * addNormalButton. Every button uses this holder as its click listener, and onClick reads the
 * OperateEvent from the button's tag to post either a URL event or an item-index event, both
 * carrying the stored storage component.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.model.OperateEvent;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.Constants;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.AgentPayComponent;
import com.taobao.order.component.biz.OrderOpComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;

import java.util.List;

public class AgentPayHolder extends AbsHolder<OrderCell> implements View.OnClickListener {
    private LinearLayout mLinearLayout;
    private TextView mAgentTv;
    /**
     * Replaced on every successful bind and read by onClick, so a tap reports the storage
     * component of the cell bound most recently.
     */
    private StorageComponent mStorageComponent;

    public AgentPayHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.order_detail_agent_pay, parent, false);
        mAgentTv = viewGroup.findViewById(R.id.order_agent_info_tv);
        mLinearLayout = viewGroup.findViewById(R.id.agent_buttons_layout);
        return viewGroup;
    }

    @Override
    protected boolean bindDataInternal(OrderCell orderCell) {
        // Cleared before the null check, so even a failed bind leaves no buttons from the previous
        // cell.
        mLinearLayout.removeAllViews();
        if (orderCell == null || orderCell.getComponentList() == null) {
            return false;
        }
        mStorageComponent = orderCell.getStorageComponent();
        AgentPayComponent agentPayInfo = (AgentPayComponent) orderCell.getComponent(ComponentType.BIZ, ComponentTag.AGENT_PAY_INFO);
        // A missing component and an empty text both pass null to setTextView.
        if (agentPayInfo != null) {
            if (TextUtils.isEmpty(agentPayInfo.getText())) {
                setTextView(mAgentTv, null);
            } else {
                setTextView(mAgentTv, agentPayInfo.getText());
            }
        } else {
            setTextView(mAgentTv, null);
        }
        OrderOpComponent agentPayComponent = (OrderOpComponent) orderCell.getComponent(ComponentType.BIZ, ComponentTag.AGENT_OP);
        if (agentPayComponent != null) {
            addButton(agentPayComponent);
        }
        return true;
    }

    private boolean addButton(OrderOpComponent orderOpComponent) {
        List<String> list = orderOpComponent.getOrderOperate();
        // A null or empty operation list adds no buttons and returns false.
        if (list == null || list.isEmpty()) {
            return false;
        }
        List<OperateEvent> infoList = Tools.convertCodeList(list,
                orderOpComponent.getTag(),
                orderOpComponent.getExtraInfo(),
                orderOpComponent.getExtraUrl(),
                orderOpComponent.getExtraStyle(),
                orderOpComponent.getExtraTarget());
        if (infoList != null && infoList.size() > 0) {
            // At most three buttons are added: five converted events yield buttons for the first
            // three, two events yield two.
            int maxOpCount = 3;
            int count = Math.min(maxOpCount, infoList.size());
            for (int i = 0; i < count; i++) {
                OperateEvent operateEvent = infoList.get(i);
                // Stamps each event with the component's index, which onClick sends as itemIndex
                // when the event has no URL.
                operateEvent.itemIndex = orderOpComponent.getIndex();
                addNormalButton(operateEvent);
            }
        }
        return true;
    }

    private void addNormalButton(OperateEvent operateEvent) {
        int padLeft = 6;
        // Padding in pixels is 6 scaled by screen density, e.g. a density of 3.0 gives 18.
        int leftPadding = (int) (padLeft * Constants.screen_density);
        Button bt = Tools.getButtonByOpEvent(getContext(), operateEvent, leftPadding, this);
        // Inserting at index 0 puts each new button first, so events A, B, C end up in the row as
        // C, B, A.
        mLinearLayout.addView(bt, 0);
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Only views tagged with an OperateEvent, as the buttons built here are, lead to an event.
        if (object != null && object instanceof OperateEvent) {
            BasicInfo basicInfo = ((OperateEvent) object).event;
            String url = ((OperateEvent) object).url;
            if (!TextUtils.isEmpty(url)) {
                EventParam eventParam = new EventParam(url);
                eventParam.setBasicInfo(basicInfo);
                eventParam.setStorageComponent(mStorageComponent);
                String openType = ((OperateEvent) object).openTarget;
                // openTarget is added to the event only when the operation carries one.
                if (!TextUtils.isEmpty(openType)) {
                    eventParam.addExtraParams("openTarget", ((OperateEvent) object).openTarget);
                }
                // need_refresh is true only for the four rating codes listed, false for any other
                // non-empty code, and left out when the code is empty.
                if (!TextUtils.isEmpty(basicInfo.code)) {
                    eventParam.addExtraParams("need_refresh", "tmallAppendRate".equals(basicInfo.code)
                            || "appendRate".equals(basicInfo.code)
                            || "rateOrder".equals(basicInfo.code)
                            || "tmallRateOrder".equals(basicInfo.code));
                }
                // Operations with a URL are posted under id 10; those without go out under id 8
                // with the basic info, storage component and item index.
                postEvent(10, eventParam);
            } else {
                EventParam eventParam = new EventParam(basicInfo, mStorageComponent);
                eventParam.addExtraParams("itemIndex", ((OperateEvent) object).itemIndex);
                postEvent(8, eventParam);
            }
        }
    }

    public static class Factory implements ICellHolderFactory<AgentPayHolder> {
        @Override
        public AgentPayHolder create(Context context) {
            return new AgentPayHolder(context);
        }
    }
}
