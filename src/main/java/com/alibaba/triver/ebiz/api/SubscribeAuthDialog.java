/*
 * The dialog is built from the model's resource items, and the choices stay in a local array while
 * it is open. They are written back to the items only on confirm, so cancelling leaves every
 * status as it was. setModel must be called before show, which reads the model at once. Both
 * listeners receive a null view.
 */
package com.alibaba.triver.ebiz.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.triver.kit.api.model.SubscribeDomainItemModel;
import com.alibaba.triver.kit.api.model.SubscribeResouceItemModel;
import com.taobao.htao.android.R;

import java.util.List;

/**
 * Asks the user which of a domain's resources a mini app may send (one check box each, checked as the gateway's
 * status gives); the choices are written back into the model ("accept" or "reject") before the confirm listener runs.
 */
public class SubscribeAuthDialog {
    private final Activity activity;
    /**
     * This is read only when show runs; a null model there fails.
     */
    private SubscribeDomainItemModel model;
    private View.OnClickListener onCancelListener;
    private View.OnClickListener onConfirmListener;

    public SubscribeAuthDialog(Activity activity) {
        this.activity = activity;
    }

    public void setModel(SubscribeDomainItemModel model) {
        this.model = model;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        onCancelListener = listener;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        onConfirmListener = listener;
    }

    public void show() {
        final List<SubscribeResouceItemModel> items = model.getResourceItems();
        // The names and checked arrays share the items' indexes, so the dialog's "which" maps
        // straight back to an item.
        String[] names = new String[items.size()];
        final boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            // When an item has no name, its resource key is shown instead.
            names[i] = items.get(i).getName() != null ? items.get(i).getName() : items.get(i).getResourceKey();
            // Any status but "reject", ignoring case, starts checked, including null: "accept" or
            // a missing status shows ticked, "REJECT" unticked.
            checked[i] = !"reject".equalsIgnoreCase(items.get(i).getStatus());
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.triver_subscribe_auth_title)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // A tick changes only the local array; the model stays untouched until
                        // confirm.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.triver_subscribe_auth_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every item is given a status here, not only the ones the user toggled.
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setStatus(checked[i] ? "accept" : "reject");
                        }
                        if (onConfirmListener != null) {
                            // The listener is passed a null view, so it must not use its argument.
                            onConfirmListener.onClick(null);
                        }
                    }
                })
                .setNegativeButton(R.string.triver_subscribe_auth_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel writes nothing back, so the items keep their earlier statuses.
                        if (onCancelListener != null) {
                            onCancelListener.onClick(null);
                        }
                    }
                })
                .create().show();
    }
}
