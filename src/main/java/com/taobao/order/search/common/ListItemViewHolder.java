package com.taobao.order.search.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.order.pojo.search.component.Component;

/** One row of the search page: inflates its layout, finds its views, then binds a row's data. */
public abstract class ListItemViewHolder {

    protected Activity mAct;

    public ListItemViewHolder(Activity act) {
        mAct = act;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    public abstract void bindData(Component component);

    public View makeView() {
        if (mAct == null) {
            return null;
        }
        View view = LayoutInflater.from(mAct).inflate(getLayoutId(), null, false);
        initView(view);
        return view;
    }
}
