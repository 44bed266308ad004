package com.taobao.search.common.chitu;

import android.app.Activity;

import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchPreferenceManager;

/**
 * The search pages' debug toolbar switch (Chitu): off until the ":ChiTu" keyword turns it on for
 * a page; then it stays on for later pages. The toolbar's panel is the Chitu debug tool's, which
 * this app does not hold.
 */
public class ChituToolBarModule {

    static final String KEY_ENABLED = "chitu_toolbar_enabled";

    private String mBizName;

    public static boolean enabled() {
        return SearchPreferenceManager.getBoolean(KEY_ENABLED, false);
    }

    public void initChituIfNeed(Activity activity, String bizName) {
        if (mBizName != null) {
            return;
        }
        mBizName = bizName;
        SearchPreferenceManager.putBoolean(KEY_ENABLED, true);
        SearchLog.Logd("ChituToolBarModule", "toolbar on for " + bizName + " in " + activity.getClass().getSimpleName());
    }
}
