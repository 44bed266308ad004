/*
 * Dinamic view constructor that builds the partner view and forwards template attributes to it:
 * the data object, several colour strings, a default flag and a tag colour list. Colour strings
 * are passed through unchanged, so their parsing and validation happen in the view; only the flag
 * and the tag list are parsed here.
 */
package com.taobao.cun.homextend.constructor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.cun.homextend.view.CunPartnerView;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 驿站
 */
@SuppressWarnings("unused")
public class CunPartnerConstructor extends DinamicViewAdvancedConstructor {

    @Override
    public View initializeView(String name, Context context, AttributeSet attrs) {
        return new CunPartnerView(context);
    }

    @DinamicAttr(attrSet = "cPartnerData")
    public void setPartnerData(CunPartnerView partnerView, Object obj) {
        if (obj == null) {
            return;
        }
        // Anything other than a JSONObject is converted with JSON.toJSON. A failed conversion or
        // cast is logged, and bindData then receives null.
        JSONObject data = null;
        if (obj instanceof JSONObject) {
            data = (JSONObject) obj;
        } else {
            try {
                data = (JSONObject) JSON.toJSON(obj);
            } catch (Exception e) {
                TLog.loge("CunHomeExt", e.toString());
            }
        }
        partnerView.bindData(data);

    }

    @DinamicAttr(attrSet = "cShopNameDefaultColor")
    public void setShopNameDefaultColor(CunPartnerView partnerView, String value) {
        partnerView.setShopNameViewDefaultColor(value);
    }

    @DinamicAttr(attrSet = "cShopNameColor")
    public void setShopNameColor(CunPartnerView partnerView, String value) {
        partnerView.setShopNameViewCommonColor(value);
    }

    @DinamicAttr(attrSet = "cSeparateColor")
    public void setSeparateColor(CunPartnerView partnerView, String value) {
        partnerView.setSeparateViewColor(value);
    }

    @DinamicAttr(attrSet = "cShopAddressColor")
    public void setShopAddressColor(CunPartnerView partnerView, String value) {
        partnerView.setShopAddressViewColor(value);
    }

    @DinamicAttr(attrSet = "cIsDefault")
    public void setIsDefault(CunPartnerView partnerView, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // parseBoolean does not throw: "true" in any letter case gives true, and every
                // other value, such as "yes", gives false.
                boolean isDefault = Boolean.parseBoolean(value);
                partnerView.setIsDefaultView(isDefault);
            } catch (Exception ex) {
                TLog.loge("CunHomeExt", ex.toString());
            }
        }
    }

    @DinamicAttr(attrSet = "cTagListColor")
    public void setTagListColor(CunPartnerView partnerView, String value) {
        if (!TextUtils.isEmpty(value)) {
            // Parses a comma-separated list of key:colour pairs into a map, for example
            // "hot:#FF0000,new:#00FF00" gives {hot=#FF0000, new=#00FF00}.
            Map<String, String> colorLists = new HashMap<String, String>();
            try {
                String[] colorArray = value.split(",");
                for (int i = 0; i < colorArray.length; i++) {
                    String colorPair = colorArray[i];
                    if (!TextUtils.isEmpty(colorPair)) {
                        String[] color = colorPair.split(":");
                        // Pairs without exactly one colon are skipped, so "x", "a:" and "a:b:c"
                        // add nothing, and a repeated key keeps its last colour.
                        if (color.length == 2) {
                            colorLists.put(color[0], color[1]);
                        }
                    }
                }

                // The map is passed even when no pair was valid, so an input such as "," sets an
                // empty map.
                partnerView.setTagListColor(colorLists);
            } catch (Exception e) {
                TLog.loge("CunHomeExt", e.toString());
            }
        }
    }

}
