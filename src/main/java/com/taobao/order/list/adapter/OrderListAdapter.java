/*
 * Feeds order cells from the inherited cell list into a list view, with a single "no data" row
 * when the list is empty and the base adapter asks for the empty view. getCount decides how many
 * rows exist. getView then chooses between that empty row and a holder-based data row. Each data
 * row's holder is stored as the view's tag, so a recycled view can be rebound without building a
 * new holder.
 */
package com.taobao.order.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.common.AbsRecommendAdapter;

/**
 * 展示订单列表的Listview adapter
 */
public class OrderListAdapter extends AbsRecommendAdapter {

    /**
     * 构造函数，设置命名空间
     *
     * @param nameSpace 命名空间
     */
    public OrderListAdapter(String nameSpace) {
        super(nameSpace);
    }

    @Override
    public int getCount() {
        // A non-empty list gives one row per cell; a null or empty list gives the single empty row
        // only when isShowEmptyView is true, otherwise no rows.
        if (mCellList != null && mCellList.size() > 0) {
            return mCellList.size();
        } else if (isShowEmptyView()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public OrderCell getItem(int position) {
        return mCellList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View orderView = null;
        // With no cells the position and convertView are ignored and a fresh empty layout is
        // inflated on every call.
        if (mCellList == null || mCellList.size() == 0) { //所有数据都没有的情况
            orderView = getEmptyView(false, parent);
        } else {
            orderView = getOrderDataView(position, convertView, parent);
        }
        return orderView;
    }

    /**
     * 获取订单数据view
     */
    private View getOrderDataView(int position, View view, ViewGroup parent) {
        AbsHolder viewHolder;
        // A new view gets a holder chosen by position and is tagged with it, so the recycled-view
        // branch below can read it back.
        if (view == null) {
            viewHolder = getViewHolder(position, parent.getContext());
            if (viewHolder != null) {
                view = viewHolder.makeView(parent);
                if (view != null) {
                    view.setTag(viewHolder);
                } else {
                    // Dropping the holder when makeView gives nothing sends control to the blank
                    // placeholder branch below.
                    viewHolder = null;
                }
            }
        } else {
            // A recycled view without a holder tag, such as the empty layout, yields null here and
            // falls through to the placeholder.
            viewHolder = (AbsHolder)view.getTag();
        }
        if (viewHolder != null) {
            // The namespace is applied before binding on every call, so a recycled holder also
            // carries this adapter's namespace.
            viewHolder.setEventNameSpace(mNameSpace);
            viewHolder.bindData(mCellList.get(position));
        } else {
            // A bare View keeps the list from receiving null for a data row whose holder could not
            // be built.
            view = new View(parent.getContext());
        }

        return view;
    }

    /**
     * 获取无数据view
     *
     * @param isNoRecommendAndOrder 未使用
     */
    private View getEmptyView(boolean isNoRecommendAndOrder, ViewGroup parent) {
        View view = null;
        // Without a parent there is no context to inflate with, so null is returned.
        if (parent == null) {
            view = null;
        } else {
            Context context = parent.getContext();
            // attachToRoot is false so the list view, not the inflater, attaches the row to the
            // parent.
            view = LayoutInflater.from(context).inflate(R.layout.order_no_data, parent, false);
            TextView subTitleTv = (TextView)view.findViewById(R.id.sub_title_tv);
            TextView titleTv = (TextView)view.findViewById(R.id.title_tv);
            subTitleTv.setText("可以去看看有哪些想买的");
            titleTv.setText(context.getString(R.string.order_no_data));
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * 是否为无推荐和订单所有数据
     *
     * @return true所有数据都无，false有数据
     */
    private boolean isNoRecommendAndOrder() {
        // Same emptiness test getView uses to pick the empty view.
        if (mCellList == null || mCellList.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }
}
