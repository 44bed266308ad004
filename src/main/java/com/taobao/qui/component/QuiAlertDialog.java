/*
 * AlertDialog whose builder returns its own dialog type. Builder collects parameters as the
 * support AlertDialog.Builder does. create() then reads the builder's private parameter object and
 * theme by reflection and makes a QuiAlertDialog through newDialog. The parameter object's apply
 * method fills the dialog's controller, and create() copies cancelable and the listeners by hand.
 * Any failing reflection step becomes an IllegalStateException.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * QUI 的提示对话框；Builder 是它的构造器，create() 造出的就是这个类。
 */
public class QuiAlertDialog extends CoAlertDialog {

    protected QuiAlertDialog(Context context) {
        super(context);
    }

    protected QuiAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            // the IM screens' themes are not AppCompat ones, which this dialog needs
            super(context, android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        }

        public Builder(Context context, int theme) {
            super(context, theme);
        }

        /**
         * These overrides return Builder so chains keep this type. A setter not overridden here
         * returns the support builder type, but create() on that result still runs this override.
         */
        @Override
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        /**
         * Same as AlertDialog.Builder.create(), but the dialog is an instance of QuiAlertDialog: the builder's
         * collected parameters are applied to its controller.
         */
        @Override
        public QuiAlertDialog create() {
            try {
                // P is the builder's private parameter holder that the setters fill; mTheme is the
                // builder's theme id.
                Field paramsField = AlertDialog.Builder.class.getDeclaredField("P");
                paramsField.setAccessible(true);
                Object params = paramsField.get(this);
                Field themeField = AlertDialog.Builder.class.getDeclaredField("mTheme");
                themeField.setAccessible(true);
                Context context = (Context) field(params, "mContext");

                // newDialog lets a subclass supply its own dialog class while this method still
                // fills it.
                QuiAlertDialog dialog = newDialog(context, themeField.getInt(this));
                Field alertField = AlertDialog.class.getDeclaredField("mAlert");
                alertField.setAccessible(true);
                Object controller = alertField.get(dialog);
                // getMethod needs the parameter type exactly, so apply is looked up by the
                // controller's runtime class. A lookup that fails throws, and the exception ends
                // in the IllegalStateException below.
                Method apply = params.getClass().getMethod("apply", controller.getClass());
                apply.setAccessible(true);
                apply.invoke(params, controller);

                // Cancelable is copied by hand, and only a cancelable dialog is also told to close
                // on a touch outside.
                boolean cancelable = (Boolean) field(params, "mCancelable");
                dialog.setCancelable(cancelable);
                if (cancelable) {
                    dialog.setCanceledOnTouchOutside(true);
                }
                // The cancel and dismiss listeners are set even when null, while the key listener
                // is set only when one was given.
                dialog.setOnCancelListener((DialogInterface.OnCancelListener) field(params, "mOnCancelListener"));
                dialog.setOnDismissListener((DialogInterface.OnDismissListener) field(params, "mOnDismissListener"));
                DialogInterface.OnKeyListener onKeyListener = (DialogInterface.OnKeyListener) field(params, "mOnKeyListener");
                if (onKeyListener != null) {
                    dialog.setOnKeyListener(onKeyListener);
                }
                return dialog;
            } catch (Exception e) {
                // Any reflection failure, such as a missing field or method, a wrong type or an
                // error inside apply, surfaces as this unchecked exception with its cause
                // attached.
                throw new IllegalStateException("cannot build the dialog", e);
            }
        }

        /**
         * The dialog that create() fills; builders of a subclass return their own kind.
         */
        protected QuiAlertDialog newDialog(Context context, int theme) {
            // Override to return a subclass; create() fills whatever instance comes back.
            return new QuiAlertDialog(context, theme);
        }

        private static Object field(Object target, String name) throws Exception {
            // getDeclaredField looks only at the target's own class, so the field must be declared
            // there and not in a superclass.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        }
    }
}
