/*
 * Static helpers for the capture screen: a one-button dialog that finishes the activity when
 * confirmed, extraction of an image file name from a key, and a "hot dot" marker. The marker's
 * visibility comes from comparing the find config's id with the id stored in shared preferences
 * under "hot_dot".
 */
package com.cyrarex.feimagesearch.cip.capture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.config.bean.SwitchConfig;
import com.cyrarex.feimagesearch.util.ResourceUtil;
import com.cyrarex.imagesearch.utils.SPUtil;

public class CaptureModel {

    public static void showDialog(final Activity activity, String msg) {
        // Nothing is shown for a null or finishing activity; the confirm button closes the
        // activity, and the second button has an empty label and no listener.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ResourceUtil.createMDDialog(activity, "提示", msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }, "", null);
    }


    /**
     * Returns the text after the last slash through the first ".jpg", else ".jpeg", else ".png",
     * so "a/b/c.jpg?x=1" gives "c.jpg". Empty input, a slash only at index 0 as in "/c.jpg", or no
     * extension give "". So does "x.jpg/y", where the end index falls before the start and the
     * substring exception is swallowed.
     */
    public static String getTfskey(String key) {
        String tfsKey = "";
        if (TextUtils.isEmpty(key)) {
            return tfsKey;
        }
        try {
            if (key.lastIndexOf("/") > 0) {
                if (key.indexOf(".jpg") > 0) {
                    tfsKey = key.substring(key.lastIndexOf("/") + 1, key.indexOf(".jpg") + 4);
                } else if (key.indexOf(".jpeg") > 0) {
                    tfsKey = key.substring(key.lastIndexOf("/") + 1, key.indexOf(".jpeg") + 5);
                } else if (key.indexOf(".png") > 0) {
                    tfsKey = key.substring(key.lastIndexOf("/") + 1, key.indexOf(".png") + 4);
                }
            }
        } catch (Exception e) {
        }

        return tfsKey;
    }

    /**
     * Hides the dot and stores the current config id, so showHotDot keeps it hidden until that id
     * changes.
     */
    public static void hotDotClick(Context c, View dotView) {
        if (c == null || dotView == null) { return; }
        dotView.setVisibility(View.GONE);
        SwitchConfig bean = ConfigModel.getFindConfig();
        SPUtil.setString(c.getApplicationContext(), "hot_dot", bean.id);
    }

    public static void showHotDot(Context c, View dotView) {
        if (c == null || dotView == null) { return; }
        SwitchConfig bean = ConfigModel.getFindConfig();
        String id = "";
        try {
            // A failed read leaves id empty, which makes the dot visible.
            id = SPUtil.getString(c.getApplicationContext(), "hot_dot", "");
        } catch (Exception e) {
        }
        boolean isIdChanged = false;
        // Visible when no id is stored or the stored id differs from the config's id.
        if (TextUtils.isEmpty(id) || !TextUtils.equals(id, bean.id)) {
            isIdChanged = true;
        }
        if(isIdChanged){
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }
    }

}
