package com.alibaba.android.cart.kit.core;

import android.util.Log;

import com.alibaba.android.cart.kit.protocol.log.ACKLogger;

/**
 * cart kit edit mode
 */

public enum EditMode {
    /**
     * No Edit Mode
     */
    NON,
    /**
     * Edit Mode
     */
    EDIT,
    /**
     * Edit All Mode
     */
    EDIT_ALL;

    private static final String LOG_TAG = "EditMode";

    /**
     * parse a string to a EditMode enum
     * note: it doesn't throw any exceptions
     *
     * @param name String name. @EditMode
     * @return EditMode
     */
    public static EditMode parse(String name) {
        EditMode firstEditMode = NON;
        try {
            firstEditMode = Enum.valueOf(EditMode.class, name);
        } catch (Exception e) {
            ACKLogger.d(LOG_TAG, Log.getStackTraceString(e));
        }

        return firstEditMode;
    }
}
