/*
 * Supplies plain dialogs. Each get call builds a new AliDialog for the context, which must be an
 * Activity because AliDialog casts it.
 */
package com.ali.adapt.impl.supplier;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ali.adapt.api.supplier.AliDialogSupplierService;
import com.ali.adapt.api.supplier.item.IDialog;

public class AliDialogSupplierServiceImpl implements AliDialogSupplierService {
    @Override
    @NonNull
    public IDialog get(Context context) {
        return new AliDialog(context);
    }
}
