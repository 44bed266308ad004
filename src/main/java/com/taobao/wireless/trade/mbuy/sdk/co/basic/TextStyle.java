/*
 * Read-only style accessors over the JSON shape shown in the class comment. A null data object or
 * a missing key yields an empty string for text values and false for flags, so callers never
 * receive null for an absent key.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

/**
 * {
 *     "color": "#ff5500", 													//针对文本，可选
 *     "backgroundColor": "#ff5500", 											//针对文本，可选
 *     "bold": "true", 														//针对文本，可选
 *     "italic": "true", 														//针对文本，可选
 *     "strikeThrough": "true", 												//针对文本，可选
 *     "align": "left|center|right", 											//针对文本，可选
 * }
 *
 */
public class TextStyle {

    private JSONObject data;

    public TextStyle(JSONObject data) {
        this.data = data;
    }

    public String getColor() {
        return data != null && data.containsKey("color") ? data.getString("color") : "";
    }

    public boolean isBold() {
        // getBooleanValue lets the string "true" from the sample count as true.
        return data != null && data.containsKey("bold") ? data.getBooleanValue("bold") : false;
    }

    public boolean isItalic() {
        return data != null && data.containsKey("italic") ? data.getBooleanValue("italic") : false;
    }

    public boolean isStrikeThrough() {
        return data != null && data.containsKey("strikeThrough") ? data.getBooleanValue("strikeThrough") : false;
    }

    public String getBackgroundColor() {
        return data != null && data.containsKey("backgroundColor") ? data.getString("backgroundColor") : "";
    }

    public String getGravity() {
        // Reads the "align" key; the method name differs from the JSON key.
        return data != null && data.containsKey("align") ? data.getString("align") : "";
    }
}
