package com.taobao.pha.core.phacontainer;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.taobao.pha.core.utils.PHAUtils;

/** Hands out the native title bar that shows the selected PHA page's title and colour. */
public class ActionBarHandler {

    private final PHAActionBar actionBar = new PHAActionBar();

    public PHAActionBar getActionBar() {
        return actionBar;
    }

    /** The activity's own (support) action bar, set from a page's title bar values. */
    public static class PHAActionBar {

        public void updateActionBar(Activity activity, PHAContainerModel.Page page) {
            if (activity == null || page == null) {
                return;
            }
            activity.setTitle(page.title != null ? page.title : "");
            if (activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null && !TextUtils.isEmpty(page.titleBarColor)) {
                    bar.setBackgroundDrawable(new ColorDrawable(PHAUtils.parseColor(page.titleBarColor)));
                }
            }
        }

        public void destroy() {
        }
    }
}
