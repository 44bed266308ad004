package com.taobao.android.purchase.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.tao.purchase.utils.FestivalMgrUtils;

/**
 * The festival skin of the order page's action bar (the global skin module).
 */
public class FestivalUtils {

    /** Gives the action bar's texts the skin's text colour. */
    public static void updateActionBar(Activity activity) {
        int color = getActionBarTextColor(activity);
        TextView back = (TextView) activity.findViewById(R.id.btn_back);
        TextView title = (TextView) activity.findViewById(R.id.purchase_core_title);
        if (back != null) {
            back.setTextColor(color);
        }
        if (title != null) {
            title.setTextColor(color);
        }
    }

    public static int getActionBarTextColor(Context context) {
        return FestivalMgrUtils.getActionBarTextColor(context);
    }
}
