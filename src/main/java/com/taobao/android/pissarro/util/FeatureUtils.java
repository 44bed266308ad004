package com.taobao.android.pissarro.util;

/**
 * The module's feature switches. The image editor (ImageMultipleEditActivity) is on, so the
 * preview's edit button shows where the config enables editing. The clip screen (ImageClipActivity)
 * is in no file of this app, so it is off; multiple edit (every capture through the editor) stays off
 * as it was, and an unedited capture is saved as it was taken.
 */
public class FeatureUtils {

    public static boolean isEditEnabled() {
        return true;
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
