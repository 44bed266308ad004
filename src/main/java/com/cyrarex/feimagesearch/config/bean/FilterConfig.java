package com.cyrarex.feimagesearch.config.bean;

import android.graphics.RectF;
import android.text.TextUtils;

import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.config.ConfigModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detection's part filter: the centre area (fractions of the picture) that a kept part must
 * reach, and the size of the centre area by which the parts are ranked.
 */
public class FilterConfig {
    public static RectF filterCenter = new RectF(0.1f, 0.1f, 0.9f, 0.9f);

    public static float sortCenterAreaWidth = 0.5f;

    public static float sortCenterAreaHeight = 0.5f;

    /**
     * Takes the remote config's filter (ConfigModel.getFilterConfig, JSON with these fields' names:
     * filterCenter as [left, top, right, bottom]); an empty or broken config keeps the values.
     */
    public static void update() {
        String config = ConfigModel.getFilterConfig();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            JSONArray center = json.optJSONArray("filterCenter");
            if (center != null && center.length() == 4) {
                filterCenter = new RectF((float) center.getDouble(0), (float) center.getDouble(1),
                        (float) center.getDouble(2), (float) center.getDouble(3));
            }
            sortCenterAreaWidth = (float) json.optDouble("sortCenterAreaWidth", sortCenterAreaWidth);
            sortCenterAreaHeight = (float) json.optDouble("sortCenterAreaHeight", sortCenterAreaHeight);
        } catch (JSONException e) {
            LogUtil.e("FilterConfig", "bad filter config", e);
        }
    }
}
