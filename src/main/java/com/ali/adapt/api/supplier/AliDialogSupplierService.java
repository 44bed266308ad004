package com.ali.adapt.api.supplier;

import android.content.Context;

import com.ali.adapt.api.supplier.item.IDialog;

/**
 * Supplies the app's dialog to the adapt host's callers.
 */
public interface AliDialogSupplierService {

    IDialog get(Context context);
}
