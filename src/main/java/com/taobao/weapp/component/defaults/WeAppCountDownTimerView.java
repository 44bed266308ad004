/*
 * Wraps a WeBasicCountDownTimerView as a component. initView creates the timer view once and
 * registers this component as its listener. bindingCSS copies the text color, font size,
 * background color and window color from the style manager onto the timer. bindingData reads the
 * bound value as a numeric target time and hands it to the timer. When the timer reports its end,
 * the component fires an "onTimerDidEnd" event, and destroy detaches the listener and drops the
 * view.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.view.WeBasicCountDownTimerView;

import java.util.Map;

public class WeAppCountDownTimerView extends WeAppComponent implements WeBasicCountDownTimerView.CountDownTimerListener {

    public WeAppCountDownTimerView(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void initView() {
        // The null check keeps a view that already exists, so the listener is registered only on a
        // freshly created timer.
        if (view == null) {
            view = new WeBasicCountDownTimerView(context, super.engine);
            ((WeBasicCountDownTimerView) view).setListener(this);
        }
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        // Returns early unless the view is a LinearLayout and style data is present, so the cast
        // below and the style reads never see null.
        if (view == null || !(view instanceof LinearLayout) || configurableViewDO == null || mStyleManager == null)
            return;
        WeBasicCountDownTimerView weBasicCountDownTimerView = (WeBasicCountDownTimerView) view;
        int color = ResourceUtils.getColor(mStyleManager.getTextColor());
        // Integer.MIN_VALUE is the "no color" result of ResourceUtils.getColor, so a missing or
        // unparsable color leaves the view's current color.
        if (color != Integer.MIN_VALUE) {
            weBasicCountDownTimerView.setTextColor(color);
        }
        if (mStyleManager.getFontSize() > 0) {
            weBasicCountDownTimerView.setTextSize(getTextSize());
        }

        if (!TextUtils.isEmpty(mStyleManager.getBackgroundColor())) {
            // The style value is first resolved through the data pool, so it may name a pooled
            // value. Only a result starting with "#" is applied as a color.
            String realBgColor = mDataManager.getStringFromDataPool(mStyleManager.getBackgroundColor());
            if (!TextUtils.isEmpty(realBgColor) && realBgColor.startsWith("#")) {
                color = ResourceUtils.getColor(realBgColor);
                if (color != Integer.MIN_VALUE)
                    weBasicCountDownTimerView.setmBackGroundColor(color);
            }
        }
        
        // The window color follows the same rule: it is resolved through the pool, must start with
        // "#", and must not come back as Integer.MIN_VALUE.
        if (!TextUtils.isEmpty(mStyleManager.getWindowColor())) {
            String realBgColor = mDataManager.getStringFromDataPool(mStyleManager.getWindowColor());
            if (!TextUtils.isEmpty(realBgColor) && realBgColor.startsWith("#")) {
                color = ResourceUtils.getColor(realBgColor);
                if (color != Integer.MIN_VALUE)
                    weBasicCountDownTimerView.setWindowColor(color);
            }
        }
    }

    @Override
    protected void bindingData() {
        super.bindingData();
        if (view != null) {
            String value = mDataManager.getValueFromDataBinding();
            if (!StringUtils.isEmpty(value)) {
                // The bound value must parse as a double, or Double.valueOf throws. longValue drops
                // the fraction, so "1500.9" gives 1500.
                Double time = Double.valueOf(value);
                // "NaN" parses without error, so this check keeps it from reaching the timer.
                if (!time.isNaN())
                    ((WeBasicCountDownTimerView) view).setFurtureTime(time.longValue());
            }
        }
    }

    @Override
    public float getTextSize() {
        if (configurableViewDO != null && mStyleManager != null) {
            // On screens narrower than WeAppConfig.BASE_WIDTH the font size is reduced by 2 before
            // scaling, so a size of 14 is converted as 12. Without style data the size is 0.
            if (WeAppConfig.getCurrentApplication().getResources().getDisplayMetrics().widthPixels < WeAppConfig.BASE_WIDTH)
                return ViewUtils.px2sp(getTextSize(mStyleManager.getFontSize() - 2));
            else
                return ViewUtils.px2sp(getTextSize(mStyleManager.getFontSize()));
        } else
            return 0.0f;
    }

    @Override
    public void onTimerDidEnd() {
        // The timer calls this when the countdown finishes, and the component turns it into a
        // named event.
        triggerEvent("onTimerDidEnd");
    }
    
    @Override
    public void destroy() {
        super.destroy();
        // Releasing the listener stops the timer from calling back into a destroyed component.
        // Nulling the view lets a later initView build a new timer.
        if (view != null) {
            ((WeBasicCountDownTimerView)view).releaseListener();
            view = null;
        }
    }
}
