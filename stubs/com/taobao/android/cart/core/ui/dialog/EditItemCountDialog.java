// Stand-in for the cart SDK's quantity dialog (com.taobao.android.cart.core): the user types a
// new quantity of one cart row; the row takes it, which starts the engine's linkage.
package com.taobao.android.cart.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;

public class EditItemCountDialog {

    private Activity mActivity;
    private ItemComponent mItemComponent;

    public EditItemCountDialog(Activity activity) {
        mActivity = activity;
    }

    public void setItemComponent(ItemComponent itemComponent) {
        mItemComponent = itemComponent;
    }

    public void show() {
        if (mActivity == null || mItemComponent == null) {
            return;
        }
        final EditText input = new EditText(mActivity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(mActivity)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mItemComponent.setQuantity(Long.parseLong(input.getText().toString()));
                        } catch (NumberFormatException e) {
                            // 未输入数字时数量不变
                        }
                    }
                })
                .show();
    }
}
