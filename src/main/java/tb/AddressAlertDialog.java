/*
 * Builds the address pages' alert on top of the trade dialog base. The setters only store the
 * message, title, button text and visibility choices. getContentView turns the stored message into
 * a text view, and onCreateView adjusts the base's button row after the base has built it. Several
 * setters are aliases for the same field or base method, so whichever is called last wins. Values
 * are read when the views are created, so set them before the dialog is shown.
 */
package tb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.android.trade.ui.dialog.AbsTradeDialog;

/**
 * The alert of the address pages: a message, an optional title, a positive button and a
 * negative one that may be hidden. Both buttons close the dialog after their listener runs.
 */
public class AddressAlertDialog extends AbsTradeDialog {

    private CharSequence message;
    private int messageRes;
    private int positiveTextRes;
    private boolean showNegativeButton = true;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage(int messageRes) {
        this.messageRes = messageRes;
    }

    public void setMessageRes(int messageRes) {
        setMessage(messageRes);
    }

    public void setShowTitle(boolean showTitle) {
        setDisplayTitle(showTitle);
    }

    public void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    public void setPositiveText(int textRes) {
        this.positiveTextRes = textRes;
    }

    public void setPositiveTextRes(int textRes) {
        setPositiveText(textRes);
    }

    public void setConfirmText(int textRes) {
        setPositiveText(textRes);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        setConfirmButtonClickListener(listener);
    }

    public void setOnPositiveClick(View.OnClickListener listener) {
        setConfirmButtonClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setConfirmButtonClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        setCancelButtonClickListener(listener);
    }

    public void setShowNegativeButton(boolean show) {
        this.showNegativeButton = show;
    }

    public void setCancelButtonVisible(boolean visible) {
        setShowNegativeButton(visible);
    }

    public void setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
    }

    @Override
    protected View getContentView(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        // A string message wins over a resource id. With neither set (id 0), the text view stays
        // empty.
        if (message != null) {
            text.setText(message);
        } else if (messageRes != 0) {
            text.setText(messageRes);
        }
        text.setTextSize(15);
        return text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // the button row comes last: cancel, then confirm
        ViewGroup buttons = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        // The casts and indexes depend on the base layout's button row holding exactly two Buttons
        // in this order.
        Button negative = (Button) buttons.getChildAt(0);
        Button positive = (Button) buttons.getChildAt(1);
        // GONE removes the cancel button from the layout, not just from sight.
        negative.setVisibility(showNegativeButton ? View.VISIBLE : View.GONE);
        // A resource id of 0 means no text was chosen, so the base's default confirm label stays.
        if (positiveTextRes != 0) {
            positive.setText(positiveTextRes);
        }
        // Each wrapper captures the listener that is current when the view is created.
        negative.setOnClickListener(closing(mCancelButtonClickedListener));
        positive.setOnClickListener(closing(mConfirmButtonClickedListener));
        return root;
    }

    private View.OnClickListener closing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed after the listener runs, even when no listener is set.
                // Allowing state loss avoids an exception if the host has already saved its state.
                dismissAllowingStateLoss();
            }
        };
    }
}
