/*
 * Shows a debug list dialog with one item. Picking it switches the component mark type that
 * MarkTypeDebugSwitch keeps for the activity, then toasts the new value.
 */
package com.taobao.android.purchase.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.alibaba.android.ultron.vfw.debug.MarkTypeDebugSwitch;

/**
 * The order page's debug dialog (debug builds): switches the mark that components show.
 */
public class PurchaseDebugDialog {
    private final Activity mActivity;

    public PurchaseDebugDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each call builds and shows a new dialog over the stored activity.
     */
    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle("Purchase debug")
                .setItems(new String[]{"Switch mark type"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MarkTypeDebugSwitch.switchMarkType(mActivity);
                        // The mark type is read back after the switch, so the toast shows the
                        // value now in force rather than the old one.
                        Toast.makeText(mActivity, "mark type: " + MarkTypeDebugSwitch.getMarkType(mActivity), Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }
}
