/*
 * Dinamic view constructor that creates the custom banner view and maps three template attributes
 * onto it: the banner data object, the maximum banner count and the indicator margin. Each setter
 * converts the raw attribute value and logs any parse failure instead of throwing, so a bad value
 * leaves the view unchanged.
 */
package com.taobao.cun.homextend.constructor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.cun.homextend.view.CunBannerView;
import com.taobao.tao.log.TLog;

/**
 * 自定义的 banner
 */
@SuppressWarnings("unused")
public class CunBannerConstructor extends DinamicViewAdvancedConstructor {

    @Override
    public View initializeView(String name, Context context, AttributeSet attrs) {
        return new CunBannerView(context);
    }

    @DinamicAttr(attrSet = "cBannerData")
    public void setBannerData(CunBannerView bannerView, Object obj) {
        TLog.logd("CunHomeExt", "data = " + obj);
        if (obj == null) {
            return;
        }
        // Values that are not already a JSONObject go through fastjson's toJSON. If that throws,
        // or returns another type so the cast fails, data stays null and setData still receives
        // null.
        JSONObject data = null;
        if (obj instanceof JSONObject) {
            data = (JSONObject) obj;
        } else {
            try {
                data = (JSONObject) JSONObject.toJSON(obj);
            } catch (Exception ex) {
                TLog.loge("CunHomeExt", ex.toString());
            }
        }
        bannerView.setData(data);

    }

    @DinamicAttr(attrSet = "cMaxBannerNum")
    public void setMaxBannerNum(CunBannerView bannerView, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                int maxNum = Integer.parseInt(value);
                // Zero and negative counts are ignored, so the view keeps its current maximum, and
                // a value like "abc" fails parsing and is only logged.
                if (maxNum > 0) {
                    bannerView.setMaxNum(maxNum);
                }
            } catch (Exception e) {
                TLog.loge("CunHomeExt", e.toString());
            }
        }
    }

    @DinamicAttr(attrSet = "cIndicatorMargin")
    public void setIndicatorMargin(CunBannerView bannerView, String value) {
        TLog.logd("CunHomeExt", "cIndicatorMargin = " + value);
        if (!TextUtils.isEmpty(value)) {
            try {
                float margin = Float.parseFloat(value);
                bannerView.setIndicatorMargin(margin);
            } catch (Exception ex) {
                TLog.loge("CunHomeExt", ex.toString());
            }
        }
    }

}
