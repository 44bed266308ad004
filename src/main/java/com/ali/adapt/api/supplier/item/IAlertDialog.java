/*
 * Describes an alert dialog and its fluent builder without naming a concrete dialog class. Each
 * builder setter returns an IAlertDialogBuilder so calls chain; create and show both return the
 * IAlertDialog. The dialog adds content setters for the icon, message, custom title and body view
 * to IDialog's show, dismiss and listener methods.
 */
package com.ali.adapt.api.supplier.item;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An alert dialog that the adapt host's supplier hands out: a dialog with a title, icon, message,
 * buttons or a list, built by its IAlertDialogBuilder in the app's own look.
 */
public interface IAlertDialog extends IDialog {

    Context getContext();

    /**
     * Replaces the plain title with a view of its own.
     */
    void setCustomTitle(View customTitleView);

    void setMessage(CharSequence message);

    /**
     * Three ways to give the icon: a drawable resource id, a Drawable, or a theme attribute id.
     */
    void setIcon(int iconId);

    void setIcon(Drawable icon);

    void setIconAttribute(int attrId);

    /**
     * Puts a view in the dialog's body.
     */
    void setView(View view);

    void setInverseBackgroundForced(boolean useInverseBackground);

    /**
     * Collects a title, icon, message, buttons, list and listeners; create or show then produces
     * the dialog.
     */
    interface IAlertDialogBuilder {

        /**
         * Text setters come in pairs: an int resource id or a CharSequence.
         */
        IAlertDialogBuilder setTitle(int titleId);

        IAlertDialogBuilder setTitle(CharSequence title);

        IAlertDialogBuilder setCustomTitle(View customTitleView);

        IAlertDialogBuilder setMessage(int messageId);

        IAlertDialogBuilder setMessage(CharSequence message);

        IAlertDialogBuilder setIcon(int iconId);

        IAlertDialogBuilder setIcon(Drawable icon);

        IAlertDialogBuilder setIconAttribute(int attrId);

        /**
         * Each of the positive, negative and neutral buttons takes a resource id or text label,
         * plus the click listener for that button.
         */
        IAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener);

        /**
         * Whether the dialog may be cancelled; the cancel, dismiss and key listeners follow.
         */
        IAlertDialogBuilder setCancelable(boolean cancelable);

        IAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

        IAlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

        IAlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);

        /**
         * The list can come from a string-array resource id, a CharSequence array, a ListAdapter,
         * or a Cursor whose labelColumn gives each row's text.
         */
        IAlertDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn);

        /**
         * checkedItems holds the starting checked state, one boolean per item; the listener is
         * told of each toggle.
         */
        IAlertDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                                                DialogInterface.OnMultiChoiceClickListener listener);

        IAlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                                DialogInterface.OnMultiChoiceClickListener listener);

        /**
         * With a Cursor, isCheckedColumn gives each row's checked state and labelColumn its text.
         */
        IAlertDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                                DialogInterface.OnMultiChoiceClickListener listener);

        /**
         * checkedItem is the position selected at the start; the list again comes from a resource,
         * a Cursor, an array or an adapter.
         */
        IAlertDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                                 DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                                 DialogInterface.OnClickListener listener);

        IAlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                                                 DialogInterface.OnClickListener listener);

        /**
         * Told when a list item becomes selected.
         */
        IAlertDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener);

        /**
         * The body can be a layout resource id or a ready-made view.
         */
        IAlertDialogBuilder setView(int layoutResId);

        IAlertDialogBuilder setView(View view);

        IAlertDialogBuilder setInverseBackgroundForced(boolean useInverseBackground);

        /**
         * Builds the dialog and returns it.
         */
        IAlertDialog create();

        Context getContext();

        /**
         * Also returns the dialog, so the caller can keep it and dismiss it later.
         */
        IAlertDialog show();
    }
}
