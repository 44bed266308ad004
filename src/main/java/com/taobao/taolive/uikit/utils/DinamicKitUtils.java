package com.taobao.taolive.uikit.utils;

import android.view.Gravity;
import android.widget.ImageView;

import com.taobao.tao.Globals;

/**
 * What the live cards' templates name by text: a drawable of the app by its name, and a text
 * gravity ("left", "right", "center", "center_vertical", "center_horizontal", "top", "bottom"), an
 * image's scale type (the ScaleType names in lower case: "center_crop", "fit_xy", ...) and its
 * shape ("circle" 0, anything else a rounded rectangle, 1).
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

    /** The scale type of that name; center crop for an unknown one. */
    public static ImageView.ScaleType getImageScaleType(String name) {
        if (name != null) {
            for (ImageView.ScaleType type : ImageView.ScaleType.values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return ImageView.ScaleType.CENTER_CROP;
    }

    public static int convertShapeStrToInt(String shape) {
        return "circle".equals(shape) ? 0 : 1;
    }
}
