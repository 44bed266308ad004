/*
 * Binds the flash-sale grid, which runs countdowns through SpecialMarketAdaptor. Each bindData
 * builds a new adapter for the items and passes it the count-finished listener if one is set.
 * Before a rebind, the old adapter's countdown may be stopped and its returned time stored in
 * FlashSaleRecorder, which the next adapter can read. stopTimer stops the current adapter's
 * countdown without storing anything.
 */
package com.taobao.htao.android.bundle.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.adapter.SpecialMarketAdaptor;
import com.taobao.htao.android.bundle.home.model.SpecialMarketItem;
import com.taobao.htao.android.bundle.home.model.flashsale.FlashSaleRecorder;
import com.taobao.htao.android.uikit.listview.ScrollableGridView;
import com.taobao.htao.android.uikit.widget.CountDownView;

import java.util.ArrayList;

public class PanelSpecialMarketViewHolder extends BaseHomeViewHolder<ArrayList<SpecialMarketItem>> {

    private final ScrollableGridView discountContentView;
    /**
     * rootView is the same ViewGroup as mView; hide and show toggle it.
     */
    private ViewGroup rootView;
    private Context context;
    private CountDownView.OnCountFinishedListener onCountFinishedListener;

    public PanelSpecialMarketViewHolder(Context context, ViewGroup discountPanelView) {
        super(discountPanelView);
        this.context = context;
        this.rootView = discountPanelView;
        this.discountContentView = (ScrollableGridView) mView.findViewById(R.id.panel_discount_grid_content);
    }

    /**
     * Lets callers check whether a listener is already set, so they can avoid setting it twice.
     */
    public boolean hasCountFinishListener() {
        return onCountFinishedListener != null;
    }

    /**
     * Applies only to adapters built after this call; an adapter that is already attached keeps
     * what it was given.
     */
    public void setOnCountFinishedListener(CountDownView.OnCountFinishedListener listener) {
        onCountFinishedListener = listener;
    }

    public void bindData(ArrayList<SpecialMarketItem> data) {
        // A null list returns early and does not hide the panel, so the previous items stay on
        // screen.
        if (data == null) {
            return;
        }
        if (discountContentView.getAdapter() != null) {  // 非第一次加载:记录当前倒计时停止时的本地时间
            // When the recorder does not hold -2, the old adapter is stopped and the time it
            // returns is stored. When it holds -2, -1 is stored and the old adapter is not stopped
            // here.
            if (FlashSaleRecorder.getLocalSystime() != -2) {
                long localSystime = ((SpecialMarketAdaptor) discountContentView.getAdapter()).stopCounting();
                FlashSaleRecorder.putLocalSystime(localSystime);
            } else {
                FlashSaleRecorder.putLocalSystime(-1);
            }
        }
        // A new adapter per bind: the listener must be set before bindData for this adapter to
        // receive it.
        SpecialMarketAdaptor adaptor = new SpecialMarketAdaptor(context, data);
        if (onCountFinishedListener != null) {
            adaptor.setOnCountFinishedListener(onCountFinishedListener);
        }
        this.discountContentView.setAdapter(adaptor);
        show();
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike bindData, this discards the time that stopCounting returns. It does nothing if no
     * adapter has been bound yet.
     */
    public void stopTimer() {
        if (discountContentView.getAdapter() != null) {
            ((SpecialMarketAdaptor) discountContentView.getAdapter()).stopCounting();
        }
    }
}
