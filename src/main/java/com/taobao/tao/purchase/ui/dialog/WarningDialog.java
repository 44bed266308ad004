/*
 * Shows an alert whose title and message come from the pair's first and second strings. Only the
 * OK button stays visible, with no divider, and subclasses still supply confirm(). The message and
 * divider views are looked up after BaseDialog's constructor has inflated this layout.
 */
package com.taobao.tao.purchase.ui.dialog;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;

public abstract class WarningDialog extends BaseDialog<Pair<String, String>>{
    private TextView tvText;
    protected View vLineBetweenCancelAndOK;

    public WarningDialog(Activity activity){
        super(activity);
        tvText = (TextView)contentView.findViewById(R.id.tv_text);
        vLineBetweenCancelAndOK = contentView.findViewById(R.id.v_line);
    }

    @Override
    public View inflate() {
        return View.inflate(activity, R.layout.purchase_warning_dialog, null);
    }

    @Override
    public void fillData(Pair<String, String> stringStringPair) {
        // Blocks back-key and outside-touch dismissal; with cancel hidden below, OK is the only
        // way to close the dialog.
        dialog.setCancelable(false);
        tvTitle.setText(stringStringPair.first);
        tvText.setText(stringStringPair.second);
        tvCancel.setVisibility(View.GONE);
        vLineBetweenCancelAndOK.setVisibility(View.GONE);
    }
}
