/*
 * Callback through which a host updates page tracking properties for an activity.
 */
package com.taobao.weapp.tb.delegate;

import android.app.Activity;

import java.util.Properties;

public interface TBWeAppUserTrackDelegate {
    void updatePageProperties(Activity activity, Properties pageProperties);
}
