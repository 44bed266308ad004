/*
 * Base for the home panel holders: it keeps the panel's root view and declares bindData for each
 * panel's data type. bindTitleBar fills the shared title text, optional title color and icon from
 * a PanelHeadData. It looks these up by id under the root view, so the subclass layout must
 * contain panel_title and panel_title_icon.
 */
package com.taobao.htao.android.bundle.home.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.PanelHeadData;
import com.taobao.htao.android.common.imageloader.TImageLoader;

public abstract class BaseHomeViewHolder<T> {
    protected final View mView;

    public BaseHomeViewHolder(View rootView) {
        // mView is final and set once; subclasses use it for view lookups and visibility.
        mView = rootView;
    }

    public abstract void bindData(T t);

    protected void bindTitleBar(PanelHeadData headData) {
        // A null headData leaves the title bar untouched. The color is applied only for a
        // non-empty string, and Color.parseColor throws IllegalArgumentException if it cannot
        // parse it.
        if (headData != null) {
            TextView titleView = ((TextView) (mView.findViewById(R.id.panel_title)));
            titleView.setText(headData.getTitle());
            if (!TextUtils.isEmpty(headData.getTitle_color())) {
                titleView.setTextColor(Color.parseColor(headData.getTitle_color()));
            }
            ImageView iconView = ((ImageView) mView.findViewById(R.id.panel_title_icon));
            TImageLoader.displayImage(headData.getIcon_url(), iconView, 0, true, true);
        }
    }
}
