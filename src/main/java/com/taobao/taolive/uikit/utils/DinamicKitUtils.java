package com.taobao.taolive.uikit.utils;

import android.view.Gravity;

import com.taobao.tao.Globals;

/**
 * What the live cards' templates name by text: a drawable of the app by its name, and a text
 * gravity ("left", "right", "center", "center_vertical", "center_horizontal", "top", "bottom").
 */
public class DinamicKitUtils {

    /** The app's drawable of that name, or 0 when it has none. */
    public static int getImageResourceId(String name) {
        if (name == null || name.length() == 0 || Globals.getApplication() == null) {
            return 0;
        }
        return Globals.getApplication().getResources().getIdentifier(name, "drawable",
                Globals.getApplication().getPackageName());
    }

    public static int getGravityValue(String gravity) {
        if ("left".equals(gravity)) {
            return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if ("right".equals(gravity)) {
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else if ("top".equals(gravity)) {
            return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if ("bottom".equals(gravity)) {
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if ("center_vertical".equals(gravity)) {
            return Gravity.CENTER_VERTICAL;
        } else if ("center_horizontal".equals(gravity)) {
            return Gravity.CENTER_HORIZONTAL;
        }
        return Gravity.CENTER;
    }
}
