/*
 * Reads the tracker's remote settings from the ORANGE_KEY namespace of OrangeConfig and turns them
 * into typed values. Each getter fetches the current value at call time and falls back to a
 * default when the key is missing or cannot be parsed: tracking off, depth 20, no scene rules.
 * isOpenTrack requires both the switch and isABPercent, which buckets this device by its utdid
 * hash, so a device gets the same answer for the same percentage.
 */
package com.taobao.android.guidescene.tracker.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTDevice;
import com.taobao.android.guidescene.tracker.model.ScenePageModel;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import java.util.List;

public class TrackOrangeConfig {

    private static final String TAG = "TrackOrangeConfig";

    /** Switch that turns scene tracking on ("true"). */
    public static final String KEY_OPEN_SCENE_TRACKER = "isOpenTrack_3";

    /** Percentage of devices that are tracked. */
    public static final String KEY_TRACKER_PERCENT = "trackPercent_3";

    /** JSON array of scene page rules. */
    public static final String KEY_SCENE_PAGES = "secenePages";

    /** Maximum depth of the tracked page stack. */
    public static final String KEY_TRACK_PAGE_DEEP = "trackPageDeep";

    public static final int MIN_AB_TEST_VALUE = 0;
    public static final int MAX_AB_TEST_VALUE = 10000;
    public static final String DEFAULT_AB_TEST_VALUE = "0";

    public static final int MAX_DEEP_SIZE = 20;

    public static final String ORANGE_KEY = "guide_scene_track";

    public static void registMonitorConfig(OConfigListener listener) {
        String[] checkKeys = {ORANGE_KEY};
        OrangeConfig.getInstance().registerListener(checkKeys, listener, true);
    }

    public static boolean isOpenTrack(Context context) {
        boolean valid = false;

        String openValue = OrangeConfig.getInstance().getConfig(ORANGE_KEY, KEY_OPEN_SCENE_TRACKER, "false");
        TLog.logi(TAG, "isOpenTrack: " + openValue);
        // The switch must be exactly the lowercase string "true"; the percentage check runs only
        // after it passes.
        if ("true".equals(openValue)) {
            valid = true;

            if (!isABPercent(context)) {
                valid = false;
            }
        }

        return valid;
    }

    public static int getTrackPageDeep() {
        int deep = 20;
        String deepStr = OrangeConfig.getInstance().getConfig(ORANGE_KEY, KEY_TRACK_PAGE_DEEP, "20");
        try{
            // A non-numeric value keeps the default of 20.
            deep = Integer.parseInt(deepStr);
        }catch (Exception e){}

        return deep;
    }

    /**
     * Scene page rules from the config, or null when missing or unparsable.
     */
    public static List<ScenePageModel> getScenePages() {
        List<ScenePageModel> list = null;

        String scenePageStr = OrangeConfig.getInstance().getConfig(ORANGE_KEY, KEY_SCENE_PAGES, null);
        if (scenePageStr!=null & !"".equals(scenePageStr)) {
            try{
                // Each array element fills ScenePageModel's public fields. Any field an element
                // omits stays null, which makes isScenePage return false for that rule.
                list = JSON.parseArray(scenePageStr, ScenePageModel.class);
            }catch (Exception e){}
        }
        return list;
    }

    /** Whether this device falls into the configured tracking percentage. */
    public static boolean isABPercent(Context context) {
        boolean valid = false;

        String value = OrangeConfig.getInstance().getConfig(ORANGE_KEY, KEY_TRACKER_PERCENT, "0");
        TLog.logi(TAG, "isABPercent: " + value);

        try {
            if (!TextUtils.isEmpty(value)) {
                long hashCode = UTDevice.getUtdid(context).hashCode();
                long mod = 10000;
                // The config value is a percentage, scaled to the 0..10000 range of the bucket:
                // "5" gives 500 and "0.5" gives 50.
                float percent = Float.parseFloat(value) * 100;

                // Zero or less never tracks. 100 percent or more always tracks, without looking at
                // the hash.
                if (!(percent <= MIN_AB_TEST_VALUE)) {
                    if (percent >= MAX_AB_TEST_VALUE) {
                        valid = true;
                    } else {
                        // Example: with percent 500, a device whose bucket is 412 is tracked and
                        // one at 3127 is not. Bucket 500 also passes because the test uses <=.
                        // Widening the int hash to long before Math.abs keeps the bucket
                        // non-negative.
                        if (Math.abs(hashCode) % mod <= percent) {
                            valid = true;
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }

        return valid;
    }
}
