package com.taobao.android.pissarro.util;

/**
 * The module's feature switches. The image editor, the clip screen and the multiple-image editor
 * (ImageMultipleEditActivity, ImageClipActivity) are in no file of this app, so all are off and a
 * capture is saved as it was taken.
 */
public class FeatureUtils {

    public static boolean isEditEnabled() {
        return false;
    }

    public static boolean isClipEnabled() {
        return false;
    }

    public static boolean isMultipleEditEnabled() {
        return false;
    }

    /** The editor's tool panel (BottomEditPanelFragment) is built, so the config alone decides. */
    public static boolean isEditSupported() {
        return true;
    }

    /** The edit tab shows only where the config enables it. */
    public static boolean isEditAlwaysVisible() {
        return false;
    }
}
