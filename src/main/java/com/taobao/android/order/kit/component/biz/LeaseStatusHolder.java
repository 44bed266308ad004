/*
 * Shows a lease status row of three text views (title, left value and right value) taken from the
 * cell's lease-state component. bindDataInternal returns false for a null cell or one with no
 * component list. Otherwise it returns true, even when the lease component is missing.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.LeaseStatusComponent;

public class LeaseStatusHolder extends AbsHolder<OrderCell> {

    private TextView mTvStatusTitle;
    private TextView mTvStatusDesc;
    private TextView mTvStatus;

    public LeaseStatusHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_list_lease_status, parent, false);
        mTvStatusTitle = (TextView)view.findViewById(R.id.tv_lease_status_title);
        mTvStatusDesc = (TextView)view.findViewById(R.id.tv_lease_status_desc);
        mTvStatus = (TextView)view.findViewById(R.id.tv_lease_status);
        return view;
    }

    @Override
    protected boolean bindDataInternal(OrderCell cell) {
        if (cell == null) {
            return false;
        }

        if (cell.getComponentList() == null) {
            return false;
        }

        // With no lease-state component nothing is written, so the views keep whatever text a
        // previous bind left in them.
        LeaseStatusComponent lc = (LeaseStatusComponent)cell.getComponent(ComponentType.BIZ, ComponentTag.LEASE_STATE);
        if (lc != null) {
            updateLeaseStatus(lc);
        }
        return true;
    }

    /**
     * Each of the three values becomes "" when null or empty, so setText always gets a non-null
     * string and overwrites old text.
     */
    private void updateLeaseStatus(LeaseStatusComponent lc) {

        if (lc == null) {
            return;
        }

        String leaseStatusTitle = lc.getTitle();
        if (TextUtils.isEmpty(leaseStatusTitle)) {
            leaseStatusTitle = "";
        }

        String leaseStatusDesc = lc.getLeftValue();
        if (TextUtils.isEmpty(leaseStatusDesc)) {
            leaseStatusDesc = "";
        }

        String leaseStatus = lc.getRightValue();
        if (TextUtils.isEmpty(leaseStatus)) {
            leaseStatus = "";
        }

        mTvStatusTitle.setText(leaseStatusTitle);
        mTvStatusDesc.setText(leaseStatusDesc);
        mTvStatus.setText(leaseStatus);

    }

    /**
     * Each create call returns a new holder.
     */
    public static class Factory implements ICellHolderFactory<LeaseStatusHolder> {

        @Override
        public LeaseStatusHolder create(Context context) {
            return new LeaseStatusHolder(context);
        }
    }

}
