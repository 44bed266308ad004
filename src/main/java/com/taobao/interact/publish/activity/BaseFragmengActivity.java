/*
 * Adds slide transitions to the starts and finish that go through these overrides. Activity starts
 * use the push-left animations and finish uses the push-right ones. Animation ids are looked up by
 * name at run time, and a transition is applied only when both ids resolve, so a missing resource
 * leaves the platform default.
 */
package com.taobao.interact.publish.activity;

import android.content.Intent;
import android.os.Bundle;

import android.support.v4.app.FragmentActivity;

import tb.ModuleInitializer;

public class BaseFragmengActivity extends FragmentActivity {

    static {
        ModuleInitializer.register(1982397789);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        // The transition is set right after super.startActivity because overridePendingTransition
        // applies to the start or finish that was just requested.
        overridePendingTransitionIfValid(getAnimResId("activity_push_left_in"),
                getAnimResId("activity_push_left_out"));
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);

        overridePendingTransitionIfValid(getAnimResId("activity_push_left_in"),
                getAnimResId("activity_push_left_out"));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);

        overridePendingTransitionIfValid(getAnimResId("activity_push_left_in"),
                getAnimResId("activity_push_left_out"));
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so the right-sliding pair replaces the default close animation
        // of this activity.
        overridePendingTransitionIfValid(getAnimResId("activity_push_right_in"),
                getAnimResId("activity_push_right_out"));
    }

    /**
     * getIdentifier returns 0 when the app package has no anim resource of this name, and 0 is
     * what the check below treats as missing.
     */
    private int getAnimResId(String animName) {
        return getResources().getIdentifier(animName, "anim", getPackageName());
    }

    private void overridePendingTransitionIfValid(int enterAnim, int exitAnim) {
        // Both ids must be non-zero, so if either animation is missing, no custom transition is
        // applied.
        if (enterAnim != 0 && exitAnim != 0) {
            super.overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
