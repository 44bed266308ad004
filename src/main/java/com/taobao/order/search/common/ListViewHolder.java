/*
 * Base of the search page's lists. Subclasses make and bind the view, while the add, remove and
 * clear helpers edit the adapter's row list in place and then notify it so the list redraws. Each
 * helper reads the list through getDatas(), so after OrderAdapter.setData they act on the new
 * list.
 */
package com.taobao.order.search.common;

import android.app.Activity;
import android.view.View;

import com.order.pojo.search.component.Component;

import java.util.List;

/** The search page's list: its rows are kept in the adapter and shown as they change. */
public abstract class ListViewHolder {

    protected Activity mAct;
    protected OrderAdapter mOrderAdapter;

    public ListViewHolder(Activity act, OrderAdapter adapter) {
        mAct = act;
        mOrderAdapter = adapter;
    }

    public abstract View makeView();

    protected abstract void initView(View view);

    public abstract void bindData(List<Component> components);

    public List<Component> getDatas() {
        return mOrderAdapter.getDatas();
    }

    /** Adds rows at the end. */
    public void addData(List<? extends Component> components) {
        if (components != null) {
            // A null list is ignored rather than treated as a clear.
            mOrderAdapter.getDatas().addAll(components);
            mOrderAdapter.notifyDataSetChanged();
        }
    }

    /** Adds rows at index. */
    public void addData(List<Component> components, int index) {
        if (components != null) {
            // An index past the end adds at the end; e.g. with 3 rows, index 10 adds at 3. A
            // negative index throws.
            mOrderAdapter.getDatas().addAll(Math.min(index, mOrderAdapter.getDatas().size()), components);
            mOrderAdapter.notifyDataSetChanged();
        }
    }

    public void removeData(List<Component> components) {
        if (components != null) {
            // removeAll drops every equal row, duplicates included.
            mOrderAdapter.getDatas().removeAll(components);
            mOrderAdapter.notifyDataSetChanged();
        }
    }

    public void clearData() {
        mOrderAdapter.getDatas().clear();
        mOrderAdapter.notifyDataSetChanged();
    }
}
