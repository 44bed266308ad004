package com.taobao.order.list.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.order.list.ui.ViewPagerItemView;

import java.lang.ref.WeakReference;

/**
 * Main-thread messages of an order list page: 12 an order's checkbox changed, 15 the gallery was
 * closed, arg1 101 a request of the page named in the message's data ("page", "search").
 */
public class PagerItemHandler extends Handler {

    private final WeakReference<ViewPagerItemView> mView;

    public PagerItemHandler(ViewPagerItemView view) {
        super(Looper.getMainLooper());
        mView = new WeakReference<ViewPagerItemView>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        ViewPagerItemView view = mView.get();
        if (view == null) {
            return;
        }
        if (msg.arg1 == 101) {
            view.startRequestData(view.getCurrentTab(), msg.getData().getString("page"), msg.getData().getString("search"));
        } else if (msg.what == 12) {
            view.eventCheckBoxClick(msg);
        } else if (msg.what == 15) {
            view.eventGalleryCloseClick();
        }
    }
}
