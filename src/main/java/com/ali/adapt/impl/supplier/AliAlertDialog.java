/*
 * Adapts a TBMaterialDialog to the IAlertDialog interface. The outer class forwards each supported
 * dialog call to the wrapped dialog. The nested Builder turns AlertDialog-style builder calls into
 * TBMaterialDialog.Builder calls: title, content, icon, button texts with their callbacks, and
 * list items. When a button is clicked, the library reports a DialogAction, which getDialogAction
 * converts to the platform DialogInterface button constant before the caller's OnClickListener
 * runs. create() or show() then builds the TBMaterialDialog from the settings gathered so far and
 * wraps it in a new AliAlertDialog.
 */
package com.ali.adapt.impl.supplier;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.ali.adapt.api.supplier.item.IAlertDialog;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;

/**
 * Each forwarding method acts on the one wrapped TBMaterialDialog, so state such as visibility,
 * listeners and content lives only in that object and not in this wrapper.
 */
public class AliAlertDialog implements IAlertDialog {
    /**
     * Set once in the constructor; every forwarding call below goes to this instance.
     */
    private final TBMaterialDialog mDialog;

    /**
     * Wraps a dialog that is already built, as Builder.create() and Builder.show() do; the
     * argument is stored without a null check.
     */
    public AliAlertDialog(TBMaterialDialog mDialog) {
        this.mDialog = mDialog;
    }

    @Override
    public Context getContext() {
        return mDialog.getContext();
    }

    @Override
    public void setTitle(int titleId) {
        mDialog.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mDialog.setTitle(title);
    }

    @Override
    public void setCustomTitle(View customTitleView) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void setMessage(CharSequence message) {
        mDialog.setMessage(message);
    }

    @Override
    public void setIcon(int iconId) {
        mDialog.setIcon(iconId);
    }

    @Override
    public void setIcon(Drawable icon) {
        mDialog.setIcon(icon);
    }

