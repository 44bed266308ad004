/*
 * Builds a dialog entirely in code from a Builder's settings. It is a vertical column of a title
 * with its icon on the left, a message, an optional custom view, an optional list, and a row of
 * buttons. The title and message hide themselves when empty, and each button, like the button row
 * itself, is added only when it has text. Button and row clicks run their callback first and then
 * dismiss the dialog. build() passes the Builder to the protected constructor, which reads its
 * fields. The list's click handler still reads listCallback from the Builder at the time of each
 * click.
 */
package com.taobao.uikit.extend.component.unify.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The app's material dialog: a window holding the view its Builder was given, or a title (with its
 * icon), a message, a list of items and up to three buttons, each shown once the Builder sets it.
 */
public class TBMaterialDialog extends Dialog {

    /** told of a button's click; the dialog closes after it */
    public interface SingleButtonCallback {
        /**
         * which tells the button action that fired: NEGATIVE, NEUTRAL or POSITIVE, as passed in by
         * addButton.
         */
        void onClick(TBMaterialDialog dialog, DialogAction which);
    }

    /** told of a list row's click; the dialog closes after it */
    public interface ListCallback {
        /**
         * which is the row's position. item is the row's TBSimpleListItem, or null when the
         * adapter's item at that position is of another type.
         */
        void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem item);
    }

    /**
     * Kept as fields so the setTitle, setMessage and setIcon overrides can change the texts after
     * construction.
     */
    private final TextView titleView;
    private final TextView contentView;

    protected TBMaterialDialog(final Builder builder) {
        super(builder.context);
        // This must come before setContentView below, because Android rejects window features that
        // are requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        // This is 16dp in pixels, for example 32 at density 2. It pads the sides and top of the
        // title and message, and the gap between icon and title is half of it.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setCompoundDrawablePadding(padding / 2);
        root.addView(titleView);
        // titleView is assigned just above because this overridden setTitle writes into it.
        // Calling it before the assignment would hit a null field.
        setTitle(builder.title);
        setIcon(builder.icon);

        contentView = new TextView(context);
        contentView.setPadding(padding, padding, padding, 0);
        root.addView(contentView);
        setMessage(builder.content);

        // A custom view goes below the message. With wrapInScrollView it is placed in a ScrollView
        // weighted 1, so it shares the leftover height and scrolls instead of growing without
        // limit.
        if (builder.customView != null) {
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(builder.customView);
                root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            } else {
                root.addView(builder.customView);
            }
        }

        // The list is also weighted 1 inside the column, so it takes the height left over by the
        // other rows.
        if (builder.adapter != null) {
            ListView list = new ListView(context);
            list.setAdapter(builder.adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // listCallback is read from the Builder when the click happens, so it may be
                    // null. The item is passed only when it is a TBSimpleListItem, as it is for
                    // rows from items().
                    if (builder.listCallback != null) {
                        Object item = parent.getItemAtPosition(position);
                        builder.listCallback.onSelection(TBMaterialDialog.this, view, position,
                                item instanceof TBSimpleListItem ? (TBSimpleListItem) item : null);
                    }
                    // Every row click dismisses the dialog, whether or not there is a callback.
                    dismiss();
                }
            });
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The order of these calls fixes the buttons from left to right: negative, neutral,
        // positive.
        addButton(buttons, builder.negativeText, DialogAction.NEGATIVE, builder.onNegative);
        addButton(buttons, builder.neutralText, DialogAction.NEUTRAL, builder.onNeutral);
        addButton(buttons, builder.positiveText, DialogAction.POSITIVE, builder.onPositive);
        // When no button has text, the empty row is not added, so no blank strip remains at the
        // bottom.
        if (buttons.getChildCount() > 0) {
            root.addView(buttons);
        }
        setContentView(root);

        // cancelable is true unless the Builder turned it off. Listeners that were never set in
        // the Builder are passed as null.
        setCancelable(builder.cancelable);
        setOnCancelListener(builder.cancelListener);
        setOnDismissListener(builder.dismissListener);
        setOnKeyListener(builder.keyListener);
    }

    private void addButton(LinearLayout buttons, CharSequence text, final DialogAction action,
                           final SingleButtonCallback callback) {
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the button out.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional. A button without one just dismisses the dialog.
                if (callback != null) {
                    callback.onClick(TBMaterialDialog.this, action);
                }
                dismiss();
            }
        });
        // Width 0 with weight 1 gives each present button an equal share of the row, so two
        // buttons each take half.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the view, so its top padding does not leave a gap above the
        // message.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and goes through the CharSequence version, so the
        // empty-title hiding applies here too.
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        contentView.setText(message);
        // Follows the same rule as the title: empty or null text hides the view, and any other
        // text shows it again.
        contentView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** the icon before the title */
    public void setIcon(Drawable icon) {
        // Intrinsic bounds give the drawable its own size. A null icon removes the icon.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setIcon(int iconId) {
        // An id of 0 means no icon instead of a resource lookup. Other ids are resolved against
        // the dialog context's theme.
        setIcon(iconId == 0 ? null : getContext().getResources().getDrawable(iconId, getContext().getTheme()));
    }

    /** the icon that the theme's attribute names */
    public void setIconAttribute(int attrId) {
        // Uses the drawable that the current theme sets for the attribute, through
        // Builder.themeDrawable.
        setIcon(Builder.themeDrawable(getContext(), attrId));
    }

    /**
     * Holds every setting until build(). Each setter returns the Builder so calls can be chained,
     * and a later call to the same setter replaces the earlier value.
     */
    public static class Builder {
        protected final Context context;
        protected View customView;
        protected boolean wrapInScrollView;
        /**
         * Read only in build(), where it makes the window background transparent.
         */
        protected boolean cardDialog;
        protected CharSequence title;
        protected CharSequence content;
        protected Drawable icon;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected SingleButtonCallback onNeutral;
        protected ListAdapter adapter;
        protected ListCallback listCallback;
        /**
         * Dialogs can be cancelled, for example with the back key, unless cancelable(false) is
         * called.
         */
        protected boolean cancelable = true;
        protected DialogInterface.OnCancelListener cancelListener;
        protected DialogInterface.OnDismissListener dismissListener;
        protected DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        /**
         * The view is added into the dialog's layout, so it must not already have a parent.
         * Android throws when a view that has a parent is added elsewhere.
         */
        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** Shown as a card: the content without the dialog's own frame. */
        public Builder cardDialog(boolean cardDialog) {
            this.cardDialog = cardDialog;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder iconRes(int iconRes) {
            // 0 gives no icon. Any other id is resolved with the Builder's context and its theme.
            return icon(iconRes == 0 ? null : context.getResources().getDrawable(iconRes, context.getTheme()));
        }

        public Builder iconAttr(int iconAttr) {
            return icon(themeDrawable(context, iconAttr));
        }

        static Drawable themeDrawable(Context context, int attrId) {
            // Resolves the single attribute against the theme. Index 0 is that attribute, and
            // getDrawable returns null if the theme does not define it. The finally block recycles
            // the TypedArray even if getDrawable throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attrId});
            try {
                return a.getDrawable(0);
            } finally {
                a.recycle();
            }
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder items(TBSimpleListItem[] items) {
            // The ArrayAdapter shows each item in a simple_list_item_1 row using its toString,
            // which for TBSimpleListItem is its text. This replaces any adapter set earlier.
            this.adapter = new ArrayAdapter<TBSimpleListItem>(context, android.R.layout.simple_list_item_1, items);
            return this;
        }

        /** the rows of a string array resource */
        public Builder items(int itemsRes) {
            // Each string in the array becomes a TBSimpleListItem with that text, so {"A","B"}
            // gives rows A and B. The array overload above then builds the adapter.
            CharSequence[] texts = context.getResources().getTextArray(itemsRes);
            TBSimpleListItem[] items = new TBSimpleListItem[texts.length];
            for (int i = 0; i < texts.length; i++) {
                items[i] = new TBSimpleListItem();
                items[i].setText(texts[i].toString());
            }
            return items(items);
        }

        /**
         * Pairs with items(). adapter(...) sets both the adapter and the callback, and whichever
         * call comes last decides the callback.
         */
        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder adapter(ListAdapter adapter, ListCallback callback) {
            this.adapter = adapter;
            this.listCallback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder keyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public TBMaterialDialog build() {
            TBMaterialDialog dialog = new TBMaterialDialog(this);
            // Card dialogs get a transparent window background, so only the content's own
            // background shows. getWindow is checked first because it can return null.
            if (cardDialog && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            return dialog;
        }

        public TBMaterialDialog show() {
            // Builds and shows the dialog in one call, and returns it so the caller can dismiss it
            // later.
            TBMaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
