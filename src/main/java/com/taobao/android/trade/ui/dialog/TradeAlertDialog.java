/*
 * The message set before creation is shown as 15sp text inside the base dialog. When
 * displayCancelButton is false, the cancel button is hidden after the base has built the view.
 */
package com.taobao.android.trade.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A trade dialog that shows one message; the cancel button may be hidden.
 */
public class TradeAlertDialog extends AbsTradeDialog {

    private String message;
    private boolean displayCancelButton = true;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDisplayCancelButton(boolean displayCancelButton) {
        this.displayCancelButton = displayCancelButton;
    }

    @Override
    protected View getContentView(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setText(message);
        text.setTextSize(15);
        return text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base returns its LinearLayout root, so this cast holds.
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Uses GONE rather than INVISIBLE, so confirm, which has width 0 and weight 1, takes the
        // whole row.
        if (!displayCancelButton) {
            // the button row comes last, cancel first in it
            ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).setVisibility(View.GONE);
        }
        return root;
    }
}
