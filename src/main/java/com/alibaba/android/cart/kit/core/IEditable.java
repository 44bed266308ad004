package com.alibaba.android.cart.kit.core;

/**
 * UI components implement the interface display in "Edit Mode" and "Non-Edit Mode".
 * @see EditMode
 */

public interface IEditable {
    /**
     * Switches the component between NON, EDIT and EDIT_ALL display.
     */
    void setEditMode(EditMode mode);
}
