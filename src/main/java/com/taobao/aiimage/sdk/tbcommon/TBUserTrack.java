/*
 * Implements IUserTrack on the UT analytics default tracker. commitControlHit builds a control hit
 * from page, control name and filtered properties, while sendOriginalCustomHit forwards its
 * arguments into a custom hit unchecked. The class holds no state, and each getUserTrack call
 * returns a new instance.
 */
package com.taobao.aiimage.sdk.tbcommon;

import android.text.TextUtils;

import com.taobao.aiimage.sdk.common.ut.IUserTrack;
import com.taobao.aiimage.sdk.common.utils.CollectionsUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class TBUserTrack implements IUserTrack {

    public static IUserTrack getUserTrack() {
        return new TBUserTrack();
    }

    private TBUserTrack() {
    }

    @Override
    public void commitControlHit(String controlName, String page, Map<String, String> param) {
        // Nothing is sent when page or control name is empty.
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(controlName)) {
            return;
        }
        UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder(page, controlName);
        if (!CollectionsUtils.isEmpty(param)) {
            for (String key : param.keySet()) {
                // Entries whose key or value is empty are dropped, e.g. {a:"1", b:""} sends only
                // a=1.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(param.get(key))) {
                    lHitBuilder.setProperty(key, param.get(key));
                }
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
    }


    @Override
    public void sendOriginalCustomHit(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> hitMap) {
        // Unlike commitControlHit, no argument is checked or filtered here.
        UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, hitMap);
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }
}
