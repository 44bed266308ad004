/*
 * Creates an HLoopView for a Dinamic template and applies the template's attribute values to it.
 * initializeView builds the view, and setData then receives the attributes in the order listed in
 * its annotation. setData converts the item margin and size strings from dp to pixels and passes
 * them, with the placeholder, to initAttrs. It then binds a JSON data source together with the
 * begin time and loop interval, logging any parse failure instead of throwing it.
 */
package com.taobao.homepage.view.widgets.timeentrance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.ViewConstructor;
import com.taobao.android.home.component.utils.HomeLog;
import com.taobao.homepage.utils.ScreenUtils;

import tb.ClassLoadMarker;

public class LoopViewConstructor extends ViewConstructor {
    static {
        ClassLoadMarker.mark(-1280085439);
    }

    private static String TAG = "home.loopView";

    private static final String BEGIN_TIME = "hBeginTime";
    private static final String LOOP_INTERVAL = "hLoopInterval";
    private static final String ITEM_MARGIN_LEFT = "hItemMarginLeft";
    private static final String ITEM_MARGIN_TOP = "hItemMarginTop";
    private static final String ITEM_WIDTH = "hItemWidth";
    private static final String ITEM_HEIGHT = "hItemHeight";
    private static final String PLACE_HOLDER = "hPlaceHolder";

    @Override
    public View initializeView(String name, Context context, AttributeSet attrs) {
        HomeLog.log(TAG, "HLoopView init");
        return new HLoopView(context,attrs);
    }


    /**
     * Each name here is matched by position to the parameter after the view, so the names and the
     * parameters must be reordered together.
     */
    @DinamicAttr(attrSet = {"hDataSource",          // 位置：0
            BEGIN_TIME,                 // 位置：1
            LOOP_INTERVAL,              // 位置：2
            ITEM_MARGIN_LEFT,           // 位置：3
            ITEM_MARGIN_TOP,            // 位置：4
            ITEM_WIDTH,                 // 位置：5
            ITEM_HEIGHT,                // 位置：6
            PLACE_HOLDER                 // 位置：7
            })
    public void setData(HLoopView hLoopView,
                        Object hDataSource,
                        String beginTime,
                        String loopInterval,
                        String itemMarginLeft,
                        String itemMarginTop,
                        String itemWidth,
                        String itemHeight,
                        String placeHolder){

        float marginLeft =0;
        float marginTop =0;
        // These values stay as they are when parsing fails before reaching them, so a missing
        // itemWidth leaves width at 54 without a dp conversion.
        float width =54;
        float height =54;
        try {
            marginLeft = Float.parseFloat(itemMarginLeft);
            marginTop = Float.parseFloat(itemMarginTop);
            width = Float.parseFloat(itemWidth);
            height =Float.parseFloat(itemHeight);

            // Conversion runs only after all four strings have parsed; for example, itemWidth "60"
            // becomes dpToPx(context, 60).
            marginLeft = ScreenUtils.dpToPx(hLoopView.getContext(),marginLeft);
            marginTop = ScreenUtils.dpToPx(hLoopView.getContext(),marginTop);
            width = ScreenUtils.dpToPx(hLoopView.getContext(),width);
            height = ScreenUtils.dpToPx(hLoopView.getContext(),height);
        } catch (Exception e) {
            HomeLog.log(TAG,"layout parse exception");
        }

        // The int casts drop any fraction, so a converted width of 40.7 is passed as 40.
        hLoopView.initAttrs((int) marginLeft, (int) marginTop, (int) width, (int) height, placeHolder);

        HomeLog.log(TAG, String.format("loopview = %d, placeHolder is = %s", hLoopView.hashCode(), placeHolder));

        try{
            // A null source, or any source that is not a JSONObject, skips binding, leaving the
            // view with only its layout attributes.
            if(hDataSource instanceof JSONObject){
                long loopIntervalLong = 0L;
                long beginTimeLong = 0L;
                try {
                    // The interval is parsed first, so an interval of "3000" and a null begin time
                    // bind as 3000 and 0, while a bad interval leaves both values at 0.
                    loopIntervalLong = Long.valueOf(loopInterval);
                    beginTimeLong = Long.valueOf(beginTime);
                }catch (Exception e){
                    HomeLog.log(TAG, "set data parse error");
                }
                hLoopView.bindData((JSONObject)hDataSource, beginTimeLong, loopIntervalLong);
                return;
            }

        }catch (Exception e){
            HomeLog.e(TAG,"binddata error");
        }
    }

}
