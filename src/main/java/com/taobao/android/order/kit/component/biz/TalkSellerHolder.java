/*
 * Shows up to two contact buttons for an order cell, one for phone and one for messaging, driven
 * by the operation codes in its TalkSellerComponent entries. bindDataInternal first hides both
 * buttons and clears their tags. For each code that has a valid BasicInfo in the OrderEngine, it
 * tags the matching button with a map holding the info, the storage component and the code, then
 * shows it. The holder is the click listener: onClick reads that map back, posts event code 8, and
 * logs the action under a handler tag chosen from the code.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.htao.android.R;
import com.taobao.order.OrderEngine;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.component.biz.TalkSellerComponent;
import com.taobao.order.template.BasicInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkSellerHolder extends AbsHolder<OrderCell> implements View.OnClickListener {

    TextView mPhonTextView;
    TextView mWangTextView;
    View     mPhoneView;
    View     mWangView;

    public TalkSellerHolder(Context act) {
        super(act);
    }


    @Override
    protected View makeViewInternal(ViewGroup parent) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.order_detail_talkseller, parent, false);

        mWangView = view.findViewById(R.id.ll_order_contact_ww);
        mPhoneView = view.findViewById(R.id.ll_order_contact_phone);
        mWangTextView = view.findViewById(R.id.tv_contact_ww);
        mPhonTextView = view.findViewById(R.id.tv_contact_phone);

        return view;
    }

    @Override
    protected boolean bindDataInternal(OrderCell cell) {
        // Reset first, so buttons from a previous bind stay hidden and untagged when the new cell
        // lacks their codes.
        mPhoneView.setVisibility(View.GONE);
        mPhoneView.setTag(null);
        mWangView.setVisibility(View.GONE);
        mWangView.setTag(null);
        if (cell.getComponentList() == null) {
            return false;
        }
        boolean result = false;
        // Every component is scanned. When several codes map to the same button, the last one
        // processed decides its tag and label.
        for (Component component : cell.getComponentList()) {
            if (component != null && component instanceof TalkSellerComponent) {
                TalkSellerComponent talkSellerComponent = ((TalkSellerComponent) component);
                List<String> opList = talkSellerComponent.getTalkSellerValues();
                // An empty or null code list returns false at once, even if an earlier component
                // already made a button visible.
                if (opList == null || opList.isEmpty()) {
                    return false;
                }
                for (String opCode : opList) {
                    // Codes without a valid BasicInfo in the orderop group are skipped, and codes
                    // other than the three below change nothing.
                    BasicInfo info = OrderEngine.getInstance().findValidBasicInfo("orderop", opCode);
                    if (info == null) {
                        continue;
                    }
                    if ("talkphone".equals(opCode)) {
                        mPhoneView.setOnClickListener(this);
                        HashMap<String, Object> viewTag = new HashMap<>();
                        viewTag.put("basic_info", info);
                        viewTag.put("storage_component", cell.getStorageComponent());
                        viewTag.put("code", opCode);
                        mPhoneView.setTag(viewTag);
                        setTextView(mPhonTextView, info.text);
                        mPhoneView.setVisibility(View.VISIBLE);
                        result = true;
                    } else if ("talkww".equals(opCode) || "alicare".equals(opCode)) {
                        mWangView.setOnClickListener(this);
                        HashMap<String, Object> viewTag = new HashMap<>();
                        viewTag.put("basic_info", info);
                        viewTag.put("storage_component", cell.getStorageComponent());
                        viewTag.put("code", opCode);
                        mWangView.setTag(viewTag);
                        // A non-empty seller nick from the storage component replaces the info
                        // text as the button label.
                        if (cell.getStorageComponent() != null && !TextUtils.isEmpty(cell.getStorageComponent().getFbtSellerNick())) {
                            setTextView(mWangTextView, cell.getStorageComponent().getFbtSellerNick());
                        } else {
                            setTextView(mWangTextView, info.text);
                        }
                        mWangView.setVisibility(View.VISIBLE);
                        result = true;
                    }
                }
            }
        }
        // True only when at least one button was shown.
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only buttons tagged during bind carry a HashMap, so any other click is ignored.
        if (v.getTag() instanceof HashMap) {
            HashMap<String, Object> viewTag = (HashMap) v.getTag();
            BasicInfo info = (BasicInfo) viewTag.get("basic_info");
            StorageComponent storageComponent = (StorageComponent) viewTag.get("storage_component");
            final String code = (String) viewTag.get("code");
            EventParam param = new EventParam(info, storageComponent);
            postEvent(8, param);
            Map<String, String> extraKVs = new HashMap<String, String>(){{
                put("code", code);
            }};
            EventMonitor.appendNativeCellTypeKV(extraKVs);
            // Stays empty for any other code, though bind wires this listener only for the three
            // known codes.
            String HANDLER_TAG = "";
            if ("talkphone".equals(code)) {
                HANDLER_TAG = "makePhoneCallWithStorage";
            } else if ("talkww".equals(code) || "alicare".equals(code)) {
                HANDLER_TAG = "makeWangXinWithStorage";
            }
            EventMonitor.commitEventSuccessRun(HANDLER_TAG, null, this, extraKVs);
        }
    }

    /**
     * Creates a fresh holder for the given context through ICellHolderFactory.
     */
    public static class Factory implements ICellHolderFactory<TalkSellerHolder> {
        @Override
        public TalkSellerHolder create(Context context) {
            return new TalkSellerHolder(context);
        }
    }

}
