/*
 * Wraps the trade kit's tag row of the same simple name in a frame. It converts the order's
 * service items to the kit's own data type before handing them over. The inner row is created once
 * in the constructor and is this frame's only child.
 */
package com.taobao.android.order.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.order.component.biz.ServiceInfoComponent;

import java.util.ArrayList;
import java.util.List;

/** The service tags of a sub order: the trade kit's tag row, fed with the order's service items. */
public class ServicePresenterView extends FrameLayout {

    /**
     * Written with its full name because it shares its simple name with this class.
     */
    private final com.taobao.android.trade.ui.widget.ServicePresenterView mTags;

    public ServicePresenterView(Context context) {
        this(context, null);
    }

    public ServicePresenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTags = new com.taobao.android.trade.ui.widget.ServicePresenterView(context);
        addView(mTags);
    }

    public void clearServices() {
        // Removes the inner row's child views directly, without going through setServices.
        mTags.removeAllViews();
    }

    public void setServices(List<ServiceInfoComponent.ServiceItem> items) {
        // Builds a fresh list on each call, so the row gets exactly the given items. A null list
        // gives an empty one.
        List<com.taobao.android.trade.ui.widget.ServicePresenterView.ServiceData> services =
                new ArrayList<com.taobao.android.trade.ui.widget.ServicePresenterView.ServiceData>();
        if (items != null) {
            for (ServiceInfoComponent.ServiceItem item : items) {
                com.taobao.android.trade.ui.widget.ServicePresenterView.ServiceData data =
                        new com.taobao.android.trade.ui.widget.ServicePresenterView.ServiceData();
                // Each tag gets only the name and the two colours.
                data.text = item.name;
                data.bgColor = item.bgColor;
                data.borderColor = item.borderColor;
                services.add(data);
            }
        }
        mTags.setServices(services);
    }
}
