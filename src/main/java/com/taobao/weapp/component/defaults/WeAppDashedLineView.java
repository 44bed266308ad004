/*
 * Builds a WeDashedLineView from the style's dash gap, dash width and dash color, falling back to
 * gray when the color does not resolve. Without style data it builds a default dashed line. On
 * screens narrower than the base width, a style height of 1 is raised to 2 before the view is
 * created.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.view.WeDashedLineView;

import java.util.Map;

public class WeAppDashedLineView extends WeAppComponent {

    public WeAppDashedLineView(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void initView() {
        // The raised height is written into configurableViewDO.styleBinding, not into a local
        // value, so it stays on the component's data object.
        if (configurableViewDO != null && mStyleManager != null && ViewUtils.SCREEN_WIDTH < WeAppConfig.BASE_WIDTH && mStyleManager.getHeight() == 1) {
            // 小于基准分辨率
            configurableViewDO.styleBinding.setHeight(2);
        }

        if (configurableViewDO == null || mStyleManager == null)
            view = new WeDashedLineView(context);
        else
            view = new WeDashedLineView(context, mStyleManager.getDashGap(), mStyleManager.getDashWidth(),
                    ResourceUtils.getColor(mStyleManager.getDashColor(), Color.GRAY));
    }

    @Override
    public int getLazyLoadRecommendHeight() {
        // Reserves a 10dp placeholder height for lazy loading.
        return ViewUtils.dip2px(10);
    }
}
