package com.ali.adapt.api.supplier;

import android.content.Context;

import com.ali.adapt.api.supplier.item.IAlertDialog;

/**
 * Supplies the app's alert dialog, built or to be built, to the adapt host's callers.
 */
public interface AliAlertDialogSupplierService {

    IAlertDialog get(Context context);

    IAlertDialog.IAlertDialogBuilder newBuilder(Context context);
}
