/*
 * Lists an order's lease status entries as rows inside a container. bindDataInternal empties the
 * container, fetches the cell's DETAIL_LEASE_STATE component and passes it to updateLeaseStatus.
 * updateLeaseStatus inflates one row per entry, colors its divider by the entry's highlight flag
 * and fills three text views. Rows are rebuilt from scratch on every bind, so nothing from a
 * previous cell survives.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.DetailLeaseStatusComponent;

public class DetailLeaseStatusHolder extends AbsHolder<OrderCell> {
    private LinearLayout mContainer;

    public DetailLeaseStatusHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_lease_status_container, parent, false);
        mContainer = view.findViewById(R.id.detail_lease_status_container);
        return view;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        // Emptied before the checks, so a failed bind shows no rows instead of the previous cell's
        // rows.
        mContainer.removeAllViews();
        if (content == null || content.getComponentList() == null || getContext() == null) {
            return false;
        }
        DetailLeaseStatusComponent leaseStatusComponent = (DetailLeaseStatusComponent) content.getComponent(ComponentType.BIZ, ComponentTag.DETAIL_LEASE_STATE);
        // A missing component is passed on as null and leaves the container empty while the bind
        // still returns true.
        updateLeaseStatus(leaseStatusComponent);
        return true;
    }

    private void updateLeaseStatus(DetailLeaseStatusComponent leaseStatusComponent) {
        // A null component, or a null or empty value list, adds no rows.
        if (leaseStatusComponent != null && leaseStatusComponent.getValues() != null && leaseStatusComponent.getValues().size() > 0) {
            for (DetailLeaseStatusComponent.Values value : leaseStatusComponent.getValues()) {
                // Each entry gets its own row, inflated with the container as parent for layout
                // parameters but attached only by addView below.
                View subView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_lease_status, mContainer, false);
                View mDivider = subView.findViewById(R.id.v_detail_lease_status_divider);
                TextView mTvStatusDesc = subView.findViewById(R.id.tv_detail_lease_status_desc);
                TextView mTvStatusValue = subView.findViewById(R.id.tv_detail_lease_status_value);
                TextView mTvExtraStatusValue = subView.findViewById(R.id.tv_detail_lease_extra_status);

                boolean highLight = value.highlight;

                // Highlighted entries get one fixed divider color, all others a second one.
                if (highLight) {
                    mDivider.setBackgroundColor(0xFFFF5000);
                } else {
                    mDivider.setBackgroundColor(0xFF999999);
                }

                // Only the first statuDesc item is read: its name becomes the label and its value
                // the status, and any further items are ignored.
                String statusDesc = null;
                if (value.statuDesc != null && value.statuDesc.size() > 0) {
                    statusDesc = value.statuDesc.get(0).name;
                }
                // Null or empty strings become "", so setText always receives a non-null value.
                if (TextUtils.isEmpty(statusDesc)) {
                    statusDesc = "";
                }

                String status = null;
                if (value.statuDesc != null && value.statuDesc.size() > 0) {
                    status = value.statuDesc.get(0).value;
                }
                if (TextUtils.isEmpty(status)) {
                    status = "";
                }

                String extraStatus = null;
                // Likewise only the first extraDesc item's value is shown, blank when that list is
                // null or empty.
                if (value.extraDesc != null && value.extraDesc.size() > 0) {
                    extraStatus = value.extraDesc.get(0).value;
                }
                if (TextUtils.isEmpty(extraStatus)) {
                    extraStatus = "";
                }

                mTvStatusDesc.setText(statusDesc);
                mTvStatusValue.setText(status);
                mTvExtraStatusValue.setText(extraStatus);

                // Rows are appended in the order getValues returns them.
                mContainer.addView(subView);
            }
        }
    }

    /**
     * Creates a new holder for each context; every holder inflates and owns its own view.
     */
    public static class Factory implements ICellHolderFactory<DetailLeaseStatusHolder> {
        @Override
        public DetailLeaseStatusHolder create(Context context) {
            return new DetailLeaseStatusHolder(context);
        }
    }
}
