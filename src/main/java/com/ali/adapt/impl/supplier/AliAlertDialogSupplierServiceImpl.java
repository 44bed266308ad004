/*
 * Supplies alert dialogs backed by AliAlertDialog. newBuilder returns a fresh
 * AliAlertDialog.Builder for the context, and get builds a dialog with no settings through
 * create() without showing it.
 */
package com.ali.adapt.impl.supplier;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ali.adapt.api.supplier.AliAlertDialogSupplierService;
import com.ali.adapt.api.supplier.item.IAlertDialog;

public class AliAlertDialogSupplierServiceImpl implements AliAlertDialogSupplierService {
    @Override
    @NonNull
    public IAlertDialog get(Context context) {
        return newBuilder(context).create();
    }

    @Override
    public IAlertDialog.IAlertDialogBuilder newBuilder(Context context) {
        return new AliAlertDialog.Builder(context);
    }
}
