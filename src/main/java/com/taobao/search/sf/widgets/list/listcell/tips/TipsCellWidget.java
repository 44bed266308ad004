/*
 * Shows a tips cell as one line of text. The constructor inflates the layout, and that layout's
 * root view must itself be a TextView. Each onBind passes the bean's parsed tip to render, which
 * writes the tip title into that view. Because the holder can be reused, every bind replaces the
 * text left by the previous item.
 */
package com.taobao.search.sf.widgets.list.listcell.tips;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.search.mmd.datasource.bean.AuctionListTipBean;
import com.taobao.search.sf.CommonModelAdapter;

public class TipsCellWidget extends WidgetViewHolder<TipsCellBean, CommonModelAdapter> {
    private static final String TAG = "TipsCellWidget";
    public TextView tipTextView;

    public TipsCellWidget(int resourceId, @NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull ViewGroup rootContainerView, @NonNull ListStyle listStyle, int stickyLayer, CommonModelAdapter modelAdapter) {
        super(LayoutInflater.from(activity).inflate(resourceId, rootContainerView, false), activity, parent, listStyle, stickyLayer, modelAdapter);
        // This cast assumes the inflated layout has a TextView as its root, and it throws a
        // ClassCastException if the resource does not.
        tipTextView = (TextView) itemView;
    }


    public void render(AuctionListTipBean auctionListTipBean, int position) {
        tipTextView.setText(auctionListTipBean.title);
    }

    @Override
    protected void onBind(int position, TipsCellBean tipsCellBean) {
        // The position is passed on to render, but render only reads the tip title.
        render(tipsCellBean.listTipBean, position);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
