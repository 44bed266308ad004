/*
 * Reads icon, text, action and location strings from the "fields" object. When "fields" is absent
 * all four stay null, and a missing key gives an empty string.
 */
package com.taobao.htao.android.mytaobao.co;

import org.json.JSONObject;

public class LabelComponent extends Component {

    public String mIcon;
    public String mText;
    public String mAction;
    public String mLocation;

    public LabelComponent(JSONObject object) {
        super(object);
        if (null != mFields) {
            mIcon = mFields.optString("icon");
            mText = mFields.optString("text");
            mAction = mFields.optString("action");
            mLocation = mFields.optString("location");
        }
    }
}
