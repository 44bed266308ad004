/*
 * Renders the operation-button row of an order cell and turns taps on those buttons into posted
 * events. bindDataInternal picks the order-level operation component, falling back to the
 * sub-order one. It sets the row background from that choice and the cell's corner type, keeps the
 * cell's storage component, then hands the operation codes to addButton. addButton shows up to
 * three buttons inline and puts any further operations into a popup behind a "more" label. onClick
 * reads the OperateEvent tag of the tapped view, posts event 10 or 8 and records a monitoring
 * entry.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.model.OperateEvent;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.Constants;
import com.taobao.android.order.kit.utils.HolderCornerUtils;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.android.order.kit.widget.OperationPopWindow;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.OrderOpComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.utils.OrderProfiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperateHolder extends AbsHolder<OrderCell> implements View.OnClickListener{

    /**
     * Row container inflated by makeViewInternal; bindDataInternal clears and refills it on every
     * bind, so makeViewInternal must run first.
     */
    private LinearLayout mLinearLayout;
    /**
     * Overflow popup; it is rebuilt only when a "more" label is built, so a bind with three or
     * fewer operations keeps the previous instance, which is why onClick checks isShowing before
     * dismissing.
     */
    private OperationPopWindow mPopWindow;
    /**
     * Component found by the last bind; onClick hands it to the click monitor.
     */
    private OrderOpComponent mOrderOpComponent;
    /**
     * Storage component of the bound cell, attached to every event onClick posts.
     */
    private StorageComponent mStorageComponent;

    public OperateHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        this.mLinearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.order_list_item_operate, parent, false);

        return mLinearLayout;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        // Clearing before any check means a failed bind leaves an empty row rather than the
        // previous cell's buttons.
        mLinearLayout.removeAllViews();

        if (content == null || content.getComponentList() == null) {
            return false;
        }

        // The order-level tag is tried first and the sub-order tag only as a fallback; with
        // neither present the bind fails.
        this.mOrderOpComponent = (OrderOpComponent) content.getComponent(ComponentType.BIZ, ComponentTag.ORDEROP);
        if(this.mOrderOpComponent == null) {
            this.mOrderOpComponent = (OrderOpComponent) content.getComponent(ComponentType.BIZ, ComponentTag.SUB_ORDER_OP);
        }
        if(this.mOrderOpComponent == null) {
            return false;
        }
        // The order-level component gets a white background and the sub-order one the item
        // background colour; a BOTTOM corner type gets rounded bottom corners in that colour
        // instead of a flat fill.
        if(ComponentTag.ORDEROP.getDesc().equals(mOrderOpComponent.getTag())) {
            if(content.getCornerType() == OrderCell.CornerType.BOTTOM) {
                HolderCornerUtils.setCorner(mLinearLayout, getContext().getResources().getColor(R.color.order_c_white),
                        OrderCell.CornerType.BOTTOM, HolderCornerUtils.getCornerSize());
            }else {
                mLinearLayout.setBackgroundResource(R.color.order_c_white);
            }
        } else {
            if(content.getCornerType() == OrderCell.CornerType.BOTTOM) {
                HolderCornerUtils.setCorner(mLinearLayout, getContext().getResources().getColor(R.color.order_item_background),
                        OrderCell.CornerType.BOTTOM, HolderCornerUtils.getCornerSize());
            }else {
                mLinearLayout.setBackgroundResource(R.color.order_item_background);
            }
        }
        this.mStorageComponent = content.getStorageComponent();
        return addButton(this.mOrderOpComponent);
    }

    /**
     * Returns false only when there are no operation codes; once codes exist it returns true even
     * if conversion yields no events and no button is added.
     */
    private boolean addButton(OrderOpComponent component) {
        boolean ret = false;
        List<String> opList = component.getOrderOperate();
        if (opList == null || opList.isEmpty()) {
            return ret;
        }

        // Exposure is logged for every code, including those that end up in the popup.
        for (String opStr : opList) {
            OrderProfiler.onExposure(new String[] { "_Button-" + opStr });
        }
        List<OperateEvent> infoList = Tools.convertCodeList(opList, component.getTag(), component.getExtraInfo(),
            component.getExtraUrl(), component.getExtraStyle(), component.getExtraTarget());
        int length = infoList == null ? 0 : infoList.size();
        if(length > 0) {
            // at most three buttons are shown directly, the rest go into the "more" popup
            int maxLength = Math.min(3, length);
            OperateEvent info;
            // Each button is inserted at index 0, so the on-screen order is reversed: codes A, B,
            // C read C, B, A, with A at the far end of the row.
            for(int i = 0; i < maxLength; i++) {
                info = infoList.get(i);
                info.itemIndex = component.getIndex();
                addNormalButton(info);
            }

            // Example: five events give three inline buttons and a popup holding events 3 and 4;
            // the subList is copied into a new list rather than passed as a view of infoList.
            if(length > 3) {
                ArrayList<OperateEvent> moreList = new ArrayList<>();
                moreList.addAll(infoList.subList(3, length));
                if(moreList.size() > 0) {
                    addMoreButton(moreList, component);
                }
            }
        }
        return true;
    }

    /**
     * Called after the inline buttons are added, and inserts its label at index 0, so the label
     * sits before all of them at the start of the row.
     */
    private void addMoreButton(ArrayList<OperateEvent> parseStrings, OrderOpComponent component){
        // add more button
        TextView moreTV = new TextView(getContext());
        moreTV.setText(R.string.order_more_tv);
        moreTV.setClickable(true);
        moreTV.setTextColor(getContext().getResources().getColor(R.color.order_f_k));
        moreTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        moreTV.setGravity(Gravity.LEFT);

        // The popup receives this holder as its listener, so its entries can be handled by the
        // same onClick as the inline buttons.
        mPopWindow = new OperationPopWindow(mContext, parseStrings, this);
        moreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mContext != null) {
                    mPopWindow.show(v);
                }
            }
        });
        // Height matches the operate-button dimension, with a 12 dp left margin; weight 1 lets the
        // label take the row's spare space.
        int buttonHeight = mContext.getResources().getDimensionPixelSize(R.dimen.operate_btn_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
        layoutParams.leftMargin = Tools.dp2px(mContext, 12);
        layoutParams.weight = 1;
        moreTV.setLayoutParams(layoutParams);
        // Vertical padding is 5 × screen density pixels, e.g. 15 px at density 3.
        moreTV.setPadding(0, (int)(Constants.screen_density * 5), 0, (int)(Constants.screen_density * 5));
        mLinearLayout.addView(moreTV, 0);
    }

    private void addNormalButton(OperateEvent opEvent) {
        // Tools builds the button from the event with this holder as listener and a padding of 7 ×
        // screen density pixels; insertion at index 0 gives the reversed order described in
        // addButton.
        Button button = Tools.getButtonByOpEvent(getContext(), opEvent,
                (int) (Constants.screen_density * 7), this);
        mLinearLayout.addView(button, 0);
    }

    @Override
    public void onClick(View v){
        // Dismissing first closes the popup when one of its entries was tapped, before the event
        // is posted.
        if(mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        Object obj = v.getTag();
        // Only views tagged with an OperateEvent post anything; any other tap just dismisses the
        // popup.
        if(obj != null && obj instanceof OperateEvent) {
            BasicInfo info = ((OperateEvent) obj).event;
            String url = ((OperateEvent) obj).url;
            // With a URL, event 10 carries the URL, the action info, the storage component and the
            // open target when one is set.
            if(!TextUtils.isEmpty(url)) {
                EventParam eventParam = new EventParam(url);
                eventParam.setBasicInfo(info);
                eventParam.setStorageComponent(mStorageComponent);
                String openTarget = ((OperateEvent) obj).openTarget;
                if(!TextUtils.isEmpty(openTarget)) {
                    eventParam.addExtraParams("openTarget", ((OperateEvent) obj).openTarget);
                }
                // need_refresh is true only for the four rating codes, e.g. "rateOrder" gives true
                // and any other non-empty code gives false; an empty code adds no flag.
                if(!TextUtils.isEmpty(info.code)) {
                    eventParam.addExtraParams("need_refresh",
                            "tmallAppendRate".equals(info.code) || "appendRate".equals(info.code) ||
                                    "rateOrder".equals(info.code) || "tmallRateOrder".equals(info.code));
                }
                postEvent(10, eventParam);
            }else {
                // Without a URL, event 8 carries the action info, the storage component and the
                // event's item index.
                EventParam eventParam = new EventParam(info, mStorageComponent);
                eventParam.addExtraParams("itemIndex", ((OperateEvent) obj).itemIndex);
                postEvent(8, eventParam);
            }

            // Falls back to an empty string when the info or its code is null, so the monitor
            // always receives a "code" key.
            final String code = info != null && info.code != null ? info.code:"";
            Map<String, String> extraKVs = new HashMap<String, String>() {{
                put("code", code);
            }};
            EventMonitor.appendNativeCellTypeKV(extraKVs);
            EventMonitor.commitEventSuccessRun("clickOperationNormal", mOrderOpComponent, this, extraKVs);
        }
    }

    /**
     * Creates a new holder for each call with the given context.
     */
    public static class Factory implements ICellHolderFactory<OperateHolder> {
        @Override
        public OperateHolder create(Context context) {
            return new OperateHolder(context);
        }
    }
}
