package com.taobao.tao.purchase.utils;

import com.taobao.tao.purchase.ui.data.NewErrorDialogStructure;
import com.taobao.tao.purchase.ui.dialog.AlertDialog;

/** Fills an alert with the title and text of a server-styled error. */
public class ErrorDialogUtils {

    public static void applyCustomStyle(AlertDialog dialog, NewErrorDialogStructure structure) {
        dialog.setTitle(structure.title);
        dialog.setMessage(structure.message);
    }
}
