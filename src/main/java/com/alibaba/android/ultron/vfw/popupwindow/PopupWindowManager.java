/*
 * Builds a dialog anchored to the bottom of the screen: a white vertical column with an optional
 * title and one view per component, wrapped in a ScrollView. The component views come from the
 * engine's ViewHolderProviderManager. Only one dialog is held in mDialog at a time. show first
 * closes the previous dialog as confirmed, and close clears the field before closing the dialog.
 */
package com.alibaba.android.ultron.vfw.popupwindow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.ViewHolderProviderManager;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

/**
 * A popup window at the bottom of the page that shows components with the engine's view holders.
 * Closing it without a confirm (back, a tap outside, close(false)) tells the cancel listener.
 */
public class PopupWindowManager {

    public interface OnCancelListener {
        void onCancel();
    }

    private final ViewEngine mEngine;
    /**
     * Null when nothing is open. close resets it, but a dialog cancelled by the back key or an
     * outside tap stays here until the next show or close; isShowing then reads false from the
     * dialog itself.
     */
    private Dialog mDialog;

    public PopupWindowManager(ViewEngine engine) {
        mEngine = engine;
    }

    public void show(String title, List<IDMComponent> components, final OnCancelListener listener) {
        // Closing the old popup as confirmed dismisses it without calling its cancel listener.
        close(true);
        ViewHolderProviderManager providers = mEngine.getService(ViewHolderProviderManager.class);
        LinearLayout content = new LinearLayout(mEngine.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(mEngine.getContext());
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(16);
            titleView.setGravity(Gravity.CENTER);
            // The padding is in raw pixels; setTextSize(16) is in sp.
            titleView.setPadding(0, 24, 0, 24);
            content.addView(titleView);
        }
        for (IDMComponent component : components) {
            // Each component gets a new holder of the view type the providers map it to, and it is
            // bound at once. Holders are never reused.
            RecyclerViewHolder holder = providers.createViewHolder(content, providers.getItemViewType(component));
            providers.bindData(holder, component);
            content.addView(holder.itemView);
        }
        ScrollView scroll = new ScrollView(mEngine.getContext());
        scroll.addView(content);

        mDialog = new Dialog(mEngine.getContext());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(scroll);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, with the height wrapping the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only cancels reach the caller: close(false), the back key, or an outside tap. A dismiss
        // never does.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        mDialog.show();
    }

    /** Closes the popup; a close that is no confirm counts as a cancel. */
    public void close(boolean confirmed) {
        if (mDialog == null) {
            return;
        }
        // Clearing the field first makes a second close do nothing, and lets show begin a new
        // dialog right away.
        Dialog dialog = mDialog;
        mDialog = null;
        // A confirmed close dismisses quietly; any other close cancels, which runs the
        // OnCancelListener.
        if (confirmed) {
            dialog.dismiss();
        } else {
            dialog.cancel();
        }
    }

    public boolean isShowing() {
        // False when no dialog is held, or when the held dialog has already been closed by the
        // system.
        return mDialog != null && mDialog.isShowing();
    }
}