    @Override
    public void setIconAttribute(int attrId) {
        mDialog.setIconAttribute(attrId);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mDialog.setOnCancelListener(onCancelListener);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mDialog.setOnDismissListener(onDismissListener);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mDialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setView(View view) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void setInverseBackgroundForced(boolean useInverseBackground) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void show() {
        mDialog.show();
    }

    @Override
    public void hide() {
        mDialog.hide();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public View findViewById(int id) {
        return mDialog.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        mDialog.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        mDialog.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mDialog.setContentView(view, params);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void cancel() {
        mDialog.cancel();
    }


    /**
     * Converts the library's DialogAction for a clicked button into the DialogInterface constant
     * that a platform OnClickListener expects as which. POSITIVE gives BUTTON_POSITIVE (-1),
     * NEGATIVE gives BUTTON_NEGATIVE (-2) and NEUTRAL gives BUTTON_NEUTRAL (-3). Any other action
     * throws IllegalArgumentException from inside the click callback.
     */
    @NonNull
    private static int getDialogAction(DialogAction which) {
        int id;
        switch (which) {
            case POSITIVE:
                id = DialogInterface.BUTTON_POSITIVE;
                break;
            case NEUTRAL:
                id = DialogInterface.BUTTON_NEUTRAL;
                break;
            case NEGATIVE:
                id = DialogInterface.BUTTON_NEGATIVE;
                break;
            default:
                throw new IllegalArgumentException("Not a valid DialogAction");
        }
        return id;
    }

    /**
     * Gathers settings in a TBMaterialDialog.Builder, and each setter returns this so calls can be
     * chained. Platform names map to library names: the message becomes content, and the icon
     * overloads become iconRes, icon and iconAttr.
     */
    public static final class Builder implements IAlertDialogBuilder {

        /**
         * Holds every setting made through this Builder until create() or show() reads them, and
         * supplies the Context used to resolve button text resources.
         */
        protected final TBMaterialDialog.Builder mBuilder;

        public Builder(@NonNull Context context) {
            // The context goes straight to the library builder, and getContext() later reads it
            // back from there.
            mBuilder = new TBMaterialDialog.Builder(context);
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setTitle(@StringRes int titleId) {
            mBuilder.title(titleId);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setTitle(CharSequence title) {
            mBuilder.title(title);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setCustomTitle(View customTitleView) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setMessage(@StringRes int messageId) {
            // The library has no separate message field, so the message is set as the dialog's
            // content text.
            mBuilder.content(messageId);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setMessage(CharSequence message) {
            mBuilder.content(message);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setIcon(@DrawableRes int iconId) {
            mBuilder.iconRes(iconId);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setIcon(Drawable icon) {
            mBuilder.icon(icon);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setIconAttribute(@AttrRes int attrId) {
            mBuilder.iconAttr(attrId);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setPositiveButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
            // Resolves the resource with getText, which keeps any styled text, and then delegates
            // to the CharSequence overload so both paths register the same callback.
            return setPositiveButton(getContext().getText(textId), listener);
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            mBuilder.positiveText(text);
            // The platform listener is wrapped in a SingleButtonCallback. It receives the
            // TBMaterialDialog itself as its DialogInterface. A null listener is allowed, and a
            // click then calls no listener.
            mBuilder.onPositive(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                    if (listener != null) {
                        // which is the library action after conversion, so the listener receives
                        // BUTTON_POSITIVE (-1), the value it would get from a platform
                        // AlertDialog.
                        listener.onClick(dialog, getDialogAction(which));
                    }
                }
            });
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            // Resolves the text through the builder's context, as the positive button does, and
            // reuses the CharSequence overload.
            return setNegativeButton(getContext().getText(textId), listener);
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            mBuilder.negativeText(text);
            // Wrapped in the same way as the positive button, but registered through onNegative,
            // so only clicks on the negative button reach this listener.
            mBuilder.onNegative(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                    if (listener != null) {
                        // The NEGATIVE action converts to BUTTON_NEGATIVE (-2) before the listener
                        // is called.
                        listener.onClick(dialog, getDialogAction(which));
                    }
                }
            });
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            // Resolves the string resource and delegates, so the int and CharSequence overloads
            // behave the same.
            return setNeutralButton(getContext().getText(textId), listener);
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            mBuilder.neutralText(text);
            // Registered through onNeutral, so it fires only for the neutral button; a null
            // listener makes the click call nothing.
            mBuilder.onNeutral(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                    if (listener != null) {
                        // The NEUTRAL action converts to BUTTON_NEUTRAL (-3) before the listener
                        // is called.
                        listener.onClick(dialog, getDialogAction(which));
                    }
                }
            });
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setCancelable(boolean cancelable) {
            mBuilder.cancelable(cancelable);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            // Passed to the library builder's cancelListener under the library's name; the dismiss
            // and key listeners below map the same way.
            mBuilder.cancelListener(onCancelListener);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            mBuilder.dismissListener(onDismissListener);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            mBuilder.keyListener(onKeyListener);
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setItems(@ArrayRes int itemsId, final DialogInterface.OnClickListener listener) {
            // The items come from an array resource. The selection callback passes only the
            // clicked position on as which and ignores the clicked view and the TBSimpleListItem.
            mBuilder.items(itemsId);
            mBuilder.itemsCallback(new TBMaterialDialog.ListCallback() {
                @Override
                public void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem item) {
                    // which here is a list position, 0 for the first item, and not a button
                    // constant, so getDialogAction is not applied.
                    listener.onClick(dialog, which);
                }
            });
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            // Each CharSequence becomes a TBSimpleListItem that holds only its toString() text, so
            // any spans or styling are dropped. Order is kept, so index i in items is position i
            // in the list: with {"Red", "Blue"}, choosing Blue calls listener.onClick(dialog, 1).
            TBSimpleListItem tbSimpleListItems[] = new TBSimpleListItem[items.length];
            for (int i = 0; i < tbSimpleListItems.length; i++) {
                tbSimpleListItems[i] = new TBSimpleListItem();
                tbSimpleListItems[i].setText(items[i].toString());
            }
            mBuilder.items(tbSimpleListItems);
            mBuilder.itemsCallback(new TBMaterialDialog.ListCallback() {
                @Override
                public void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem item) {
                    listener.onClick(dialog, which);
                }
            });
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
            // The adapter supplies the rows, and the callback reports the clicked row position as
            // which, as setItems does.
            mBuilder.adapter(adapter, new TBMaterialDialog.ListCallback() {
                @Override
                public void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem item) {
                    listener.onClick(dialog, which);
                }
            });
            return this;
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setMultiChoiceItems(@ArrayRes int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            throw new UnsupportedOperationException("Not yet implemented");

        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setView(int layoutResId) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setView(View view) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog.IAlertDialogBuilder setInverseBackgroundForced(boolean useInverseBackground) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public IAlertDialog create() {
            // Builds without showing, so the caller decides when to call show() on the returned
            // wrapper.
            TBMaterialDialog dialog = mBuilder.build();
            return new AliAlertDialog(dialog);
        }

        @Override
        public Context getContext() {
            // The Context reported by the library builder; the @StringRes button setters resolve
            // their text through it.
            return mBuilder.getContext();
        }

        @Override
        public IAlertDialog show() {
            // Builds and shows in one step through the library's show(), then wraps the returned
            // dialog in a new AliAlertDialog, as create() does.
            TBMaterialDialog dialog = mBuilder.show();
            return new AliAlertDialog(dialog);
        }
    }


}
