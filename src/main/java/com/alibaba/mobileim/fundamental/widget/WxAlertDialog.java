/*
 * Wraps the Qui alert dialog and its builder so that callers work with WxAlertDialog instances.
 * The Builder overrides newDialog to construct a WxAlertDialog with the given theme, and its
 * create() casts the parent's result back to that type. Its setters only forward to the parent and
 * return this Builder, so chained calls keep the subclass type. Each Builder constructor records
 * the current parent of the context's class loader in a static field, then uses reflection to make
 * the application's class loader that parent. Every dialog and builder constructor also overwrites
 * the shared static context and class loader fields. The dialog itself adds insertion of items
 * into an ArrayAdapter-backed list and a separate touch dispatch path for one device family on one
 * platform level.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class WxAlertDialog extends com.taobao.qui.component.QuiAlertDialog {

    /**
     * Static, so it is shared by every dialog and builder and overwritten by each constructor.
     * Only the application context of the last one is kept.
     */
    private static Context context;
    /**
     * Static and shared, like context. Each Builder constructor stores the parent that its
     * context's class loader had before replacement. Each dialog constructor stores the context's
     * own class loader instead, so the field holds whichever constructor ran last.
     */
    private static ClassLoader cachedParentClassLoader;

    /**
     * Uses the R.style.AlertDialog theme when no theme is given.
     */
    protected WxAlertDialog(Context context) {
        this(context, R.style.AlertDialog);
    }

    /**
     * After the parent dialog is built, this stores the application context rather than the passed
     * one, together with the passed context's class loader. Both go into the static fields and
     * replace whatever an earlier dialog or builder left there.
     */
    protected WxAlertDialog(Context context, int theme) {
        super(context, theme);
        WxAlertDialog.context = context.getApplicationContext();
        cachedParentClassLoader = context.getClassLoader();
    }

    @Override
    public Button getButton(int whichButton) {
        return super.getButton(whichButton);
    }

    @Override
    public ListView getListView() {
        return super.getListView();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    public void setCustomTitle(View customTitleView) {
        super.setCustomTitle(customTitleView);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
                        int viewSpacingRight, int viewSpacingBottom) {
        super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
        super.setButton(whichButton, text, msg);
    }

    @Override
    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener) {
        super.setButton(whichButton, text, listener);
    }

    /**
     * The six deprecated setters map the legacy BUTTON1, BUTTON2 and BUTTON3 constants onto the
     * int-keyed setButton overloads. Any subclass override of those overloads therefore also
     * applies to these setters.
     */
    @Deprecated
    public void setButton(CharSequence text, Message msg) {
        setButton(BUTTON1, text, msg);
    }

    @Deprecated
    public void setButton2(CharSequence text, Message msg) {
        setButton(BUTTON2, text, msg);
    }

    @Deprecated
    public void setButton3(CharSequence text, Message msg) {
        setButton(BUTTON3, text, msg);
    }

    @Deprecated
    public void setButton(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON1, text, listener);
    }

    @Deprecated
    public void setButton2(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON2, text, listener);
    }

    @Deprecated
    public void setButton3(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON3, text, listener);
    }

    @Override
    public void setIcon(int resId) {
        super.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        super.setIcon(icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The parent's result decides the return value. True ends handling here; on false, the
        // parent's onKeyDown is called once more with the same event and its answer is returned.
        // onKeyUp below follows the same pattern.
        if (super.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (super.onKeyUp(keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // LG devices on Android 2.2 bypass the default touch dispatch of the dialog
        if (Build.MODEL.matches("LG-.*") && Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
            // The window's view hierarchy gets the event first. Only if no view consumes it does
            // the dialog's own onTouchEvent decide, and that is where Dialog handles
            // cancel-on-touch-outside.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
        // Every other model or platform level uses the parent's dispatch unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Mirrors the last value passed to setCanceledOnTouchOutside, and is false until that method
     * is called.
     */
    private boolean canceledOnTouchOutside;

    /**
     * Inserts the string resource as a new item at location and shifts later items down; for
     * example, inserting at 1 into [A, B] gives [A, new, B]. Nothing happens when there is no
     * list, no adapter, or an adapter that is not an ArrayAdapter, such as a cursor-backed one.
     * location must be between 0 and the item count, or ArrayAdapter.insert throws.
     */
    public void updateItems(int location, int itemStringResourceId) {
        if (super.getListView() != null && super.getListView().getAdapter() != null) {
            ListAdapter adapter = super.getListView().getAdapter();
            if (!(adapter instanceof ArrayAdapter)) {
                return;
            }
            String itemString = getContext().getResources().getString(itemStringResourceId);
            // The unchecked cast assumes the adapter holds String items.
            ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) adapter;
            arrayAdapter.insert(itemString, location);
            arrayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
    }

    /**
     * Builder whose setters return this Builder type. A chain such as new
     * Builder(ctx).setTitle(t).setMessage(m).create() therefore ends in a WxAlertDialog without
     * casts by the caller.
     */
    public static class Builder extends com.taobao.qui.component.QuiAlertDialog.Builder {

        /**
         * The context passed to the constructor, kept alongside the static application context.
         */
        private Context mContext;
        /**
         * Set only by the four-argument constructor; it stays 0 when the one-argument constructor
         * is used.
         */
        private int mDialogType;
        private YWConversation mConversation;
        private YWMessage mMessage;
        /**
         * Does the same setup as the one-argument constructor and also records dialogType.
         */
        public Builder(Context context,
                       int dialogType,
                       YWConversation conversation,
                       YWMessage message) {
            super(context);

            // Order matters here. The current parent must be read before modifyParentClassLoader
            // replaces it, or the application class loader would be cached instead. SysUtil.sApp
            // must already be set, since its class loader is read here. If the context's loader is
            // itself the application's loader, nothing is replaced, but its parent is still
            // cached.
            cachedParentClassLoader = context.getClassLoader().getParent();
            modifyParentClassLoader(context.getClassLoader(),
                    SysUtil.sApp.getClassLoader());

            this.mContext = context;
            WxAlertDialog.context = mContext.getApplicationContext();
            mDialogType = dialogType;
        }

        public Builder(Context context) {
            super(context);

            // Runs the same class loader steps as the other constructor, in the same order and for
            // the same reason.
            cachedParentClassLoader = context.getClassLoader().getParent();
            modifyParentClassLoader(context.getClassLoader(),
                    SysUtil.sApp.getClassLoader());

            this.mContext = context;
            WxAlertDialog.context = mContext.getApplicationContext();
        }

        /**
         * Every setter from here to setRecycleOnMeasureEnabled forwards its arguments unchanged to
         * the parent builder and returns this.
         */
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        public Builder setCustomTitle(View customTitleView) {
            super.setCustomTitle(customTitleView);
            return this;
        }

        public Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        public Builder setIcon(int iconId) {
            super.setIcon(iconId);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            super.setIcon(icon);
            return this;
        }

        public Builder setPositiveButton(int textId,
                                         final OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text,
                                         final OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId,
                                         final OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text,
                                         final OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(int textId,
                                        final OnClickListener listener) {
            super.setNeutralButton(textId, listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text,
                                        final OnClickListener listener) {
            super.setNeutralButton(text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            super.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            super.setOnKeyListener(onKeyListener);
            return this;
        }

        public Builder setItems(int itemsId, final OnClickListener listener) {
            super.setItems(itemsId, listener);
            return this;
        }

        public Builder setItems(CharSequence[] items,
                                final OnClickListener listener) {
            super.setItems(items, listener);
            return this;
        }

        public Builder setAdapter(ListAdapter adapter,
                                  final OnClickListener listener) {
            super.setAdapter(adapter, listener);
            return this;
        }

        public Builder setCursor(final Cursor cursor,
                                 final OnClickListener listener, String labelColumn) {
            super.setCursor(cursor, listener, labelColumn);
            return this;
        }

        public Builder setMultiChoiceItems(int itemsId,
                                           boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(itemsId, checkedItems, listener);
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items,
                                           boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        public Builder setMultiChoiceItems(Cursor cursor,
                                           String isCheckedColumn, String labelColumn,
                                           final OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn,
                    listener);
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                                            final OnClickListener listener) {
            super.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem,
                                            String labelColumn, final OnClickListener listener) {
            super.setSingleChoiceItems(cursor, checkedItem, labelColumn,
                    listener);
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items,
                                            int checkedItem, final OnClickListener listener) {
            super.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter,
                                            int checkedItem, final OnClickListener listener) {
            super.setSingleChoiceItems(adapter, checkedItem, listener);
            return this;
        }

        public Builder setOnItemSelectedListener(
                final AdapterView.OnItemSelectedListener listener) {
            super.setOnItemSelectedListener(listener);
            return this;
        }

        public Builder setView(View view) {
            super.setView(view);
            return this;
        }

        public Builder setView(View view, int viewSpacingLeft,
                               int viewSpacingTop, int viewSpacingRight,
                               int viewSpacingBottom) {
            super.setView(view, viewSpacingLeft, viewSpacingTop,
                    viewSpacingRight, viewSpacingBottom);
            return this;
        }

        public Builder setInverseBackgroundForced(boolean useInverseBackground) {
            super.setInverseBackgroundForced(useInverseBackground);
            return this;
        }

        public Builder setRecycleOnMeasureEnabled(boolean enabled) {
            super.setRecycleOnMeasureEnabled(enabled);
            return this;
        }

        public Builder insertItem(int location, int itemStringResourceId) {
            return this;
        }

        /**
         * Builds the dialog with the builder's context and theme. Constructing it runs the
         * WxAlertDialog constructor, which overwrites both static fields again.
         */
        @Override
        protected com.taobao.qui.component.QuiAlertDialog newDialog(Context context, int theme) {
            return new WxAlertDialog(context, theme);
        }

        @Override
        public WxAlertDialog create() {
            // The cast holds when the parent builder creates its dialog through newDialog above.
            return (WxAlertDialog) super.create();
        }
    }


    /**
     * Replaces the parent of the given class loader, clearing the final flag
     * of ClassLoader.parent through reflection.
     */
    private static void modifyParentClassLoader(ClassLoader source,
                                                ClassLoader newParent) {
        // Identical loaders are left alone. A loader set as its own parent would send parent-first
        // class lookups back into itself without end.
        if (source == newParent) {
            return;
        }

        try {
            // Looks up the private field named parent that is declared on java.lang.ClassLoader
            // itself. Because of that, it applies to any ClassLoader subclass passed as source.
            Field parentField = ClassLoader.class.getDeclaredField("parent");
            parentField.setAccessible(true);

            // This is looked up by name on java.lang.reflect.Field. If the runtime has no such
            // field, the exception is caught below and the source loader keeps its parent.
            Field modifierField = Field.class.getDeclaredField("modifiers");
            modifierField.setAccessible(true);
            // A bitwise AND with the inverted FINAL flag removes only that bit and keeps the rest.
            // For example, modifiers 0x12 (PRIVATE | FINAL) become 0x2, which lets the set call
            // below write the field.
            modifierField.setInt(parentField,
                    parentField.getModifiers() & ~Modifier.FINAL);

            // From here on, the source loader delegates to newParent in place of its former
            // parent.
            parentField.set(source, newParent);
        } catch (Exception re) {
            // Any failure, such as a missing field or refused access, is only printed. The caller
            // gets no signal and continues with the loader unchanged.
            re.printStackTrace();
        }
    }
}
