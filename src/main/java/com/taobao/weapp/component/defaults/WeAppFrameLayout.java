/*
 * A container component backed by WeBasicFrameLayout. When the style gives a positive border
 * width, it draws a border on top of the base styling. The border width also serves as default
 * padding: each side whose style padding is 0 is padded by the border width, and other sides use
 * their scaled padding.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppContainer;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.view.WeBasicFrameLayout;

import java.util.Map;

public class WeAppFrameLayout extends WeAppContainer {

    public WeAppFrameLayout(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void initView() {
        view = new WeBasicFrameLayout(context);
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        if (view == null || !(view instanceof FrameLayout) || configurableViewDO == null || mStyleManager == null)
            return;
        WeBasicFrameLayout ll = (WeBasicFrameLayout) view;
        if (mStyleManager.getBorderWidth() > 0) {
            int color;
            // An empty border color leaves the layout's color unchanged, as does a color that
            // resolves to Integer.MIN_VALUE.
            if (!StringUtils.isEmpty(mStyleManager.getBorderColor())) {
                color = ResourceUtils.getColor(mStyleManager.getBorderColor());
                if (color != Integer.MIN_VALUE)
                    ll.setBorderColor(color);
            }

            // Suppose getSize scales a border width of 1 to 3 px, left padding is 0 and top
            // padding is 10. The left padding is then 3 px and the top padding is getSize(10).
            int borderWidth = getSize(mStyleManager.getBorderWidth());
            ll.setPadding(mStyleManager.getPaddingLeft() == 0 ? borderWidth : getSize(mStyleManager.getPaddingLeft()),
                    mStyleManager.getPaddingTop() == 0 ? borderWidth : getSize(mStyleManager.getPaddingTop()),
                    mStyleManager.getPaddingRight() == 0 ? borderWidth : getSize(mStyleManager.getPaddingRight()),
                    mStyleManager.getPaddingBottom() == 0 ? borderWidth : getSize(mStyleManager.getPaddingBottom()));
            // The scaled width is passed to the layout, which draws the border itself.
            ll.setBorderWidth(borderWidth);
        }
    }
}
