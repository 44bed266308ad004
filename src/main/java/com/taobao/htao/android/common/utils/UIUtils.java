/*
 * Adds fragments to the back stack with slide animations, forces the action bar overflow button
 * through reflection, and fills an empty-state view with text and an image.
 */
package com.taobao.htao.android.common.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.common.R;

import java.lang.reflect.Field;

public class UIUtils {
    private static final String TAG = UIUtils.class.getSimpleName();

    public static void addToBackStack(FragmentManager fm, String hidetag, Fragment f, int contentId, String tag, String name) {
        if (fm != null) {
            FragmentTransaction ts = fm.beginTransaction();
            // The four animations are, in order, the enter, exit, pop-enter and pop-exit
            // animations.
            ts.setCustomAnimations(R.anim.navigtor_left_in, R.anim.navigtor_left_out,
                    R.anim.navigtor_right_in, R.anim.navigtor_right_out);
            if (StringUtil.isNotEmpty(hidetag)) {
                // hidetag must name a fragment already added to fm.
                ts.hide(fm.findFragmentByTag(hidetag));
            }
            // Because the transaction is on the back stack, pressing back reverses both the add
            // and the hide and shows the hidden fragment again; commit schedules the transaction
            // rather than running it at once.
            ts.add(contentId, f, tag).addToBackStack(name).commit();
        }
    }

    /**
     * always show ActionBar overflow even with a Menu Key,
     * by reflecting to clear the PermanentMenuKey flag of ViewConfiguration
     */
    public static void enableActionBarOverflow(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            // If the platform lacks this field, NoSuchFieldException is caught and logged, and the
            // menu behaviour stays unchanged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            TLog.e(TAG, "enableActionBarOverflow failed", e);
        }
    }


    /**
     * empty must contain views with the ids common_no_data_hint and common_no_data_logo; textId is
     * a string resource and drawId a drawable.
     */
    public static void setNoDataView(View empty, int textId, int drawId){
        TextView tv = (TextView)empty.findViewById(R.id.common_no_data_hint);
        ImageView iv = (ImageView)empty.findViewById(R.id.common_no_data_logo);
        tv.setText(TApplication.instance().getString(textId));
        iv.setImageResource(drawId);
    }
}
