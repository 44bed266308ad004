/*
 * Returns an unshown AlertDialog builder holding one text field pre-filled with the given default;
 * the caller adds a title and calls show. Pressing the confirm button hands the field's text to
 * the listener.
 */
package com.taobao.ranger3.console;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class InputDialog {

    public static AlertDialog.Builder build(Context context, String editDefaultValue, final OnInputListener inputListener) {
        final EditText editText = new EditText(context);
        editText.setText(editDefaultValue);
        return new AlertDialog.Builder(context)
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null Editable is passed on as an empty string, so the listener always
                        // receives non-null text. The listener runs before the dialog is
                        // dismissed.
                        inputListener.onInput(editText.getText() == null ? "" : editText.getText().toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null);
    }

    public interface OnInputListener {
        void onInput(String input);
    }

}
