/*
 * Builds the dialog view in code: a vertical layout holding the optional title, the subclass's
 * content and a row with cancel and confirm buttons. The setters only store fields that
 * onCreateView reads. Calls made after the view is built don't change the shown title or button
 * listeners.
 */
package com.taobao.android.trade.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of the trade pages: an optional title, the content that the subclass makes, and cancel
 * and confirm buttons that call the listeners set before it is shown.
 */
public abstract class AbsTradeDialog extends DialogFragment {

    protected View.OnClickListener mConfirmButtonClickedListener;
    protected View.OnClickListener mCancelButtonClickedListener;
    private boolean displayTitle;
    private int titleRes;

    protected abstract View getContentView(ViewGroup parent);

    public void setDisplayTitle(boolean displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setConfirmButtonClickListener(View.OnClickListener listener) {
        this.mConfirmButtonClickedListener = listener;
    }

    public void setCancelButtonClickListener(View.OnClickListener listener) {
        this.mCancelButtonClickedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the platform title bar. getDialog is null when the fragment is not shown as a
        // dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, such as 32 px at density 2.0, truncated by the cast.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        if (displayTitle && titleRes != 0) {
            TextView title = new TextView(getActivity());
            title.setText(titleRes);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(17);
            root.addView(title);
        }
        // The subclass gets root as its parent, but the view is added here, so it should come back
        // unattached; null adds no content.
        View content = getContentView(root);
        if (content != null) {
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(getActivity());
        cancel.setText(android.R.string.cancel);
        // With a null listener the button does nothing, and does not dismiss the dialog either.
        cancel.setOnClickListener(mCancelButtonClickedListener);
        Button confirm = new Button(getActivity());
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(mConfirmButtonClickedListener);
        // Width 0 and weight 1 for both buttons split the row evenly. Each button gets its own
        // params object.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, lp);
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The button row is the last child, with cancel before confirm; TradeAlertDialog finds
        // cancel by that position.
        root.addView(buttons);
        return root;
    }
}
